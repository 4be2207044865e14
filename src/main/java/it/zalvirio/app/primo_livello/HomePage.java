/*
 * Hosts the app's first-level screens as fragments swapped inside one container, driven by a
 * bottom navigation bar and tracked by a FragmentSupervisor that keeps up to ten of them. Each
 * fragment receives the same homePageActivityInteractionListern object and calls back through it
 * to open other screens, toggle bars, sync the menu and ask for the user's position. Opening the
 * around-you screen starts a chain: permission check, location request through MyLocation, then
 * chargeHomeContents, which either refreshes that fragment or shows an alert. The latitude and
 * longitude fields are shared by all these steps, start at the GlobalClass defaults and survive
 * recreation through the saved instance state.
 */
package it.zalvirio.app.primo_livello;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.elencoPunti.ListGeneralFragment;
import it.zalvirio.app.primo_livello.explore.ExploreListFragment;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreIntroActivity;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreParameters;
import it.zalvirio.app.primo_livello.home.AroundYouFragment;
import it.zalvirio.app.primo_livello.home.HomeCoverFragment;
import it.zalvirio.app.primo_livello.info.InfoFragment;
import it.zalvirio.app.primo_livello.map.MapsFragment;
import it.zalvirio.app.secondo_livello.Detail.DetailCollapsableFragment;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentSupervisor;
import it.zalvirio.app.utilities.converters.DataRange;
import it.zalvirio.app.utilities.location.MyLocation;

import java.util.ArrayList;

public class HomePage extends AppCompatActivity {

    private final static String TAG = "HomePage";

    //tag for interface back stack start with FRAG_ and after is the name of the fragment in java
    private final static String FRAG_AROUND_YOU = "FRAG_AROUND_YOU";
    /**
     * Tags identify fragments inside the supervisor; an open call first looks up its tag and
     * reuses the fragment if found, otherwise creates and adds a new one.
     */
    private final static String FRAG_HOME_COVER = "FRAG_HOME_COVER";
    private final static String FRAG_EXPLORE_LIST = "FRAG_EXPLORE_LIST";
    private final static String FRAG_MAP = "FRAG_MAP";
    private final static String FRAG_INFO = "FRAG_INFO";
    /**
     * Used only as prefixes: a suffix is appended so each place or list type gets its own fragment
     * instance.
     */
    private final static String FRAG_DETAIL = "FRAG_DETAIL";
    private final static String FRAG_LIST_GENERAL = "FRAG_LIST_GENERAL";


    //request code for activity results launched from this
    private final static int REQUEST_LOCALIZATION_PERMISSION = 11;
    /**
     * These two codes tell apart the two activities started for a result, in onActivityResult.
     */
    private final static int INTENT_ACTIVATE_GEO_SERVICES = 0;
    private final static int INTROEXPLORE = 1;

    private final static String LOCALIZATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    //number of fragments stored in memory
    private final static int BACK_CAPACITY = 10;

    /**
     * Both coordinates start at the GlobalClass defaults, and chargeHomeContents treats that exact
     * pair as "no position obtained", so any real fix must differ from it.
     */
    private MyLocation myLocation = new MyLocation();
    private double latitude = GlobalClass.DEFAULT_LAT;
    private double longitude = GlobalClass.DEFAULT_LNG;

    View fakeStatusBar;
    View fakeNavBar;

    BottomNavigationView bnvNavigation;
    FloatingActionButton buttonNavigatorMap;
    FrameLayout frameLayout;
    ProgressBar progressBar;
    GlobalClass application;

    /**
     * Both objects are built in field initializers, before onCreate, so every open call below goes
     * through the same supervisor bound to the fragment_container view.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentSupervisor fragmentSupervisor =
            new FragmentSupervisor(BACK_CAPACITY,fragmentManager,R.id.fragment_container);
    AroundYouFragment aroundYouFragment;

    /**
     * True unless the activity is recreated from a saved state, in which case the one-time opening
     * flow in the layout listener is skipped.
     */
    private boolean firstOpen = true;
    /**
     * Read by stopProgressBar: while true the progress bar stays up and the menu and container are
     * not revealed.
     */
    private boolean inWaitPermission = false;

