/*
 * Stand-in for the outside protocol framework: thrown when a received protocol cannot be handled.
 */
package com.goldhuman.IO.Protocol;

public class ProtocolException extends Exception
{
}
