package lorrelia.transfourmationsolutions.helpers;

import android.view.View;

/**
 * Ids for views built at run time. They stay below 0x00FFFFFF, so they never clash with the
 * 0x7Fxxxxxx ids of the resources.
 */
public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
