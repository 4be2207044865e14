// Stand-in for the Google Maps SDK class UiSettings (com.google.android.gms.maps).
package com.google.android.gms.maps;

public final class UiSettings {
    /** Dragging the stand-in map moves it only while this is on (the SDK's default). */
    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
