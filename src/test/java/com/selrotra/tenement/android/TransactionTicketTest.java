/*
 * Builds Transaction_Ticket from an intent shaped like the house page's booking intent and checks
 * the form's own guards before it runs a full booking against the test backend. The guest list
 * reaches the form as a Bundle of Person parcelables under "list", either made by hand with
 * RESULT_OK or taken from the real pick-mode list screen's result. Nights and totals shown come
 * from the server's price call, not from the price extra, which is why the extra says 300 while
 * the total uses 288. Outcomes are read from toasts, the backend's order and coupon rows, and the
 * intents Booking_Success starts.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.bin.Person;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The rules the booking form applies itself (nights and total come from the server's ORDER_PRICE):
 * no booking without a night, and at most tenants_most guests per booked set, with 1..house_num sets.
 * And a booking as the tenant makes it: price, coupon, guests, the order, then Booking_Success.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionTicketTest {

    /**
     * Reset before each test so member 10's coupon and the guest ids are as seeded.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestServer.start();
        backend.reset();
    }

    /** The intent Transaction_Detailed's 立即预定 builds. */
    private Intent ticket(String ts, String rDate, String cDate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Transaction_Ticket.class);
        // TS lists every picked day; r_date and c_date are the first and last of them, or null
        // when nothing was picked.
        intent.putExtra("TS", ts);
        intent.putExtra("r_date", rDate);
        intent.putExtra("c_date", cDate);
        intent.putExtra("title", "西湖边两居室");
        intent.putExtra("name", "湖景房");
        intent.putExtra("price", "300");
        // The image URL comes from the test backend so the form can load it.
        intent.putExtra("image", backend.image("house_a.png"));
        intent.putExtra("house_num", "2");
        intent.putExtra("house_id", "1");
        // With tenants_most 2 and house_num 2, the guest limit is 2 per set and at most 4 with
        // both sets.
        intent.putExtra("tenants_most", "2");
        return intent;
    }

    @Test
    public void noNightPickedMeansNoBooking() {
        // Nothing picked on the calendar: the dates are null.
        Activity none = Robolectric.buildActivity(Transaction_Ticket.class, ticket(null, null, null)).setup().get();
        // The form finishes itself during setup when the dates are null, so no booking screen is
        // left open.
        assertTrue(none.isFinishing());
        assertTrue(ShadowToast.showedToast("请选择入住和离店日期"));

        // Only the check-in day picked: both dates are the same day.
        Activity oneDay = Robolectric.buildActivity(Transaction_Ticket.class,
                ticket("2030-05-01", "2030-05-01", "2030-05-01")).setup().get();
        // Equal check-in and check-out dates make zero nights, which is refused the same way.
        assertTrue(oneDay.isFinishing());
    }

    @Test
    public void guestsAreLimitedByTenantsMostTimesSets() {
        Activity activity = Robolectric.buildActivity(Transaction_Ticket.class,
                ticket("2030-05-01,2030-05-02,2030-05-03", "2030-05-01", "2030-05-03")).setup().get();
        TextView sets = (TextView) activity.findViewById(R.id.data_sum);
        // The number of sets starts at 1.
        assertEquals("1", sets.getText().toString());

        // Three guests picked on the guest list (pick mode) for one set of at most 2.
        activity.findViewById(R.id.linear_check_in).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The guest list is started for result; its intent is kept to route the made-up result
        // back.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Transaction_Check_In.class.getName(), pick.getComponent().getClassName());
        ArrayList<Person> guests = new ArrayList<Person>();
        for (int i = 1; i <= 3; i++) {
            // Only id and true_name are set; the form needs nothing else to count guests.
            Person person = new Person();
            person.setId("" + i);
            person.setTrue_name("客人" + i);
            guests.add(person);
        }
        Bundle b = new Bundle();
        b.putParcelableArrayList("list", guests);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(b));

        activity.findViewById(R.id.but_next).performClick();
        // Three guests against 2 × 1 = 2 places is over the limit.
        assertTrue(ShadowToast.showedToast("入住人数不能超过2人"));

        // Two sets hold four guests, and house_num 2 is the most that can be booked.
        activity.findViewById(R.id.jia).performClick();
        // The first tap takes sets from 1 to 2; the second would pass house_num 2, so it is
        // refused with the toast and sets stay at 2.
        activity.findViewById(R.id.jia).performClick();
        assertEquals("2", sets.getText().toString());
        assertTrue(ShadowToast.showedToast("最多可预订2套"));
        // Now 3 guests fit 2 × 2 = 4 places, so the guest check passes.
        activity.findViewById(R.id.but_next).performClick();
        // Past the guest limit, the next check (no contact name stored) speaks.
        assertEquals("联系人姓名不能为空", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.jian).performClick();
        // Two taps take sets from 2 to 1 and then stop, since 1 is the lowest allowed.
        activity.findViewById(R.id.jian).performClick();
        assertEquals("1", sets.getText().toString());
    }

    @Test
    public void bookingMakesAnOrderWaitingForTheLandlord() {
        // truename is stored here so the contact-name check passes and the order carries it.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").putString("truename", "林女士").commit();
        Activity ticket = Robolectric.buildActivity(Transaction_Ticket.class,
                ticket("2030-05-01,2030-05-02,2030-05-03", "2030-05-01", "2030-05-03")).setup().get();
        final TextView total = (TextView) ticket.findViewById(R.id.order_price);
        final TextView coupon = (TextView) ticket.findViewById(R.id.text_coupon);
        // Two nights of house 1 at 288; member 10's 50 off coupon needs an order of 300.
        TestServer.idleUntil(() -> "总价：￥576".equals(total.getText().toString())
                && coupon.getText().toString().endsWith("张可用"));
        assertEquals("共2晚", ((TextView) ticket.findViewById(R.id.few_nights)).getText().toString());
        ticket.findViewById(R.id.linear_coupon).performClick();
        CharSequence[] coupons = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertTrue(coupons[0].toString().startsWith("新人立减券"));
        // Picking the first coupon lowers the total by 50: 576 − 50 = 526, and 576 meets its 300
        // minimum.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestServer.idleUntil(() -> "总价：￥526".equals(total.getText().toString()));

        // The guests, ticked on the saved-guest list in its pick mode.
        ticket.findViewById(R.id.linear_check_in).performClick();
        Intent pick = shadowOf(ticket).getNextStartedActivityForResult().intent;
        // Built from the form's own pick intent, the list shows a checkbox on each row.
        Activity list = Robolectric.buildActivity(Transaction_Check_In.class, pick).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.list_mr);
        TestServer.idleUntil(() -> rows.getAdapter() != null);
        // Ticks the second seeded guest; the order's occupancy_id of "2" below is that guest's id.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkBox1).performClick();
        list.findViewById(R.id.ok).performClick();
        // Passes the list's result back by hand, as in the guest test.
        shadowOf(ticket).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Clears leftover starts so the next peek only sees what the booking button starts.
        shadowOf(ticket).clearNextStartedActivities();
        assertEquals("入住人（1人）：李华", ((TextView) ticket.findViewById(R.id.text_check_in)).getText().toString());

        ticket.findViewById(R.id.but_next).performClick();
        // The order is created on the server first, and Booking_Success is started only after its
        // reply.
        TestServer.idleUntil(() -> shadowOf(ticket).peekNextStartedActivity() != null);
        Intent booked = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Booking_Success.class.getName(), booked.getComponent().getClassName());
        assertTrue(ticket.isFinishing());
        // The order is found by the order_id that the form passes to Booking_Success.
        JSONObject order = backend.state().find("order", "order_id", booked.getStringExtra("order_id"));
        assertEquals("1", order.optString("state"));
        // The stored price is the discounted total, so the coupon was applied on the server too.
        assertEquals("526", order.optString("order_price"));
        assertEquals("2", order.optString("occupancy_id"));
        assertEquals("林女士", order.optString("contact_name"));
        // The coupon row's state changes once the order uses it.
        assertEquals("2", backend.state().find("coupon", "member_id", "10").optString("state"));

        // Booking_Success: the red packet to share, the order on the trips tab, home.
        Activity success = Robolectric.buildActivity(Booking_Success.class, booked).setup().get();
        assertEquals("￥20元红包！", ((TextView) success.findViewById(R.id.price_text)).getText().toString());
        success.findViewById(R.id.linear_share).performClick();
        Intent share = shadowOf(success).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("/page/red_packet?order_id=" + order.optString("order_id")));
        success.findViewById(R.id.linear).performClick();
        Intent trips = shadowOf(success).getNextStartedActivity();
        assertEquals(mMainActivity.class.getName(), trips.getComponent().getClassName());
        // The home screen is started with onekey "1" for the trips tab, while the back icon sends
        // "0".
        assertEquals("1", trips.getStringExtra("onekey"));
        success.findViewById(R.id.iv_back).performClick();
        assertEquals("0", shadowOf(success).getNextStartedActivity().getStringExtra("onekey"));
    }
}
