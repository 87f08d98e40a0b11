// Stand-in for the unserved VolleyPlus library (dev.dworks.libs:volleyplus): the subset that this
// app calls, written from the app's calls. It is not the library's code.
package com.android.volley.error;

/**
 * HTTP 401 or 403.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
