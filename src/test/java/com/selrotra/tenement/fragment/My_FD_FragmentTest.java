/*
 * Builds the tenant and landlord hosts as member 10, both on onekey "3", and checks which tab
 * fragment is visible with shown() and what each click starts with opens(). opens() stores the
 * intent it read in last, and the next step reuses it, either to build the other host or to be
 * sent through newIntent to switch tabs in a host that is already running. The second test adds a
 * finished stay and a guest review for landlord 1, and checks the profile texts against server
 * state and IncomeApi.balance. It then follows the comment row into My_Comment and checks that
 * only the review still awaiting the landlord opens the review page.
 */
package com.selrotra.tenement.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.My_Comment;
import com.selrotra.tenement.android.My_Housekeeper;
import com.selrotra.tenement.android.My_Intent_lock;
import com.selrotra.tenement.android.My_Order_Complete;
import com.selrotra.tenement.android.My_Set_Up;
import com.selrotra.tenement.android.Set_Up;
import com.selrotra.tenement.android.Style_Three_LX;
import com.selrotra.tenement.android.Web_Activity;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import com.selrotra.tenement.server.api.IncomeApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The landlord's 我的 tab (fMainActivity "3") and the switch between the tenant and landlord sides. */
@RunWith(RobolectricTestRunner.class)
public class My_FD_FragmentTest {

