package it.zalvirio.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the replacement server before any test creates GlobalClass, which reads its URL. */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AppHarness.api();
    }
}
