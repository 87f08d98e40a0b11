// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley.error;

/**
 * Any other HTTP status of 400 or above.
 */
public class ServerError extends VolleyError {

    public ServerError(String message) {
        super(message);
    }
}
