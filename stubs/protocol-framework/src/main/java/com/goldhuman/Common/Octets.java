/*
 * Stand-in for the outside protocol framework: a byte buffer that protocols carry as a field.
 */
package com.goldhuman.Common;

import java.io.UnsupportedEncodingException;

public class Octets implements Cloneable
{
  protected byte[] bytes;

  public Octets()
  {
    this(new byte[0]);
  }

  public Octets(byte[] bytes)
  {
    this.bytes = bytes;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  public void replace(byte[] bytes)
  {
    this.bytes = bytes;
  }

  public String getString(String encoding) throws UnsupportedEncodingException
  {
    return new String(bytes, encoding);
  }

  public Object clone()
  {
    return new Octets(bytes.clone());
  }
}
