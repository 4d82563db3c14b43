package net.jalvovia;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import m1.k_2;
import m1.n_2;
import m1.u_2;

/**
 * A network performing requests.
 */
public class BasicNetwork implements m1.h_2 {

    /** Legacy stack; the same object as the base stack when built from one. */
    @Deprecated protected final i_2 a;
    /** Stack that executes the requests. */
    private final b_2 b;
    /** Pool for response buffers. */
    protected final ByteArrayPool c;

    public BasicNetwork(b_2 httpStack) {
        // The default pool keeps at most 4096 bytes of buffers.
        this(httpStack, new ByteArrayPool(4096));
    }

    public BasicNetwork(b_2 httpStack, ByteArrayPool pool) {
        b = httpStack;
        a = httpStack;
        c = pool;
    }

    /**
     * @deprecated Use {@link #BasicNetwork(net.jalvovia.b_2)} instead.
     */
    @Deprecated
    public BasicNetwork(i_2 httpStack) {
        this(httpStack, new ByteArrayPool(4096));
    }

    /**
     * @deprecated Use {@link #BasicNetwork(net.jalvovia.b_2)} instead.
     */
    @Deprecated
    public BasicNetwork(i_2 httpStack, ByteArrayPool pool) {
        a = httpStack;
        // The legacy stack is wrapped, so b always has a value, whichever constructor is used.
        b = new a_2(httpStack);
        c = pool;
    }

    /**
     * Performs the given request.
     * @param request request.
     * @return response.
     * @throws u_2 exception.
     */
    @Override
    public k_2 a(n_2<?> request) throws u_2 {
        // Set once outside the loop, so reported durations include earlier failed attempts.
        long requestStart = SystemClock.elapsedRealtime();
        // The loop ends only by a return or by an exception leaving it. After m_2.a returns, the
        // request is sent again.
        while (true) {
            h_2 httpResponse = null;
            byte[] responseContents = null;
            List<m1.g_2> responseHeaders = Collections.emptyList();
            try {
                // Gather headers.
                Map<String, String> headers = g_2.c(request.m());
                httpResponse = b.b(request, headers);
                int statusCode = httpResponse.d();

                responseHeaders = httpResponse.c();
                // Handle cache validation.
                if (statusCode == 304) {

                    return m_2.b(request,
                            SystemClock.elapsedRealtime() - requestStart, responseHeaders);
                }

                // Some responses such as 204s do not have content.  We must check.
                InputStream inputStream = httpResponse.a();
                // A null stream becomes an empty array, so responseContents is never null past
                // this point.
                if (inputStream != null) {
                    responseContents =
                            m_2.c(inputStream, httpResponse.b(), c);
                } else {
                    // Add 0 byte response as a way of honestly representing a no-content request.
                    responseContents = new byte[0];
                }

                // Runs for every status, including ones rejected just below.
                m_2.d(SystemClock.elapsedRealtime() - requestStart, request, responseContents, statusCode);

                // A status outside 200 to 299 takes the same path as a transport IOException.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }
                return new k_2(statusCode, responseContents, false,
                        SystemClock.elapsedRealtime() - requestStart, responseHeaders);
            } catch (IOException e) {

                m_2.a(request, m_2.e(request, e, requestStart, httpResponse,
                        responseContents));
            }
        }
    }

}
