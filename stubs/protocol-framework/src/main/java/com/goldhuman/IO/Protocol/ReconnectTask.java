/*
 * Stand-in for the outside protocol framework: connects the manager again, count times, when the
 * timer runs it.
 */
package com.goldhuman.IO.Protocol;

public class ReconnectTask implements Runnable
{
  private final Manager manager;
  private final int count;

  public ReconnectTask(Manager manager, int count)
  {
    this.manager = manager;
    this.count = count;
  }

  public void run()
  {
    for (int i = 0; i < count; i++)
      Protocol.Client(manager);
  }
}
