// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley.error;

/**
 * An I/O failure with no more specific type.
 */
public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
