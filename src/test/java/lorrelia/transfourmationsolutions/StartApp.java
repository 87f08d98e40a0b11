/*
 * Runs the app once without asserting anything. The server's base URL is set in the archive.url
 * system property before the splash activity is built. The screen the splash starts is then built
 * from its recorded intent and given a second of main-looper time before its texts are printed and
 * its view is drawn.
 */
package lorrelia.transfourmationsolutions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import archive.ArchiveServer;
import lorrelia.transfourmationsolutions.activities.SplashActivity;

/**
 * The start, not a test: Robolectric hosts the app here. It runs the server stand-in on
 * 127.0.0.1, points the app at it, launches the launcher activity, and for the screen the app
 * then shows prints its visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is known only once start() returns
        // it.
        ArchiveServer server = new ArchiveServer(0);
        System.setProperty("archive.url", server.start());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records but does not run the splash activity's startActivity, so the next
        // screen is built by hand from the class named in that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // This runs tasks posted to the main looper, including those delayed by up to one second,
        // so replies and timers can update the screen before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = shown.getWindow().getDecorView();
        System.out.println("Shown: " + shown.getClass().getSimpleName());
        print(root);
        // The bitmap takes the root's laid-out size, which setup() has already given it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }

    private static void print(View view) {
        // A hidden view is skipped with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with no text prints its hint in brackets, or "[null]" when it has no
            // hint.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
