/*
 * Drives the landlord host on tab "4" against the local test server and reads the balance once the
 * income view has filled. It then clicks four views in turn and checks that each starts the
 * matching page for landlord "1". The balance string links the pages: the withdrawal page receives
 * it as an extra, and the detail page, built from the first started intent, must show it as its
 * income label. setUp must run in its order: reset the server, log in through ReleaseSteps, then
 * write lord_id, because the host reads it while it is built.
 */
package com.selrotra.tenement.fragment;

import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.Income_Bank_Card;
import com.selrotra.tenement.android.Income_Detailed;
import com.selrotra.tenement.android.Income_Withdrawals;
import com.selrotra.tenement.android.Income_Withdrawals_Listview;
import com.selrotra.tenement.android.ReleaseSteps;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** 房东收入, tab "4" of the landlord host: the balance, and the pages it opens for landlord 1. */
@RunWith(RobolectricTestRunner.class)
public class IncomeFragmentTest {

    /**
     * Runs before each test, so every test starts from the server's reset data and a fresh login;
     * commit() writes the prefs synchronously, so lord_id is in place before the host is built.
     */
    @Before
    public void setUp() {
        TestServer.start().reset();
        ReleaseSteps.login();
        // the hosts keep the member's landlord id (INDEX_MY) in prefs
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("lord_id", "1").commit();
    }

    @Test
    public void incomeTabShowsTheBalanceOfThePaidOrdersAndOpensItsPages() {
        fMainActivity host = Robolectric.buildActivity(fMainActivity.class,
                new Intent().putExtra("onekey", "4")).setup().get();
        // Polls until the income view holds more than one character, which the test takes as the
        // reply having been applied; the balance is read only after that.
        TestServer.idleUntil(() -> text(host, R.id.lord_income).length() > 1);
        String balance = text(host, R.id.lord_income);

        ShadowActivity shadow = shadowOf(host);
        // boxes and pages are parallel arrays: the click on boxes[k] must start pages[k], so their
        // orders must stay matched; index 3 (btn_ok) is the withdrawal list, which is why
        // started[3] is the intent checked for the balance.
        int[] boxes = {R.id.lian_detailed, R.id.lian_record, R.id.lian_card, R.id.btn_ok};
        Class<?>[] pages = {Income_Detailed.class, Income_Withdrawals.class, Income_Bank_Card.class,
                Income_Withdrawals_Listview.class};
        Intent[] started = new Intent[boxes.length];
        for (int k = 0; k < boxes.length; k++) {
            host.findViewById(boxes[k]).performClick();
            // getNextStartedActivity pops the queued intent, so each click's intent is taken
            // before the next click queues another.
            started[k] = shadow.getNextStartedActivity();
            assertEquals(pages[k].getName(), started[k].getComponent().getClassName());
            assertEquals("1", started[k].getStringExtra("lord_id"));
        }
        assertEquals(balance, started[3].getStringExtra("lord_income"));

        // nothing withdrawn yet: the balance is all the income the detail page lists
        Income_Detailed detail = Robolectric.buildActivity(Income_Detailed.class, started[0]).setup().get();
        ListView lines = (ListView) detail.findViewById(R.id.income_mr);
        // The detail list's adapter is set only when the reply arrives, so the label is compared
        // after that, not straight after setup().
        TestServer.idleUntil(() -> lines.getAdapter() != null);
        // The label is "收入:" followed by exactly the string read from the host, so any change in
        // how either screen formats the amount breaks this check.
        assertEquals("收入:" + balance, text(detail, R.id.income_text));
    }
}
