/*
 * Drives the landlord host activity, opened on its order tab, against a local test backend. It
 * checks which orders each state tab lists, how a row renders, and what each row action (accept,
 * refuse, reprice, guests, detail, call, chat, review, deposit) changes on screen and in the
 * backend. Every test starts from a reset backend and a seeded login in the "dddz" preferences. A
 * finished load is recognised by the list's adapter object being replaced, so helpers capture the
 * adapter before an action and idle until a different one is set. Results are confirmed by reading
 * the backend's records directly through server.state().
 */
package com.selrotra.tenement.fragment;

import static com.selrotra.tenement.android.ReleaseSteps.back;
import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.My_Comment;
import com.selrotra.tenement.android.My_Order_Complete;
import com.selrotra.tenement.android.My_Order_Deposit;
import com.selrotra.tenement.android.My_Order_Detailed;
import com.selrotra.tenement.android.My_Order_Refuse;
import com.selrotra.tenement.android.My_Order_See;
import com.selrotra.tenement.android.My_Order_Update_Price;
import com.selrotra.tenement.android.SocketioActivity;
import com.selrotra.tenement.android.User_Detailed;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.server.Backend;
import com.selrotra.tenement.server.api.OrderApi;
import com.selrotra.tenement.utils.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The landlord's orders, tab "1" of the landlord host, and what a row leads to. */
@RunWith(RobolectricTestRunner.class)
public class My_Order_FragmentTest {

    /**
     * Reset before every test; its state() gives the live records that the screens write to.
     */
    private Backend server;
    private fMainActivity host;
    /**
     * The host's order list. Replacement of its adapter is the only sign the tests use that a load
     * has finished.
     */
    private XListView list;

    @Before
    public void setUp() {
        // Starting and then resetting gives every test the same seed orders, whatever earlier
        // tests changed.
        server = TestServer.start();
        server.reset();
        // the seed landlord, logged in, as Login_verification and the host leave "dddz"
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").putString("lord_id", "1").commit();
        // The preferences are written before the build because the host reads the login while it
        // is set up. "onekey" "1" opens the order tab.
        host = Robolectric.buildActivity(fMainActivity.class, new Intent().putExtra("onekey", "1")).setup().get();
        list = (XListView) host.findViewById(R.id.list_order);
        // pos and row need a non-null adapter, so nothing runs until the first load has set one.
        TestServer.idleUntil(() -> list.getAdapter() != null);
    }

    /** Presses a tab and waits for the list it loads. */
    private void tab(int id) {
        // Captured before the click so that the wait ends only when this tab's own load replaces
        // the adapter. A null check would pass at once, because an adapter is already set.
        final ListAdapter before = list.getAdapter();
        host.findViewById(id).performClick();
        TestServer.idleUntil(() -> list.getAdapter() != before);
    }

    /**
     * Same wait as tab, for actions that are not tab clicks. The caller must capture the adapter
     * before the action that starts the reload, or the new adapter may already be in place.
     */
    private void reloaded(ListAdapter before) {
        TestServer.idleUntil(() -> list.getAdapter() != before);
    }

    /** The list position of an order, -1 when it is not listed. */
    private int pos(String order_id) {
        ListAdapter a = list.getAdapter();
        for (int k = 0; k < a.getCount(); k++) {
            // Items that are not Query_bin are skipped. The index returned is in the adapter's own
            // numbering, which getView and performItemClick also take.
            if (a.getItem(k) instanceof Query_bin && order_id.equals(((Query_bin) a.getItem(k)).getOrder_id())) {
                return k;
            }
        }
        return -1;
    }

    private View row(String order_id) {
        // Asserting first makes a missing order fail with its id, instead of calling getView at
        // position -1.
        assertTrue(order_id + " is listed", pos(order_id) >= 0);
        // A null convertView makes the adapter build a fresh row on each call. Clicks on it reach
        // whatever listeners the adapter attached to that view.
        return list.getAdapter().getView(pos(order_id), null, list);
    }

