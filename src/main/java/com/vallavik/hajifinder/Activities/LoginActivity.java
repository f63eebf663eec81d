/*
 * Signs the user in and stores the session that other screens read. onCreate first checks for a
 * launcher start with ISLOGIN "true" and forwards straight to MainActivity. Otherwise the form
 * checks that both fields are filled and a network is up before login posts the credentials. A
 * reply with rescode "1" writes the user id, token, name, email, type and login flag to
 * PrefsManager and opens MainActivity; any other code shows the backend's message.
 */
package com.vallavik.hajifinder.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.R;
import com.vallavik.hajifinder.Utils.Constant;
import com.vallavik.hajifinder.Utils.Utilss;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Started from the launcher, a stored login goes straight to MainActivity; opened
 * by another screen, or without a stored login, it shows its form, and USER_LOGIN is posted
 * and its reply stores the session preferences.
 */
public class LoginActivity extends AppCompatActivity implements ResponseListner {
    EditText emailLoginET, passwordLoginET;
    Button loginBtn;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both parts must hold: a screen that opens LoginActivity with a plain intent, as the
        // session-ended paths do, always gets the form, even if the flag still reads "true".
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && PrefsManager.read(PrefsManager.ISLOGIN, "").equals("true")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning before setContentView means no layout or dialog is built for a screen that
            // closes at once.
            return;
        }
        setContentView(R.layout.activity_login);

        dialog = new ProgressDialog(this, R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        emailLoginET = findViewById(R.id.emailLoginET);
        passwordLoginET = findViewById(R.id.passwordLoginET);
        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty email, then empty
                // password, then no network; setError marks the field with the message. Only
                // exactly empty text fails, so a field holding spaces passes.
                if (emailLoginET.getText().toString().equals("")) {
                    emailLoginET.setError("Email/Number is *mandatory!");
                } else if (passwordLoginET.getText().toString().equals("")) {
                    passwordLoginET.setError("Password is *mandatory!");
                } else if (Utilss.IsInternetAvailable(LoginActivity.this)) {
                    login();
                } else {
                    Utilss.showNoInternetDialog(LoginActivity.this);
                }
            }
        });

        TextView signupTV = findViewById(R.id.signupTV);
        signupTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
        TextView forgetTV = findViewById(R.id.forgetTV);
        forgetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetCredActivity.class));
            }
        });
    }

    private void login() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("process", "USER_LOGIN");
        params.put("useremail", emailLoginET.getText().toString());
        params.put("userpassword", passwordLoginET.getText().toString());
        params.put("platformtype", Constant.plattype);
        // No session exists yet, so the token argument is empty.
        new NetworkManager(this, this, "1", Constant.HomeUrl, params, "");
    }

    @Override
    public void onSuccess(JSONObject response, String APIIndetifier) {
        Log.e("LoginResponse", response.toString());
        dialog.dismiss();
        try {
            if (response.getString("rescode").equals("1")) {
                JSONObject data = response.getJSONObject("data");
                PrefsManager.write(PrefsManager.USERID, data.getString("userid"));
                PrefsManager.write(PrefsManager.USERTOKEN, data.getString("token"));
                PrefsManager.write(PrefsManager.USERNAME, data.getString("username"));
                PrefsManager.write(PrefsManager.USEREMAIL, data.getString("useremail"));
                PrefsManager.write(PrefsManager.USERTYPE, data.getString("usertype"));
                // The flag is written after the other values, so it reads "true" only once they
                // are stored; a missing key throws before it is reached.
                PrefsManager.write(PrefsManager.ISLOGIN, "true");
                Toasty.success(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
                // finish removes the login screen, so back from MainActivity does not return to
                // the form.
                finish();
            } else {
                // Shown as a toast through the application's context, while network failures below
                // get a dialog.
                Utilss.showErrorToast(response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String error, String APIIndetifier) {
        dialog.dismiss();
        Utilss.showErrorDialog(this, error);
    }
}
