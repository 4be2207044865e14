/*
 * Runs a three-step explore wizard of dates, destination and category, and returns the choices to
 * its caller. At first only the calendar slide is added, with a progress bar, while a loader
 * downloads the province-to-city data. When that load succeeds, stopProgressBar wires and adds the
 * destination and category slides. Each slide reports its choice through a listener into this
 * activity's fields, and the overridden finish packs them into an ExploreParameters under Result
 * with RESULT_OK. Back and a failed download instead close with RESULT_CANCELED by calling the
 * superclass finish directly.
 */
package it.zalvirio.app.primo_livello.explore.ExploreWizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.explore.DownloadDestinations;
import it.zalvirio.app.primo_livello.explore.ElementIconWithText;
import it.zalvirio.app.utilities.intro_activity_mod.IntroActivityMod;
import it.zalvirio.app.utilities.keyboard.KeyboardUtil;
import it.zalvirio.app.utilities.resources.category_resources.City;

import java.util.ArrayList;
import java.util.HashMap;

public class ExploreIntroActivity extends IntroActivityMod implements LoaderManager.LoaderCallbacks {

    public static final String TAG = "SearchIntroActivity";

    /**
     * Loader id checked in both onCreateLoader and onLoadFinished.
     */
    private static final int ID_LOADER_CITY = 1;

    private GlobalClass application;

    private String startDate;
    private String endDate;
    /**
     * province holds the id of the chosen element. searchCity holds the display name, which is
     * turned into its value through cityVK only in finish.
     */
    private String province;
    private String searchCity;
    private String category;

    CalendarSlide calendarSlide;
    DestinationSlide destinationSlide;
    CategorySlide categorySlide;

