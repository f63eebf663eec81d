// Stand-in for Google Maps' GoogleMap (Play services are not available here): draws nothing and
// records the map type, markers, polylines and camera in public fields for tests to read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public static final int MAP_TYPE_SATELLITE = 2;

    public static final int MAP_TYPE_TERRAIN = 3;

    /** Markers on the map, in the order they were added. */
    public final List<MarkerOptions> markers = new ArrayList<>();

    /** Polylines on the map, in the order they were added; Polyline.remove() takes one out. */
    public final List<PolylineOptions> polylines = new ArrayList<>();

    /** Where the last animateCamera moved to; null until then. */
    public LatLng cameraTarget;

    /** The zoom of the last animateCamera; 0 until then. */
    public float cameraZoom;

    public int mapType = MAP_TYPE_NORMAL;

    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        polylines.add(options);
        return new Polyline(this, options);
    }

    /** Removes all markers and polylines. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera at once; there is no animation. */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }
}
