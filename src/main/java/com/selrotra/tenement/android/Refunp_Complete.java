/*
 * Shows a refund-complete summary built from the launching intent's extras: house title and name,
 * order and refund amounts prefixed with "￥", and the house image loaded by Glide. The back icon,
 * the button and the hardware back key all start the same main screen, chosen by the PDTIAO extra,
 * with onekey "1". No network calls are made here.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 退款完成
 */
public class Refunp_Complete extends Activity implements OnClickListener {
	private ImageView iv_back;
	private TextView tv_title, house_name, order, result, tv_sname;
	private Button button;
	private ImageView img_house_image;
	private SystemBarTintManager tintManager;
	/**
	 * Comes from the launching intent; it is only compared with "2" to choose between
	 * fMainActivity and mMainActivity.
	 */
	private String PDTIAO;
	private String lord_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("dddz", MODE_PRIVATE);
		// Empty when no lord_id was stored. The orders tab reads it from these prefs itself.
		lord_id = preferences.getString("lord_id", "");
		PDTIAO = getIntent().getStringExtra("PDTIAO");
		setContentView(R.layout.refunp_complete);
		// Fullscreen hides the status bar while this screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("退订成功");

		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);

		tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_sname.setText(getIntent().getStringExtra("house_title"));
		house_name = (TextView) findViewById(R.id.house_name);
		house_name.setText(getIntent().getStringExtra("house_name"));
		order = (TextView) findViewById(R.id.order);
		order.setText("￥" + getIntent().getStringExtra("order_amount"));
		result = (TextView) findViewById(R.id.result);
		result.setText("￥" + getIntent().getStringExtra("result_amount"));
		img_house_image = (ImageView) findViewById(R.id.img_house_image);
		// centerCrop scales the image to fill the ImageView and crops what overflows; Glide loads
		// it asynchronously.
		Glide.with(Refunp_Complete.this).load(getIntent().getStringExtra("house_image")).centerCrop()
				.into(img_house_image);

	}

	@TargetApi(19)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));// 通知栏所需颜色
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			// Only PDTIAO "2" goes back to the landlord orders (fMainActivity, onekey "1"). Any
			// other value, including null, opens mMainActivity with onekey "1". Calling equals on
			// the literal keeps null from throwing.
			if ("2".equals(PDTIAO)) {

				intent = new Intent(Refunp_Complete.this, fMainActivity.class);
				intent.putExtra("onekey", "1");
				startActivity(intent);

			} else {

				intent = new Intent(Refunp_Complete.this, mMainActivity.class);
				intent.putExtra("onekey", "1");
				startActivity(intent);
			}
			break;
		// The button routes exactly like the back icon.
		case R.id.button:

			if ("2".equals(PDTIAO)) {

				intent = new Intent(Refunp_Complete.this, fMainActivity.class);
				intent.putExtra("onekey", "1");
				startActivity(intent);

			} else {

				intent = new Intent(Refunp_Complete.this, mMainActivity.class);
				intent.putExtra("onekey", "1");
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// kk stays false when the back key is handled here.
		boolean kk = false;
		Intent intent;
		// For the back key super.onKeyDown is skipped and this method never calls finish, so the
		// chosen main screen is opened on top; any other key goes to super and its result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ("2".equals(PDTIAO)) {

				intent = new Intent(Refunp_Complete.this, fMainActivity.class);
				intent.putExtra("onekey", "1");
				startActivity(intent);

			} else {

				intent = new Intent(Refunp_Complete.this, mMainActivity.class);
				intent.putExtra("onekey", "1");
				startActivity(intent);

			}
		} else {
			kk = super.onKeyDown(keyCode, event);
		}
		return kk;
	}
}
