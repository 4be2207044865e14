// Stand-in for the Google Maps SDK class BitmapDescriptor (com.google.android.gms.maps.model): a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** Drawable resource id of the image. */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
