package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * A factory for creating executors
 */
public interface ExecutorFactory {
  /**
   * Returns a new {@link ExecutorService}.
   *
   * @param threadFactory The factory for creating threads.
   * @param numThreads The requested number of threads.
   */
  ExecutorService newExecutor(ThreadFactory threadFactory, int numThreads);

  /**
   * Returns a new {@link ScheduledExecutorService}.
   *
   * @param corePoolSize The requested core pool size.
   * @param threadFactory The factory for creating threads.
   * @param numThreads The requested number of threads.
   */
  ScheduledExecutorService newScheduledExecutor(int corePoolSize, ThreadFactory threadFactory,
      int numThreads);
}
