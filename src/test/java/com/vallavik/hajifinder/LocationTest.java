/*
 * Tests the location path end to end: a granted permission lets the main screen start the location
 * service, a simulated fix lands in preferences and on the backend, and the contact location
 * screen draws markers, routes and map types. Tests log in through the test backend, seed
 * preferences or backend locations, open LocationUserActivity with a ContactModel in the "OBJ"
 * extra, and reach the map object through mapOf. One test stops the backend to see how the screen
 * behaves when the contact's location cannot be fetched.
 */
package com.vallavik.hajifinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.vallavik.hajifinder.Activities.LocationUserActivity;
import com.vallavik.hajifinder.Activities.MainActivity;
import com.vallavik.hajifinder.LocationService.LocationService;
import com.vallavik.hajifinder.Model.ContactModel;
import com.vallavik.hajifinder.Pref.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void grantedMainStartsTheServiceWhoseFixIsStoredAndReachesAContact() throws Exception {
        JSONObject user = TestBackend.loggedInUser("Laila");
        // The grant comes before the main screen is set up, since the service start is asserted
        // straight after setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // Robolectric only records the start request, so the service is created here to make it
        // listen for the fix.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.4225);
        fix.setLongitude(39.8262);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow location manager hands this fix to registered listeners, after which the
        // service stores it.
        shadowOf(locationManager).simulateLocation(fix);
        // locationCheck turning "true" is the signal that the fix was stored; lat and lng are read
        // only after it.
        TestBackend.waitUntil(() -> "true".equals(PrefsManager.read("locationCheck", "")));
        assertEquals("21.4225", PrefsManager.read("lat", ""));
        assertEquals("39.8262", PrefsManager.read("lng", ""));
        // The stored date has the form yyyy-MM-dd HH:mm:ss, the same string the backend later
        // returns as locdtm.
        assertTrue(PrefsManager.read("date", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        JSONObject friend = TestBackend.newUser("Maryam", TestBackend.newAddress(), "password1");
        // A second account asks for the logged-in user's last location, polling until the
        // service's upload reaches the backend; the reply nests rows as data[0][0].
        TestBackend.waitUntil(() -> lastLocation(friend, user.getString("userid")).getJSONArray("data").length() == 1);
        JSONObject seen = lastLocation(friend, user.getString("userid")).getJSONArray("data").getJSONArray(0).getJSONObject(0);
        assertEquals("21.4225", seen.getString("loclat"));
        assertEquals(PrefsManager.read("date", ""), seen.getString("locdtm"));
        service.destroy();
    }

    @Test
    public void contactsMarkerOwnMarkerRouteButtonsDrawTheRouteAndMapType() throws Exception {
        JSONObject friend = TestBackend.newUser("Nadia", TestBackend.newAddress(), "password1");
        // Seeds the contact's location directly on the backend; its fixed time reappears in the
        // marker title.
        TestBackend.api(friend.getString("token"), "process", "UL_PROC_ADD_LOC", "userid", friend.getString("userid"),
                "lat", "21.1", "lon", "39.0", "loctype", "gps", "loctext", "Mina", "location_time", "2026-12-01 10:00:00");
        TestBackend.loggedInUser("Omar");
        // Own position comes from these preference values instead of a simulated fix; the route
        // below starts at 21.0,39.0.
        PrefsManager.write("lat", "21.0");
        PrefsManager.write("lng", "39.0");
        PrefsManager.write("locationCheck", "true");
        // A red 8x8 PNG serves as the contact picture so the marker icon's centre pixel can be
        // checked for red; nanoTime keeps the file name unused.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nadia" + System.nanoTime() + ".png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only create() runs here; the loop below drains the main looper by hand before the
        // activity is started.
        ActivityController<LocationUserActivity> controller = Robolectric.buildActivity(LocationUserActivity.class,
                new Intent().putExtra("OBJ", contact(friend.getString("userid"), "Nadia", Uri.fromFile(picture).toString()))).create();
        // One main-looper task at a time, from the map's start until its progress dialog closes.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(1)) {
            // One task per pass with a 1 ms sleep between passes, for at most ten seconds.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Dialog progress = ShadowDialog.getLatestDialog();
            // A dialog that exists but no longer shows means the location fetch has ended.
            if (progress != null && !progress.isShowing()) {
                break;
            }
        }
        // The contact's latitude must sit in the secondlat preference by the time the dialog
        // closes; the message names the case where it did not.
        assertEquals("closed before the location came", "21.1", PrefsManager.read(PrefsManager.secondlat, ""));
        LocationUserActivity screen = controller.start().resume().visible().get();
        GoogleMap map = mapOf(screen);
        // Own marker first, then the contact's, titled with name and location time; the camera
        // centres on the contact.
        TestBackend.waitUntil(() -> map.markers.size() == 2);
        assertEquals("Your Loc", map.markers.get(0).getTitle());
        assertEquals("Nadia  (2026-12-01 10:00:00)", map.markers.get(1).getTitle());
        assertEquals(new LatLng(21.1, 39.0), map.cameraTarget);
        assertEquals("21.0", PrefsManager.read(PrefsManager.lat, ""));
        assertEquals("39.0", PrefsManager.read(PrefsManager.lng, ""));
        // The icon is loaded from the picture URI after the marker appears, so the test polls
        // until the centre pixel is red.
        TestBackend.waitUntil(() -> {
            Bitmap icon = map.markers.get(1).getIcon().bitmap;
            return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) == Color.RED;
        });

        FloatingActionButton driving = screen.findViewById(R.id.directionBtn);
        FloatingActionButton walking = screen.findViewById(R.id.walkingBtn);
        assertEquals(View.VISIBLE, driving.getVisibility());
        driving.performClick();
        // The chosen mode shows its coloured icon and the other mode its plain one.
        assertEquals(R.drawable.ic_driving_blue, shadowOf(driving.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_walking, shadowOf(walking.getDrawable()).getCreatedFromResId());
        // The two points differ by 0.1 degree of latitude, roughly 11.1 km, hence "11.1  KM" with
        // the doubled spaces.
        assertEquals("Distance =  11.1  KM", ((TextView) screen.findViewById(R.id.distanceTextView)).getText().toString());
        TestBackend.waitUntil(() -> map.polylines.size() == 1);
        PolylineOptions drivingRoute = map.polylines.get(0);
        assertEquals(Arrays.asList(new LatLng(21.0, 39.0), new LatLng(21.1, 39.0)), drivingRoute.getPoints());
        walking.performClick();
        assertEquals(R.drawable.ic_driving, shadowOf(driving.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_walking_pink, shadowOf(walking.getDrawable()).getCreatedFromResId());
        // Walking replaces the driving polyline rather than adding another, so the count stays one
        // and only the object changes.
        TestBackend.waitUntil(() -> map.polylines.get(0) != drivingRoute);
        assertEquals(1, map.polylines.size());
        assertEquals(Arrays.asList(new LatLng(21.0, 39.0), new LatLng(21.1, 39.0)), map.polylines.get(0).getPoints());

        // choices and types are parallel: each button in the map-type dialog must set the map type
        // at the same index.
        int[] choices = {R.id.satelliteBtn, R.id.terrainBtn, R.id.defaultBtn};
        int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        for (int i = 0; i < choices.length; i++) {
            screen.findViewById(R.id.mapType).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(choices[i]).performClick();
            assertEquals(types[i], map.mapType);
        }
    }

    @Test
    public void contactWithoutLocationWarnsAndHidesTheRouteButtons() throws Exception {
        JSONObject friend = TestBackend.newUser("Parveen", TestBackend.newAddress(), "password1");
        TestBackend.loggedInUser("Qasim");
        LocationUserActivity screen = open(friend.getString("userid"), "Parveen", "");
        // This contact has no location on the backend and no own position was seeded, so the
        // screen warns and places no marker.
        TestBackend.waitUntil(() -> "Parveen Location Not Found.!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.modeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.directionBtn).getVisibility());
        assertEquals(0, mapOf(screen).markers.size());
    }

    @Test
    public void routeButtonsDoNothingWhenTheLocationCouldNotBeFetched() throws Exception {
        JSONObject friend = TestBackend.newUser("Rukhsana", TestBackend.newAddress(), "password1");
        TestBackend.loggedInUser("Saima");
        PrefsManager.write("lat", "21.0");
        PrefsManager.write("lng", "39.0");
        PrefsManager.write("locationCheck", "true");
        // With the backend stopped the fetch fails; the finally block restarts it so later tests
        // find it running.
        TestBackend.stop();
        try {
            LocationUserActivity screen = open(friend.getString("userid"), "Rukhsana", "");
            TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            screen.findViewById(R.id.directionBtn).performClick();
            screen.findViewById(R.id.walkingBtn).performClick();
            // Pressing either route button shows no distance, since no contact location was ever
            // stored.
            assertEquals(View.GONE, screen.findViewById(R.id.distanceTextView).getVisibility());
        } finally {
            TestBackend.start();
        }
    }

    private static LocationUserActivity open(String subId, String name, String image) {
        return Robolectric.buildActivity(LocationUserActivity.class, new Intent().putExtra("OBJ", contact(subId, name, image))).setup().get();
    }

    private static ContactModel contact(String subId, String name, String image) {
        ContactModel contact = new ContactModel();
        contact.contact_sub_id = subId;
        contact.contact_name = name;
        contact.sub_image = image;
        return contact;
    }

    static GoogleMap mapOf(FragmentActivity screen) throws Exception {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda while the test waits.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        TestBackend.waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static JSONObject lastLocation(JSONObject asUser, String subId) throws Exception {
        // Queries the backend as asUser for the last location of subId; callers read the row at
        // data[0][0].
        return TestBackend.api(asUser.getString("token"), "process", "UL_PROC_GET_LAST_LOC_BY_SUBID",
                "userid", asUser.getString("userid"), "sub_id", subId);
    }
}
