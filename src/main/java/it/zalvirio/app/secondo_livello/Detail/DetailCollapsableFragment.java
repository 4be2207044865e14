/*
 * A fragment that shows one point of interest in a collapsing header layout: a cover image in the
 * app bar and a body view inside llDetail. onCreate reads the id and category from the arguments,
 * or from saved state, and onCreateView wires the views. Loading starts only from init(), which
 * runs when the enter animation ends and the listener reports this fragment as visible. On a first
 * run, init() builds url and starts the DownloadDetail loader through the activity's
 * LoaderManager; onLoadFinished then stores the result, fills the cover and title, and adds a
 * HeaderDetailCollapsable to llDetail. onRefresh clears the views and runs the same loader path
 * again.
 */
package it.zalvirio.app.secondo_livello.Detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.converters.ColorConvert;
import it.zalvirio.app.utilities.function.ContactAction;
import it.zalvirio.app.utilities.resources.category_resources.Contact;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralDetail;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;


public class DetailCollapsableFragment extends Fragment implements FragmentExtended, LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {
    //ROBA PER STAMPARE IL LOG
    private static final String TAG = "DetailCollapsable";


    //ROBA PER LA GESTIONE DELLA PARTE INFERIORE
    HeaderDetailCollapsable header;

    /**
     * The loaded detail. It is null until a load succeeds or a saved Bundle supplies it, and
     * sharing and the gallery click both read it.
     */
    IGeneralDetail resourceHeader;
    //ESSENTIAL DOBJECT;S
    private final static int ID_LOADER_DETAIL = 5;
    /**
     * Rebuilt before every initLoader call because onCreateLoader reads it when it creates the
     * DownloadDetail.
     */
    private String url = null;

    private String typePOI;
    private String id;
    HomePageActivityInteractionListern homePageActivityInteractionListern;

    //CONSTANTS
    private static final String KEY_HEADER = "header";
    private static final String KEY_TYPE_POI = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_FIRST_RUN = "first_run";

    //VIEW
    private ImageView image_background;
    private AppBarLayout appbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayout llDetail;
    private View rootView;
    private Button buttonCallToAction;

    //STATUS
    private What_Do what_do;
    /**
     * Saved and restored through the Bundle, and set to false after the first successful load, so
     * a recreated fragment rebuilds its header from resourceHeader without downloading again.
     */
    private boolean firstRun = true;
    /**
     * Tells onLoadFinished whether the load came from the first run, which shows the progress bar,
     * or from a swipe refresh.
     */
    private enum What_Do{
        FIRST_RUN,
        REFRESH
    }




