/*
 * Tests sign-up in two steps: SignupActivity checks its fields and opens SignupVerifyActivity,
 * which checks the emailed code, offers a timed resend and then sets the password. Every test
 * starts from a fresh TestBackend and cleared preferences. typeCode fills the four code boxes and
 * is shared with PasswordTest. Codes are read from the backend outbox and deliberately corrupted
 * to exercise rejection before the right code is entered.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavik.hajifinder.Activities.LoginActivity;
import com.vallavik.hajifinder.Activities.SignupActivity;
import com.vallavik.hajifinder.Activities.SignupVerifyActivity;
import com.vallavik.hajifinder.Pref.PrefsManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        PrefsManager.clear();
    }

    @Test
    public void signupRefusesBadFieldsThenAddUserOpensVerificationWithTheExtras() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText name = signup.findViewById(R.id.fullNameSignUpET);
        EditText contact = signup.findViewById(R.id.emailSignUpET);
        View register = signup.findViewById(R.id.registerSignUpBtn);
        register.performClick();
        // The name is checked first, and any error on it is accepted.
        assertNotNull(name.getError());
        name.setText("Bilal");
        register.performClick();
        assertEquals("Email/Number is *mandatory!", contact.getError().toString());
        for (String bad : new String[]{"bilal@", "123456789", "12345678901234567"}) {
            // Clearing the error first makes sure the assertion sees an error set by this click,
            // not one left from the previous value.
            contact.setError(null);
            contact.setText(bad);
            register.performClick();
            // The rejected values are an address without a domain, 9 digits and 17 digits; the bad
            // value is also the assertion's message.
            assertEquals(bad, "example@gmail.com/03xx000xxxx", String.valueOf(contact.getError()));
        }
        // This builds a number unlikely to be registered already: the remainder lies below 10^7,
        // and adding 10^7 gives 8 digits; for example, a nanoTime of 123456789 gives 13456789, so
        // the number is 030013456789.
        String number = "0300" + (System.nanoTime() % 10000000L + 10000000L);
        contact.setText(number);
        register.performClick();
        TestBackend.waitUntil(() -> signup.isFinishing());
        Intent verify = shadowOf(signup).getNextStartedActivity();
        assertEquals(SignupVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(number, verify.getStringExtra("UseremailSignup"));
        assertEquals("Bilal", verify.getStringExtra("UsernameSignup"));
    }

    @Test
    public void codeBoxesVerifyResendRestartsTheCountdownAndSetPasswordLogsIn() throws Exception {
        String address = TestBackend.newAddress();
        // The user is created directly with ADD_USER, which puts a code in the outbox for that
        // address.
        TestBackend.api("", "process", "ADD_USER", "loginusername", "Bilal", "useremail", address);
        SignupVerifyActivity verify = Robolectric.buildActivity(SignupVerifyActivity.class,
                new Intent().putExtra("UseremailSignup", address).putExtra("UsernameSignup", "Bilal")).setup().get();
        View layoutOne = verify.findViewById(R.id.layoutOne);
        View layoutTwo = verify.findViewById(R.id.layoutTwo);
        String code = TestBackend.outbox(address);

        // An all-9 or all-0 code differs from the real code in its first digit. No button is
        // clicked here or at the later wrong code, so filling all four boxes submits on its own.
        typeCode(verify, code.charAt(0) == '9' ? "0000" : "9999");
        TestBackend.waitUntil(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, layoutOne.getVisibility());

        TextView resend = verify.findViewById(R.id.resendCode);
        // Idling the main looper for 31 seconds runs the countdown out, which turns the label into
        // "Resend Code".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Resend Code", resend.getText().toString());
        resend.performClick();
        TestBackend.waitUntil(() -> ("Verification code sent to " + address).equals(ShadowToast.getTextOfLatestToast()));
        // After a resend the label shows a countdown again, in the form 00:SS.
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("00:\\d\\d"));
        String newCode = TestBackend.outbox(address);

        typeCode(verify, (newCode.charAt(0) == '9' ? "0" : "9") + newCode.substring(1));
        TestBackend.waitUntil(() -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.codeOneET)).setText(newCode.substring(0, 1));
        verify.findViewById(R.id.registerBtn).performClick();
        TestBackend.waitUntil(() -> layoutTwo.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, layoutOne.getVisibility());

        EditText password = verify.findViewById(R.id.passwordEditText);
        EditText confirm = verify.findViewById(R.id.confirmPasswordEditText);
        View submit = verify.findViewById(R.id.registerVBtn);
        // The same rule order as the reset flow applies, though the confirm messages here are
        // worded differently.
        submit.performClick();
        assertEquals("Password is *mandatory!", password.getError().toString());
        password.setText("short");
        submit.performClick();
        assertEquals("Password < 8", password.getError().toString());
        password.setText("password1");
        submit.performClick();
        assertEquals("Confirm password Required!", confirm.getError().toString());
        confirm.setText("password2");
        submit.performClick();
        assertEquals("Password is not Matched!", confirm.getError().toString());
        confirm.setText("password1");
        submit.performClick();
        TestBackend.waitUntil(() -> verify.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

        // Logging in through the login screen with the new password must set the islogin flag.
        LoginActivity login = LoginTest.logIn(address, "password1");
        TestBackend.waitUntil(() -> login.isFinishing());
        assertEquals("true", PrefsManager.read("islogin", ""));
    }

    /**
     * Writes one character into each of the four boxes; code needs at least 4 characters, and only
     * the first four are used. Each box is emptied before its digit is set.
     */
    static void typeCode(android.app.Activity screen, String code) {
        int[] boxes = {R.id.codeOneET, R.id.codeTwoET, R.id.codeThreeET, R.id.codeFourET};
        for (int i = 0; i < 4; i++) {
            EditText box = screen.findViewById(boxes[i]);
            box.setText("");
            box.setText(code.substring(i, i + 1));
        }
    }
}
