// Stand-in for Google Maps' UiSettings (Play services are not available here): records which map
// controls the app turned on or off; both start on.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean mapToolbarEnabled = true;

    public boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
