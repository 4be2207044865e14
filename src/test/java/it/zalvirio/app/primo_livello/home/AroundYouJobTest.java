/*
 * Checks the Around you tab of HomePage, where the permission, the provider state and the fix
 * decide the outcome. Either the content for that position loads, or a dialog appears whose
 * buttons lead to Home, the location settings or the Explore wizard. Fixes are fed through
 * ShadowLocationManager, with GPS toggled per test and the network provider kept off. Helpers
 * launch HomePage, look fragments up by tag, press dialog buttons and run scroll frames by hand.
 * The remaining tests check the region bounds, card recycling in MyCustomCompAdapter, distance
 * text in SingleElement and the parsing that DownloadHome does on served bodies.
 */
package it.zalvirio.app.primo_livello.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import it.zalvirio.app.AppHarness;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.home.component.CategoryButton;
import it.zalvirio.app.primo_livello.home.component.ComponentDestination;
import it.zalvirio.app.primo_livello.home.component.DownloadHome;
import it.zalvirio.app.primo_livello.home.component.ElementoCustom;
import it.zalvirio.app.primo_livello.home.component.MyCustomCompAdapter;
import it.zalvirio.app.utilities.resources.home_resources.ResourceHome;
import it.zalvirio.app.utilities.resources.home_resources.SingleElement;

