/*
 * Opens the tenant host on tab "3" through open(), which writes the login prefs before building,
 * and reads the 我的 fragment by its tag "tab3". The first test checks tenant 1101's profile texts
 * and then clicks each row of a table of view id, expected page, extra name and value. It ends by
 * showing that a landlord member's switch row starts fMainActivity. The second test destroys the
 * host while the server is blocked by a lock on its state, then checks that the late reply still
 * fills the detached view.
 */
package com.selrotra.tenement.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.Become;
import com.selrotra.tenement.android.Collection_Activity;
import com.selrotra.tenement.android.Discodunt_Mr;
import com.selrotra.tenement.android.My_Set_Up;
import com.selrotra.tenement.android.Set_Up;
import com.selrotra.tenement.android.Style_Three_LX;
import com.selrotra.tenement.android.Transaction_Check_In;
import com.selrotra.tenement.android.Web_Activity;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tenant 我的 tab (mMainActivity onekey "3"). */
@RunWith(RobolectricTestRunner.class)
public class My_FragmentTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    @Test
    public void meTabShowsTheMemberAndOpensEachRow() {
        // tenant 1101: one usable coupon of 30 (the other is used), one favourite, one invited friend
        mMainActivity host = open("1101", "13800001101");
        View me = host.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // The nickname is set from the member's reply, so the profile checks wait for it.
        TestServer.idleUntil(() -> text(me, R.id.tv_nickname).length() > 0);
        assertEquals("张晓", text(me, R.id.tv_nickname));
        assertEquals("13800001101", text(me, R.id.tv_phone));
        assertEquals("房客", text(me, R.id.member_type));
        assertEquals("￥30", text(me, R.id.mansong_price));
        assertEquals("￥10", text(me, R.id.invitation_price));
        assertEquals("共1个房源", text(me, R.id.house_collection));
        assertEquals("成为房东", text(me, R.id.text_judge));

        // Drains what loading queued, so each getNextStartedActivity in the loop below returns the
        // intent of its own click.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // drop what the host started while it loaded
        }
        // Each row holds view id, expected page, extra name and expected value; a null name checks
        // only the page, for example rl2 must open Discodunt_Mr.
        Object[][] rows = {
                {R.id.iv_avatar, My_Set_Up.class, "PD", "FK"},
                {R.id.setup, Set_Up.class, "member_phone", "13800001101"},
                {R.id.rl2, Discodunt_Mr.class, null, null},
                {R.id.rl4, Transaction_Check_In.class, "PD", "my"},
                {R.id.myx3_, Collection_Activity.class, null, null},
                {R.id.rl3, Web_Activity.class, "jump_content", "1"},
                {R.id.myx6_, Style_Three_LX.class, "http_url", server.base() + "/page/zmxy"},
                {R.id.rl7, Style_Three_LX.class, "title", "房东故事"},
                {R.id.rl6, Style_Three_LX.class, "http_url", server.base() + "/page/brand_story"},
                {R.id.linear_qh, Become.class, null, null},
        };
        // linear_qh is last because for this tenant it opens Become, while for a landlord the same
        // row opens the landlord host, as checked below.
        for (Object[] row : rows) {
            me.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[3], next.getStringExtra((String) row[2]));
            }
        }

        // the landlord switches to the landlord host
        mMainActivity lord = open("10", "13800000001");
        View lordMe = lord.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // The switch label changes only after the landlord's reply, so the click waits for it to
        // take the landlord branch.
        TestServer.idleUntil(() -> "切换成房东".equals(text(lordMe, R.id.text_judge)));
        while (shadowOf(lord).getNextStartedActivity() != null) {
            // drop what the host started while it loaded
        }
        lordMe.findViewById(R.id.linear_qh).performClick();
        Intent next = shadowOf(lord).getNextStartedActivity();
        assertEquals(fMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("onekey"));
    }

    @Test
    public void aHostClosedBeforeTheMemberComesStillTakesTheReply() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1101").putString("username", "13800001101").commit();
        View me;
        // Setup, reading the view and destroying the host all run while the server cannot use its
        // state; me is captured before destroy because it is still needed after the lock is
        // released.
        synchronized (server.state()) { // the server answers once the host is gone
            ActivityController<mMainActivity> host = Robolectric.buildActivity(mMainActivity.class,
                    new Intent().putExtra("onekey", "3")).setup();
            me = host.get().getSupportFragmentManager().findFragmentByTag("tab3").getView();
            host.pause().stop().destroy(); // left before the reply: the avatar load must not throw
        }
        // After the lock is released, the test passes only if the reply fills the nickname of the
        // destroyed host's view without throwing.
        TestServer.idleUntil(() -> text(me, R.id.tv_nickname).length() > 0);
    }

    private static mMainActivity open(String member_id, String username) {
        // Written with commit() before the build, so the host reads this member during setup().
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", member_id).putString("username", username).commit();
        return Robolectric.buildActivity(mMainActivity.class, new Intent().putExtra("onekey", "3")).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
