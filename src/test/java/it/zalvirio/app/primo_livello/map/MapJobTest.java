/*
 * Drives the app's map screen end to end under Robolectric, reading state only through views, the
 * map fragment's fields and the intents and dialogs the app starts. Each test starts the home page
 * with or without a position, opens the map from the bottom menu or from a list's map button, and
 * waits for markers before every assertion. The static helpers hold that order: find the visible
 * map fragment, wait until no load runs, then read the marker titles or open an info window and
 * click it. Private fields are read by reflection to check the query URL and the map boxes.
 */
package it.zalvirio.app.primo_livello.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import it.zalvirio.app.AppHarness;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.elencoPunti.ListJobTest;

/** The Map (MapsFragment on the maps stand-in). */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    /**
     * With atTropea the position goes in as string extras, not doubles; without it the map has no
     * position and falls back to its region-wide box.
     */
    static HomePage launch(boolean atTropea) {
        Intent intent = new Intent();
        if (atTropea)
            intent.putExtra("latitude", "38.6773").putExtra("longitude", "15.8984");
        // Idling once after launch lets the first screen settle before a test reaches for the
        // bottom menu or a list.
        HomePage home = AppHarness.launch(intent);
        AppHarness.idle();
        return home;
    }

    /**
     * Only a visible MapsFragment counts, so a map hidden behind another fragment is skipped; null
     * when none shows, which every caller that chains on it turns into a NullPointerException.
     */
    static MapsFragment map(HomePage home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MapsFragment && f.isVisible())
                return (MapsFragment) f;
        return null;
    }

    /**
     * Needs a visible map fragment whose child manager holds the map fragment with its view
     * already made.
     */
    static View mapView(HomePage home) {
        return map(home).getChildFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** The marker titles once the map shows and no load is running. */
    static List<String> markers(HomePage home) {
        // The map and mapView checks come before isShown so the condition never dereferences a map
        // that is not up yet; a hidden progress bar is the sign that a load has finished, so the
        // titles read after it are final.
        AppHarness.waitFor("the markers", () -> map(home) != null && mapView(home).isShown()
                && map(home).progressBar.getVisibility() != View.VISIBLE);
        return AppHarness.texts(mapView(home));
    }

    /**
     * The marker must be visible; findViewsWithText matches text that contains the title, ignoring
     * case, so found.get(0) is the first such view, and an empty list throws
     * IndexOutOfBoundsException.
     */
    static void openInfoWindowAndClick(HomePage home, String marker) {
        ArrayList<View> found = new ArrayList<>();
        mapView(home).findViewsWithText(found, marker, View.FIND_VIEWS_WITH_TEXT);
        // The first click opens the info window; without it tvTitle is not in the map view and the
        // next lines fail.
        found.get(0).performClick();
        TextView title = mapView(home).findViewById(R.id.tvTitle);
        ((View) title.getParent()).performClick();
        AppHarness.idle();
    }

    /**
     * getDeclaredField looks only at the exact runtime class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Arguments run south, west, north, east, matching the order of the bbox query; the tolerance
     * of 1e-6 degrees absorbs float rounding.
     */
    static void assertBox(double s, double w, double n, double e, LatLngBounds b) {
        assertArrayEquals(new double[]{s, w, n, e}, new double[]{b.southwest.latitude, b.southwest.longitude,
                b.northeast.latitude, b.northeast.longitude}, 1e-6);
    }

    static void pickType(HomePage home, int position) {
        // Tapping the filter opens the bottom sheet whose grid holds the types.
        map(home).clMapFilter.performClick();
        GridView grid = map(home).gvCategory;
        // getView builds a fresh cell for the position and clicks it, so the cell's click handler
        // must be set inside getView; position 1 gives "Places" and 8 the stations, as the tests
        // show.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void mapFromBottomMenu() throws Exception {
        HomePage home = launch(true);
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_map);
        assertEquals(Set.of("MUSIC ON THE BELVEDERE", "GUIDED TOUR OF THE OLD TOWN", "CRAFT MARKET", "BEACH CINEMA"),
                new HashSet<>(markers(home)));   // the events within the box around the position
        // the bottom sheet's grid changes the type
        pickType(home, 1);
        // Choosing a type also renames the sheet's header, so this checks that the pick reached
        // the fragment before its markers are read.
        assertEquals("Places", map(home).tvHeader.getText().toString());
        assertEquals(List.of("SANCTUARY OF SANTA MARIA DELL'ISOLA", "TROPEA CATHEDRAL"), markers(home));
        // dragging the map down-left (to the south-west) shows "search this area", which loads the visible box
        View mv = mapView(home);
        // The drag starts at 20% across and 80% down and ends at 80% across and 20% down, in three
        // events that share one down time and are 50 ms apart.
        long t = SystemClock.uptimeMillis();
        int w = mv.getWidth(), h = mv.getHeight();
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.8f, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.8f, h * 0.2f, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.8f, h * 0.2f, 0));
        // The search button shows only after the camera has moved; clicking it reloads with the
        // visible box, which here holds a single place.
        assertTrue(map(home).btnSearchAround.isShown());
        map(home).btnSearchAround.performClick();
        assertEquals(List.of("CAPO VATICANO"), markers(home));
        // the info window shows title and address; a click opens the detail
        ArrayList<View> found = new ArrayList<>();
        mapView(home).findViewsWithText(found, "CAPO VATICANO", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The open info window carries the place's title and its address as separate texts, not
        // the upper-case marker title.
        assertTrue(AppHarness.texts(mapView(home)).containsAll(List.of("Capo Vaticano", "Capo Vaticano, Ricadi")));
        openInfoWindowAndClick(home, "CAPO VATICANO");
        // The detail's tag joins the place's id and type, here "FRAG_DETAIL" + "203" + "place".
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_DETAIL203place"));
    }

    @Test
    public void listMapButtonAndInfoWindowActions() throws Exception {
        // The permission is granted before launch so that tapping a utility's info window can
        // start ACTION_CALL straight away, as the assertions below expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomePage home = launch(true);
        // Opens the utility list through the list screen's own listener with the API's "utility"
        // endpoint.
        ListJobTest.listener(home).openListGeneral(AppHarness.api() + "utility", "utility");
        AppHarness.idle();
        // The null check comes first because the list's map button only exists once the list has
        // loaded.
        AppHarness.waitFor("the list's map button", () -> home.findViewById(R.id.fab) != null && home.findViewById(R.id.fab).isShown());
        home.findViewById(R.id.fab).performClick();
        assertEquals(List.of("CENTRAL PHARMACY"), markers(home));
        openInfoWindowAndClick(home, "CENTRAL PHARMACY");   // a utility calls its contact
        // getNextStartedActivity takes the intent off the shadow's queue, so each read returns
        // what the last click started.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+39 0963 000801", call.getDataString());
        pickType(home, 8);   // a station shows its prices
        assertEquals(List.of("TROPEA STATION"), markers(home));
        openInfoWindowAndClick(home, "TROPEA STATION");
        // A station's info window opens a dialog listing its prices instead of starting an
        // activity; this one has two entries.
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Corsa semplice: 1.50€", prices.getListView().getAdapter().getItem(0).toString());
        assertEquals(2, prices.getListView().getAdapter().getCount());
    }

    @Test
    public void boxesAndUrlWithAndWithoutPosition() throws Exception {
        HomePage home = launch(false);
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_map);
        // Without a position the map loads every coming event of the region, nine in the test
        // data.
        assertEquals(9, markers(home).size());   // every coming event of the region
        MapsFragment f = map(home);
        // The query's bbox reads south,west,north,east, the same four numbers the visible region
        // has on the next lines.
        assertEquals(AppHarness.api() + "event?bbox=37.84000015258789,15.420000076293945,39.92,17.35", field(f, "query"));
        // Each side of this box is 0.02 degrees, a ±0.01 square around 39.2115, 16.4021, even
        // though no position was given.
        assertBox(39.2014982607215640, 16.3820993807166800, 39.2214982602745300, 16.4020993802696460, (LatLngBounds) field(f, "startBound"));
        assertBox(37.84000015258789, 15.420000076293945, 39.92, 17.35, ((GoogleMap) field(f, "mMap")).getProjection().getVisibleRegion().latLngBounds);
        // Setting the parameters alone loads nothing; filter(null, null) rebuilds the boxes and
        // the query from them.
        f.setFragmentParams("event", 39.0, 16.0);
        f.filter(null, null);   // with a position: boxes of 0.01 and 0.05 degrees around it
        assertBox(38.99, 15.99, 39.01, 16.01, (LatLngBounds) field(f, "startBound"));
        assertBox(38.95, 15.95, 39.05, 16.05, (LatLngBounds) field(f, "finalBound"));
        // The query's bbox takes finalBound, the wider box: for 39.0, 16.0 the first value is its
        // south 38.95 and the fourth its east 16.05.
        String[] bbox = ((String) field(f, "query")).split("bbox=")[1].split(",");
        assertEquals(38.95, Double.parseDouble(bbox[0]), 1e-6);
        assertEquals(16.05, Double.parseDouble(bbox[3]), 1e-6);
    }
}
