/*
 * Shows the account settings screen, whose rows open profile editing, a change-password dialog, a
 * share sheet, and the about and terms screens. The stored token and user id are read once in
 * onCreate and sent with the change-password request to Constant.HomeUrl through NetworkManager,
 * which answers in this activity's onSuccess or onFailure with the tag it was given. The
 * change-password dialog is kept in the alertDialog field so that onSuccess can close it once the
 * server accepts the change. A successful change ends with the activity starting a fresh copy of
 * itself and finishing.
 */
package com.vallavik.hajifinder.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.R;
import com.vallavik.hajifinder.Utils.Constant;
import com.vallavik.hajifinder.Utils.Utilss;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetting extends AppCompatActivity implements ResponseListner {

    /**
     * Clickable rows of the settings layout, each bound to one action in onCreate.
     */
    LinearLayout accountLL,passwordLL,shareLL,aboutLL,termsLL;
    /**
     * Read from PrefsManager with an empty-string default, so a missing login leaves both empty
     * rather than null.
     */
    String token,userId;
    private ProgressDialog dialog;
    /**
     * Holds the most recently built change-password dialog so onSuccess can dismiss it; each tap
     * on the password row builds a new one and overwrites this field.
     */
    AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        // The toolbar arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        ImageView searchtoolbar = findViewById(R.id.searchtoolbar) ;

        // The shared toolbar layout carries a search icon that this screen hides.
        searchtoolbar.setVisibility(View.GONE);

        dialog = new ProgressDialog(this,R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        token = PrefsManager.read("UserToken","");
        userId = PrefsManager.read("UserId","");

        accountLL= findViewById(R.id.accountLL);
        passwordLL = findViewById(R.id.passwordLL);
        shareLL = findViewById(R.id.shareLL);
        aboutLL = findViewById(R.id.aboutLL);
        termsLL = findViewById(R.id.termsLL);

        accountLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSetting.this, EditProfileActivity.class);
                startActivity(intent);
            }
        });

        passwordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog view is inflated on each tap, so the fields start empty each time.
                View view1 = LayoutInflater.from(AccountSetting.this).inflate(R.layout.change_password, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountSetting.this);
                builder.setView(view1);
                alertDialog = builder.create();

                final EditText oldPasswordET = view1.findViewById(R.id.oldPasswordET);
                final EditText newPasswordET = view1.findViewById(R.id.newPasswordET);
                final EditText confirmPasswordET = view1.findViewById(R.id.confirmPasswordET);
                Button changeBtn = view1.findViewById(R.id.changeBtn);
                Button cancelBtn = view1.findViewById(R.id.cancelBtn);

                changeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order and stop at the first failure, putting the error on
                        // that field: an empty old password, then an empty new one, then a
                        // confirmation that differs, e.g. new "abc" with confirm "abd" marks only
                        // the confirm field.
                        if (oldPasswordET.getText().toString().equals("")){
                            oldPasswordET.setError("Old password is *mandatory!");
                        }else if (newPasswordET.getText().toString().equals("")){
                            newPasswordET.setError("Password is *mandatory!");
                        }else if (!newPasswordET.getText().toString().equals(confirmPasswordET.getText().toString())){
                            confirmPasswordET.setError("Password didn't match!");
                        }else {
                            // Both new and confirm values are sent although they are equal by this
                            // point; userid, plattype and whichapp go with every request this
                            // class makes.
                            Map<String, String> map = new HashMap<>();
                            map.put("process", "CHANGE_PASSWORD");
                            map.put("oldpassword", oldPasswordET.getText().toString());
                            map.put("newpassword", newPasswordET.getText().toString());
                            map.put("confirmpassword", confirmPasswordET.getText().toString());
                            map.put("userid", userId);
                            map.put("plattype", Constant.plattype);
                            map.put("whichapp", Constant.whichapp);
                            // Tag "1" lets onSuccess tell this reply apart. On success it
                            // closes this dialog and the activity restarts itself.
                            new NetworkManager(AccountSetting.this, AccountSetting.this, "1", Constant.HomeUrl, map, token);
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();


            }
        });

        // Hands a plain-text store link to any app that accepts ACTION_SEND text.
        shareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.vallavik.hajifinder");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        aboutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSetting.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        termsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSetting.this, TermsofServiceActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String requestType) {
        Log.e("AccountSettingResponse",jsonObject.toString());
        // The spinner is hidden for every reply before the tag is checked.
        dialog.hide();
        if (requestType.equals("1")){
            try {
                // rescode "1" means the change was accepted; any other code shows the server's
                // message in an error dialog and leaves the password dialog open.
                if (jsonObject.getString("rescode").equals("1")){
                    final String message = jsonObject.getString("message");

                    // A new spinner is shown so the screen stays blocked during the 500 ms wait
                    // before the restart.
                    dialog = new ProgressDialog(AccountSetting.this, R.style.MyTheme2);
                    dialog.setCancelable(false);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.show();
                    // After 500 ms the message is toasted, both dialogs are closed, and the
                    // activity relaunches itself and finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AccountSetting.this, message, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            dialog.dismiss();
                            Intent intent = new Intent(AccountSetting.this, AccountSetting.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }else {
                    Utilss.showErrorDialog(AccountSetting.this,jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // A reply missing rescode or message is only logged; no dialog is shown.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(String response, String requestType) {
        // Failures under any tag show the response text in an error dialog and close the spinner.
        Utilss.showErrorDialog(AccountSetting.this, response);
        dialog.dismiss();
    }
}
