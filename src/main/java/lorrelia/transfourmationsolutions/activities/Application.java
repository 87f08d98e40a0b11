/*
 * Application subclass that, on process start, replaces the four typeface families with one font
 * asset chosen by the static SplashActivity.phoneLanguage. It also installs multidex support as
 * soon as a base context is attached.
 */
package lorrelia.transfourmationsolutions.activities;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import lorrelia.transfourmationsolutions.helpers.FontsOverride;

public class Application extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Either of two language strings, compared case-insensitively, selects the DroidKufi
        // asset; any other value falls to GOTHIC.TTF.
        if (SplashActivity.phoneLanguage.equalsIgnoreCase("ar") ||
                SplashActivity.phoneLanguage.equalsIgnoreCase("العربية")) {
            FontsOverride.overrideFont(this, "DEFAULT", "fonts/DroidKufi-Regular.ttf");
            FontsOverride.overrideFont(this, "MONOSPACE", "fonts/DroidKufi-Regular.ttf");
            FontsOverride.overrideFont(this, "SERIF", "fonts/DroidKufi-Regular.ttf");
            FontsOverride.overrideFont(this, "SANS_SERIF", "fonts/DroidKufi-Regular.ttf");
        } else {
            FontsOverride.overrideFont(this, "DEFAULT", "fonts/GOTHIC.TTF");
            FontsOverride.overrideFont(this, "MONOSPACE", "fonts/GOTHIC.TTF");
            FontsOverride.overrideFont(this, "SERIF", "fonts/GOTHIC.TTF");
            FontsOverride.overrideFont(this, "SANS_SERIF", "fonts/GOTHIC.TTF");
        }
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load by
     * the time onCreate and later code need them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