    private Backend server;
    /** What the last {@link #opens} started. */
    private Intent last;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "10").putString("username", "13800000001").commit();
    }

    /** The class of the tab fragment on screen. */
    private static Class<?> shown(FragmentActivity host) {
        // Runs pending main-looper work, so fragment changes from setup() or newIntent are applied
        // before visibility is read; returns null if no fragment is visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }

    /** The activity the view's click starts: its class, then the extra named key (or the data). */
    private String opens(FragmentActivity host, int id, String key) {
        // Empties the queue, so the intent read after the click is this click's own.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // drop what was started before
        }
        host.findViewById(id).performClick();
        Intent next = last = shadowOf(host).getNextStartedActivity();
        // An intent without a component, such as rl4's ACTION_CALL, is described by its action;
        // with key null, the data string follows, giving for example "android.intent.action.CALL
        // tel:4000000000".
        String what = next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
        // A missing extra prints as "null", which is how the tests below check that a page gets no
        // extra named "x".
        return what + " " + (key == null ? next.getDataString() : next.getStringExtra(key));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesFromTheTenantSideToTheLandlordSideAndBack() {
        ActivityController<mMainActivity> tenant = Robolectric.buildActivity(mMainActivity.class,
                new Intent().putExtra("onekey", "3")).setup();
        assertEquals(My_Fragment.class, shown(tenant.get()));
        // member 10 is a landlord: the tenant 我的 offers the switch
        TestServer.idleUntil(() -> "切换成房东".equals(text(tenant.get().getWindow().getDecorView(), R.id.text_judge)));
        String toLandlord = opens(tenant.get(), R.id.linear_qh, "onekey");
        assertEquals(fMainActivity.class.getName() + " 3", toLandlord);

        // Built from the intent the switch started, so the landlord host gets onekey "3".
        fMainActivity landlord = Robolectric.buildActivity(fMainActivity.class,
                last).setup().get();
        assertEquals(My_FD_Fragment.class, shown(landlord));
        assertEquals(mMainActivity.class.getName() + " 3", opens(landlord, R.id.linear_qh, "onekey"));
        // Delivers the landlord side's switch intent to the running tenant host, which must show
        // My_Fragment again.
        tenant.newIntent(last);
        assertEquals(My_Fragment.class, shown(tenant.get()));
    }

    @Test
    public void showsTheLandlordsProfileAndOpensItsRows() throws Exception {
        // a stay of tenant 1301 who reviewed it; the landlord has not reviewed the guest yet
        JSONObject order = server.state().insert("order", new JSONObject().put("member_id", "1301")
                .put("lord_id", "1").put("house_id", "1").put("live_day", "2025-06-01").put("out_day", "2025-06-03")
                .put("state", "4").put("is_comment", "1").put("lord_comment", "0"));
        server.state().insert("comment", new JSONObject().put("member_id", "1301").put("lord_id", "1")
                .put("house_id", "1").put("order_id", order.getString("order_id")).put("content", "很方便")
                .put("add_time", "2025-06-03 12:00:00"));
        ActivityController<fMainActivity> c = Robolectric.buildActivity(fMainActivity.class,
                new Intent().putExtra("onekey", "3")).setup();
        fMainActivity host = c.get();
        View me = host.getWindow().getDecorView();
        // The comment count fills last, so the wait is on it before any profile text is read.
        TestServer.idleUntil(() -> text(me, R.id.lord_comment).length() > 0);
        assertEquals("林女士", text(me, R.id.tv_nickname));
        assertEquals("房东", text(me, R.id.member_type));
        assertEquals("4条点评", text(me, R.id.lord_comment));
        assertEquals("￥0", text(me, R.id.invitation_price));
        // The expected income is computed from the same server state the app reads, so the check
        // does not depend on the seed's amounts.
        assertEquals("￥" + IncomeApi.balance(server.state(), "1"), text(me, R.id.lord_income));

        assertEquals(My_Set_Up.class.getName() + " FD", opens(host, R.id.iv_avatar, "PD"));
        assertEquals(Set_Up.class.getName() + " 13800000001", opens(host, R.id.setup, "member_phone"));
        assertEquals(My_Intent_lock.class.getName() + " null", opens(host, R.id.linear_lock, "x"));
        assertEquals(My_Housekeeper.class.getName() + " null", opens(host, R.id.linear_myx4, "x"));
        assertEquals(Style_Three_LX.class.getName() + " 芝麻信用", opens(host, R.id.linear_myx6, "title"));
        assertEquals(Style_Three_LX.class.getName() + " 品牌故事", opens(host, R.id.rl2, "title"));
        assertEquals(Web_Activity.class.getName() + " 1", opens(host, R.id.rl1, "jump_content"));
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", opens(host, R.id.rl4, null));
        assertEquals(fMainActivity.class.getName() + " 4", opens(host, R.id.linear_income, "onekey"));
        // Sending the started onekey "4" intent to the same host switches it to the income tab.
        c.newIntent(last);
        assertEquals(Income_Fragment.class, shown(host));
        // back from the income tab (Income_Fragment sends onekey "3")
        c.newIntent(new Intent(host, fMainActivity.class).putExtra("onekey", "3"));
        assertEquals(My_FD_Fragment.class, shown(host));
        // Returning to tab 3 reloads the profile, so the wait comes before the next click.
        TestServer.idleUntil(() -> text(host.getWindow().getDecorView(), R.id.lord_comment).length() > 0);

        // 我的点评: the guest's review waits for the landlord's; the others are done
        assertEquals(My_Comment.class.getName() + " 1", opens(host, R.id.linear_comment, "lord_id"));
        My_Comment comments = Robolectric.buildActivity(My_Comment.class, last).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.list_comment);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // The inserted review plus the seeded ones give 4 entries, the same count the profile
        // shows as 4条点评.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("赵先生", text(first, R.id.house_name));
        assertEquals("房客已点评，房东未点评", text(first, R.id.tv_state));
        // Tapping the pending review opens My_Order_Complete for the inserted order; tapping row
        // 1, already reviewed by the landlord, only shows a toast.
        list.performItemClick(first, 0, 0);
        Intent review = shadowOf(comments).getNextStartedActivity();
        assertEquals(My_Order_Complete.class.getName(), review.getComponent().getClassName());
        assertEquals(order.getString("order_id"), review.getStringExtra("order_id"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("你已经评价过了", ShadowToast.getTextOfLatestToast());
    }
}
