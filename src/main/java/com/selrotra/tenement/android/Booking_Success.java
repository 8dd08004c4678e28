/*
 * Shows the booking confirmation with the red-packet amount and a share action, using values
 * passed in by the launching Intent. The share helper is built once in onCreate from those values.
 * It serves both the share button and onActivityResult. The top back icon, the hardware Back key
 * and the view-order area each open mMainActivity. The "onekey" extra is "0" for the two back
 * paths and "1" for viewing orders.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.UmengShareUtils;

public class Booking_Success extends Activity implements View.OnClickListener{
	//申明组件
	private String order_id,share_link,share_title,share_content,share_img,price;
	private ImageView iv_back;
	private TextView tv_title,price_text;
	private LinearLayout linear_share,linear;
	/**
	 * This is built in onCreate, and onClick and onActivityResult both use it without a null
	 * check.
	 */
	private UmengShareUtils umengShareUtils ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取订单id
		order_id = getIntent().getStringExtra("order_id");
		//分享链接
		share_link = getIntent().getStringExtra("share_link");
		//分享成功标题
		share_title = getIntent().getStringExtra("share_title");
		//分享成功内容
		share_content = getIntent().getStringExtra("share_content");
		//分享成功图片
		share_img = getIntent().getStringExtra("share_img");
		//分享成功的价格
		price = getIntent().getStringExtra("price");
		//全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.booking_success);
		//分享正文
		umengShareUtils = new UmengShareUtils(this, share_content, share_title, share_link, share_img);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预订成功");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		price_text = (TextView) findViewById(R.id.price_text);
		// A missing "price" extra is concatenated as the word null, giving "￥null元红包！".
		price_text.setText("￥" + price + "元红包！");
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		linear_share.setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.linear);
		linear.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.iv_back:
			Intent intent = new Intent(Booking_Success.this,mMainActivity.class);
			intent.putExtra("onekey", "0");
			startActivity(intent);
			break;
		case R.id.linear_share:
			//分享
			umengShareUtils.share();
			break;
		//查看订单
		case R.id.linear:
			Intent intent2 = new Intent(Booking_Success.this,mMainActivity.class);
			intent2.putExtra("onekey", "1");
			startActivity(intent2);
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * 物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens mMainActivity with "0", the same as iv_back, and returns false without
		// calling super, so the default Back handling is skipped. Any other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Booking_Success.this,mMainActivity.class);
			intent.putExtra("onekey", "0");
			startActivity(intent);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * 分享
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the share helper, whatever its requestCode or resultCode.
		umengShareUtils.authSSO(requestCode, resultCode, data);
	}
}