    /**
     * Shared by the Next buttons of all three slides. Any exception from nextSlide is logged and
     * swallowed, so the user simply stays on the slide.
     */
    private View.OnClickListener clickListenerNext = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                nextSlide();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    };

    /**
     * Jump ends the wizard early through the overridden finish, so whatever was chosen so far is
     * still returned with RESULT_OK.
     */
    private View.OnClickListener clickListenerJump = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Both maps are replaced wholesale in onLoadFinished. The destination slide gets its reference
     * only afterwards, in stopProgressBar.
     */
    HashMap<String, ArrayList<String>> cityForProvinces = new HashMap<>();
    /**
     * Maps a city's display name to the value returned to the caller. A name that is not in the
     * map yields null in the result.
     */
    HashMap<String, String> cityVK = new HashMap<>();

    ArrayList<ElementIconWithText> resourceProvinces = new ArrayList<>();
    ArrayList<ElementIconWithText> resourceCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        application = (GlobalClass) getApplicationContext();

        setButtonBackFunction(1);
        // The library's own buttons are hidden because each slide draws its own Next and Jump
        // controls.
        setButtonBackVisible(false);
        setButtonNextVisible(false);
        setButtonCtaVisible(false);
        //configurazione slide

        calendarSlide = new CalendarSlide();
        calendarSlide.setOnClickListenerNext(clickListenerNext);
        calendarSlide.setOnClickListenerJump(clickListenerJump);
        calendarSlide.setOnSelectDataListern(new CalendarSlide.OnSelectDataListern() {
            @Override
            public void OnSelectData(String startDate, String endDate) {
                ExploreIntroActivity.this.startDate = startDate;
                ExploreIntroActivity.this.endDate = endDate;
                Log.d(TAG, ExploreIntroActivity.this.startDate + " " + ExploreIntroActivity.this.endDate);
            }
        });
        addSlide(new FragmentSlide.Builder()
                .background(R.color.white)
                .backgroundDark(R.color.white)
                .fragment(calendarSlide)
                .build());


        // Once the calendar slide's progress bar exists, hides the pager indicator and starts the
        // spinner. stopProgressBar undoes both.
        calendarSlide.setOnProgressBarCreatedListern(new CalendarSlide.OnProgressBarCreatedListern() {
            @Override
            public void OnProgressBarCreated() {
                setPagerIndicatorVisible(false);
                calendarSlide.startProgressBar();
            }
        });

        destinationSlide = new DestinationSlide();
        categorySlide = new CategorySlide();

        // Fills the element lists now, before the slides that display them are added after the
        // download.
        loadProvinces(resourceProvinces);
        loadCategories(resourceCategories);

        // Starts the city download. The result arrives in onLoadFinished.
        getSupportLoaderManager().initLoader(ID_LOADER_CITY, null, this);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        // The endpoint URL is the application's temporary base URL plus a fixed path.
        String serverUrl = application.getTemporaryUrl() + "operations/province_comuni";
        Loader<HashMap<String, ArrayList<City>>> loader = null;
        Log.d(TAG, "createload " + serverUrl);
        if (id == ID_LOADER_CITY) {
            loader = new DownloadDestinations(getBaseContext(), serverUrl);
            // forceLoad starts the download right away instead of waiting for a content change.
            loader.forceLoad();
        }
        return loader;
    }

    /**
     * Runs only after a successful download. Besides stopping the spinner, it wires the
     * destination and category slides and adds them as the second and third pages.
     */
    private void stopProgressBar() {
        setPagerIndicatorVisible(true);
        // Drops the listener so the spinner callback does not run again after loading ends.
        calendarSlide.setOnProgressBarCreatedListern(null);
        calendarSlide.stopProgressBar();

        destinationSlide.setOnClickListenerNext(clickListenerNext);
        destinationSlide.setOnClickListenerJump(clickListenerJump);

        destinationSlide.setOnSelectDestinationListern(new DestinationSlide.OnSelectDestinationListern() {
            @Override
            public void OnSelectDestination(String province, String city) {
                ExploreIntroActivity.this.province = province;
                ExploreIntroActivity.this.searchCity = city;
                Log.d(TAG, ExploreIntroActivity.this.province + " " + ExploreIntroActivity.this.searchCity);
            }
        });
        // Must come after onLoadFinished has assigned the downloaded map, because the slide keeps
        // this exact reference.
        destinationSlide.setCityForProvinces(cityForProvinces);
        destinationSlide.setResourceProvinces(resourceProvinces);

        addSlide(new FragmentSlide.Builder()
                .background(R.color.white)
                .backgroundDark(R.color.white)
                .fragment(destinationSlide)
                .build());

        // Guards the destination page at position 1. Landing on page 0 or 2 while
        // verifyDestination fails bounces back to 1, through nextSlide from 0 and previousSlide
        // from 2. After one passing check the guard stays off until page 1 is selected again.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean enableListern = true;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0 || position == 2) {
                    if (enableListern) {
                        if (!destinationSlide.verifyDestination()) {
                            if (position == 0) {
                                nextSlide();
                            } else {
                                previousSlide();
                            }
                        } else {
                            enableListern = false;
                        }
                    }
                } else if (position == 1) {
                    enableListern = true;
                }
                // Runs on every page change, so a keyboard opened on one slide closes when the
                // user leaves it.
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        categorySlide.setOnClickListenerNext(clickListenerNext);
        categorySlide.setOnClickListenerJump(clickListenerJump);
        categorySlide.setOnSelectCategoryListern(new CategorySlide.OnSelectCategoryListern() {
            @Override
            public void OnSelectCategory(String category) {
                ExploreIntroActivity.this.category = category;
                Log.d(TAG, ExploreIntroActivity.this.category);
            }
        });
        categorySlide.setResourceCategories(resourceCategories);

        addSlide(new FragmentSlide.Builder()
                .background(R.color.white)
                .backgroundDark(R.color.white)
                .fragment(categorySlide)
                .build());

        // Keyboard changes are forwarded only to the calendar and category slides. The destination
        // field takes no keyboard input.
        KeyboardUtil.setKeyboardVisibilityListener(this, new KeyboardUtil.KeyboardVisibilityListener() {

            @Override
            public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                Log.d(TAG, "KeyboardUtil.setKeyboardVisibilityListener -> onKeyboardVisibilityChanged");
                calendarSlide.KeyboardChangeStatus(keyboardVisible);
                categorySlide.KeyboardChangeStatus(keyboardVisible);
            }
        });
    }

    private void hideKeyboard() {
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        if (data != null) {
            if (loader.getId() == ID_LOADER_CITY) {
                Log.d(TAG, "onLoadfinished bottom");
                // The converter returns an array. Index 0 holds city names per province name and
                // index 2 maps each name to its value; index 1 is not used here.
                Object[] objects = City.tabCityConverter((HashMap<String, ArrayList<City>>) data, application, this.getResources());
                cityForProvinces = (HashMap<String, ArrayList<String>>) objects[0];
                cityVK = (HashMap<String, String>) objects[2];
                // Called after both maps are assigned, because it hands cityForProvinces to the
                // destination slide.
                stopProgressBar();
            }
        } else {
            // No data means the download failed. The dialog cannot be dismissed, so the only way
            // out is closing the wizard.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppThemeAlertDialog);
            dialogBuilder.setTitle(R.string.app_name);
            dialogBuilder.setMessage(R.string.alertnoconnection);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton(R.string.closeWindow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    // Calls the superclass finish directly, so the RESULT_CANCELED set here is not
                    // replaced by the RESULT_OK of the overridden finish.
                    ExploreIntroActivity.super.finish();
                }
            });

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    private void loadCategories(ArrayList<ElementIconWithText> resource) {

        // Array order decides grid position, so index 1 here is place.
        String[] categoryName = {"destination", "place", "event", "itinerary", "sportwellness", "eat", "stay", "guide", "rent"};

        for (int i = 0; i < categoryName.length; i++) {
            resource.add(new ElementIconWithText(
                    application.getCategory(categoryName[i]),
                    application.getImageCategory(categoryName[i]),
                    application.getStringByType(categoryName[i])
            ));
        }

        //default place
        resource.get(1).setToggled(true);
    }

    private void loadProvinces(ArrayList<ElementIconWithText> resource) {

        // all must stay first, because DestinationSlide treats position 0 as every city in every
        // province.
        String[] provinceName = {"all", "cz", "cs", "kr", "rc", "vv"};

        for (int i = 0; i < provinceName.length; i++) {
            resource.add(new ElementIconWithText(
                    application.getProvince(provinceName[i]),
                    application.getImageProvince(provinceName[i]),
                    application.getStringByProvince(provinceName[i])
            ));
        }

        //default province
        resource.get(0).setToggled(true);
    }

    @Override
    public void onBackPressed() {
        // Bypasses the overridden finish, like the failed-download dialog, so Back returns no
        // parameters.
        setResult(Activity.RESULT_CANCELED, new Intent());
        super.finish();
    }

    @Override
    public void finish() {
        Intent intentData = new Intent();
        Bundle bundle = new Bundle();
        // Fields never reported by a slide stay null. The city is converted here from its display
        // name to its value through cityVK.
        bundle.putParcelable("Result", new ExploreParameters(
                startDate,
                endDate,
                province,
                cityVK.get(searchCity),
                category));

        intentData.putExtras(bundle);
        setResult(Activity.RESULT_OK, intentData);

        super.finish();
    }
}
