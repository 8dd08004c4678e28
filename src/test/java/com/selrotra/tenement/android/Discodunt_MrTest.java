/*
 * Checks tenant 1101's coupon page across its two tabs and a pull-down refresh. The helpers share
 * the page and its XListView. rows() unwraps the header wrapper the list puts around the page's
 * adapter. loaded() waits on the main looper until that inner adapter is a different object from
 * the one seen before, and that is how each new reply is noticed. Partway through, the test
 * changes the server's coupon rows directly and drags the list with synthetic touch events to make
 * the page load again.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.utils.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My coupons (Discodunt_Mr), opened from the 我的 tab: usable ones, and those used or expired. */
@RunWith(RobolectricTestRunner.class)
public class Discodunt_MrTest {

    private Backend server;
    /**
     * These are fields because loaded, rows and touch all work on the same page and list.
     */
    private Discodunt_Mr page;
    private XListView list;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    @Test
    public void tabsListTheCouponsAndPullingRefreshes() throws Exception {
        // tenant 1101 holds coupon 2 (30 off from 200) unused and coupon 1 (50 off) used
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1101").putString("username", "13800001101").commit();
        page = Robolectric.buildActivity(Discodunt_Mr.class).setup().get();
        list = (XListView) page.findViewById(R.id.list_mr);
        // Passing null lets the first adapter count as the first reply.
        ListAdapter usable = loaded(null);
        assertEquals(1, usable.getCount());
        View row = usable.getView(0, null, list);
        assertEquals("30", text(row, R.id.discodunt_price));
        assertEquals("满200可用", text(row, R.id.discodunt_xx));
        assertEquals("有效期至2030-12-31", text(row, R.id.discodunt_date));
        assertEquals("1张", text(row, R.id.number));
        // Clicking the row opens its remark and turns the arrow.
        row.findViewById(R.id.linear_discodunt).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_remark).getVisibility());
        assertEquals("∨", text(row, R.id.arrow));
        assertEquals("订单满200元可用", text(row, R.id.remark));

        // ll_accept switches to the tab of used or expired coupons.
        page.findViewById(R.id.ll_accept).performClick();
        // Waiting for an adapter other than the usable one tells this tab's reply apart from the
        // list already shown.
        ListAdapter spent = loaded(usable);
        assertEquals(1, spent.getCount());
        row = spent.getView(0, null, list);
        assertEquals("50", text(row, R.id.discodunt_price));
        // A spent coupon hides its count.
        assertEquals(View.GONE, row.findViewById(R.id.number).getVisibility());

        // back on the first tab, an order uses coupon 2 meanwhile: pulling down shows none left
        page.findViewById(R.id.ll_handle).performClick();
        usable = loaded(spent);
        assertEquals(1, usable.getCount());
        // Every coupon of member 1101 is set to state "2" in the server's data, so the next
        // request finds none usable.
        for (org.json.JSONObject c : server.state().where("coupon", "member_id", "1101")) {
            c.put("state", "2");
        }
        // A press at y 10, dragged to 400 and released, is a 390-pixel pull down on the list, and
        // that starts the refresh.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        // the list lays out again before the reply comes
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
        // The reply brings no coupons, and the page shows its empty view.
        assertEquals(0, loaded(usable).getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear).getVisibility());

        page.findViewById(R.id.but).performClick();
        // The button starts Invitation_Mr directly from the click, so the intent is read without
        // waiting.
        Intent invite = shadowOf(page).getNextStartedActivity();
        assertEquals(Invitation_Mr.class.getName(), invite.getComponent().getClassName());
        assertEquals("YHQ", invite.getStringExtra("PD"));
    }

    /** The coupon rows once a reply has replaced before. */
    private ListAdapter loaded(ListAdapter before) {
        // The comparison is by identity, so a reply is seen only when the page installs a new
        // adapter for it.
        TestServer.idleUntil(() -> list.getAdapter() != null && rows() != before);
        return rows();
    }

    private ListAdapter rows() {
        // XListView wraps the page's adapter in a HeaderViewListAdapter for its header and footer;
        // the cast fails if the adapter is not wrapped.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is at x 100 with meta state 0, and its down time and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.onTouchEvent(event);
        // recycle returns the event to the pool once the list has handled it.
        event.recycle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
