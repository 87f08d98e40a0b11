/*
 * Tests of launching and signing in. They read the results from the static
 * SplashActivity.sharedPreferenceUtils store, from toasts, and from the activities the app starts.
 */
package lorrelia.transfourmationsolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lorrelia.transfourmationsolutions.activities.LoginActivity;
import lorrelia.transfourmationsolutions.activities.MainActivity;
import lorrelia.transfourmationsolutions.activities.SplashActivity;
import lorrelia.transfourmationsolutions.constants.Constant;
import lorrelia.transfourmationsolutions.constants.Urls;

public class StartAndSignInTest extends AppTestBase {

    @Test
    public void startOpensSignInThenTheMainScreenOnceSignedIn() {
        launch();
        next(LoginActivity.class);

        // Setting the signed-in flag directly, without signing in, is enough for the second launch
        // to open the main screen.
        SplashActivity.sharedPreferenceUtils.setValue(Constant.loginChecked, true);
        launch();
        next(MainActivity.class);
    }

    @Test
    public void goodCredentialsReachTheMainScreenAndStoreTheProfile() {
        signIn("sara", "sara123");
        // Signing in stores the profile returned for sara: user id 1, name, mobile and the em_sup
        // field.
        assertEquals(1, SplashActivity.sharedPreferenceUtils.getIntValue(Constant.user_id, 0));
        assertEquals("Sara Haddad", SplashActivity.sharedPreferenceUtils.getStringValue(Constant.name, ""));
        assertEquals("0501234567", SplashActivity.sharedPreferenceUtils.getStringValue(Constant.user_mob, ""));
        assertEquals("Finance", SplashActivity.sharedPreferenceUtils.getStringValue(Constant.em_sup, ""));
        assertTrue(SplashActivity.sharedPreferenceUtils.getBooleanValue(Constant.loginChecked, false));
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyFieldSendsNothing() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_userName, "sara");
        login.findViewById(R.id.btn_login).performClick();
        EditText password = login.findViewById(R.id.et_userPassword);
        // With the password empty, the click only puts an error on the field and focuses it, and
        // no toast appears.
        assertEquals(login.getString(R.string.inputPasswordCanNotEmpty), password.getError().toString());
        assertTrue(password.hasFocus());
        assertNull(ShadowToast.getLatestToast());

        type(login, R.id.et_userPassword, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The reply arrives asynchronously, so the toast is waited for before it is read.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.memberShipNotExist), ShadowToast.getTextOfLatestToast());
        // After a refused password, no activity is started and the signed-in flag stays false.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(SplashActivity.sharedPreferenceUtils.getBooleanValue(Constant.loginChecked, false));
    }

    @Test
    public void aServerFailureShowsItsMessage() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        String given = Urls.LOGIN_URL;
        // LOGIN_URL is a static field, so this change reaches every caller. The finally block
        // restores it even if the wait fails, so later tests get the real address back.
        Urls.LOGIN_URL = Urls.mainUrl + "NoSuchApi";
        try {
            type(login, R.id.et_userName, "sara");
            type(login, R.id.et_userPassword, "sara123");
            login.findViewById(R.id.btn_login).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            Urls.LOGIN_URL = given;
        }
        // A request to an api that does not exist ends in the serverError text.
        assertEquals(login.getString(R.string.serverError), ShadowToast.getTextOfLatestToast());
    }
}
