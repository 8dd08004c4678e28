/*
 * Robolectric test of Income_Mr against the in-process test backend, which setUp starts, resets
 * and logs into. The open helper builds the page and polls until it has loaded. The single test
 * withdraws the whole balance with one tap and checks the stored withdrawal record. It then
 * rebuilds the page from the intent the first page started, and checks that a second tap is
 * refused and adds no record.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The old income page: one tap withdraws the whole balance to the landlord's first card. */
@RunWith(RobolectricTestRunner.class)
public class IncomeMrTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        ReleaseSteps.login();
    }

    /** Income_Mr of landlord 1 once the balance and the withdrawal info have come. */
    private static Income_Mr open(Intent intent) {
        Income_Mr page = Robolectric.buildActivity(Income_Mr.class, intent).setup().get();
        // The balance text and the private "money" field are polled separately. Requiring length()
        // > 1 rules out an empty or lone-sign text, and the reflection read waits until the field
        // has been assigned.
        TestServer.idleUntil(() -> text(page, R.id.lord_income).length() > 1
                && ReflectionHelpers.getField(page, "money") != null);
        return page;
    }

    @Test
    public void oneTapWithdrawsTheWholeBalance() {
        Income_Mr page = open(new Intent(RuntimeEnvironment.getApplication(), Income_Mr.class).putExtra("lord_id", "1"));
        String balance = text(page, R.id.lord_income);
        // The seeded landlord must hold money, or the one-tap withdrawal would have nothing to
        // move.
        assertNotEquals("￥0.00", balance);

        page.findViewById(R.id.btn_ok).performClick();
        // peek leaves the started intent queued, so getNextStartedActivity can still take it below
        // to reopen the page.
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        JSONObject done = server.state().find("withdrawal", "lord_id", "1");
        // The stored amount gets the currency sign added before comparing, so the server must
        // format it exactly as the page shows it.
        assertEquals(balance, "￥" + done.optString("money"));
        assertEquals("6222021202004567891", done.optString("bank_card"));
        assertEquals("0.00", done.optString("balance"));

        // the page opened again shows nothing left, and a second tap is refused
        Income_Mr again = open(shadowOf(page).getNextStartedActivity());
        assertEquals("￥0.00", text(again, R.id.lord_income));
        again.findViewById(R.id.btn_ok).performClick();
        TestServer.idleUntil(() -> "暂无可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        // A single record for the landlord shows that the refused second tap never reached the
        // server.
        assertEquals(1, server.state().where("withdrawal", "lord_id", "1").size());
    }
}
