// Stand-in for the Google Maps SDK class Projection (com.google.android.gms.maps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final LatLngBounds bounds;

    Projection(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    /** The camera's current box (null before the first camera move). */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(bounds);
    }
}
