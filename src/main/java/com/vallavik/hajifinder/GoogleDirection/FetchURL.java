/*
 * Turns a Directions reply into a line to draw on a map. execute takes the URL first and the mode
 * second. doInBackground downloads the body, and parseRoute walks the first route's legs and steps
 * in order, appending each step's decoded points. onPostExecute runs back on the main thread and
 * passes the result to the context.
 */
package com.vallavik.hajifinder.GoogleDirection;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * execute(url, mode) downloads a Directions reply off the main thread, decodes the first route's
 * step polylines into one PolylineOptions and hands it to the context's onTaskDone. Nothing is
 * handed on when the download fails or the reply holds no route.
 */
public class FetchURL extends AsyncTask<String, Void, PolylineOptions> {
    /**
     * Must implement TaskLoadedCallback, because onPostExecute casts it without a check.
     */
    private final Context mContext;
    private String directionMode = "driving";

    public FetchURL(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected PolylineOptions doInBackground(String... strings) {
        // Set before parsing because parseRoute picks the colour from it; a call with fewer than
        // two strings throws here.
        directionMode = strings[1];
        try {
            return parseRoute(downloadUrl(strings[0]));
        } catch (IOException | JSONException e) {
            Log.e("FetchURL", "route not fetched", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(PolylineOptions lineOptions) {
        if (lineOptions != null) {
            ((TaskLoadedCallback) mContext).onTaskDone(lineOptions);
        }
    }

    private String downloadUrl(String strUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
        // getInputStream throws IOException on an error status, which doInBackground turns into a
        // null result; readLine drops line breaks, which JSON does not need.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    private PolylineOptions parseRoute(String json) throws JSONException {
        JSONArray routes = new JSONObject(json).getJSONArray("routes");
        // A reply without a "routes" key throws JSONException instead, which also ends in a null
        // result.
        if (routes.length() == 0) {
            return null;
        }
        PolylineOptions lineOptions = new PolylineOptions();
        JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
        for (int i = 0; i < legs.length(); i++) {
            JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
            for (int j = 0; j < steps.length(); j++) {
                lineOptions.addAll(decodePolyline(steps.getJSONObject(j).getJSONObject("polyline").getString("points")));
            }
        }
        // The width is 10 screen pixels; "walking" draws magenta and every other mode blue.
        lineOptions.width(10);
        lineOptions.color(directionMode.equals("walking") ? Color.MAGENTA : Color.BLUE);
        return lineOptions;
    }

    /**
     * Decodes the encoded polyline format: each coordinate is the delta from the previous point in
     * 1e-5 degrees, zig-zag signed, in 5-bit chunks offset by 63 with 0x20 marking a continuation.
     */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = {0, 0};
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int value = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag sign, where an odd value is negative: 3 gives ~(1) = -2, and 4 gives 2.
                result[k] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            // lat and lng are running totals in 1e-5 degrees, so each point is the sum of all
            // deltas so far; a total of 2150000 gives 21.5 degrees.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
