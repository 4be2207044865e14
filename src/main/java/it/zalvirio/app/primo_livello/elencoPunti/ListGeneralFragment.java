/*
 * Shows a paged, pull-to-refresh list of resources downloaded from a base URL given in the
 * fragment arguments. Tabs narrow event lists to a time window, and a button opens a map. Every
 * download uses one loader ID: onRefresh, initializeFragment and onScroll set the mode in what_do
 * and the URL, then call initLoader, and onCreateLoader builds a DownloadList for the final URL.
 * onLoadFinished destroys the loader, then replaces, extends or resets listResource by mode and
 * stores the next page URL. The list, next URL, coordinates, type and base URL survive recreation
 * through the saved state bundle.
 */
package it.zalvirio.app.primo_livello.elencoPunti;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.MENU_VOICE;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;
import it.zalvirio.app.utilities.resources.category_resources.ResourceCategories;

import java.util.ArrayList;

public class ListGeneralFragment extends ListFragment implements FragmentExtended,
        AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<ResourceCategories>,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ListGeneralFragment";
    HomePageActivityInteractionListern homePageActivityInteractionListern;
    private double latitude;
    private double longitude;
    /**
     * One loader ID is shared by first load, refresh and paging, so one download runs at a time
     * and onCreateLoader decides what to fetch from what_do.
     */
    private static final int ID_LOADER_LIST = 2;
    private ListView listView;
    private ArrayList<IGeneralContentList> listResource;
    private ListGeneralAdapter adapter;
    private String type = null;
    private ProgressBar progressBar;
    private ConstraintLayout clRoot;
    private String url = null;
    private What_Do what_do;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set when a loader is created and cleared after a successful load; while it is set, reaching
     * the list's end starts no further page.
     */
    private boolean mSyncing = false;
    /**
     * URL of the next page from the last response; null means no more pages, which stops paging in
     * onScroll and onCreateLoader.
     */
    private String next_url = null;
    private View loading_more;
    /**
     * Page size sent as the limit parameter on every request.
     */
    private static final int limit = 5;
    private static final String KEY_EVENT_FRAGMENT = "event_fragment";
    private static final String KEY_NEXT_URL= "next_url";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_TYPE = "type";
    private static final String KEY_BASE = "baseUrl";
    private FloatingActionButton fab;
    GlobalClass application;
    private View fakeStatusBar;
    private String baseUrl;
    TabLayout tabLayout;
    /**
     * Position of the selected tab, from 0 to 4; 0 leaves the URL unfiltered.
     */
    private int orderBy = 0;
    private View rootView;

    /**
     * Mode of the pending download, read in onCreateLoader to build the URL and in onLoadFinished
     * to decide whether results replace or extend the list.
     */
    private enum What_Do {FIRST_RUN, LOAD_MORE, REFRESH}


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "activityCreated");
        // Items restored from saved state are shown at once, with no new download; the enter
        // animation below wires only an empty list.
        if (listResource.size() > 0) {
            // Adding and then removing the footer before setAdapter lets ListView wrap the
            // adapter, so the loading footer can be added again later while paging.
            getListView().addFooterView(loading_more);
            adapter = new ListGeneralAdapter(getActivity(), listResource, type);
            adapter.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            listView.setAdapter(adapter);
            getListView().removeFooterView(loading_more);
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        Log.d(TAG, "onCreateAnimation " + nextAnim);
        // This path runs only when entering with an animation resource and nothing to show yet;
        // otherwise no download starts here and any list restored in onActivityCreated stays as it
        // is.
        if (nextAnim > 0 && enter && (listResource == null || listResource.size() == 0)) {
            Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            final ListGeneralFragment context = this;

            rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG, "Animation started.");
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG, "Animation repeating.");
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "Animation ended.");

                    // Without a listener set before the animation ends, the list is neither wired
                    // nor loaded.
                    if (homePageActivityInteractionListern!=null){

                        getListView().addFooterView(loading_more);


                        if (adapter==null)
                            adapter = new ListGeneralAdapter(getActivity(),listResource, type);

                        adapter.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
                        listView.setAdapter(adapter);
                        getListView().removeFooterView(loading_more);
                        listView.setOnScrollListener(context);
                        // The first download starts only after the enter animation has finished.
                        initializeFragment();
                    }
                }
            });
            return rotateAnim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The tabs filter by time, so they are shown only for the event type.
        if (type.equals("event")){

            tabLayout.setVisibility(View.VISIBLE);

        } else
            tabLayout.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");


        // The application object is cast to GlobalClass to get the status bar height used in
        // onCreateView.
        application = (GlobalClass) getActivity().getApplicationContext();
        // Arguments must be present.
        baseUrl = getArguments().getString(KEY_BASE, "");
        type = getArguments().getString(KEY_TYPE, "");

        if (savedInstanceState==null) {
            listResource = new ArrayList<>();
        } else {
            // Values restored from saved state override those read from the arguments above.
            listResource = savedInstanceState.getParcelableArrayList(KEY_EVENT_FRAGMENT);
            next_url = savedInstanceState.getString(KEY_NEXT_URL);
            latitude = savedInstanceState.getDouble("latitude");
            longitude = savedInstanceState.getDouble("longitude");
            type = savedInstanceState.getString(KEY_TYPE);
            baseUrl = savedInstanceState.getString(KEY_BASE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
        if (!hidden) {
            setBarAndMenu();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstance");

        // Saving the whole downloaded list and the next page URL lets a recreated fragment show
        // them without downloading and keep paging.
        outState.putParcelableArrayList(KEY_EVENT_FRAGMENT, listResource);
        outState.putString(KEY_NEXT_URL, next_url);
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
        outState.putString(KEY_TYPE, type);
        outState.putString(KEY_BASE, baseUrl);

    }


    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        what_do = What_Do.REFRESH;
        // Example: baseUrl ".../event" gives ".../event?limit=5", then "&location=45.1,9.2" is
        // appended only if both coordinates differ from their defaults; if either equals its
        // default, no location is sent.
        url = baseUrl + "?limit=" + limit;
        if (latitude != GlobalClass.DEFAULT_LAT && longitude != GlobalClass.DEFAULT_LNG)
            url = url.concat("&location=" + latitude + "," + longitude);

        // onCreateLoader ignores next_url in REFRESH mode, so this always reloads from the first
        // page.
        swipeRefreshLayout.setRefreshing(true);
        getActivity().getSupportLoaderManager().initLoader(ID_LOADER_LIST, null, this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: first visible 3, 4 visible, 8 in total gives 7 >= 7, so a page is requested
        // once the last or second-last row shows.
        boolean loadMore =
                firstVisibleItem + visibleItemCount >= totalItemCount - 1;

        if (loadMore && totalItemCount > 0 &&   !mSyncing && next_url!=null) {

            what_do = What_Do.LOAD_MORE;
            // The footer stays until onLoadFinished removes it.
            getListView().addFooterView(loading_more);
            Log.d(TAG, "onscroll" + next_url);
            getActivity().getSupportLoaderManager().initLoader(ID_LOADER_LIST, null, this);

        }
    }


    /**
     * Needs a HomePage host, since the cast reads its current coordinates; the progress bar hides
     * the content until the first result arrives.
     */
    public void initializeFragment() {
        Log.d(TAG, "initializeFragment");

        startProgressBar();

        latitude = ((HomePage)getActivity()).getLatitude();
        longitude = ((HomePage)getActivity()).getLongitude();

            url = baseUrl + "?limit=" + limit;
        if (latitude != GlobalClass.DEFAULT_LAT && longitude != GlobalClass.DEFAULT_LNG)
            url = url.concat("&location=" + latitude + "," + longitude);
        Log.d(TAG, "initFrag first run"  + url);
        getActivity().getSupportLoaderManager().initLoader(ID_LOADER_LIST, null, this);

    }

    private void startProgressBar() {
        Log.d(TAG,"startProgressBar");

        progressBar.animate();
        progressBar.setVisibility(View.VISIBLE);
        clRoot.setVisibility(View.INVISIBLE);

    }

    private void stopProgressBar() {
        Log.d(TAG,"stopProgressBar");

        progressBar.setVisibility(View.INVISIBLE);
        clRoot.setVisibility(View.VISIBLE);
        fab.show();
    }

    /**
     * Used for empty results: the content shows again but the map button is hidden, unlike
     * stopProgressBar, which shows it.
     */
    private void stopOnlyProgressBar() {
        Log.d(TAG,"stopOnlyProgressBar");

        progressBar.setVisibility(View.INVISIBLE);
        clRoot.setVisibility(View.VISIBLE);
        fab.hide();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        // The view is inflated without a parent; the fake status bar then takes its height from
        // the application so content sits below the real bar.
        rootView = inflater.inflate(R.layout.fragment_general_list,null,false);

        fakeStatusBar = rootView.findViewById(R.id.fakeStatusBar);
        ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
        params.height = application.getStatusBarHeight();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        clRoot = rootView.findViewById(R.id.clRoot);
        loading_more = inflater.inflate(R.layout.loading_more,null,false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        // Each new view starts in FIRST_RUN mode.
        what_do = What_Do.FIRST_RUN;
        swipeRefreshLayout = rootView.findViewById(R.id.places_refresh);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        tabLayout =  rootView
                .findViewById(R.id.tabs);

        // Tab order sets orderBy: 0 next, 1 today, 2 tomorrow, 3 weekend, 4 week, matching the
        // cases in onCreateLoader.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.prossimi));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.oggi));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.domani));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.weekend));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.settimana));

        fab.show();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    orderBy = tab.getPosition();
                } catch (Exception e) {
                    orderBy = 0;
                }
                Log.d(TAG, "refresh" + orderBy);
                // Each tab change reloads from the first page with the new time window.
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageActivityInteractionListern!=null)
                    homePageActivityInteractionListern.openMap(type);
            }
        });


        return rootView;
    }

    @Override
    public Loader<ResourceCategories> onCreateLoader(int i, Bundle bundle) {

        Log.d(TAG, "onCreateLoader");

        // Returning null here means a LOAD_MORE without a next page creates no loader.
        if (next_url==null && what_do==What_Do.LOAD_MORE)
            return null;

        // FIRST_RUN and LOAD_MORE follow next_url when one is known, for example after a restore;
        // REFRESH keeps the first-page URL built in onRefresh.
        if (next_url!=null && what_do!=What_Do.REFRESH) {
                // The next URL already carries its own query, so the limit is appended with an
                // ampersand.
                url = next_url + "&limit=" + limit;
            if (latitude != GlobalClass.DEFAULT_LAT && longitude != GlobalClass.DEFAULT_LNG)
                url = url.concat("&location=" + latitude + "," + longitude);
        }
        mSyncing = true;

        // the selected tab narrows the event endpoint to a time window
        if (orderBy>0&&(what_do==What_Do.FIRST_RUN||what_do==What_Do.REFRESH)) {
            // String.replace swaps every occurrence of "event" in the URL; for example
            // ".../event?limit=5" with orderBy 2 becomes ".../event/tomorrow?limit=5". Paging
            // requests are not rewritten, since this runs only for FIRST_RUN and REFRESH.
            switch (orderBy) {
                case 1:
                    url = url.replace("event","event/today");
                    break;
                case 2:
                    url = url.replace("event","event/tomorrow");
                    break;
                case 3:
                    url = url.replace("event","event/weekend");
                    break;
                case 4:
                    url = url.replace("event","event/week");
                    break;
            }
        }

        Log.d(TAG, "oncreateloader" + url );

        Loader<ResourceCategories> loader = new DownloadList(getActivity().getBaseContext(), url);
        // forceLoad starts the download at once instead of waiting for the loader to be started.
        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ResourceCategories> loader, ResourceCategories resources) {


        // Destroying the loader here makes the next initLoader call onCreateLoader again instead
        // of reusing this finished loader.
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_LIST);
        if (resources == null || resources.getResources() == null || resources.getResources().size()==0) {
            Log.d(TAG, "onLoadFinished zero result");

            // On an empty first load or refresh, one apology header takes the list's place; the
            // header count check keeps it from being added twice.
            if((what_do == What_Do.FIRST_RUN || what_do == What_Do.REFRESH)) {
                TextView nullView = new TextView(getContext());
                nullView.setPadding(15, 40, 15, 0);
                nullView.setText(R.string.errorNetwork);

                if (getListView().getHeaderViewsCount() == 0) {
                    View view = getLayoutInflater().inflate(R.layout.view_spiacenti,null);
                    getListView().addHeaderView(view);
                    listResource.clear();

                    resetWholeList();
                    stopOnlyProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                } else if (listResource.size() == 0 && getListView().getHeaderViewsCount() > 0) {
                    stopOnlyProgressBar();
                    swipeRefreshLayout.setRefreshing(false);
                    return;

                }


            } else if (resources == null || resources.getResources() == null) {
                // A failed next page keeps the list shown and drops its loading footer. Paging
                // stays off until a refresh, so the list's end does not ask the page again at once.
                getListView().removeFooterView(loading_more);
                return;
            }
        }

        // An empty but non-null page in LOAD_MORE mode also reaches this point; it appends nothing
        // and takes the next URL from that response.
        switch (what_do) {
            case FIRST_RUN:
                Log.d(TAG, "onLoadFinished first run");

                // The adapter was built on the previous list object, so refreshWholeList hands it
                // the new one.
                listResource = resources.getResources();
                next_url = resources.getNext_url();
                mSyncing = false;
                refreshWholeList();
                break;
            case LOAD_MORE:
                Log.d(TAG, "onLoadFinished load more");

                getListView().removeFooterView(loading_more);
                listResource.addAll(resources.getResources());
                next_url = resources.getNext_url();
                mSyncing = false;
                refreshUpdatedList();
                break;
            case REFRESH:
                Log.d(TAG, "onLoadFinished refresh");

                swipeRefreshLayout.setRefreshing(false);
                listResource.clear();
                listResource = resources.getResources();
                next_url = resources.getNext_url();
                mSyncing = false;
                // Once data arrives, a header left by an earlier empty result is removed.
                if (getListView().getHeaderViewsCount() > 0)
                    getListView().removeHeaderView(getListView().getChildAt(0));
                resetWholeList();
                break;
            default:
                stopProgressBar();
        }

    }

    @Override
    public void onLoaderReset(Loader<ResourceCategories> loader) {
        Log.d(TAG,"onLoaderReset");
        stopProgressBar();
    }



    /**
     * Used after a first load: shows the new list from the top and reveals the content and the map
     * button.
     */
    public void refreshWholeList() {

        adapter.setItems(listResource);
        adapter.notifyDataSetChanged();
        getListView().setSelectionAfterHeaderView();
        stopProgressBar();

    }

    /**
     * Like refreshWholeList, but leaves the progress bar and button as they are; used for refresh
     * and for empty results.
     */
    public void resetWholeList() {

        adapter.setItems(listResource);
        adapter.notifyDataSetChanged();
        getListView().setSelectionAfterHeaderView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroyView");

        // Destroying the loader keeps a pending download from delivering results after the
        // fragment is gone.
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_LIST);
        setListAdapter(null);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Used after a page is appended; the selection is not changed, so the scroll position is kept.
     */
    public void refreshUpdatedList() {

        adapter.setItems(listResource);
        getListView().removeFooterView(loading_more);

        adapter.notifyDataSetChanged();


    }


    @Override
    public void setBarAndMenu() {
        if (homePageActivityInteractionListern != null) {

            homePageActivityInteractionListern.setBottomMenuSelected(MENU_VOICE.AROUND_YOU);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(true);
         }

    }

    /**
     * Must be called before the enter animation ends for the list to be loaded; the map button and
     * the adapter also use this listener.
     */
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        this.homePageActivityInteractionListern=homePageActivityInteractionListern;
    }

}
