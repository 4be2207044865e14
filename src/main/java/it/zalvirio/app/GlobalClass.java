/*
 * Application subclass that turns raw category and province keys into canonical keys, drawable IDs
 * and string resource IDs, using static HashMaps filled once in static initializers. Each lookup
 * getter checks containsKey first and falls back to a fixed entry, EVENT for categories and ALL
 * for provinces, so an unknown or null key still yields a value. Each instance also holds a base
 * API URL read from a system property and a status bar height that stays -1 until a caller stores
 * it. Small helpers report the language code, the screen density bucket, the installed version
 * name and a distance unit label.
 */
package it.zalvirio.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Locale;

public class GlobalClass extends Application {


    public static final double DEFAULT_LAT = 1;
    public static final double DEFAULT_LNG = 1;
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String DESTINATION = "destination";
    public static final String TOPDESTINATION = "topdestination";
    public static final String RESERVED_AREA = "reserved";
    public static final String PLACE = "place";
    public static final String TOPPLACE = "topplace";
    public static final String EVENT = "event";
    public static final String TOPEVENT = "topevent";
    public static final String ITINERARI = "itinerary";
    public static final String SPORTWELLNESS = "sportwellness";
    public static final String EAT = "eat";
    public static final String STAY = "stay";
    public static final String GUIDE = "guide";
    public static final String RENT = "rent";
    public static final String STATION = "station";
    public static final String WEBSITE = "website";
    public static final String SETTINGS = "settings";
    public static final String ABOUT = "about";
    public static final String MAPS = "maps";
    public static final String DEFAULT = "default";
    public static final String EVENTS = "events";
    public static final String AROUNDYOU = "aroundyou";
    public static final String SEARCHFORPLACE = "searchforplace";
    public static final String DEFAULTS = "defaults";
    public static final String PLACES = "places";
    public static final String UTILITY = "utility";
    public static final String ALL = "all";
    public static final String CZ = "cz";
    public static final String CS = "cs";
    public static final String KR = "kr";
    public static final String RC = "rc";
    public static final String VV = "vv";
    public static final String WEBSITES = "website";
    public static final int DELAY_DOWNLOAD = 0;
    /**
     * Public and mutable, unlike the other maps, so outside code can read or change it directly;
     * getCategory is the lookup that applies the fallback.
     */
    public static final HashMap<String, String> categories = new HashMap<String, String>();
    static {
        categories.put(DESTINATION, DESTINATION);
        // The "top" variants collapse onto their base key, e.g. "topdestination" gives
        // "destination".
        categories.put(TOPDESTINATION, DESTINATION);

        categories.put(PLACE, PLACE);
        categories.put(TOPPLACE, PLACE);

        categories.put(EVENT, EVENT);
        categories.put(TOPEVENT, EVENT);

        categories.put(ITINERARI, ITINERARI);
        categories.put(SPORTWELLNESS, SPORTWELLNESS);

        categories.put(EAT, EAT);
        categories.put(STAY, STAY);
        categories.put(GUIDE, GUIDE);
        categories.put(RENT, RENT);
        categories.put(STATION, STATION);

        categories.put(SETTINGS, SETTINGS);
        categories.put(MAPS, MAPS);
        categories.put(ABOUT, ABOUT);
        categories.put(UTILITY, UTILITY);
        // WEBSITES and WEBSITE hold the same string, so this maps "website" to itself.
        categories.put(WEBSITES, WEBSITE);

        // The plural key "defaults" maps to the singular "default".
        categories.put(DEFAULTS, DEFAULT);

        categories.put(AROUNDYOU, AROUNDYOU);
        categories.put(SEARCHFORPLACE, SEARCHFORPLACE);

    }
    /**
     * The "top" variants share their base icon; keys such as SETTINGS or MAPS have no entry and
     * fall back to the EVENT icon in getImageCategory.
     */
    private static final HashMap<String, Integer> imageCateg = new HashMap<String, Integer>();
    static {
        imageCateg.put(DESTINATION, R.drawable.ic_destination);
        imageCateg.put(TOPDESTINATION, R.drawable.ic_destination);
        imageCateg.put(PLACE, R.drawable.ic_place);
        imageCateg.put(TOPPLACE, R.drawable.ic_place);
        imageCateg.put(EVENT, R.drawable.ic_event);
        imageCateg.put(TOPEVENT, R.drawable.ic_event);
        imageCateg.put(ITINERARI, R.drawable.ic_itinerary);
        imageCateg.put(SPORTWELLNESS, R.drawable.ic_sportwellness);
        imageCateg.put(EAT, R.drawable.ic_eat);
        imageCateg.put(STAY, R.drawable.ic_stay);
        imageCateg.put(GUIDE, R.drawable.ic_guide);
        imageCateg.put(RENT, R.drawable.ic_rent);
        imageCateg.put(STATION, R.drawable.ic_station);

        imageCateg.put(AROUNDYOU, R.drawable.nav_bar_banner);
        imageCateg.put(SEARCHFORPLACE, R.drawable.cerca_bar_banner);
    }
    /**
     * Unlike categories and imageCateg, the "top" variants get their own labels here, e.g.
     * TOPPLACE gives R.string.topPlaces rather than R.string.places.
     */
    private static final HashMap<String, Integer> textCateg = new HashMap<String, Integer>();
    static {
        textCateg.put(DESTINATION, R.string.destinations);
        textCateg.put(TOPDESTINATION, R.string.topDestinations);
        textCateg.put(PLACE, R.string.places);
        textCateg.put(TOPPLACE, R.string.topPlaces);
        textCateg.put(EVENT, R.string.events);
        textCateg.put(TOPEVENT, R.string.topEvents);
        textCateg.put(ITINERARI, R.string.itinerari);
        textCateg.put(SPORTWELLNESS, R.string.sportwellness);
        textCateg.put(EAT, R.string.eat);
        textCateg.put(STAY, R.string.stay);
        textCateg.put(GUIDE, R.string.guide);
        textCateg.put(RENT, R.string.rent);
        textCateg.put(STATION, R.string.station);

        textCateg.put(AROUNDYOU, R.string.around_you);

        textCateg.put(UTILITY, R.string.utility);

    }
    /**
     * Only the DEFAULT entry exists, so getImageMap returns R.drawable.pin for every key.
     */
    private static final HashMap<String, Integer> imagePin = new HashMap<String, Integer>();
    static {
        imagePin.put(DEFAULT, R.drawable.pin);
    }

