/*
 * Lets a signed-in user change their password. The button handler checks that the current and new
 * fields are filled and that the new and confirm fields match, then, if online, changePassword
 * posts CHANGE_PASSWORD with all three values, the user id and the stored token under identifier
 * "1". On rescode "1" onSuccess shows the server message, opens LoginActivity and finishes this
 * screen; any other rescode shows the message in an error dialog.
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
import android.widget.ImageView;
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
import org.json.JSONObject;

public class PasswordChangeActivity extends AppCompatActivity implements ResponseListner {
    /**
     * Read from preferences in onCreate; userId and userToken go into every change request.
     */
    String userId,userToken,userType;
    EditText currentPasswordET, newPasswordET, confirmPasswordET;
    Button submitPasswordBtn;
    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        ImageView back = findViewById(R.id.arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Change Password");
        // Not cancelable, so the spinner stays until onSuccess or onFailure dismisses it.
        dialog = new ProgressDialog(this,R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        userId = PrefsManager.read("UserId","");
        userToken = PrefsManager.read("UserToken","");
        userType = PrefsManager.read("UserType","");

        currentPasswordET = findViewById(R.id.currentPasswordET);
        newPasswordET = findViewById(R.id.newPasswordET);
        confirmPasswordET = findViewById(R.id.confirmPasswordET);
        submitPasswordBtn = findViewById(R.id.submitPasswordBtn);

        submitPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its toast and sends nothing.
                // Example: current "a", new "b", confirm "c" fails the match check; an empty
                // confirm field also fails that check unless the new field is empty, which is
                // caught earlier.
                if (currentPasswordET.getText().toString().equals("")){
                    Toasty.error(PasswordChangeActivity.this,"Current password is *mandatory",Toast.LENGTH_SHORT).show();
                }else if (newPasswordET.getText().toString().equals("")){
                    Toasty.error(PasswordChangeActivity.this,"New Password is *mandatory",Toast.LENGTH_SHORT).show();
                }else if(!newPasswordET.getText().toString().equals(confirmPasswordET.getText().toString())){
                    Toasty.error(PasswordChangeActivity.this,"Password doesn't match",Toast.LENGTH_SHORT).show();
                }else{
                    if (Utilss.IsInternetAvailable(PasswordChangeActivity.this)){
                        changePassword();
                    }else{
                        Utilss.showNoInternetDialog(PasswordChangeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Sends the confirm value as well, even though it has already been checked against the new
     * password.
     */
    private void changePassword() {

        dialog.show();
        Map<String, String> postparam = new HashMap<>();
        postparam.put("process", "CHANGE_PASSWORD");
        postparam.put("oldpassword", currentPasswordET.getText().toString());
        postparam.put("newpassword", newPasswordET.getText().toString());
        postparam.put("confirmpassword", confirmPasswordET.getText().toString());
        postparam.put("userid", userId);
        postparam.put("plattype", Constant.plattype);
        postparam.put("whichapp", Constant.whichapp);
        // Identifier "1" is the only one onSuccess handles; replies under any other identifier are
        // ignored after the spinner closes.
        new NetworkManager(this, this ,"1", Constant.HomeUrl,postparam,userToken);

    }

    @Override
    public void onSuccess(JSONObject response, String APIIndetifier) {
        Log.e("PasswordChangeRes",response.toString());
        dialog.dismiss();
        if (APIIndetifier.equals("1")){
            try {
                String rescode = response.getString("rescode");
                switch (rescode){
                    case "1":
                        Toasty.success(this,response.getString("message"),Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // After a successful change the user goes to the login screen, and finish
                        // removes this screen from the back stack.
                        Intent intent = new Intent(this,LoginActivity.class);
                        startActivity(intent);
                        finish();

                        break;

                    default:
                        Utilss.showErrorDialog(this,response.getString("message"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public void onFailure(String error, String APIIndetifier) {
        dialog.dismiss();
        Utilss.showErrorDialog(this,error);
    }
}
