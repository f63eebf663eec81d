/*
 * Shows a contact's last reported position on a Google map next to the user's own saved position,
 * and can draw a driving or walking route and a straight-line distance between them. onCreate
 * reads the contact from the launching intent and the own coordinates and credentials from
 * PrefsManager, then sends a session check. onMapReady sets up the map and requests the contact's
 * location. When "locationCheck" is "true" it also places the own marker and wires the route
 * buttons. Both network replies come back through onSuccess, told apart by the flag "-1" or "1",
 * and the fields markero and second* that the location reply fills are what the route buttons
 * later read.
 */
package com.vallavik.hajifinder.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vallavik.hajifinder.GoogleDirection.FetchURL;
import com.vallavik.hajifinder.GoogleDirection.TaskLoadedCallback;
import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Model.ContactModel;
import com.vallavik.hajifinder.Model.LocationModel;
import com.vallavik.hajifinder.Network.NetworkManager;
import com.vallavik.hajifinder.Network.ResponseListner;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.R;
import com.vallavik.hajifinder.Utils.Constant;
import com.vallavik.hajifinder.Utils.Utilss;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map callback, the route callback for FetchURL and the listener for NetworkManager
 * replies, so all three results land in this one instance and work on its shared fields.
 */
public class LocationUserActivity extends AppCompatActivity implements OnMapReadyCallback, TaskLoadedCallback, ResponseListner {
    /**
     * "#.#" keeps at most one decimal and drops a trailing zero, e.g. 5.0 is formatted as "5".
     * US symbols (a dot and ASCII digits) in every locale, as Double.parseDouble reads them back.
     */
    private static DecimalFormat df2 = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * token and userid are read from PrefsManager in onCreate and sent with both requests; subid,
     * name and imageUrl come from the ContactModel passed as "OBJ".
     */
    String token, userid, subid,name,imageUrl;
    ContactModel obj;
    Polyline currentPolyline;
    GoogleMap mGoogleMap;
    ArrayList<LocationModel> userLocationList;
    /**
     * Options of the contact's marker, null until the location reply has an entry; both route
     * buttons return early while it is null.
     */
    MarkerOptions markero;
    /**
     * The contact's marker as added to the map, kept so the Picasso callback in createCustomMarker
     * can swap in the loaded picture.
     */
    Marker contactMarker;
    /**
     * Own position, as text from the "lat"/"lng" preferences and as numbers; the numbers stay 0.0
     * when no own location is saved.
     */
    String lngOrg = "0.0";
    double maplng = 0.0;
    String latOrg ;
    double maplat ;
    /**
     * Contact's position, taken from the last entry of the location reply and used by getDistance.
     */
    String secondlngOrg = "0.0";
    double secondmaplng = 0.0;
    String secondlatOrg;
    double secondmaplat;
    LinearLayout AllToolbar;
    String date, check;
    LinearLayout modeLayout, walkingDirection, drivingDirection,searchLayout;
    Boolean isFABOpen = false;
    private ProgressDialog dialog;
    FloatingActionButton walkingBtn, directionBtn;
    ImageView searchtoolbar;
    TextView distanceTextView;
    /**
     * Last measured distance in kilometres, rounded to one decimal by getDistance.
     */
    double distance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_user);
        //initializing the toolbar items

        ImageView back = findViewById(R.id.arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("User Location");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs once the map is loaded, so everything that draws on the map is started
        // from there rather than here.
        mapFragment.getMapAsync(this);
        // Not cancelable, so the spinner stays until a network reply or a failure dismisses it.
        dialog = new ProgressDialog(this, R.style.MyTheme2);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        modeLayout =  findViewById(R.id.modeLayout);
        walkingDirection =  findViewById(R.id.walkingDirection);
        drivingDirection =  findViewById(R.id.drivingDirection);

        // The contact must arrive as a Serializable ContactModel under "OBJ"; its sub id is what
        // getUserLocation later asks the server about.
        Intent intent = this.getIntent();
        if (intent != null) {
            obj = (ContactModel) intent.getSerializableExtra("OBJ");
            subid = obj.contact_sub_id;
            name = obj.contact_name;
            imageUrl= obj.sub_image;
        }
        // An empty "lat" means no own location has been saved; the numeric fields then stay at
        // 0.0.
        latOrg = PrefsManager.read("lat", "");
        lngOrg = PrefsManager.read("lng", "");
        if (latOrg.equals("")) {
            Toasty.warning(LocationUserActivity.this, "Your Location not found", Toast.LENGTH_SHORT).show();
        } else{
            maplat = Double.parseDouble(latOrg);
            maplng = Double.parseDouble(lngOrg);
        }
        directionBtn = findViewById(R.id.directionBtn);
        walkingBtn = findViewById(R.id.walkingBtn);

        // checkSession sends token and userid, so both are read before it is called.
        token = PrefsManager.read("UserToken", "");
        userid = PrefsManager.read("UserId", "");
        checkSession();

        searchLayout = findViewById(R.id.searchLayout);
        distanceTextView = findViewById(R.id.distanceTextView);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        MapsInitializer.initialize(getApplicationContext());
        mGoogleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // Asked for once the map is here, as its reply draws on the map.
        getUserLocation();

        // Add a marker at the own saved location
        if (PrefsManager.read("locationCheck", "").equals("true")) {
            // This branch parses latOrg and lngOrg as numbers, so it relies on "lat"/"lng" being
            // stored whenever "locationCheck" is "true".
            maplat = Double.parseDouble(latOrg);
            maplng = Double.parseDouble(lngOrg);
            final MarkerOptions marker = new MarkerOptions().
                    position(new LatLng(maplat, maplng)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("Your Loc").snippet(PrefsManager.read("Username", ""));
            LatLng loc = new LatLng(maplat, maplng);
            // Clearing comes before the own marker is added, so anything already on the map is
            // removed at this point.
            mGoogleMap.clear();
            googleMap.addMarker(marker);
            // Zoom 12 centres on the own position; the location reply also moves the camera, to
            // the contact.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(loc, 12f);
            mGoogleMap.animateCamera(center);
            directionBtn.setVisibility(View.VISIBLE);
            walkingBtn.setVisibility(View.VISIBLE);
            directionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No route until the contact's location has come in.
                    if (markero == null) {
                        return;
                    }
                    // The driving button turns white with a blue icon and the walking one goes
                    // back to the primary-dark tint, marking which mode is shown.
                    directionBtn.setImageResource(R.drawable.ic_driving_blue);
                    directionBtn.setBackgroundTintList(ContextCompat.getColorStateList(LocationUserActivity.this, R.color.whiteColor));
                    walkingBtn.setBackgroundTintList(ContextCompat.getColorStateList(LocationUserActivity.this, R.color.colorPrimaryDark));
                    walkingBtn.setImageResource(R.drawable.ic_walking);
                    // Getting URL to the Google Directions API
                    String url = getUrl(marker.getPosition(), markero.getPosition(), "driving");
                    // FetchURL runs the request and hands the resulting polyline to onTaskDone;
                    // the straight-line distance is shown alongside the route.
                    new FetchURL(LocationUserActivity.this).execute(url, "driving");
                    getDistance(maplat, maplng, secondmaplat , secondmaplng);
                }
            });

            walkingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (markero == null) {
                        return;
                    }
                    // Mirror of the driving button: walking becomes the highlighted white button
                    // with a pink icon.
                    directionBtn.setBackgroundTintList(ContextCompat.getColorStateList(LocationUserActivity.this, R.color.colorPrimaryDark));
                    directionBtn.setImageResource(R.drawable.ic_driving);
                    walkingBtn.setImageResource(R.drawable.ic_walking_pink);
                    walkingBtn.setBackgroundTintList(ContextCompat.getColorStateList(LocationUserActivity.this, R.color.whiteColor));
                    // Getting URL to the Google Directions API
                    String url = getUrl(marker.getPosition(), markero.getPosition(), "walking");
                    new FetchURL(LocationUserActivity.this).execute(url, "walking");
                    getDistance(maplat, maplng, secondmaplat , secondmaplng);
                }
            });
        } else {
            // Without a saved own location there is no route origin, so both route buttons and the
            // mode panel are hidden.
            directionBtn.setVisibility(View.GONE);
            walkingBtn.setVisibility(View.GONE);
            modeLayout.setVisibility(View.GONE);
        }
        ImageView mapTypeSelection = findViewById(R.id.mapType);
        mapTypeSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View alertView = LayoutInflater.from(LocationUserActivity.this).inflate(R.layout.map_selection, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationUserActivity.this);
                builder.setView(alertView);
                final AlertDialog alertDialog = builder.create();
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // The chooser sits at the bottom right of the screen, near where the map type
                // button is placed.
                wlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

                // Clearing FLAG_DIM_BEHIND keeps the map undimmed behind the chooser while a type
                // is picked.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                LinearLayout defaultMap = alertView.findViewById(R.id.defaultBtn);
                LinearLayout satelliteMap = alertView.findViewById(R.id.satelliteBtn);
                LinearLayout terrainMap = alertView.findViewById(R.id.terrainBtn);
                defaultMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each choice sets the type on the map passed to onMapReady and closes the
                        // chooser.
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        alertDialog.dismiss();
                    }
                });

                satelliteMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        alertDialog.dismiss();
                    }
                });

                terrainMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Asks the server whether the stored session is still valid; the request is tagged "-1", which
     * onSuccess uses to tell its reply from the location reply.
     */
    private void checkSession() {
        Map<String, String> params = new HashMap<>();
        params.put("process", "CHECK_SESSION_STATUS");
        params.put("userid", userid);
        params.put("plattype", Constant.plattype);
        params.put("whichapp", Constant.whichapp);
        new NetworkManager(LocationUserActivity.this, LocationUserActivity.this, "-1", Constant.HomeUrl, params, token);
    }

    /**
     * Measures from the own fields maplat/maplng to the contact's secondmaplat/secondmaplng, shows
     * the result and returns it. distanceTo gives metres, so 2049.6 m becomes 2.0496 km, which df2
     * formats as "2" and parseDouble turns back into 2.0, shown as "Distance =  2.0  KM".
     */
    private double getDistance(double lat1 ,double lon1 ,double lat2 , double lon2){
        Location selected_location = new Location("gps");
        Location near_locations = new Location("gps");
        selected_location.setLatitude(maplat);
        selected_location.setLongitude(maplng);
        near_locations.setLatitude(secondmaplat);
        near_locations.setLongitude(secondmaplng);
        distance = selected_location.distanceTo(near_locations) / 1000.0F;
        distance  = Double.parseDouble(df2.format(distance));
        distanceTextView.setVisibility(View.VISIBLE);
        distanceTextView.setText("Distance =  " + distance +"  KM");
           return distance;
    }
    /**
     * Builds a Directions request. With origin (21.42, 39.82), destination (21.38, 39.86) and
     * "walking", Constant.DirectionsUrl is followed by
     * "json?origin=21.42,39.82&destination=21.38,39.86&mode=walking&key=" and the key from
     * R.string.google_maps_key.
     */
    private String getUrl(LatLng origin, LatLng dest, String mode) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        // Mode
        String str_mode = "mode=" + mode;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + str_mode;
        // Output format
        String output = "json";
        // Building the url to the web service
        String url = Constant.DirectionsUrl + output + "?" + parameters + "&key=" + getString(R.string.google_maps_key);
        return url;
    }

    /**
     * Renders the mapicon layout, with the contact's picture in its round image, into a bitmap for
     * the contact's marker. The context must be an Activity, since its window's display metrics
     * size the layout.
     */
    public Bitmap createCustomMarker(Context context, @DrawableRes int resource) {

        @SuppressLint("InflateParams") final View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mapicon, null);
        CircleImageView markerImage = marker.findViewById(R.id.user_dp);
        // An empty imageUrl shows the bundled default icon; otherwise the loading drawable stands
        // in until the picture arrives.
        if (imageUrl.equals("")) {

            Picasso.with(LocationUserActivity.this).load(R.drawable.default_icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(markerImage);

        } else {
            Picasso.with(LocationUserActivity.this).load(imageUrl).placeholder(R.drawable.loading).error(R.drawable.loading).into(markerImage, new Callback() {
                @Override
                public void onSuccess() {
                    // A picture that is not in Picasso's memory cache arrives after the marker was
                    // drawn below with the placeholder, so the contact's marker is drawn again. A
                    // cached one is set at once, before the view is measured and drawn.
                    if (marker.getMeasuredWidth() > 0) {
                        // Uses the size from the layout pass below; the redrawn bitmap goes on
                        // contactMarker, which onSuccess assigns right after adding the marker.
                        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        marker.draw(new Canvas(bitmap));
                        contactMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                }

                @Override
                public void onError() {
                }
            });

        }

        // A view has to be measured and laid out before draw renders anything, so both run against
        // the screen size first.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // ARGB_8888 keeps an alpha channel, so parts of the layout left undrawn stay transparent
        // on the map.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }


    /**
     * Shows the progress dialog and asks for the contact's last location by sub_id; the request is
     * tagged "1", and onSuccess dismisses the dialog when the reply comes.
     */
    private void getUserLocation() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("process", "UL_PROC_GET_LAST_LOC_BY_SUBID");
        params.put("userid", userid);
        params.put("sub_id", subid);
        params.put("plattype", Constant.plattype);
        params.put("whichapp", Constant.whichapp);
        new NetworkManager(LocationUserActivity.this, LocationUserActivity.this, "1", Constant.HomeUrl, params, token);

    }


    /**
     * Receives the route polyline from FetchURL. Removing the previous one first keeps a single
     * route on the map when the user switches between driving and walking.
     */
    @Override
    public void onTaskDone(Object... values) {
        if (currentPolyline != null)
            currentPolyline.remove();
        currentPolyline = mGoogleMap.addPolyline((PolylineOptions) values[0]);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onSuccess(JSONObject result, String Flag_id) {
        Log.e("LocationUserResponse",result.toString());

        try {
            if (Flag_id.equals("-1")) {
                try {
                    // rescode "2" marks an ended session: the preferences are cleared,
                    // LocationService is stopped and LoginActivity is opened.
                    if (result.getString("rescode").equals("2")) {
                        // The screen closes, so the location request's dialog goes with it.
                        dialog.dismiss();
                        Toasty.error(LocationUserActivity.this, result.getString("message"), Toast.LENGTH_LONG).show();
                        PrefsManager.write("islogin", "false");
                        PrefsManager.clear();
                        stopService(new Intent(LocationUserActivity.this, LocationService.class));
                        finish();
                        Intent intent = new Intent(LocationUserActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the location response closes the progress dialog that its request showed.
                dialog.dismiss();
                if (result.getString("rescode").equals("1")) {
                    userLocationList = new ArrayList<>();
                    // "data" holds arrays of location objects. Every entry gets its own marker and
                    // moves the camera, but with several entries the last one sets the fields and
                    // the markero that the route buttons use.
                    JSONArray jsonarray = result.getJSONArray("data");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONArray jsonarray1 = jsonarray.getJSONArray(i);
                        for (int j = 0; j < jsonarray1.length(); j++) {

                            // getString throws JSONException on a missing key; the outer catch
                            // takes it, so the rest of the reply is skipped.
                            JSONObject jsonObject = jsonarray1.getJSONObject(j);
                            String sub_id = jsonObject.getString("sub_id");
                            String org_id = jsonObject.getString("org_id");
                            String mem_id = jsonObject.getString("mem_id");
                            String loclat = jsonObject.getString("loclat");
                            String loclon = jsonObject.getString("loclon");
                            String loctext = jsonObject.getString("loctext");
                            String locextra = jsonObject.getString("locextra");
                            String loctype = jsonObject.getString("loctype");
                            String locdtm = jsonObject.getString("locdtm");

                            // Kept apart from the own position in "lat"/"lng", which onCreate reads.
                            PrefsManager.write("secondlng", jsonObject.getString("loclon"));
                            PrefsManager.write("secondlat", jsonObject.getString("loclat"));
                            PrefsManager.write("date", jsonObject.getString("locdtm"));

                            secondlatOrg = loclat;
                            secondlngOrg = loclon;
                            // The coordinates arrive as text and are parsed here for the marker
                            // position and for getDistance.
                            secondmaplat = Double.parseDouble(secondlatOrg);
                            secondmaplng = Double.parseDouble(secondlngOrg);
                            date = locdtm;

                            // The title is the contact's name followed by the report time in
                            // brackets, and the snippet is the location text; the icon comes from
                            // createCustomMarker.
                            markero = new MarkerOptions().position(new LatLng(secondmaplat, secondmaplng)).icon(BitmapDescriptorFactory.fromBitmap(createCustomMarker(LocationUserActivity.this, R.drawable.ic_add))).title(name + "  (" + date + ")").snippet(loctext);
                            LatLng loc = new LatLng(secondmaplat, secondmaplng);
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(loc, 12f);
                            mGoogleMap.animateCamera(center);
                            // Kept so a picture that loads later can replace this marker's icon.
                            contactMarker = mGoogleMap.addMarker(markero);
                        }
                    }
                    // An exact match on the server message. No data resets the contact's stored
                    // position to "0.0" and hides the routing controls.
                    if (result.getString("message").equals("Last User Location has no data")) {
                        PrefsManager.write("secondlng", "0.0");
                        PrefsManager.write("secondlat", "0.0");
                        Toasty.warning(LocationUserActivity.this, name+ " Location Not Found.!", Toast.LENGTH_SHORT).show();
                        directionBtn.setVisibility(View.GONE);
                        walkingBtn.setVisibility(View.GONE);
                        modeLayout.setVisibility(View.GONE);
                    }
                } else if (result.getString("rescode").equals("2")) {
                    // Same logout as the session branch, without the toast; the progress dialog
                    // was already dismissed above.
                    PrefsManager.write("islogin", "false");
                    PrefsManager.clear();
                    stopService(new Intent(LocationUserActivity.this, LocationService.class));
                    finish();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other rescode shows the server's message in an error dialog.
                    Utilss.showErrorDialog(LocationUserActivity.this, result.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String result, String Flag_id) {
        // Shows the failure text and dismisses the progress dialog, whichever of the two requests
        // failed.
        Utilss.showErrorDialog(LocationUserActivity.this, result);
        dialog.dismiss();
    }
}
