/*
 * Stand-in for the outside protocol framework: one non-blocking TCP connection. Each protocol goes
 * over the wire as two length-prefixed byte strings, its class name in UTF-8 and its marshalled
 * body; a received one that the session's state takes is built by name, unmarshalled and
 * processed.
 */
package com.goldhuman.IO.Protocol;

import com.goldhuman.Common.Marshal.MarshalException;
import com.goldhuman.Common.Marshal.OctetsStream;
import com.goldhuman.Common.Octets;
import com.goldhuman.IO.PollIO;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Session
{
  private final Manager manager;
  private final State state;
  private SocketChannel channel;
  private byte[] pending = new byte[0];

  Session(Manager manager, State state)
  {
    this.manager = manager;
    this.state = state;
  }

  void Connect(InetSocketAddress address)
  {
    try
    {
      channel = SocketChannel.open();
      channel.configureBlocking(false);
      if (channel.connect(address))
      {
        manager.OnAddSession(this);
        PollIO.Register(channel, SelectionKey.OP_READ, this);
      }
      else
        PollIO.Register(channel, SelectionKey.OP_CONNECT, this);
    }
    catch (IOException e)
    {
      Close();
      manager.OnAbortSession(this);
    }
  }

  public void Handle(SelectionKey key)
  {
    if (key.isConnectable())
    {
      try
      {
        channel.finishConnect();
      }
      catch (IOException e)
      {
        Close();
        manager.OnAbortSession(this);
        return;
      }
      key.interestOps(SelectionKey.OP_READ);
      manager.OnAddSession(this);
      return;
    }
    ByteBuffer buffer = ByteBuffer.allocate(8192);
    int n;
    try
    {
      n = channel.read(buffer);
    }
    catch (IOException e)
    {
      n = -1;
    }
    if (n < 0)
    {
      Close();
      manager.OnDelSession(this);
      return;
    }
    pending = Arrays.copyOf(pending, pending.length + n);
    System.arraycopy(buffer.array(), 0, pending, pending.length - n, n);
    for (;;)
    {
      OctetsStream os = new OctetsStream(new Octets(pending));
      Octets name = new Octets();
      Octets body = new Octets();
      try
      {
        os.unmarshal(name);
        os.unmarshal(body);
      }
      catch (MarshalException e)
      {
        return;
      }
      pending = Arrays.copyOfRange(pending, 8 + name.getBytes().length + body.getBytes().length, pending.length);
      Dispatch(new String(name.getBytes(), StandardCharsets.UTF_8), body);
    }
  }

  private void Dispatch(String name, Octets body)
  {
    if (!state.Takes(name))
      return;
    try
    {
      Protocol protocol = (Protocol) Class.forName(name).getDeclaredConstructor().newInstance();
      protocol.unmarshal(new OctetsStream(body));
      protocol.Process(manager, this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  synchronized boolean Send(Protocol protocol)
  {
    Octets name = new Octets(protocol.getClass().getName().getBytes(StandardCharsets.UTF_8));
    ByteBuffer frame = ByteBuffer.wrap(new OctetsStream().marshal(name).marshal(protocol.marshal(new OctetsStream())).getBytes());
    try
    {
      while (frame.hasRemaining())
        channel.write(frame);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  void Close()
  {
    try
    {
      channel.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
