/*
 * Sends requests through BasicNetwork over HurlStack to a real HTTP server on the loopback
 * address. The tests check the body of a plain GET, that a timed-out request is sent once more and
 * then fails, that a 404 is not sent again, and that a 304 gives back the cached body. The
 * server's handler records each request's If-None-Match header in seen. It answers with the status
 * and delay the test set beforehand.
 */
package net.jalvovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through an HTTP stack against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BasicNetworkTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    /**
     * The server's handler threads read these on every request, so a test sets them before
     * sending. Status 304 gets no body; any other status gets "hello".
     */
    private int status = 200;
    private long delayMs;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which request() reads back through
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            synchronized (seen) {
                // String.valueOf turns a missing header into the text "null", so a request without
                // an ETag still adds one entry and seen.size() counts requests.
                seen.add(String.valueOf(exchange.getRequestHeaders().getFirst("If-None-Match")));
            }
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            if (status == 304) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        // Each exchange can run on its own pooled thread, so a handler still sleeping out its
        // delay does not hold up the retry that follows.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Request<String> request() {
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        return new StringRequest(Request.Method.GET, url, response -> { }, error -> { });
    }

    @Test
    public void getReturnsTheBody() throws Exception {
        NetworkResponse response = new BasicNetwork(new HurlStack()).performRequest(request());
        assertEquals(200, response.statusCode);
        assertEquals("hello", new String(response.data, StandardCharsets.UTF_8));
    }

    @Test
    public void timeoutIsRetriedThenGivenUp() {
        delayMs = 600;
        Request<String> request = request();
        // Initial timeout 150 ms, one retry, backoff multiplier 1. The first try waits 150 ms and
        // the retry waits 150 + 150 × 1 = 300 ms. Both are under the 600 ms server delay, so both
        // time out and the server sees two requests.
        request.setRetryPolicy(new DefaultRetryPolicy(150, 1, 1f));
        try {
            new BasicNetwork(new HurlStack()).performRequest(request);
            fail("no timeout");
        } catch (Exception e) {
            assertTrue(e instanceof TimeoutError);
        }
        assertEquals(2, seen.size());
    }

    @Test
    public void clientErrorIsNotRetriedAndNotModifiedGivesTheCachedBody() throws Exception {
        status = 404;
        try {
            new BasicNetwork(new HurlStack()).performRequest(request());
            fail("no error");
        } catch (ClientError e) {
            assertEquals(404, e.networkResponse.statusCode);
        }
        // Only one request reached the server, so the client error was not sent again.
        assertEquals(1, seen.size());

        status = 304;
        Request<String> request = request();
        Cache.Entry entry = new Cache.Entry();
        entry.etag = "v1";
        entry.data = new byte[] {1, 2};
        // The etag of this entry should reach the server as If-None-Match. It is read from
        // seen.get(1) because the 404 request took index 0.
        request.setCacheEntry(entry);
        NetworkResponse response = new BasicNetwork(new HurlStack()).performRequest(request);
        assertTrue(response.notModified);
        assertArrayEquals(entry.data, response.data);
        assertEquals("v1", seen.get(1));
    }

    @Test
    public void poolGivesTheSmallestFittingBufferAndDropsTheOldestPastItsLimit() {
        ByteArrayPool pool = new ByteArrayPool(100);
        byte[] small = new byte[40];
        byte[] large = new byte[50];
        pool.b(large);
        pool.b(small);
        assertSame(small, pool.a(30));
        pool.b(small);
        pool.b(new byte[30]);
        // 120 bytes pooled: the oldest, large, goes, so a fitting buffer is made anew.
        assertEquals(45, pool.a(45).length);
        assertSame(small, pool.a(40));
    }
}
