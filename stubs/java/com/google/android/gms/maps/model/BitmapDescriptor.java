// Stand-in for Google Maps' BitmapDescriptor (Play services are not available here): a marker
// icon, either a bitmap or the default marker tinted with a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** The icon image; null for a default marker. */
    public final Bitmap bitmap;

    /** The default marker's hue in degrees; NaN for a bitmap icon. */
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
