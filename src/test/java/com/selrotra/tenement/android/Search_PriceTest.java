/*
 * Checks the price filter screen: an inverted range is refused with a toast and starts nothing. A
 * valid range opens the result list, through Search_DisplayTest's helpers, showing only the one
 * seed house whose price falls inside it.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Search_PriceTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
    }

    @Test
    public void aPriceRangeShowsOnlyTheHousesInIt() {
        // Search_Display's 价格, on a list opened from the home (no dates)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_Price.class);
        intent.putExtra("address", "杭州");
        intent.putExtra("date_start", "入住日期");
        // An explicit null end date, which is what a list opened without dates passes along.
        intent.putExtra("date_end", (String) null);
        Search_Price price = Robolectric.buildActivity(Search_Price.class, intent).setup().get();
        EditText min = (EditText) price.findViewById(R.id.et_price);
        EditText max = (EditText) price.findViewById(R.id.et_price_x);

        min.setText("300");
        // A minimum of 300 above a maximum of 200 is the case that must be refused.
        max.setText("200");
        price.findViewById(R.id.button).performClick();
        assertEquals("最大金额不能小于最小金额", ShadowToast.getTextOfLatestToast());
        // Nothing was queued for the refused range, so the next click's intent is the first in the
        // queue.
        assertNull(shadowOf(price).getNextStartedActivity());

        min.setText("200");
        max.setText("300");
        price.findViewById(R.id.button).performClick();
        // A range of 200 to 300 leaves exactly one title.
        Search_Display display = Search_DisplayTest.open(shadowOf(price).getNextStartedActivity());
        assertEquals(Arrays.asList("步行十分钟到西湖，安静明亮"), Search_DisplayTest.titles(display));
    }
}
