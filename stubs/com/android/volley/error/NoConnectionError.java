// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley.error;

/**
 * The connection was refused or the host is unknown.
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
