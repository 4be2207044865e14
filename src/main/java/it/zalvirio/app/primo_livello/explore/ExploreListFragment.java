/*
 * Shows a paged list of explore results filtered by province, city, category and date range, with
 * a bottom sheet for editing those filters. After the entry animation ends, and only while
 * firstRun is true, a city loader fetches the province-to-city tables; its result fills the city
 * suggestion lists, draws the sheet header and calls initializeFragment, which composes the URL
 * and starts the explore loader. The explore callbacks branch on what_do to replace, append or
 * reset listResource, which the shared ListGeneralAdapter displays. The application object comes
 * only from the listener, and onCreateView and loadBottomSheetHeader dereference it and dataRange,
 * so the listener and setFragment are expected before the views are built.
 */
package it.zalvirio.app.primo_livello.explore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.MENU_VOICE;
import it.zalvirio.app.primo_livello.elencoPunti.DownloadList;
import it.zalvirio.app.primo_livello.elencoPunti.ListGeneralAdapter;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreParameters;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.ViewNoFocus.AutoCompleteTextViewNoFocus;
import it.zalvirio.app.utilities.converters.DataRange;
import it.zalvirio.app.utilities.keyboard.KeyboardUtil;
import it.zalvirio.app.utilities.resources.category_resources.City;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralContentList;
import it.zalvirio.app.utilities.resources.category_resources.ResourceCategories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class ExploreListFragment extends ListFragment implements FragmentExtended, AbsListView.OnScrollListener,
        LoaderManager.LoaderCallbacks<ResourceCategories>, SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "ExploreListFragment";

    /**
     * Bundle keys: onSaveInstanceState writes the list, the paging cursor, firstRun, type and
     * baseUrl under these, and onCreate reads them back.
     */
    private static final String KEY_SEARCH_FRAGMENT = "search_fragment";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_NEXT_URL = "next_url";
    private static final String KEY_BASE = "baseUrl";
    private static final String KEY_TYPE = "type";
    /**
     * Records which request the single explore loader is serving: onLoadFinished replaces the
     * list, appends to it or resets it according to this value. It is set before every initLoader
     * or restartLoader call on ID_LOADER_EXPLORE.
     */
    private enum What_Do{FIRST_RUN, LOAD_MORE, REFRESH, REFRESH_FRAG}
    /**
     * Request URL built by composeURL; onCreateLoader replaces it with next_url for first-run and
     * load-more requests.
     */
    private String url = null;
    private DataRange dataRange;
    /**
     * Page size, appended both to composed URLs and to next-page URLs.
     */
    private static final int limit = 5;
    /**
     * Stays true until initializeFragment starts the first explore load. It is saved and restored,
     * so a recreated fragment with false here does not start the city loader again from
     * onAnimationEnd.
     */
    private boolean firstRun = true;
    /**
     * Set true in onCreateLoader and back to false when a page with data arrives; onScroll asks
     * for no page while it is true.
     */
    private boolean mSyncing = false;
    /**
     * Next-page URL returned by the server; null means there are no more pages, and onScroll then
     * stops asking.
     */
    private String next_url = null;
    private String searchCity;
    private String province;
    private String type;
    private String baseUrl;

    private ListGeneralAdapter adapter;
    private ArrayList<IGeneralContentList> listResource;
    private View loading_more;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private What_Do what_do;

    private View fakeStatusBar;
    View v_obfusc;

    private static final String CALENDAR_DIALOG_FRAGMENT= "CALENDAR_DIALOG_FRAGMENT";
    //-----------------Loader city------------------//
    private static final int ID_LOADER_CITY = 67;
    /**
     * Both loaders live on the activity's LoaderManager, so onDestroy removes them explicitly.
     */
    private static final int ID_LOADER_EXPLORE = 66;
    //------------------Utilities
    GlobalClass application;
    HomePageActivityInteractionListern homePageActivityInteractionListern;
    //------------------Bottom sheet header
    ImageView ivHeaderIcon;
    TextView tvFilter;
    TextView tvLabelDateHeader;
    //------------------Bottom sheet
    ConstraintLayout clSearchFilter;
    BottomSheetBehavior bsbSearchFilter;
    Button btnSearch;
    LinearLayout llToHide;
    RecyclerView rvProvinces;
    RecyclerView rvCategories;
    ImageView ivModifyDate;
    TextView tvLabelDate;
    TextView tvNoData;
    AutoCompleteTextViewNoFocus atvCity;
    ArrayAdapter<String> adapterCity;

    /**
     * cityForProvinces maps a province display string to its city names. cityKV maps a city id to
     * its name (cityKV.get(searchCity)), and cityVK maps a name back to its id (search takes
     * cityVK.get(typed text)).
     */
    HashMap<String, ArrayList<String>> cityForProvinces = new HashMap<>();
    HashMap<String, String> cityKV = new HashMap<>();
    HashMap<String, String> cityVK = new HashMap<>();
    /**
     * city backs the autocomplete adapter and is narrowed to one province; allCity holds every
     * city, sorted case-insensitively.
     */
    ArrayList<String> city = new ArrayList<>();
    ArrayList<String> allCity = new ArrayList<>();
    /**
     * Province chips; index 0 is the "all" entry because loadProvinces adds it first.
     * selectedProvince indexes into this list.
     */
    ArrayList<ElementIconWithText> resourceProvinces =new ArrayList<>();
    int selectedProvince=0;

    boolean enableDismiss=true;

    /**
     * Category chips in the order loadCategories adds them; selectedCategory indexes into this
     * list.
     */
    ArrayList<ElementIconWithText> resourceCategories=new ArrayList<>();
    int selectedCategory=0;

    /**
     * Callbacks kept apart from the fragment's own explore callbacks, because the city download
     * returns a map of cities rather than ResourceCategories.
     */
    LoaderManager.LoaderCallbacks cityLoader = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Log.d(TAG, "onCreateLoader");
            Loader loader=null;
            // The URL is built before the id check; a loader is created only for ID_LOADER_CITY,
            // and null is returned otherwise.
            String urlAddress = application.getTemporaryUrl() + "operations/province_comuni";
            if (id == ID_LOADER_CITY)
            {
                loader = new DownloadDestinations(getContext(), urlAddress);
                // forceLoad asks the loader to fetch at once.
                loader.forceLoad();
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            if(loader.getId()==ID_LOADER_CITY)
            {
                Log.d(TAG,"onLoadfinished bottom");
                HashMap<String, ArrayList<City>> tab = (HashMap<String, ArrayList<City>>) data;
                // The converter returns a three-slot array in a fixed order: cities per province,
                // id to name, and name to id. The casts below depend on that order.
                Object[] response = City.tabCityConverter(tab,application,getResources());
                cityForProvinces=(HashMap<String, ArrayList<String>>) response[0];
                cityKV=(HashMap<String, String>) response[1];
                cityVK=(HashMap<String, String>) response[2];

                // Both lists are cleared first, so a repeated delivery from the loader does not
                // duplicate cities.
                allCity.clear();
                city.clear();
                ArrayList<String> provinces=new ArrayList<>(cityForProvinces.keySet());
                for(int i=0;i<provinces.size();i++){
                    allCity.addAll(cityForProvinces.get(provinces.get(i)));
                }
                // Case-insensitive order, so for example "abc" comes before "Abd" instead of after
                // it.
                Collections.sort(allCity, new Comparator<String>() {
                    @Override
                    public int compare(String c1, String c2) {
                        return c1.compareToIgnoreCase(c2);
                    }
                });
            }
            // Fills the suggestions for the current province: null or "all" takes allCity;
            // otherwise the province code is turned into its string resource, and that text is the
            // key into cityForProvinces.
            city.addAll((province==null || province.equals("all"))?allCity:cityForProvinces.get(getResources().getString(application.getStringByProvince(province))));
            // The header is drawn from the current filters before initializeFragment starts the
            // first explore load; initializeFragment does nothing after the first time.
            loadBottomSheetHeader(province,searchCity,dataRange,type);
            initializeFragment();
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is taken here only if the listener was set before onCreate;
        // onCreateView and setFragment try again.
        if(homePageActivityInteractionListern!=null)
            application=homePageActivityInteractionListern.getGlobalResources();
        // A fresh start gets an empty list; after recreation the saved rows, cursor and filters
        // are restored, so the list can be shown without a new first load.
        if(savedInstanceState==null)
            listResource = new ArrayList<>();
        else
        {
            listResource=savedInstanceState.getParcelableArrayList(KEY_SEARCH_FRAGMENT);
            firstRun=savedInstanceState.getBoolean(KEY_FIRST_RUN);
            next_url = savedInstanceState.getString(KEY_NEXT_URL);
            type = savedInstanceState.getString(KEY_TYPE);
            baseUrl = savedInstanceState.getString(KEY_BASE);
        }

    }

    /**
     * Each time the fragment is shown again it re-selects its bottom menu entry, because another
     * fragment may have changed it while this one was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG,"onHiddenChanged "+hidden);
        if(!hidden)
            setBarAndMenu();
    }

    /**
     * Saves the rows and paging state. Province, city and date range are not written here; they
     * come from setFragment or the sheet.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //Generic outstate:
        Log.d(TAG,"onSaveInstance");
        outState.putParcelableArrayList(KEY_SEARCH_FRAGMENT,listResource);
        outState.putString(KEY_NEXT_URL,next_url);
        outState.putBoolean(KEY_FIRST_RUN,firstRun);
        outState.putString(KEY_TYPE,type);
        outState.putString(KEY_BASE,baseUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");
        View view=inflater.inflate(R.layout.fragment_explore_list, null, false);
        //fake status bar top

        fakeStatusBar= view.findViewById(R.id.fakeStatusBar);
        ViewGroup.LayoutParams paramsStatusBar = fakeStatusBar.getLayoutParams();
        // The spacer view takes the system status bar height, so the content starts below the
        // status bar.
        if(homePageActivityInteractionListern!=null)
            application=homePageActivityInteractionListern.getGlobalResources();
        paramsStatusBar.height=application.getStatusBarHeight();

        //about list-------------------------------------------------------------------------------
        loading_more=  inflater.inflate(R.layout.loading_more_list, null, false);
        v_obfusc=view.findViewById(R.id.v_obfusc);
        progressBar=view.findViewById(R.id.progressBar);
        listView = view.findViewById(android.R.id.list);
        // The adapter gets the same listResource reference; later changes reach it through
        // setItems.
        adapter=new ListGeneralAdapter(getContext(),listResource,type);
        adapter.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // Every new view starts in first-run mode; onScroll or onRefresh change this only when
        // they start their own requests.
        what_do=What_Do.FIRST_RUN;

        swipeRefreshLayout=view.findViewById(R.id.places_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        llToHide=view.findViewById(R.id.llToHide);
        tvLabelDate=view.findViewById(R.id.tvLabelDate);
        tvNoData=view.findViewById(R.id.tvNoData);

        ivModifyDate=view.findViewById(R.id.ivModifyDate);

        // The date picker runs as a child dialog. Its callback updates the shared dataRange in
        // place and the sheet labels, but starts no load; the new range is used by the next search
        // or refresh. A one-day range shows only the end date; any other range reads "from X to
        // Y".
        ivModifyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getChildFragmentManager();
                CalendarDialogFragment dialog = new CalendarDialogFragment();
                dialog.setOnSelectDataListern(new CalendarDialogFragment.OnSelectDataListern() {
                    @Override
                    public void OnSelectData(String from, String to) {
                        Log.d(TAG,"Data selected from "+from+" to "+to);
                        dataRange.setFromTo(from,to);
                        tvLabelDate.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        if(dataRange.isOneDay())
                            tvLabelDate.setText(dataRange.getTo(Locale.getDefault().getLanguage()));
                        else
                            tvLabelDate.setText(getResources().getString(R.string.from)
                                    +" "+dataRange.getFrom(Locale.getDefault().getLanguage())+" "
                                    +getResources().getString(R.string.to)+" "+dataRange.getTo(Locale.getDefault().getLanguage()));

                    }
                });
                dialog.show(manager, CALENDAR_DIALOG_FRAGMENT);
            }
        });

        //bottom sheet
        clSearchFilter=view.findViewById(R.id.rlSearchFilter);
        // Runs on the first layout pass only: it sets the sheet to 90% of its measured height (for
        // example 1000 px becomes 900 px) and then removes itself. Without the removal, every
        // later layout would shrink the sheet again.
        clSearchFilter.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams params = clSearchFilter.getLayoutParams();
                        params.height= (clSearchFilter.getMeasuredHeight()*9)/10;
                        clSearchFilter.setLayoutParams(params);
                        clSearchFilter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Tapping the sheet expands it from collapsed; from any other state it collapses.
        clSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bsbSearchFilter.getState()==BottomSheetBehavior.STATE_COLLAPSED)
                    bsbSearchFilter.setState(BottomSheetBehavior.STATE_EXPANDED);
                else
                    bsbSearchFilter.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        bsbSearchFilter = BottomSheetBehavior.from(clSearchFilter);
        bsbSearchFilter.setGestureInsetBottomIgnored(true);
        // The header icon's visibility works as a flag, so the overlay and llToHide change only
        // once for each move between collapsed and any other state.
        bsbSearchFilter.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState==BottomSheetBehavior.STATE_COLLAPSED)
                {
                    if(ivHeaderIcon.getVisibility()!=View.VISIBLE) {
                        ivHeaderIcon.setVisibility(View.VISIBLE);
                        obfuscator(false);
                    }
                }else
                {
                    if(ivHeaderIcon.getVisibility()!=View.INVISIBLE) {
                        ivHeaderIcon.setVisibility(View.INVISIBLE);
                        llToHide.setVisibility(View.VISIBLE);
                        obfuscator(true);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // An empty field searches with cityVK.get(""). Typed text must match an entry of the
        // current province's city list exactly; otherwise an alert clears the field and no search
        // runs. The sheet collapses in every case, including behind the alert.
        btnSearch=view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!atvCity.getText().toString().equals(""))
                {
                    if(city.contains(atvCity.getText().toString()))
                    {
                        search(cityVK.get(atvCity.getText().toString()));
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.alertNoLocation);
                        builder.setCancelable(false);

                        builder.setNegativeButton(R.string.closeWindow, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                atvCity.setText("");
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                }
                else {
                    search(cityVK.get(""));
                }
                bsbSearchFilter.setState(BottomSheetBehavior.STATE_COLLAPSED);
                obfuscator(false);
            }
        });

        tvLabelDateHeader=view.findViewById(R.id.tvLabelDateHeader);
        tvFilter=view.findViewById(R.id.tvFilter);
        ivHeaderIcon=view.findViewById(R.id.ivHeaderIcon);

        loadProvinces(resourceProvinces);
        rvProvinces =view.findViewById(R.id.rvProvinces);
        RVFilterAdapter mProvinceAdapter=new RVFilterAdapter(resourceProvinces,getContext());
        rvProvinces.setAdapter(mProvinceAdapter);
        rvProvinces.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Choosing a province clears the typed city and binds a new adapter over the same city
        // list, refilled from allCity for index 0 or from that chip's province list otherwise. For
        // example, index 3 takes the cities keyed by the text of resourceProvinces.get(3).
        mProvinceAdapter.setOnItemSelectedListern(new RVFilterAdapter.OnItemSelectedListern() {
            @Override
            public void OnItemSelected(int i) {
                atvCity.setText("");
                city.clear();
                adapterCity = new ArrayAdapter<>(getContext(),
                        android.R.layout.select_dialog_item, city);
                atvCity.setAdapter(adapterCity);
                if(i==0)
                    city.addAll(allCity);
                else{
                    ElementIconWithText tmpEIWT= resourceProvinces.get(i);
                    city.addAll(cityForProvinces.get(getResources().getString(tmpEIWT.getText())));
                }
                adapterCity.notifyDataSetChanged();
                selectedProvince=i;
            }
        });

        atvCity = view.findViewById(R.id.atvCity);
        adapterCity=new ArrayAdapter<>(getContext(),
                android.R.layout.select_dialog_item, city);

        // Hides llToHide to make room for the dropdown. An empty field opens the full list;
        // otherwise the same text is set again so it goes through the view's text handling once
        // more. Returning false leaves the touch to the view's default handling.
        atvCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG,"atvCity.setOnTouchListener -> showDropDown");
                llToHide.setVisibility(View.GONE);
                atvCity.requestFocus();
               if(atvCity.getText().toString().equals(""))
                    atvCity.showDropDown();
               else
                   atvCity.setText(""+atvCity.getText());
               return false;
            }
        });
        // Closing the dropdown brings back the hidden section and the hidden keyboard.
        atvCity.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d(TAG,"atvCity.setOnDismissListener -> onDismiss "+ atvCity.hasFocusable());
                llToHide.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard(getActivity());
            }
        });

        atvCity.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int index, long arg3){
                    KeyboardUtil.hideKeyboard((AppCompatActivity) getContext());
            }
        });

        // The dropdown for an empty field is opened by the touch listener above.
        atvCity.setThreshold(0);
        atvCity.setAdapter(adapterCity);
        atvCity.setTextColor(getResources().getColor(R.color.ColorAccent));
        atvCity.setHint(R.string.filterForDestination);

        loadCategories(resourceCategories);
        rvCategories=view.findViewById(R.id.rvCategories);
        RVFilterAdapter mCategoryAdapter=new RVFilterAdapter(resourceCategories,getContext());
        rvCategories.setAdapter(mCategoryAdapter);
        rvCategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryAdapter.setOnItemSelectedListern(new RVFilterAdapter.OnItemSelectedListern() {
            @Override
            public void OnItemSelected(int i) {
                selectedCategory=i;
            }
        });
        return view;
    }

    /**
     * Animates only on entry. When nextAnim cannot be loaded, for example when it is 0, a slide-in
     * is used instead. The city load is tied to the end of this animation, so with firstRun true
     * it starts only after the transition; initLoader reuses a city loader that already exists.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
        Animation anim = null;
        if (enter) {
            try {
                anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            } catch (Resources.NotFoundException e) {
                anim = AnimationUtils.makeInAnimation(getActivity(), true);
            }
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
                    //if first screen
                    if (firstRun) {
                        startProgressBar();
                        getActivity().getSupportLoaderManager().initLoader(ID_LOADER_CITY, null, cityLoader);
                        // The listener is dropped after the first run, so a reused animation does
                        // not start the loader again.
                        animation.setAnimationListener(null);
                    }
                }
            });
        }
        return anim;
    }

    /**
     * The list and the sheet are hidden while the spinner shows; stopProgressBar brings them back.
     */
    private void startProgressBar(){
        Log.d(TAG,"startProgressBar");
        swipeRefreshLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
        clSearchFilter.setVisibility(View.INVISIBLE);
    }

    private void stopProgressBar()
    {
        Log.d(TAG,"startProgressBar");
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        clSearchFilter.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-to-refresh recomposes the URL from the current filters. Because what_do is REFRESH,
     * onCreateLoader keeps that URL instead of next_url, and the list restarts from the first
     * page.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG,"onRefresh");
        what_do=What_Do.REFRESH;
        composeURL();
        swipeRefreshLayout.setRefreshing(true);
        getActivity().getSupportLoaderManager().restartLoader(ID_LOADER_EXPLORE, null, this);
    }

    /**
     * Builds the query from the current filters with defaults: province and city fall back to
     * "all", category to "place", and the date part is left out when there is no start date.
     * Slashes in dates become hyphens. Example: with no dates, no province or city and type
     * "event", the result is baseUrl + "explore?limit=5&province=all&city=all&category=event".
     */
    private void composeURL(){
        url=baseUrl+"explore?limit="+limit
                +((dataRange.getFrom()!=null && !dataRange.getFrom().isEmpty()) ? ("&date=" + dataRange.getFrom().replace("/","-")+","+ dataRange.getTo().replace("/","-")) : "")
                +"&province="+(province!=null && !province.isEmpty() ? ""+province : "all")
                +"&city="+(searchCity!=null && !searchCity.isEmpty() ? ""+searchCity : "all")
                +"&category="+(type!=null && !type.isEmpty() ? ""+type : "place");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page when the last visible row reaches the second-to-last item.
        // Example: first 10, visible 5, total 16 gives 15 >= 15, so a page is requested. Header
        // and footer views count in totalItemCount.
        final boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

        if (loadMore && totalItemCount > 0 && !mSyncing && next_url!=null) {
            what_do=What_Do.LOAD_MORE;
            getListView().addFooterView(loading_more);
            Log.d(TAG,"onscroll"+next_url);
            getActivity().getSupportLoaderManager().restartLoader(ID_LOADER_EXPLORE, null, this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    //----------------------------Loader Methods------------------------------------//
    @Override
    public Loader<ResourceCategories> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        if (next_url == null && what_do == What_Do.LOAD_MORE)
            return null;
        if(next_url!=null && what_do!=What_Do.REFRESH && what_do!=What_Do.REFRESH_FRAG)
            url=next_url+"&limit="+limit;
        mSyncing = true;
        Log.d(TAG,"oncreateloader "+url);
        DownloadList loader = new DownloadList(getActivity().getBaseContext(), url);
        loader.forceLoad();
        return loader;
    }

    /**
     * Handles three cases in turn: a non-null response with no rows, a null response, and then the
     * switch on what_do. There is no return after the empty-rows block, so the switch also runs
     * for an empty page.
     */
    @Override
    public void onLoadFinished(Loader<ResourceCategories> loader, ResourceCategories data) {
        //se ricevo una risopsta nulla o con contaotre pari a 0....
        if(data!=null && (data.getResources()==null || data.getResources().size()==0))
        {
            Log.d(TAG,"onLoadFinished zero result");
            // Empty pages during load-more add nothing here; only first-run and refresh results
            // try to widen the search or show the "sorry" view.
            if (what_do == What_Do.FIRST_RUN || what_do == What_Do.REFRESH || what_do == What_Do.REFRESH_FRAG)
            {
                TextView mTextViewHeader=new TextView(getContext());
                View newHeader=mTextViewHeader;
                mTextViewHeader.setTypeface(ResourcesCompat.getFont(getContext(),R.font.josefinsans_medium));
                // The side padding is 15 dp converted to pixels (density 2 gives 30 px); the top
                // padding is 40 raw pixels.
                mTextViewHeader.setPadding((int) (15*Resources.getSystem().getDisplayMetrics().density),
                        40,
                        (int) (15*Resources.getSystem().getDisplayMetrics().density),
                        0);

                // Acts when no header exists yet, when the first row is a TextView header left by
                // an earlier widening step, or on pull refresh.
                if(getListView().getHeaderViewsCount()==0 || getListView().getChildAt(0) instanceof  TextView || what_do == What_Do.REFRESH)
                {
                    if(searchCity!=null && !searchCity.equals(""))
                    {
                        // Widens from the city to its whole province: the city id is turned into
                        // its name, the name into a province code, and refreshFragment reloads
                        // with no city. If no code is found, refreshFragment falls back to "all".
                        province=getCityProvince(cityKV.get(searchCity));
                        SpannableString mSpannableString=new SpannableString(getResources().getString(R.string.wholeProvince).toUpperCase());
                        mSpannableString.setSpan(new RelativeSizeSpan(1.1f), 0,mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_color)),0,mSpannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Guides get their own message text; every other category shares one.
                        if(type.equals("guide"))
                            mTextViewHeader.setText(TextUtils.concat(getResources().getString(R.string.noDataForCityGuide),mSpannableString));
                        else
                            mTextViewHeader.setText(TextUtils.concat(getResources().getString(R.string.noDataForCity),mSpannableString));
                        refreshFragment(baseUrl,
                                province,
                                null,
                                dataRange,
                                resourceCategories.get(selectedCategory).getId());
                    }
                    else if(province!=null && !province.equals("") && !province.equals("all"))
                    {
                        SpannableString mSpannableString=new SpannableString(getResources().getString(R.string.wholeRegione).toUpperCase());
                        mSpannableString.setSpan(new RelativeSizeSpan(1.1f), 0,mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_color)),0,mSpannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTextViewHeader.setText(TextUtils.concat(getResources().getString(R.string.noDataForProvince),mSpannableString));
                        // Widens from a single province to all provinces by passing a null
                        // province, which refreshFragment turns into "all".
                        refreshFragment(baseUrl,
                                null,
                                null,
                                dataRange,
                                resourceCategories.get(selectedCategory).getId());
                    }
                    else
                    {
                        // Already searching everywhere: any header in place is swapped for the
                        // "sorry" view. With headers present, the list adapter's position 0 is the
                        // first header view.
                        if(getListView().getHeaderViewsCount()>0)
                            getListView().removeHeaderView(getListView().getAdapter().getView(0, null, getListView()));
                        newHeader=getLayoutInflater().inflate(R.layout.view_spiacenti, null);
                        TextView tvMessage=newHeader.findViewById(R.id.tvMessage);
                        tvMessage.setText(R.string.noDataForRegion);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    getListView().addHeaderView(newHeader);
                }
            }
        }
        else if (data==null)
        {
            // A failed next page keeps the rows shown and only drops the loading footer. Paging
            // stays off until a refresh, so the list's end does not ask the page again at once.
            if (what_do == What_Do.LOAD_MORE) {
                getListView().removeFooterView(loading_more);
                return;
            }
            // This branch adds the "sorry" header and stops the spinners when there is no header
            // yet; with a header already shown, the list is kept as it is.
            if(getListView().getHeaderViewsCount()==0)
            {
                View newHeader = getLayoutInflater().inflate(R.layout.view_spiacenti, null);
                getListView().addHeaderView(newHeader);
                listResource.clear();
                resetWholeList();
                stopProgressBar();
                swipeRefreshLayout.setRefreshing(false);
                return;
            } else {
                stopProgressBar();
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
        }
        // The spinner is stopped here only when a listener is attached.
        if(homePageActivityInteractionListern!=null)
            stopProgressBar();

        switch (what_do){
            case FIRST_RUN:
                Log.d(TAG, "onLoadFinished first run");
                // First run replaces the listResource reference with the returned list; setItems
                // passes it on to the adapter.
                listResource = data.getResources();
                next_url = data.getNext_url();
                mSyncing=false;
                refreshWholeList();
                break;
            case LOAD_MORE:
                Log.d(TAG, "onLoadFinished load more");
                // The footer is removed both here and in refreshUpdatedList.
                getListView().removeFooterView(loading_more);
                listResource.addAll(data.getResources());
                next_url = data.getNext_url();
                mSyncing=false;
                refreshUpdatedList();
                break;
            case REFRESH:
                Log.d(TAG, "onLoadFinished refresh");
                swipeRefreshLayout.setRefreshing(false);
                // Clearing before reassigning also empties the list the adapter still holds, until
                // resetWholeList gives it the new one.
                listResource.clear();
                listResource = data.getResources();
                next_url = data.getNext_url();
                mSyncing=false;
                resetWholeList();
                stopProgressBar();
                break;
            case REFRESH_FRAG:
                Log.d(TAG, "onLoadFinished refresh");
                listResource = data.getResources();
                next_url = data.getNext_url();
                mSyncing=false;
                refreshWholeList();
                break;
            default:
                stopProgressBar();
        }

    }

    /**
     * Finds the first province whose city list contains the name and maps that province's display
     * string to its code. It returns null when the city is in no list, or when the containing
     * province is not one of the five cases.
     */
    private String getCityProvince(String city)
    {
        ArrayList<String> provinces=new ArrayList<>(cityForProvinces.keySet());
        for(int i=0;i<provinces.size();i++) {
            if((cityForProvinces.get(provinces.get(i)).indexOf(city))>=0)
            {
                switch (provinces.get(i))
                {
                    case "Cosenza":
                        return "cs";
                    case "Crotone":
                        return "kr";
                    case "Catanzaro":
                        return "cz";
                    case "Vibo Valentia":
                        return "vv";
                    case "Reggio Calabria":
                        return "rc";
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * When the explore loader is reset, the spinner is stopped so the list does not stay hidden
     * behind it.
     */
    @Override
    public void onLoaderReset(Loader<ResourceCategories> loader) {
        Log.d(TAG, "onLoaderReset");
        stopProgressBar();
    }
//----------------------------Utilities Methods------------------------------------//
    public void initializeFragment(){
        if(firstRun) {
            firstRun = false;
            composeURL();
            Log.d(TAG,"initFrag first run"+url);
            getActivity().getSupportLoaderManager().initLoader(ID_LOADER_EXPLORE, null, this);
        }
    }

    /**
     * Hands the current list to the adapter and shows the list again.
     */
    public void refreshWholeList(){
        Log.d(TAG, "refreshWholeList");
        adapter.setItems(listResource);
        adapter.notifyDataSetChanged();
        stopProgressBar();
    }

    /**
     * Removes the first header, which the list adapter returns for position 0, before the new rows
     * are shown, so a "sorry" or widening message does not stay above fresh results.
     */
    public void resetWholeList(){
        if(getListView().getHeaderViewsCount()>0)
            getListView().removeHeaderView(getListView().getAdapter().getView(0, null, getListView()));
        adapter.setItems(listResource);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used after a page is appended; the footer is removed again in case the load-more branch did
     * not remove it.
     */
    public void refreshUpdatedList(){
        adapter.setItems(listResource);
        getListView().removeFooterView(loading_more);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the filters without loading anything; an empty type or province becomes the
     * application's "place" or "all" value. The first load happens later, through the city loader
     * and initializeFragment.
     */
    public void setFragment(String baseUrl, String province, String searchCity, DataRange dataRange, String type) {
        this.baseUrl = baseUrl;
        if(application==null)
            if(homePageActivityInteractionListern!=null)
                application=homePageActivityInteractionListern.getGlobalResources();
        if(type!=null && !type.isEmpty())
            this.type=type;
        else
            this.type=application.getCategory("place");
        if(province!=null && !province.isEmpty())
            this.province=province;
        else
            this.province=application.getProvince("all");
        this.dataRange = dataRange;
        this.searchCity= searchCity;
    }

    /**
     * Applies filters chosen elsewhere: it reloads the list and then redraws the sheet header.
     * Each call gets its own DataRange object built from the start and end dates.
     */
    public void exploreReload(ExploreParameters eP)
    {
        refreshFragment(baseUrl,eP.getProvince(),eP.getSearchCity(),new DataRange(eP.getStartDate(),eP.getEndDate()),eP.getCategory());
        loadBottomSheetHeader(eP.getProvince(),eP.getSearchCity(),new DataRange(eP.getStartDate(),eP.getEndDate()),eP.getCategory());
    }

    /**
     * Reloads using the province and category chips currently selected; the city argument is a
     * city id, or whatever cityVK returns for the typed text.
     */
    public void search(String city)
    {
      refreshFragment(baseUrl,resourceProvinces.get(selectedProvince).getId(),city,dataRange,resourceCategories.get(selectedCategory).getId());
      loadBottomSheetHeader(resourceProvinces.get(selectedProvince).getId(),city,dataRange,resourceCategories.get(selectedCategory).getId());
    }

    /**
     * Resets the filters and clears the list and its header before restarting the loader.
     * REFRESH_FRAG makes onCreateLoader use the composed URL rather than next_url. An empty type
     * or province falls back to the "place" or "all" value.
     */
    public void refreshFragment(String baseUrl,String province, String searchCity, DataRange dataRange, String type){
        this.baseUrl = baseUrl;
        if(type!=null && !type.isEmpty())
            this.type=type;
        else
            this.type=application.getCategory("place");
        adapter.setType(this.type);
        if(province!=null && !province.isEmpty())
            this.province=province;
        else
            this.province=application.getProvince("all");
        this.dataRange=dataRange;
        this.searchCity= searchCity;
        what_do=What_Do.REFRESH_FRAG;
        listResource.clear();
        resetWholeList();
        composeURL();
        startProgressBar();
        getActivity().getSupportLoaderManager().restartLoader(ID_LOADER_EXPLORE, null, this);
    }

    /**
     * Shows the date range in two labels, with a trailing comma only in the header version. It
     * selects the chip whose id matches the province and the category, and writes the summary.
     * Example: province "cz" with no city gives the provinceOf text, the province name, ", " and
     * the category name. The "all" checks read the field this.province, which the caller has set
     * by then.
     */
    private void loadBottomSheetHeader(String province, String searchCity, DataRange dataRange, String type){
        if(dataRange.getFrom()!=null && !dataRange.getFrom().isEmpty())
        {
            tvLabelDateHeader.setVisibility(View.VISIBLE);
            tvLabelDate.setVisibility( View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            if(dataRange.isOneDay())
            {
                tvLabelDateHeader.setText(dataRange.getTo(Locale.getDefault().getLanguage()));
                tvLabelDate.setText(dataRange.getTo(Locale.getDefault().getLanguage()));
            }
            else
            {
                tvLabelDateHeader.setText(getResources().getString(R.string.from)
                        +" "+dataRange.getFrom(Locale.getDefault().getLanguage())+" "
                        +getResources().getString(R.string.to)+" "+dataRange.getTo(Locale.getDefault().getLanguage())+",");
                tvLabelDate.setText(getResources().getString(R.string.from)
                        +" "+dataRange.getFrom(Locale.getDefault().getLanguage())+" "
                        +getResources().getString(R.string.to)+" "+dataRange.getTo(Locale.getDefault().getLanguage()));
            }
        }
        else {
            tvLabelDateHeader.setVisibility(View.GONE);
            tvLabelDate.setVisibility( View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

        String provinceName= getResources().getString(application.getStringByProvince(province));

        for(ElementIconWithText tmpEIWT : resourceProvinces)
        {
            // Scrolls to the matching chip, records its index and redraws; the loop stops at the
            // first match.
            if(tmpEIWT.getId().equals(province))
            {
                tmpEIWT.setToggled(true);
                rvProvinces.scrollToPosition(resourceProvinces.indexOf(tmpEIWT));
                selectedProvince=resourceProvinces.indexOf(tmpEIWT);
                rvProvinces.getAdapter().notifyDataSetChanged();
                break;
            }
        }
        String cityName= "";

        if(searchCity!=null && !searchCity.isEmpty())
        {
            cityName=cityKV.get(searchCity);
            atvCity.setText(cityName);
        }
        else if(this.province.equals("all"))
        {
            cityName= getResources().getString(R.string.allCalabria);
        }
        adapterCity.notifyDataSetChanged();

        String categoryName= getResources().getString(application.getStringByType(type));

        for(ElementIconWithText tmpEIWT : resourceCategories)
        {
            if(tmpEIWT.getId().equals(type))
            {
                tmpEIWT.setToggled(true);
                rvCategories.scrollToPosition(resourceCategories.indexOf(tmpEIWT));
                selectedCategory=resourceCategories.indexOf(tmpEIWT);
                rvCategories.getAdapter().notifyDataSetChanged();
                break;
            }
        }
        if(!this.province.equals("all") && cityName.equals(""))
            tvFilter.setText(getResources().getString(R.string.provinceOf)+provinceName+", "+categoryName);
        else
            tvFilter.setText(cityName+", "+categoryName);
    }

    private void loadCategories(ArrayList<ElementIconWithText> list)
    {
        // The order of these ids fixes the chip indexes that selectedCategory refers to.
        String[] categoriesID={"destination","place","event","itinerary","sportwellness","eat","stay","guide","rent"};
        for(int i=0;i<categoriesID.length;i++)
        {
            list.add(new ElementIconWithText(application.getCategory(categoriesID[i]),
                    application.getImageCategory(categoriesID[i]),
                    application.getStringByType(categoriesID[i])));
        }
    }

    private void loadProvinces(ArrayList<ElementIconWithText> list)
    {
        // "all" comes first, which is why the province chip handler treats index 0 as all cities.
        String[] categoriesID={"all","cz","cs","kr","rc","vv"};
        for(int i=0;i<categoriesID.length;i++)
        {
            list.add(new ElementIconWithText(application.getProvince(categoriesID[i]),
                    application.getImageProvince(categoriesID[i]),
                    application.getStringByProvince(categoriesID[i])));
        }
    }

    /**
     * Shows or hides v_obfusc together with the bottom sheet state.
     */
    private void obfuscator(Boolean mode)
    {
        Log.d(TAG,"obfuscator "+mode);
        if(mode)
            v_obfusc.setVisibility(View.VISIBLE);
        else
            v_obfusc.setVisibility(View.INVISIBLE);
    }

    /**
     * The loaders belong to the activity's LoaderManager and would outlive this fragment, so both
     * are destroyed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_CITY);
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_EXPLORE);
    }

    /**
     * Selects the explore entry in the bottom menu and shows the menu; without a listener this
     * does nothing.
     */
    @Override
    public void setBarAndMenu() {
        Log.d(TAG,"setBarAndMenu");
        if(homePageActivityInteractionListern!=null) {
            homePageActivityInteractionListern.setBottomMenuSelected(MENU_VOICE.EXPLORE);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(true);
        }
    }

    /**
     * Must be called before onCreate and onCreateView to supply the application object; the
     * adapter also receives this listener in onCreateView.
     */
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern listern){
        homePageActivityInteractionListern=listern;
    }

}
