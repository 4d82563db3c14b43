package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default factory implementation: executors with the thread counts asked for.
 */
final class DefaultExecutorFactory implements ExecutorFactory {

  @Override
  public final ExecutorService newExecutor(ThreadFactory threadFactory, int numThreads) {
    // Core and maximum size are both numThreads; extra tasks wait in the unbounded queue.
    ThreadPoolExecutor executorService = new ThreadPoolExecutor(numThreads, numThreads,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    // Lets the threads exit after 60 idle seconds; the next task starts a new one.
    executorService.allowCoreThreadTimeOut(true);
    return Executors.unconfigurableExecutorService(executorService);
  }

  @Override
  public final ScheduledExecutorService newScheduledExecutor(int corePoolSize,
      ThreadFactory threadFactory, int numThreads) {
    return Executors
            .unconfigurableScheduledExecutorService(Executors
                    .newScheduledThreadPool(corePoolSize, threadFactory));
  }
}
