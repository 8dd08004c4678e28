/*
 * Checks date filtering. Two orders are seeded in next month, and both date fields are filled
 * through the real calendar activity; the resulting list must contain only the house not held over
 * the chosen nights. pick chains the screens by hand: it builds the calendar from the captured
 * intent and feeds its result back with receiveResult, because Robolectric does not run started
 * activities. find locates calendar cells by their text with a depth-first walk.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.Tool.CalendardayActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Search_DateTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    /** The first TextView under view showing text, or null. */
    private static TextView find(View view, String text) {
        // The view itself is checked before its children, and children in index order, so the
        // first match in a depth-first walk wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof check in the loop condition skips views that are not groups, so leaves
        // end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a date field, picks day of next month on the calendar and hands the pick back. */
    private static void pick(Search_Date date, int field, int day) {
        date.findViewById(field).performClick();
        Intent calendar = shadowOf(date).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(CalendardayActivity.class, calendar).setup().get();
        View month = picker.findViewById(R.id.day_picker);
        // Moves the calendar to next month before choosing the day, matching the month prefix the
        // test builds; if a label is missing, find returns null and the click throws.
        find(month, picker.getString(R.string.calendar_next)).performClick();
        find(month, String.valueOf(day)).performClick();
        // Hands the picker's own result code and intent to the date screen, as if the calendar had
        // finished and returned.
        shadowOf(date).receiveResult(calendar, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedDatesShowOnlyTheHousesFreeThen() throws Exception {
        Calendar c = Calendar.getInstance();
        // Next month is used so both picked days lie ahead of the current date; for example, a run
        // in March builds the April prefix.
        c.add(Calendar.MONTH, 1);
        // %1$tY-%1$tm reads the same calendar twice, as year and two-digit month, so days become
        // that prefix plus -12 and so on.
        String month = String.format(Locale.ROOT, "%1$tY-%1$tm", c);
        // an accepted order holds house 1 over the 12th; a cancelled one does not hold house 2
        server.state().insert("order", new JSONObject().put("house_id", "1").put("state", "2")
                .put("live_day", month + "-12").put("out_day", month + "-14"));
        server.state().insert("order", new JSONObject().put("house_id", "2").put("state", "5")
                .put("live_day", month + "-10").put("out_day", month + "-13"));

        // Search_Display's 日期
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_Date.class);
        intent.putExtra("address", "杭州");
        Search_Date date = Robolectric.buildActivity(Search_Date.class, intent).setup().get();
        // Picking 11 and then 13 gives a stay that overlaps house 1's 12–14 order on the night of
        // the 12th, so house 1 must drop out.
        pick(date, R.id.search_date, 11);
        pick(date, R.id.search_date1, 13);
        assertEquals(month + "-11", ((TextView) date.findViewById(R.id.search_date)).getText().toString());
        assertEquals(month + "-13", ((TextView) date.findViewById(R.id.search_date1)).getText().toString());

        date.findViewById(R.id.button).performClick();
        // Reuses the result-list helpers, which wait for the loading dialog to close before the
        // titles are read.
        Search_Display display = Search_DisplayTest.open(shadowOf(date).getNextStartedActivity());
        assertEquals(Arrays.asList("老城区里的一室一厅"), Search_DisplayTest.titles(display));
    }
}
