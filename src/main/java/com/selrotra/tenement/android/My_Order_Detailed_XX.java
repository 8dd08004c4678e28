/*
 * Shows the landlord behind an order. It reads member_id, order_id, PD and order_type from the
 * launching intent and fetches the member's profile from Urls.LANDLORD_MEMBER_INFO, then fills the
 * name, address, description and image views. On success it writes the same "dddz" preference keys
 * as the order-detail screen, taking the landlord fields from this response. Click handlers open
 * Refunp with fixed extras to cancel, My_Order_Detailed with order_id and PD, or SocketioActivity
 * with no extras.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Order_Detailed_XX extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout but_next;
	private TextView order_state_type;
	/**
	 * member_id and order_id come from the intent and are only read, never reassigned. PD is only
	 * forwarded to the detail screen.
	 */
	private String order_id, member_id,PD;

	private ImageView detailed_tiao,socketio_image;//详情扭

	private TextView lord_name, lord_address, name, lord_desc, name_a;//房东名字
	private SystemBarTintManager tintManager;

	private ImageView journey_image;//房东头像
	private LinearLayout inear_journey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent_member = getIntent();
		member_id = intent_member.getStringExtra("member_id"); // 房东ID
		order_id = intent_member.getStringExtra("order_id"); // 订单ID
		PD = intent_member.getStringExtra("PD");

		setContentView(R.layout.my_order_detailed_xx);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详细");
		inear_journey = (LinearLayout) findViewById(R.id.inear_journey);
		// Background alpha runs from 0 to 255, so 100 is about 39% opaque. The layout must give
		// this view a background, or getBackground returns null.
		inear_journey.getBackground().setAlpha(100);

		detailed_tiao = (ImageView) findViewById(R.id.detailed_tiao); // 详情
		detailed_tiao.setOnClickListener(this);
		lord_name = (TextView) findViewById(R.id.lord_name);
		lord_address = (TextView) findViewById(R.id.lord_address);
		name = (TextView) findViewById(R.id.name);
		lord_desc = (TextView) findViewById(R.id.lord_desc);
		journey_image = (ImageView) findViewById(R.id.journey_image);
		name_a = (TextView) findViewById(R.id.name_a);
		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		socketio_image=(ImageView) findViewById(R.id.socketio_image);//聊天
		socketio_image.setOnClickListener(this);
		order_state_type = (TextView) findViewById(R.id.order_state_type);
		// The order type label comes straight from the intent, with no request involved.
		order_state_type.setText(intent_member.getStringExtra("order_type"));

		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.but_next:// 取消订单
			Intent intent_ref = new Intent(My_Order_Detailed_XX.this,
					Refunp.class);
			intent_ref.putExtra("order_id", order_id);
			// Constant values passed to Refunp alongside the order id.
			intent_ref.putExtra("PDTIAO", "2");
			intent_ref.putExtra("order_type", "2");
			startActivity(intent_ref);
			break;
		case R.id.detailed_tiao:// 详情
			Intent intent = new Intent(My_Order_Detailed_XX.this,
					My_Order_Detailed.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("PD", PD);
			startActivity(intent);
			break;
		case R.id.socketio_image://聊天
			Intent intent_socketio=new Intent(My_Order_Detailed_XX.this, SocketioActivity.class);
			startActivity(intent_socketio);
		break;
		default:
			break;
		}
	}

	/**
	 * On API 19 and above, makes the status and navigation bars translucent and tints the status
	 * bar with R.color.write via SystemBarTintManager. Below API 19 it does nothing.
	 */
	@TargetApi(19)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// 创建状态栏的管理实例
			tintManager = new SystemBarTintManager(this);
			// 设置状态栏颜色
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.write));
			// 激活状态栏
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	public void getData() {
		// The profile is looked up by the member_id intent extra, not by the order.
		String url = String.format(Urls.LANDLORD_MEMBER_INFO, "android",
				member_id);
		HttpClient.getUrl(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// No loading dialog is used here, so the views keep their layout defaults until
				// this callback runs.
				super.onSuccess(statusCode, headers, response);
				try {
					String msg = response.getString("datas").toString();
					JSONObject json = new JSONObject(msg);
					lord_name.setText(json.optString("member_name"));
					lord_address.setText(json.optString("member_address"));
					name.setText("关于" + json.optString("member_name"));
					name_a.setText(json.optString("member_name"));
					lord_desc.setText(json.optString("member_desc"));
					Glide.with(getApplicationContext())
							.load(json.optString("member_image"))
							.into(journey_image);


					// Same preference keys as My_Order_Detailed. lord_name here comes from
					// member_truename rather than the displayed member_name.
					SharedPreferences settings =getSharedPreferences("dddz",0);
					SharedPreferences.Editor editor=settings.edit();//获取编辑器
					// Stores the member_id from the response, which may differ from the intent
					// extra used in the URL.
					editor.putString("lord_member_id",json.optString("member_id"));
					editor.putString("lord_name",json.optString("member_truename"));
					editor.putString("iv_avatar1",json.optString("member_image"));
					editor.putString("o_id",order_id);
					editor.putString("socketio_pd","1");
					// Written synchronously, so the values are in place before any later chat tap
					// reads them.
					editor.commit();//提交修改

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only this string-body failure overload is overridden, and it only calls super. On
			// failure the views stay at their defaults and the preferences are not written.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	// 点击后退按钮事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; the false return reports the key as unhandled, but
		// finishing has already been requested. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
