/*
 * Registers a new user from a full name and an email or phone number. validateFields requires the
 * name, then the contact field, and accepts the contact if it matches either the email pattern or
 * the number pattern; if the device is online, signUpUser posts ADD_USER with an empty token under
 * identifier "1". On rescode "1" onSuccess opens SignupVerifyActivity with the entered contact and
 * name as extras and finishes this screen; any other rescode shows the server message as a toast.
 */
package com.vallavik.hajifinder.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SignupActivity extends AppCompatActivity implements ResponseListner {
  EditText fullNameSignUpET,emailSignUpET;
  Button registerSignUpBtn;
  private ProgressDialog dialog ;
  Animation topAnim,bottomAnim,buttonAnim,sideAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // The top animation is applied to the logo below, and the bounce animation is replayed on
        // the register button at each click.
        topAnim = AnimationUtils.loadAnimation(this,R.anim.top_animation);
        bottomAnim = AnimationUtils.loadAnimation(this,R.anim.bottom_animation);
        buttonAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        sideAnim = AnimationUtils.loadAnimation(this,R.anim.side_animation);

        ImageView logo  = findViewById(R.id.logoImageView);
        logo.setAnimation(topAnim);

        dialog = new ProgressDialog(this, R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        fullNameSignUpET = findViewById(R.id.fullNameSignUpET);
        emailSignUpET = findViewById(R.id.emailSignUpET);
        registerSignUpBtn = findViewById(R.id.registerSignUpBtn);
        registerSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce plays before validation, so it runs on every click, including ones
                // that fail validation.
                registerSignUpBtn.startAnimation(buttonAnim);
                validateFields();
            }
        });

    }

    /**
     * Errors are shown on the field itself with setError, and only the first failing check is
     * reported.
     */
    private void validateFields() {
        if(fullNameSignUpET.getText().toString().equals("")){
            fullNameSignUpET.setError("FullName is *mandatory!");
        }else if (emailSignUpET.getText().toString().equals("")){
            emailSignUpET.setError("Email/Number is *mandatory!");
        }else if (!isValidEmailAddress(emailSignUpET.getText().toString())){
            if(!isNumber(emailSignUpET.getText().toString())){
                emailSignUpET.setError("example@gmail.com/03xx000xxxx");
            }else{
                if (Utilss.IsInternetAvailable(this)) {
                    signUpUser();
                }else{
                    Utilss.showNoInternetDialog(this);
                }
            }
        }
        else{
            if (Utilss.IsInternetAvailable(this)) {
                signUpUser();
            }else{
                Utilss.showNoInternetDialog(this);
            }
        }
    }


    private void signUpUser() {

        //for displaying dialog
        dialog.show();
        // No token is sent because the user has no session yet.
        Map<String, String> bodyparams = new HashMap<>();

        //putting parameters
        bodyparams.put("process", "ADD_USER");
        bodyparams.put("loginusername", fullNameSignUpET.getText().toString());
        bodyparams.put("useremail", emailSignUpET.getText().toString());
        bodyparams.put("platformtype", Constant.plattype);
        // Identifier "1" routes the reply to the switch in onSuccess.
        new NetworkManager(this, this,"1", Constant.HomeUrl,bodyparams,"");



    }

    @Override
    public void onSuccess(JSONObject response, String APIIndetifier) {
        Log.e("SignUpResponse",response.toString());
        dialog.dismiss();
        if (APIIndetifier.equals("1")){
            try {
                String rescode = response.getString("rescode");
                switch (rescode){
                    case "1":
                        Toasty.success(this,response.getString("message"),Toast.LENGTH_LONG).show();
                        // The extras carry the entered contact and name under these keys to the
                        // verification screen, and finish removes the form from the back stack.
                        Intent intent = new Intent(this, SignupVerifyActivity.class);
                        intent.putExtra("UseremailSignup", emailSignUpET.getText().toString());
                        intent.putExtra("UsernameSignup", fullNameSignUpET.getText().toString());
                        startActivity(intent);
                        finish();
                        break;



                    default:
                        // Any rescode other than "1" shows the server message and leaves the form
                        // filled for correction.
                        Utilss.showErrorToast(response.getString("message"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

    }

    @Override
    public void onFailure(String error, String APIIndetifier) {
        Utilss.showErrorDialog(this,error);

        dialog.dismiss();
    }

    /**
     * Compiles the pattern on each call; because it is anchored with ^ and $, find succeeds only
     * when the whole input matches.
     */
    private boolean isNumber(String mobilenumber) {
        Pattern pattern = Pattern.compile("^+[0-9]{10,16}$");
        Matcher matcher = pattern.matcher(mobilenumber);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    private boolean isValidEmailAddress(String email) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
        Matcher matcher = pattern.matcher(email);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

}
