/*
 * Tests the landlord-side order card My_Order_Detailed_XX, its cancellation page Refunp and the
 * refund result screen Refunp_Complete. setUp resets the backend and stores member 10 with lord_id
 * "1" in the "dddz" preferences the screens read. The first test follows one order across the
 * three screens through their started intents; the second builds and destroys the card while
 * holding the backend state's monitor, so the reply is handled only after the activity is gone.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The old order card of the landlord side, its cancellation page and the refund result. */
@RunWith(RobolectricTestRunner.class)
public class My_Order_Detailed_XXTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
        // commit, not apply, so the values are in place before any activity below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").putString("lord_id", "1").commit();
    }

    @Test
    public void theGuestsCardLeadsToCancellingAndBackToTheLandlordOrders() {
        // The card shows the order_type extra as is, and member_id names the guest whose details
        // are fetched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Order_Detailed_XX.class)
                .putExtra("member_id", "1601").putExtra("order_id", "1603").putExtra("PD", "2").putExtra("order_type", "已接受");
        final Activity card = Robolectric.buildActivity(My_Order_Detailed_XX.class, intent).setup().get();
        // The labels fill only after the fetch returns, so the assertions wait for the name first.
        TestServer.idleUntil(() -> text(card, R.id.lord_name).length() > 0);
        assertEquals("陆先生", text(card, R.id.lord_name));
        assertEquals("上海市徐汇区", text(card, R.id.lord_address));
        assertEquals("关于陆先生", text(card, R.id.name));
        assertEquals("已接受", text(card, R.id.order_state_type));
        // Loading the card stores the guest's member id under lord_member_id in the shared
        // preferences.
        assertEquals("1601", card.getSharedPreferences("dddz", Context.MODE_PRIVATE).getString("lord_member_id", null));

        card.findViewById(R.id.detailed_tiao).performClick();
        // The detail link passes the same order id on to the screen it starts.
        assertEquals("1603", shadowOf(card).getNextStartedActivity().getStringExtra("order_id"));
        // 取消订单: Refunp in its landlord mode shows the order from LANDLORD_IRDER_INFO
        card.findViewById(R.id.but_next).performClick();
        final Activity refunp = ReleaseSteps.next(card, Refunp.class);
        // Refunp fetches the order on its own, so its labels need another wait.
        TestServer.idleUntil(() -> text(refunp, R.id.tv_sname).length() > 0);
        assertEquals("带小院的苏式老宅", text(refunp, R.id.tv_sname));
        assertEquals("平江路庭院房", text(refunp, R.id.house_name));
        assertEquals("￥936", text(refunp, R.id.order_amount));

        // the refund result of the landlord (PDTIAO "2") goes back to the landlord orders
        Intent result = new Intent(refunp, Refunp_Complete.class).putExtra("PDTIAO", "2")
                .putExtra("house_title", "带小院的苏式老宅").putExtra("order_amount", "936").putExtra("result_amount", "936");
        Activity done = Robolectric.buildActivity(Refunp_Complete.class, result).setup().get();
        assertEquals("￥936", text(done, R.id.result));
        done.findViewById(R.id.button).performClick();
        Intent orders = shadowOf(done).getNextStartedActivity();
        assertEquals(fMainActivity.class.getName(), orders.getComponent().getClassName());
        // onekey "1" here, against "0" from the other screens that return to fMainActivity.
        assertEquals("1", orders.getStringExtra("onekey"));
    }

    @Test
    public void aCardClosedBeforeTheLandlordComesStillTakesTheReply() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My_Order_Detailed_XX.class)
                .putExtra("member_id", "1601").putExtra("order_id", "1603").putExtra("PD", "2").putExtra("order_type", "已接受");
        ActivityController<My_Order_Detailed_XX> card;
        // Building, pausing, stopping and destroying all happen inside the lock, so the reply
        // cannot be handled before destroy.
        synchronized (TestServer.start().state()) { // the server answers once the card is gone
            card = Robolectric.buildActivity(My_Order_Detailed_XX.class, intent).setup();
            card.pause().stop().destroy(); // back before the reply: its avatar load must not throw
        }
        // get() still returns the destroyed activity; the wait passes only if the reply was
        // handled after destroy and still stored the guest id.
        TestServer.idleUntil(() -> "1601".equals(card.get().getSharedPreferences("dddz", Context.MODE_PRIVATE)
                .getString("lord_member_id", null)));
    }
}
