/*
 * Shows a map of content items loaded for one category inside a bounding box, with a bottom sheet
 * for picking the category and a button that searches the visible area. onCreateView requests the
 * map asynchronously and builds the filter sheet; onMapReady then enables the location layer and
 * calls getLocation, which either waits for a device fix or goes straight to setupMap. setupMap
 * frames a small start box, builds the query URL for a wider final box and starts the loader.
 * onLoadFinished replaces results, draws one marker per item into resultsMarker and animates to
 * the final box, after which camera moves reveal the search button. filter repeats the cycle
 * through the shared bound, type and query fields and a restarted loader, while info window clicks
 * dispatch by item type to a contact action, a price dialog or the activity's detail view.
 */
package it.zalvirio.app.primo_livello.map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.MENU_VOICE;
import it.zalvirio.app.primo_livello.elencoPunti.DownloadList;
import it.zalvirio.app.primo_livello.explore.ElementIconWithText;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.GridAdapter;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.function.ContactAction;
import it.zalvirio.app.utilities.location.MyLocation;
import it.zalvirio.app.utilities.resources.category_resources.Contact;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;
import it.zalvirio.app.utilities.resources.category_resources.Price;
import it.zalvirio.app.utilities.resources.category_resources.ResourceCategories;
import it.zalvirio.app.utilities.resources.category_resources.Station;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own loader callback, map-ready callback and info window click listener;
 * FragmentExtended supplies setBarAndMenu.
 */
