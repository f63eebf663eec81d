/*
 * Runs a two-step signup check for the email passed in the starting intent. The user first types a
 * four-digit code into four boxes; when the server accepts it, layoutOne is hidden and layoutTwo
 * shows, where a password, its confirmation and a time zone are entered. Every request goes
 * through NetworkManager with this activity as listener and a tag: "1" for code verification, "2"
 * for setting the password, "3" for resending the code. onSuccess branches on that tag. A 30 s
 * countdown, started in onCreate and again after each accepted resend, keeps the resend link inert
 * until it ends.
 */
package com.vallavik.hajifinder.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupVerifyActivity extends AppCompatActivity implements ResponseListner {

    Animation topAnim, bottomAnim, sideAnim, buttonAnim;
    SearchableSpinner timeZone ;
    /**
     * Sent as usertimezone: the zone chosen in the timeZone spinner, or the text "null" when none
     * is chosen.
     */
    String selectedTimeZone = "null";
    /**
     * One non-cancelable spinner shared by all three requests: it is shown before each request and
     * dismissed first thing in both onSuccess and onFailure, so the user cannot start another
     * action while one is pending.
     */
    private ProgressDialog dialog;
    EditText codeOneET,codeTwoET,codeThreeET,codeFourET,emailEditText,verificationEditText,passwordEditText,confirmPasswordEditText,emailText;
    /**
     * The code most recently sent by verifyCode; the fourth box's watcher compares against it so
     * the same four digits are not sent twice.
     */
    String verificationCode ;
    TextView numberDisplayTV;
    String email ;
    String fullname ;
    LinearLayout layoutOne,layoutTwo;
    Button registerBtn,registerVBtn;
    TextView resendCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_verify);

        // Animations
        topAnim = AnimationUtils.loadAnimation(this, R.anim.top_animation);
        bottomAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_animation);
        buttonAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        sideAnim = AnimationUtils.loadAnimation(this, R.anim.side_animation);

        // Hooks
        ImageView backgroundImage = findViewById(R.id.logoImageView);

        // Set Animation
        backgroundImage.setAnimation(topAnim);

        dialog = new ProgressDialog(this, R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This email is sent as useremail in all three requests and is also shown in both layouts
        // and in the prompt text.
        email = getIntent().getExtras().getString("UseremailSignup");
        fullname = getIntent().getExtras().getString("UsernameSignup");
        layoutOne = findViewById(R.id.layoutOne);
        layoutTwo = findViewById(R.id.layoutTwo) ;
        emailEditText = findViewById(R.id.emailEditText);
        emailText = findViewById(R.id.emailText);
        emailEditText.setText(email);
        emailText.setText(email);
        verificationEditText = findViewById(R.id.verificationEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        timeZone = findViewById(R.id.timeZone) ;
        registerBtn = findViewById(R.id.registerBtn) ;
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerBtn.startAnimation(buttonAnim);
                verifyCode();
            }
        });

        registerVBtn = findViewById(R.id.registerVBtn) ;
        registerVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one sets an error, e.g. "abc"
                // gets "Password < 8" and the confirm field is not examined; the request is sent
                // only when every check passes and a connection is available.
                if(passwordEditText.getText().toString().equals("")){
                    passwordEditText.setError("Password is *mandatory!");
                }else
                    if(passwordEditText.getText().toString().length()<8){
                        passwordEditText.setError("Password < 8");
                }else if(confirmPasswordEditText.getText().toString().equals("")){
                        confirmPasswordEditText.setError("Confirm password Required!");

                }else if(!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
                    confirmPasswordEditText.setError("Password is not Matched!");

                }else    if (Utilss.IsInternetAvailable(SignupVerifyActivity.this)) {
                    dialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("process", "SET_PASSWORD");
                    params.put("useremail", email);
                    params.put("newpassword", passwordEditText.getText().toString());
                    params.put("confirmpassword", confirmPasswordEditText.getText().toString());
                    // String.valueOf turns a missing selection (null) into the text "null", which
                    // matches the field's default.
                    selectedTimeZone = String.valueOf(timeZone.getSelectedItem());
                    params.put("usertimezone", selectedTimeZone);
                    // Tagged "2"; on rescode "1" onSuccess opens LoginActivity and finishes this
                    // screen.
                    new NetworkManager(SignupVerifyActivity.this, SignupVerifyActivity.this, "2", Constant.HomeUrl, params, "");
                } else {
                    Utilss.showNoInternetDialog(SignupVerifyActivity.this);
                }
            }
        });
        resendCode = findViewById(R.id.resendCode) ;


        numberDisplayTV = findViewById(R.id.numberDisplayTV) ;
        numberDisplayTV.setText("Enter the code we sent to  "+ email);
        codeOneET = findViewById(R.id.codeOneET);
        codeTwoET = findViewById(R.id.codeTwoET);
        codeThreeET = findViewById(R.id.codeThreeET);
        codeFourET = findViewById(R.id.codeFourET);

        // Each of the first three boxes moves focus to the next box once it holds exactly one
        // character, so typing four digits walks through all four boxes; focus only ever moves
        // forward.
        codeOneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(codeOneET.getText().toString().length()==1)     //size as per your requirement
                {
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
                if(codeTwoET.getText().toString().length()==1)     //size as per your requirement
                {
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
                if(codeThreeET.getText().toString().length()==1)     //size as per your requirement
                {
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
                // Submits automatically once the four boxes hold a code that has not been sent
                // yet, so an empty box or the same digit typed again sends nothing.
                String code = codeOneET.getText().toString()+codeTwoET.getText().toString()
                +codeThreeET.getText().toString()+codeFourET.getText().toString();
                if(code.length()==4 && !code.equals(verificationCode))
                {
                    verifyCode();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts the first countdown right away, so resending is blocked for the first 30 s after
        // this screen opens.
        startTimer();
    }
    /**
     * TimeBuff is never assigned here, so it stays 0 and UpdateTime equals the remaining
     * milliseconds on each tick.
     */
    long MillisecondTime, TimeBuff, UpdateTime = 0L;

    int Seconds, Minutes, MilliSeconds;
    CountDownTimer newtimer;

    public void startTimer()
    {
        // A 30 s countdown ticking every second. At most 30 s remain, so Minutes is always 0 and
        // the leading "0" gives "00:ss".
        // No resend while the countdown runs.
        resendCode.setOnClickListener(null);
        newtimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                MillisecondTime = millisUntilFinished;
                UpdateTime = TimeBuff + MillisecondTime;
                // Example: 12400 ms left gives Seconds 12 and Minutes 0, so the link reads
                // "00:12".
                Seconds = (int) (UpdateTime / 1000);
                Minutes = Seconds / 60;
                Seconds = Seconds % 60;
                MilliSeconds = (int) (UpdateTime % 1000);
                resendCode.setText("0"+Minutes+ ":" + String.format("%02d", Seconds));

            }
            public void onFinish() {
                resendCode.setText("Resend Code");
                // The listener is attached only once a countdown ends, so the code cannot be
                // resent earlier.
                resendCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendVerficationCode();
                    }
                });
            }
        };
        newtimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not update resendCode after the activity is
        // gone.
        newtimer.cancel();
    }
    /**
     * Tagged "3"; on rescode "1" onSuccess calls startTimer, which removes the click listener and
     * blocks resending for another 30 s.
     */
    private void resendVerficationCode(){
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("process", "RESEND_VERIFICATION_CODE");
        params.put("useremail", email);
        params.put("platformtype", Constant.plattype);
        new NetworkManager(SignupVerifyActivity.this, SignupVerifyActivity.this, "3", Constant.HomeUrl, params, "");

    }
    private void verifyCode(){
        // The code now in the four boxes.
        verificationCode = codeOneET.getText().toString()+codeTwoET.getText().toString()
                +codeThreeET.getText().toString()+codeFourET.getText().toString();
        // Sends whatever the four boxes hold; when called from the button, this may be fewer than
        // four characters.
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("process", "NEW_ACCOUNT_VERIFICATION");
        params.put("useremail", email);
        params.put("verificationcode", verificationCode);
        // Tagged "1"; on rescode "1" onSuccess swaps to the password layout.
        new NetworkManager(SignupVerifyActivity.this, SignupVerifyActivity.this, "1", Constant.HomeUrl, params, "");

    }
    @Override
    public void onSuccess(JSONObject object, String requestCode) {
        Log.e("SignupVerifyActivity",object.toString());
        dialog.dismiss();
        // Every branch treats rescode "1" as success and otherwise shows the server's message as
        // an error toast; a response missing either key only prints a stack trace, and the dialog
        // has already been dismissed.
        if(requestCode.equals("1")){
            try {
                if (object.getString("rescode").equals("1")) {
                    Toasty.success(this, object.getString("message"), Toast.LENGTH_LONG).show();
                    // Hiding the code layout and showing layoutTwo moves the user to the password
                    // step; this activity stays open until the password request succeeds.
                    layoutOne.setVisibility(View.GONE);
                    layoutTwo.setVisibility(View.VISIBLE);

                } else {
                    Utilss.showErrorToast(object.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(requestCode.equals("2")){
            try {
                if (object.getString("rescode").equals("1")) {
                    Toasty.success(this,  object.getString("message"), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(SignupVerifyActivity.this,LoginActivity.class));
                    SignupVerifyActivity.this.finish();

                } else {
                    Utilss.showErrorToast(object.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A plain if rather than else-if, but the tags are distinct strings, so at most one branch
        // runs per response.
        if(requestCode.equals("3")){
            try {
                if (object.getString("rescode").equals("1")) {
                    Toasty.success(this,  object.getString("message"), Toast.LENGTH_LONG).show();
                    startTimer();

                } else {
                    Utilss.showErrorToast(object.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for every tag: the dialog is dismissed and the error text is shown, and the screen
     * stays as it was so the user can try again.
     */
    @Override
    public void onFailure(String error, String errorCode) {
        dialog.dismiss();
        Utilss.showErrorDialog(this,error);
    }
}
