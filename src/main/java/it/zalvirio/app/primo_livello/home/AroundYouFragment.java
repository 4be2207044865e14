/*
 * Shows the home screen built from the "home" endpoint. refresh(lat, lng) builds the request URL,
 * shows the progress bar and restarts a loader; DownloadHome's result then arrives in
 * onLoadFinished, which either builds the banner pager and section views through setupActivity or
 * shows the error layout. Each section view records its vertical offset in topPosition after its
 * first layout, and scrollTo and the go-up button read those offsets. Swipe-to-refresh asks the
 * activity listener for a new position and is disabled while the banner or a section list is
 * dragged. A Timer advances the banner every two seconds through a main-thread Handler.
 */
package it.zalvirio.app.primo_livello.home;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.MENU_VOICE;
import it.zalvirio.app.primo_livello.home.banner.CircularEndlessPagerAdapter;
import it.zalvirio.app.primo_livello.home.component.CategoryButtonAdapter;
import it.zalvirio.app.primo_livello.home.component.ComponentDestination;
import it.zalvirio.app.primo_livello.home.component.DownloadHome;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.resources.home_resources.BannerAttch;
import it.zalvirio.app.utilities.resources.home_resources.ResourceHome;
import it.zalvirio.app.utilities.resources.home_resources.Sections;
import it.zalvirio.app.utilities.toggle.ScrollViewWithEnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * fragment per mostrare informazioni richeste all'API /home
 * **/
