package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default factory implementation. The requested thread counts are ignored; every executor it
 * creates runs on a single thread.
 */
final class DefaultExecutorFactory implements ExecutorFactory {

  @Override
  public final ExecutorService newExecutor(ThreadFactory threadFactory, int numThreads) {
    // Core and maximum size are both 1, so extra tasks wait in the unbounded queue instead of
    // starting threads.
    ThreadPoolExecutor executorService = new ThreadPoolExecutor(1, 1,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    // Lets the lone thread exit after 60 idle seconds; the next task starts a new one.
    executorService.allowCoreThreadTimeOut(true);
    return Executors.unconfigurableExecutorService(executorService);
  }

  @Override
  public final ScheduledExecutorService newScheduledExecutor(int corePoolSize,
      ThreadFactory threadFactory, int numThreads) {
    // corePoolSize and numThreads are both ignored here as well.
    return Executors
            .unconfigurableScheduledExecutorService(Executors
                    .newScheduledThreadPool(1, threadFactory));
  }
}