public class MapsFragment extends Fragment implements FragmentExtended, LoaderManager.LoaderCallbacks<ResourceCategories>, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    /**
     * Single loader id used by initLoader in setupMap, by destroyLoader and restartLoader in
     * filter and by onDestroy, so all of them address the same DownloadList.
     */
    private final static int ID_LOADER_MAP = 16;
    /**
     * Half-widths in degrees added on each side of the current position, SMALL_BOUND for the start
     * box and LARGE_BOUND for the final box; the float literals are widened to double, so the
     * values are only close to 0.01 and 0.05.
     */
    private static final double SMALL_BOUND = 0.01f, LARGE_BOUND = 0.05f;
    //GESTIONE FILTRO
    Button btnSearchAround;
    /**
     * Shown while a load runs and hidden in onLoadFinished.
     */
    ProgressBar progressBar;
    /**
     * Container that BottomSheetBehavior turns into the category sheet.
     */
    ConstraintLayout clMapFilter;
    GridView gvCategory;
    View v_obfusc;
    BottomSheetBehavior bsbSearchFilter;
    TextView tvHeader;
    ImageView ivHeaderIcon;
    RelativeLayout rlMainMap;
    /**
     * Map view, hidden in onMapReady until the first load finishes; its visibility also gates the
     * search button in onCameraMove.
     */
    View mapView;

    //PROPRIETA' MAPPA
    private GoogleMap mMap;
    /**
     * finalBound is the area queried and framed after loading, startBound the area framed while
     * the load runs; both are set by setupMap or filter.
     */
    private LatLngBounds finalBound, startBound;
    /**
     * Position the bounds are centred on; when both equal the GlobalClass defaults, fixed preset
     * boxes are used instead.
     */
    private double latitude = 0, longitude = 0;
    /**
     * type is the category id appended to the URL and matched against grid ids; query is read by
     * onCreateLoader, so it must be set before the loader is started or restarted.
     */
    private String type = "", query = "";
    GlobalClass application;
    /**
     * Limits getLocation to one lookup and one initial loader start per created view; reset in
     * onCreateView.
     */
    private boolean firstRun = true;
    /**
     * Items from the last load, searched by onInfoWindowClick to match a marker by title.
     */
    private ArrayList<IGeneralContentList> results = new ArrayList<>();
    /**
     * Grid entries, filled once by loadCategories in the order OnElementClick's position switch
     * expects.
     */
    private ArrayList<ElementIconWithText> resourceCategories = new ArrayList<>();
    private final static String TAG = "MapsFragment";

    /**
     * Marker id to item, read by the info window adapter to fill its views.
     */
    private HashMap<String, IGeneralContentList> resultsMarker = new HashMap<>();

    //FUNZIONI ACTIVITY INTERACTION
    private HomePageActivityInteractionListern homePageActivityInteractionListern;


    /**
     * Inflates the layout, requests the map, takes GlobalClass from the listener, wires the search
     * button and sheet callback, then builds the category grid. application stays null unless
     * setHomePageActivityInteractionListern ran first, and setSheetFilter uses it at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreate, savedInstance " + (savedInstanceState != null));


        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        // Re-arms the one-time location lookup each time the view is rebuilt.
        firstRun = true;
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then mMap is null, which is why filter checks
        // it.
        mapFragment.getMapAsync(this);

        if (homePageActivityInteractionListern != null) {
            application = homePageActivityInteractionListern.getGlobalResources();
        }

        clMapFilter = rootView.findViewById(R.id.clMapFilter);
        gvCategory = rootView.findViewById(R.id.gvCategory);
        v_obfusc = rootView.findViewById(R.id.v_obfusc);
        btnSearchAround = rootView.findViewById(R.id.btnSearchAround);
        btnSearchAround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the visible region as both start and final bound, so the camera stays put
                // and the query covers exactly what is on screen.
                filter(mMap.getProjection().getVisibleRegion().latLngBounds, mMap.getProjection().getVisibleRegion().latLngBounds);
            }
        });

        // The callback keeps icon, overlay and grid in step with the sheet: collapsed shows the
        // icon and hides overlay and grid, any other state does the reverse. The visibility checks
        // skip repeated toggles while states keep changing.
        bsbSearchFilter = BottomSheetBehavior.from(clMapFilter);
        bsbSearchFilter.setGestureInsetBottomIgnored(true);
        bsbSearchFilter.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

                if (i == BottomSheetBehavior.STATE_COLLAPSED) {

                    if (ivHeaderIcon.getVisibility() != View.VISIBLE) {

                        ivHeaderIcon.setVisibility(View.VISIBLE);
                        obfuscator(false);
                        gvCategory.setVisibility(View.GONE);
                    }
                } else {

                    if (ivHeaderIcon.getVisibility() != View.INVISIBLE) {

                        ivHeaderIcon.setVisibility(View.INVISIBLE);
                        obfuscator(true);
                        gvCategory.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                Log.d("MAP", "visibility" + view.getVisibility());
            }
        });
        // Header views are assigned after the callback is registered; the callback reads them only
        // on a later state change, and setSheetFilter below needs tvHeader already set.
        tvHeader = rootView.findViewById(R.id.tvHeader);
        ivHeaderIcon = rootView.findViewById(R.id.ivHeaderIcon);
        rlMainMap = rootView.findViewById(R.id.rlMainMap);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        // Must follow the findViewById calls, since it sets the header text and the grid adapter.
        setSheetFilter();

        return rootView;

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
        // When the fragment is shown again, re-applies the activity's bottom menu state.
        if (!hidden) {
            setBarAndMenu();
        }
    }


    /**
     * Stores the map, installs the custom info window, hides the map view until the first load
     * ends and moves one of the map's child views to the top.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.d(TAG, "onMapReady");
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mapView = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getView();
        mapView.setVisibility(View.INVISIBLE);

        // Finds the view with id 1 inside the map view, then the view with id 2 under that view's
        // parent; its RelativeLayout params are rearranged below.
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).
                getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

        // Clearing the rule with 0 and re-adding it with TRUE pins the view to the parent's top,
        // and the top margin equal to the status bar height keeps it below the bar.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.setMargins(0, application.getStatusBarHeight(), 0, 0);
        // Must follow the mMap assignment, since it and getLocation both use the map.
        enableLocationPlugin();
    }


    @SuppressWarnings("ResourceType")
    private void enableLocationPlugin() {


        // The location layer is enabled if either fine or coarse location is granted; getLocation
        // runs regardless and asks for a fix only with fine location.
        Log.d(TAG, "enableLocationPlugin");
        // Check if permission is granted
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);
        }
        getLocation();

    }


    @Override
    @NonNull
    public Loader<ResourceCategories> onCreateLoader(int idLoader, @Nullable Bundle args) {
        // forceLoad starts the download at once; the query it uses comes from setupMap or filter.
        Log.d(TAG, "onCreateLoader");
        DownloadList downloadList = new DownloadList(getContext(), query);
        downloadList.forceLoad();
        return downloadList;
    }


    @Override
    public void onLoaderReset(@NonNull Loader<ResourceCategories> loader) {

    }


    /**
     * When data is null the activity shows alert 1 and results stays empty, so addMarker draws
     * nothing. The camera-move listener is attached only when the 2000 ms animation ends or is
     * cancelled, so the animation itself cannot reveal the search button.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<ResourceCategories> loader, ResourceCategories data) {
        Log.d(TAG, "onLoadFinished moveCamera");
        if (results != null) {
            // Clears the list in place before it is replaced or left empty.
            results.clear();
        }
        if (data != null) {
            results = data.getResources();
        } else {
            ((HomePage) getActivity()).showAlertDialog(1);
        }
        System.gc();
        addMarker();
        mapView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        mMap.animateCamera(genCameraUpdate(finalBound), 2000, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mMap.setOnCameraMoveListener(onCameraMoveListener);
            }

            @Override
            public void onCancel() {
                mMap.setOnCameraMoveListener(onCameraMoveListener);
            }
        });

    }


    /**
     * Handles every item whose lowercased localized title equals the lowercased marker title;
     * markers carry the uppercased title, so case is ignored, and items sharing a title are each
     * handled. Utility items run a contact action by label, with a call placed only if CALL_PHONE
     * is granted and unknown labels ignored; station items open the price dialog; any other type
     * asks the activity for its detail view.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.d(TAG, "onInfoWindowClick");

        for (IGeneralContentList result : results) {
            // Markers with an empty title match no item.
            if (!marker.getTitle().isEmpty())
                if (result.getTitle(GlobalClass.getLanguage()).toLowerCase().equals(marker.getTitle().toLowerCase())) {
                    if (result.getType().equals("utility")) {
                        Contact contact = result.getContact();
                        if (contact != null)
                            switch (contact.getLabel()) {
                                case "telefono":
                                case "telephone":
                                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                                        ContactAction.call(contact.getValue(), getContext());
                                    break;
                                case "email":
                                    ContactAction.email(contact.getValue(), getContext());
                                    break;
                                case "website":
                                    ContactAction.website(contact.getValue(), getContext());
                                    break;
                            }
                    } else if (result.getType().equals("station"))
                        openDescriptionDialog(result);
                    else {
                        if (homePageActivityInteractionListern != null)
                            homePageActivityInteractionListern.openDetail(result.getType(), result.getId());
                    }
                }

        }

    }

    //GESTIONE SHEET FILTRO
    public void setSheetFilter() {

        // Fills the category list once, toggles the entry matching type, then creates the adapter
        // and its click handler on the first call or only refreshes it afterwards.
        Log.d(TAG, "setSheetFilter");
        loadCategories(resourceCategories);

        // Runs on every call, so the toggles follow the current type even when the adapter already
        // exists.
        for (int i = 0; i < resourceCategories.size(); i++)
            if (resourceCategories.get(i).getId().equals(type))
                resourceCategories.get(i).setToggled(true);
            else
                resourceCategories.get(i).setToggled(false);

        // The adapter and listener are created once; later calls rely on notifyDataSetChanged to
        // redraw the toggles.
        if (gvCategory.getAdapter() == null) {
            gvCategory.setAdapter(new GridAdapter(getContext(), resourceCategories));
            ((GridAdapter) gvCategory.getAdapter()).setOnElementClickListern(new GridAdapter.OnElementClickListern() {
                @Override
                public void OnElementClick(int position) {

                    Log.d(TAG, position + "");
                    // Positions follow the order of types in loadCategories; a position outside 0
                    // to 8 leaves type unchanged and reloads the previous category.
                    switch (position) {
                        case 0:
                            type = "destination";
                            break;
                        case 1:
                            type = "place";
                            break;
                        case 2:
                            type = "event";
                            break;
                        case 3:
                            type = "itinerary";
                            break;
                        case 4:
                            type = "sportwellness";
                            break;
                        case 5:
                            type = "eat";
                            break;
                        case 6:
                            type = "stay";
                            break;
                        case 7:
                            type = "rent";
                            break;
                        case 8:
                            type = "station";
                            break;
                    }

                    // Passes the stored bounds, so the new category is searched over the same
                    // area; if either is still null, filter derives both from latitude and
                    // longitude.
                    filter(finalBound, startBound);

                    tvHeader.setText(application.getStringByType(type));
                    ivHeaderIcon.setVisibility(View.VISIBLE);
                    bsbSearchFilter.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    obfuscator(false);
                    // onCameraMove shows the button again on the next camera move once the
                    // listener is reattached.
                    btnSearchAround.setVisibility(View.INVISIBLE);
                    gvCategory.setVisibility((View.GONE));
                }
            });
        } else {
            ((GridAdapter) gvCategory.getAdapter()).notifyDataSetChanged();

        }

        // Runs on every call, so the header follows type, for example after setFragmentParams
        // changed it.
        tvHeader.setText(application.getStringByType(type));
        clMapFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the sheet expands it only from collapsed; any other state, including
                // mid-drag, collapses it.
                if (bsbSearchFilter.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bsbSearchFilter.setState(BottomSheetBehavior.STATE_EXPANDED);
                    ivHeaderIcon.setVisibility(View.INVISIBLE);
                } else {
                    bsbSearchFilter.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    ivHeaderIcon.setVisibility(View.VISIBLE);
                    obfuscator(false);
                }


            }
        });
    }

    //GESTIONE DEI FILTRI
    public void filter(LatLngBounds finalBound, LatLngBounds startBound) {

        // Both bounds must be non-null to be used; a single null makes both be recomputed,
        // discarding the other argument.
        if ((startBound != null) && (finalBound != null)) {
            this.startBound = startBound;
            this.finalBound = finalBound;

        } else {
            this.startBound = getStartBound();
            this.finalBound = getFinalBound();
        }

        // The query always uses the wider final bound, while the camera first shows the start
        // bound.
        query = makeURL(this.finalBound, type);
        if (results != null)
            results.clear();

        // Before onMapReady only the bounds, query and loader change. Otherwise markers are
        // removed and the camera listener is detached so the 500 ms animation does not show the
        // search button, then reattached when it finishes.
        if (mMap != null) {
            mMap.clear();
            mMap.setOnCameraMoveListener(null);
            btnSearchAround.setVisibility(View.INVISIBLE);
            mMap.animateCamera(genCameraUpdate(this.startBound), 500, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.setOnCameraMoveListener(onCameraMoveListener);
                }

                @Override
                public void onCancel() {

                }
            });
            progressBar.setVisibility(View.VISIBLE);

        }

        // Destroying and restarting makes onCreateLoader run again and build a DownloadList with
        // the new query.
        LoaderManager.getInstance(this).destroyLoader(ID_LOADER_MAP);
        LoaderManager.getInstance(this).restartLoader(ID_LOADER_MAP, null, this);
    }


    private void loadCategories(ArrayList<ElementIconWithText> resourceCategories) {

        String[] types = {"destination", "place", "event", "itinerary", "sportwellness", "eat", "stay", "rent", "station"};
        // Fills only an empty list, so repeated setSheetFilter calls add no duplicates; this order
        // fixes the grid positions.
        if (resourceCategories.size() < 1) {

            for (int i = 0; i < types.length; i++) {
                String item = types[i];
                resourceCategories.add(new ElementIconWithText(application.getCategory(item), application.getImageCategory(item), application.getStringByType(item)));

            }
        }
    }

    /**
     * INVISIBLE keeps the overlay's layout space; a null argument would throw on unboxing.
     */
    private void obfuscator(Boolean visible) {

        Log.d(TAG, "obfuscator " + visible);
        if (visible) {
            v_obfusc.setVisibility(View.VISIBLE);
        } else {
            v_obfusc.setVisibility((View.INVISIBLE));
        }
    }

    //MAPPE
    private void addMarker() {
        // Clears the map and adds one marker per result, reusing one MarkerOptions whose title,
        // position, snippet and icon are all overwritten before each add. Every marker uses the
        // "default" image. Coordinates are parsed from strings, so a non-numeric lat or lng throws
        // NumberFormatException. A null address becomes an empty snippet.
        Log.d(TAG, "addMarker");

        MarkerOptions markerOptions = new MarkerOptions();
        mMap.clear();
        System.out.println("addMark" + results.size());
        for (int i = 0; i < results.size(); i++) {
            IGeneralContentList element = results.get(i);
            Log.d(TAG, i + "");
            String imageCode = "default";

            BitmapDescriptor ico;


            ico = BitmapDescriptorFactory.fromResource(application.getImageMap(imageCode));

            Marker singleMarker = mMap.addMarker(markerOptions.title(element.getTitle(GlobalClass.getLanguage()).toUpperCase())
                    .position(new LatLng(Double.parseDouble(element.getLocation().getLat()), Double.parseDouble(element.getLocation().getLng())))
                    .snippet(element.getLocation().getAddress() != null ? element.getLocation().getAddress() : "")
                    .icon(ico));


            // Links the new marker id to its item for getInfoWindow.
            resultsMarker.put(singleMarker.getId(), element);
        }

    }


    /**
     * Acts only on the first run. With fine location it asks MyLocation for a fix; when that call
     * returns false, or without the permission, setupMap runs at once with the current position. A
     * fix is stored only when the listener exists and reports it inside range; setupMap runs
     * either way.
     */
    private void getLocation() {

        Log.d(TAG, "getLocation moveCamera");
        if (firstRun) {
            Log.d(TAG, "getLocation first run");

            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                mMap.getUiSettings().setAllGesturesEnabled(true);

                if (!new MyLocation().getLocation(getContext(), new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        if ((homePageActivityInteractionListern != null) && (!homePageActivityInteractionListern.locationIsOutOfRangeCommand(location.getLatitude(), location.getLongitude()))) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }

                        setupMap();

                    }
                })) {
                    setupMap();
                }


            } else {
                setupMap();
            }


        }
    }


    private void setupMap() {
        // Frames startBound at once without animation, builds the query from finalBound and type
        // and starts the loader; initLoader reuses an existing loader with this id instead of
        // creating one.
        startBound = getStartBound();
        finalBound = getFinalBound();
        mMap.moveCamera(genCameraUpdate(startBound));

        query = makeURL(finalBound, type);

        LoaderManager.getInstance(this).initLoader(ID_LOADER_MAP, null, this);
        firstRun = false;
        // Info window clicks are handled from here on.
        mMap.setOnInfoWindowClickListener(this);
    }


    /**
     * Fits the bound to a viewport the size of the whole screen, with padding of 10% of screen
     * width; a 1080 px wide screen gives 108 px.
     */
    private CameraUpdate genCameraUpdate(LatLngBounds boundToDraw) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen

        return CameraUpdateFactory.newLatLngBounds(boundToDraw, width, height, padding);
    }


    /**
     * On the exact default position a fixed preset box is used; otherwise a box of SMALL_BOUND
     * around the position, e.g. lat 45.0, lng 9.0 gives roughly 44.99,8.99 to 45.01,9.01. The
     * comparison is exact, so a position merely near the default gets the computed box.
     */
    private LatLngBounds getStartBound() {

        return (latitude == GlobalClass.DEFAULT_LAT && longitude == GlobalClass.DEFAULT_LNG) ? new LatLngBounds.Builder()
                .include(new LatLng(39.2014982607215640, 16.3820993807166800))
                .include(new LatLng(39.2214982602745300, 16.4020993802696460)).build()
                : new LatLngBounds.Builder().
                include(new LatLng(latitude - SMALL_BOUND, longitude - SMALL_BOUND)).
                include(new LatLng(latitude + SMALL_BOUND, longitude + SMALL_BOUND)).
                build();
    }

    /**
     * Same rule with a wider preset and LARGE_BOUND, e.g. lat 45.0, lng 9.0 gives roughly
     * 44.95,8.95 to 45.05,9.05.
     */
    private LatLngBounds getFinalBound() {
        return (latitude == GlobalClass.DEFAULT_LAT && longitude == GlobalClass.DEFAULT_LNG) ? new LatLngBounds.Builder()
                .include(new LatLng(37.840000152587890000, 15.42000007629394500))
                .include(new LatLng(39.920000000000000000, 17.35000000000000000)).build()
                : new LatLngBounds.Builder().
                include(new LatLng(latitude - LARGE_BOUND, longitude - LARGE_BOUND)).
                include(new LatLng(latitude + LARGE_BOUND, longitude + LARGE_BOUND)).
                build();
    }


    /**
     * Shows the search button on camera movement once the first load has revealed the map; it is
     * attached only after programmatic animations end.
     */
    GoogleMap.OnCameraMoveListener onCameraMoveListener = new GoogleMap.OnCameraMoveListener() {
        @Override
        public void onCameraMove() {
            Log.d(TAG, "onCameraMove");
            if ((btnSearchAround.getVisibility() != View.VISIBLE) && (mapView.getVisibility() == View.VISIBLE))
                btnSearchAround.setVisibility(View.VISIBLE);

        }
    };

    //GENERAZIONE URL
    private String makeURL(LatLngBounds boundToDraw, String type) {
        // Appends type and a bbox in the order south lat, west lng, north lat, east lng to the
        // base URL; type "eat" with corners 44.9,8.9 and 45.1,9.1 gives base +
        // "eat?bbox=44.9,8.9,45.1,9.1". A null type yields an empty string.
        Log.d(TAG, "makeURL");
        String url = "";
        if (type != null) {
            url = application.getTemporaryUrl() + type + "?bbox=" + boundToDraw.southwest.latitude + "," +
                    boundToDraw.southwest.longitude + "," + boundToDraw.northeast.latitude + "," + boundToDraw.northeast.longitude;
            Log.d(TAG, "make url " + url);
        }
        return url;
    }

    //PASSAGGIO PARAMETRI DALL'ACTIVITY
    public void setFragmentParams(String type, double latitude, double longitude) {
        // Only stores values; they take effect at the next setupMap, a filter call with null
        // bounds, or setSheetFilter for the header and toggles.
        Log.d(TAG, "setFragmentParams lat:" + latitude + " lng:" + longitude);
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    //FUNZIONI INTERACTION_LISTERN
    @Override
    public void setBarAndMenu() {
        // Marks the map entry in the bottom menu, shows the menu and stops the activity's progress
        // bar; does nothing without a listener.
        if (homePageActivityInteractionListern != null) {
            homePageActivityInteractionListern.setBottomMenuSelected(MENU_VOICE.MAPPA);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(true);
            homePageActivityInteractionListern.stopProgressBarCommand();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_MAP);
    }


    /**
     * Must be called before onCreateView so application gets set; calls to the activity elsewhere
     * are skipped while it is null.
     */
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        Log.d(TAG, "setHomePageActivityInteractionListern");
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }

    /**
     * Casts the item to Station, so it must only get Station instances; onInfoWindowClick passes
     * items of type "station". Each price becomes "label: value€", e.g. label Adult with value 5
     * gives "Adult: 5€"; null prices give a single no-detail line and an empty list gives no
     * lines.
     */
    private void openDescriptionDialog(IGeneralContentList location) {
        String[] details = null;
        Station station = (Station) location;
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(getContext());

        builder.setTitle(station.getTitle(GlobalClass.getLanguage()));

        if (station.getPrices() != null) {
            details = new String[station.getPrices().size()];
            int i = 0;
            String element;

            for (Price price : station.getPrices()) {

                element = price.getLabel() + ": " + price.getValue() + "€";
                details[i] = element;
                i++;
            }

        } else
            details = new String[]{getContext().getString(R.string.noDetail)};

        // Items have no click listener, so only the button closes the dialog.
        builder.setItems(details, null);

        // Set the action button
        builder.setNegativeButton("Continua", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                }
        );

        AlertDialog dialog = builder.create();
        dialog.show();
        // Window attributes are set after show(): the dialog sits at the bottom and the dim flag
        // is cleared so the map stays undimmed.
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams attLP = window.getAttributes();
        attLP.gravity = Gravity.BOTTOM;
        attLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attLP);

    }

    /**
     * Builds the whole info window from the info_map layout with the title and address of the item
     * mapped to the marker id; the Maps API consults getInfoContents only when getInfoWindow
     * returns null, which this adapter never does.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public CustomInfoWindowAdapter() {
            // Do nothing
        }

        // Get info window view
        @Override
        public View getInfoWindow(Marker marker) {

            View view = getLayoutInflater().inflate(R.layout.info_map, null);
            // Relies on the marker having an entry, which addMarker ensures for the markers it
            // adds.
            IGeneralContentList generalContentList = resultsMarker.get(marker.getId());

            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(generalContentList.getTitle(GlobalClass.getLanguage()));
            TextView tvAddress = view.findViewById(R.id.tvAddress);
            tvAddress.setText(generalContentList.getLocation().getAddress());

            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Do nothing
            return (null);
        }
    }


}
