/*
 * Robolectric tests of a category's list. HomePage is opened on Around you with a simulated GPS
 * position at Tropea, and a section's show-all control opens ListGeneralFragment, whose rows,
 * paging through links.next, pull to refresh, event tabs, contact actions and failure view are
 * then checked. Static helpers find the visible list fragment and unwrap its adapter, because
 * header and footer views wrap it. The last tests call DownloadList.loadInBackground and the item
 * parsers directly, on server or inline JSON.
 */
package it.zalvirio.app.primo_livello.elencoPunti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import it.zalvirio.app.AppHarness;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.secondo_livello.detail_web_view.WebViewActivity;
import it.zalvirio.app.utilities.resources.category_resources.*;

/** A category's list (ListGeneralFragment, its adapter, DownloadList and the list parsers). */
@RunWith(RobolectricTestRunner.class)
public class ListJobTest {

    /** Opens Around you at Tropea and taps "show all" of the section titled title. */
    static HomePage openList(String title) {
        return openList(AppHarness.start(null), title);
    }

    static HomePage openList(ActivityController<HomePage> started, String title) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and the GPS provider enabled before Around you is selected, so
        // that its location request finds both in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomePage home = started.get();
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_aroundYou);
        AppHarness.idle();
        // The position is simulated only after the tab is shown and the looper has idled, so the
        // fragment is already listening for it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.6773);
        fix.setLongitude(15.8984);
        shadowOf(lm).simulateLocation(fix);
        View root = home.getWindow().getDecorView();
        // Sections load asynchronously after the position arrives, so this polls until the titled
        // section's show-all control can be found.
        AppHarness.waitFor("the sections", () -> showAll(root, title) != null);
        showAll(root, title).performClick();
        AppHarness.waitFor("the list", () -> list(home) != null && adapter(home) != null && count(home) > 0);
        return home;
    }

    /**
     * Finds every view showing title and looks in each one's parent for a shown mostratutti view;
     * the first match is returned, or null while none is shown yet.
     */
    static View showAll(View root, String title) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View t : found) {
            View s = ((View) t.getParent()).findViewById(R.id.mostratutti);
            if (s != null && s.isShown()) return s;
        }
        return null;
    }

    static ListGeneralFragment list(HomePage home) {
        // Only a visible ListGeneralFragment counts, so hidden ones still held by the manager are
        // skipped.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ListGeneralFragment && f.isVisible())
                return (ListGeneralFragment) f;
        return null;
    }

    static IGeneralContentList item(HomePage home, int i) {
        return (IGeneralContentList) adapter(home).getItem(i);
    }

    static int count(HomePage home) {
        return adapter(home).getCount();
    }

    static ListAdapter adapter(HomePage home) {
        // A header or footer makes ListView wrap the adapter in HeaderViewListAdapter, and
        // unwrapping it gives counts and items without those extra views.
        ListAdapter a = list(home).getListView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The activity's interaction listener, as the app's fragments are given it. */
    public static HomePageActivityInteractionListern listener(HomePage home) throws Exception {
        // The listener field is private, so reflection reads it, and the name given here must
        // match the field in HomePage.
        Field f = HomePage.class.getDeclaredField("homePageActivityInteractionListern");
        f.setAccessible(true);
        return (HomePageActivityInteractionListern) f.get(home);
    }

    @Test
    public void placesListFromAroundYou() {
        HomePage home = openList("Places");
        ListView lv = list(home).getListView();
        // The first page holds five places, ordered from the Tropea position.
        assertEquals(5, count(home));
        assertEquals("Tropea Cathedral", item(home, 0).getTitle("en"));   // nearest first
        // The places list hides its tabs, which only the events list shows.
        assertEquals(View.GONE, list(home).tabLayout.getVisibility());
        List<String> row = AppHarness.texts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row.toString(), row.containsAll(List.of("Tropea Cathedral", "Churches", "Largo Duomo", "Norman cathedral.", "Contact")));
        // scrolling to the end follows links.next until there is none
        for (int n = 10; n <= 12; n += 2) {
            // Selecting the last row loads the next page, and pages of five bring the count to 10
            // and then 12.
            lv.setSelection(lv.getCount() - 1);
            final int want = n;
            AppHarness.waitFor("page up to " + n, () -> count(home) == want);
        }
        // After the last page there is no next link, so reaching the end again loads nothing and
        // the count stays at 12.
        lv.setSelection(lv.getCount() - 1);
        AppHarness.idle();
        assertEquals(12, count(home));
        // pull to refresh starts over
        list(home).onRefresh();
        // Refresh drops the loaded pages and reloads only the first, back to 5 rows.
        AppHarness.waitFor("the refresh", () -> count(home) == 5);
        // the row's contact dials, a tap opens the detail
        View v = lv.getAdapter().getView(0, null, lv);
        // The row's phone contact starts ACTION_DIAL with a tel: URI.
        v.findViewById(R.id.share_text_places).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:"));
        v.findViewById(R.id.head_places).performClick();
        AppHarness.idle();
        // The detail tag joins FRAG_DETAIL, the id 202 and the type place.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_DETAIL202place"));
    }

    @Test
    public void failedNextPageKeepsTheRowsAndARotationKeepsRowsAndPosition() throws Exception {
        ActivityController<HomePage> started = AppHarness.start(null);
        HomePage home = openList(started, "Places");
        // the next page fails: the rows stay and the footer goes; a refresh pages again
        AtomicInteger asked = new AtomicInteger();
        // Reflection points next_url at a local server that answers 404 and counts each request.
        ReflectionHelpers.setField(list(home), "next_url", AppHarness.refuse(asked) + "place?page=2");
        ListView lv = list(home).getListView();
        lv.setSelection(lv.getCount() - 1);
        // Waits for exactly one request and for the loading footer to be removed.
        AppHarness.waitFor("the failed page", () -> asked.get() == 1 && lv.getFooterViewsCount() == 0);
        AppHarness.idle();
        // No retry follows on its own: there is still one request, and the five rows remain.
        assertEquals(1, asked.get());
        assertEquals(5, count(home));
        list(home).onRefresh();
        // The refresh takes next_url again from the real server and is finished once the spinner
        // stops.
        AppHarness.waitFor("the refresh", () -> !list(home).getView().<SwipeRefreshLayout>findViewById(R.id.places_refresh).isRefreshing());
        lv.setSelection(lv.getCount() - 1);
        AppHarness.waitFor("the next page after the refresh", () -> count(home) == 10);

        // a rotation: the same rows, and the position the sections were loaded for
        started.recreate();
        // recreate destroys and rebuilds the activity as a rotation does, and the 10 rows and the
        // saved position come back instead of a reload, which would give 5.
        HomePage again = started.get();
        AppHarness.idle();
        assertEquals(38.6773, again.getLatitude(), 0);
        assertEquals(15.8984, again.getLongitude(), 0);
        assertEquals(10, count(again));
        assertEquals("Tropea Cathedral", item(again, 0).getTitle("en"));
    }

    @Test
    public void eventTabs() {
        HomePage home = openList("Events");
        TabLayout tabs = list(home).tabLayout;
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ListView lv = list(home).getListView();
        // Event rows carry a text beginning with On the agenda.
        assertTrue(AppHarness.texts(lv.getAdapter().getView(0, null, lv)).stream().anyMatch(t -> t.startsWith("On the agenda: ")));
        // Today is formatted as yyyy-MM-dd, and each event's start and end are compared with it as
        // strings.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The second tab filters the list to events running today, which are fewer than the five
        // upcoming ones.
        tabs.getTabAt(1).select();
        AppHarness.waitFor("today's events", () -> count(home) < 5);
        assertTrue(count(home) > 0 && count(home) < 5);
        for (int i = 0; i < count(home); i++) {
            Events e = (Events) item(home, i);
            assertTrue(e.getTitle("en"), e.getDate_start().compareTo(today) <= 0 && e.getDate_end().compareTo(today) >= 0);
        }
        // Returning to the first tab brings back the five upcoming events.
        tabs.getTabAt(0).select();
        AppHarness.waitFor("the upcoming events", () -> count(home) == 5);
    }

    @Test
    public void contactLinkByType() throws Exception {
        HomePage home = AppHarness.launch(null);
        // A bare ListView is enough to serve as the parent that the adapter's rows are inflated
        // into.
        ListView lv = new ListView(home);
        // Each case gives one contact type and value, and the intent started by tapping that row's
        // contact is recorded.
        String[][] cases = {{"email", "a@b.it"}, {"website", "http://w.it"}, {"download", "http://d.it/x.pdf"}, {"fax", "1"}};
        List<Intent> started = new ArrayList<>();
        for (String[] c : cases) {
            // org.json accepts unquoted keys and single-quoted strings, so the inline JSON needs
            // no escaping of double quotes.
            GeneralContentList item = new GeneralContentList(new JSONObject("{id:1,type:'place',contents:{en:{title:'T',excerpt:'E'}},"
                    + "contacts:[{id:9,type:'" + c[0] + "',label:'L',value:'" + c[1] + "',order:1}]}"));
            ArrayList<IGeneralContentList> items = new ArrayList<>(List.of(item));
            new ListGeneralAdapter(home, items, "place").getView(0, null, lv).findViewById(R.id.share_text_places).performClick();
            started.add(shadowOf(home).getNextStartedActivity());
        }
        // Email sends to a mailto URI, website opens WebViewActivity with the url extra, download
        // views the file, and fax starts nothing.
        assertEquals(Intent.ACTION_SENDTO, started.get(0).getAction());
        assertEquals("mailto:a@b.it", started.get(0).getDataString());
        assertEquals(WebViewActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("http://w.it", started.get(1).getStringExtra("url"));
        assertEquals(Intent.ACTION_VIEW, started.get(2).getAction());
        assertEquals("http://d.it/x.pdf", started.get(2).getDataString());
        assertNull(started.get(3));
    }

    @Test
    public void failedLoadShowsSorry() throws Exception {
        HomePage home = AppHarness.launch(null);
        AppHarness.idle();
        // DownloadList yields null for this type, as the parser test below shows, so the fragment
        // has nothing to show.
        listener(home).openListGeneral(AppHarness.api() + "nosuchtype", "nosuchtype");
        // The sorry message appears as the list's single header while the list itself stays empty.
        AppHarness.waitFor("the sorry view", () -> list(home) != null && list(home).getListView().getHeaderViewsCount() == 1);
        ListView lv = list(home).getListView();
        assertEquals(0, count(home));
        assertTrue(AppHarness.texts(lv).toString(), lv.findViewById(R.id.tvMessage).isShown());
        // The fab stays hidden when nothing was loaded.
        assertFalse(list(home).getView().findViewById(R.id.fab).isShown());
    }

    @Test
    public void downloadListParserAndPaging() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        String api = AppHarness.api();
        // loadInBackground is called directly on the test thread, so no looper is needed.
        ResourceCategories events = new DownloadList(c, api + "event?limit=5").loadInBackground();
        assertTrue(events.getResources().get(0) instanceof Events);
        // links.next is kept exactly as the server sends it.
        assertEquals(api + "event?page=2", events.getNext_url());
        ResourceCategories stations = new DownloadList(c, api + "station?limit=50").loadInBackground();
        assertEquals(4, stations.sizeResource());
        assertEquals(2, ((Station) stations.getResources().get(0)).getPrices().size());
        // All four stations fit in one page, so there is no next link.
        assertNull(stations.getNext_url());
        // With five places per page, page 3 holds the last 2 of the 12 paged through above.
        ResourceCategories places = new DownloadList(c, api + "place?limit=5&page=3").loadInBackground();
        assertEquals(2, places.sizeResource());
        // Places parse to the base GeneralContentList, while events parse to the Events subclass.
        assertEquals(GeneralContentList.class, places.getResources().get(0).getClass());
        assertNull(places.getNext_url());
        // An unknown type yields null rather than an empty result.
        assertNull(new DownloadList(c, api + "nosuchtype").loadInBackground());
        // an element that is not an object is skipped; a total without links fails the whole page
        assertEquals(1, new DownloadList(c, AppHarness.serve("{data:[1,{id:5}]}")).loadInBackground().sizeResource());
        assertNull(new DownloadList(c, AppHarness.serve("{data:[{id:5}],meta:{total:1}}")).loadInBackground());
        assertNull(new DownloadList(c, AppHarness.serve("{data:[{id:5}],meta:{total:1},links:{next:null}}")).loadInBackground().getNext_url());
    }

    @Test
    public void parsingWithMissingOrWrongFields() throws Exception {
        // The object has no id, no contents and an empty category name, and its contacts carry a
        // string null, a missing value, and orders from 0 to 2.
        GeneralContentList bare = new GeneralContentList(new JSONObject("{type:'place',name:'N',title:'T',locations:[],"
                + "location:{luogo:'',city:{id:1,city:'Pizzo'}},category:[{name:'A'},{name:''},{name:'B'}],"
                + "contacts:[{id:1,type:'email',value:'null',order:1},{id:2,type:'website',value:'w',order:2},{id:3,type:'email'},{id:4,type:'website',value:'x',order:0}]}"));
        // A missing id becomes "-1".
        assertEquals("-1", bare.getId());
        // The title comes from the top-level title when contents is absent.
        assertEquals("T", bare.getTitle("en"));
        // Category names are joined with a comma and a space, and the empty one is skipped.
        assertEquals("A, B", bare.getSubTitle());
        // The upper photo text is the city name from location.city.city.
        assertEquals("Pizzo", bare.getUpperPhoto());
        assertEquals(2, bare.getContacts().size());   // the "null" value and the missing one dropped
        // Contact 2 has order 2, so contact 4, with order 0, is the one returned.
        assertEquals("x", bare.getContact().getValue()); // only order 0 or 1 counts
        // through a Parcel, as saved state carries a list
        Parcel parcel = Parcel.obtain();
        // The item is written and then read back from position 0, as a saved list would be.
        bare.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GeneralContentList carried = GeneralContentList.CREATOR.createFromParcel(parcel);
        assertEquals("T", carried.getTitle("en"));
        assertEquals("A, B", carried.getSubTitle());
        // With no photo given, the URL is the empty string.
        assertEquals("", bare.getPhotoUrl());
        // Here the id is a string, the location has no city, and category is a string rather than
        // an array.
        GeneralContentList noCity = new GeneralContentList(new JSONObject("{id:'7',location:{luogo:'Via'},category:'x'}"));
        // Without a city, no location object is built.
        assertNull(noCity.getLocation());
        assertEquals("", noCity.getUpperPhoto());
        assertEquals("", noCity.getBottomPhotoRight());
        assertEquals("", noCity.getSubTitle());
        Events days = new Events(new JSONObject("{id:1,date:{start_time:'2024-05-03 21:00:00',end_time:'2024-05-05 00:00:00'}}"));
        // Different days give the start and end dates as dd/MM/yyyy, joined by two spaces, a dash
        // and a space, with the times dropped.
        assertEquals("03/05/2024  - 05/05/2024", days.getUpperDescription());
        Events oneDay = new Events(new JSONObject("{id:1,date:{start_time:'2024-05-03 10:00:00',end_time:'2024-05-03 12:00:00'}}"));
        // An event within one day shows a single date.
        assertEquals("03/05/2024", oneDay.getUpperDescription());
        // A T separator in start_time leaves the text empty, and so does a date given as a string
        // instead of an object.
        assertEquals("", new Events(new JSONObject("{id:1,date:{start_time:'2024-05-03T10:00:00',end_time:'2024-05-03 12:00:00'}}")).getUpperDescription());
        assertEquals("", new Events(new JSONObject("{id:1,date:'2024-05-03'}")).getUpperDescription());
        // prices that are not an array give null rather than an empty list.
        assertNull(new Station(new JSONObject("{id:1,prices:'free'}")).getPrices());
        // Only complete price objects are kept, so the number 3 and the entry with a label only
        // are dropped.
        Station partial = new Station(new JSONObject("{id:1,prices:[{label:'A',value:'1.50'},3,{label:'B'}]}"));
        assertEquals(1, partial.getPrices().size());
        assertEquals("A", partial.getPrices().get(0).getLabel());
    }
}