    private JSONObject order(String order_id) {
        // Returns the live record. Reads show what the app sent, and put on it changes the backend
        // without going through the app.
        return server.state().find("order", "order_id", order_id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pull(ListView list) {
        // Each step is an action and a y position: press at 10, drag to 400, release at 400. That
        // 390-pixel pull is long enough to refresh, as XListViewTest also checks.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            long now = SystemClock.uptimeMillis();
            // The down time and event time are the same uptime, and x stays at 100 for every step.
            MotionEvent e = MotionEvent.obtain(now, now, step[0], 100, step[1], 0);
            list.onTouchEvent(e);
            // Recycling returns the event to the pool once the list has handled it.
            e.recycle();
        }
    }

    @Test
    public void ordersAreListedByStateTabAndRefreshedByPulling() throws Exception {
        // 待处理: the booked orders, newest booking first, to accept, refuse or reprice
        assertTrue(pos("1602") >= 0 && pos("1602") < pos("1601"));
        // 1603 is in another state, so the first tab leaves it out.
        assertEquals(-1, pos("1603"));
        View booked = row("1601");
        assertEquals("步行十分钟到西湖，安静明亮", text(booked, R.id.house_title));
        assertEquals("陆先生", text(booked, R.id.user_name));
        assertEquals("2031-03-10 至 2031-03-12  共2晚*1套", text(booked, R.id.order_date));
        assertEquals("订单总额：￥576元", text(booked, R.id.order_price));
        // linear1 and linear3 are the accept and reprice actions that the later tests click, shown
        // on a booked row.
        assertEquals(View.VISIBLE, booked.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, booked.findViewById(R.id.linear3).getVisibility());

        tab(R.id.ll_accept);
        assertTrue(pos("1603") >= 0);
        assertEquals(-1, pos("1601"));
        tab(R.id.ll_check);
        // Orders in the ll_check tab show the linear_handle group.
        assertEquals(View.VISIBLE, row("1604").findViewById(R.id.linear_handle).getVisibility());
        // 待完成: the stays over (also a paid one whose out_day has passed), with what is left to do
        tab(R.id.ll_ok);
        View toDo = row("1605");
        assertEquals(View.VISIBLE, toDo.findViewById(R.id.linear6).getVisibility());
        assertEquals(View.VISIBLE, toDo.findViewById(R.id.linear7).getVisibility());
        // 1606 has already been reviewed, so its review action linear6 is gone while its deposit
        // action linear7 stays.
        View reviewed = row("1606");
        assertEquals(View.GONE, reviewed.findViewById(R.id.linear6).getVisibility());
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.linear7).getVisibility());
        tab(R.id.linear_qx);
        assertTrue(pos("1607") >= 0);
        assertEquals(-1, pos("1602"));

