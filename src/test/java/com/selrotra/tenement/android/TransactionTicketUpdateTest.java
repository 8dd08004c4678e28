/*
 * Drives the guest-change screen for a booked order against the test backend. It seeds an order in
 * state "1", opens Transaction_Ticket_Update with that order's id, replaces the guests through
 * Transaction_Check_In in its pick mode and saves. It then moves the same order to state "2" and
 * checks that a second save is refused. The order JSONObject returned by insert is read again
 * after each save, so the assertions treat it as the stored row that the backend changes.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/** Changing the guests of a booked order, from the trips tab (order state "1"). */
@RunWith(RobolectricTestRunner.class)
public class TransactionTicketUpdateTest {

    /**
     * Lets the test seed rows and read them back; reset in setUp so each test starts from the
     * seeded data.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.start();
        backend.reset();
        // The screens read the logged-in member from the "dddz" preferences, so member 10 must be
        // written before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    @Test
    public void theGuestsOfAnOrderWaitingForTheLandlordChange() throws Exception {
        // Two nights at 288 give the order_price of 576 the screen must show; occupancy_id "1" is
        // the single guest the order starts with.
        final JSONObject order = backend.state().insert("order", new JSONObject().put("order_sn", "20300401000001")
                .put("member_id", "10").put("lord_id", "1").put("house_id", "1").put("live_day", "2030-05-01")
                .put("out_day", "2030-05-03").put("few_nights", "2").put("sets_num", "1").put("price", "288")
                .put("order_price", "576").put("occupancy_id", "1").put("contact_name", "林女士")
                .put("contact_phone", "13800000001").put("state", "1"));
        // The intent Journey_Fragment builds for an order in "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Transaction_Ticket_Update.class)
                .putExtra("order_id", order.getString("order_id"));
        final Activity update = Robolectric.buildActivity(Transaction_Ticket_Update.class, intent).setup().get();
        final TextView guests = (TextView) update.findViewById(R.id.text_check_in);
        // The order detail arrives asynchronously, so the test waits for the guest line rather
        // than reading it straight after setup.
        TestServer.idleUntil(() -> "入住人（1人）：王小明".equals(guests.getText().toString()));
        assertEquals("2030-05-01 至 2030-05-03", ((TextView) update.findViewById(R.id.text_date)).getText().toString());
        assertEquals("总价：￥576", ((TextView) update.findViewById(R.id.order_price)).getText().toString());

        // Both saved guests, ticked on the guest list in its pick mode.
        update.findViewById(R.id.linear_check_in).performClick();
        // The pick-mode intent is used to build a real Transaction_Check_In, and its result is
        // handed back with receiveResult, because Robolectric does not pass results between
        // activities by itself.
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(Transaction_Check_In.class, pick).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.list_mr);
        TestServer.idleUntil(() -> rows.getAdapter() != null);
        // Ticking rows 0 and 1 picks both saved guests, which is why the save below expects
        // occupancy_id "1,2" where the order had "1".
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.checkBox1).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkBox1).performClick();
        list.findViewById(R.id.ok).performClick();
        shadowOf(update).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        update.findViewById(R.id.but_next).performClick();
        // The screen finishes only after the save, so waiting for isFinishing also waits for the
        // backend to have stored the new guests.
        TestServer.idleUntil(update::isFinishing);
        assertEquals("1,2", order.optString("occupancy_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertNotNull(shadowOf(update).getResultIntent());

        // Once the landlord has accepted it, the order can no longer change.
        order.put("state", "2");
        // Built from the same intent, so it loads the same order, now in state "2".
        final Activity late = Robolectric.buildActivity(Transaction_Ticket_Update.class, intent).setup().get();
        final TextView lateGuests = (TextView) late.findViewById(R.id.text_check_in);
        // The reopened screen must first show the two guests saved above before the refused save
        // is tried.
        TestServer.idleUntil(() -> lateGuests.getText().toString().startsWith("入住人（2人）"));
        late.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(() -> "房东已处理该订单，不能修改".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open and the order unchanged, checked here through
        // contact_name.
        assertFalse(late.isFinishing());
        assertEquals("林女士", order.optString("contact_name"));
    }
}
