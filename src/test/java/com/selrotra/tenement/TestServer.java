package com.selrotra.tenement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.ChatRelay;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (stubs/server) and points the app's settings at it. Call start() in
 * {@code @Before} (inside the Robolectric sandbox), before the test touches any app class that reads
 * the settings (utils.Urls, android.Shopping_Mall, the location stand-in, the chat address of
 * android.SocketioActivity): they read them once. It also starts the chat relay (ChatRelay).
 */
public class TestServer {

    /** The stand-in location fix: latitude,longitude,province,city,district,street,address. */
    public static final String LOCATION = "30.2741,120.1551,浙江省,杭州市,西湖区,文三路,浙江省杭州市西湖区文三路";

    /** The one server of this class loader, started on the first call. */
    public static synchronized Backend start() {
        Backend backend = Backend.start();
        System.setProperty("tenement.api", backend.apiUrl());
        System.setProperty("tenement.shop", backend.base() + "/shop");
        System.setProperty("tenement.location", LOCATION);
        System.setProperty("tenement.chat", ChatRelay.start(backend).address());
        return backend;
    }

    /** Idles the main looper (where loopj delivers its callbacks) until done, failing after 30 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no reply within 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