    //bounding box of the region served by the app
    private LatLngBounds rangeStop = new LatLngBounds(
            new LatLng(37.8163, 15.149),new LatLng(40.5104, 17.288));



    /**
     * Overridden so the system bar flags are applied every time a layout is set, not only once.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        setStatusBar();
    }
    /**
     * On Lollipop and later the status bar is drawn by the app with a transparent color, so
     * content shows beneath it and the fakeStatusBar view fills that space; older versions fall
     * back to a translucent status flag.
     */
    protected void setStatusBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // This make the status bar transparent
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }




    /**
     * Restores coordinates, inflates the layout, wires the bars and bottom menu, and defers
     * opening the first fragment to a global layout callback so it runs after the menu has been
     * laid out.
     */
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        Log.d(TAG,"oncreate");

        application = (GlobalClass) getApplication();
        latitude = GlobalClass.DEFAULT_LAT;
        longitude = GlobalClass.DEFAULT_LNG;
        // A non-null bundle means recreation, so the coordinates saved by onSaveInstanceState
        // replace the defaults just assigned.
        if(savedInstanceState != null) {
            Log.d(TAG,"oncreate homepage WITH data saved");
            firstOpen = false;

            latitude = savedInstanceState.getDouble("latitude");
            longitude = savedInstanceState.getDouble("longitude");
        }
        // Must precede the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_home_page);

        // Registered early so the status bar height can be measured on the first layout pass and
        // stored in the application before the fake bar is sized.
        genStatusBarHeight();
        fakeStatusBar = findViewById(R.id.fakeStatusBar);
        fakeNavBar = findViewById(R.id.fakeNavBar);
        View top = (View) fakeStatusBar.getParent();
        // Runs on the first inset dispatch only, because the listener removes itself; example:
        // bottom, left and right insets all 0 hide the fake navigation bar, while any nonzero one,
        // such as a bottom inset of 48, shows it.
        top.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                //no navigation bar insets: hide the fake navigation bar
                if (insets.getSystemWindowInsetBottom() == 0 && insets.getSystemWindowInsetRight() == 0 && insets.getSystemWindowInsetLeft() == 0) {
                    fakeNavBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    fakeNavBar.setVisibility(View.GONE);

                } else {
                    fakeNavBar.setVisibility(View.VISIBLE);

                }
                Log.d(TAG, "Gesture " + insets.getSystemWindowInsetBottom() + insets.getSystemWindowInsetLeft() + insets.getSystemWindowInsetRight());
                ((View) fakeStatusBar.getParent()).setOnApplyWindowInsetsListener(null);

                // Consuming the insets stops them from being passed further down the view tree
                // after the fake bars have been sized.
                return insets.consumeSystemWindowInsets();
            }
        });
        buttonNavigatorMap = findViewById(R.id.fabMapControl);
        frameLayout = findViewById(R.id.fragment_container);
        progressBar =  findViewById(R.id.progressBar);
        // The spinner stays visible until a fragment calls stopProgressBarCommand.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();


        bnvNavigation = findViewById(R.id.bnvNavigation);
        // Passing null lets each menu icon keep its own colors instead of a shared tint.
        bnvNavigation.setItemIconTintList(null);
        // Selected before the listener is attached, so this does not trigger openHome; the home
        // fragment is opened later in the layout callback.
        bnvNavigation.setSelectedItemId(R.id.action_home);
        bnvNavigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        //with this listener the fragment are charged compliting the menu inflation
        bnvNavigation.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Home is always added first, so any detail opened from the launch extras stacks
                // on top of it and back returns to home.
                if (firstOpen) {
                    openHome();
                    // Launch extras are checked in order: a non-empty "id" opens a detail with its
                    // "type" as category; otherwise a non-empty "latitude" string, plus
                    // "longitude", replaces the current coordinates.
                    Bundle importData = getIntent().getExtras();
                    if (importData != null) {
                        Log.d(TAG,"importdata not null");

                        if( importData.getString("id") != null && !importData.getString("id").isEmpty()) {
                            Log.d(TAG,importData.getString("id"));
                            openDetailFragment(importData.getString("id"),importData.getString("type"));
                        }

                        else if(importData.getString("latitude")!= null && !importData.getString("latitude").isEmpty()) {
                            Log.d(TAG,importData.getString("latitude"));
                            // Double.parseDouble throws NumberFormatException on text that isn't a
                            // number; a string such as "38.5" becomes 38.5.
                            latitude = Double.parseDouble(importData.getString("latitude"));
                            longitude = Double.parseDouble(importData.getString("longitude"));

                        }
                    }
                    // Lets the window draw behind the system bars; the fake bar views sized next
                    // then pad the layout by hand.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    fakeStatusBar.getLayoutParams().height = application.getStatusBarHeight();
                    // Looks up the platform dimension by name at run time, since it has no public
                    // constant.
                    int navBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    fakeNavBar.getLayoutParams().height = getResources().getDimensionPixelSize(navBarId);
                    fakeNavBar.setBackgroundColor(getResources().getColor(android.R.color.black));
                    // Removed here so the opening flow runs only once per activity instance.
                    bnvNavigation.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            }
        });
        //order of the fragments reachable from the bottom menu



        ArrayList<String> list = new ArrayList<>();
        // Only the five bottom-menu tags are listed; detail and list-general fragments are left
        // out.
        list.add(FRAG_AROUND_YOU);
        list.add(FRAG_EXPLORE_LIST);
        list.add(FRAG_HOME_COVER);
        list.add(FRAG_MAP);
        list.add(FRAG_INFO);
        fragmentSupervisor.setFragmentBottomMenuOrder(list);


    }

    /**
     * Only the coordinates are saved here; onCreate reads them back and skips the first-open flow.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putDouble("latitude", latitude);
        savedInstanceState.putDouble("longitude", longitude);
        Log.d(TAG,"onSavehomefrag");
    }



    /**
     * Maps each menu item id to its open call and returns true so the item is shown as selected.
     */
    BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Log.d(TAG, "onNavigationItemSelectedListener -> onNavigationItemSelected -> id: "+item.getTitle());

            switch (item.getItemId()) {
                case R.id.action_aroundYou:
                    aroundYou();
                    break;
                case R.id.action_explore:
                    openExplore();
                    break;
                case R.id.action_home:
                    openHome();
                    break;
                case R.id.action_map:
                    openMapFragment();
                    break;
                case R.id.action_info:
                    openInfoFragment();
                    break;
            }
            return true;
        }
    };

    /**
     * A single instance is given to every fragment, so all of them read and change the same
     * activity state through it.
     */
    HomePageActivityInteractionListern homePageActivityInteractionListern = new HomePageActivityInteractionListern() {

        @Override
        public GlobalClass getGlobalResources() {
            Log.d(TAG, "homePageActivityInteractionListern -> getGlobalResources");
            return application;
        }

        // Wraps the coordinates in a LatLng and uses the same bounding box check as the activity
        // itself.
        @Override
        public boolean locationIsOutOfRangeCommand (double latitude ,double longitude){
            Log.d(TAG, "homePageActivityInteractionListern -> locationIsOutOfRangeCommand");
            return locationIsOutOfRange(new LatLng(latitude,longitude));
        }

        @Override
        public void requestPosition () {
            // Fragments start the whole permission and location chain through this entry point.
            verifyPermissionRequestPosition();
        }

        @Override
        public void stopProgressBarCommand () {

            stopProgressBar();
        }

        @Override
        public void setBottomMenuVisibilityCommand(final boolean visibility) {
            Log.d(TAG, "homePageActivityInteractionListern -> setBottomMenuVisibilityCommand "+visibility);
            setBottomMenuVisibility(visibility);

        }

        @Override
        public void setStatusBarVisibilityCommand(final boolean visibility) {
            Log.d(TAG, "homePageActivityInteractionListern -> setStatusBarVisibilityCommand "+visibility);
            setStatusBarVisibility(visibility);
        }



        @Override
        public void setBottomMenuSelected (MENU_VOICE menuVoice) {
            Log.d(TAG, "homePageActivityInteractionListern -> setBottomMenuSelected ");

            // The listener is detached before selecting, because setSelectedItemId would otherwise
            // fire it and reopen the fragment that is already being opened.
            bnvNavigation.setOnNavigationItemSelectedListener(null);
            // Stays 0 only if menuVoice matches no case below.
            int id = 0;
            switch (menuVoice)
            {
                case AROUND_YOU: id = R.id.action_aroundYou;
                    break;
                case EXPLORE: id= R.id.action_explore;
                    break;
                case HOME: id = R.id.action_home;
                    break;
                case MAPPA: id = R.id.action_map;
                    break;
                case INFO: id = R.id.action_info;
                    break;
            }
            bnvNavigation.setSelectedItemId(id);
            // Reattached afterwards so later taps by the user work again.
            bnvNavigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        }
        @Override
        public void openDetail(String category, String id) {
            openDetailFragment(id, category);
        }

        @Override
        public void openListGeneral(String baseUrl, String type) {
            Log.d(TAG, "homePageActivityInteractionListern -> openListGeneral ");
            openFragmentList(baseUrl, type);

        }

        // The menu is synced first, then the map opens with the requested type.
        @Override
        public void openMap(String type){
            setBottomMenuSelected(MENU_VOICE.MAPPA);
            openMapFragment(type);
        }

        // Syncs the menu to explore, then creates or reloads the explore list with the given
        // parameters.
        @Override
        public void openExploreFragmentCommand(ExploreParameters exploreParameters) {
            setBottomMenuSelected(MENU_VOICE.EXPLORE);
            openExploreFragment(exploreParameters);

        }

        @Override
        public boolean iAmVisible(FragmentExtended fragment) {
            Log.d(TAG, "mainActivityInteractionListern -> iAmVisible "+fragment);
            // A fragment counts as visible only when it is the supervisor's last fragment,
            // compared with equals.
            if(fragmentSupervisor.getLastFragment().equals(fragment)) {
                Log.d(TAG, "mainActivityInteractionListern -> iAmVisible true");
                return true;
            }
            Log.d(TAG, "mainActivityInteractionListern -> iAmVisible false");
            return false;
        };
    };



    //request permission related

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResult)
    {

        // For the location request, an empty result array, as when the request is interrupted,
        // counts as a denial: the supervisor's last fragment is removed and home is opened.
        Log.d(TAG, "onRequestPermissionsResult");
        switch (requestCode)
        {

            case REQUEST_LOCALIZATION_PERMISSION:
            {
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED)
                {
                    requestPosition();

                }
                else
                {

                    fragmentSupervisor.removeLast();
                    openHome();
                }
                return;
            }
        }
    }



    /**
     * Checks fine location only; ACCESS_FINE_LOCATION is the single permission this activity asks
     * for.
     */
    private boolean hasLocationPermission() {
        Log.d(TAG, "hasLocationPermission");
        return ContextCompat.checkSelfPermission(this, LOCALIZATION_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * True when the user has denied the permission before without choosing not to be asked again,
     * per the Android rationale rule.
     */
    private boolean locationPemissionAlsoRequest() {
        Log.d(TAG, "locationPemissionAlsoRequest");
        return ActivityCompat.shouldShowRequestPermissionRationale(this, LOCALIZATION_PERMISSION);
    }


    private void requestPermission(String permission, int requestCode) {
        Log.d(TAG, "requestPermission");
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Three outcomes: already granted leads to a location request; a previous denial skips asking
     * and goes straight to chargeHomeContents with the current coordinates; otherwise the system
     * permission dialog is shown and the answer arrives in onRequestPermissionsResult.
     */
    private void verifyPermissionRequestPosition() {
        Log.d(TAG, "verifyPermissionRequestPosition()");

        if (hasLocationPermission())
        {

            requestPosition();

        }
        else {
            if (locationPemissionAlsoRequest()) {
                chargeHomeContents();
            }
            else {
                requestPermission(LOCALIZATION_PERMISSION, REQUEST_LOCALIZATION_PERMISSION);
            }

        }


    }
    /**
     * MyLocation.getLocation reports through its boolean return whether a request could start;
     * false leads to the enable-location dialog, true means gotLocation will call back later.
     */
    private void requestPosition()
    {
        Log.d(TAG, "requestPosition");

        if(myLocation.getLocation(this, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location location) {
                Log.d(TAG, "requestPosition -> myLocation.getLocation -> gotLocation");

                // A null location or one at exactly 0.0 latitude or longitude keeps the previous
                // coordinates, so with no earlier fix chargeHomeContents still sees the defaults.
                if (location != null && location.getLatitude() != 0.0D && location.getLongitude() != 0.0D)
                {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                // Called whether or not the fix was usable; the coordinate check there decides
                // what happens next.
                chargeHomeContents();
            }
        }) == false) {
                requestEnableGeo();

        }
    }


    /**
     * Offers to open the system location settings; closing instead removes the supervisor's last
     * fragment and opens home.
     */
    private void requestEnableGeo()
    {
        Log.d(TAG, "requestEnableGeo");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.titlealertnoloc);
        builder.setMessage(R.string.alertnolocation);
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.close,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d(TAG, "requestEnableGeo -> builder.setNegativeButton -> onClick");
                dialog.dismiss();
                fragmentSupervisor.removeLast();
                openHome();
            }
        });
        builder.setPositiveButton(R.string.continua, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d(TAG, "requestEnableGeo -> builder.setPositiveButton -> onClick");
                dialog.dismiss();
                // The result comes back with INTENT_ACTIVATE_GEO_SERVICES, and onActivityResult
                // then requests the position again.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), INTENT_ACTIVATE_GEO_SERVICES);

            }
        });
        builder.create().show();
    }

    public double getLatitude() {
        Log.d(TAG, "getLatitude");
        return latitude;
    }

    public double getLongitude() {
        Log.d(TAG, "getLongitude");

        return longitude;
    }

    /**
     * Picks one of three outcomes from the current coordinates: defaults mean no fix and show
     * dialog 2; a point outside rangeStop shows dialog 3; otherwise the around-you fragment is
     * refreshed.
     */
    private void chargeHomeContents()
    {
        Log.d(TAG, "chargeContents for lat: "+latitude+" lon: "+longitude);

        //nessuna geolocalizzazione o errore di ricezione
        if( latitude == GlobalClass.DEFAULT_LAT && longitude == GlobalClass.DEFAULT_LNG)
        {
            showAlertDialog(2);
        }
        else
        {
            // Example: latitude 36.0 lies south of the box's southwest corner at 37.8163, so the
            // check returns true and dialog 3 appears.
            if(locationIsOutOfRange(new LatLng(latitude,longitude))){
                showAlertDialog(3);
            }
            else{
                // Expects aroundYouFragment to have been set by aroundYou(), which starts this
                // chain when it first adds that fragment.
                setAroundYouCoordinates();

            }
        }
    }



    /**
     * Returns the negation of rangeStop.contains; example: (39.0, 16.0) lies between both corners,
     * so it returns false.
     */
    public boolean locationIsOutOfRange(LatLng location)
    {
        Log.d(TAG, "locationisoutofrange" + location.latitude + " " + location.longitude);

        if (rangeStop.contains(location)) {
            Log.d(TAG, "si");
            return false;
        } else {
            Log.d(TAG, "no");
            return true;
        }
    }




    //////////deisgn related
    // Start Design related Section ---------------------------------------------------------


    public void stopProgressBar(){
        Log.d(TAG, "stopProgressBar");

        // The progress bar, bottom menu and fragment container are changed only when no permission
        // wait is flagged.
        if (isInWaitPermission() == false)
        {
            if(progressBar != null)
                progressBar.setVisibility(View.GONE);
            bnvNavigation.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each touch passes through here before reaching any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent");
        // Log current event
        Log.d("Destination", "Actity "+ev.getAction());
        // At the end of a gesture, lift or cancel, swiping is re-enabled on the around-you
        // fragment, if it exists, before the event is dispatched normally.
        if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if(aroundYouFragment != null)
                aroundYouFragment.enableSwipeHome(true);
        }

        return super.dispatchTouchEvent(ev);
    }




