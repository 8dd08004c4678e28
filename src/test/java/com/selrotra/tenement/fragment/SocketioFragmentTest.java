/*
 * Checks the conversation lists built from chat messages. A raw socket.io client connects to the
 * chat server named by the "tenement.chat" system property as member 10 and sends two messages to
 * guest 1201, waiting until the backend stores each one. The tenant host's message tab, the
 * landlord host's message tab, a tenant host for a member with no conversation, and Socketio_News
 * are then checked against what was stored. The identity is switched by rewriting the shared
 * "dddz" preferences before each activity is built, because each activity reads them during setup.
 * List counts include a header and a footer, so three items mean one conversation.
 */
package com.selrotra.tenement.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.SocketioActivity;
import com.selrotra.tenement.android.Socketio_News;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.socket.client.IO;
import io.socket.client.Socket;

/** The conversation lists (tenant tab, landlord tab, the old Socketio_News) from what was sent. */
@RunWith(RobolectricTestRunner.class)
public class SocketioFragmentTest {

    private Backend server;
    /**
     * Kept in a field so tearDown can disconnect it even when an assertion fails.
     */
    private Socket landlord;
    private SharedPreferences dddz;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // The same preferences file the app reads for the logged-in member.
        dddz = RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        if (landlord != null) {
            landlord.disconnect();
        }
    }

    @Test
    public void listsShowEachPartnerWithLastMessageAndUnreadCount() throws Exception {
        // The landlord (member 10) writes to the guest 1201 about order 1201, then answers from his
        // list (no order id); no chat is open.
        IO.Options o = new IO.Options();
        // forceNew opens a separate connection instead of reusing a shared manager.
        o.forceNew = true;
        // The query tells the server which member is sending.
        o.query = "uid=10";
        landlord = IO.socket(System.getProperty("tenement.chat"), o).connect();
        landlord.emit("chat", message("你好", "1201"));
        // Waiting after each emit makes the second message the last one stored, so it is the one
        // the lists show.
        TestServer.idleUntil(() -> server.state().where("message", "t_id", "1201").size() == 1);
        // An empty o_id stands for an answer sent from the list rather than about an order.
        landlord.emit("chat", message("欢迎入住", ""));
        TestServer.idleUntil(() -> server.state().where("message", "t_id", "1201").size() == 2);

        // The guest's message tab (tenant host, tab 2).
        dddz.edit().putString("member_id", "1201").putString("username", "13800001201").commit();
        mMainActivity tenant = Robolectric.buildActivity(mMainActivity.class).setup().get();
        tenant.findViewById(R.id.m_main_tab2).performClick();
        ListView list = shownList(tenant);
        // The guest sees the sender's f_name, the last message, and 2 unread.
        assertRow(list, "林女士", "欢迎入住", "2");

        // Position 1 is the first conversation after the header.
        shadowOf(list).performItemClick(1);
        assertEquals("10", dddz.getString("lord_member_id", ""));
        assertEquals("1201", dddz.getString("o_id", ""));
        assertEquals("1", dddz.getString("socketio_pd", ""));
        // The chat opens with PD "2", after the click has stored the partner, the order id and
        // socketio_pd.
        Intent chat = shadowOf(tenant).getNextStartedActivity();
        assertEquals(SocketioActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("PD"));

        // The landlord's message tab, reached from 我是房东 (onekey "3"): the guest, nothing unread.
        // the tenant host's member info (lord_id "" for the guest) is in before the member changes
        TestServer.idleUntil(() -> dddz.contains("lord_id"));
        dddz.edit().clear().putString("member_id", "10").putString("username", "13800000001").commit();
        fMainActivity host = Robolectric.buildActivity(fMainActivity.class, new Intent().putExtra("onekey", "3")).setup().get();
        // The landlord host writes lord_id "1" once it has loaded the member's info.
        TestServer.idleUntil(() -> "1".equals(dddz.getString("lord_id", null)));
        host.findViewById(R.id.f_main_tab2).performClick();
        // The landlord sees the guest's t_name and 0 unread, since he sent both messages.
        assertRow(shownList(host), "周先生", "欢迎入住", "0");
        // As a tenant the landlord has no conversation: the tab shows its empty view.
        Activity asTenant = Robolectric.buildActivity(mMainActivity.class, new Intent().putExtra("onekey", "2")).setup().get();
        View empty = asTenant.findViewById(R.id.linerar_default);
        TestServer.idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        // The old list, as Release_MR opens it.
        Intent news = new Intent().putExtra("role", "2").putExtra("lord_id", "1");
        Activity old = Robolectric.buildActivity(Socketio_News.class, news).setup().get();
        ListView oldList = (ListView) old.findViewById(R.id.lv_ticket);
        // More than two items means at least one row between the header and the footer.
        TestServer.idleUntil(() -> oldList.getAdapter() != null && oldList.getAdapter().getCount() > 2);
        View row = oldList.getAdapter().getView(1, null, oldList);
        assertEquals("周先生", ((TextView) row.findViewById(R.id.news_name)).getText().toString());
    }

    private static JSONObject message(String content, String order) throws Exception {
        return new JSONObject().put("f_id", "10").put("f_name", "林女士").put("avatar", "")
                .put("t_id", "1201").put("t_name", "周先生").put("t_avatar", "")
                .put("o_id", order).put("house_id", "").put("content", content);
    }

    /** The message list of the tab on screen, once its rows (between header and footer) came. */
    private static ListView shownList(FragmentActivity host) {
        // A one-element array lets the lambda hand back the list, since a captured local must be
        // effectively final.
        View[] found = new View[1];
        TestServer.idleUntil(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                // Only a visible fragment with a view counts, because hidden tab fragments may
                // also hold an lv_ticket list.
                if (f.isVisible() && f.getView() != null) {
                    ListView l = (ListView) f.getView().findViewById(R.id.lv_ticket);
                    if (l != null && l.getAdapter() != null && l.getAdapter().getCount() > 2) {
                        found[0] = l;
                        return true;
                    }
                }
            }
            return false;
        });
        return (ListView) found[0];
    }

    private static void assertRow(ListView list, String name, String last, String unread) {
        // Exactly one conversation between the header and the footer.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.news_name)).getText().toString());
        assertEquals(last, ((TextView) row.findViewById(R.id.news_xx)).getText().toString());
        assertEquals(unread, ((TextView) row.findViewById(R.id.out_num)).getText().toString());
        // With no unread messages the badge is INVISIBLE, not GONE.
        assertEquals("0".equals(unread) ? View.INVISIBLE : View.VISIBLE,
                row.findViewById(R.id.linear_out_num).getVisibility());
    }
}