/** Around you: position, region check, home?location= and its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AroundYouJobTest {

    private HomePage home;

    /**
     * Enables GPS only when asked and always disables the network provider, so GPS alone decides;
     * the returned shadow feeds fixes through simulateLocation.
     */
    private ShadowLocationManager providers(boolean gps) {
        ShadowLocationManager s = shadowOf((LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        s.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        s.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return s;
    }

    private static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Each call launches a fresh HomePage, replaces home with it and waits until the cover
     * fragment is visible.
     */
    private void start() {
        home = AppHarness.launch(null);
        AppHarness.waitFor("the home cover", () -> shown("FRAG_HOME_COVER"));
    }

    private boolean shown(String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // Visible means added and not hidden; a hidden fragment still exists, so the removal
        // checks use findFragmentByTag on its own.
        return f != null && f.isAdded() && !f.isHidden();
    }

    private void openAroundYou() {
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_aroundYou);
        AppHarness.idle();
    }

    /**
     * Also asserts that the latest alert is showing and that its message is the given string
     * resource.
     */
    private AlertDialog dialog(int message) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertEquals(home.getString(message), shadowOf(d).getMessage().toString());
        return d;
    }

    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // idle runs the work that the click posted, such as fragment changes.
        AppHarness.idle();
    }

    private Fragment detail(String category) {
        // Returns the first visible detail fragment whose category argument matches, or null.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f.getTag().startsWith("FRAG_DETAIL") && !f.isHidden() && category.equals(f.getArguments().getString("category")))
                return f;
        return null;
    }

    /** Taps v, checks that it opened the fragment found by what, then goes back to Around you. */
    private void tapAndBack(View v, java.util.function.Supplier<Fragment> what) {
        v.performClick();
        AppHarness.idle();
        Fragment opened = what.get();
        assertTrue(opened != null && !opened.isHidden());
        // Back must return to Around you, still shown, rather than leave the tab.
        home.onBackPressed();
        AppHarness.idle();
        assertTrue(shown("FRAG_AROUND_YOU"));
    }

    private static String firstCard(Component c) {
        // Gives the title of the first card view in the strip's listElements.
        return ((TextView) c.listElements.getChildAt(0).findViewById(R.id.titlePOI)).getText().toString();
    }

    /** Robolectric draws no frames: runs the scroll animation and the scroll events they would run. */
    private static void frames(View v) {
        // Twenty rounds are the budget for the smooth scroll to settle; each round advances the
        // scroller and dispatches the scroll-changed listeners before the scroll position and the
        // go-up button are checked.
        for (int i = 0; i < 20; i++) {
            AppHarness.idle();
            v.computeScroll();
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(v.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
    }

    @Test
    public void insideCalabriaShowsBannersCategoriesAndCards() {
        // The permission is granted and GPS turned on before launch, so opening the tab goes
        // straight to asking for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = providers(true);
        start();
        openAroundYou();
        gps.simulateLocation(at(38.6773, 15.8984)); // Tropea
        ViewGroup list = home.findViewById(R.id.listCategory);
        // Waits until the sections for that position have been added.
        AppHarness.waitFor("the sections", () -> list.getChildCount() > 0);
        AppHarness.idle();
        AroundYouFragment f = (AroundYouFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_AROUND_YOU");
        View root = f.getView();
        List<String> texts = AppHarness.texts(root);

        // banners: endless pager (a copy at each end), titles shown, a tap opens the banner's detail
        ViewPager banner = root.findViewById(R.id.banner_view);
        assertEquals(3 + 2, banner.getAdapter().getCount());
        // The collected texts serve as the failure message, to show what was on screen.
        assertTrue(texts.toString(), texts.contains("Tropea, pearl of the Tyrrhenian"));
        View page = null;
        // Picks among the laid-out pages the one whose title starts with Tropea; because of the
        // copies, the last match found wins.
        for (int i = 0; i < banner.getChildCount(); i++)
            if (((TextView) banner.getChildAt(i).findViewById(R.id.titleBanner)).getText().toString().startsWith("Tropea"))
                page = banner.getChildAt(i);
        tapAndBack(page, () -> home.getSupportFragmentManager().findFragmentByTag("FRAG_DETAIL101destination"));

        // one card strip per section, in the server's order; destinations as tall cards
        assertEquals(12, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof ComponentDestination);
        Component places = (Component) list.getChildAt(2), eat = (Component) list.getChildAt(6);
        assertEquals("place", places.type);
        assertEquals("eat", eat.type);
        assertEquals("Tropea Cathedral", firstCard(places));
        // The nearest place, under 0.1 km away, shows the fixed less-than text.
        assertEquals(" < 0,1 Km", ((TextView) places.listElements.getChildAt(0).findViewById(R.id.distPOI)).getText().toString());
        assertTrue(texts.contains("Vibo Valentia")); // a guide card shows its province, not a distance
        // Eat cards hide the via line.
        assertEquals(View.GONE, eat.listElements.getChildAt(0).findViewById(R.id.viaPOI).getVisibility());
        tapAndBack(places.listElements.getChildAt(0).findViewById(R.id.imgPOI), () -> detail("place"));
        tapAndBack(((ViewGroup) list.getChildAt(0).findViewById(R.id.listPOI)).getChildAt(0).findViewById(R.id.imgPOI),
                () -> detail("destination"));
        // showAll opens the list of the whole eat section under its own tag.
        tapAndBack(eat.showAll, () -> home.getSupportFragmentManager().findFragmentByTag("FRAG_LIST_GENERALeat"));

        // category buttons, one per section: a tap scrolls to its strip; the go-up button scrolls back
        ViewGroup buttons = root.findViewById(R.id.llCategoryButton);
        assertEquals(4, buttons.getChildCount());
        // Button 2 wraps the eat button as its first child.
        CategoryButton eatButton = (CategoryButton) ((ViewGroup) buttons.getChildAt(2)).getChildAt(0);
        ScrollView scroll = root.findViewById(R.id.scroll_card_place);
        eatButton.performClick();
        frames(scroll);
        // The scroll lands at eat's top within the list plus the list's top within the scroll
        // content.
        assertEquals(eat.getTop() + list.getTop(), scroll.getScrollY());
        View up = root.findViewById(R.id.fabGoUp);
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        frames(scroll);
        // The go-up button brings the scroll back to 0.
        assertEquals(0, scroll.getScrollY());

        // pull to refresh (the layout's own listener) asks for a new position and reloads home for it
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = root.findViewById(R.id.home_refresh);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The listener read from the private mListener field was called directly, which runs the
        // same code a pull would; refreshing stays on until the new fix arrives.
        assertTrue(pull.isRefreshing());
        gps.simulateLocation(at(39.2986, 16.2540)); // Cosenza
        // The reload is done once twelve strips are back and the places strip no longer starts
        // with Tropea Cathedral.
        AppHarness.waitFor("the reload", () -> list.getChildCount() == 12 && !"Tropea Cathedral".equals(firstCard((Component) list.getChildAt(2))));
        assertFalse(pull.isRefreshing());
        assertTrue(shown("FRAG_AROUND_YOU"));
    }

    @Test
    public void refusedOffNoPositionAndOutsideEndInTheirDialogs() {
        // permission refused: back to Home
        start();
        openAroundYou();
        // The first open requests ACCESS_FINE_LOCATION; denying it returns to the cover without
        // showing Around you.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppHarness.idle();
        assertTrue(shown("FRAG_HOME_COVER"));
        assertFalse(shown("FRAG_AROUND_YOU"));
        // a second tap, after the refusal: the app's answer for a refused permission; then, granted, the content loads
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // With a rationale due, this tap shows alertnopermission instead of asking again, and its
        // negative button stays on Home.
        openAroundYou();
        press(dialog(R.string.alertnopermission), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown("FRAG_HOME_COVER"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = providers(true);
        openAroundYou();
        gps.simulateLocation(at(38.6773, 15.8984)); // Tropea
        AppHarness.waitFor("the sections", () -> ((ViewGroup) home.findViewById(R.id.listCategory)).getChildCount() > 0);

        // location services off: the dialog opens the location settings, and on return the position is asked again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = providers(false);
        // start relaunches HomePage, so the disabled GPS is met on the first open.
        start();
        openAroundYou();
        press(dialog(R.string.alertnolocation), DialogInterface.BUTTON_POSITIVE);
        // The positive button opened the location settings for result.
        android.content.Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        providers(true);
        // GPS is on again before the return, and even with RESULT_CANCELED the position is asked
        // for again.
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        AppHarness.idle();

        // no position (a 0,0 fix): the "no position" dialog; Cancel goes Home
        gps.simulateLocation(at(0.0, 0.0));
        AppHarness.idle();
        press(dialog(R.string.alertnopermission), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown("FRAG_HOME_COVER"));
        // The fragment is removed, not just hidden.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_AROUND_YOU"));

        // outside Calabria: the "outside the region" dialog; Explore opens the Explore wizard, Cancel goes Home
        openAroundYou();
        gps.simulateLocation(at(41.9028, 12.4964)); // Rome
        AppHarness.idle();
        // The positive button of the out-of-region dialog starts the Explore wizard for result.
        press(dialog(R.string.alertnoregion), DialogInterface.BUTTON_POSITIVE);
        assertEquals("it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreIntroActivity",
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_home);
        // Coming back from the Home tab, opening Around you starts over and meets the same dialog.
        openAroundYou();
        gps.simulateLocation(at(41.9028, 12.4964));
        AppHarness.idle();
        press(dialog(R.string.alertnoregion), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown("FRAG_HOME_COVER"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_AROUND_YOU"));
    }

    @Test
    public void regionCheckIncludesItsEdges() {
        HomePage h = Robolectric.buildActivity(HomePage.class).get();
        // Bounds are inclusive: latitude 37.8163 to 40.5104 and longitude 15.149 to 17.288, so
        // points on the edges and corners count as inside.
        assertFalse(h.locationIsOutOfRange(new LatLng(38.6773, 15.8984)));
        assertFalse(h.locationIsOutOfRange(new LatLng(37.8163, 15.149)));
        assertFalse(h.locationIsOutOfRange(new LatLng(40.5104, 17.288)));
        assertFalse(h.locationIsOutOfRange(new LatLng(37.8163, 17.288)));
        // Each point below lies 0.0001 past one edge while staying inside on the other axis.
        assertTrue(h.locationIsOutOfRange(new LatLng(37.8162, 16.5)));
        assertTrue(h.locationIsOutOfRange(new LatLng(40.5105, 16.5)));
        assertTrue(h.locationIsOutOfRange(new LatLng(39.0, 15.1489)));
        assertTrue(h.locationIsOutOfRange(new LatLng(39.0, 17.2881)));
    }

    @Test
    public void aRecycledCardShowsTheLinesItsNewItemHas() {
        HomePage h = AppHarness.launch(null);
        ElementoCustom[] cards = {
                new ElementoCustom(new SingleElement("1", "Trattoria", "eat", "Food", "-1.0", "", "Km", 1, ""), "eat"),
                new ElementoCustom(new SingleElement("2", "Duomo", "place", "Churches", "2.31", "", "Km", 1, ""), "place")};
        RecyclerView.Adapter adapter = new MyCustomCompAdapter(h, R.layout.custom_comp_element, cards);
        RecyclerView strip = new RecyclerView(h);
        strip.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(h));
        // One holder is bound twice: first to a card with distance -1.0, which hides via and
        // distance, then to a card with 2.31, which must show both, so each bind sets both
        // visibilities.
        RecyclerView.ViewHolder row = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.viaPOI).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.distPOI).getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.viaPOI).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.distPOI).getVisibility());
    }

    @Test
    public void distanceTextRoundsUpAndCaps() {
        SingleElement e = new SingleElement("1", "t", "place", "c", "-1.0", "", "Km", 1, "");
        // A negative distance gives no text.
        assertEquals("", e.getDist());
        // Under 0.1 km the text is fixed and uses a comma; above that, one decimal rounded up
        // (2.31 gives 2.4), whole values without decimals, and anything above 100 a capped text
        // with no leading space.
        String[][] cases = {{"0.0", " < 0,1 Km"}, {"0.09", " < 0,1 Km"}, {"0.1", " 0.1 Km"}, {"2.31", " 2.4 Km"},
                {"7", " 7 Km"}, {"100.0", " 100 Km"}, {"100.01", "> 100 Km"}};
        for (String[] c : cases) {
            e.setDist(c[0]);
            // The input serves as the assert message, naming the failing case.
            assertEquals(c[0], c[1], e.getDist());
        }
    }

    private static ResourceHome load(String body) throws Exception {
        // DownloadHome loads from the base AppHarness.serve returns, plus home, which answers with
        // body; loadInBackground runs in the calling thread.
        return new DownloadHome(RuntimeEnvironment.getApplication(), AppHarness.serve(body) + "home").loadInBackground();
    }

    @Test
    public void homeParsingSkipsBadElementsAndFailsOnBadSections() throws Exception {
        // org.json accepts the single quotes; of the four place elements, BadText, whose text is a
        // plain string, is dropped, while BadDistance stays with no distance.
        ResourceHome r = load("{'data':{'banners':[{'title':'B','image':'http://h/b.png','type':'place'}],'sections':["
                + "{'type':'place','list':[{'id':1,'title':'Good','type':'place','category':'Churches','distance':2.31,"
                + "'cover':{'url':'http://h/c.png'},'text':{'excerpt':'Ex'}},{'id':2,'title':'BadText','text':'plain'},"
                + "{'id':3,'title':'BadDistance','type':'place','distance':'far'},{'id':'4','title':'Bare','type':'place'}]},"
                + "{'type':'eat'},{'type':'guide','list':[{'id':5,'title':'G','type':'guide','province':'Cosenza'}]}]}}");
        assertEquals(1, r.getBanners().size());
        // A banner without an id gets -1.
        assertEquals(-1, r.getBanners().get(0).getId());
        assertEquals("B", r.getBanners().get(0).getTitle());
        assertEquals(3, r.getSections().size());
        List<SingleElement> places = r.getSections().get(0).getElements();
        assertEquals(3, places.size());
        assertEquals("Good", places.get(0).getTitle());
        assertEquals(" 2.4 Km", places.get(0).getDist());
        assertEquals("http://h/c.png", places.get(0).getCover_url());
        assertEquals("Ex", places.get(0).getTextExcerpt());
        assertEquals("", places.get(1).getDist());   // a distance that is not a number is none
        // A string id is kept as given, and a missing cover or distance becomes an empty string.
        assertEquals("4", places.get(2).getId());
        assertEquals("", places.get(2).getCover_url());
        assertEquals("", places.get(2).getDist());
        // A section without a list has no elements.
        assertEquals(0, r.getSections().get(1).getElements().size());
        assertEquals("Cosenza", r.getSections().get(2).getElements().get(0).getProv());

        // Banners are optional.
        assertEquals(0, load("{'data':{'sections':[]}}").getBanners().size());
        // A malformed section or banner, an error body or an empty body gives null rather than a
        // partial result.
        assertNull(load("{'data':{'banners':[],'sections':['x']}}"));
        assertNull(load("{'data':{'banners':[1],'sections':[]}}"));
        assertNull(load("{'error':'x'}"));
        assertNull(load(""));
    }
}
