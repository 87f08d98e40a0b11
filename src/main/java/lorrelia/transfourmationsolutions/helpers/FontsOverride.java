package lorrelia.transfourmationsolutions.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts, such as "DEFAULT" or "SERIF", with a font from
 * the assets, so views that use that default draw in it.
 */
public class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            // A font that cannot be set leaves the system default in place.
            Log.e(TAG, "overrideFont: " + staticTypefaceFieldName + " " + fontAssetName, e);
        }
    }
}
