/*
 * Robolectric test that follows every link on Journey_Detailed_XX for paid order 1003. These are
 * calling and chatting with the landlord, the house, the landlord's page, the house rules popup,
 * the cancellation policy, and a refund through Refunp to Refunp_Complete. The tap helper clicks a
 * view, waits for the activity it starts and checks its class. Several of those intents are then
 * built into real activities to carry on down the chain. Texts are read from views, so one helper
 * serves pages and popups alike.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old order page of a paid stay: the landlord, the house, the rules, the policy and a refund. */
@RunWith(RobolectricTestRunner.class)
public class JourneyDetailedXXTest {

    private Backend server;
    /**
     * Kept to read back what the chat tap writes into the preferences.
     */
    private SharedPreferences dddz;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        dddz = RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE);
        dddz.edit().putString("member_id", "1001").putString("username", "13800001001").commit();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps id and returns what it started, a screen of class expected. */
    private static Intent tap(Activity a, int id, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so each tap drains exactly the one it waits
        // for.
        a.findViewById(id).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        TestServer.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void thePageLeadsToTheLandlordTheHouseTheRulesAndARefund() {
        // Nothing in the app opens this page: started as its own extras say (PD "1": back finishes).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Journey_Detailed_XX.class)
                .putExtra("order_id", "1003").putExtra("PD", "1");
        Activity page = Robolectric.buildActivity(Journey_Detailed_XX.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The landlord's name appears only once the order has loaded, which the checks below rely
        // on.
        TestServer.idleUntil(() -> "孙女士".equals(text(root, R.id.lord_name)));
        assertEquals("2030-08-01", text(root, R.id.live_day));
        assertEquals("1人/晚", text(root, R.id.tenant_num));
        assertEquals("￥600", text(root, R.id.order_amount));
        assertEquals("待入住", text(root, R.id.order_state_type));

        // Call or chat with the landlord.
        page.findViewById(R.id.telephone).performClick();
        // The call intent has no component class, so it is read directly rather than through tap.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001002", call.getDataString());
        tap(page, R.id.socketio_image, SocketioActivity.class);
        // Opening the chat first writes the landlord's member id and the order id into the
        // preferences.
        assertEquals("1002", dddz.getString("lord_member_id", ""));
        assertEquals("1003", dddz.getString("o_id", ""));

        // The house, and the landlord's page, which needs the house.
        assertEquals("1001", tap(page, R.id.linear, Transaction_Detailed.class).getStringExtra("house_id"));
        // The landlord's page is built from the intent detailed_tiao started, and its nickname is
        // awaited as proof it loaded.
        Activity lord = Robolectric.buildActivity(Journey_Detailed.class, tap(page, R.id.detailed_tiao, Journey_Detailed.class)).setup().get();
        TestServer.idleUntil(() -> "孙女士".equals(text(lord.getWindow().getDecorView(), R.id.tv_nickname)));

        // The house rules (popup) and the cancellation policy (its own page).
        page.findViewById(R.id.policy).performClick();
        // The rules appear in a popup, not a new activity, so the app shadow's latest popup is
        // read.
        View rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("《房屋守则》", text(rules, R.id.qiang_dd));
        // The popup shows the house record's house_rules unchanged.
        assertEquals(server.state().find("house", "house_id", "1001").optString("house_rules"), text(rules, R.id.success_alip));
        tap(page, R.id.house_rule, Unsubscribe.class);

        // Refund: the policy, then the whole amount back, 7 days or more before check-in.
        Intent refunp = tap(page, R.id.but_next, Refunp.class);
        // Refunp is told the order type as "1".
        assertEquals("1", refunp.getStringExtra("order_type"));
        Activity cancel = Robolectric.buildActivity(Refunp.class, refunp).setup().get();
        View form = cancel.getWindow().getDecorView();
        // The refund form loads the order again, so the amount is awaited before anything is read.
        TestServer.idleUntil(() -> "￥600".equals(text(form, R.id.order_amount)));
        // The policy text is the server's "unsubscribe" entry in other_text.
        assertEquals(server.state().find("other_text", "type", "unsubscribe").optString("content"), text(form, R.id.policy));
        Intent done = tap(cancel, R.id.btn_refunp, Refunp_Complete.class);
        JSONObject order = server.state().find("order", "order_id", "1003");
        assertEquals("5", order.optString("state"));
        // With check-in years away the whole 600 comes back, unlike the 300 of a cancellation
        // three days before.
        assertEquals("600", order.optString("refund_amount"));
        View complete = Robolectric.buildActivity(Refunp_Complete.class, done).setup().get().getWindow().getDecorView();
        assertEquals("推窗看海的老洋房", text(complete, R.id.tv_sname));
        assertEquals("￥600", text(complete, R.id.order));
        // The order total and the refund shown are the same, since nothing was kept back.
        assertEquals("￥600", text(complete, R.id.result));
    }
}
