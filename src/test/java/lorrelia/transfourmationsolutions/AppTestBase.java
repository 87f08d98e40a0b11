package lorrelia.transfourmationsolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import archive.ArchiveServer;
import lorrelia.transfourmationsolutions.activities.LoginActivity;
import lorrelia.transfourmationsolutions.activities.MainActivity;
import lorrelia.transfourmationsolutions.activities.SplashActivity;

/**
 * Runs the app as a user would: from the launcher, against the server stand-in on 127.0.0.1,
 * which is started once per test JVM and reached through the archive.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static ArchiveServer server;

    /**
     * One server for each Robolectric sandbox, whose classes are its own (tests with native
     * graphics run in another), started before the sandbox loads Urls, which reads archive.url once.
     */
    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = new ArchiveServer(0);
            System.setProperty("archive.url", server.start());
        }
    }

    @Before
    public void clearStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * Lets the main looper run, its clock going on with the real one, until the condition holds,
     * while requests go on in the background.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the next activity that the app asked for, as Android would. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the app asks for an activity, then starts it. */
    public static <T extends Activity> T waitForNext(Class<T> expected) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(expected);
    }

    /** Starts the launcher, as the home screen does. */
    public static void launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Signs in through the launcher and the sign-in screen and returns the main screen. */
    public static MainActivity signIn(String username, String password) {
        submitSignIn(username, password);
        return waitForNext(MainActivity.class);
    }

    /** Sends the sign-in from the launcher's sign-in screen and waits until the app asks for the next screen. */
    public static void submitSignIn(String username, String password) {
        launch();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_userName, username);
        type(login, R.id.et_userPassword, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls a list to a row and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void waitForRows(View root, int count) {
        RecyclerView list = root.findViewById(R.id.rv_documentsList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }
}
