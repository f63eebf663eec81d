/*
 * Lets a logged-in user invite a contact by name and email address after confirming the address in
 * a dialog. onCreate reads the stored token and user id and at once sends a session check tagged
 * "-1"; the invite itself is sent tagged "1" from the confirmation dialog. Both requests go
 * through NetworkManager, which answers in onSuccess or onFailure, and onSuccess branches on the
 * tag. A session reply with rescode "2" logs the user out, stops the location service and opens
 * the login screen, while a successful invite returns to the contact list after one second.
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
import android.widget.TextView;
import android.widget.Toast;

import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.Pref.PrefsManager;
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

public class ContactAddActivity extends AppCompatActivity implements ResponseListner {

    /**
     * Loaded from PrefsManager with empty-string defaults and sent with every request.
     */
    String token,userid;
    EditText addContactUserName,addContactEmail;
    Button addContactBtn;
    /**
     * Non-cancellable spinner shown while an invite request is in flight and dismissed by either
     * callback.
     */
    private ProgressDialog dialog;
    LinearLayout searchLayout,AllToolbar;
    ImageView searchtoolbar,logouttoolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);

        dialog = new ProgressDialog(this,R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow both calls onBackPressed and finishes this activity.
                onBackPressed();
                finish();
            }
        });


        token = PrefsManager.read("UserToken","");
        userid = PrefsManager.read("UserId","");

        // Runs before the views are looked up; its reply arrives in onSuccess under tag "-1" and
        // only acts when the session has ended.
        checkSession();

        searchLayout = findViewById(R.id.searchLayout) ;
        AllToolbar = toolbar.findViewById(R.id.alltoolbar) ;

        // Makes the toolbar's own layout visible and hides its search icon for this screen.
        AllToolbar.setVisibility(View.VISIBLE);
        searchtoolbar = findViewById(R.id.searchtoolbar);

        searchtoolbar.setVisibility(View.GONE);

        addContactUserName = findViewById(R.id.addContactUserName);
        addContactEmail = findViewById(R.id.addContactEmail);
        addContactBtn = findViewById(R.id.addContactBtn);

        addContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first problem: empty name, empty email field, then a
                // value failing isValidEmailAddress; only when all pass is the confirmation dialog
                // shown.
                if (addContactUserName.getText().toString().equals("")){
                    addContactUserName.setError("Name is *mandatory!");
                }else if (addContactEmail.getText().toString().equals("")){
                    addContactEmail.setError("Email/Number is *mandatory!");
                }
                else if (!isValidEmailAddress(addContactEmail.getText().toString())) {
                    addContactEmail.setError("example@gmail.com");
                }

                else {
                    showDialog();
                }
            }
        });

    }

    /**
     * Builds a confirmation dialog echoing the entered address; Yes sends the invite, No just
     * closes the dialog.
     */
    private void showDialog() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.contact_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view1);
        final AlertDialog alertDialog = builder.create();

        TextView contact_Add_Email = view1.findViewById(R.id.contact_Add_Email);
        Button yesBtn = view1.findViewById(R.id.yesBtn);
        Button noBtn = view1.findViewById(R.id.noBtn);

        contact_Add_Email.setText(addContactEmail.getText().toString());

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without connectivity the dialog stays open and a warning toast is shown, so the
                // user can tap Yes again.
                if (Utilss.IsInternetAvailable(ContactAddActivity.this)) {
                    alertDialog.dismiss();
                    // The confirmation closes before the spinner appears, so only the spinner
                    // blocks the screen during the request.
                    dialog.show();
                    Map<String, String> map = new HashMap<>();
                    map.put("process", "CONTACT_PROC_INVITE");
                    map.put("sub_id", userid);
                    // contact_sub_id is sent as "0", with the typed name and address as
                    // contact_name and contact_data.
                    map.put("contact_sub_id", "0");
                    map.put("contact_name", addContactUserName.getText().toString());
                    map.put("contact_data", addContactEmail.getText().toString());
                    map.put("userid", userid);
                    map.put("plattype", Constant.plattype);
                    map.put("whichapp", Constant.whichapp);

                    new NetworkManager(ContactAddActivity.this, ContactAddActivity.this, "1", Constant.HomeUrl, map, token);
                }else {
                    Toasty.warning(ContactAddActivity.this, Constant.no_Internet,Toast.LENGTH_SHORT).show();
                }
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void checkSession(){
        Map<String,String> map = new HashMap<>();
        map.put("process", "CHECK_SESSION_STATUS");
        map.put("userid",userid);
        map.put("plattype",Constant.plattype);
        map.put("whichapp",Constant.whichapp);
        // Tag "-1" keeps this reply apart from invite replies in onSuccess; no spinner is shown
        // for it.
        new NetworkManager(this, this, "-1", Constant.HomeUrl, map, token);
    }

    @Override
    public void onSuccess(JSONObject jsonObject, String requestType) {
        Log.e("ContactAddResponse",jsonObject.toString());
       // Dismissed for every reply, including the session check that never showed it.
       dialog.dismiss();

        try {
            if (requestType.equals("-1")){
                try {
                    // rescode "2" means the session is no longer valid: the message is shown,
                    // islogin is set to "false", PrefsManager.clear is called, LocationService is
                    // stopped and LoginActivity is opened. Any other code leaves the screen as it
                    // is.
                    if (jsonObject.getString("rescode").equals("2")){
                        Toasty.error(this, jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                        PrefsManager.write("islogin","false");
                        PrefsManager.clear();
                        stopService(new Intent(ContactAddActivity.this, LocationService.class));
                        finish();
                        startActivity(new Intent(ContactAddActivity.this,LoginActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (requestType.equals("1")){
                try {
                    // Only rescode "1" acts: the server message is toasted and after 1000 ms the
                    // contact list opens and this screen finishes; other codes change nothing on
                    // screen.
                    if (jsonObject.getString("rescode").equals("1")){
                        Toasty.success(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ContactAddActivity.this, ContactListActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {

                // Replies under any other tag log out on rescode "2" like the session check, and
                // otherwise open the contact list after one second.
                if (jsonObject.getString("rescode").equals("2")) {
                    PrefsManager.write("islogin", "false");
                    PrefsManager.clear();
                    stopService(new Intent(this, LocationService.class));
                    finish();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }

                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ContactAddActivity.this, ContactListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                }

            }
        } catch (JSONException e) {
            // Reached only from the last branch when rescode is missing; the two inner branches
            // catch their own JSONException.
            e.printStackTrace();
        }


    }

    @Override
    public void onFailure(String response, String requestType) {
        Utilss.showErrorDialog(ContactAddActivity.this, response);
        dialog.dismiss();
    }

    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.find();
    }
}
