/*
 * Robolectric test of the Journey_Mr trips list as built with no extras. It switches tabs, cancels
 * the unpaid order through its confirm popup, and checks the server's order and coupon. It then
 * checks where the order shows up afterwards. The row helper waits until the list holds a given
 * number of orders, then returns one of them. Every check of a row goes through that wait, so rows
 * are never read from a list still loading.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cancelling an order from the old trips list, after its confirm popup. */
@RunWith(RobolectricTestRunner.class)
public class JourneyMrTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1001").putString("username", "13800001001").commit();
    }

    /** Row k (after the refresh header) of the list, once it holds rows rows. */
    private static View row(ListView list, int rows, int k) {
        // The adapter holds two entries besides the orders, so three orders give a count of 5.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        // k + 1 skips the refresh header at position 0.
        return list.getAdapter().getView(k + 1, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aCancelledOrderMovesToCancelledAndGivesItsCouponBack() {
        // As the old drawer home opens it: tab 处理中 first.
        Journey_Mr trips = Robolectric.buildActivity(Journey_Mr.class).setup().get();
        ListView list = (ListView) trips.findViewById(R.id.list_mr);
        // Waiting for the first tab's two orders before switching keeps its load apart from the
        // next tab's.
        row(list, 2, 0);
        trips.findViewById(R.id.ll_accept).performClick();
        View toPay = row(list, 3, 0);
        assertEquals("待支付", text(toPay, R.id.order_type));

        toPay.findViewById(R.id.linear_cancel).performClick();
        // The confirm question comes up as a popup, so it is read from the application shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("你确定要取消该订单？", text(confirm.getContentView(), R.id.text_bt));
        confirm.getContentView().findViewById(R.id.linear_ok).performClick();
        TestServer.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // State "5" is the cancelled state, the same one a refund sets.
        assertEquals("5", server.state().find("order", "order_id", "1002").optString("state"));
        // Cancelling also gives the member's coupon back.
        assertEquals("1", server.state().find("coupon", "member_id", "1001").optString("state"));

        // It has left 已接受 and shows as cancelled under 处理中, between the booked and the older cancelled one.
        row(list, 2, 0);
        // Switching back to the first tab, which now lists three orders.
        trips.findViewById(R.id.ll_handle).performClick();
        // The cancelled order sits in the middle, at k = 1 of three.
        View cancelled = row(list, 3, 1);
        assertEquals("2030-07-01 至 2030-07-04", text(cancelled, R.id.order_date));
        assertEquals("已取消", text(cancelled, R.id.order_type));
        // A cancelled row hides linear2, so it offers no actions.
        assertEquals(View.GONE, cancelled.findViewById(R.id.linear2).getVisibility());
    }
}
