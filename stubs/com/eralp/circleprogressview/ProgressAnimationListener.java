// Stand-in for the unserved CircleProgressView library: the part that this app calls, written
// from the app's calls. It is not the library's code.
package com.eralp.circleprogressview;

public interface ProgressAnimationListener {

    void onValueChanged(float value);

    void onAnimationEnd();
}
