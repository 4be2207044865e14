// Stand-in for the Google Maps SDK class VisibleRegion (com.google.android.gms.maps.model): the box on screen.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
