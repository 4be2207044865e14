// Stand-in for the Google Maps SDK class SupportMapFragment (com.google.android.gms.maps): an androidx Fragment
// whose view is a plain map view (no tiles): markers as a list of clickable titles, the info window of the
// clicked one, a my-location button, and a touch drag that moves the camera box.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        MapLayout mapLayout = new MapLayout(inflater.getContext());
        map = new GoogleMap(mapLayout);
        mapLayout.map = map;
        return mapLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pendingCallbacks.isEmpty()) {
            postCallbacks();
        }
    }

    /** Calls back on the main looper once the view exists (for a new view, with its new map). */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (getView() != null) {
            postCallbacks();
        }
    }

    private void postCallbacks() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A view destroyed meanwhile: the callbacks wait for the next one.
                if (getView() == null) {
                    return;
                }
                ArrayList<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /**
     * The map view. Like the SDK's, it holds a view with id 1 whose parent (a RelativeLayout) also
     * holds the my-location button with id 2.
     */
    static class MapLayout extends FrameLayout {
        GoogleMap map;
        private final LinearLayout markerList;
        private final ImageView myLocationButton;
        private final int touchSlop;
        private final int padding;
        private View infoWindow;
        private float lastX, lastY;
        private boolean dragging;

        MapLayout(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 228, 216));
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            padding = (int) (8 * context.getResources().getDisplayMetrics().density);

            ScrollView scrollView = new ScrollView(context);
            markerList = new LinearLayout(context);
            markerList.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(markerList);
            addView(scrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            RelativeLayout controls = new RelativeLayout(context);
            View anchor = new View(context);
            anchor.setId(1);
            controls.addView(anchor, new RelativeLayout.LayoutParams(0, 0));
            myLocationButton = new ImageView(context);
            myLocationButton.setId(2);
            myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            myLocationButton.setVisibility(GONE);
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            controls.addView(myLocationButton, buttonParams);
            addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        void showMyLocationButton(boolean show) {
            myLocationButton.setVisibility(show ? VISIBLE : GONE);
        }

        /** One clickable title (with its pin) per marker; a click opens its info window. */
        void addMarker(final Marker marker) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            // Half the screen at most, so the rest of the view is left for dragging.
            title.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 2);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            if (marker.getIconResource() != 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResource(), 0, 0, 0);
            }
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfoWindow(marker);
                }
            });
            markerList.addView(title);
        }

        void clearMarkers() {
            markerList.removeAllViews();
            hideInfoWindow();
        }

        /** The adapter's window, else its contents, else the title and snippet; a click reaches the app's listener. */
        void showInfoWindow(final Marker marker) {
            hideInfoWindow();
            View window = null;
            if (map.infoWindowAdapter != null) {
                window = map.infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = map.infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (window == null) {
                TextView text = new TextView(getContext());
                text.setText(marker.getSnippet() == null || marker.getSnippet().isEmpty()
                        ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                text.setBackgroundColor(Color.WHITE);
                text.setPadding(padding, padding, padding, padding);
                window = text;
            }
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (map.onInfoWindowClickListener != null) {
                        map.onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            infoWindow = window;
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        void hideInfoWindow() {
            if (infoWindow != null) {
                removeView(infoWindow);
                infoWindow = null;
            }
        }

        /** A drag moves the camera box by the dragged share of the view; a tap closes the info window. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                        break;
                    }
                    dragging = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (getWidth() > 0 && getHeight() > 0) {
                        map.dragBy(dx / getWidth(), dy / getHeight());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        hideInfoWindow();
                    }
                    break;
            }
            return true;
        }
    }
}
