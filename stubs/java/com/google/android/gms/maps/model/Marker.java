// Stand-in for Google Maps' Marker (Play services are not available here): the handle
// GoogleMap.addMarker returns; its changes go to the marker's options kept in GoogleMap.markers.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }
}
