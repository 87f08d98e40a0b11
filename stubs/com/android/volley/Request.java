// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that a RequestQueue performs off the main thread. Its listeners are called on the main
 * thread.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    protected final String url;
    protected Map<String, String> headers = new HashMap<>();
    final Response.Listener<T> listener;
    final Response.ErrorListener errorListener;

    protected Request(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * This queue keeps no cache, so every request goes out whatever is set here.
     */
    public void setShouldCache(boolean shouldCache) {
    }

    /**
     * The headers given here are the only headers that the request itself places.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Runs on a worker thread and returns the parsed response, or throws the failure.
     */
    protected abstract T perform() throws VolleyError;
}
