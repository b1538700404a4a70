/*
 * Stand-in for the outside protocol framework: runs tasks on non-daemon pool threads.
 */
package com.goldhuman.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool
{
  private static final ExecutorService pool = Executors.newCachedThreadPool();

  public static void AddTask(Runnable task)
  {
    pool.execute(task);
  }
}
