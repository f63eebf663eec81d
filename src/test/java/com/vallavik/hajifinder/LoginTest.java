/*
 * Covers login: the launcher entry, a right and a wrong password against the test backend, the
 * empty-field checks, a stored login that skips the form, and the links from the login and main
 * screens to other screens. setUp starts the backend, clears preferences and creates one account,
 * so each test begins logged out with a known address and password. The logIn helpers build or
 * reuse a login screen, fill both fields and press Login, returning the screen so its errors and
 * started activities can be read.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.vallavik.hajifinder.Activities.AccountSetting;
import com.vallavik.hajifinder.Activities.ContactListActivity;
import com.vallavik.hajifinder.Activities.ForgetCredActivity;
import com.vallavik.hajifinder.Activities.LoginActivity;
import com.vallavik.hajifinder.Activities.MainActivity;
import com.vallavik.hajifinder.Activities.NotificationActivity;
import com.vallavik.hajifinder.Activities.PasswordChangeActivity;
import com.vallavik.hajifinder.Activities.SignupActivity;
import com.vallavik.hajifinder.Pref.PrefsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Address of the account made in setUp; every run gets a new one.
     */
    private String address;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Clearing preferences drops any islogin flag or session an earlier test left, so the
        // login screen shows its form.
        PrefsManager.clear();
        address = TestBackend.newAddress();
        TestBackend.newUser("Amina", address, "password1");
    }

    @Test
    public void launcherIsLoginAndTheRightPasswordOpensMainWithTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launcher intent must resolve to the login screen, which then shows the
        // form or forwards to main.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = logIn(address, "password1");
        // Login finishes only after the backend answers, so the test waits before reading the next
        // activity and the saved session.
        TestBackend.waitUntil(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", PrefsManager.read("islogin", ""));
        assertEquals("Amina", PrefsManager.read("Username", ""));
        assertEquals(address, PrefsManager.read("UserEmail", ""));
        assertEquals("1", PrefsManager.read("UserType", ""));
        // The stored token and user id form a live session: the backend's session check answers
        // rescode "1" with them.
        JSONObject session = TestBackend.api(PrefsManager.read("UserToken", ""), "process", "CHECK_SESSION_STATUS", "userid", PrefsManager.read("UserId", ""));
        assertEquals("1", session.getString("rescode"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = logIn(address, "wrong-password");
        // The toast carries the server's own message, and islogin stays unset.
        TestBackend.waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PrefsManager.read("islogin", ""));

        LoginActivity empty = logIn("", "");
        assertNotNull(((EditText) empty.findViewById(R.id.emailLoginET)).getError());
        LoginActivity noPassword = logIn(address, "");
        // With an email present only the password field carries an error, so the checks run email
        // first, then password.
        assertNull(((EditText) noPassword.findViewById(R.id.emailLoginET)).getError());
        assertNotNull(((EditText) noPassword.findViewById(R.id.passwordLoginET)).getError());
        // The wrong-password screen opened nothing, so the failed login did not forward to main.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedLoginLaunchedGoesStraightToMainWhoseEntriesOpenTheirScreens() {
        // islogin "true" alone, with no token stored, makes login finish during setup and forward
        // to main.
        PrefsManager.write("islogin", "true");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        int[] entries = {R.id.contactsBtn, R.id.notificationsBtn, R.id.accountSettingBtn, R.id.changePasswordBtn};
        Class<?>[] screens = {ContactListActivity.class, NotificationActivity.class, AccountSetting.class, PasswordChangeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes each recorded intent, so every click's intent is
            // read on its own pass.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loginLinksOpenSignupAndForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signupTV).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.forgetTV).performClick();
        assertEquals(ForgetCredActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh login screen per call so each attempt's field errors are read from its own
     * instance.
     */
    static LoginActivity logIn(String email, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    /** Fills this login screen's form and presses Login. */
    static LoginActivity logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.emailLoginET)).setText(email);
        ((EditText) login.findViewById(R.id.passwordLoginET)).setText(password);
        // The click sends the request; callers wait for the reply themselves.
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
