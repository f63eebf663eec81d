// Stand-in for Google Maps' Marker (Play services are not available here): the handle
// GoogleMap.addMarker returns; the app does not use it, and the marker's options are kept in
// GoogleMap.markers.
package com.google.android.gms.maps.model;

public final class Marker {
}
