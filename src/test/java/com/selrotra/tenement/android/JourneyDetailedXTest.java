/*
 * Robolectric test of Journey_Detailed_X for seeded orders in four states. In each it checks what
 * linear1 leads to: paying, changing the booking, reviewing, or nothing at all for a paid stay.
 * The paid stay is then cancelled to check the refund. open waits until the state text matches,
 * which shows the order has loaded. row reads one text view from a row of an adapter-backed list.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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

import java.time.LocalDate;

/** The order page of the trips list: what it shows and where it leads, by the order's state. */
@RunWith(RobolectricTestRunner.class)
public class JourneyDetailedXTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1001").putString("username", "13800001001").commit();
    }

    /** The page as the trips list opens it, once the order's state is shown. */
    private static Activity open(String order_id, String stateType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Journey_Detailed_X.class).putExtra("order_id", order_id);
        Activity page = Robolectric.buildActivity(Journey_Detailed_X.class, intent).setup().get();
        // The state text comes from the server's reply, so a match means the other details are
        // filled in too.
        TestServer.idleUntil(() -> stateType.equals(text(page, R.id.state_type)));
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int list, int k, int id) {
        ListView l = (ListView) a.findViewById(list);
        // A null convertView makes the adapter build a fresh row for position k.
        return ((TextView) l.getAdapter().getView(k, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderShowsItsDetailAndLeadsToPayChangeReviewOrCancel() throws Exception {
        Activity toPay = open("1002", "待支付");
        assertEquals("2030-07-01 至 2030-07-04", text(toPay, R.id.text_date));
        // 2030-07-01 to 2030-07-04 is three nights.
        assertEquals("共3晚", text(toPay, R.id.few_nights));
        assertEquals("13800001002", text(toPay, R.id.lord_phone));
        assertEquals("福建省厦门市思明区龙头路8号", text(toPay, R.id.house_address));
        assertEquals("赵敏", row(toPay, R.id.listview, 0, R.id.id_number));
        assertEquals("900", row(toPay, R.id.list, 0, R.id.true_name));
        // The second price row is a deduction, so the total to pay is 900 - 30.
        assertEquals("-30", row(toPay, R.id.list, 1, R.id.true_name));
        toPay.findViewById(R.id.linear1).performClick();
        Intent pay = shadowOf(toPay).getNextStartedActivity();
        assertEquals(Pay_Way.class.getName(), pay.getComponent().getClassName());
        // Pay_Way receives the 870 left after the deduction, passed as a string.
        assertEquals("870", pay.getStringExtra("order_price"));

        Activity booked = open("1001", "待房东确认");
        booked.findViewById(R.id.linear1).performClick();
        // Changing a booking is started for a result, unlike paying or reviewing.
        Intent change = shadowOf(booked).getNextStartedActivityForResult().intent;
        assertEquals(Transaction_Ticket_Update.class.getName(), change.getComponent().getClassName());
        assertEquals("1001", change.getStringExtra("order_id"));

        Activity over = open("1004", "已完成");
        over.findViewById(R.id.linear1).performClick();
        Intent review = shadowOf(over).getNextStartedActivity();
        assertEquals(Journey_Comment.class.getName(), review.getComponent().getClassName());
        // The review intent carries the house and landlord names Journey_Comment shows.
        assertEquals("鼓浪屿海景房", review.getStringExtra("house_name"));
        assertEquals("孙女士", review.getStringExtra("lord_name"));

        // A paid stay cancelled three days before check-in: refunded less the first night.
        JSONObject paid = server.state().find("order", "order_id", "1003");
        // Dates relative to today keep check-in three days away whenever the test runs. The stored
        // order is edited in place, and its later state is read back from the same object.
        paid.put("live_day", LocalDate.now().plusDays(3).toString()).put("out_day", LocalDate.now().plusDays(5).toString());
        Activity soon = open("1003", "待入住");
        // For a paid stay linear1 is hidden, so cancelling is the only action.
        assertEquals(View.GONE, soon.findViewById(R.id.linear1).getVisibility());
        soon.findViewById(R.id.linear_cancel).performClick();
        TestServer.idleUntil(soon::isFinishing);
        // RESULT_OK tells the opener that the order changed.
        assertEquals(Activity.RESULT_OK, shadowOf(soon).getResultCode());
        assertEquals("5", paid.optString("state"));
        // The 600 paid over two nights is 300 a night, so losing the first night refunds 600 - 300
        // = 300.
        assertEquals("300", paid.optString("refund_amount"));
    }
}