////////////////////dialog related
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed "+fragmentSupervisor.getSize());

        // With more than one fragment tracked the supervisor steps back; with one or none, dialog
        // 4 asks to confirm leaving the app.
        if(fragmentSupervisor.getSize() > 1) {
            fragmentSupervisor.back();


        }
        else {
            showAlertDialog(4);
        }
    }

    /**
     * Handles the results of the two activities started above, matched by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"onActivityresult"+requestCode+" "+resultCode);
        switch(requestCode) {
            case INTENT_ACTIVATE_GEO_SERVICES:
                // Runs for any result code, so returning from settings always retries; if location
                // is still off, getLocation fails again and the enable dialog reappears.
                requestPosition();
            break;
            case INTROEXPLORE:
                // On RESULT_OK the intro activity's "Result" parcelable becomes the explore
                // parameters; on any other result the current last fragment restores its own bar
                // and menu state.
                if(resultCode == Activity.RESULT_OK) {
                    Log.d(TAG,"openExploreList");

                    ExploreParameters preferenceIntro = data.getExtras().getParcelable("Result");
                    openExploreFragment(preferenceIntro);

                }else{
                    // The cast assumes every fragment held by the supervisor is a
                    // FragmentExtended.
                    FragmentExtended lastFragment = (FragmentExtended) fragmentSupervisor.getLastFragment();
                    lastFragment.setBarAndMenu();
                }
            break;
        }
    }
    /**
     * Builds one of four dialogs by id: 1 no connection, 2 no position, 3 position outside the
     * served area, 4 exit confirmation; any other id shows nothing.
     */
    public void showAlertDialog(int id)
    {
        Log.d(TAG, "showAlertDialog id: "+id);

        if(id == 1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.alertnoconnection);

            builder.setCancelable(true);
            builder.setNegativeButton(R.string.closeWindow, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });



            builder.create().show();
        }
        // Both buttons clear the wait flag and remove the supervisor's last fragment, then go to
        // home or to explore.
        if(id == 2)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.alertnopermission);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    inWaitPermission = false;
                    dialog.cancel();
                    fragmentSupervisor.removeLast();
                    openHome();

                }
            });



            builder.setPositiveButton(R.string.explore_bottom_menu,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    inWaitPermission = false;
                    dialog.cancel();
                    fragmentSupervisor.removeLast();
                    openExplore();
                }
            });


            builder.create().show();
        }

        // Same choices as dialog 2, with a different message; only the cancel button resets the
        // wait flag.
        if(id == 3)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.alertnoregion);
            builder.setCancelable(false);


            builder.setPositiveButton(R.string.explore_bottom_menu,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                    fragmentSupervisor.removeLast();
                    openExplore();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                    inWaitPermission = false;
                    fragmentSupervisor.removeLast();
                    openHome();
                }
            });



            builder.create().show();
        }
        if(id == 4)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.confirmExit);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.exit,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Resets the height stored in the application object, which outlives this
                    // activity, before finishing.
                    application.setStatusBarHeight(-1);
                    finish();

                }
            });
            builder.setNegativeButton(R.string.noExit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });



            builder.create().show();
        }
    }


    //////////OpenFragment Section//////////////////////////////////
    //fragment will be charged using the bottom navigation item.


    public void openDetailFragment(String id, String category) {
        // Opens only when category and id are both non-empty; id must be non-null, since isEmpty
        // is called on it unguarded.
        Log.d(TAG, "openDetailFragment");

        if(category != null && !category.isEmpty() && !id.isEmpty()) {
            System.out.print("open place " + category);

            // Tag example: id "12" and category "event" give "FRAG_DETAIL12event", so reopening
            // the same place reuses its fragment while a different place gets a new one.
            DetailCollapsableFragment detailCollapsableFragment = (DetailCollapsableFragment) fragmentSupervisor.findFragmentByTag(FRAG_DETAIL + id + category);
            if (detailCollapsableFragment == null) {
                detailCollapsableFragment = new DetailCollapsableFragment();
                Bundle arguments = new Bundle();
                arguments.putString("id", id);
                arguments.putString("category", category);
                detailCollapsableFragment.setArguments(arguments);
                detailCollapsableFragment.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
                fragmentSupervisor.add(detailCollapsableFragment, FRAG_DETAIL + id + category);
            } else {
                fragmentSupervisor.show(detailCollapsableFragment);
            }
            // The detail screen hides the fake status bar and the bottom menu.
            fakeStatusBar.setVisibility(View.GONE);
            setBottomMenuVisibility(false);

        }
    }
    private void aroundYou() {
        Log.d(TAG, "aroundYou");

        // The found or new instance is kept in the field, since dispatchTouchEvent and
        // setAroundYouCoordinates use it later.
        aroundYouFragment = (AroundYouFragment) fragmentSupervisor.findFragmentByTag(FRAG_AROUND_YOU);
        if(aroundYouFragment == null){
            aroundYouFragment = new AroundYouFragment();
                    aroundYouFragment.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            fragmentSupervisor.add(aroundYouFragment, FRAG_AROUND_YOU);
            // The location chain starts only when the fragment is first created; showing an
            // existing one does not ask for the position again.
            verifyPermissionRequestPosition();

        } else {
            fragmentSupervisor.show(aroundYouFragment);
        }
    }

    /**
     * Passes the current coordinates to the around-you fragment's refresh method.
     */
    private void setAroundYouCoordinates()
    {
        Log.d(TAG, "setAroundYouCoordinates");

        aroundYouFragment.refresh(latitude,longitude);
    }


    private void openFragmentList(String baseUrl, String type){
        Log.d(TAG, "openFragmentList");

        // One list fragment per type, tagged by appending the type to the prefix.
        ListGeneralFragment listGeneral = (ListGeneralFragment) fragmentSupervisor.findFragmentByTag(FRAG_LIST_GENERAL+type);

        if (listGeneral == null) {
            listGeneral= new ListGeneralFragment();
            Bundle arguments = new Bundle();
            arguments.putString("baseUrl",baseUrl);
            arguments.putString("type", type);

            listGeneral.setArguments(arguments);
            listGeneral.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            fragmentSupervisor.add(listGeneral, FRAG_LIST_GENERAL+type);
        } else {
            fragmentSupervisor.show(listGeneral);
        }

    }
    /**
     * With no explore list yet, the intro wizard runs first to collect parameters; once the list
     * exists it is shown again without new parameters.
     */
    private void openExplore() {
        Log.d(TAG, "openExplore");


        Fragment exploreFragment = fragmentSupervisor.findFragmentByTag(FRAG_EXPLORE_LIST);
        if (exploreFragment == null) {
            Intent introIntent = new Intent(this, ExploreIntroActivity.class);
            introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Its answer is handled under INTROEXPLORE in onActivityResult.
            startActivityForResult(introIntent, INTROEXPLORE);
        }
        else {
            openExploreFragment(null);
        }

    }

    /**
     * params may be null only when the fragment already exists; creating a new one reads province,
     * city, start and end dates and category from it.
     */
    private void openExploreFragment(ExploreParameters params){
        ExploreListFragment exploreFragment = (ExploreListFragment) fragmentSupervisor.findFragmentByTag(FRAG_EXPLORE_LIST);
        if (exploreFragment == null) {
            exploreFragment = new ExploreListFragment();
            exploreFragment.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            exploreFragment.setFragment(application.getTemporaryUrl(), params.getProvince(), params.getSearchCity(), new DataRange(params.getStartDate(), params.getEndDate()), params.getCategory());
            fragmentSupervisor.add(exploreFragment, FRAG_EXPLORE_LIST);
        }
        else {
            // An existing list reloads only when new parameters arrive; null just brings it to the
            // front.
            if(params != null) {
                exploreFragment.exploreReload(params);
            }
            fragmentSupervisor.show(exploreFragment);
        }

    }
    private void openHome() {
        Log.d(TAG, "openHome");

        HomeCoverFragment homeCover = (HomeCoverFragment) fragmentSupervisor.findFragmentByTag(FRAG_HOME_COVER);
        if (homeCover == null) {
            Log.d(TAG, "homeCover is null");

            homeCover = new HomeCoverFragment();
            homeCover.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            fragmentSupervisor.add(homeCover, FRAG_HOME_COVER);
        } else {
            fragmentSupervisor.show(homeCover);
        }
        // Home hides the fake status bar each time it is opened or reshown.
        fakeStatusBar.setVisibility(View.GONE);

    }
    /**
     * Menu taps open the map with the default type "event".
     */
    private void openMapFragment() {
        openMapFragment("event");
    }

    private void openMapFragment(String mapType){
        Log.d(TAG, "openMapFragment");
        MapsFragment mapsFragment = (MapsFragment) fragmentSupervisor.findFragmentByTag(FRAG_MAP);
        // Type and coordinates are passed only at creation, so an existing map is shown as it is
        // and a later mapType is not applied.
        if (mapsFragment == null) {
            mapsFragment = new MapsFragment();
            mapsFragment.setFragmentParams(mapType, latitude, longitude);
            mapsFragment.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            fragmentSupervisor.add(mapsFragment, FRAG_MAP);
        }else {
            fragmentSupervisor.show(mapsFragment);
        }

    }
    private void openInfoFragment() {
        Log.d(TAG, "openInfoFragment");

        InfoFragment infoFragment = (InfoFragment) fragmentSupervisor.findFragmentByTag(FRAG_INFO);
        if (infoFragment == null) {
            infoFragment = new InfoFragment();
            infoFragment.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            fragmentSupervisor.add(infoFragment, FRAG_INFO);
        } else {
            fragmentSupervisor.show(infoFragment);
        }
    }


    public boolean isInWaitPermission() {
        Log.d(TAG, "isInWaitPermission "+inWaitPermission);

        return inWaitPermission;
    }

    /**
     * GONE rather than INVISIBLE, so the container can use the menu's space.
     */
    private void setBottomMenuVisibility(boolean visibility)
    {
        Log.d(TAG, "setBottomMenuVisibility " + visibility);

        bnvNavigation.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
    private void setStatusBarVisibility(boolean visibility)
    {
        Log.d(TAG, "setStatusBarVisibility" + visibility);

            fakeStatusBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Measures the status bar as the top edge of the window's visible display frame and stores it
     * on the application for the fake status bar.
     */
    public void genStatusBarHeight()
    {
        Log.d(TAG, "genStatusBarHeight");

        final Rect rectangle = new Rect();
        final Window window = getWindow();
        ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
        // A listener is registered only while the observer is alive.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.d(TAG, "genStatusBarHeight->viewTreeObserver.addOnGlobalLayoutListener->onGlobalLayout");
                    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

                    int top= rectangle.top; //getting the whole layout top margin

                    Log.i(TAG, "StatusBar Height= " + top);

                    // A top of 0 means layout has not settled yet, so the listener stays
                    // registered; the first positive value, such as 63, is stored and the listener
                    // removes itself.
                    if(top>0)
                    {
                        application.setStatusBarHeight(top);

                        //Just get statusbarHeight one time
                        window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }
}
