/*
 * Checks how CalendarLayout picks a date range over one month of five days, where 2030-03-03 is
 * booked. A free day's cell carries its MonthDayBean.Day as its tag, so tap finds it by date; a
 * booked day is found by its number instead. getSelectedData returns the picked days, and the test
 * compares their dates.
 */
package com.selrotra.tenement.calendar;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutTest {

    /**
     * Rebuilt before each test from the same five days, so no selection carries over.
     */
    private CalendarLayout calendar;

    @Before
    public void setUp() {
        // 2030-03-03 is booked; the other days are free
        MonthDayBean bean = new Gson().fromJson("{\"datas\":[{\"month\":\"2030-03\",\"days\":["
                + "{\"date\":\"2030-03-01\",\"price\":\"100\",\"state\":\"1\"},"
                + "{\"date\":\"2030-03-02\",\"price\":\"100\",\"state\":\"1\"},"
                + "{\"date\":\"2030-03-03\",\"price\":\"100\",\"state\":\"0\"},"
                + "{\"date\":\"2030-03-04\",\"price\":\"100\",\"state\":\"1\"},"
                + "{\"date\":\"2030-03-05\",\"price\":\"100\",\"state\":\"1\"}]}]}", MonthDayBean.class);
        calendar = new CalendarLayout(RuntimeEnvironment.getApplication(), null);
        // State "0" marks the booked day and "1" the free ones in the data above.
        calendar.setData(bean.getDatas());
    }

    private void tap(int day) {
        for (TextView cell : calendar.cells) {
            // The day is formatted with two digits to match dates such as 2030-03-01.
            if (cell.getTag() instanceof MonthDayBean.Day
                    && ((MonthDayBean.Day) cell.getTag()).getDate().equals(String.format("2030-03-%02d", day))) {
                cell.performClick();
                return;
            }
        }
        // a booked day has no tag and cannot be picked
        for (TextView cell : calendar.cells) {
            // Clicks by visible number, so a tap on a booked day still reaches the layout.
            if (cell.getText().toString().equals(String.valueOf(day))) {
                cell.performClick();
            }
        }
    }

    /**
     * Dates in the order getSelectedData returns them.
     */
    private List<String> picked() {
        List<String> dates = new ArrayList<String>();
        for (MonthDayBean.Day day : calendar.getSelectedData()) {
            dates.add(day.getDate());
        }
        return dates;
    }

    @Test
    public void picksCheckInToCheckOutAndNeverOverABookedDay() {
        tap(1);
        tap(2);
        assertEquals(List.of("2030-03-01", "2030-03-02"), picked());
        // Tapping booked day 3 after picking 1 and 2 leaves the selection as it was.
        tap(3);
        assertEquals(List.of("2030-03-01", "2030-03-02"), picked());
        // A range from 1 to 4 would cross booked day 3, so the selection starts again at 4 alone;
        // tapping 5 then gives 04 and 05.
        tap(1);
        tap(4);
        assertEquals(List.of("2030-03-04"), picked());
        tap(5);
        assertEquals(List.of("2030-03-04", "2030-03-05"), picked());
    }
}
