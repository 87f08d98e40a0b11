// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