        // the tenant cancels 1602 meanwhile: pulling the list down shows it
        order("1602").put("state", "5");
        ListAdapter before = list.getAdapter();
        // The pull refreshes the tab that is currently open (linear_qx), where the cancelled 1602
        // now appears.
        pull(list);
        reloaded(before);
        assertTrue(pos("1602") >= 0);
    }

    @Test
    public void acceptingAfterTheConfirmationMovesTheOrderToAccepted() {
        row("1601").findViewById(R.id.linear1).performClick();
        // popup comes from ReleaseSteps and is the confirmation popup the accept click opened.
        assertEquals("你确定要接受该订单？", ((TextView) popup().getContentView().findViewById(R.id.text_bt)).getText().toString());
        // Captured before confirming, because the ok click starts the reload.
        ListAdapter before = list.getAdapter();
        popup().getContentView().findViewById(R.id.linear_ok).performClick();
        reloaded(before);
        assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
        // After accepting, the host shows the tab marked by text_t1, and 1601 is listed there.
        assertEquals(View.VISIBLE, host.findViewById(R.id.text_t1).getVisibility());
        assertTrue(pos("1601") >= 0);
        // the tenant's trips show it to pay
        assertEquals("2", order("1601").optString("state"));
        // OrderApi.doState derives the state the tenant's side sees from the record. Here it is
        // "2", the same as the stored state.
        assertEquals("2", OrderApi.doState(order("1601")));
    }

    @Test
    public void refusingAndRepricingReloadTheTabTheyLeadTo() throws Exception {
        row("1602").findViewById(R.id.linear2).performClick();
        // next yields the activity the host started, checked to be My_Order_Refuse.
        final Activity refuse = next(host, My_Order_Refuse.class);
        ((EditText) refuse.findViewById(R.id.et_content)).setText("那几天家里有事");
        refuse.findViewById(R.id.but_next).performClick();
        // The refuse screen finishes itself once the backend has answered. Going back before that
        // would reload before the change.
        TestServer.idleUntil(refuse::isFinishing);
        ListAdapter before = list.getAdapter();
        // Returning to the host starts the reload, so the adapter is captured just before it.
        back(host, refuse);
        reloaded(before);
        // A refusal leads to the tab marked text_t4, where 1602 now appears with state "5" and the
        // reason that was typed.
        assertEquals(View.VISIBLE, host.findViewById(R.id.text_t4).getVisibility());
        assertTrue(pos("1602") >= 0);
        assertEquals("5", order("1602").optString("state"));
        assertEquals("那几天家里有事", order("1602").optString("refuse_reason"));

        // 1601 is still booked, so it is reached from the ll_handle tab after the refusal moved
        // the host to another tab.
        tab(R.id.ll_handle);
        row("1601").findViewById(R.id.linear3).performClick();
        final Activity price = next(host, My_Order_Update_Price.class);
        ((EditText) price.findViewById(R.id.et_price)).setText("500");
        price.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(price::isFinishing);
        before = list.getAdapter();
        back(host, price);
        reloaded(before);
        assertEquals(View.VISIBLE, host.findViewById(R.id.text_t1).getVisibility());
        // The row is rebuilt from the reloaded adapter, so it shows the new price of 500.
        assertEquals("订单总额：￥500元", text(row("1601"), R.id.order_price));
        assertEquals("500", order("1601").optString("order_price"));
    }

    @Test
    public void guestsDetailProfileCallAndChat() {
        tab(R.id.ll_check);
        row("1604").findViewById(R.id.linear5).performClick();
        Activity see = next(host, My_Order_See.class);
        final ListView guests = (ListView) see.findViewById(R.id.listview);
        // The guest list of 1604 loads asynchronously; two guests are expected.
        TestServer.idleUntil(() -> guests.getAdapter() != null);
        assertEquals(2, guests.getAdapter().getCount());
        View first = guests.getAdapter().getView(0, null, guests);
        assertEquals("何静", text(first, R.id.id_number));
        assertEquals("身份证:3101**********4321", text(first, R.id.true_name));

        // A null view with the row's position is enough for the list's item click listener, which
        // opens the order detail.
        list.performItemClick(null, pos("1604"), 0);
        final Activity detail = next(host, My_Order_Detailed.class);
        // The detail fills in after its fetch, so the wait is on the user name text.
        TestServer.idleUntil(() -> text(detail, R.id.user_name).length() > 0);
        assertEquals("何女士", text(detail, R.id.user_name));
        assertEquals("13800001602", text(detail, R.id.user_phone));
        assertEquals("待入住", text(detail, R.id.state_type));
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        detail.findViewById(R.id.linear_xx).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call sees only
        // newer starts.
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(User_Detailed.class.getName(), profile.getComponent().getClassName());
        assertEquals("1602", profile.getStringExtra("member_id"));

        // the row's 联系房客: call, or chat about the order
        row("1604").findViewById(R.id.linear4).performClick();
        // The contact dialog offers dh, which starts an ACTION_CALL to the guest's number, and lt,
        // which opens the chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.dh).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001602", call.getDataString());
        // Each click opens a new dialog, and getLatestDialog returns that newest one.
        row("1604").findViewById(R.id.linear4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lt).performClick();
        assertEquals(SocketioActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Choosing chat stores the order id under "o_id" in "dddz" as well as starting
        // SocketioActivity.
        assertEquals("1604", host.getSharedPreferences("dddz", Context.MODE_PRIVATE).getString("o_id", null));
    }

    @Test
    public void theLandlordReviewsTheGuestAfterTheStay() throws Exception {
        // the tenant of 1605 has reviewed the stay (Journey_Comment)
        server.state().insert("comment", new JSONObject().put("member_id", "1601").put("lord_id", "1")
                .put("house_id", "1").put("order_id", "1605").put("content", "房东很热情").put("clean_sanitation", "4")
                .put("safety_level", "5").put("traffic_location", "5").put("description_match", "5")
                .put("cost_performance", "4").put("add_time", "2024-05-04 09:00:00").put("lord_reply", ""));
        tab(R.id.ll_ok);
        row("1605").findViewById(R.id.linear6).performClick();
        final Activity review = next(host, My_Order_Complete.class);
        // The tenant's review arrives asynchronously; the wait ends when its content text is
        // filled.
        TestServer.idleUntil(() -> text(review, R.id.content).length() > 0);
        assertEquals("房东很热情", text(review, R.id.content));
        assertEquals("陆先生      共1人入住", text(review, R.id.user_name));
        assertTrue(text(review, R.id.clean_sanitation).startsWith("整洁卫生：4分"));
        ((EditText) review.findViewById(R.id.et_content)).setText("房客很爱惜房子");
        review.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(review::isFinishing);
        ListAdapter before = list.getAdapter();
        back(host, review);
        reloaded(before);
        assertEquals(View.GONE, row("1605").findViewById(R.id.linear6).getVisibility());
        // Sending the landlord's review sets lord_comment to "1" and stores a guest_comment
        // record. After the reload, linear6 is hidden on the row.
        assertEquals("1", order("1605").optString("lord_comment"));
        assertEquals("房客很爱惜房子", server.state().find("guest_comment", "order_id", "1605").optString("content"));

        // 点评管理 (My_FD_Fragment opens it with the lord_id): that review is done now
        final Activity mine = Robolectric.buildActivity(My_Comment.class,
                new Intent(host, My_Comment.class).putExtra("lord_id", "1")).setup().get();
        final ListView reviews = (ListView) mine.findViewById(R.id.list_comment);
        TestServer.idleUntil(() -> reviews.getAdapter() != null);
        // Scans the reviews until the item whose order is 1605.
        int k = 0;
        while (!"1605".equals(((Query_bin) reviews.getAdapter().getItem(k)).getOrder_id())) {
            k++;
        }
        View done = reviews.getAdapter().getView(k, null, reviews);
        assertEquals("步行十分钟到西湖，安静明亮", text(done, R.id.house_title));
        assertEquals("您和房客都已点评", text(done, R.id.tv_state));
        // Once both sides have reviewed, a click only shows a toast.
        reviews.performItemClick(done, k, k);
        assertEquals("你已经评价过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDepositIsSettledButNeverWithMoreThanItHolds() {
        tab(R.id.ll_ok);
        row("1606").findViewById(R.id.linear7).performClick();
        final Activity deposit = next(host, My_Order_Deposit.class);
        // 1606 holds a deposit of 100.
        assertEquals("押金：￥100元", text(deposit, R.id.deposit_money));
        ((EditText) deposit.findViewById(R.id.et_money)).setText("150");
        ((EditText) deposit.findViewById(R.id.et_content)).setText("打碎了两个杯子");
        deposit.findViewById(R.id.but_next).performClick();
        // 150 is more than the 100 held, so the screen refuses with a toast and deposit_state
        // stays "0".
        TestServer.idleUntil(() -> "扣除金额不能超过押金".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order("1606").optString("deposit_state"));
        ((EditText) deposit.findViewById(R.id.et_money)).setText("30");
        deposit.findViewById(R.id.but_next).performClick();
        TestServer.idleUntil(deposit::isFinishing);
        ListAdapter before = list.getAdapter();
        back(host, deposit);
        reloaded(before);
        // A settled deposit hides the deposit action linear7 on the row.
        assertEquals(View.GONE, row("1606").findViewById(R.id.linear7).getVisibility());
        assertEquals("1", order("1606").optString("deposit_state"));
        assertEquals("30", order("1606").optString("deposit_deduction"));

        // the whole deposit back, after the confirmation
        row("1605").findViewById(R.id.linear7).performClick();
        final Activity all = next(host, My_Order_Deposit.class);
        // linear_all returns the whole deposit after the popup confirmation, which stores a
        // deduction of "0".
        all.findViewById(R.id.linear_all).performClick();
        popup().getContentView().findViewById(R.id.linear_ok).performClick();
        TestServer.idleUntil(all::isFinishing);
        assertEquals("1", order("1605").optString("deposit_state"));
        assertEquals("0", order("1605").optString("deposit_deduction"));
    }

    @Test
    public void aRefusalWithoutAReasonIsNotSent() {
        row("1602").findViewById(R.id.linear2).performClick();
        Activity refuse = next(host, My_Order_Refuse.class);
        // With the reason field left empty, the screen shows a toast and sends nothing, so 1602
        // stays in state "1".
        refuse.findViewById(R.id.but_next).performClick();
        assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order("1602").optString("state"));
    }
}
