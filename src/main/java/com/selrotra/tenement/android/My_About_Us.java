package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.Urls;

/**
 * 关于我们：应用名称、版本号、客服电话
 */
public class My_About_Us extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_name;//应用名称
    private TextView tv_version;//版本号
    private TextView tv_number;//客服电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_about_us);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_number = (TextView) findViewById(R.id.tv_number);

        tv_name.setText(getString(R.string.app_name));
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_number.setText("客服电话：" + Urls.number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
