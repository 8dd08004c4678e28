/*
 * Shows one month at a time from the list given to setData and lets the user pick a stay on it.
 * show maps each date of the current month to its Day in shown, so bindDay can grey out days that
 * are not bookable and mark the selected span. Clicks change checkIn and checkOut and redraw.
 * checkOut is set only after checkIn, falls on a later date, and every day from one to the other
 * is bookable. With no data the current month is drawn and every cell is disabled.
 */
package com.selrotra.tenement.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrotra.tenement.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 房源预订日历：按月显示 HOUSE_CALENDAR 的日子和价格，可翻月；
 * 先点入住日，再点离店日（中间每天都要可预订），不可预订的日子不能点。
 */
public class CalendarLayout extends MonthGrid {

    private ArrayList<MonthDayBean.MonthBean> months = new ArrayList<MonthDayBean.MonthBean>();
    /**
     * Position in months of the month on screen; setData resets it to 0 and turn keeps it in
     * range.
     */
    private int index;
    /**
     * Holds only the displayed month and is rebuilt by each show.
     */
    private final HashMap<String, MonthDayBean.Day> shown = new HashMap<String, MonthDayBean.Day>();
    private MonthDayBean.Day checkIn;
    private MonthDayBean.Day checkOut;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    /**
     * The old check-in and check-out days belong to the previous list, so the selection is cleared
     * with it.
     */
    public void setData(ArrayList<MonthDayBean.MonthBean> data) {
        months = data;
        index = 0;
        checkIn = null;
        checkOut = null;
        show();
    }

    /** 选中的日子：从入住日到离店日（只选了入住日时就是这一天），按先后排列 */
    public ArrayList<MonthDayBean.Day> getSelectedData() {
        if (checkIn == null) {
            return new ArrayList<MonthDayBean.Day>();
        }
        return range(checkIn.getDate(), checkOut != null ? checkOut.getDate() : checkIn.getDate());
    }

    /**
     * Inclusive string comparison across every month, so a stay may cross a month boundary; this
     * relies on dates sharing one fixed-width format.
     */
    private ArrayList<MonthDayBean.Day> range(String from, String to) {
        ArrayList<MonthDayBean.Day> list = new ArrayList<MonthDayBean.Day>();
        for (MonthDayBean.MonthBean month : months) {
            for (MonthDayBean.Day day : month.getDays()) {
                if (day.getDate().compareTo(from) >= 0 && day.getDate().compareTo(to) <= 0) {
                    list.add(day);
                }
            }
        }
        return list;
    }

    /**
     * Only state "1" is bookable; a date missing from the data (null) is not.
     */
    private static boolean bookable(MonthDayBean.Day day) {
        return day != null && "1".equals(day.getState());
    }

    private void show() {
        shown.clear();
        if (months == null || months.isEmpty()) {
            Calendar now = Calendar.getInstance();
            fill(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
            return;
        }
        MonthDayBean.MonthBean month = months.get(index);
        for (MonthDayBean.Day day : month.getDays()) {
            shown.put(day.getDate(), day);
        }
        // The month text holds the year in characters 0 to 3 and the month in characters 5 to 6.
        fill(Integer.parseInt(month.getMonth().substring(0, 4)), Integer.parseInt(month.getMonth().substring(5, 7)));
    }

    @Override
    void turn(int delta) {
        // A turn past the first or last month is ignored.
        if (months != null && index + delta >= 0 && index + delta < months.size()) {
            index += delta;
            show();
        }
    }

    @Override
    void bindDay(TextView cell, String date) {
        MonthDayBean.Day day = shown.get(date);
        if (!bookable(day)) {
            markDisabled(cell);
            return;
        }
        // dayClick reads this tag back; disabled cells are given none here.
        cell.setTag(day);
        // End of the highlighted span: check-out, or check-in alone if only that is chosen.
        String last = checkOut != null ? checkOut.getDate() : checkIn != null ? checkIn.getDate() : null;
        if (last != null && date.compareTo(checkIn.getDate()) >= 0 && date.compareTo(last) <= 0) {
            markSelected(cell);
        }
        // Identity works because checkIn and checkOut are the same objects held in shown.
        if (day == checkIn) {
            cell.append("\n" + getResources().getString(R.string.calendar_check_in));
        } else if (day == checkOut) {
            cell.append("\n" + getResources().getString(R.string.calendar_check_out));
        } else {
            cell.append("\n" + getResources().getString(R.string.calendar_price, day.getPrice()));
        }
    }

    @Override
    void dayClick(TextView cell) {
        MonthDayBean.Day day = (MonthDayBean.Day) cell.getTag();
        if (day == null) {
            return;
        }
        // Three cases restart the selection: the first click, a click after a finished pair, or a
        // click on or before check-in (check-in on the 10th, click the 8th, check-in becomes the
        // 8th).
        if (checkIn == null || checkOut != null || day.getDate().compareTo(checkIn.getDate()) <= 0) {
            checkIn = day;
            checkOut = null;
        } else {
            boolean free = true;
            // Check-in on the 10th, click the 13th: if the 11th has a state other than "1", free
            // is false and the 13th becomes the new check-in.
            for (MonthDayBean.Day d : range(checkIn.getDate(), day.getDate())) {
                free &= bookable(d);
            }
            // 中间有订不了的日子：从这一天重新选入住
            if (free) {
                checkOut = day;
            } else {
                checkIn = day;
            }
        }
        show();
    }
}
