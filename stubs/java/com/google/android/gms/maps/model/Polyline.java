// Stand-in for Google Maps' Polyline (Play services are not available here): the handle
// GoogleMap.addPolyline returns; remove() takes its options out of GoogleMap.polylines.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {

    private final GoogleMap map;

    private final PolylineOptions options;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Takes this polyline off the map; does nothing if it is already gone. */
    public void remove() {
        map.polylines.remove(options);
    }
}
