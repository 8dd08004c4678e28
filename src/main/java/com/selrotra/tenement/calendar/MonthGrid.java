/*
 * Builds the whole month view in code in the constructor, then leaves the content of each month to
 * subclasses. A subclass calls fill(year, month), which resets every cell and calls bindDay once
 * for each real day. A day becomes selectable by bindDay putting an object in its tag. Clicks on
 * prev and next become turn(-1) and turn(1). Any other click, blank cells included, goes to
 * dayClick.
 */
package com.selrotra.tenement.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 两个日历共用的月视图：上个月 / 年月 / 下个月，星期行，6 行 7 列的日子格。
 */
abstract class MonthGrid extends LinearLayout implements View.OnClickListener {

    protected final TextView title;
    protected final TextView prev;
    protected final TextView next;
    /**
     * 42 = 6 rows × 7 columns, enough for any month: a 31-day month whose 1st falls on Saturday
     * ends at cell 6 + 30 = 36.
     */
    protected final TextView[] cells = new TextView[42];

    MonthGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = addRow();
        prev = addCell(bar);
        prev.setText(R.string.calendar_prev);
        title = addCell(bar);
        next = addCell(bar);
        next.setText(R.string.calendar_next);
        LinearLayout week = addRow();
        // Columns start on Sunday, because fill offsets day 1 from Calendar.SUNDAY, so the array
        // needs seven names in that order to line up.
        for (String name : getResources().getStringArray(R.array.calendar_weeks)) {
            addCell(week).setText(name);
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout row = addRow();
            for (int c = 0; c < 7; c++) {
                cells[r * 7 + c] = addCell(row);
                // 44 density-independent pixels converted to pixels with the screen density.
                cells[r * 7 + c].setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
            }
        }
        // Every day cell gets the listener, blank ones too, so dayClick must check the tag itself.
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        for (TextView cell : cells) {
            cell.setOnClickListener(this);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 8, 0, 8);
        cell.setTextColor(getResources().getColor(R.color.text));
        // Width 0 with weight 1 splits each row into equal columns.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    @Override
    public void onClick(View v) {
        if (v == prev) {
            turn(-1);
        } else if (v == next) {
            turn(1);
        } else {
            dayClick((TextView) v);
        }
    }

    /** 显示 year 年 month 月（month 从 1 起），本月的每一格调用 bindDay */
    protected void fill(int year, int month) {
        title.setText(getResources().getString(R.string.calendar_title, year, month));
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields, so c is exactly the 1st of the month and
        // getActualMaximum reads that month.
        c.clear();
        c.set(year, month - 1, 1);
        // Column of day 1, 0 for Sunday through 6 for Saturday; e.g. a month starting on Wednesday
        // gives first = 3.
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            // With first = 3, cells 0–2 get day values below 1 and stay blank, and cell 3 shows
            // day 1.
            int day = i - first + 1;
            TextView cell = cells[i];
            // Cells are reused from month to month, so colour and tag are reset first; a stale tag
            // would leave an old day clickable.
            cell.setBackgroundColor(0);
            cell.setTextColor(getResources().getColor(R.color.text));
            cell.setTag(null);
            if (day < 1 || day > count) {
                cell.setText("");
            } else {
                cell.setText(String.valueOf(day));
                // Locale.US keeps the digits ASCII, so subclasses can compare and cut the
                // yyyy-MM-dd string by position.
                bindDay(cell, String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
            }
        }
    }

    /** 上一月（-1）或下一月（1） */
    abstract void turn(int delta);

    /** 设置一格的样子；能选的格把要选的对象放进 tag */
    abstract void bindDay(TextView cell, String date);

    /** 点了一格（tag 为 null 的格不能选） */
    abstract void dayClick(TextView cell);

    /** 选中的格：主题色底白字 */
    protected void markSelected(TextView cell) {
        cell.setBackgroundColor(getResources().getColor(R.color.zhuce));
        cell.setTextColor(getResources().getColor(R.color.write));
    }

    /** 不能选的格：浅灰字 */
    protected void markDisabled(TextView cell) {
        // Only the text colour changes; whether the cell can be picked depends on its tag alone.
        cell.setTextColor(0xFFBBBBBB);
    }
}
