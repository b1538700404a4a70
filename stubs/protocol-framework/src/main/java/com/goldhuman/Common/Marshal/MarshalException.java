/*
 * Stand-in for the outside protocol framework: thrown when a stream holds too few bytes.
 */
package com.goldhuman.Common.Marshal;

public class MarshalException extends Exception
{
  public MarshalException(String message)
  {
    super(message);
  }
}
