// Stand-in for the Google Maps SDK class CameraUpdate (com.google.android.gms.maps): where the camera goes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** The box the camera shows exactly (padding and view size are not applied). */
    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
