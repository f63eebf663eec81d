/*
 * Fetches the signed-in user's contacts from the backend and shows their names in a plain list.
 * onCreate reads the token and user id from the preferences. When a network is up, getContactList
 * shows a blocking spinner and hands the request to NetworkManager with this activity as listener.
 * The reply arrives in onSuccess or onFailure, and both dismiss the spinner first. The models and
 * the adapter's names are filled in the same loop, so row i of the list is contacts.get(i).
 */
package com.vallavik.hajifinder.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Model.ContactModel;
import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.R;
import com.vallavik.hajifinder.Utils.Constant;
import com.vallavik.hajifinder.Utils.Utilss;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's contacts (CONTACT_PROC_LIST) by name. A tap opens LocationUserActivity with
 * the contact under "OBJ"; the add icon opens ContactAddActivity. An ended session (rescode "2")
 * logs out.
 */
public class ContactListActivity extends AppCompatActivity implements ResponseListner {
    /**
     * Read once in onCreate, so a session that changes later is not seen until the screen is
     * created again.
     */
    String token, userid;
    ListView contactList;
    /**
     * Replaced as a whole on each successful reply rather than appended to, so repeated replies
     * never duplicate rows.
     */
    ArrayList<ContactModel> contacts = new ArrayList<>();
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        ImageView back = findViewById(R.id.arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Contacts");
        ImageView addContact = findViewById(R.id.addContact);
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactListActivity.this, ContactAddActivity.class));
            }
        });

        dialog = new ProgressDialog(this, R.style.MyTheme2);
        // Not cancelable, so the user cannot dismiss the spinner while a request is out; only the
        // callbacks close it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        token = PrefsManager.read("UserToken", "");
        userid = PrefsManager.read("UserId", "");

        contactList = findViewById(R.id.contactList);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactListActivity.this, LocationUserActivity.class);
                // The list shows only names, so every other field reaches the next screen through
                // this whole model passed as the extra.
                intent.putExtra("OBJ", contacts.get(position));
                startActivity(intent);
            }
        });

        // Without a network nothing is requested and the list stays empty; the dialog only tells
        // the user, and the request is not retried.
        if (Utilss.IsInternetAvailable(this)) {
            getContactList();
        } else {
            Utilss.showNoInternetDialog(this);
        }
    }

    private void getContactList() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        // The backend picks the operation from "process"; the list is scoped by userid, and the
        // token goes separately as NetworkManager's last argument.
        params.put("process", "CONTACT_PROC_LIST");
        params.put("userid", userid);
        params.put("plattype", Constant.plattype);
        params.put("whichapp", Constant.whichapp);
        // "1" is the request identifier; this screen sends only one kind of request, so the
        // callbacks never check it.
        new NetworkManager(this, this, "1", Constant.HomeUrl, params, token);
    }

    @Override
    public void onSuccess(JSONObject response, String APIIndetifier) {
        Log.e("ContactListResponse", response.toString());
        dialog.dismiss();
        try {
            // rescode "1" is success, "2" an ended session, and anything else an error whose
            // message is shown.
            if (response.getString("rescode").equals("1")) {
                contacts = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                JSONArray jsonArray = response.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ContactModel contact = new ContactModel();
                    // getString throws JSONException when a key is absent, so a contact lacking
                    // any of these keys sends control to the catch, which only prints the trace;
                    // the spinner is already gone by then.
                    contact.contact_id = obj.getString("contact_id");
                    contact.contact_name = obj.getString("contact_name");
                    contact.contact_party = obj.getString("contact_party");
                    contact.contact_prov_id = obj.getString("contact_prov_id");
                    contact.contact_sdt = obj.getString("contact_sdt");
                    contact.contact_edt = obj.getString("contact_edt");
                    contact.contact_udt = obj.getString("contact_udt");
                    contact.contact_status = obj.getString("contact_status");
                    contact.contact_sub_id = obj.getString("contact_sub_id");
                    contact.sub_image = obj.getString("sub_image");
                    contact.sub_provider_ident = obj.getString("sub_provider_ident");
                    contact.sub_id = obj.getString("sub_id");
                    contact.isGroup = obj.getString("isGroup");
                    contacts.add(contact);
                    names.add(contact.contact_name);
                }
                // simple_list_item_1 shows each name as one line of text; a reply with an empty
                // data array gives an empty list.
                contactList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            } else if (response.getString("rescode").equals("2")) {
                // The session ended: as on the other screens, the stored login is cleared,
                // LocationService is stopped and LoginActivity opens.
                Toasty.error(this, response.getString("message"), Toast.LENGTH_LONG).show();
                PrefsManager.write("islogin", "false");
                PrefsManager.clear();
                stopService(new Intent(this, LocationService.class));
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                Utilss.showErrorDialog(this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String error, String APIIndetifier) {
        dialog.dismiss();
        // The error text from NetworkManager is shown as it is, in a dialog with an OK button.
        Utilss.showErrorDialog(this, error);
    }
}
