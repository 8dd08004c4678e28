/*
 * Shows a house order passed in through intent extras and, when the Alipay row is tapped, starts
 * PayDemoActivity with that order's number, price and title. The three extras are read once in
 * onCreate and kept in fields so that onClick can forward them. The back icon only closes the
 * screen.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.alipay.PayDemoActivity;

/**
 * 选择支付方式：房源订单（order_sn、house_title、order_price）用支付宝付款。
 */
public class Pay_Way extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, house_title, order_sn, order_price;
    private LinearLayout linear_alipay;
    private String order_sn_str, house_title_str, order_price_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extras are only stored here. They are bound to the labels after setContentView, once
        // the views exist.
        order_sn_str = getIntent().getStringExtra("order_sn");
        house_title_str = getIntent().getStringExtra("house_title");
        order_price_str = getIntent().getStringExtra("order_price");
        setContentView(R.layout.pay_way);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择支付方式");
        house_title = (TextView) findViewById(R.id.house_title);
        house_title.setText(house_title_str);
        order_sn = (TextView) findViewById(R.id.order_sn);
        order_sn.setText("订单号：" + order_sn_str);
        order_price = (TextView) findViewById(R.id.order_price);
        order_price.setText("应付金额：￥" + order_price_str);
        linear_alipay = (LinearLayout) findViewById(R.id.linear_alipay);
        linear_alipay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by id; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.linear_alipay:
                Intent intent = new Intent(this, PayDemoActivity.class);
                // The order number travels under the key pay_sn. The house title fills both
                // SP_NAME and SP_MS, so the payment screen gets the same text for the name and the
                // description.
                intent.putExtra("pay_sn", order_sn_str);
                intent.putExtra("order_price", order_price_str);
                intent.putExtra("SP_NAME", house_title_str);
                intent.putExtra("SP_MS", house_title_str);
                // Not "SC" (a shop order): a paid house order goes on to Transaction_Complete.
                intent.putExtra("decide", "FY");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
