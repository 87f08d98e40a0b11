package lorrelia.transfourmationsolutions.gallery;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builder that opens {@link MultiImageSelectorActivity} for a result. The chosen paths come back
 * as the {@link #EXTRA_RESULT} string-list extra.
 */
public class MultiImageSelector {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_MULTI = "multi_select";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private int count = 1;
    private boolean showCamera;
    private boolean multi;
    private ArrayList<String> origin;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * Lets up to count images be chosen; without it one tap chooses a single image.
     */
    public MultiImageSelector multi() {
        this.multi = true;
        return this;
    }

    /**
     * Paths to show as already chosen; null chooses none.
     */
    public MultiImageSelector origin(ArrayList<String> origin) {
        this.origin = origin;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, count);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_MULTI, multi);
        intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, origin);
        activity.startActivityForResult(intent, requestCode);
    }
}
