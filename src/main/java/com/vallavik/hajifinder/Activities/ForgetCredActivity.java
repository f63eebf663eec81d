/*
 * A two-step password reset screen. The first panel takes an email or number. Its send button
 * posts a FORGOT_PASSWORD request, and a second button opens the code panel straight away with no
 * request. The second panel collects a four-box code and a new password, then posts
 * RESET_PASSWORD. Both requests go through NetworkManager with this activity as listener and are
 * tagged "1" and "2", and onSuccess branches on that tag. The spinner dialog is shown before each
 * request and dismissed in both callbacks. verificationCode is shared state, written by the fourth
 * box's watcher and rebuilt in changePassword.
 */
package com.vallavik.hajifinder.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.R;
import com.vallavik.hajifinder.Utils.Constant;
import com.vallavik.hajifinder.Utils.Utilss;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ResponseListner lets each NetworkManager created here report its result back to
 * onSuccess or onFailure on this activity.
 */
public class ForgetCredActivity extends AppCompatActivity implements ResponseListner {
    Animation topAnim, bottomAnim, sideAnim, buttonAnim;

    LinearLayout forgetLayoutOne, forgetLayoutTwo;
    EditText emailforgetET, emailforgetSecET;
    TextView numberDisplayTV;
    Button enterVerificationCode, registerforgetBtn, changeforgetBtn;
    /**
     * The four code boxes joined in order. It stays null until the fourth box gets a character or
     * changePassword runs.
     */
    String verificationCode;
    EditText codeOneET, codeTwoET, codeThreeET, codeFourET;
    EditText verifyforgetET, passwordforgetET, confirmpasswordforgetET;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_cred);

        topAnim = AnimationUtils.loadAnimation(this, R.anim.top_animation);
        bottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_animation);
        buttonAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        sideAnim = AnimationUtils.loadAnimation(this, R.anim.side_animation);


        ImageView logoImageView = findViewById(R.id.logoImageView);
        logoImageView.setAnimation(topAnim);

        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // pending. Only onSuccess or onFailure closes it.
        dialog = new ProgressDialog(this, R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        emailforgetET = findViewById(R.id.emailforgetET);
        emailforgetSecET = findViewById(R.id.emailforgetSecET);
        verifyforgetET = findViewById(R.id.verifyforgetET);
        passwordforgetET = findViewById(R.id.passwordforgetET);
        confirmpasswordforgetET = findViewById(R.id.confirmpasswordforgetET);

        forgetLayoutOne = findViewById(R.id.forgetLayoutOne);
        forgetLayoutTwo = findViewById(R.id.forgetLayoutTwo);

        enterVerificationCode = findViewById(R.id.enterVerificationCode);
        // This button only checks that the field is not empty, then switches panels without
        // contacting the server.
        enterVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterVerificationCode.startAnimation(buttonAnim);
                // The check uses an exact empty-string comparison, so a field holding only spaces
                // passes.
                if (emailforgetET.getText().toString().equals("")) {
                    emailforgetET.setError("Email/Number is *mandatory!");
                } else {
                    forgetLayoutOne.setVisibility(View.GONE);
                    forgetLayoutTwo.setVisibility(View.VISIBLE);
                    emailforgetSecET.setText(emailforgetET.getText().toString());

                    // The display view is looked up here and again in onSuccess rather than in
                    // onCreate. Either way it is found before setText.
                    numberDisplayTV = findViewById(R.id.numberDisplayTV);
                    numberDisplayTV.setText("Enter the code we sent to  " + emailforgetET.getText().toString());
                    // codeOneET is assigned further down in onCreate. A click can only arrive
                    // after onCreate returns, so the field is set by then.
                    codeOneET.requestFocus();
                }
            }
        });


        // This button asks the server to send a code, and only onSuccess switches panels when it
        // succeeds.
        registerforgetBtn = findViewById(R.id.registerforgetBtn);
        registerforgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerforgetBtn.startAnimation(buttonAnim);
                verifyEmail();
            }
        });

        changeforgetBtn = findViewById(R.id.changeforgetBtn);
        changeforgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeforgetBtn.startAnimation(buttonAnim);
                changePassword();
            }
        });


        codeOneET = findViewById(R.id.codeOneET);
        codeTwoET = findViewById(R.id.codeTwoET);
        codeThreeET = findViewById(R.id.codeThreeET);
        codeFourET = findViewById(R.id.codeFourET);

        // The first three watchers chain focus forward: typing "4" into box one moves focus to box
        // two, and so on.
        codeOneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the whole box text, not the change. Deleting back to empty does
                // not move focus backward.
                if (codeOneET.getText().toString().length() == 1) {
                    codeTwoET.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        codeTwoET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeTwoET.getText().toString().length() == 1) {
                    codeThreeET.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        codeThreeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeThreeET.getText().toString().length() == 1) {
                    codeFourET.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        codeFourET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (codeFourET.getText().toString().length() == 1) {
                    // changePassword builds the code again from the four boxes before sending it.
                    // For example, "4"+"7"+"1"+"9" gives "4719".
                    verificationCode = codeOneET.getText().toString() + codeTwoET.getText().toString() + codeThreeET.getText().toString() + codeFourET.getText().toString();
                    // After the last digit, focus skips to the new password field.
                    passwordforgetET.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The checks run in order and stop at the first failure, which sets the error on its own
     * field. A request is sent only when the password has at least 8 characters and matches the
     * confirmation exactly, and the four code boxes are filled.
     */
    private void changePassword() {
        // The code now in the four boxes, each of which takes one digit.
        verificationCode = codeOneET.getText().toString() + codeTwoET.getText().toString() + codeThreeET.getText().toString() + codeFourET.getText().toString();
        if (passwordforgetET.getText().toString().equals("")) {
            passwordforgetET.setError("Password is *mandatory!");
        } else if (passwordforgetET.getText().toString().length() < 8) {
            // For example, "abc12345" has 8 characters and passes, while "abc1234" has 7 and stops
            // here.
            passwordforgetET.setError("Password < 8");
        } else if (confirmpasswordforgetET.getText().toString().equals("")) {
            confirmpasswordforgetET.setError("Confirm password is *mandatory!");
        } else if (!passwordforgetET.getText().toString().equals(confirmpasswordforgetET.getText().toString())) {
            confirmpasswordforgetET.setError("Password is not matched!");
        } else if (verificationCode.length() < 4) {
            codeFourET.setError("Code is *mandatory!");
        } else {
            // Connectivity is checked before dialog.show(), so the spinner never opens when no
            // request will be sent.
            if (Utilss.IsInternetAvailable(this)) {
                dialog.show();

                Map<String, String> params = new HashMap<>();
                params.put("process", "RESET_PASSWORD");
                // The email comes from the first panel's field, not from the copy shown in
                // emailforgetSecET.
                params.put("useremail", emailforgetET.getText().toString());
                params.put("verificationcode", verificationCode);
                params.put("newpassword", passwordforgetET.getText().toString());
                params.put("confirmpassword", confirmpasswordforgetET.getText().toString());
                // The "2" tag routes the response to the reset branch of onSuccess.
                new NetworkManager(this, this, "2", Constant.HomeUrl, params, "");

            } else {
                Utilss.showNoInternetDialog(this);
            }
        }

    }

    /**
     * This method only rejects an empty field. When the device is online it hands off to
     * requestCode, which assumes that check has already been made.
     */
    private void verifyEmail() {
        if (emailforgetET.getText().toString().equals("")) {
            emailforgetET.setError("Email is *mandatory!");
        } else {
            if (Utilss.IsInternetAvailable(this)) {
                requestCode();
            } else {
                Utilss.showNoInternetDialog(this);
            }

        }

    }

    private void requestCode() {

        // The dialog is shown before the request is built so it covers the wait. Either callback
        // closes it.
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("process", "FORGOT_PASSWORD");
        params.put("useremail", emailforgetET.getText().toString());
        params.put("platformtype", Constant.plattype);
        // The "1" tag routes the response to the code-request branch of onSuccess.
        new NetworkManager(this, this, "1", Constant.HomeUrl, params, "");

    }

    /**
     * The dialog is dismissed before parsing, so it closes even if reading the JSON throws. A
     * rescode of "1" counts as success. Any other value shows the server's message as an error
     * toast.
     */
    @Override
    public void onSuccess(JSONObject response, String type) {
        Log.e(ForgetCredActivity.class.getSimpleName(), response.toString());
        dialog.dismiss();
        if (type.equals("1")) {
            try {
                if (response.getString("rescode").equals("1")) {
                    Toasty.success(this, response.getString("message"), Toast.LENGTH_LONG).show();

                    // This switches panels the same way as the enter-code button, but only after
                    // the server accepts the request.
                    forgetLayoutOne.setVisibility(View.GONE);
                    forgetLayoutTwo.setVisibility(View.VISIBLE);
                    emailforgetSecET.setText(emailforgetET.getText().toString());

                    numberDisplayTV = findViewById(R.id.numberDisplayTV);
                    numberDisplayTV.setText("Enter the code we sent to  " + emailforgetET.getText().toString());
                    codeOneET.requestFocus();

                } else {
                    Utilss.showErrorToast(response.getString("message"));
                }

            } catch (JSONException e) {
                // A missing rescode or message key ends up here. It is only printed, and the
                // screen stays on its current panel.
                e.printStackTrace();
            }

        } else if (type.equals("2")) {
            try {
                if (response.getString("rescode").equals("1")) {
                    Toasty.success(this, response.getString("message"), Toast.LENGTH_LONG).show();
                    // After a successful reset the screen opens LoginActivity and finishes itself,
                    // so Back does not return to this form.
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();

                } else {
                    Utilss.showErrorToast(response.getString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onFailure(String response, String type) {
        // A failure shows the response text in an error dialog. It does not switch panels or clear
        // any field.
        Utilss.showErrorDialog(this, response);
        dialog.dismiss();
    }

    /**
     * find with the end anchor needs 10 to 16 ASCII digits running to the end of the input. For
     * example, "9876543210" (ten digits) passes and "987654321" (nine) fails.
     */
    private boolean isNumber(String number) {
        final Pattern numberPattern = Pattern.compile("^+[0-9]{10,16}$");
        Matcher matcher = numberPattern.matcher(number);

        return matcher.find();

    }

    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.find();
    }


}
