/*
 * Drives the account screens from the launcher against the local server set up by AppTestBase:
 * password recovery, profile editing and password change. Each test signs in or opens screens
 * through next and waitForNext. Answers from the server arrive in the background, so checks that
 * depend on them poll with waitFor, and checks made locally are asserted at once.
 */
package lorrelia.transfourmationsolutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lorrelia.transfourmationsolutions.activities.ChangePasswordActivity;
import lorrelia.transfourmationsolutions.activities.EditProfileActivity;
import lorrelia.transfourmationsolutions.activities.ForgetPasswordActivity;
import lorrelia.transfourmationsolutions.activities.LoginActivity;
import lorrelia.transfourmationsolutions.activities.ProfileActivity;
import lorrelia.transfourmationsolutions.activities.SplashActivity;
import lorrelia.transfourmationsolutions.constants.Constant;

public class AccountTest extends AppTestBase {

    /**
     * Signs in, picks the profile item from the main screen's menu, and starts the ProfileActivity
     * that this click asked for.
     */
    static ProfileActivity openProfile(String username, String password) {
        shadowOf(signIn(username, password)).clickMenuItem(R.id.action_profile);
        return next(ProfileActivity.class);
    }

    /**
     * Returns the field's error as a string, or null when it has none, so tests can use both
     * assertEquals and assertNull on it.
     */
    static String error(View root, int id) {
        CharSequence error = ((EditText) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void recoveryTakesArabicDigitsAndRefusesUnknownOrEmptyInput() {
        launch();
        next(LoginActivity.class).findViewById(R.id.tv_forgetPassword).performClick();
        ForgetPasswordActivity recovery = next(ForgetPasswordActivity.class);
        View recover = recovery.findViewById(R.id.btn_recover);

        // With the field empty, the error is set on it at once, before any request is sent.
        recover.performClick();
        assertEquals(recovery.getString(R.string.MailOrPhoneEmpty), error(recovery.getWindow().getDecorView(), R.id.et_inputMailPhone));

        // The test expects the server not to know this number: a toast reports it and the screen
        // stays open.
        type(recovery, R.id.et_inputMailPhone, "0599999999");
        recover.performClick();
        // The toast comes only after the server answers, so the test polls for it instead of
        // checking once.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(recovery.getString(R.string.enterCorrectData), ShadowToast.getTextOfLatestToast());
        assertFalse(recovery.isFinishing());

        // The same kind of number written in Arabic-Indic digits (0501234567 in ASCII) is expected
        // to be accepted.
        type(recovery, R.id.et_inputMailPhone, "٠٥٠١٢٣٤٥٦٧");
        recover.performClick();
        // Success is seen when the app asks for LoginActivity and the recovery screen is
        // finishing.
        waitForNext(LoginActivity.class);
        assertEquals(recovery.getString(R.string.requestSent), ShadowToast.getTextOfLatestToast());
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void anEditedProfileShowsEachNewValueInItsOwnField() {
        ProfileActivity profile = openProfile("omar", "omar123");
        assertEquals("Omar Khalil", text(profile.getWindow().getDecorView(), R.id.tv_name));
        profile.findViewById(R.id.btn_editProfile).performClick();
        EditProfileActivity edit = next(EditProfileActivity.class);
        View root = edit.getWindow().getDecorView();
        // The edit screen opens with the user's current username already filled in.
        assertEquals("omar", ((EditText) edit.findViewById(R.id.et_newUserName)).getText().toString());

        // An empty name is refused with a field error before any request is made.
        type(edit, R.id.et_newName, "");
        edit.findViewById(R.id.btn_saveInformation).performClick();
        assertEquals(edit.getString(R.string.inputNameCanNotEmpty), error(root, R.id.et_newName));

        type(edit, R.id.et_newName, "Omar K. Khalil");
        type(edit, R.id.et_newUserPhone, "0507777777");
        type(edit, R.id.et_newUserDivisionName, "Transport");
        type(edit, R.id.et_newUserJobTitle, "Senior driver");
        edit.findViewById(R.id.btn_saveInformation).performClick();
        // The profile is opened again after the save. Each new value must show in its own view,
        // and the username and mail, which were not edited, stay as they were.
        View shown = waitForNext(ProfileActivity.class).getWindow().getDecorView();
        assertEquals("Omar K. Khalil", text(shown, R.id.tv_name));
        assertEquals("omar", text(shown, R.id.tv_userName));
        assertEquals("0507777777", text(shown, R.id.tv_userPhone));
        assertEquals("omar@example.com", text(shown, R.id.tv_userMail));
        assertEquals("Transport", text(shown, R.id.tv_divisionName));
        assertEquals("Senior driver", text(shown, R.id.tv_jobTitle));
    }

    @Test
    public void passwordChangeRefusesAMismatchAndAWrongPasswordThenSignsInWithTheNewOne() {
        openProfile("lina", "lina123").findViewById(R.id.btn_changePassword).performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        View root = change.getWindow().getDecorView();
        View save = change.findViewById(R.id.btn_savePassword);

        type(change, R.id.et_currentUserPassword, "lina123");
        type(change, R.id.et_newUserPassword, "lina456");
        type(change, R.id.et_confirmNewPassword, "lina457");
        save.performClick();
        // The mismatch is caught on the device: there is a field error and no toast, so nothing
        // was sent.
        assertEquals(change.getString(R.string.passwordMisMatch), error(root, R.id.et_confirmNewPassword));
        assertNull(ShadowToast.getLatestToast());

        // The confirmation now matches, so only the wrong current password is left for the server
        // to refuse.
        type(change, R.id.et_currentUserPassword, "wrong");
        type(change, R.id.et_confirmNewPassword, "lina456");
        save.performClick();
        // This error appears only once the server's answer arrives, so the test polls for it.
        waitFor(() -> error(root, R.id.et_currentUserPassword) != null);
        assertEquals(change.getString(R.string.passwordIncorrect), error(root, R.id.et_currentUserPassword));
        assertFalse(change.isFinishing());

        // The new password and its confirmation still hold lina456 from the steps above.
        type(change, R.id.et_currentUserPassword, "lina123");
        save.performClick();
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.passwordChanged), ShadowToast.getTextOfLatestToast());

        // Clears the remembered sign-in, so the launcher opens the sign-in screen again, which
        // signIn expects through next(LoginActivity.class).
        SplashActivity.sharedPreferenceUtils.setValue(Constant.loginChecked, false);
        // Passes only if the server now accepts lina456 and the main screen is asked for.
        signIn("lina", "lina456");
    }
}
