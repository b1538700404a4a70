/*
 * Stand-in for the outside protocol framework: runs a task once after a delay in seconds.
 */
package com.goldhuman.Common;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerTask
{
  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

  public static void AddTimerTask(Runnable task, long seconds)
  {
    timer.schedule(task, seconds, TimeUnit.SECONDS);
  }
}
