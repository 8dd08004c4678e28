/*
 * Shows a fixed real-name authentication explanation page under the title 实名认证, set to full screen
 * before its layout is loaded. The back image is the only view that reacts, and it closes the
 * page.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.tenement.R;

/**
 * 入住人实名认证说明：常用入住人编辑页的“未认证”和“已认证”两栏都打开它，说明两种状态。
 */
public class Check_In_Authentication_Activity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.check_in_authentication_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("实名认证");
    }

    @Override
    public void onClick(View v) {
        // No other view has this listener set, so only the back image ever reaches this switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
