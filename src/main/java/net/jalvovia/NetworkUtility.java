package net.jalvovia;

import android.os.SystemClock;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * What BasicNetwork does around one attempt: reading the body, logging slow requests and deciding
 * on retries (Volley keeps this one package-private).
 */
final class NetworkUtility {
    private static final int SLOW_REQUEST_MS = 3000;

    private NetworkUtility() {
    }

    /** Why an attempt failed and the error to retry with. */
    static final class RetryInfo {
        final String reason;
        final VolleyError error;

        RetryInfo(String reason, VolleyError error) {
            this.reason = reason;
            this.error = error;
        }
    }

    static void logSlowRequests(long durationMs, Request<?> request, byte[] body, int statusCode) {
        if (durationMs > SLOW_REQUEST_MS) {
            Log.d("Volley", "Slow request " + request + " took " + durationMs + " ms, " + (body == null ? 0 : body.length)
                    + " bytes, status " + statusCode + ", retries " + request.getRetryPolicy().getCurrentRetryCount());
        }
    }

    /** A 304: the cached body with the fresh headers. */
    static NetworkResponse getNotModifiedNetworkResponse(Request<?> request, long durationMs, List<Header> headers) {
        Cache.Entry entry = request.getCacheEntry();
        return new NetworkResponse(304, entry == null ? null : entry.data, true, durationMs, headers);
    }

    /** The whole body, read through a pooled buffer. */
    static byte[] inputStreamToBytes(InputStream in, int contentLength, ByteArrayPool pool) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(contentLength, 256));
        byte[] buffer = pool.a(1024);
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
            pool.b(buffer);
        }
    }

    /** Gives the request another try under its retry policy, or throws when it has none left. */
    static void attemptRetryOnException(Request<?> request, RetryInfo retryInfo) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.getCurrentTimeout();
        try {
            policy.retry(retryInfo.error);
        } catch (VolleyError e) {
            request.addMarker(retryInfo.reason + "-timeout-giveup [timeout=" + timeout + "]");
            throw e;
        }
        request.addMarker(retryInfo.reason + "-retry [timeout=" + timeout + "]");
    }

    /**
     * A timeout, a refused authentication or (where the request allows it) a server error may be
     * tried again; other failures end the request here.
     */
    static RetryInfo shouldRetryException(Request<?> request, IOException e, long requestStartMs,
                                          HttpResponse httpResponse, byte[] responseContents) throws VolleyError {
        if (e instanceof SocketTimeoutException) {
            return new RetryInfo("socket", new TimeoutError());
        }
        if (e instanceof MalformedURLException) {
            throw new RuntimeException("Bad URL " + request.getUrl(), e);
        }
        if (httpResponse == null) {
            throw new NoConnectionError(e);
        }
        int status = httpResponse.getStatusCode();
        if (responseContents == null) {
            throw new NetworkError();
        }
        NetworkResponse response = new NetworkResponse(status, responseContents, false,
                SystemClock.elapsedRealtime() - requestStartMs, httpResponse.getHeaders());
        if (status == 401 || status == 403) {
            return new RetryInfo("auth", new AuthFailureError(response));
        }
        if (status >= 400 && status <= 499) {
            throw new ClientError(response);
        }
        if (status >= 500 && status <= 599 && request.shouldRetryServerErrors()) {
            return new RetryInfo("server", new ServerError(response));
        }
        throw new ServerError(response);
    }
}
