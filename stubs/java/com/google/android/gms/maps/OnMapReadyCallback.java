// Stand-in for Google Maps' OnMapReadyCallback (Play services are not available here): told when
// a SupportMapFragment's GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
