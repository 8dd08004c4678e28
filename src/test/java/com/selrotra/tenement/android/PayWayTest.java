/*
 * Pays an order the landlord has accepted through Pay_Way, PayDemoActivity and
 * Transaction_Complete, ending at the tenant home. The static PayTask.answer decides each payment
 * result, and @After sets it back to CANCELLED so a paid answer cannot carry into another test.
 * The order row inserted into backend state is polled to show its state moves from "2" to "3" only
 * after a successful answer.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.alipay.PayDemoActivity;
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
import org.robolectric.shadows.ShadowToast;

/** Paying an order the landlord has accepted ("2"), from the trips tab's 去付款. */
@RunWith(RobolectricTestRunner.class)
public class PayWayTest {

    /**
     * Reset per test; the order is inserted into its state and read back from the same row.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestServer.start();
        backend.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    @After
    public void unpaidAgain() {
        // The field is static, so without this reset a later test would start with a paid answer.
        PayTask.answer = PayTask.CANCELLED;
    }

    @Test
    public void theOrderIsPaidOnlyWhenTheBillingServiceSaysSo() throws Exception {
        // What the landlord's acceptance leaves: an order to pay.
        final JSONObject order = backend.state().insert("order", new JSONObject().put("order_sn", "20300401000001")
                .put("member_id", "10").put("lord_id", "1").put("house_id", "1").put("live_day", "2030-05-01")
                .put("out_day", "2030-05-03").put("few_nights", "2").put("sets_num", "1").put("price", "288")
                .put("order_price", "576").put("occupancy_id", "1").put("state", "2"));
        // The intent Journey_Fragment's 去付款 builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay_Way.class)
                .putExtra("order_sn", "20300401000001").putExtra("house_title", "西湖边两居室").putExtra("order_price", "576");
        Activity way = Robolectric.buildActivity(Pay_Way.class, intent).setup().get();
        way.findViewById(R.id.linear_alipay).performClick();
        Intent payIntent = shadowOf(way).getNextStartedActivity();
        // The Alipay row starts PayDemoActivity, which is built from that same intent so it gets
        // the extras.
        assertEquals(PayDemoActivity.class.getName(), payIntent.getComponent().getClassName());
        final Activity pay = Robolectric.buildActivity(PayDemoActivity.class, payIntent).setup().get();
        // The price label shows the order_price extra with a ￥ prefix.
        assertEquals("￥576", ((TextView) pay.findViewById(R.id.product_price)).getText().toString());

        // The billing stand-in answers unpaid.
        pay.findViewById(R.id.but_pay).performClick();
        // A cancelled answer leaves the order at "2" and keeps the screen open, so the user can
        // pay again.
        TestServer.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order.optString("state"));
        assertFalse(pay.isFinishing());

        // Paid: the billing service notifies the backend, which marks the order paid.
        PayTask.answer = "resultStatus={9000};memo={};result={}";
        pay.findViewById(R.id.but_pay).performClick();
        TestServer.idleUntil(pay::isFinishing);
        // The state is checked only after finishing, which follows the backend's update of the
        // order.
        assertEquals("3", order.optString("state"));
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(Transaction_Complete.class.getName(), done.getComponent().getClassName());
        Activity complete = Robolectric.buildActivity(Transaction_Complete.class, done).setup().get();
        // The greeting uses the username from the preferences, not a name from the order.
        assertEquals("尊敬的13800000001阁下：", ((TextView) complete.findViewById(R.id.complete_name)).getText().toString());
        complete.findViewById(R.id.complete_but).performClick();
        Intent home = shadowOf(complete).getNextStartedActivity();
        assertEquals(mMainActivity.class.getName(), home.getComponent().getClassName());
        // Back to the tenant home with onekey "0".
        assertEquals("0", home.getStringExtra("onekey"));
    }
}
