/*
 * Lets the user edit a listing's long-rent discount: two prices, two day counts and an on/off
 * switch, all prefilled from the starting Intent. The minus and plus buttons change the counters
 * one_num and two_num and copy them into the labels text_sum and text_sum1. The toggle listener
 * keeps switch_a at "1" or "0". Pressing next reads the visible values into fields, shows a
 * progress dialog and calls house_price, whose callbacks dismiss the dialog and then either finish
 * with RESULT_OK on code 200 or toast the server's error.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  房源发布长租价格页面
 */
public class Release_Price_Long extends Activity implements OnClickListener,OnCheckedChangeListener{

	private TextView tv_title;
	private ImageView iv_back;
	private ToggleButton mToggleButton;	//长租优惠开关
	private LinearLayout but_next;	//下一步
	private TextView text_sum,text_sum1;	//时间A、B
	private EditText edit_price_long,edit_price_long1;	//1个月及以上、2个月优惠价格
	private ImageView image_jia,image_jian,image_jia1,image_jian1;
	/**
	 * Day counters behind text_sum and text_sum1; they start at 1, and the minus handlers keep
	 * them at 1 or more.
	 */
	private int one_num = 1,two_num = 1;
	/**
	 * Sent as the "switch" parameter; onCreate replaces this default with the value from the
	 * Intent.
	 */
	private String switch_a = "0";	//长租优惠开关	1开 0关

