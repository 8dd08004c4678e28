/*
 * Collects a minimum and maximum price and starts Search_Display with them. It passes along the
 * address and stay dates it received from its own caller. The only check is that the maximum is
 * not below the minimum, and it runs only when both fields are filled.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 搜索，房源价格
 * 
 */
public class Search_Price extends Activity implements View.OnClickListener {
    private SystemBarTintManager tintManager;
    private ImageView iv_back;
    private TextView tv_title;
    private Button button;
    private EditText et_price;
    private EditText et_price_x;
    private String address;
    /**
     * Like date_start, it arrives as an intent extra and is passed on without parsing.
     */
    private String date_start;
    private String date_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取地址
        address = getIntent().getStringExtra("address");
        // 获取入住日期
        date_start = getIntent().getStringExtra("date_start");
        // 获取退房日期
        date_end = getIntent().getStringExtra("date_end");
        setContentView(R.layout.search_price);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索");
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        et_price = (EditText) findViewById(R.id.et_price);
        et_price_x = (EditText) findViewById(R.id.et_price_x);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.button:
            // 获取最低和最高价格
            String star_price = et_price.getText().toString();
            String most_price = et_price_x.getText().toString();
            if (star_price.length() != 0 && most_price.length() != 0) {
                // Integer.valueOf parses each field as a whole number; a field that is not a plain
                // integer throws NumberFormatException here.
                int a = Integer.valueOf(star_price);
                int b = Integer.valueOf(most_price);
                if (star_price.length() != 0 && most_price.length() != 0) {
                    // Only a maximum strictly below the minimum is refused; equal values pass, so
                    // 100 and 100 is accepted while a minimum of 200 with a maximum of 100 shows
                    // the toast.
                    if (b < a) {
                        Toast.makeText(this, "最大金额不能小于最小金额",
                                Toast.LENGTH_SHORT).show();
                        // Exits the switch before the Intent is built, so no search starts.
                        break;
                    }
                }
            }
            // Reached when either field is empty or the range is in order; the five extras are
            // sent under the same keys read elsewhere in this flow.
            Intent intent = new Intent(this, Search_Display.class);
            intent.putExtra("address", address);
            intent.putExtra("date_start", date_start);
            intent.putExtra("date_end", date_end);
            intent.putExtra("star_price", star_price);
            intent.putExtra("most_price", most_price);
            startActivity(intent);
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
                    R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
}
