/*
 * End-to-end Robolectric tests of HomePage against the replacement REST server that AppHarness
 * starts. They cover the home cover and its event list, compared with the server's own JSON, the
 * bottom navigation's fragment stack and back behaviour, the Info screen's outside links, and
 * launches whose extras open a detail or set a position. Each test launches through AppHarness and
 * then runs the main looper with waitFor or idle before asserting, because the loaders deliver
 * their results on that looper.
 */
package it.zalvirio.app.primo_livello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Scanner;

import it.zalvirio.app.AppHarness;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreIntroActivity;
import it.zalvirio.app.primo_livello.home.AroundYouFragment;
import it.zalvirio.app.primo_livello.home.HomeCoverFragment;
import it.zalvirio.app.primo_livello.info.InfoFragment;
import it.zalvirio.app.primo_livello.map.MapsFragment;
import it.zalvirio.app.secondo_livello.Detail.DetailCollapsableFragment;

/** The start, the home tab, the bottom menu, Info, and a start that opens a detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class HomeJobTest {

    /**
     * The fragment that the activity's supervisor tracks as last, which is the screen on top; it
     * is read again at each use because navigation changes it.
     */
    private static Fragment top(HomePage home) {
        return home.fragmentSupervisor.getLastFragment();
    }

    /** Waits for the detail of that item and returns the title its header shows. */
    private static String detailTitle(HomePage home, String id) {
        // Waits until a detail fragment is on top and its call-to-action button is visible, which
        // is taken as the sign that its data has loaded.
        AppHarness.waitFor("detail " + id, () -> top(home) instanceof DetailCollapsableFragment
                && top(home).getView() != null
                && top(home).getView().findViewById(R.id.buttonCallToAction).getVisibility() == View.VISIBLE);
        // The tag joins FRAG_DETAIL, the id and the type, so id 305 gives FRAG_DETAIL305event.
        assertEquals("FRAG_DETAIL" + id + "event", top(home).getTag());
        // The bottom navigation is hidden while a detail is open.
        assertEquals(View.GONE, home.bnvNavigation.getVisibility());
        CharSequence title = ((CollapsingToolbarLayout) top(home).getView().findViewById(R.id.htab_collapse_toolbar)).getTitle();
        return String.valueOf(title);
    }

    /**
     * Takes characters 5 to 7 of a yyyy-MM-dd date as the month number and names it in English
     * short form, so 2024-05-03 gives May.
     */
    private static String month(String date) {
        return Month.of(Integer.parseInt(date.substring(5, 7))).getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    @Test
    public void homeTabListsTheComingEventsAndATapOpensTheDetail() throws Exception {
        String body;
        // Reads the same listing the app shows, directly from the server; the \A delimiter makes
        // Scanner return the whole body as one token.
        try (Scanner in = new Scanner(new URL(AppHarness.api() + "event?limit=50").openStream(), "UTF-8")) {
            body = in.useDelimiter("\\A").next();
        }
        // The first event of the listing is expected to be the first event row.
        JSONObject first = new JSONObject(body).getJSONArray("data").getJSONObject(0);
        String start = first.getJSONObject("date").getString("start_time");
        String end = first.getJSONObject("date").getString("end_time");

        HomePage home = AppHarness.launch(null);
        AppHarness.waitFor("the home cover", () -> home.findViewById(R.id.ivScrollToFirstItem) != null);
        assertTrue(top(home) instanceof HomeCoverFragment);
        assertNotNull(((ImageView) home.findViewById(R.id.ivCover)).getDrawable());
        home.findViewById(R.id.ivScrollToFirstItem).performClick();
        AppHarness.waitFor("the event rows", () -> {
            ListView events = home.findViewById(R.id.lvListEvent);
            return events != null && events.getChildCount() > 1;
        });
        ListView events = home.findViewById(R.id.lvListEvent);
        // The adapter holds one more entry than the server's events, so the first event sits at
        // child 1.
        assertEquals(new JSONObject(body).getJSONArray("data").length() + 1, events.getAdapter().getCount());
        View row = events.getChildAt(1);
        String title = first.getJSONObject("contents").getJSONObject("en").getString("title");
        assertEquals(title, ((TextView) row.findViewById(R.id.tvTitleHomeEvent)).getText().toString());
        assertEquals(first.getJSONObject("location").getString("luogo"), ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());
        // Days appear without leading zeros: characters 8 to 10 of start_time, for example 03, are
        // parsed to 3.
        assertEquals(String.valueOf(Integer.parseInt(start.substring(8, 10))), ((TextView) row.findViewById(R.id.tvGgDa)).getText().toString());
        assertEquals(month(start), ((TextView) row.findViewById(R.id.tvMmDa)).getText().toString());
        assertEquals(String.valueOf(Integer.parseInt(end.substring(8, 10))), ((TextView) row.findViewById(R.id.tvGgA)).getText().toString());
        assertEquals(month(end), ((TextView) row.findViewById(R.id.tvMmA)).getText().toString());

        row.performClick();
        assertEquals(title, detailTitle(home, first.getString("id")));
        // Back closes the detail, returns to the cover and shows the navigation again.
        home.onBackPressed();
        AppHarness.idle();
        assertTrue(top(home) instanceof HomeCoverFragment);
        assertEquals(View.VISIBLE, home.bnvNavigation.getVisibility());
    }

    /**
     * LazyApplication delays creating the application until the launch, which comes after the
     * property below is changed, so GlobalClass reads the unreachable address.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void serverDownShowsTheNoConnectionDialog() {
        String api = AppHarness.api();
        // Nothing is expected to listen on local port 1, so every request of the app fails.
        System.setProperty("zalvirio.api", "http://127.0.0.1:1/mobile/api/v1/");
        try {
            HomePage home = AppHarness.launch(null);
            AppHarness.waitFor("the no-connection dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(home.getString(R.string.alertnoconnection),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // The real address is put back, so later tests in the same JVM reach the server again.
            System.setProperty("zalvirio.api", api);
        }
    }

    @Test
    public void bottomMenuOpensEachScreenKeepsThemAndBackLeadsToExit() {
        HomePage home = AppHarness.launch(null);
        AppHarness.waitFor("the home", () -> top(home) instanceof HomeCoverFragment);
        // Kept to check later that returning to home reuses this same instance.
        Fragment cover = top(home);

        home.findViewById(R.id.action_aroundYou).performClick();
        AppHarness.idle();
        assertTrue(top(home) instanceof AroundYouFragment);
        home.findViewById(R.id.action_map).performClick();
        AppHarness.idle();
        assertTrue(top(home) instanceof MapsFragment);
        home.findViewById(R.id.action_info).performClick();
        AppHarness.idle();
        assertTrue(top(home) instanceof InfoFragment);
        assertEquals(R.id.action_info, home.bnvNavigation.getSelectedItemId());
        // Switching screens hides the earlier fragments rather than removing them.
        assertTrue(cover.isHidden());

        home.findViewById(R.id.action_explore).performClick();
        // Explore starts a wizard activity for a result instead of adding a fragment, and the menu
        // briefly selects explore.
        Intent wizard = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ExploreIntroActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(R.id.action_explore, home.bnvNavigation.getSelectedItemId());
        shadowOf(home).receiveResult(wizard, Activity.RESULT_CANCELED, null);
        // A cancelled wizard moves the selection back to the tab shown before it.
        assertEquals(R.id.action_info, home.bnvNavigation.getSelectedItemId());

        // home was opened before: the same fragment comes back on top, nothing new is added
        home.findViewById(R.id.action_home).performClick();
        AppHarness.idle();
        assertSame(cover, top(home));
        assertTrue(!cover.isHidden() && cover.isAdded());
        // Four fragments are tracked, cover, around you, map and info, because the cover moved to
        // the top instead of being added a second time.
        assertEquals(4, home.fragmentSupervisor.getSize());

        // Back pops the supervisor's stack: the cover leaves and info is revealed with its menu
        // item selected again.
        home.onBackPressed();
        AppHarness.idle();
        assertTrue(top(home) instanceof InfoFragment);
        assertEquals(R.id.action_info, home.bnvNavigation.getSelectedItemId());
        // Two more presses pop info and map, leaving around you as the only entry.
        home.onBackPressed();
        home.onBackPressed();
        AppHarness.idle();
        assertTrue(top(home) instanceof AroundYouFragment);
        assertEquals(1, home.fragmentSupervisor.getSize());
        // Back on the last remaining screen asks for confirmation instead of closing.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.confirmExit), shadowOf(exit).getMessage().toString());
        // the dialog's buttons are readable: the primary colour on the dialog's white
        assertEquals(home.getColor(R.color.colorPrimary), exit.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        // Confirming finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void infoShowsTheVersionAndOpensItsLinksOutside() {
        HomePage home = AppHarness.launch(null);
        AppHarness.waitFor("the home", () -> top(home) instanceof HomeCoverFragment);
        home.findViewById(R.id.action_info).performClick();
        AppHarness.idle();
        assertEquals("Version 2.6", ((TextView) home.findViewById(R.id.tvVersion)).getText().toString());
        // Links and hosts pair by index, and each click must start an ACTION_VIEW intent for its
        // host outside the app.
        int[] links = {R.id.tvSite, R.id.ivFacebook, R.id.ivTwitter};
        String[] hosts = {"site.example", "www.facebook.com", "www.instagram.com"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent out = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(hosts[i], out.getData().getHost());
        }
    }

    @Test
    public void startWithExtrasOpensTheDetailOrTakesThePosition() {
        // The id and type extras make the start open that item's detail over the cover, and item
        // 305 is expected in the server's data as Symphony concert.
        Intent open = new Intent().putExtra("id", "305").putExtra("type", "event");
        HomePage home = AppHarness.launch(open);
        assertEquals("Symphony concert", detailTitle(home, "305"));
        home.onBackPressed();
        AppHarness.idle();
        assertTrue(top(home) instanceof HomeCoverFragment);
        assertEquals(View.VISIBLE, home.bnvNavigation.getVisibility());

        // The coordinates arrive as strings and are read back as doubles.
        Intent at = new Intent().putExtra("latitude", "38.9").putExtra("longitude", "16.59");
        HomePage placed = AppHarness.launch(at);
        AppHarness.waitFor("the home", () -> top(placed) instanceof HomeCoverFragment);
        assertEquals(38.9, placed.getLatitude(), 0);
        assertEquals(16.59, placed.getLongitude(), 0);
        // Saving state writes latitude and longitude under the same keys, so a recreated activity
        // can restore them.
        Bundle saved = new Bundle();
        placed.onSaveInstanceState(saved);
        assertEquals(38.9, saved.getDouble("latitude"), 0);
        assertEquals(16.59, saved.getDouble("longitude"), 0);
    }
}
