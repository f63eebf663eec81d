/*
 * Shows the signed-in user's notifications in a pull-to-refresh list that can be filtered from a
 * search box. onCreate reads the stored user id and token, sends a session check under identifier
 * "-1" and, when online, a list request under identifier "1". Both go through NetworkManager,
 * which calls back onSuccess or onFailure with that identifier, so one callback tells the replies
 * apart. A session reply with rescode "2" clears preferences, stops the location service and opens
 * the login screen. A list reply with rescode "1" rebuilds the adapter and shows the list, any
 * other list reply shows the server message and the empty layout, and swipe-to-refresh repeats the
 * list request.
 */
package com.vallavik.hajifinder.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.vallavik.hajifinder.Adapter.NotificationRecViewAdapter;
import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Model.NotificationModel;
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

public class NotificationActivity extends AppCompatActivity implements ResponseListner, SwipeRefreshLayout.OnRefreshListener {

    LinearLayout recyclerLayout, emptyLayout, searchLayout;
    String token, userid;
    String[] notification_ids;
    SearchView sv;
    /**
     * Search bar toggle state: 0 means the search layout is hidden, 1 means it is shown; only the
     * toolbar search icon's click listener changes it.
     */
    int searchShown = 0 ;
    public SwipeRefreshLayout swipe_Refresh;
    ShimmerFrameLayout shimmer_view_container;
    private ProgressDialog dialog;


    private LinearLayoutManager llm;
    private RecyclerView notificationlist;
    private NotificationRecViewAdapter mAdapter;
    ArrayList<NotificationModel> notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // The spinner cannot be closed with back; it closes only through the dismiss calls in
        // onSuccess, onFailure and onDestroy.
        dialog = new ProgressDialog(this,R.style.MyThemeTrans);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        ImageView back = findViewById(R.id.arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Notifications");

        // Both values must be read before checkSession and getNotificationList, because each
        // request puts them into its parameters; an empty string is used when nothing is stored.
        token= PrefsManager.read("UserToken","");
        userid= PrefsManager.read("UserId","");
        // The session check is sent whether or not the device is online; its reply is handled in
        // onSuccess under identifier "-1".
        checkSession();
        swipe_Refresh = findViewById(R.id.swipe_Refresh);
        swipe_Refresh.setColorSchemeResources(R.color.colorPrimaryDark);
        swipe_Refresh.setOnRefreshListener(this);
        recyclerLayout= findViewById(R.id.recyclerLayout);
        emptyLayout  = findViewById(R.id.emptyLayout);
        searchLayout = findViewById(R.id.searchLayout);
        shimmer_view_container = findViewById(R.id.shimmer_view_container);
        notificationlist= findViewById(R.id.notificationlist);
        llm = new LinearLayoutManager(this);
        notificationlist.setItemAnimator(new DefaultItemAnimator());
        notificationlist.setLayoutManager(llm);

        // Only the list request is gated on connectivity; offline, the no-internet dialog is shown
        // and the list stays in its initial layout state.
        if (Utilss.IsInternetAvailable(this)){
            getNotificationList();
        }else{
            Utilss.showNoInternetDialog(NotificationActivity.this);
        }

        sv =findViewById(R.id.mSearch);
        // Keeps the search field expanded and clears its focus so it is not focused when the
        // screen opens.
        sv.setIconifiedByDefault(false);
        sv.setFocusable(false);
        sv.setIconified(false);
        sv.clearFocus();
        sv.requestFocusFromTouch();
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering is delegated to the adapter's Filter; mAdapter is assigned only after
                // a successful list reply.
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here stops its window from outliving the activity.
        dialog.dismiss();
    }


    /**
     * Shows the spinner, then posts NOTIFICATION_PROC_LIST with user id, platform and app
     * constants; identifier "1" routes the reply to the list branch of onSuccess.
     */
    private void getNotificationList() {
        ////for displaying dialog
        dialog.show();
        Map<String, String> postparam = new HashMap<>();
        postparam.put("process", "NOTIFICATION_PROC_LIST");
        postparam.put("userid", userid);
        postparam.put("plattype", Constant.plattype);
        postparam.put("whichapp",   Constant.whichapp);

        new NetworkManager(this,NotificationActivity.this  ,"1",Constant.HomeUrl,postparam,token);
    }
    private void checkSession() {
        Map<String, String> postparam = new HashMap<>();
        postparam.put("process", "CHECK_SESSION_STATUS");
        postparam.put("userid", userid);
        postparam.put("plattype", Constant.plattype);
        postparam.put("whichapp",   Constant.whichapp);
        // Identifier "-1" routes this reply to the session branch of onSuccess.
        new NetworkManager(this, NotificationActivity.this ,"-1", Constant.HomeUrl,postparam,token);

    }



