/*
 * Checks landlord 1's two income screens against the test backend. lines() builds every adapter
 * row with getView and joins four of its texts with " | ", so whole rows can be matched as
 * strings. The income test looks for three expected lines, makes sure the unpaid order has no
 * line, and adds up the prices of all lines to check the total in the header. The withdrawal
 * screen must show its empty view.
 */
package com.selrotra.tenement.android;

import static com.selrotra.tenement.android.ReleaseSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** 收入明细 and 提现记录 of landlord 1: one line per paid order (less its refund); no withdrawals yet. */
@RunWith(RobolectricTestRunner.class)
public class IncomeDetailedTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
    }

    private static Intent lord(Class<?> screen) {
        // Both screens take the landlord from the lord_id extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("lord_id", "1");
    }

    /** Each line as shown: date | price | house | stay. */
    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int k = 0; k < a.getCount(); k++) {
            // getView builds each row whether or not the list has laid it out, so rows beyond the
            // visible ones are included too.
            View row = a.getView(k, null, list);
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.income_title, R.id.income_price, R.id.income_name, R.id.income_date}) {
                // The separator goes only between fields, so a line reads date | price | house |
                // stay with no leading separator.
                line.append(line.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
            }
            out.add(line.toString());
        }
        return out;
    }

    @Test
    public void incomeLinesArePaidOrdersLessRefundsAndRecordsStartEmpty() {
        Income_Detailed detail = Robolectric.buildActivity(Income_Detailed.class, lord(Income_Detailed.class)).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.income_mr);
        // The list loads from a request; once the adapter is set, the reply has been applied.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        List<String> lines = lines(list);
        // a finished stay; a paid stay to come; a paid order cancelled with half refunded
        assertTrue(lines.toString(), lines.contains("2026-09-20 | ￥864.00 | 西湖边两居室 | 10.01-10.04*1套"));
        assertTrue(lines.toString(), lines.contains("2026-12-01 | ￥594.00 | 河坊街小公寓 | 08.10-08.13*1套"));
        assertTrue(lines.toString(), lines.contains("2026-11-10 | ￥358.00 | 太湖边湖景房 | 12.05-12.07*1套"));
        BigDecimal total = BigDecimal.ZERO;
        for (String line : lines) {
            // the accepted order not paid yet (平江路 09.01-09.03) brings nothing
            assertTrue(line, !line.endsWith("09.01-09.03*1套"));
            // The pattern escapes the pipe for the regex. Field 1 is the price, and substring(1)
            // drops the ￥ sign, so "￥864.00" adds exactly 864.00 as a BigDecimal.
            total = total.add(new BigDecimal(line.split(" \\| ")[1].substring(1)));
        }
        // BigDecimal.ZERO has scale 0, so setScale(2) gives "0.00" rather than "0" for an empty
        // list. With only the three lines above, 864.00 + 594.00 + 358.00 reads 收入:￥1816.00.
        assertEquals("收入:￥" + total.setScale(2), text(detail, R.id.income_text));

        Income_Withdrawals records = Robolectric.buildActivity(Income_Withdrawals.class, lord(Income_Withdrawals.class)).setup().get();
        TestServer.idleUntil(() -> ((ListView) records.findViewById(R.id.income_mr)).getAdapter() != null);
        // With no withdrawals, the empty view wu_order is shown.
        assertEquals(View.VISIBLE, records.findViewById(R.id.wu_order).getVisibility());
        assertEquals("提现记录", text(records, R.id.tv_title));
    }
}
