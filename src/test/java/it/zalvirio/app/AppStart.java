package it.zalvirio.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import it.zalvirio.app.primo_livello.HomePage;

/**
 * The README's start command: launches HomePage (GlobalClass as its application) against the
 * replacement server, saves a picture of the first screen (the cover) as target/first-screen.png
 * and, after the cover's arrow is tapped, of the coming events as target/home-events.png, and
 * prints the texts on each. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        HomePage home = AppHarness.launch(null);
        View root = home.getWindow().getDecorView();
        AppHarness.waitFor("the home cover", () -> home.findViewById(R.id.ivScrollToFirstItem) != null);
        System.out.println("Server: " + System.getProperty("zalvirio.api"));
        save(root, "target/first-screen.png");
        // the cover's arrow scrolls down to the events, as a user would
        home.findViewById(R.id.ivScrollToFirstItem).performClick();
        AppHarness.waitFor("the event list", () -> {
            ListView events = home.findViewById(R.id.lvListEvent);
            return events != null && events.getAdapter() != null && events.getAdapter().getCount() > 0;
        });
        AppHarness.waitFor("the events' images", () ->
                ((ImageView) home.findViewById(R.id.ivHomeEvent)).getDrawable() != null);
        save(root, "target/home-events.png");
    }

    private static void save(View root, String path) throws Exception {
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
        for (String text : AppHarness.texts(root))
            System.out.println("  " + text);
    }
}