    /**
     * Identity map used only to validate a province key; anything outside the six codes becomes
     * "all".
     */
    private static final HashMap<String, String> provinces = new HashMap<String, String>();
    static {
        provinces.put(ALL, ALL);
        provinces.put(CZ, CZ);
        provinces.put(CS, CS);
        provinces.put(KR, KR);
        provinces.put(RC, RC);
        provinces.put(VV, VV);
    }
    private static final HashMap<String, Integer> imageProv = new HashMap<String, Integer>();
    static {
        imageProv.put(ALL, R.drawable.ic_calabria);
        imageProv.put(CZ, R.drawable.ic_catanzaro);
        imageProv.put(CS, R.drawable.ic_cosenza);
        imageProv.put(KR, R.drawable.ic_crotone);
        imageProv.put(RC, R.drawable.ic_reggio);
        imageProv.put(VV, R.drawable.ic_vibo);
    }
    private static final HashMap<String, Integer> textProv = new HashMap<String, Integer>();
    static {
        textProv.put(ALL, R.string.calabria);
        textProv.put(CZ, R.string.catanzaro);
        textProv.put(CS, R.string.cosenza);
        textProv.put(KR, R.string.crotone);
        textProv.put(RC, R.string.reggio);
        textProv.put(VV, R.string.vibo);
    }

