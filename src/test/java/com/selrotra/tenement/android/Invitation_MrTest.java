/*
 * Robolectric test of Invitation_Mr for a member set up through the "dddz" preferences, without
 * going through login. It waits for the server to fill in the invitation code, then checks the
 * code, the title and the invited-friends summary. Finally it taps share and back and inspects the
 * intents they start. The file uses its own text helper, typed to this activity.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

/** Invite friends (Invitation_Mr), opened from the coupon list with PD "YHQ". */
@RunWith(RobolectricTestRunner.class)
public class Invitation_MrTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    @Test
    public void showsMyCodeAndFriendsAndShares() {
        // tenant 1101 invited 1102 (刘洋)
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("member_id", "1101").putString("username", "13800001101").commit();
        // PD "YHQ" is the extra that decides where back leads, checked at the end.
        Invitation_Mr page = Robolectric.buildActivity(Invitation_Mr.class, new Intent().putExtra("PD", "YHQ")).setup().get();
        // The code arrives from the server asynchronously, so a non-empty text marks the load as
        // done.
        TestServer.idleUntil(() -> text(page, R.id.inbitation_code).length() > 0);
        assertEquals("DD1101", text(page, R.id.inbitation_code));
        assertEquals("邀请好友，一起住民宿", text(page, R.id.title));
        // The content is passed as the failure message so a mismatch shows the actual text.
        assertTrue(text(page, R.id.content), text(page, R.id.content).contains("已邀请1位好友：刘洋，共获得￥10"));

        page.findViewById(R.id.btn_ok).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The started activity is a chooser, and the share intent itself travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("送你一张民宿优惠券", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is fixed: the link built from server.base() and the member's
        // code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.base() + "/page/invite?code=DD1101"));

        page.findViewById(R.id.iv_back).performClick();
        // With this PD, back starts Discodunt_Mr rather than simply returning.
        assertEquals(Discodunt_Mr.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Invitation_Mr a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
