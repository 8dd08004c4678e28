/*
 * Lets the user set a listing's Friday and Saturday prices and a weekend-price switch, prefilled
 * from the starting Intent. A shared text watcher clears either price box when its whole text
 * becomes a single "0", and the toggle listener keeps switch_ at "1" or "0". Pressing next
 * requires at least one price, then shows a progress dialog and calls house_price, whose callbacks
 * dismiss the dialog. On code 200 the page finishes with RESULT_OK; on code 400 it shows the
 * server's error.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
 *  房源发布周末价格页面
 */
public class Release_Price_Weekend extends Activity implements OnClickListener,OnCheckedChangeListener{

	private TextView tv_title;
	private ImageView iv_back;
	private ToggleButton mToggleButton;	//周末价开关
	private EditText text_friday,text_saturday;	//周五 周六价格
	private LinearLayout but_next;	//下一步

	private String house_id,friday_price,saturday_price;
	/**
	 * Sent as the "switch" parameter; onCreate replaces this default with the Intent value before
	 * it is read.
	 */
	private String switch_ = "1";	//周末价开关	1开 0关
	private CommProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id = getIntent().getStringExtra("house_id");	//房源ID
		switch_ = getIntent().getStringExtra("switch_");	//周末价开关
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_price_weekend);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("周末价");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		//监听事件
		TextWatcher mTextWatcher= new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Example: typing 0 into an empty box gives "0", which is cleared at once, so a
				// typed price cannot begin with zero, while "10" is left as it is.
				if (s.toString().length() == 1 && text.equals("0")) {
					s.clear();
				}
			}
		};

		text_friday = (EditText) findViewById(R.id.text_friday);
		text_friday.setText(getIntent().getStringExtra("friday_price"));
		text_saturday = (EditText) findViewById(R.id.text_saturday);
		text_saturday.setText(getIntent().getStringExtra("saturday_price"));
		//输入监听事件
		text_friday.addTextChangedListener(mTextWatcher);
		text_saturday.addTextChangedListener(mTextWatcher);

		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		mToggleButton = (ToggleButton) findViewById(R.id.toggle);
		mToggleButton.setOnCheckedChangeListener(this);

		// The listener is registered first, so setChecked(true) on an unchecked button fires
		// onCheckedChanged, while setting the state the button already has fires nothing.
		if (switch_.equals("1")) {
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
				friday_price = text_friday.getText().toString();
				saturday_price = text_saturday.getText().toString();
				// Only two empty boxes are rejected; when one box is empty, it is sent as an empty
				// string.
				if(TextUtils.isEmpty(friday_price) && TextUtils.isEmpty(saturday_price)){
					Toast toast=Toast.makeText(Release_Price_Weekend.this, "请输最少输入一个优惠价", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				}else {
					progressDialog = CommProgressDialog.createDialog(Release_Price_Weekend.this,R.drawable.frame);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					house_price();
				}

				break;

		}

	}
	@Override
	public  void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps switch_ in the "1"/"0" form; it is read only when next sends the request.
		if (isChecked) {
			switch_ = "1";
		}else {
			switch_ = "0";
		}
	}
	/**
	 * 房源价格信息修改	周末价格接口
	 */
	public void house_price() {
		RequestParams params=new RequestParams();
		params.add("dev", "android");
		// type "weekend_price" names the price group that the shared price edit endpoint changes.
		params.add("type", "weekend_price");
		params.add("house_id", house_id); //房源id
		params.add("friday_price", friday_price); //周五价格
		params.add("saturday_price", saturday_price); //周六价格
		params.add("switch", switch_); //周末价开关
		HttpClient.getUrl(Urls.HOUSE_PRICE_EDIT, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				Log.v("demo", "房源价格信息修改接口= "+jsonObject);
				super.onSuccess(statusCode, headers, jsonObject);
				progressDialog.dismiss();
				try {
					// Code 200 closes the page with RESULT_OK. Code 400 parses the datas string
					// again to show its "error" text, and any other code leaves the page open with
					// the dialog closed.
					if (jsonObject.getInt("code") == 200) {
						Intent intent= new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}else if(jsonObject.getInt("code") == 400){
						String json_array=jsonObject.getString("datas").toString();
						JSONObject obj;
						obj = new JSONObject(json_array);
						Toast toast=Toast.makeText(Release_Price_Weekend.this, obj.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// A failure with a text body only closes the dialog, with no message shown.
				super.onFailure(i, headers, s, throwable);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Any JSON failure response shows the timeout message, and the progress dialog
				// is closed.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast= Toast.makeText(Release_Price_Weekend.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

		});
	}
}
