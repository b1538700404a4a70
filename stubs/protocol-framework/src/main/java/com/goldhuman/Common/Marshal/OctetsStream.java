/*
 * Stand-in for the outside protocol framework: writes and reads ints and longs big-endian, and
 * Octets as an int length followed by the bytes.
 */
package com.goldhuman.Common.Marshal;

import com.goldhuman.Common.Octets;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class OctetsStream extends Octets
{
  private int pos;

  public OctetsStream()
  {
  }

  public OctetsStream(Octets o)
  {
    super(o.getBytes());
  }

  private OctetsStream append(byte[] more)
  {
    byte[] all = Arrays.copyOf(bytes, bytes.length + more.length);
    System.arraycopy(more, 0, all, bytes.length, more.length);
    bytes = all;
    return this;
  }

  public OctetsStream marshal(int x)
  {
    return append(ByteBuffer.allocate(4).putInt(x).array());
  }

  public OctetsStream marshal(long x)
  {
    return append(ByteBuffer.allocate(8).putLong(x).array());
  }

  public OctetsStream marshal(Octets o)
  {
    marshal(o.getBytes().length);
    return append(o.getBytes());
  }

  private byte[] take(int n) throws MarshalException
  {
    if (n < 0 || n > bytes.length - pos)
      throw new MarshalException("need " + n + " bytes at " + pos + " of " + bytes.length);
    pos += n;
    return Arrays.copyOfRange(bytes, pos - n, pos);
  }

  public int unmarshal_int() throws MarshalException
  {
    return ByteBuffer.wrap(take(4)).getInt();
  }

  public long unmarshal_long() throws MarshalException
  {
    return ByteBuffer.wrap(take(8)).getLong();
  }

  public OctetsStream unmarshal(Octets o) throws MarshalException
  {
    o.replace(take(unmarshal_int()));
    return this;
  }
}
