/*
 * Opens mMainActivity on tab "1" as member 1001 and finds the trips fragment by its tag "tab1".
 * Rows are read through row(), which waits until the list holds the expected number of orders and
 * skips the header. The test checks the 处理中 tab, switches to 已接受 through ll_accept, and follows
 * the pay action and a row tap to the intents they start. Last, it changes an order's state on the
 * server and calls onRefresh to see that order move into the accepted list.
 */
package com.selrotra.tenement.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.Journey_Detailed_X;
import com.selrotra.tenement.android.Pay_Way;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trips tab: the tenant's orders by tab (处理中 / 已接受), row actions, opening one, refresh. */
@RunWith(RobolectricTestRunner.class)
public class JourneyFragmentTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1001").putString("username", "13800001001").commit();
    }

    /** Row k (after the list's refresh header) of the list, once it holds rows rows. */
    static View row(ListView list, int rows, int k) {
        // The adapter counts two views besides the orders, so 2 orders wait for a count of 4;
        // waiting for the exact count also makes a tab switch or refresh wait for the new list,
        // not the old one.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list.getAdapter().getView(k + 1, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListTheOrdersByStateWithTheirActions() throws Exception {
        mMainActivity host = Robolectric.buildActivity(mMainActivity.class, new Intent().putExtra("onekey", "1")).setup().get();
        // "tab1" is the tag under which the host adds the trips fragment.
        Journey_Fragment trips = (Journey_Fragment) host.getSupportFragmentManager().findFragmentByTag("tab1");
        ListView list = (ListView) trips.getView().findViewById(R.id.list_mr);

        // 处理中: the booked order (change guests or cancel), then the cancelled one (no action).
        View booked = row(list, 2, 0);
        assertEquals("待房东确认", text(booked, R.id.order_type));
        assertEquals("2030-06-01 至 2030-06-03", text(booked, R.id.order_date));
        assertEquals("鼓浪屿海景房", text(booked, R.id.house_name));
        assertEquals("修改入住人", text(booked, R.id.text1));
        View cancelled = row(list, 2, 1);
        assertEquals("已取消", text(cancelled, R.id.order_type));
        // The cancelled order hides linear2, so its row offers no action.
        assertEquals(View.GONE, cancelled.findViewById(R.id.linear2).getVisibility());

        // 已接受: to pay, paid, stay over (to review), newest first.
        trips.getView().findViewById(R.id.ll_accept).performClick();
        View toPay = row(list, 3, 0);
        assertEquals("待支付", text(toPay, R.id.order_type));
        assertEquals("去付款", text(toPay, R.id.text1));
        assertEquals("待入住", text(row(list, 3, 1), R.id.order_type));
        assertEquals("去写评论", text(row(list, 3, 2), R.id.text1));
        // linear1 is the row's action; on the to-pay row it starts Pay_Way with the order's number
        // and price.
        toPay.findViewById(R.id.linear1).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(Pay_Way.class.getName(), pay.getComponent().getClassName());
        assertEquals("20260104001002", pay.getStringExtra("order_sn"));
        assertEquals("870", pay.getStringExtra("order_price"));

        // Position 1 is the first order after the header, here the to-pay order 1002.
        list.performItemClick(toPay, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(Journey_Detailed_X.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("order_id"));

        // The landlord accepts the booked order: a pull to refresh shows it here.
        server.state().find("order", "order_id", "1001").put("state", "2");
        trips.onRefresh();
        assertEquals("2030-06-01 至 2030-06-03", text(row(list, 4, 0), R.id.order_date));
    }
}
