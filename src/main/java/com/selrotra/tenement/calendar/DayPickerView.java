/*
 * Keeps a Calendar on the first of the shown month and redraws through MonthGrid.fill on every
 * turn, comparing each day's yyyy-MM-dd string with today's to decide whether it gets a
 * CalendarDay tag. With no controller set, turning forward has no limit and taps on days do
 * nothing.
 */
package com.selrotra.tenement.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrotra.tenement.Interface.DatePickerController;
import com.selrotra.tenement.utils.SimpleMonthAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选一天的月历：点一天就交给 DatePickerController；今天以前的日子不能选，最多翻到 getMaxYear 那年。
 */
public class DayPickerView extends MonthGrid {

    private final Calendar month = Calendar.getInstance();
    private final String today;
    private DatePickerController controller;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Formatted before the day is reset below, so it holds the real current date, e.g.
        // "2025-06-18".
        today = String.format(Locale.US, "%1$tY-%1$tm-%1$td", month);
        // Keeping day 1 means adding months never rolls over, as it could from the 31st into a
        // shorter month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        show();
    }

    public void setController(DatePickerController controller) {
        this.controller = controller;
    }

    private void show() {
        fill(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    @Override
    void turn(int delta) {
        // Only forward turns are limited: on December of the max year, next does nothing. Backward
        // turns go on without limit, though every past day is disabled.
        if (delta > 0 && controller != null
                && month.get(Calendar.YEAR) == controller.getMaxYear() && month.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return;
        }
        month.add(Calendar.MONTH, delta);
        show();
    }

    @Override
    void bindDay(TextView cell, String date) {
        // Zero-padded yyyy-MM-dd strings sort in date order, so "2025-06-17" < "2025-06-18" is
        // disabled while today itself stays selectable; a disabled cell keeps the null tag that
        // fill set.
        if (date.compareTo(today) < 0) {
            markDisabled(cell);
            return;
        }
        // month 从 0 起，与 Calendar 相同
        cell.setTag(new SimpleMonthAdapter.CalendarDay(Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10))));
    }

    @Override
    void dayClick(TextView cell) {
        // Blank and past cells carry no tag, so this early return is what makes them unclickable.
        SimpleMonthAdapter.CalendarDay day = (SimpleMonthAdapter.CalendarDay) cell.getTag();
        if (day == null || controller == null) {
            return;
        }
        markSelected(cell);
        controller.onDayOfMonthSelected(day.getYear(), day.getMonth(), day.getDay());
    }
}
