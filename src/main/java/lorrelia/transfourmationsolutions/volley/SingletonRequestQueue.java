package lorrelia.transfourmationsolutions.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * The one request queue of the process. The queue keeps no context, so the activity passed in is
 * not held by it.
 */
public class SingletonRequestQueue {

    private static SingletonRequestQueue instance;

    private final RequestQueue requestQueue = new RequestQueue();

    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new SingletonRequestQueue();
        }
        return instance;
    }

    public void addToRequestQueue(Request<?> request) {
        requestQueue.add(request);
    }
}