	private String house_id,one_price,two_price,one_days,two_days;
	private CommProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id = getIntent().getStringExtra("house_id");	//房源ID
		switch_a = getIntent().getStringExtra("switch_a");	//长租优惠开关
		one_price = getIntent().getStringExtra("one_price");	//1个月及以上长租优惠价格
		two_price = getIntent().getStringExtra("two_price");	//2个月及以上长租优惠价格
		one_days = getIntent().getStringExtra("one_days");	//优惠A天数
		two_days = getIntent().getStringExtra("two_days");	//优惠B天数

		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.release_price_long);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("长租价");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		mToggleButton = (ToggleButton) findViewById(R.id.toggle);
		mToggleButton.setOnCheckedChangeListener(this);
		text_sum = (TextView) findViewById(R.id.text_sum);
		if (!TextUtils.isEmpty(one_days)) {
			text_sum.setText(one_days);
			// A present one_days must be a decimal integer, since Integer.valueOf throws
			// NumberFormatException otherwise. Seeding one_num here makes the first plus or minus
			// step from the shown value rather than from 1.
			one_num = Integer.valueOf(one_days);
		}
		edit_price_long = (EditText) findViewById(R.id.edit_price_long);
		edit_price_long.setText(one_price);

		text_sum1 = (TextView) findViewById(R.id.text_sum1);
		if (!TextUtils.isEmpty(two_days)) {
			text_sum1.setText(two_days);
			// The second counter is seeded the same way; with no two_days extra the label keeps
			// its layout text while two_num stays 1.
			two_num = Integer.valueOf(two_days);
		}
		edit_price_long1 = (EditText) findViewById(R.id.edit_price_long1);
		edit_price_long1.setText(two_price);

		image_jian = (ImageView) findViewById(R.id.image_jian);
		image_jian.setOnClickListener(this);
		image_jian1 = (ImageView) findViewById(R.id.image_jian1);
		image_jian1.setOnClickListener(this);
		image_jia = (ImageView) findViewById(R.id.image_jia);
		image_jia.setOnClickListener(this);
		image_jia1 = (ImageView) findViewById(R.id.image_jia1);
		image_jia1.setOnClickListener(this);
		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);

		// The toggle listener is already registered, so setChecked(true) on an unchecked button
		// calls onCheckedChanged, which writes "1" back into switch_a. Setting the state the
		// button already has fires nothing, so the Intent value stays in place.
		if (switch_a.equals("1")) {
			mToggleButton.setChecked(true);
		}else {
			mToggleButton.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:	//返回按钮
				finish();
				break;
			case R.id.but_next: //下一步

				// Values are sent as the visible text, so an empty price box goes out as an empty
				// string. The day counts come from the labels, which the counter handlers keep
				// equal to one_num and two_num.
				one_price = edit_price_long.getText().toString();
				two_price = edit_price_long1.getText().toString();
				one_days = text_sum.getText().toString();
				two_days = text_sum1.getText().toString();

				// The dialog is dismissed in the success and failure callbacks of house_price.
				progressDialog = CommProgressDialog.createDialog(Release_Price_Long.this,R.drawable.frame);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
				house_price();
				break;
			case R.id.image_jian: //天数A减
				// Example: at one_num 1 a press makes it 0, which is below 1, so it is reset to 1,
				// the label keeps showing 1 and a toast says it cannot go below 1. At 3 a press
				// makes it 2 and the label shows 2.
				one_num -- ;
				if (one_num < 1) {
					one_num = 1;
					Toast toast=Toast.makeText(this, "不能小于1", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				}else {
					text_sum.setText(one_num+ "");
				}
				break;
			case R.id.image_jia: //天数A加
				// No upper bound is applied here; each press adds one and rewrites the label.
				one_num ++ ;
				text_sum.setText(one_num+ "");
				break;
			case R.id.image_jian1: //天数B减
				two_num -- ;
				if (two_num < 1) {
					two_num = 1;
					Toast toast=Toast.makeText(this, "不能小于1", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				}else {
					text_sum1.setText(two_num+ "");
				}
				break;
			case R.id.image_jia1: //天数B加
				two_num ++ ;
				text_sum1.setText(two_num+ "");
				break;
		}

	}
	/**
	 * 房源价格信息修改	长租价格接口
	 */
	public void house_price() {
		// All values go as request parameters to the shared price edit endpoint, with type
		// "long_rent_price" naming the price group being changed.
		RequestParams params=new RequestParams();
		params.add("dev", "android");
		params.add("type", "long_rent_price");
		params.add("house_id", house_id); //房源id
		params.add("one_price", one_price); //1个月及以上长租优惠价格
		params.add("two_price", two_price); //2个月及以上长租优惠价格
		params.add("one_days", one_days); //优惠A天数
		params.add("two_days", two_days); //优惠B天数
		params.add("switch", switch_a); //长租优惠开关
		Log.v("demo","params="+params);
		HttpClient.getUrl(Urls.HOUSE_PRICE_EDIT, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				Log.v("demo", "房源价格信息修改接口= "+jsonObject);
				super.onSuccess(statusCode, headers, jsonObject);
				progressDialog.dismiss();
				try {
					// Only code 200 closes the page with RESULT_OK so the caller can refresh. Code
					// 400 keeps the user here with the server message, and any other code leaves
					// the page open after the dialog is gone.
					if (jsonObject.getInt("code") == 200) {
						Intent intent= new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else if(jsonObject.getInt("code") == 400){
						// The datas field holds the error object as a string, which is parsed a
						// second time to read its "error" key. A missing datas field or unparsable
						// text ends in the JSONException catch.
						String json_array=jsonObject.getString("datas").toString();
						JSONObject obj;
						obj = new JSONObject(json_array);
						Toast toast=Toast.makeText(Release_Price_Long.this, obj.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// Both failure overloads close the dialog and show the same timeout toast,
				// whichever form the failed response body takes.
				super.onFailure(i, headers, s, throwable);
				progressDialog.dismiss();
				Toast toast= Toast.makeText(Release_Price_Long.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast= Toast.makeText(Release_Price_Long.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

		});

	}

	/**
	 *	长租优惠开关	1开 0关
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps switch_a in the "1"/"0" form sent to the server; the value is only sent when next
		// is pressed.
		if (isChecked) {
			switch_a = "1";
		}else {
			switch_a = "0";
		}

	}
}
