// Stand-in for the Google Maps SDK class Marker (com.google.android.gms.maps.model): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final String title;
    private final String snippet;
    private final int iconResource;

    /** Copies the options, which the caller may reuse for the next marker. */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.iconResource = options.getIcon() != null ? options.getIcon().resourceId : 0;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Drawable resource id of the pin, 0 if none (the stand-in's view shows it). */
    public int getIconResource() {
        return iconResource;
    }
}
