/*
 * Exercises the three password flows against TestBackend: the forgotten-password screen,
 * PasswordChangeActivity and the dialog opened from AccountSetting. Each test logs in a fresh user
 * whose password is "password1", then clicks the submit button once per rule, filling one more
 * field each time, so that each click reports the next failing check. Once the server accepts the
 * change, it asserts on the screen that gets opened, and where the new password matters, it
 * confirms it through a direct USER_LOGIN call or the login screen.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavik.hajifinder.Activities.AccountSetting;
import com.vallavik.hajifinder.Activities.ForgetCredActivity;
import com.vallavik.hajifinder.Activities.LoginActivity;
import com.vallavik.hajifinder.Activities.MainActivity;
import com.vallavik.hajifinder.Activities.PasswordChangeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndOnlyTheNewOneLogsIn() throws Exception {
        String address = TestBackend.loggedInUser("Chand").getString("useremail");
        ForgetCredActivity forget = Robolectric.buildActivity(ForgetCredActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.emailforgetET)).setText(address);
        forget.findViewById(R.id.registerforgetBtn).performClick();
        // The code request is asynchronous, and only a successful send swaps the first layout for
        // the second one.
        TestBackend.waitUntil(() -> forget.findViewById(R.id.forgetLayoutTwo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forget.findViewById(R.id.forgetLayoutOne).getVisibility());
        // The expected text has two spaces before the address, matching what the screen builds.
        assertEquals("Enter the code we sent to  " + address, ((TextView) forget.findViewById(R.id.numberDisplayTV)).getText().toString());

        EditText password = forget.findViewById(R.id.passwordforgetET);
        EditText confirm = forget.findViewById(R.id.confirmpasswordforgetET);
        View change = forget.findViewById(R.id.changeforgetBtn);
        // The checks run in a fixed order (password empty, shorter than 8, confirm empty, confirm
        // mismatch), and each click shows only the first rule that fails, so the fields are filled
        // one at a time.
        change.performClick();
        assertEquals("Password is *mandatory!", password.getError().toString());
        password.setText("short");
        change.performClick();
        assertEquals("Password < 8", password.getError().toString());
        password.setText("newpassword");
        change.performClick();
        assertEquals("Confirm password is *mandatory!", confirm.getError().toString());
        confirm.setText("otherpassword");
        change.performClick();
        assertEquals("Password is not matched!", confirm.getError().toString());
        confirm.setText("newpassword");

        change.performClick();
        // The code is checked only after both passwords pass, and an empty code is reported on the
        // fourth box.
        assertEquals("Code is *mandatory!", ((EditText) forget.findViewById(R.id.codeFourET)).getError().toString());
        String code = TestBackend.outbox(address);
        // Swapping the first digit for one that differs ('9' becomes '0', anything else becomes
        // '9') gives a wrong code of the same length; for example, 4821 becomes 9821.
        SignupTest.typeCode(forget, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        change.performClick();
        TestBackend.waitUntil(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) forget.findViewById(R.id.codeOneET)).setText(code.substring(0, 1));
        change.performClick();
        TestBackend.waitUntil(() -> forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        // After the reset, USER_LOGIN returns rescode "1" for the new password and "0" for the old
        // one, so the old password no longer works.
        assertEquals("1", login(address, "newpassword").getString("rescode"));
        assertEquals("0", login(address, "password1").getString("rescode"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPasswordThenShowsTheLoginForm() throws Exception {
        String address = TestBackend.loggedInUser("Dua").getString("useremail");
        PasswordChangeActivity screen = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        EditText current = screen.findViewById(R.id.currentPasswordET);
        EditText newPassword = screen.findViewById(R.id.newPasswordET);
        EditText confirm = screen.findViewById(R.id.confirmPasswordET);
        View submit = screen.findViewById(R.id.submitPasswordBtn);
        // This screen reports failed checks as toasts rather than field errors, and it compares
        // new and confirm before contacting the server.
        submit.performClick();
        assertEquals("Current password is *mandatory", ShadowToast.getTextOfLatestToast());
        current.setText("wrongpassword");
        submit.performClick();
        assertEquals("New Password is *mandatory", ShadowToast.getTextOfLatestToast());
        newPassword.setText("password2");
        submit.performClick();
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        confirm.setText("password2");
        submit.performClick();
        // "wrongpassword" passes every local check, so the rejection comes from the server as an
        // alert dialog; the wait polls for both the dialog and its message, because it appears
        // only after the reply.
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Current password is incorrect".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        current.setText("password1");
        submit.performClick();
        TestBackend.waitUntil(() -> screen.isFinishing());
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // The login screen is started with the exact intent the password screen sent, and it must
        // stay open, meaning it shows the form instead of forwarding straight on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        assertFalse(login.isFinishing());
        LoginTest.logIn(login, address, "password2");
        TestBackend.waitUntil(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountSettingDialogChecksTheFieldsThenChangesThePasswordAndReloads() throws Exception {
        String address = TestBackend.loggedInUser("Ehsan").getString("useremail");
        AccountSetting settings = Robolectric.buildActivity(AccountSetting.class).setup().get();
        // Tapping the password row opens an AlertDialog, so its fields are looked up in the
        // dialog, not in the activity.
        settings.findViewById(R.id.passwordLL).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText old = dialog.findViewById(R.id.oldPasswordET);
        EditText newPassword = dialog.findViewById(R.id.newPasswordET);
        EditText confirm = dialog.findViewById(R.id.confirmPasswordET);
        View change = dialog.findViewById(R.id.changeBtn);
        change.performClick();
        assertEquals("Old password is *mandatory!", old.getError().toString());
        old.setText("password1");
        change.performClick();
        assertEquals("Password is *mandatory!", newPassword.getError().toString());
        newPassword.setText("password3");
        change.performClick();
        // An empty confirm field is reported as a mismatch, since this dialog has no separate
        // required-field message for it.
        assertEquals("Password didn't match!", confirm.getError().toString());
        confirm.setText("password3");
        change.performClick();
        TestBackend.waitUntil(() -> settings.isFinishing());
        // A successful change finishes AccountSetting and starts it again, which reloads the
        // settings screen.
        assertEquals(AccountSetting.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", login(address, "password3").getString("rescode"));
        // The dialog's cancel button still closes it after the activity has started finishing.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertTrue(!dialog.isShowing());
    }

    /**
     * Sends USER_LOGIN straight to TestBackend.api as key/value pairs, so the result does not
     * depend on any screen.
     */
    private static JSONObject login(String address, String password) throws Exception {
        return TestBackend.api("", "process", "USER_LOGIN", "useremail", address, "userpassword", password);
    }
}
