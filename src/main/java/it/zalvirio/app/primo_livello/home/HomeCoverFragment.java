package it.zalvirio.app.primo_livello.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.MENU_VOICE;
import it.zalvirio.app.primo_livello.elencoPunti.DownloadList;
import it.zalvirio.app.primo_livello.home.component.RvHomeAdapter;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.RecyclerViewUtilities.StartSnapHelper;
import it.zalvirio.app.utilities.resources.category_resources.ResourceCategories;

import java.util.ArrayList;

/**
 * Home cover fragment: a cover image followed by the list of events,
 * downloaded through a loader.
 */
public class HomeCoverFragment extends Fragment implements FragmentExtended, LoaderManager.LoaderCallbacks<ResourceCategories> {
    //Attribute
    private final static int ID_LOADER_HOMECOVER = 777;
    private String TAG = HomeCoverFragment.class.getSimpleName();
    private RecyclerView rvHome;
    RvHomeAdapter adapter;
    /**
     * Index 0 holds the cover drawable id and index 1 the event list. onCreateView adds an empty
     * list at index 1, which onLoadFinished later replaces.
     */
    private ArrayList<Object> resource = new ArrayList<Object>();
    private HomePageActivityInteractionListern homePageActivityInteractionListern;
    private GlobalClass application;
    private String url;
    /**
     * The layout manager's canScrollVertically() returns this flag, so setting it false stops
     * vertical scrolling of rvHome.
     */
    private boolean scroll=true;

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * <p>
     * Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     * Any restored child fragments will be created before the base
     * <code>Fragment.onCreate</code> method returns.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // This requires the application object to be a GlobalClass, otherwise the cast throws.
        // composeURL reads it.
        application = (GlobalClass) getActivity().getApplicationContext();
    }

    /**
     * Called to have the fragment instantiate its
     * user interface view.
     * If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_home_cover, container, false);
        /*-----------------------------collegamento componenti e settings vari--------------------*/
        rvHome = (RecyclerView) view.findViewById(R.id.rvHome);


        // While the event list (item 1) is the first visible item, rvHome is locked unless the
        // adapter's isAllListIsVisible() returns true. At other positions the flag keeps its last
        // value.
        rvHome.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);

                LinearLayoutManager layoutManager = ((LinearLayoutManager) rvHome.getLayoutManager());
                if(layoutManager.findFirstVisibleItemPosition()==1){
                    if(!((RvHomeAdapter) rvHome.getAdapter()).isAllListIsVisible())
                        scroll=false;
                    else scroll=true;
                }
            }
        });


        StartSnapHelper AROUND_SNAP_SCROLLER = new StartSnapHelper();
        AROUND_SNAP_SCROLLER.attachToRecyclerView(rvHome);
        /*--------------------------------setting adapter rv and corresponding listeneres-----------------*/
        resource.add(R.drawable.calabria_home);
        // This empty placeholder keeps index 1 filled before data arrives, so the remove(1) in
        // onLoadFinished and the cast in onAnimationEnd do not go out of range.
        resource.add(new ArrayList<>());
        adapter = new RvHomeAdapter(resource, getContext());
        // The adapter gets the listener's value at this moment, so
        // setHomePageActivityInteractionListern must be called before the view is created.
        adapter.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
        rvHome.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext()){
            public boolean canScrollVertically() {
                return scroll;
            }
     } ;
        rvHome.setLayoutManager(layoutManager);


        // This aligns the requested item to the top with no offset. It applies the same lock rule
        // as the scroll listener when that item is the event list.
        adapter.setScrollOnPositionListern(new RvHomeAdapter.ScrollOnPositionListern() {
            @Override
            public void ScrollOnPosition(int position) {
               LinearLayoutManager layoutManager = ((LinearLayoutManager) rvHome.getLayoutManager());
                layoutManager.scrollToPositionWithOffset(position,0);
                    if (position==1){
                        if(!adapter.isAllListIsVisible())
                            scroll=false;
                        else scroll=true;
                    }
            }
        });

        adapter.setOverScrollTopListern(new RvHomeAdapter.OverScrollTopListern() {
            @Override
            public void OverScrollTop() {
                // The lock must be cleared before scrolling back to the cover, or
                // canScrollVertically() would return false and block the smooth scroll.
                scroll=true;
                LinearLayoutManager layoutManager = ((LinearLayoutManager) rvHome.getLayoutManager());
                layoutManager.smoothScrollToPosition(rvHome,null,0);
            }
        });

        /*---------------------------------------loader ---------------------------------------*/
        if (url == null) {
            Log.d(TAG, "First open");

            LoaderManager lm = getActivity().getSupportLoaderManager();

            LoaderManager.LoaderCallbacks<ResourceCategories> callback = HomeCoverFragment.this;
            // initLoader reuses an existing loader with this id and calls onCreateLoader only when
            // there is none.
            lm.initLoader(ID_LOADER_HOMECOVER, null, callback);

            return view;
        }

        return view;

    }

    /**
     * Called when the hidden state (as returned by
     * {@link #isHidden()} of the fragment has changed.  Fragments start
     * out not hidden; this will be called whenever the fragment changes
     * state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged " + hidden);
        // The bar and menu are set only when the fragment is shown again with no loader running in
        // the activity's manager and after onCreateView has filled resource.
        if (!hidden && !getActivity().getSupportLoaderManager().hasRunningLoaders() && !resource.isEmpty())
            setBarAndMenu();
    }

    //METODI CICLO DI VITA LOADER

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        LoaderManager lm = getActivity().getSupportLoaderManager();
        // The loader lives in the activity's loader manager, so it is destroyed here. Otherwise it
        // would outlive this fragment.
        lm.destroyLoader(ID_LOADER_HOMECOVER);
    }


    @Override
    public Loader<ResourceCategories> onCreateLoader(int i, Bundle bundle) {
        // This also makes url non-null, which stops later onCreateView calls from starting the
        // loader again.
        composeURL();
        Log.d(TAG, "createload" + url);
        Loader<ResourceCategories> loader = new DownloadList(getActivity(), url);
        // forceLoad starts the download straight away instead of waiting for the loader to start
        // on its own.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ResourceCategories> loader, ResourceCategories resourceCategories) {
        Log.d(TAG, "onLoadFinished");
        // The callbacks are registered on the activity-level manager, so only this fragment's
        // loader id is handled.
        if (loader.getId() == ID_LOADER_HOMECOVER) {
            if (resourceCategories != null) {
                // With two entries, remove(1) followed by add puts the events back at index 1. For
                // example, [cover, []] becomes [cover] and then [cover, events]. A null result
                // instead asks the HomePage activity to show alert 1.
                resource.remove(1);
                resource.add(resourceCategories.getResources());
                adapter.notifyDataSetChanged();
            } else {
                ((HomePage) getActivity()).showAlertDialog(1);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ResourceCategories> loader) {

    }



    /**
     * Selects the home voice of the bottom menu, hides the status bar,
     * shows the bottom menu and stops the progress bar.
     */

    @Override
    public void setBarAndMenu() {
        // This does nothing until a listener has been set.
        if (homePageActivityInteractionListern != null) {
            homePageActivityInteractionListern.setBottomMenuSelected(MENU_VOICE.HOME);
            homePageActivityInteractionListern.setStatusBarVisibilityCommand(false);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(true);
            homePageActivityInteractionListern.stopProgressBarCommand();
        }
    }

    /**
     * Set the inverse listener
     *
     * @param homePageActivityInteractionListern listener
     */
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }


    /**
     * Builds the URL of the event list.
     */

    private void composeURL() {
        // For a temporary URL base B this gives "Beventlimit=50" with "?" before limit, that is B
        // + "event?limit=50".
        url = application.getTemporaryUrl() + "event" + "?limit=" + 50;
    }


    /**
     * Loads the transition animation; when it ends, starts the loader
     * if the event list is still empty.
     *
     * @param transit   -
     * @param enter     -
     * @param nextAnim -
     * @return the Animation created
     */
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        // When no animation resource is given, the default from the superclass is used.
        if (nextAnim > 0) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            // The fragment is kept here so the anonymous listener can pass it as the visibility
            // subject and the loader callback.
            final HomeCoverFragment fragment=this;

            anim.setAnimationListener(new Animation.AnimationListener() {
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
                    // The loader is retried only when the activity reports this fragment visible.
                    // This assumes index 1 is an ArrayList and is still the empty placeholder.
                    if (homePageActivityInteractionListern!=null && homePageActivityInteractionListern.iAmVisible(fragment))
                        if (resource.size() <= 2) {
                            if (((ArrayList) resource.get(1)).size() == 0) {
                                LoaderManager lm = getActivity().getSupportLoaderManager();

                                LoaderManager.LoaderCallbacks<ResourceCategories> callback = fragment;
                                lm.initLoader(ID_LOADER_HOMECOVER, null, callback);

                            }
                        }
                }
            });
            return anim;
        }
        else return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
