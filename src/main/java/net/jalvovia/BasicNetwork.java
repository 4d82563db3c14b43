package net.jalvovia;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HttpStack;

/**
 * A network performing requests.
 */
public class BasicNetwork implements Network {

    /** Legacy stack; the same object as the base stack when built from one. */
    @Deprecated protected final HttpStack a;
    /** Stack that executes the requests. */
    private final BaseHttpStack b;
    /** Pool for response buffers. */
    protected final ByteArrayPool c;

    public BasicNetwork(BaseHttpStack httpStack) {
        // The default pool keeps at most 4096 bytes of buffers.
        this(httpStack, new ByteArrayPool(4096));
    }

    public BasicNetwork(BaseHttpStack httpStack, ByteArrayPool pool) {
        b = httpStack;
        a = httpStack;
        c = pool;
    }

    /**
     * @deprecated Use {@link #BasicNetwork(BaseHttpStack)} instead.
     */
    @Deprecated
    public BasicNetwork(HttpStack httpStack) {
        this(httpStack, new ByteArrayPool(4096));
    }

    /**
     * @deprecated Use {@link #BasicNetwork(BaseHttpStack)} instead.
     */
    @Deprecated
    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        a = httpStack;
        // The legacy stack is wrapped, so b always has a value, whichever constructor is used.
        b = new AdaptedHttpStack(httpStack);
        c = pool;
    }

    /**
     * Performs the given request.
     * @param request request.
     * @return response.
     * @throws VolleyError exception.
     */
    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Set once outside the loop, so reported durations include earlier failed attempts.
        long requestStart = SystemClock.elapsedRealtime();
        // The loop ends only by a return or by an exception leaving it. After a retry is allowed, the
        // request is sent again.
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            List<Header> responseHeaders = Collections.emptyList();
            try {
                // Gather headers.
                Map<String, String> headers = HttpHeaderParser.getCacheHeaders(request.getCacheEntry());
                httpResponse = b.executeRequest(request, headers);
                int statusCode = httpResponse.getStatusCode();

                responseHeaders = httpResponse.getHeaders();
                // Handle cache validation.
                if (statusCode == 304) {

                    return NetworkUtility.getNotModifiedNetworkResponse(request,
                            SystemClock.elapsedRealtime() - requestStart, responseHeaders);
                }

                // Some responses such as 204s do not have content.  We must check.
                InputStream inputStream = httpResponse.getContent();
                // A null stream becomes an empty array, so responseContents is never null past
                // this point.
                if (inputStream != null) {
                    responseContents =
                            NetworkUtility.inputStreamToBytes(inputStream, httpResponse.getContentLength(), c);
                } else {
                    // Add 0 byte response as a way of honestly representing a no-content request.
                    responseContents = new byte[0];
                }

                // Runs for every status, including ones rejected just below.
                NetworkUtility.logSlowRequests(SystemClock.elapsedRealtime() - requestStart, request, responseContents, statusCode);

                // A status outside 200 to 299 takes the same path as a transport IOException.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }
                return new NetworkResponse(statusCode, responseContents, false,
                        SystemClock.elapsedRealtime() - requestStart, responseHeaders);
            } catch (IOException e) {

                NetworkUtility.attemptRetryOnException(request, NetworkUtility.shouldRetryException(request, e, requestStart, httpResponse,
                        responseContents));
            }
        }
    }

}
