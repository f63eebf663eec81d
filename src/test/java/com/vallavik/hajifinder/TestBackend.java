package com.vallavik.hajifinder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallavik.hajifinder.Utils.Constant;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import backend.BackendServer;

/**
 * Starts the backend stand-in (stubs/server) in this JVM at the port Constant.HomeUrl names, and
 * runs the main looper until a reply has landed.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = BackendServer.start(URI.create(Constant.HomeUrl).getPort());
        } catch (BindException alreadyServed) {
            // A stand-in started by hand (or by another test sandbox) answers on that port.
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Condition condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
