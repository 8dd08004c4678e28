/*
 * Shows a DayPickerView with this activity as its controller and returns the picked day to the
 * caller as the activity result. Picking a day sets RESULT_OK with three int extras and finishes.
 * The back button finishes with no result set. The picker asks getMaxYear for its upper year
 * bound. The range callback is left empty.
 */
package com.selrotra.tenement.Tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.tenement.Interface.DatePickerController;
import com.selrotra.tenement.R;
import com.selrotra.tenement.calendar.DayPickerView;
import com.selrotra.tenement.utils.SimpleMonthAdapter;

import java.util.Calendar;

/**
 * 选日期：点一天（不早于今天）就带着 year、month（从 0 起）、day 返回。
 */
public class CalendardayActivity extends Activity implements View.OnClickListener, DatePickerController {

    private ImageView iv_back;
    private TextView tv_title;
    private DayPickerView day_picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendardayactivity);
        // The fullscreen flag is applied after the layout is inflated and hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择日期");
        day_picker = (DayPickerView) findViewById(R.id.day_picker);
        // From here on, the picker reports the user's choice through onDayOfMonthSelected and asks
        // this activity for its bounds.
        day_picker.setController(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        Intent intent = new Intent();
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        // 这里只选一天，没有区间
    }

    @Override
    public int getMaxYear() {
        // Lets the picker run through the end of next year. For a current year Y, it returns Y +
        // 1.
        return Calendar.getInstance().get(Calendar.YEAR) + 1;
    }
}
