// Stand-in for Google Play Services' maps BitmapDescriptor (not served here): a marker image, either a bitmap or a default marker of a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The image given to fromBitmap, or null for a default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The hue given to defaultMarker, or NaN for a bitmap. */
    public float getHue() {
        return hue;
    }
}
