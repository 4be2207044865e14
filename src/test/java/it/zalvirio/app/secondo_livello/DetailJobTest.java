/*
 * Checks the detail screen, its gallery and the in-app web page by starting the home page with a
 * type and id, then tapping the info rows, the call-to-action button, the toolbar's share and the
 * back key and reading the intents each one starts. The later tests call the detail's model
 * classes directly: the downloader that picks a parser by kind, and the JSON parsing of general
 * details, events, destinations and locations with their fallbacks. The UI helpers wait on the
 * detail's body having children, so every tap runs against a loaded detail.
 */
package it.zalvirio.app.secondo_livello;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;

import it.zalvirio.app.AppHarness;
import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.secondo_livello.Detail.DownloadDetail;
import it.zalvirio.app.secondo_livello.Detail.Gallery;
import it.zalvirio.app.secondo_livello.detail_web_view.WebViewActivity;
import it.zalvirio.app.utilities.image_utility.TouchImageView;
import it.zalvirio.app.utilities.resources.category_resources.*;
import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/** The detail, its gallery and the in-app web page, opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobTest {

    /** Starts the app with the "type" and "id" extras and waits until the detail shows its body. */
    private static HomePage open(String type, String id) {
        // The id travels as a string extra; "-1" opens the bundled item and an id the server lacks
        // shows the sorry view.
        HomePage home = AppHarness.launch(new Intent().putExtra("type", type).putExtra("id", id));
        AppHarness.waitFor("the detail " + type + "/" + id, () -> {
            // The body is null until the detail fragment's layout is in place, so it is checked
            // before its children are counted.
            ViewGroup body = home.findViewById(R.id.llDetail);
            return body != null && body.getChildCount() > 0;
        });
        AppHarness.idle();
        return home;
    }

    /** Taps info row i and returns what it started. */
    private static Intent tapRow(HomePage home, int i) {
        ListView rows = home.findViewById(R.id.listViewOtherInfo);
        // Builds row i fresh from the adapter and clicks it, so the row's action must be wired
        // inside getView; the returned intent is null when the click started nothing.
        rows.getAdapter().getView(i, null, rows).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String rowText(HomePage home, int i) {
        ListView rows = home.findViewById(R.id.listViewOtherInfo);
        // Reads the row's content text from a freshly built row, not from the one on screen.
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.contentOtherInfoList)).getText().toString();
    }

    private static Intent tapCta(HomePage home, String label) {
        Button cta = home.findViewById(R.id.buttonCallToAction);
        // Visibility and label are checked before the click so a hidden or mislabelled button
        // fails here rather than at the intent.
        assertEquals(View.VISIBLE, cta.getVisibility());
        assertEquals(label, cta.getText().toString());
        cta.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void placeShowsHeaderContactsShareAndBack() {
        HomePage home = open("place", "201");
        assertEquals("Sanctuary of Santa Maria dell'Isola",
                ((CollapsingToolbarLayout) home.findViewById(R.id.htab_collapse_toolbar)).getTitle().toString());
        assertEquals("Places", ((TextView) home.findViewById(R.id.category__card_place)).getText().toString());
        WebView description = home.findViewById(R.id.text_dscription_card_place);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Benedictine church"));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.gallery_view)).getAdapter().getCount());

        // address (directions), then the contacts in their order: call, mail, site in the app, download outside
        assertEquals(5, ((ListView) home.findViewById(R.id.listViewOtherInfo)).getAdapter().getCount());
        assertEquals("Via Santa Maria dell'Isola", rowText(home, 0));
        // The address row opens directions with the place's latitude and longitude as the
        // destination.
        assertTrue(tapRow(home, 0).getDataString().contains("daddr=38.6789,15.8937"));
        Intent call = tapRow(home, 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+39 0963 000201", call.getData().toString());
        assertEquals("mailto:santuario@example.org", tapRow(home, 2).getDataString());
        Intent site = tapRow(home, 3);
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://www.example.org/santuario", site.getStringExtra("url"));
        Intent download = tapRow(home, 4);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://www.example.org/santuario.pdf", download.getDataString());

        // the telephone has order 1: it is the call-to-action
        assertEquals("tel:+39 0963 000201", tapCta(home, "Chiama").getDataString());

        // share from the toolbar's options menu: a chooser over the permalink
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.icon_share));
        // performIdentifierAction fires the share item without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.icon_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/place/201"));

        home.onBackPressed();
        AppHarness.idle();
        // Back removes the detail fragment, found by the tag "FRAG_DETAIL" + id + type, and shows
        // the home cover and bottom menu again.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_DETAIL201place"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("FRAG_HOME_COVER").isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bnvNavigation).getVisibility());
    }

    @Test
    public void eventShowsItsDatesAndAddsItToTheCalendar() {
        HomePage home = open("event", "301");
        // The event's dates are taken relative to today, so start is two days back and the end six
        // days after start; both appear formatted as dd/MM/yyyy.
        LocalDate start = LocalDate.now().minusDays(2);
        String dates = rowText(home, 1);
        assertTrue(dates, dates.contains(String.format("%1$td/%1$tm/%1$tY", start))
                && dates.contains(String.format("%1$td/%1$tm/%1$tY", start.plusDays(6))));
        Intent insert = tapRow(home, 1);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The begin time is 21:00 on the start day in the device's time zone, turned into epoch
        // milliseconds.
        assertEquals(start.atTime(21, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Music on the belvedere", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Belvedere", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void siteContactOpensWebPageWhoseBackWalksHistory() {
        HomePage home = open("event", "301");
        Intent site = tapCta(home, "Programma");
        // The site contact's intent is fed to a newly built WebViewActivity, since Robolectric
        // only records it and starts nothing.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, site).setup().get();
        WebView view = web.findViewById(R.id.webView2);
        assertEquals("https://www.example.org/rassegna", shadowOf(view).getLastLoadedUrl());
        // a link followed inside the page (the WebViewClient keeps it in this WebView)
        shadowOf(view).pushEntryToHistory("https://www.example.org/rassegna");
        shadowOf(view).pushEntryToHistory("https://www.example.org/rassegna/programma");
        // Down and up are both sent so the back press is complete whichever action the activity
        // handles.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("https://www.example.org/rassegna", view.getUrl());
        // With history left, back walks the WebView instead of closing the activity; once none is
        // left the next back finishes it.
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void destinationButtonExploresItsTown() {
        HomePage home = open("destination", "101");
        // no "luogo": the address row falls back to the town's name
        assertEquals("Destination: Tropea", rowText(home, 0));
        tapCta(home, "Explore the destination");
        AppHarness.waitFor("Explore's results for Tropea", () -> {
            ListView list = home.findViewById(android.R.id.list);
            // list is checked for null on each pass because Explore's list is not there until its
            // results arrive.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
                if (AppHarness.texts(list.getAdapter().getView(i, null, list)).contains("Sanctuary of Santa Maria dell'Isola"))
                    return true;
            return false;
        });
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("FRAG_EXPLORE_LIST").isVisible());

        // back on the detail, it shows its one header, not a second one from a new download
        home.onBackPressed();
        AppHarness.waitFor("the detail again", () -> home.getSupportFragmentManager().findFragmentByTag("FRAG_DETAIL101destination").isVisible());
        // Twenty rounds of idling with a 50 ms sleep give about one second for any late download
        // to land, so a second header would have time to appear before the count below.
        for (int i = 0; i < 20; i++) {
            AppHarness.idle();
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
        // Exactly one child proves that returning did not add a header from a second download.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.llDetail)).getChildCount());
    }

    @Test
    public void itemWithoutIdOpensTheBundledMock() {
        // Id -1 loads the bundled item, whose title and button label come from it rather than from
        // the server.
        HomePage home = open("place", "-1");
        assertEquals("Santa Maria dell'Isola",
                ((CollapsingToolbarLayout) home.findViewById(R.id.htab_collapse_toolbar)).getTitle().toString());
        assertEquals("Call", ((Button) home.findViewById(R.id.buttonCallToAction)).getText().toString());
        // the mock's bundled picture fills the header under its title
        AppHarness.waitFor("the mock's cover", () -> ((ImageView) home.findViewById(R.id.image_background)).getDrawable() != null);
    }

    @Test
    public void failedLoadShowsTheSorryView() {
        // An id the server does not know gives a failed load: the sorry text in the body, no
        // call-to-action and an alert dialog.
        HomePage home = open("place", "999999");
        assertTrue(AppHarness.texts(home.findViewById(R.id.llDetail)).contains(home.getString(R.string.spiacenti)));
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.buttonCallToAction).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void headerTapOpensTheGallery() {
        HomePage home = open("place", "201");
        // Tapping the collapsing header starts the gallery rather than a fragment.
        home.findViewById(R.id.htab_collapse_toolbar).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), intent.getComponent().getClassName());
        Gallery gallery = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        TextView counter = gallery.findViewById(R.id.number_image_place);
        TextView description = gallery.findViewById(R.id.description_image_place);
        TextView licence = gallery.findViewById(R.id.licence_image_place);
        assertEquals("1 of 2", counter.getText().toString());
        assertEquals("Vista dal mare", description.getText().toString());
        assertEquals("CC0", licence.getText().toString());
        ViewPager pager = gallery.findViewById(R.id.view_pager_gallery_place);
        // Changing page updates the counter and description: page index 1 shows "2 of 2".
        pager.setCurrentItem(1);
        assertEquals("2 of 2", counter.getText().toString());
        assertEquals("La spiaggia", description.getText().toString());

        // a double tap zooms the loaded picture, a second one brings it back
        AppHarness.waitFor("the pictures", () -> pager.getChildCount() == 2
                && ((TouchImageView) pager.getChildAt(0)).getDrawable() != null);
        TouchImageView image = (TouchImageView) pager.getChildAt(0);
        // At fit size the picture cannot scroll; after zooming it can scroll at least one way.
        assertFalse(image.canScrollHorizontally(1));
        doubleTap(image);
        assertTrue(image.canScrollHorizontally(1) || image.canScrollHorizontally(-1));
        doubleTap(image);
        assertFalse(image.canScrollHorizontally(1) || image.canScrollHorizontally(-1));

        gallery.findViewById(R.id.button_close_show_image_place).performClick();
        assertTrue(gallery.isFinishing());
    }

    /**
     * Two taps of 50 ms each, 100 ms apart, at the view's centre, close enough to read as one
     * double tap; each pair shares its own down time.
     */
    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the zoom settle before the caller checks scrolling.
        AppHarness.idle();
    }

    // ---- rules the detail rests on

    @Test
    public void downloadDetailReadsTheMockOfItsKindAndPicksTheParser() {
        // The base URL comes from the application, and id -1 makes the downloader read the bundled
        // item of each kind.
        String base = ((GlobalClass) RuntimeEnvironment.getApplication()).getTemporaryUrl();
        IGeneralDetail destination = new DownloadDetail(RuntimeEnvironment.getApplication(), base + "destination/-1").loadInBackground();
        assertEquals("1001", ((Destination) destination).getCity_id());
        IGeneralDetail event = new DownloadDetail(RuntimeEnvironment.getApplication(), base + "event/-1").loadInBackground();
        // Start times keep hours and minutes only: "21:00:00" in the data reads "21:00".
        assertEquals("2025-08-10 21:00", ((Event) event).getDateStart());
        IGeneralDetail other = new DownloadDetail(RuntimeEnvironment.getApplication(), base + "stay/-1").loadInBackground();
        // A kind with no class of its own, here "stay", yields a plain GeneralDetail whose type
        // reads "place".
        assertEquals(GeneralDetail.class, other.getClass());
        assertEquals("place", other.getType());
    }

    @Test
    public void generalDetailParsing() throws Exception {
        // Numeric id 7 comes back as the string "7", and "contents.xx" is a string, not an object,
        // so only Italian holds a title.
        GeneralDetail d = new GeneralDetail(new JSONObject("{id:7,type:'place',permalink:'p',"
                + "contacts:[{type:'telephone',label:'A',value:'1',order:1},{type:'email',label:'null',value:'x'},"
                + "{type:'email',label:'B',value:''},{type:'website',label:'C',value:'w'},{type:'email',value:'y'},"
                + "{type:'email',label:'D',value:'z'}],"
                + "attachments:[{url:'u1',description:'d1',copyright:'c1'},{url:'u2',description:'d2',copyright:'c2'}],"
                + "locations:[{luogo:'first',lat:1,lng:2,city:{id:1,city:'X'}}],location:{luogo:'second',lat:3.5,lng:4.5,city:{id:2,city:'Y'}},"
                + "contents:{it:{title:'Titolo',description:'<p>it</p>'},xx:'not an object'}}"));
        assertEquals("7", d.getId());
        // empty or "null" label/value skipped; an entry without label stops the loop
        assertEquals(2, d.getContacts().size());
        assertEquals("w", d.getContacts().get(1).getValue());
        // The three attachment lists keep the same order, so index i of each describes the same
        // picture.
        assertEquals("[u1, u2]", d.getAttachmentsURLs().toString());
        assertEquals("[d1, d2]", d.getAttachmentsDescriptions().toString());
        assertEquals("[c1, c2]", d.getAttachmentsCopyrights().toString());
        // the "location" object wins over "locations"
        assertEquals("second", d.getLocation().getAddress());
        // Latitude comes back as a string, 3.5 reading "3.5".
        assertEquals("3.5", d.getLocation().getLat());
        // a missing language falls back to the one there is
        assertEquals("Titolo", d.getTitle("en"));
        assertEquals("<p>it</p>", d.getDescriptionLong("en", null));
        // through a Parcel, as saved state carries it
        Parcel parcel = Parcel.obtain();
        d.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, or the parcel would be read from its
        // end.
        parcel.setDataPosition(0);
        GeneralDetail carried = GeneralDetail.CREATOR.createFromParcel(parcel);
        assertEquals("Titolo", carried.getTitle("en"));
        assertEquals("<p>it</p>", carried.getDescriptionLong("en", null));

        // A title at the top level is read when there is no contents object; no location gives
        // null, while contacts and attachments become empty lists.
        GeneralDetail bare = new GeneralDetail(new JSONObject("{id:'8',title:'Solo'}"));
        assertEquals("Solo", bare.getTitle(GlobalClass.getLanguage()));
        assertNull(bare.getLocation());
        assertTrue(bare.getContacts().isEmpty() && bare.getAttachments().isEmpty());
    }

    @Test
    public void eventAndDestinationParsing() throws Exception {
        Event oneDay = new Event(new JSONObject("{type:'event',date:{start_time:'2025-08-10 21:00:00',end_time:'2025-08-10 23:30:00'}}"));
        // A one-day event shows only its start date, with a trailing space.
        assertEquals("10/08/2025 ", oneDay.getDateString());
        assertEquals("2025-08-10 23:30", oneDay.getDateEnd());
        Event days = new Event(new JSONObject("{type:'event',date:{start_time:'2025-08-10 00:00:00',end_time:'2025-08-12 18:00:00'}}"));
        assertEquals("10/08/2025 - 12/08/2025 ", days.getDateString());
        // A start in "T" format fails parsing: the date string is empty and the start reads a
        // single space.
        Event badFormat = new Event(new JSONObject("{type:'event',date:{start_time:'2025-08-10T21:00:00',end_time:'2025-08-12 18:00:00'}}"));
        assertEquals("", badFormat.getDateString());
        assertEquals(" ", badFormat.getDateStart());
        // A date that is a string instead of an object also gives an empty date string.
        assertEquals("", new Event(new JSONObject("{type:'event',date:'2025-08-10'}")).getDateString());

        // city_id reads as a string whether it is a number or text; JSON null and a missing key
        // both give null.
        assertEquals("1001", new Destination(new JSONObject("{city_id:1001}")).getCity_id());
        assertEquals("cs", new Destination(new JSONObject("{city_id:'cs'}")).getCity_id());
        assertNull(new Destination(new JSONObject("{city_id:null}")).getCity_id());
        assertNull(new Destination(new JSONObject("{}")).getCity_id());
    }

    @Test
    public void locationAddressFallsBackToTheTown() throws Exception {
        assertEquals("Via Roma", new Location(new JSONObject("{luogo:'Via Roma',city:{id:1,city:'Tropea'}}")).getAddress());
        // An empty, "null" or missing luogo falls back to the town's name.
        assertEquals("Tropea", new Location(new JSONObject("{luogo:'',city:{id:1,city:'Tropea'}}")).getAddress());
        assertEquals("Tropea", new Location(new JSONObject("{luogo:'null',city:{id:1,city:'Tropea'}}")).getAddress());
        assertEquals("Tropea", new Location(new JSONObject("{city:{id:1,city:'Tropea'}}")).getAddress());
        // With no usable street and the town's name "null" or missing, the address is null.
        assertNull(new Location(new JSONObject("{luogo:'',city:{id:1,city:'null'}}")).getAddress());
        assertNull(new Location(new JSONObject("{city:{id:1}}")).getAddress());
        Location noCoords = new Location(new JSONObject("{city:{id:1,city:'X'}}"));
        // Missing or non-numeric coordinates read as "-1.0".
        assertEquals("-1.0", noCoords.getLat());
        assertEquals("-1.0", new Location(new JSONObject("{lat:'n/a',lng:15.9,city:{id:1,city:'X'}}")).getLat());
        try {
            // A location without a city object throws JSONException from its constructor.
            new Location(new JSONObject("{luogo:'Via Roma'}"));
            fail("a location without its city is dropped");
        } catch (org.json.JSONException expected) {
        }
    }
}
