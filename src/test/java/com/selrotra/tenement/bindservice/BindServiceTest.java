/*
 * Checks the chat connection kept by BindService, which MainActivity starts. Creating MainActivity
 * must start that service. Once the service runs, ChatRelay sees exactly one connection for member
 * 1201; a second start command adds none, and destroying the service brings the count back to
 * zero.
 */
package com.selrotra.tenement.bindservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.MainActivity;
import com.selrotra.tenement.server.ChatRelay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import bindservice.BindService;

/** The background chat connection that MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class BindServiceTest {

    /**
     * Counts open chat connections per member id, which is the only thing this test measures.
     */
    private ChatRelay relay;

    @Before
    public void setUp() {
        // The relay is attached to the shared test backend before the backend is reset.
        relay = ChatRelay.start(TestServer.start());
        TestServer.start().reset();
    }

    @Test
    public void theHomeStartsOneConnectionThatLastsUntilTheServiceEnds() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1201").putString("username", "13800001201").commit();
        // Only create is run, which is enough for the home to have started the service.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(BindService.class.getName(), start.getComponent().getClassName());

        // The service is built from MainActivity's own start intent and then sent its first start
        // command.
        ServiceController<BindService> service = Robolectric.buildService(BindService.class, start).create().startCommand(0, 1);
        TestServer.idleUntil(() -> relay.connections("1201") == 1);
        // the home is created again: still the one connection
        service.startCommand(0, 2);
        // A fixed pause, because there is no event to wait for when nothing should change; a
        // second connection opened within it makes the count below fail.
        Thread.sleep(300);
        assertEquals(1, relay.connections("1201"));

        service.destroy();
        // Destroying the service must close the connection, so the relay count must drop to zero.
        TestServer.idleUntil(() -> relay.connections("1201") == 0);
    }
}
