/*
 * Robolectric test of the withdrawal flow reached from the income tab of fMainActivity, run
 * against the reset test server. It reads the balance and opens Income_Withdrawals_Listview, then
 * picks the first card in Income_Withdrawals_Choice. It tries one more than the balance and then
 * 100, and finally opens Income_Withdrawals to check the new record. The balance is kept as a
 * BigDecimal so that every expected text is derived from what the page first showed.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.back;
import static com.selrotra.tenement.android.ReleaseSteps.next;
import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** 提现 from the income tab: an amount to a chosen card, at most the balance; the records show it. */
@RunWith(RobolectricTestRunner.class)
public class IncomeWithdrawalsListviewTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
        ReleaseSteps.login();
        // commit() writes synchronously, so the landlord id is stored before any activity below is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("dddz", Context.MODE_PRIVATE).edit()
                .putString("lord_id", "1").commit();
    }

    @Test
    public void amountUpToTheBalanceIsWithdrawnToTheChosenCard() {
        // With onekey "4" the host shows the income tab, whose views the test then finds directly
        // on the host.
        fMainActivity host = Robolectric.buildActivity(fMainActivity.class,
                new Intent().putExtra("onekey", "4")).setup().get();
        TestServer.idleUntil(() -> text(host, R.id.lord_income).length() > 1);
        // substring(1) drops the leading currency sign: "￥1234.50" gives 1234.50, and BigDecimal
        // keeps the scale so it prints back unchanged.
        BigDecimal balance = new BigDecimal(text(host, R.id.lord_income).substring(1));
        host.findViewById(R.id.btn_ok).performClick();
        Income_Withdrawals_Listview form = next(host, Income_Withdrawals_Listview.class);
        // The form must echo the balance exactly as BigDecimal prints it, trailing zeros included.
        assertEquals("可提现金额：￥" + balance, text(form, R.id.text_tx));

        form.findViewById(R.id.choice).performClick();
        Income_Withdrawals_Choice choice = next(form, Income_Withdrawals_Choice.class);
        ListView cards = (ListView) choice.findViewById(R.id.income_mr);
        // The cards load asynchronously, so the test waits for at least one row before clicking
        // position 0.
        TestServer.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        cards.performItemClick(null, 0, 0);
        back(form, choice);
        assertEquals("工商银行借记卡6222021202004567891", text(form, R.id.text_name));

        EditText money = (EditText) form.findViewById(R.id.money);
        // One over the limit, e.g. 1234.50 becomes 1235.50; toPlainString keeps exponent notation
        // out of the field.
        money.setText(balance.add(BigDecimal.ONE).toPlainString());
        form.findViewById(R.id.btn_yhk).performClick();
        TestServer.idleUntil(() -> ("提现金额不能超过可提现余额￥" + balance).equals(ShadowToast.getTextOfLatestToast()));
        // A refused amount leaves the form open for another try.
        assertFalse(form.isFinishing());
        money.setText("100");
        form.findViewById(R.id.btn_yhk).performClick();
        // Only an accepted amount closes the form, so waiting for isFinishing marks the submit as
        // done.
        TestServer.idleUntil(form::isFinishing);
        assertEquals("提现提交完成", ShadowToast.getTextOfLatestToast());

        // the record, with the balance left after it
        host.findViewById(R.id.lian_record).performClick();
        Income_Withdrawals records = next(host, Income_Withdrawals.class);
        ListView list = (ListView) records.findViewById(R.id.income_mr);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // One row means only this withdrawal exists for the landlord after the reset.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("提现到工商银行(尾号7891)", ((TextView) row.findViewById(R.id.income_title)).getText().toString());
        assertEquals("-￥100.00", ((TextView) row.findViewById(R.id.income_price)).getText().toString());
        // The row shows the balance left over, e.g. 1234.50 - 100 = 1134.50, again printed by
        // BigDecimal.
        assertEquals("余额" + balance.subtract(new BigDecimal(100)), ((TextView) row.findViewById(R.id.income_name)).getText().toString());
        // wu_order must stay hidden once the list has a record.
        assertTrue(records.findViewById(R.id.wu_order).getVisibility() != View.VISIBLE);
    }
}