    private ProgressBar progressBar;
    private String density;
    private View fakeStatusBar;
    private int unitinView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("DetailCollapsable","onActivitycreated");
    }

    /**
     * Called only from onAnimationEnd in onCreateAnimation, so it depends on a fragment transition
     * with an animation resource.
     */
    private void init(){
        Log.d("DetailCollapsable","init");
        // TODO: cosa devo fare se screen > tot



        if(firstRun) {
            //TODO: controlliamo se possiamo estrarla dalla cache BFR
            startProgressBar();
            // The request path is the app's base URL, then the category, then "/" and the id; for
            // example base + "event" + "/" + "42".
            url = ((GlobalClass)getActivity().getApplicationContext()).getTemporaryUrl()+typePOI+"/"+id;
            // The loader lives in the activity's LoaderManager under a fixed id, so onLoadFinished
            // destroys it again so that a later initLoader creates a fresh loader with the current
            // url.
            getActivity().getSupportLoaderManager().initLoader(ID_LOADER_DETAIL, null, this);
        }
        else{
            Log.d("DetailCollapsable","init no first run");
            // The header is rebuilt from the restored resourceHeader, and no request is made.
            header = new HeaderDetailCollapsable(
                    getContext(),resourceHeader,typePOI,null,buttonCallToAction
            );
            header.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            stopProgressBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DetailCollapsable","onCreate");
        setHasOptionsMenu(true);
        // TODO: se attiviamo lo swipe refresh sfashiamo semrpe tutto, valutando che è relativamente facile fare il fetching...

        id = getArguments().getString("id", "");
        typePOI = getArguments().getString("category", "");
        density = ((GlobalClass)getActivity().getApplicationContext()).getDensityName();
        // Restored values replace the arguments read above, and firstRun decides later in init()
        // whether a download is needed.
        if (savedInstanceState != null) {
            //TODO: sostituire il savebundle con la chiamata alla cache
            resourceHeader =  savedInstanceState.getParcelable(KEY_HEADER);id = savedInstanceState.getString(KEY_ID);
            typePOI = savedInstanceState.getString(KEY_TYPE_POI);
            firstRun = savedInstanceState.getBoolean(KEY_FIRST_RUN);

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("DetailCollapsable","onHiddenChanged "+hidden);
        // Each time the fragment is shown again, the status bar and bottom menu are hidden once
        // more.
        if(!hidden)setBarAndMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("DetailCollapsable","onSave");
        //TODO: sostituire con la cache
        outState.putParcelable(KEY_HEADER, resourceHeader);
        outState.putString(KEY_ID,id);
        outState.putString(KEY_TYPE_POI,typePOI);
        outState.putBoolean(KEY_FIRST_RUN,firstRun);

    }

    /**
     * The loader result is not cached by the loader, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onRefresh() {
        Log.d("DetailCollapsable", "onRefresh");
        what_do=What_Do.REFRESH;
        url = ((GlobalClass)getActivity().getApplicationContext()).getTemporaryUrl()+typePOI+"/"+id;
        // Hiding the bar and clearing llDetail before reloading stops the old header from staying
        // next to the new one that onLoadFinished adds.
        collapsingToolbar.setVisibility(View.INVISIBLE);
        appbar.setVisibility(View.INVISIBLE);
        llDetail.removeAllViews();
        buttonCallToAction.setVisibility(View.GONE);
        // This works as a new load only because onLoadFinished destroyed the previous loader; with
        // a live loader under the same id, initLoader would reuse it and ignore the new url.
        getActivity().getSupportLoaderManager().initLoader(ID_LOADER_DETAIL, null, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DetailCollapsable", "onCreateView");
        // TODO: poi implementiamo il vero swiperefresh magari un po bello
        rootView = inflater.inflate(R.layout.fragment_detail_collapsable, null, false);

        //part related to the body

        llDetail = rootView.findViewById(R.id.llDetail);
        progressBar = rootView.findViewById(R.id.progressBarFragmentDetail);
        fakeStatusBar = rootView.findViewById(R.id.fakeStatusBar);
        // The placeholder view takes the status bar's height so the content starts below it, and
        // it stays at its layout height when no listener was set before this call.
        if(homePageActivityInteractionListern!=null) fakeStatusBar.getLayoutParams().height = homePageActivityInteractionListern.getGlobalResources().getStatusBarHeight();




        image_background = rootView.findViewById(R.id.image_background);
        appbar = rootView.findViewById(R.id.appbar);
        // Every newly created view starts in FIRST_RUN mode, so the next load result stops the
        // progress bar.
        what_do=What_Do.FIRST_RUN;

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) getActivity()).onBackPressed();
            }
        });

        collapsingToolbar = rootView.findViewById(R.id.htab_collapse_toolbar);




        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));

        //TODO: da capire se toglierlo
        collapsingToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gallery_intent = new Intent(getContext(), Gallery.class);
                gallery_intent.putExtra("url_bitmap", resourceHeader.getAttachmentsURLs());
                gallery_intent.putExtra("description", resourceHeader.getAttachmentsDescriptions());
                gallery_intent.putExtra("licence", resourceHeader.getAttachmentsCopyrights());
                gallery_intent.putExtra("current_position", 0);

                getContext().startActivity(gallery_intent);
            }
        });

        final ViewGroup.LayoutParams toolBarLayoutParams = toolbar.getLayoutParams();
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("DetailCollapsable", "setHeader -> appbar.addOnOffsetChangedListener -> onOffsetChanged");
                // The alpha goes from 255 when the bar is fully expanded to 0 when it is
                // collapsed; for example, with an image 1080 px high and a toolbar 168 px high, an
                // offset of -456 gives 255 × (1 − 456/912) = 127.
                int alfaValue = (int) ((float) 255 * (float) (1.0 - (Math.abs(verticalOffset) / Double.valueOf(image_background.getHeight() - toolBarLayoutParams.height))));
                Drawable back_arrow = toolbar.getNavigationIcon();
                // The colour from ColorConvert for this alpha replaces the icon's pixels while
                // keeping its shape, through SRC_ATOP.
                back_arrow.setColorFilter(ColorConvert.greyToRgbColor(alfaValue), PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationIcon(back_arrow);
            }
        });

        buttonCallToAction = rootView.findViewById(R.id.buttonCallToAction);
        return rootView;
    }






    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        if(id == ID_LOADER_DETAIL){
            Log.d("DetailCollapsable","onCreateLoader header"+ url);
            // forceLoad is needed because DownloadDetail does not start itself in onStartLoading.
            // Any other id returns null.
            DownloadDetail loader =  new DownloadDetail(getActivity().getBaseContext(), url);
            loader.forceLoad();
            return loader;

        }else
            return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.icon_share:
                // Before the first load finishes there is nothing to share, so the item falls
                // through to the superclass.
                if(resourceHeader!=null){
                    ContactAction.shareContent(resourceHeader.getPermalink(),getContext());
                    return true;
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }


    public void startProgressBar(){
        if(progressBar!=null){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate();
        }
    }
    public void stopProgressBar(){
        if(progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means there is no animation resource, so the default is returned and
        // init() is not triggered from here.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            Fragment fragment = this;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d("DetailCollapsable", "Animation started.");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d("DetailCollapsable", "Animation repeating.");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d("DetailCollapsable", "Animation ended.");
                    // The data is loaded only once the transition has finished and the activity
                    // confirms this fragment is the one on screen.
                    if (homePageActivityInteractionListern != null && homePageActivityInteractionListern.iAmVisible((FragmentExtended) fragment)) {
                        init();
                    }
                }
            });
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader is destroyed at the start so that the next refresh or reload creates a new
        // one with the current url.
        Log.d("DetailCollapsable","onLoadfinished header");
        //loader 5 ---> header
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_DETAIL);

        resourceHeader = (IGeneralDetail) data;
        if(what_do==What_Do.FIRST_RUN){
            // On a refresh the progress bar was never started, so only the first run needs it
            // hidden.
            stopProgressBar();
        }
        // The loader returns null on JSON errors; the user then sees an alert dialog, and an error
        // view is placed in the body instead of the header.
        if(resourceHeader == null){
            Log.e("DetailCollapsable","errore onLoadfinished");
            ((HomePage)getActivity()).showAlertDialog(1);
            View errorView = getLayoutInflater().inflate(R.layout.view_spiacenti, null);
            llDetail.addView(errorView);
            return;
        }


        // Both modes rebuild the cover and header the same way; a refresh has already emptied
        // llDetail.
        if(what_do==What_Do.FIRST_RUN||what_do==What_Do.REFRESH){
            Log.d("DetailCollapsable","what_do FIRST_RUN");
            loadCover();
            header  = new HeaderDetailCollapsable(getContext(),resourceHeader,typePOI,null,buttonCallToAction);
            header.setHomePageActivityInteractionListern(homePageActivityInteractionListern);
            // TODO: questo ciclo for è una cagata tremenda da capire che si può fare meglio
            if(resourceHeader.getType()!="destination"){
                for(Contact c:resourceHeader.getContacts()){

                }
            }

            llDetail.addView(header);
            buttonCallToAction.setVisibility(View.VISIBLE);
            // After this, saved state lets a recreated fragment skip the download.
            firstRun = false;

        }
    }



    /**
     * Fills the app bar from resourceHeader: the image height is set to the screen width, so the
     * cover is square, and the title fonts and colours are set for the expanded and collapsed
     * states.
     */
    private void loadCover(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //TODO attualmente non utilizziamo unitinview

        image_background.getLayoutParams().height = displayMetrics.widthPixels;
        String url_image ="";
        // Only the first attachment is shown. An empty list leaves
        // url_image empty, so the placeholder is used.
        if(resourceHeader.getAttachments().size()>0) {
            url_image = resourceHeader.getAttachments().get(0).getUrl();
            Log.d("DetailCollapsable", "load image at URL "+url_image);
        }

        image_background.setVisibility(View.VISIBLE);
        appbar.setVisibility(View.VISIBLE);
        collapsingToolbar.setVisibility(View.VISIBLE);


        // Glide loads the first attachment asynchronously into the header image; with no URL, the
        // local placeholder drawable is shown.
        if(url_image!="" && !url_image.isEmpty())  Glide.with(getContext()).load(Uri.parse(url_image)).into(image_background);
        else image_background.setImageResource(R.drawable.placeholder);


        //TODO: fare in modo che il titolo abbia il colore dell'icona di back
        collapsingToolbar.setTitle(resourceHeader.getTitle(GlobalClass.getLanguage()));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.black_color));
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.white));
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);

        Typeface tDefinitionFont = ResourcesCompat.getFont(getContext(), R.font.josefinsans_medium);
        collapsingToolbar.setExpandedTitleTypeface(tDefinitionFont);
        collapsingToolbar.setCollapsedTitleTypeface(tDefinitionFont);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DetailCollapsable","onDestroy");
        // The loader is registered on the activity, not the fragment, so it is removed here to
        // keep it from outliving the fragment.
        getActivity().getSupportLoaderManager().destroyLoader(ID_LOADER_DETAIL);
        header = null;
    }

    @Override
    public void setBarAndMenu() {

        //TODO: da capire se fare questo tipo di cose qui

        if(homePageActivityInteractionListern!=null){
            // The detail screen runs full height, with no status bar and no bottom menu.
            homePageActivityInteractionListern.setStatusBarVisibilityCommand(false);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(false);
        }

    }

    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }




}
