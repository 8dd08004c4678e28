package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.Urls;

/**
 * 智能门锁页：房东的智能门锁（免交接钥匙）服务说明，拨打客服电话申请安装
 */
public class My_Intent_lock extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_call;//联系客服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_intent_lock);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("智能门锁");
        btn_call = (Button) findViewById(R.id.btn_call);
        btn_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //联系客服
            case R.id.btn_call:
                Intent intentdh = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Urls.number));
                startActivity(intentdh);
                break;
            default:
                break;
        }
    }
}
