// Stand-in for Google Play Services' maps CameraUpdate (not served here): what a camera move asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;
    private final float zoom;
    private final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.padding = padding;
    }

    /** The new centre, or null when the update does not move the centre. */
    public LatLng getTarget() {
        return target;
    }

    /** The area to fit, or null when the update is not a fit. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The new zoom level, or NaN when the update keeps the zoom. */
    public float getZoom() {
        return zoom;
    }

    /** The padding around the fitted bounds, in pixels. */
    public int getPadding() {
        return padding;
    }
}
