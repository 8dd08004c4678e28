/*
 * Lets the user toggle any number of dates from today on while paging through months. month is the
 * page cursor, and today is fixed when the view is built. selected keeps the chosen dates as
 * yyyy-MM-dd text, so text order is also date order.
 */
package com.selrotra.tenement.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 多选日期的月历：点一天选中，再点取消，可翻月；今天以前的日子不能选。
 */
public class CustomCalendarView extends MonthGrid {

    private final Calendar month = Calendar.getInstance();
    private final String today;
    private final TreeSet<String> selected = new TreeSet<String>();

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken before the day is set to 1; zero-padding keeps string comparison in date order.
        today = String.format(Locale.US, "%1$tY-%1$tm-%1$td", month);
        month.set(Calendar.DAY_OF_MONTH, 1);
        show();
    }

    private void show() {
        fill(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    @Override
    void turn(int delta) {
        // Calendar carries over the year, so December plus one gives January of the next year;
        // paging has no limit.
        month.add(Calendar.MONTH, delta);
        show();
    }

    @Override
    void bindDay(TextView cell, String date) {
        if (date.compareTo(today) < 0) {
            markDisabled(cell);
            return;
        }
        cell.setTag(date);
        if (selected.contains(date)) {
            markSelected(cell);
        }
    }

    @Override
    void dayClick(TextView cell) {
        String date = (String) cell.getTag();
        if (date == null) {
            return;
        }
        // remove returns false when the date was not selected, so a click toggles it.
        if (!selected.remove(date)) {
            selected.add(date);
        }
        show();
    }

    /** 选中的日期，yyyy-MM-dd，按先后排列 */
    public List<String> getSelectdateList() {
        // A fresh list in ascending order, taken from the TreeSet.
        return new ArrayList<String>(selected);
    }
}
