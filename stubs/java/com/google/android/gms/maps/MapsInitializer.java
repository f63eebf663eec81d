// Stand-in for Google Maps' MapsInitializer (Play services are not available here): there is
// nothing to initialize, so initialize does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
