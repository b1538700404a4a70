/*
 * Stand-in for the outside protocol framework: the task that drives every session's socket IO
 * through one selector.
 */
package com.goldhuman.IO;

import com.goldhuman.IO.Protocol.Session;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

public class PollIO implements Runnable
{
  private static final PollIO task = new PollIO();
  private final Selector selector;

  private PollIO()
  {
    try
    {
      selector = Selector.open();
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public static PollIO GetTask()
  {
    return task;
  }

  public static SelectionKey Register(SelectableChannel channel, int ops, Session session) throws IOException
  {
    SelectionKey key = channel.register(task.selector, ops, session);
    task.selector.wakeup();
    return key;
  }

  public void run()
  {
    for (;;)
    {
      try
      {
        selector.select();
        for (Iterator<SelectionKey> it = selector.selectedKeys().iterator(); it.hasNext();)
        {
          SelectionKey key = it.next();
          it.remove();
          if (key.isValid())
            ((Session) key.attachment()).Handle(key);
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
