/*
 * Checks that three rows of the help screen each start their topic screen, paired through two
 * parallel arrays, and that the payment topic fills its text from the test backend.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help (Help_Mr) and its topics, whose texts come from OTHER. */
@RunWith(RobolectricTestRunner.class)
public class Help_MrTest {

    @Before
    public void setUp() {
        // Only a reset server is needed; the test keeps no handle to it.
        TestServer.start().reset();
    }

    @Test
    public void eachRowOpensItsTopic() {
        Help_Mr help = Robolectric.buildActivity(Help_Mr.class).setup().get();
        int[] rows = {R.id.linear_unsubscribe, R.id.linear_payment, R.id.linear_price};
        Class<?>[] topics = {Unsubscribe.class, Help_Unsubscribe.class, Help_Book_Price.class};
        // rows[k] and topics[k] are paired by index, so both arrays must keep the same length and
        // order.
        for (int k = 0; k < rows.length; k++) {
            help.findViewById(rows[k]).performClick();
            // Each click's intent is taken off the queue, so the next check sees only the next
            // click.
            assertEquals(topics[k].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }

        Help_Unsubscribe payment = Robolectric.buildActivity(Help_Unsubscribe.class).setup().get();
        TextView content = (TextView) payment.findViewById(R.id.tv_content);
        // The text comes from a request, so the main looper is idled until the text is set.
        TestServer.idleUntil(() -> content.length() > 0);
        assertEquals("房东接受预订后，请在24小时内完成支付，逾期订单将自动取消。支持支付宝支付，退款按原路返回。", content.getText().toString());
    }
}
