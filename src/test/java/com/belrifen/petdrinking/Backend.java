package com.belrifen.petdrinking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.CloudServer;

/**
 * The replacement cloud server for the tests, started once per test JVM; the app's base-URL
 * settings point at it before ServiceUtils is first loaded.
 */
public final class Backend {
    private static CloudServer sServer;

    private Backend() {
    }

    public static synchronized CloudServer server() {
        if (sServer == null) {
            // Retrofit hands replies to the main thread, as on a device, only when it sees Android's VM.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, Backend.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            try {
                sServer = CloudServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("petdrinking.main_url", sServer.baseUrl());
            System.setProperty("petdrinking.main_url1", sServer.baseUrl());
            System.setProperty("petdrinking.udp_url", "127.0.0.1");
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
