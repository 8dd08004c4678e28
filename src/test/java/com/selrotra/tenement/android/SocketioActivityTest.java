/*
 * Tests the chat screen end to end, with a ChatRelay over the test backend and a second socket.io
 * client playing the landlord. setUp seeds the guest's login and chat partner into preferences.
 * The first test sends a message before the screen opens, so it is stored offline, then opens the
 * screen and checks the order card, history, sending and live receipt. tearDown waits for the
 * screen's socket to register before destroying it, and for it to drop afterwards. landlordGot is
 * a CopyOnWriteArrayList because the socket listener appends from its own thread while the test
 * thread reads.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.ChatRelay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The chat between the guest 1201 (this screen) and the landlord 10 (a second socket.io client). */
@RunWith(RobolectricTestRunner.class)
public class SocketioActivityTest {

    private Backend server;
    private ChatRelay relay;
    private Socket landlord;
    private final List<JSONObject> landlordGot = new CopyOnWriteArrayList<JSONObject>();
    /**
     * Kept as the controller so tearDown can destroy the activity; null means the test never built
     * the screen.
     */
    private ActivityController<SocketioActivity> chat;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // The relay runs on the same backend, so relayed messages are stored where server.state()
        // can find them.
        relay = ChatRelay.start(server);
        // logged in as the guest; the partner as an order screen or the message list writes it
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1201").putString("username", "13800001201").putString("truename", "周先生")
                .putString("lord_member_id", "10").putString("lord_name", "林女士").putString("iv_avatar1", "")
                .putString("o_id", "1201").putString("socketio_pd", "1").commit();
    }

    @After
    public void tearDown() {
        if (chat != null) {
            // the screen's connection is in before the screen closes, and gone after
            TestServer.idleUntil(() -> relay.connections("1201") == 1);
            chat.destroy();
            TestServer.idleUntil(() -> relay.connections("1201") == 0);
        }
        if (landlord != null) {
            landlord.disconnect();
        }
    }

    @Test
    public void chatShowsOrderAndOfflineMessagesAndTalksWithThePartner() throws Exception {
        IO.Options o = new IO.Options();
        // forceNew gives this client its own connection instead of sharing a cached manager with
        // other sockets to the same address.
        o.forceNew = true;
        // uid=10 identifies this client to the relay as member 10, the seeded lord_member_id.
        o.query = "uid=10";
        // The relay's address comes from the tenement.chat system property.
        landlord = IO.socket(System.getProperty("tenement.chat"), o);
        landlord.on("chat", args -> landlordGot.add((JSONObject) args[0]));
        landlord.connect();
        // sent while the guest's chat is closed: an offline message
        landlord.emit("chat", fromLandlord("房间已经打扫好了"));
        // Waits until the backend has stored the message, so it exists before the screen loads its
        // history.
        TestServer.idleUntil(() -> server.state().find("message", "content", "房间已经打扫好了") != null);

        chat = Robolectric.buildActivity(SocketioActivity.class, new Intent().putExtra("PD", "2")).setup();
        SocketioActivity screen = chat.get();
        ListView list = (ListView) screen.findViewById(R.id.socketio_list);
        TextView price = (TextView) screen.findViewById(R.id.socketio_card_price);
        // History and the order card load asynchronously; one row means only the offline message
        // has been shown so far.
        TestServer.idleUntil(() -> list.getCount() == 1 && price.getText().length() > 0);
        assertEquals("林女士", text(screen, R.id.tv_title));
        assertEquals("步行十分钟到西湖，安静明亮", text(screen, R.id.socketio_card_title));
        assertEquals("¥576", price.getText().toString());
        assertEquals("2030-05-01 至 2030-05-03", text(screen, R.id.socketio_card_date));
        assertEquals("房间已经打扫好了", ((JSONObject) list.getItemAtPosition(0)).optString("content"));
        // once shown, it is no longer offline
        TestServer.idleUntil(() -> "0".equals(server.state().find("message", "content", "房间已经打扫好了").optString("out")));

        // Both ends must be connected before sending, so the relay has a landlord connection to
        // deliver to.
        TestServer.idleUntil(() -> relay.connections("1201") == 1 && landlord.connected());
        ((EditText) screen.findViewById(R.id.socketio_content)).setText("明天下午三点到");
        screen.findViewById(R.id.socketio_send).performClick();
        TestServer.idleUntil(() -> landlordGot.size() == 1);
        assertEquals("明天下午三点到", landlordGot.get(0).optString("content"));
        assertEquals("1201", landlordGot.get(0).optString("f_id"));
        assertEquals("1201", landlordGot.get(0).optString("o_id"));
        // After sending, the input field is cleared.
        assertEquals("", text(screen, R.id.socketio_content));

        // the landlord answers while the chat is open: shown at once, not offline
        landlord.emit("chat", fromLandlord("好的，到了联系我"));
        // Three rows: the offline message, the guest's sent message and this reply.
        TestServer.idleUntil(() -> list.getCount() == 3);
        assertEquals("好的，到了联系我", ((JSONObject) list.getItemAtPosition(2)).optString("content"));
        assertEquals("0", server.state().find("message", "content", "好的，到了联系我").optString("out"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        chat = Robolectric.buildActivity(SocketioActivity.class).setup();
        // Nothing was typed: a toast is shown and no message is stored.
        chat.get().findViewById(R.id.socketio_send).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().table("message").isEmpty());
    }

    private static JSONObject fromLandlord(String content) throws Exception {
        // f_id and t_id make landlord 10 the sender to guest 1201; o_id matches the guest's seeded
        // o_id.
        return new JSONObject().put("f_id", "10").put("f_name", "林女士").put("avatar", "")
                .put("t_id", "1201").put("t_name", "周先生").put("t_avatar", "")
                .put("o_id", "1201").put("house_id", "").put("content", content);
    }

    private static String text(SocketioActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
