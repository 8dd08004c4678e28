/*
 * Lets the user pick check-in and check-out dates and then opens Search_Display. Tapping either
 * date field opens CalendardayActivity with request code 0 or 1. onActivityResult formats the
 * returned day, month and year as yyyy-MM-dd and writes it into the field matching that code. The
 * search button compares the two dates only when both fields have been filled in. It then passes
 * the address it received, along with both dates, on to Search_Display.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CalendardayActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 搜索，选择入住退房日期
 * 
 */
public class Search_Date extends Activity implements View.OnClickListener {
    private SystemBarTintManager tintManager;
    private ImageView iv_back;
    private TextView tv_title;
    private Button button;
    private TextView search_date;
    /**
     * Comes from the launching intent and is forwarded unchanged to Search_Display.
     */
    private String address;
    private TextView search_date1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; it may be null if the caller sent no "address" extra.
        address = getIntent().getStringExtra("address");
        setContentView(R.layout.search_date);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索");

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        search_date = (TextView) findViewById(R.id.search_date);
        search_date.setOnClickListener(this);
        search_date1 = (TextView) findViewById(R.id.search_date1);
        search_date1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.button:
            // 获取入住退房日期
            String date_start = search_date.getText().toString();
            String date_end = search_date1.getText().toString();
            // 判断退房日期不能小于入住日期
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Both calendars start at the current time; if a parse fails, that calendar keeps the
            // current time and only a log line is written.
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            try {
                c1.setTime(df.parse(date_start));
                c2.setTime(df.parse(date_end));
            } catch (ParseException e) {
                Log.v("demo", "格式不正确");
            }
            // compareTo is positive when c1 is later than c2; equal dates give 0 and are allowed
            // through.
            int result = c1.compareTo(c2);
            // The order check applies only when both fields differ from their placeholders; if
            // either date is unchosen, the search goes ahead with the placeholder text as its
            // value.
            if (!"入住日期".equals(date_start) && !"退房日期".equals(date_end)) {
                if (result > 0) {
                    Toast.makeText(this, "退房日期不能小于入住日期", Toast.LENGTH_SHORT)
                            .show();
                    // Leaves the switch before the Intent is built, so the search does not start.
                    break;
                }
            }
            Intent intent = new Intent(this, Search_Display.class);
            intent.putExtra("address", address);
            intent.putExtra("date_start", date_start);
            intent.putExtra("date_end", date_end);
            startActivity(intent);
            break;
        case R.id.search_date:
            Intent calendarIntent = new Intent(this,
                    CalendardayActivity.class);
            // Request code 0 marks the check-in field; onActivityResult uses the code to decide
            // which field to fill.
            startActivityForResult(calendarIntent, 0);
            break;
        case R.id.search_date1:
            Intent calendarIntent1 = new Intent(this,
                    CalendardayActivity.class);
            startActivityForResult(calendarIntent1, 1);
            break;
        }
    }

    @TargetApi(19)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.zhuce));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the calendar is closed without a choice, leaves both
        // fields unchanged.
        if (data == null) {
            return;
        }
        // 获得时间
        Bundle bundle = data.getExtras();
        int day = bundle.getInt("day");
        int month = bundle.getInt("month");
        int year = bundle.getInt("year");

        // 拼接日期
        month = month + 1;
        String PD_Months = null;
        // Only 10 to 12 keep their own two digits; every other month gets a leading "0".
        if (month == 10 || month == 11 || month == 12) {
            PD_Months = month + "";
        } else {
            PD_Months = "0" + month;
        }
        String PD_Day = null;
        // Days 1 to 9 get a leading zero (5 becomes "05"); other days keep their own digits, so a
        // day of 12 gives "12".
        if (day == 1 || day == 2 || day == 3 || day == 4 || day == 5
                || day == 6 || day == 7 || day == 8 || day == 9) {
            PD_Day = "0" + day;
        } else {
            PD_Day = day + "";
        }
        // Codes 0 and 1 match the request codes used in onClick; any other code sets neither
        // field.
        switch (requestCode) {
        case 0:
            search_date.setText(year + "-" + PD_Months + "-" + PD_Day);
            break;
        case 1:
            search_date1.setText(year + "-" + PD_Months + "-" + PD_Day);
            break;
        }
    }
}