    @Override
    public void onSuccess(JSONObject response, String APIIndetifier) {
        Log.e("NotificationListResp",response.toString());
        dialog.dismiss();
        shimmer_view_container.stopShimmerAnimation();
        try {
            // Only rescode "2" acts here; any other session rescode leaves the screen unchanged.
            if (APIIndetifier.equals("-1")){
                try {
                    String rescode = response.getString("rescode");
                    if (rescode.equals("2")){
                        Toasty.error(this,response.getString("message"),Toast.LENGTH_LONG).show();
                        PrefsManager.write("islogin","false");
                        PrefsManager.clear();
                        // The location service is stopped before leaving, so it does not keep
                        // running after the session has ended and preferences have been cleared.
                        stopService(new Intent(NotificationActivity.this, LocationService.class));
                        finish();
                        startActivity(new Intent(NotificationActivity.this, LoginActivity.class));
                        finish();
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (APIIndetifier.equals("1") && response.getString("rescode").equals("1")){


                dialog.dismiss();

                // A fresh list on every reply, so a refresh replaces the rows instead of appending
                // to them.
                notifications = new ArrayList<NotificationModel>();
                JSONArray jsonArray = response.getJSONArray("data");
                for(int i=0; i < jsonArray.length(); i++){
                    NotificationModel notificationModel = new NotificationModel();
                    JSONObject Obj = jsonArray.getJSONObject(i);
                    // Each field is read with getString, so one missing key throws and abandons
                    // the whole reply before the adapter is replaced, leaving the previous rows on
                    // screen.
                    notificationModel.notification_id =Obj.getString("notification_id");
                    notificationModel.notification_title =Obj.getString("notification_title");
                    notificationModel.notification_text =Obj.getString("notification_text");
                    notificationModel.notification_status =Obj.getString("notification_status");
                    notificationModel.notification_type =Obj.getString("notification_type");
                    notificationModel.notification_udt =Obj.getString("notification_udt");
                    notificationModel.sub_image =Obj.getString("sub_image");
                    notifications.add(notificationModel);

                    // The placeholder text is hidden and the search icon shown only inside the
                    // loop, so an empty data array leaves both as they were.
                    TextView other = findViewById(R.id.textOther);
                    other.setVisibility(View.GONE);

                    ImageView search = findViewById(R.id.searchLayoutToolbar);
                    search.setVisibility(View.VISIBLE);
                    search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First tap shows the search layout (0 to 1), the next tap hides it
                            // again (1 to 0).
                            if(searchShown == 0){
                                searchLayout.setVisibility(View.VISIBLE);
                                searchShown = 1 ;
                            }else {
                                searchLayout.setVisibility(View.GONE);
                                searchShown = 0 ;
                            }
                        }
                    });
                }

                dialog.dismiss();
                // Example: a data array of 3 objects gives an adapter with 3 rows, the list layout
                // shown and the empty layout hidden.
                mAdapter = new NotificationRecViewAdapter(this, notifications);
                notificationlist.setAdapter(mAdapter);
                emptyLayout.setVisibility(View.GONE);
                recyclerLayout.setVisibility(View.VISIBLE);
                shimmer_view_container.setVisibility(View.GONE);
                shimmer_view_container.stopShimmerAnimation();
                swipe_Refresh.setRefreshing(false);

            } else if (!APIIndetifier.equals("11")){
                dialog.dismiss();
                Utilss.showErrorToast(response.getString("message"));
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerLayout.setVisibility(View.GONE);
                shimmer_view_container.setVisibility(View.GONE);
                swipe_Refresh.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }



    }

    @Override
    public void onFailure(String error, String APIIndetifier) {
        Utilss.showErrorDialog(this,error);
        dialog.dismiss();
        shimmer_view_container.stopShimmerAnimation();
        swipe_Refresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (Utilss.IsInternetAvailable(this)){
            getNotificationList();
        }else{
            Utilss.showNoInternetDialog(NotificationActivity.this);
            swipe_Refresh.setRefreshing(false);
        }
    }
}
