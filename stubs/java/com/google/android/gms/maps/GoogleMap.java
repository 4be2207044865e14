// Stand-in for the Google Maps SDK class GoogleMap (com.google.android.gms.maps): keeps the camera box and the
// markers, and shows them on the SupportMapFragment's plain view.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final SupportMapFragment.MapLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private LatLngBounds bounds;
    private int nextMarkerId = 0;
    private boolean myLocationEnabled = false;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(SupportMapFragment.MapLayout view) {
        this.view = view;
    }

    /** Ids are "m0", "m1"... unique for this map, also across clear(). */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        view.addMarker(marker);
        return marker;
    }

    /** Removes every marker and the open info window. */
    public void clear() {
        view.clearMarkers();
    }

    public void moveCamera(CameraUpdate update) {
        bounds = update.bounds;
    }

    /** Jumps at once and then calls onFinish: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection(bounds);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Shows the my-location button (the stand-in has no location layer). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.showMyLocationButton(enabled);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * A drag on the view by the given fractions of its width and height: the box moves the other
     * way (dragging right shows what lies west, dragging down what lies north).
     */
    void dragBy(float fractionX, float fractionY) {
        if (bounds == null || !uiSettings.gesturesEnabled) {
            return;
        }
        double dLng = (bounds.northeast.longitude - bounds.southwest.longitude) * fractionX;
        double dLat = (bounds.northeast.latitude - bounds.southwest.latitude) * fractionY;
        bounds = new LatLngBounds(
                new LatLng(bounds.southwest.latitude + dLat, bounds.southwest.longitude - dLng),
                new LatLng(bounds.northeast.latitude + dLat, bounds.northeast.longitude - dLng));
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
    }
}
