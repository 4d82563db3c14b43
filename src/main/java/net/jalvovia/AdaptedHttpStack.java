/*
 * Runs a request through the wrapped stack and converts the Apache response it returns into
 * Volley's form. The headers are copied one by one into Volley Header objects, and the status code
 * is passed on together with the body stream and its declared length.
 */
package net.jalvovia;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A legacy HttpStack used as a BaseHttpStack (Volley keeps this one package-private).
 */
class AdaptedHttpStack extends BaseHttpStack {
    private final HttpStack httpStack;

    AdaptedHttpStack(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        org.apache.http.HttpResponse response = httpStack.performRequest(request, additionalHeaders);
        List<Header> headers = new ArrayList<>();
        for (org.apache.http.Header header : response.getAllHeaders()) {
            headers.add(new Header(header.getName(), header.getValue()));
        }
        int status = response.getStatusLine().getStatusCode();
        // No entity means no body, so the response carries only the status and the headers.
        if (response.getEntity() == null) {
            return new HttpResponse(status, headers);
        }
        long length = response.getEntity().getContentLength();
        // Volley's response takes an int length. A long that changes when narrowed to int cannot
        // be passed on, so it fails here as an IOException instead of wrapping to a wrong length.
        // An unknown length of -1 passes the cast unchanged.
        if ((int) length != length) {
            throw new IOException("Response too large: " + length);
        }
        return new HttpResponse(status, headers, (int) length, response.getEntity().getContent());
    }
}
