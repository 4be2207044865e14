/*
 * Drives the Explore flow end to end under Robolectric. HomePage is launched once per test, and
 * the bottom menu's Explore item starts the wizard for result. The wizard and the town picker are
 * built by hand from the intents they were started with, and their results are fed back with
 * receiveResult because no activity stack routes them here. Helpers find slides, calendar day
 * cells and list parts, and they read private fields of ExploreListFragment by reflection so the
 * tests can compare the request URL it built. The last two tests check DataRange formatting and
 * City.tabCityConverter's three maps without any UI.
 */
package it.zalvirio.app.primo_livello.explore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import it.zalvirio.app.AppHarness;
import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePage;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.CalendarSlide;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.CategorySlide;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.DestinationSlide;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreIntroActivity;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.filter.FilterActivity;
import it.zalvirio.app.utilities.converters.DataRange;
import it.zalvirio.app.utilities.resources.category_resources.City;

/** Explore, from the bottom menu through the wizard to the results and a detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ExploreJobTest {

    /**
     * Set lazily by openExplore and kept for the whole test, so a second call reuses the same
     * activity and its fragments.
     */
    private HomePage home;

    /** Home launched, Explore tapped: the wizard HomePage asked for, started as Android would. */
    private ShadowActivity.IntentForResult openExplore() {
        // Only the first call launches HomePage; later calls must reach the same instance to see
        // the kept Explore list, as the first test checks.
        if (home == null) {
            home = AppHarness.launch(null);
            AppHarness.waitFor("the home cover", () -> home.findViewById(R.id.ivScrollToFirstItem) != null);
        }
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_explore);
        // Takes the next started-for-result intent off the shadow's queue, or null when the tap
        // started nothing, as happens once an Explore list already exists.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /**
     * Returns the first attached fragment of the given type, or null while that slide is not
     * attached yet; wizard polls on this.
     */
    private static <T extends Fragment> T slide(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /**
     * Depth-first walk that collects every view tagged with a Calendar, in tree order, so index 10
     * is the eleventh day cell found; the list passed in is filled and returned.
     */
    private static List<View> dayCells(View v, List<View> out) {
        if (v.getTag() instanceof Calendar)
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                dayCells(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Gives the yyyy-MM-dd form that the request URL carries in its date parameter.
     */
    private static String day(View cell) {
        return new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) cell.getTag()).getTime());
    }

    /**
     * Reads the private url field by reflection, which holds the request the list last built; the
     * tests compare it whole.
     */
    private static String url(ExploreListFragment list) throws Exception {
        Field f = ExploreListFragment.class.getDeclaredField("url");
        f.setAccessible(true);
        return (String) f.get(list);
    }

    private static ExploreIntroActivity wizard(ShadowActivity.IntentForResult started) {
        // Fails early if Explore started anything other than the wizard.
        assertEquals(ExploreIntroActivity.class.getName(), started.intent.getComponent().getClassName());
        ExploreIntroActivity wizard = Robolectric.buildActivity(ExploreIntroActivity.class, started.intent).setup().get();
        // Waits for either outcome: the category slide after a successful load, or the wizard
        // finishing or an alert showing when the load fails, as the third test expects.
        AppHarness.waitFor("the towns", () -> slide(wizard, CategorySlide.class) != null || wizard.isFinishing()
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        return wizard;
    }

    /** Taps chip i of a bottom-sheet row. */
    private static void chip(RecyclerView rv, int i) {
        // Builds and binds a holder for position i straight from the adapter instead of looking up
        // a laid-out child, then clicks it so that item's click listener runs.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        h.itemView.performClick();
    }

    private static String header(ExploreListFragment list) {
        ListView lv = list.getListView();
        // The header row, when present, is adapter position 0, and its texts are joined with
        // spaces; a list with no header gives the empty string.
        return lv.getHeaderViewsCount() == 0 ? "" : String.join(" ", AppHarness.texts(lv.getAdapter().getView(0, null, lv)));
    }

    /** The header's closing upper-case words keep their size and colour to the last letter. */
    private static void styledToTheEnd(ExploreListFragment list) {
        ListView lv = list.getListView();
        // The cast assumes the header view is a single TextView with spanned text.
        android.text.Spanned text = (android.text.Spanned) ((TextView) lv.getAdapter().getView(0, null, lv)).getText();
        // Exactly one RelativeSizeSpan and one ForegroundColorSpan must cover the final character.
        for (Class<?> style : new Class<?>[]{android.text.style.RelativeSizeSpan.class, android.text.style.ForegroundColorSpan.class})
            assertEquals(1, text.getSpans(text.length() - 1, text.length(), style).length);
    }

    private static boolean refreshing(ExploreListFragment list) {
        return list.getView().<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>findViewById(R.id.places_refresh).isRefreshing();
    }

    private ExploreListFragment results() {
        // The list fragment is looked up by tag on HomePage, not created here; waiting on rows
        // covers the asynchronous first page.
        ExploreListFragment list = (ExploreListFragment) home.getSupportFragmentManager().findFragmentByTag("FRAG_EXPLORE_LIST");
        AppHarness.waitFor("the explore results", () -> rows(list) > 0);
        return list;
    }

    /** The result rows shown, headers and the paging footer left out. */
    private static int rows(ExploreListFragment list) {
        ListView lv = list.getListView();
        // For example, 5 results with one header and the paging footer give a count of 7, and 7 -
        // 1 - 1 = 5.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void wizardThenResultsThenDetailAndListKept() throws Exception {
        // started is kept so the wizard's result can later be delivered back under the same
        // request.
        ShadowActivity.IntentForResult started = openExplore();
        ExploreIntroActivity wizard = wizard(started);

        // dates: two taps on the calendar, then Next
        CalendarSlide calendar = slide(wizard, CalendarSlide.class);
        List<View> days = dayCells(calendar.getView(), new ArrayList<>());
        // The two taps set the ends of the range; the URL later expects date=first,second from
        // these same cells.
        days.get(10).performClick();
        days.get(12).performClick();
        calendar.getView().findViewById(R.id.btnNext).performClick();

        // province Vibo Valentia from the grid, then the town through the picker, filtered as one types
        DestinationSlide destination = slide(wizard, DestinationSlide.class);
        GridView provinces = destination.getView().findViewById(R.id.gvDestination);
        // Grid position 5 is the province that the URL later shows as province=vv.
        provinces.getAdapter().getView(5, null, provinces).performClick();
        // findCity starts the town picker for result; the picker is built separately and its
        // result is handed back to the wizard below.
        destination.getView().findViewById(R.id.findCity).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(wizard).getNextStartedActivityForResult();
        FilterActivity picker = Robolectric.buildActivity(FilterActivity.class, pick.intent).setup().get();
        ListView towns = picker.findViewById(R.id.lvFilter);
        // The chosen province has three towns; typing PIZ leaves one, so the filter matches
        // regardless of case.
        assertEquals(3, towns.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.etFilter)).setText("PIZ");
        assertEquals(1, towns.getAdapter().getCount());
        towns.performItemClick(towns.getAdapter().getView(0, null, towns), 0, 0);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the wizard under the original request,
        // which fills findCity.
        shadowOf(wizard).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Pizzo", ((EditText) destination.getView().findViewById(R.id.findCity)).getText().toString());
        destination.getView().findViewById(R.id.btnNext).performClick();

        // category "eat", then Next on the last slide finishes the wizard
        CategorySlide category = slide(wizard, CategorySlide.class);
        GridView categories = category.getView().findViewById(R.id.gvCategory);
        // Position 5 of the category grid is the one sent as category=eat.
        categories.getAdapter().getView(5, null, categories).performClick();
        category.getView().findViewById(R.id.btnNext).performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // Hands the wizard's RESULT_OK intent to HomePage, which then shows FRAG_EXPLORE_LIST.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());

        ExploreListFragment list = results();
        // Every choice lands in the query: limit=5, both chosen days, the province key, the town
        // id from the picker and the category.
        assertEquals(System.getProperty("zalvirio.api") + "explore?limit=5&date=" + day(days.get(10)) + ","
                + day(days.get(12)) + "&province=vv&city=1002&category=eat", url(list));
        // Runs pending main-looper work before the visible texts are collected.
        AppHarness.idle();
        List<String> shown = AppHarness.texts(list.getView());
        assertTrue(shown.contains("Ice cream in the square"));
        assertTrue(shown.contains("Pizzo, Eat"));

        // a row opens its detail
        View row = list.getListView().getAdapter().getView(list.getListView().getHeaderViewsCount(), null, list.getListView());
        row.findViewById(R.id.head_places).performClick();
        AppHarness.idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_DETAIL502eat"));

        // back on the home tab, a later visit to Explore shows the same list, without the wizard
        ((BottomNavigationView) home.findViewById(R.id.bnvNavigation)).setSelectedItemId(R.id.action_home);
        AppHarness.idle();
        // Switching tabs hides the list fragment instead of removing it.
        assertTrue(list.isHidden());
        // No wizard intent is started this time, and the kept list is shown again with its single
        // row.
        assertNull(openExplore());
        AppHarness.idle();
        assertFalse(list.isHidden());
        assertEquals(1, rows(list));
    }

    @Test
    public void skippedWizardPagesThenBottomSheetWidensTheSearch() throws Exception {
        ShadowActivity.IntentForResult started = openExplore();
        ExploreIntroActivity wizard = wizard(started);
        // tvJump ends the wizard from its first slide, with RESULT_OK and no choices made.
        slide(wizard, CalendarSlide.class).getView().findViewById(R.id.tvJump).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(wizard).getResultIntent());

        // nothing chosen: every place of the region, 5 a page, the next page asked for at the list's end
        ExploreListFragment list = results();
        ListView lv = list.getListView();
        String api = System.getProperty("zalvirio.api");

        // the next page fails: the rows stay and the footer goes; a refresh pages again
        AtomicInteger asked = new AtomicInteger();
        // next_url points at a base from AppHarness.refuse, which counts each request in asked.
        ReflectionHelpers.setField(list, "next_url", AppHarness.refuse(asked) + "explore?page=2");
        lv.setSelection(lv.getCount() - 1);
        // One request made and the footer removed show that the failed page left the loaded rows
        // alone.
        AppHarness.waitFor("the failed page", () -> asked.get() == 1 && lv.getFooterViewsCount() == 0);
        assertEquals(5, rows(list));
        assertEquals("", header(list));
        // After onRefresh, paging goes on from the api base again, so the refused next_url is no
        // longer used.
        list.onRefresh();
        AppHarness.waitFor("the refresh", () -> !refreshing(list));
        // Scrolling to the end on each poll pulls the next page: 12 places at 5 a page arrive as
        // 5, then 10, then 12, so the last URL asks for page=3.
        AppHarness.waitFor("all 12 places", () -> { lv.setSelection(lv.getCount() - 1); return rows(list) == 12; });
        // With nothing chosen, each parameter takes its default: all provinces, all towns and
        // category place.
        assertEquals(api + "explore?province=all&city=all&category=place&page=3&limit=5", url(list));

        // a town not in the list: its alert, which clears the field
        list.atvCity.setText("Atlantis");
        // Searching a name that is not among the known towns shows alertNoLocation instead of
        // sending a request.
        list.btnSearch.performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.alertNoLocation), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals("", list.atvCity.getText().toString());

        // dates from the calendar dialog, then a town of no result: the search widens to its province
        list.ivModifyDate.performClick();
        AppHarness.idle();
        // The calendar dialog is the first fragment of the child fragment manager once idle has
        // let the transaction run.
        CalendarDialogFragment dialog = (CalendarDialogFragment) list.getChildFragmentManager().getFragments().get(0);
        List<View> days = dayCells(dialog.getView(), new ArrayList<>());
        // One tap and then OK give a one-day range, sent below as date=on,on.
        days.get(20).performClick();
        dialog.getView().findViewById(R.id.tvOk).performClick();
        String on = day(days.get(20));
        // The label shows the day in English as dd MMMM yyyy, lower-cased, for example 05 march
        // 2020.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(((Calendar) days.get(20).getTag()).getTime())
                .toLowerCase(Locale.ENGLISH), list.tvLabelDate.getText().toString());
        // Category chip 5 selects eat, as the URL confirms.
        chip(list.rvCategories, 5);
        list.atvCity.setText("Vibo Valentia");
        list.btnSearch.performClick();
        // Vibo Valentia as a town gives no results, so the search is repeated with city=all for
        // province vv; its two rows come with the explanatory header.
        AppHarness.waitFor("the province's results", () -> rows(list) == 2);
        assertEquals(api + "explore?limit=5&date=" + on + "," + on + "&province=vv&city=all&category=eat", url(list));
        assertEquals("No results for this town. Results for the WHOLE PROVINCE", header(list));
        styledToTheEnd(list);

        // a refresh that fails keeps the header and the rows
        ReflectionHelpers.setField(list, "baseUrl", AppHarness.refuse(asked));
        list.onRefresh();
        AppHarness.waitFor("the failed refresh", () -> asked.get() == 2 && !refreshing(list));
        assertEquals(2, rows(list));
        assertEquals("No results for this town. Results for the WHOLE PROVINCE", header(list));
        // Restores the api base so later searches reach it again.
        ReflectionHelpers.setField(list, "baseUrl", api);

        // a town of a province of no result: the search widens to the whole region
        chip(list.rvProvinces, 3);
        assertEquals(2, list.atvCity.getAdapter().getCount());
        list.atvCity.setText("Crotone");
        list.btnSearch.performClick();
        // Crotone's province gives nothing either, so the search widens to province=all, and four
        // rows return with the region header.
        AppHarness.waitFor("the region's results", () -> rows(list) == 4);
        assertEquals(api + "explore?limit=5&date=" + on + "," + on + "&province=all&city=all&category=eat", url(list));
        assertEquals("No results for this province. Results for the WHOLE REGION", header(list));
        styledToTheEnd(list);

        // scrolled past the header, a search of a town with results shows them without it
        lv.setSelection(lv.getCount() - 1);
        AppHarness.idle();
        assertTrue(lv.getFirstVisiblePosition() > 0);
        chip(list.rvProvinces, 5);
        list.atvCity.setText("Pizzo");
        list.btnSearch.performClick();
        AppHarness.waitFor("Pizzo's results", () -> rows(list) == 1);
        // Pizzo has results of its own, so the search does not widen and no header is shown.
        assertEquals("", header(list));
    }

    @Test
    public void wizardBackCancelsAndAFailedTownDownloadClosesIt() throws Exception {
        ShadowActivity.IntentForResult started = openExplore();
        ExploreIntroActivity wizard = wizard(started);
        // Back on the wizard cancels it; HomePage must then restore the Home tab and create no
        // list.
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wizard).getResultCode());
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(wizard).getResultIntent());
        BottomNavigationView menu = home.findViewById(R.id.bnvNavigation);
        assertEquals(R.id.action_home, menu.getSelectedItemId());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FRAG_EXPLORE_LIST"));

        // the towns can't be had: the dialog, which can't be dismissed, and whose button closes the wizard
        Field base = GlobalClass.class.getDeclaredField("temporaryurl");
        base.setAccessible(true);
        base.set(home.getApplication(), "http://127.0.0.1:1/mobile/api/v1/");
        // home is reused, so openExplore starts a second wizard from the same HomePage.
        ExploreIntroActivity failed = wizard(openExplore());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wizard.getString(R.string.alertnoconnection), shadowOf(alert).getMessage().toString());
        // The alert cannot be cancelled, which leaves its button as the only way out.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }

    @Test
    public void dataRangeFormats() {
        // Dates go in as dd/MM/yyyy; getFrom and getTo without a language give yyyy/MM/dd.
        DataRange week = new DataRange("05/03/2020", "12/03/2020");
        assertEquals("2020/03/05", week.getFrom());
        assertEquals("2020/03/12", week.getTo());
        // With a language, the start drops what it shares with the end: the same month and year
        // leave only the day, 05.
        assertEquals("05", week.getFrom("it"));
        assertEquals("12 Marzo 2020", week.getTo("it"));
        // English month names come out lower-case, while Italian ones are capitalised.
        assertEquals("12 march 2020", week.getTo("en"));
        assertFalse(week.isOneDay());
        // A start in another month keeps its day and month, as in 28 Febbraio; a start in another
        // year keeps the year too, as in 28 december 2019.
        assertEquals("28 Febbraio", new DataRange("28/02/2020", "05/03/2020").getFrom("it"));
        assertEquals("28 december 2019", new DataRange("28/12/2019", "05/01/2020").getFrom("en"));
        assertTrue(new DataRange("05/03/2020", "05/03/2020").isOneDay());
        // Missing dates give a null start rather than an exception.
        assertNull(new DataRange(null, null).getFrom());
    }

    @Test
    public void tabCityConverterMaps() throws Exception {
        HashMap<String, ArrayList<City>> tab = new HashMap<>();
        // Ids may come as JSON numbers or as strings, and both end up as the same kind of string
        // key.
        tab.put("vv", new ArrayList<>(Arrays.asList(new City(new JSONObject("{\"id\":1001,\"city\":\"Tropea\"}")),
                new City(new JSONObject("{\"id\":\"1002\",\"city\":\"Pizzo\"}")))));
        tab.put("xx", new ArrayList<>(Arrays.asList(new City(new JSONObject("{\"id\":9,\"city\":\"Nowhere\"}")))));
        GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
        // Returns three maps in an Object array: province name to town names, town id to name, and
        // name to id.
        Object[] maps = City.tabCityConverter(tab, app, app.getResources());
        HashMap<String, ArrayList<String>> byProvince = (HashMap<String, ArrayList<String>>) maps[0];
        // Every province name appears as a key even when it has no towns, and the unknown key xx
        // adds none, so its town is absent from all three maps.
        assertEquals(new HashSet<>(Arrays.asList("Catanzaro", "Cosenza", "Crotone", "Reggio Calabria", "Vibo Valentia")),
                byProvince.keySet());
        // Towns keep the order of the input list.
        assertEquals(Arrays.asList("Tropea", "Pizzo"), byProvince.get("Vibo Valentia"));
        assertEquals(Collections.emptyList(), byProvince.get("Cosenza"));
        HashMap<String, String> byKey = new HashMap<>();
        byKey.put("1001", "Tropea");
        byKey.put("1002", "Pizzo");
        assertEquals(byKey, maps[1]);
        HashMap<String, String> byName = new HashMap<>();
        byName.put("Tropea", "1001");
        byName.put("Pizzo", "1002");
        assertEquals(byName, maps[2]);
    }
}
