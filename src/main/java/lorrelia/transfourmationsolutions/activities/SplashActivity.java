package lorrelia.transfourmationsolutions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.utils.SharedPreferenceUtils;

import java.util.Locale;

/**
 * Launcher. Opens the main screen when a sign-in is stored, else the sign-in screen, and finishes.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Device language code, such as "en" or "ar". It is set when the class loads, so
     * Application.onCreate can read it before any activity runs.
     */
    public static String phoneLanguage;

    static {
        phoneLanguage = Locale.getDefault().getLanguage();
    }

    public static SharedPreferenceUtils sharedPreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtils = new SharedPreferenceUtils(getApplicationContext());

        if (sharedPreferenceUtils.getBooleanValue(Constant.loginChecked, false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
