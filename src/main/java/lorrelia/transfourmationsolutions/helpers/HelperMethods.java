/*
 * Static helpers that style views the same way across screens. They set the app font on text
 * fields and the action bar title, build an icon toast, colour the status bar and turn Arabic
 * digits into ASCII digits. Each font helper goes through appFont, which reads
 * SplashActivity.phoneLanguage at each call, so that value has to be set before any of them runs.
 */
package lorrelia.transfourmationsolutions.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lorrelia.transfourmationsolutions.R;
import lorrelia.transfourmationsolutions.activities.SplashActivity;

/**
 * Shared view helpers. The app font follows the same rule as Application.onCreate: Kufi for
 * Arabic, Gothic for any other language.
 */
public class HelperMethods {

    /**
     * Loads a new Typeface from the assets on every call. "ar" and the language's own name both
     * choose Kufi; any other value chooses Gothic.
     */
    private static Typeface appFont(Context context) {
        String path = SplashActivity.phoneLanguage.equalsIgnoreCase("ar") ||
                SplashActivity.phoneLanguage.equalsIgnoreCase("العربية")
                ? "fonts/DroidKufi-Regular.ttf" : "fonts/GOTHIC.TTF";
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    public static void applyFontToTextView(TextView textView, Context context) {
        textView.setTypeface(appFont(context));
    }

    public static void applyFontToEditText(EditText editText, Context context) {
        editText.setTypeface(appFont(context));
    }

    /**
     * Sets the action bar's current title again, drawn in the app font.
     */
    public static void applyFontToActionBar(ActionBar actionBar, Context context) {
        final Typeface font = appFont(context);
        // A null title becomes an empty string, so the span then covers zero characters.
        SpannableString title = new SpannableString(actionBar.getTitle() == null ? "" : actionBar.getTitle());
        // The font is set for both measuring and drawing, so the widths laid out match the glyphs
        // that are painted.
        title.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint textPaint) {
                textPaint.setTypeface(font);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setTypeface(font);
            }
        }, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the title present now gets the font; a title set later through setTitle is drawn in
        // the default font.
        actionBar.setTitle(title);
    }

    /**
     * Shows a long toast with the icon beside the text.
     */
    public static void customToastMessage(int iconRes, int textRes, Context context) {
        // Converts 12 dp to pixels: at density 2.0 this gives 24 px of padding on every side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xE6323232);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setTextColor(Color.WHITE);
        // Start padding gives the gap between the icon and the text, and it stays on that side in
        // both left-to-right and right-to-left layouts.
        text.setPaddingRelative(padding, 0, 0, 0);
        applyFontToTextView(text, context);
        layout.addView(text);
        // makeText supplies the toast's text and its long duration, and setView then replaces the
        // view that is shown with the icon layout.
        Toast toast = Toast.makeText(context, textRes, Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void changeStatusBarColor(Activity activity) {
        // The window must draw the system bar backgrounds itself, or the colour set on the next
        // line has no effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * Turns Arabic-Indic and Eastern Arabic-Indic digits into 0 to 9 and leaves every other
     * character as it is.
     */
    public static String convertToEnglish(String value) {
        // The output has the same length as the input, because each character is replaced by
        // exactly one other.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u0660' && chars[i] <= '\u0669') {
                chars[i] = (char) ('0' + chars[i] - '\u0660');
            } else if (chars[i] >= '\u06F0' && chars[i] <= '\u06F9') {
                chars[i] = (char) ('0' + chars[i] - '\u06F0');
            }
        }
        return new String(chars);
    }
}