public class AroundYouFragment extends Fragment implements FragmentExtended, LoaderManager.LoaderCallbacks<ResourceHome>,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AroundYouFragment";
    /**
     * Loader id passed to restartLoader, so each refresh replaces the previous home load instead
     * of running alongside it.
     */
    private static final int ID_LOADER_HOME = 7;
    Timer timer;
    TimerTask timerTask;
    private OnFinishLoadHomeListern finishLoadHomeListern;
    View bannerDivider;
    View view;
    View fakeStatusBar;
    ScrollViewWithEnable scrollCardView;
    /**
     * Empty until refresh sets it; onCreateLoader reads it, so the loader has to be started
     * through refresh to request a real address.
     */
    private String url = "";
    LinearLayout listCategory, llCategoryButton, containerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ResourceHome resource;
    /**
     * Both coordinates are written in onSaveInstanceState and read back in onCreate, so they
     * survive recreation.
     */
    private double longitude;
    private double latitude;
    private ViewPager banner_view;
    private HomePageActivityInteractionListern homePageActivityInteractionListern;
    /**
     * Maps a section type to its offset inside the scroll content (the component's top plus
     * listCategory's top), filled once per section after its first layout.
     */
    private HashMap<String, Integer> topPosition = new HashMap<>();
    ProgressBar progressBar;
    ConstraintLayout clRoot,clSpiacenti;
    FloatingActionButton fabGoUp;
    /**
     * Created with the fragment on the UI thread; the Timer thread posts banner page changes here
     * because views may only be touched on that thread.
     */
    final Handler handler = new Handler();
    GlobalClass application;
    /**
     * Reset to false in onCreate and set to true only when a load returns non-null data.
     */
    private boolean caricata;
    RelativeLayout footer;

    public AroundYouFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity here; setHomePageActivityInteractionListern later replaces it
        // with the listener's global resources.
        application = (GlobalClass) getActivity().getApplicationContext();
        caricata = false;
        // Coordinates are restored only on recreation; a fresh instance keeps 0.0 until refresh.
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate homefrag");
            latitude = savedInstanceState.getDouble("latitude");
            longitude = savedInstanceState.getDouble("longitude");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
        // Reasserts the bottom menu only when the fragment becomes visible again and no activity
        // loader is still running.
        if (!hidden && !getActivity().getSupportLoaderManager().hasRunningLoaders())
            setBarAndMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSavehomefrag");
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
    }

    /**
     * method that start a delayed timer for scrolling the banner
     **/
    public void startTimer(int delay) {
        // Auto-scroll is skipped when the banner has one page or none; with no adapter set, this
        // check does not stop the timer.
        if (banner_view.getAdapter() != null && banner_view.getAdapter().getCount() <= 1)
            return;

        // Cancels any previous timer first, so only one schedule advances the banner.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // The task runs on the Timer's own thread, so it only posts the page change to the
        // handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        banner_view.setCurrentItem(banner_view.getCurrentItem() + 1, true);
                    }
                });
            }
        };

        timer = new Timer();
        // The first tick comes after delay ms, then one every 2000 ms; startTimer(3000) moves the
        // banner at 3 s, 5 s, 7 s and so on.
        timer.schedule(timerTask, delay, 2000);
    }


    /**
     * cancels the banner timer when the fragment is paused
     * **/
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Auto-scroll stops while paused; this class never calls startTimer itself, so something
        // outside it has to restart the banner.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Also cancels and drops the task so no queued run is left when the fragment goes away.
        if (timer != null) {
            timerTask.cancel();
            timerTask = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");

        // Empty placeholder until onLoadFinished replaces it with the downloaded data.
        resource = new ResourceHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "oncreateview");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        clSpiacenti=view.findViewById(R.id.clSpiacenti);
        clSpiacenti.setVisibility(View.INVISIBLE);
        fakeStatusBar = view.findViewById(R.id.fakeStatusBar);
        // Gives the fake bar the real status bar height, so content starts below the system bar.
        fakeStatusBar.getLayoutParams().height = application.getStatusBarHeight();
        //initialization parameters of this fragment
        progressBar = view.findViewById(R.id.progressBar);
        clRoot = view.findViewById(R.id.clRoot);
        fabGoUp = view.findViewById(R.id.fabGoUp);
        // Hidden at first; the scroll listener shows it only once the user scrolls past the
        // "destination" section.
        fabGoUp.hide();

        banner_view = view.findViewById(R.id.banner_view);
        containerLayout = view.findViewById(R.id.containerElementsHome);
        scrollCardView = view.findViewById(R.id.scroll_card_place);


        // Compares the scroll position with the recorded top of the "destination" section. Before
        // that section is laid out, or when it is absent, get returns null and unboxing throws;
        // the exception is caught and logged and the button stays as it was.
        scrollCardView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        Log.d("OnScrollChanged", scrollCardView.getScrollY() + "");
                        try {
                            if (scrollCardView.getScrollY() > topPosition.get("destination"))
                                fabGoUp.show();
                            else
                                fabGoUp.hide();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams lp = banner_view.getLayoutParams();
        listCategory = view.findViewById(R.id.listCategory);
        llCategoryButton = view.findViewById(R.id.llCategoryButton);
        footer = view.findViewById(R.id.footerLayout);
        bannerDivider = view.findViewById(R.id.bannerDivider);
        // The banner is half the screen width tall, a 2:1 ratio; on a 1080 px wide screen it gets
        // 540 px.
        lp.height = (dm.widthPixels / 2);
        swipeRefreshLayout = view.findViewById(R.id.home_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        fabGoUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the top, which also hides the button through the scroll
                // listener.
                scrollCardView.scrollTo(0, 0);
            }
        });


        return view;
    }

    @Override
    public Loader<ResourceHome> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "createload " + url);
        // forceLoad starts the download right away with whatever url refresh last built.
        Loader<ResourceHome> loader = new DownloadHome(getActivity(), url);
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ResourceHome> loader, ResourceHome data) {
        Log.d(TAG, "onLoadFinished");

        // The field is replaced even with null, and the swipe spinner stops in both cases.
        resource = data;
        swipeRefreshLayout.setRefreshing(false);

        // On success the error layout is hidden, views are rebuilt and content is shown. On null,
        // the activity shows alert 1, the error layout appears, and content stays hidden with only
        // the spinner stopped.
        if (resource != null) {
            caricata=true;
            Log.d(TAG,String.valueOf(caricata));
            clSpiacenti.setVisibility(View.INVISIBLE);
            setupActivity();
            stopProgressBar();
        } else {
            ((HomePage) getActivity()).showAlertDialog(1);
            clSpiacenti.setVisibility(View.VISIBLE);
            clRoot.setVisibility(View.INVISIBLE);
            stopOnlyProgressBar();
        }
    }


    @Override
    public void onLoaderReset(Loader<ResourceHome> loader) {
        Log.d(TAG, "onloaderreset");
    }


    /**
     * method that setup the graphic parts about the Home data downloaded by the API, called when the loader returns data.
     */
    private void setupActivity() {

        Log.d(TAG, "setupAct");
        ArrayList<String[]> bannerData = createPagerBanner();


        // The pager is set up only when banners exist; an empty list hides it entirely.
        if (bannerData.size() > 0) {
            CircularEndlessPagerAdapter viewPagerAdapterBanner = new CircularEndlessPagerAdapter(AroundYouFragment.this, bannerData, banner_view);

            banner_view.setAdapter(viewPagerAdapterBanner);
            banner_view.setVisibility(View.VISIBLE);
            // While the banner is dragged, swipe-to-refresh is off so a horizontal swipe cannot
            // trigger a reload; it comes back on up or cancel. Any touch stops auto-scroll, and
            // returning false lets the pager still handle the event.
            banner_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
                        case (MotionEvent.ACTION_MOVE):
                            swipeRefreshLayout.setEnabled(false);
                            break;
                        case (MotionEvent.ACTION_CANCEL):
                            swipeRefreshLayout.setEnabled(true);
                            break;
                        case (MotionEvent.ACTION_UP):
                            swipeRefreshLayout.setEnabled(true);
                    }
                    // The timer is cancelled but the field keeps its value; a later startTimer
                    // cancels it again and replaces it.
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    return false;
                }
            });
        } else {
            banner_view.setVisibility(View.GONE);
        }


        // one component per section with a known category and at least one element
        int numberPlace = resource.getSections().size();
        // Clears the previous section views and buttons, so a refresh does not add them twice.
        listCategory.removeAllViews();
        llCategoryButton.removeAllViews();

        CategoryButtonAdapter categoryButtonAdapter= new CategoryButtonAdapter(application,getContext(),this,llCategoryButton,resource.getSections());

        for (int i = 0; i < numberPlace; i++) {
            // A section is shown only if its type is a key of GlobalClass.categories and it has
            // elements.
            if (GlobalClass.categories.containsKey(resource.getSections().get(i).getType()) && resource.getSections().get(i).getElements().size() > 0) {

                // le destinazioni usano un componente dedicato
                if (resource.getSections().get(i).getType().equals("destination")) {
                    ComponentDestination componentDestination = new ComponentDestination(getContext(), AroundYouFragment.this, resource.getSections().get(i).getElements(), resource.getSections().get(i).getType());
                    if (homePageActivityInteractionListern != null)
                        componentDestination.setHomePageActivityInteractionListern(homePageActivityInteractionListern);

                    listCategory.addView(componentDestination);


                    // The offset is recorded on the first global layout and the listener then
                    // removes itself. getTop is relative to listCategory, so listCategory's own
                    // top is added; a component at 800 inside a list at 600 is stored as 1400.
                    final ViewTreeObserver viewTreeObserver = componentDestination.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Log.d(TAG, componentDestination.getTop() + " " + componentDestination.type);

                            topPosition.put(componentDestination.type, componentDestination.getTop() + listCategory.getTop());
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    });

                } else {
                    Component home_component = new Component(getContext(), AroundYouFragment.this, resource.getSections().get(i).getElements(), resource.getSections().get(i).getType());
                    if (homePageActivityInteractionListern != null)
                        home_component.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
                    listCategory.addView(home_component);

                    // Same one-shot offset recording as for destinations; a later layout change is
                    // not written back to topPosition.
                    final ViewTreeObserver viewTreeObserver = home_component.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            Log.d(TAG, home_component.getTop() + " " + home_component.type + " " + listCategory.getTop());

                            topPosition.put(home_component.type, home_component.getTop() + listCategory.getTop());
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    });

                }


            }
        }

        // After the rebuilt content's first layout, the footer listener scrolls back to the top
        // once, so a refresh starts at the beginning.
        footer.setVisibility(View.VISIBLE);
        footer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollCardView.scrollTo(0,0);
                footer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        bannerDivider.setVisibility(View.VISIBLE);
    }

    /**
     * The type must already have an entry in topPosition, meaning its section was shown and laid
     * out; otherwise unboxing the missing value throws.
     */
    public void scrollTo(String type) {
        Log.d(TAG, "scrollTo");
        scrollCardView.smoothScrollTo(0, topPosition.get(type));

    }

    /**
     * Called by section lists while they are dragged; the null check covers calls made before
     * onCreateView has run.
     */
    public void enableSwipeHome(boolean enable) {
        Log.d("Destination", String.valueOf(enable));
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(enable);

    }

    /**
     * builds the banner entries: thumbnail url, id, type and title
     */
    private ArrayList<String[]> createPagerBanner() {
        ArrayList<String[]> data = new ArrayList<>();
        for (int i = 0; i < resource.getBanners().size(); i++)
            data.add(new String[]{resource.getBanners().get(i).getUrl_miniatura(), String.valueOf(resource.getBanners().get(i).getId()),
                    resource.getBanners().get(i).gettype(), resource.getBanners().get(i).getTitle()});
        return data;
    }

    /**
     * refresh data for this fragment AroundYouFragment
     **/
    public void refresh(double latitude, double longitude) {
        Log.d(TAG, "refresh " + latitude + ", " + longitude);
        try {
            this.latitude = latitude;
            this.longitude = longitude;
            url = application.getTemporaryUrl() + "home";
            if (this.latitude != GlobalClass.DEFAULT_LAT && this.longitude != GlobalClass.DEFAULT_LNG)
                url += "?location=" + this.latitude + "," + this.longitude;
            startProgressBar();
            getActivity().getSupportLoaderManager().restartLoader(ID_LOADER_HOME, null, this);

            Log.d(TAG, "refresh " + url);
        } catch (Exception e) {
            Log.e(TAG, "refresh exception");
        }

    }


    /**
     * Hides the content while a load is in progress; stopProgressBar shows it again on success.
     */
    private void startProgressBar() {
        Log.d(TAG, "startProgressBar");
        progressBar.animate();
        progressBar.setVisibility(View.VISIBLE);
        clRoot.setVisibility(View.INVISIBLE);
    }

    private void stopProgressBar() {
        Log.d(TAG, "stopProgressBar");
        progressBar.setVisibility(View.INVISIBLE);
        clRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Used on failure: removes the spinner but leaves the content hidden behind the error layout.
     */
    private void stopOnlyProgressBar() {
        Log.d(TAG, "stopOblyProgressBar");
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresg");
        swipeRefreshLayout.setRefreshing(true);
        if (homePageActivityInteractionListern != null)
            homePageActivityInteractionListern.requestPosition();
    }

    @Override
    public void setBarAndMenu() {
        Log.d(TAG, "setBarAndMenu");
        if (homePageActivityInteractionListern != null) {
            homePageActivityInteractionListern.setBottomMenuSelected(MENU_VOICE.AROUND_YOU);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(true);
        }
    }

    public void setOnFinishLoadHomeListern(OnFinishLoadHomeListern listern) {
        finishLoadHomeListern = listern;
    }

    // this method takes the listener that is the HomePageActivity for handle the elements of the main menu
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        // The listener must be non-null here, because its global resources replace application.
        // Section views get the listener only if it was set before setupActivity runs.
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
        application = this.homePageActivityInteractionListern.getGlobalResources();

    }

    /**
     * Callback type stored by setOnFinishLoadHomeListern.
     */
    public interface OnFinishLoadHomeListern {
        void OnFinishLoadHome();
    }
}
