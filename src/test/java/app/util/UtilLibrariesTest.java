/*
 * Checks that LimitedInputStream stops reading at its byte cap, and that DefaultExecutorFactory
 * gives an executor that really runs the requested number of threads at once.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The capped input stream and the executor factory. */
public class UtilLibrariesTest {

    @Test
    public void limitedStreamStopsAtItsLimit() throws Exception {
        InputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[100]), 10);
        byte[] buffer = new byte[64];
        // The source holds 100 bytes, but a 64-byte read gets only the 10 allowed, and the next
        // read reports end of stream.
        assertEquals(10, in.read(buffer, 0, buffer.length));
        assertEquals(-1, in.read());
    }

    @Test
    public void executorRunsTheThreadCountAskedFor() throws Exception {
        ExecutorService executor = new DefaultExecutorFactory().newExecutor(Executors.defaultThreadFactory(), 3);
        CountDownLatch allRunning = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            // Each task counts down and then waits for the others. All three reach the latch
            // together only if three threads run at the same time; with fewer, it stays above zero
            // until the tasks' five-second waits run out.
            executor.execute(() -> {
                allRunning.countDown();
                try {
                    allRunning.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        assertTrue(allRunning.await(5, TimeUnit.SECONDS));
        executor.shutdown();
    }
}
