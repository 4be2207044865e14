/*
 * Robolectric tests of GlobalClass helpers, run on the application object the runner creates. They
 * cover the key-to-category, drawable, string and province lookups with their fallback values, the
 * language rule over the default locale, the unit choice and the naming of density buckets.
 */
package it.zalvirio.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** GlobalClass's lookups and their fallbacks, the language and unit rules and the density buckets. */
@RunWith(RobolectricTestRunner.class)
public class GlobalClassTest {

    /**
     * The application that Robolectric builds for the run, cast to GlobalClass, which the cast
     * requires to be the manifest's application class.
     */
    private final GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();

    @Test
    public void lookupsMapKnownKeysAndFallBack() {
        assertEquals("place", app.getCategory("topplace"));
        assertEquals("destination", app.getCategory("topdestination"));
        assertEquals("default", app.getCategory("defaults"));
        // A key that matches no entry, such as nothing, yields event.
        assertEquals("event", app.getCategory("nothing"));

        assertEquals(R.drawable.ic_stay, (int) app.getImageCategory("stay"));
        assertEquals(R.drawable.cerca_bar_banner, (int) app.getImageCategory("searchforplace"));
        assertEquals(R.drawable.ic_event, (int) app.getImageCategory("settings"));
        assertEquals(R.drawable.ic_event, (int) app.getImageCategory(null));

        assertEquals(R.string.topPlaces, app.getStringByType("topplace"));
        assertEquals(R.string.utility, app.getStringByType("utility"));
        assertEquals(R.string.events, app.getStringByType("searchforplace"));

        assertEquals("kr", app.getProvince("kr"));
        assertEquals("all", app.getProvince("na"));
        assertEquals(R.string.reggio, app.getStringByProvince("rc"));
        assertEquals(R.string.calabria, app.getStringByProvince(null));
    }

    @Test
    public void languageUnitAndDensityName() {
        // The default locale is JVM-wide state, so it is saved here and restored in finally to
        // keep later tests unaffected.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ITALY);
            assertEquals("it", GlobalClass.getLanguage());
            Locale.setDefault(Locale.GERMANY);
            // A non-Italian locale, here German, yields en.
            assertEquals("en", GlobalClass.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("km", app.setUnit(0));
        assertEquals("mi", app.setUnit(1));
        // Negative input is not rejected: -1 yields mi, as 1 does.
        assertEquals("mi", app.setUnit(-1));

        String[][] buckets = {{"ldpi", "ldpi"}, {"mdpi", "mdpi"}, {"tvdpi", "mdpi"}, {"hdpi", "hdpi"},
                {"xhdpi", "xhdpi"}, {"420dpi", "xhdpi"}, {"xxhdpi", "xxhdpi"}, {"xxxhdpi", "xxxhdpi"}};
        for (String[] b : buckets) {
            // Each qualifier switches the display density, and in-between densities map down to a
            // lower named bucket, for example tvdpi to mdpi and 420dpi to xhdpi.
            RuntimeEnvironment.setQualifiers(b[0]);
            // b[0] doubles as the assertion message, so a failure names the qualifier that broke.
            assertEquals(b[0], b[1], app.getDensityName());
        }
    }
}