    // Italian when the device language is Italian, English otherwise
    public static String getLanguage() {
        // This is a substring test on the language code, so "it" is kept as is, while "fr" or "de"
        // become "en".
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        if (!lang.contains("it"))
            lang = "en";
        return lang;
    }

    /**
     * Read once when the instance is created; if the "zalvirio.api" property is unset, the
     * built-in default string is used.
     */
    private String temporaryurl = System.getProperty("zalvirio.api", "https://stage.app.example/mobile/api/v1/");
    /**
     * -1 marks "not measured yet"; getStatusBarHeight returns it until setStatusBarHeight is
     * called.
     */
    private  int statusBarHeight = -1;

    public GlobalClass() {}


    public Integer getImageMap(String key){
        if(GlobalClass.imagePin.containsKey(key))
            return GlobalClass.imagePin.get(key);
        else
            return GlobalClass.imagePin.get(DEFAULT);
    }
    /**
     * Example: "settings" has no icon entry, so this returns R.drawable.ic_event.
     */
    public Integer getImageCategory(String key){
        if(GlobalClass.imageCateg.containsKey(key))
            return GlobalClass.imageCateg.get(key);
        else
            return GlobalClass.imageCateg.get(EVENT);
    }
    /**
     * The stored Integer is unboxed to int; the EVENT fallback entry always exists, so the
     * fallback branch never unboxes null. Example: "maps" gives R.string.events.
     */
    public int getStringByType(String key){
        if(GlobalClass.textCateg.containsKey(key))
            return GlobalClass.textCateg.get(key);
        else
            return GlobalClass.textCateg.get(EVENT);
    }
    /**
     * Example: "topplace" gives "place", and an unknown "xyz" gives "event".
     */
    public String getCategory(String key){
        if(GlobalClass.categories.containsKey(key))
            return GlobalClass.categories.get(key);
        else
            return GlobalClass.categories.get(EVENT);
    }
    /**
     * Example: "rc" gives "rc", and "na" gives "all".
     */
    public String getProvince(String key){
        if(GlobalClass.provinces.containsKey(key))
            return GlobalClass.provinces.get(key);
        else
            return GlobalClass.provinces.get(ALL);
    }

    /**
     * Unknown keys get the ALL image, R.drawable.ic_calabria.
     */
    public Integer getImageProvince(String key){
        if(GlobalClass.imageProv.containsKey(key))
            return GlobalClass.imageProv.get(key);
        else
            return GlobalClass.imageProv.get(ALL);
    }
    /**
     * Unknown keys get R.string.calabria, the ALL label.
     */
    public int getStringByProvince(String key){
        if(GlobalClass.textProv.containsKey(key))
            return GlobalClass.textProv.get(key);
        else
            return GlobalClass.textProv.get(ALL);
    }
    /**
     * Reads the logical density factor from the current display metrics on every call, so nothing
     * is cached.
     */
    public float getDensity() {
        float density = getResources().getDisplayMetrics().density;
        return density;
    }

    public String getTemporaryUrl(){
        return temporaryurl;
    }

    public void setStatusBarHeight(int height){
        this.statusBarHeight = height;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Asks the PackageManager for this app's own package info with flags 0 and returns its
     * versionName.
     */
    public String getVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Thresholds are tested from highest to lowest, so the first match wins. Example: 2.625 fails
     * the 4.0 and 3.0 tests and passes 2.0, giving "xhdpi"; 0.75 passes none and gives "ldpi".
     */
    public String getDensityName() {
        float density = getResources().getDisplayMetrics().density;
        if (density >= 4.0)
        {
            return "xxxhdpi";
        }
        if (density >= 3.0)
        {
            return "xxhdpi";
        }
        if (density >= 2.0)
        {
            return "xhdpi";
        }
        if (density >= 1.5)
        {
            return "hdpi";
        }
        if (density >= 1.0)
        {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Only maps the choice to a label and stores nothing: 0 gives "km", and any other value,
     * negatives included, gives "mi".
     */
    public String setUnit(int choice){

        if(choice==0)
            return "km";
        else
            return "mi";
    }
}
