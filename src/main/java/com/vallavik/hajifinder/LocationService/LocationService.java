/*
 * Records each GPS fix on the device and reports it to the backend. onCreate makes the Volley
 * queue and asks for GPS updates. onLocationChanged writes latitude, longitude, fix time and a
 * "true" check flag to the preferences, then posts UL_PROC_ADD_LOC with the user id and token read
 * at that moment. onDestroy removes the listener, and the backend's reply is only logged.
 */
package com.vallavik.hajifinder.LocationService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vallavik.hajifinder.Pref.PrefsManager;
import com.vallavik.hajifinder.Utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the own position in the preferences LocationUserActivity reads, and sends each fix to the
 * backend (UL_PROC_ADD_LOC) so that contacts can see it. NetworkManager needs an Activity, so the
 * service queues its own Volley request.
 */
public class LocationService extends Service implements LocationListener {
    /**
     * Passed as the minimum time and distance between updates: fixes are asked for no more often
     * than every 10 s and 10 m apart.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;
    private LocationManager locationManager;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // One queue for the service's lifetime, shared by the requests of every fix.
        requestQueue = Volley.newRequestQueue(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, this);
        } catch (SecurityException e) {
            Log.e("LocationService", "fine location not granted", e);
            // Without the permission the service stops itself at once; MainActivity starts it only
            // after the grant.
            stopSelf();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        // getTime is the fix time in milliseconds since the epoch, formatted in the device's time
        // zone; Locale.US keeps Western digits whatever the device language.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        PrefsManager.write(PrefsManager.lat, lat);
        PrefsManager.write(PrefsManager.lng, lng);
        PrefsManager.write(PrefsManager.locationdate, date);
        // Written after lat, lng and date, so the flag is "true" only once a position has been
        // stored.
        PrefsManager.write(PrefsManager.locationCheck, "true");

        final Map<String, String> params = new HashMap<>();
        params.put("process", "UL_PROC_ADD_LOC");
        params.put("userid", PrefsManager.read(PrefsManager.USERID, ""));
        params.put("plattype", Constant.plattype);
        params.put("whichapp", Constant.whichapp);
        params.put("lat", lat);
        params.put("lon", lng);
        params.put("loctype", location.getProvider());
        // Joins the same two strings, so "1.5" and "-2.25" give "1.5, -2.25"; loctype is the
        // provider name, always GPS's, since only that provider is requested.
        params.put("loctext", lat + ", " + lng);
        params.put("location_time", date);
        // Read for each fix, so a token stored by a later login is used by the next report.
        final String token = PrefsManager.read(PrefsManager.USERTOKEN, "");
        StringRequest request = new StringRequest(Request.Method.POST, Constant.HomeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("LocationServiceRes", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LocationServiceRes", "location not sent", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-access-token", token);
                return headers;
            }
        };
        // Volley sends the request on its own threads; a failed send is only logged, and the fix
        // is not sent again.
        requestQueue.add(request);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Stops the GPS updates, so no fixes arrive after the logout paths call stopService.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
