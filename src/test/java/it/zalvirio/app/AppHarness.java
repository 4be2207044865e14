package it.zalvirio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import it.zalvirio.app.primo_livello.HomePage;

/**
 * Starts the replacement REST server of stubs/api once per JVM and points GlobalClass's base URL
 * at it (system property zalvirio.api), before any test creates the application.
 */
public final class AppHarness {

    private AppHarness() {}

    public static synchronized String api() {
        String api = System.getProperty("zalvirio.api");
        if (api != null)
            return api;
        try {
            Process server = new ProcessBuilder("python3", "stubs/api/server.py", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("READY "))
                ;
            if (line == null)
                throw new IllegalStateException("the replacement server did not start");
            api = line.substring("READY ".length()).trim();
            // keep reading, so the server never blocks on a full pipe
            new Thread(() -> { try { while (out.readLine() != null) ; } catch (Exception ignored) { } }).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("zalvirio.api", api);
        return api;
    }

    /**
     * Launches the app's start activity. Robolectric's window has no status bar, so the height a
     * device would measure is given first (the layouts size their spacers with it).
     */
    public static HomePage launch(Intent intent) {
        return start(intent).get();
    }

    /** As launch, keeping the controller, which recreates the activity as a rotation does. */
    public static ActivityController<HomePage> start(Intent intent) {
        ((GlobalClass) RuntimeEnvironment.getApplication()).setStatusBarHeight(48);
        return Robolectric.buildActivity(HomePage.class, intent).setup();
    }

    /** Serves body at every path from a small local server, for the loaders' parsing; returns its base url. */
    public static String serve(String body) throws Exception {
        return listen(exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** A local server that answers every request 404 and counts them in asked; returns its base url. */
    public static String refuse(AtomicInteger asked) throws Exception {
        return listen(exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
    }

    private static String listen(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper (and so the loaders' results) until cond holds, for 20 s at most. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean())
                return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
