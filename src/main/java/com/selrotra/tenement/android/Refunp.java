/*
 * Loads one order's details, shows them, and on confirmation asks the server to cancel the order
 * before handing over to Refunp_Complete. order_type picks which order-info URL getData calls and
 * is also sent with the cancel request. The image, titles and amount stored by getData are reused
 * as extras once cancel succeeds. The progress dialog opened in onCreate is closed by getData's
 * callbacks; each confirm tap opens a new one, which cancel's callbacks close.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单 / 退订：order_type "1" 房客（Journey_Detailed_XX），"2" 房东（My_Order_Detailed_XX，PDTIAO "2"）
 */
public class Refunp extends Activity implements View.OnClickListener {

	private ImageView iv_back, img_house_image;
	private TextView tv_title, tv_sname, house_name, order_amount, policy;
	private Button btn_refunp;
	/**
	 * Intent extras. order_id identifies the order in both requests; order_type "2" selects the
	 * landlord URL and any other value, including null, selects the member URL. PDTIAO is only
	 * passed on to Refunp_Complete.
	 */
	private String order_id, order_type, PDTIAO;
	/**
	 * Filled from the order-info response and forwarded later as extras; each stays null until
	 * getData succeeds.
	 */
	private String house_image_, house_title_, house_name_, order_amount_;
	private CommProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_id = getIntent().getStringExtra("order_id");
		order_type = getIntent().getStringExtra("order_type");
		PDTIAO = getIntent().getStringExtra("PDTIAO");
		setContentView(R.layout.refunp);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("取消订单");
		img_house_image = (ImageView) findViewById(R.id.img_house_image);
		tv_sname = (TextView) findViewById(R.id.tv_sname);
		house_name = (TextView) findViewById(R.id.house_name);
		order_amount = (TextView) findViewById(R.id.order_amount);
		policy = (TextView) findViewById(R.id.policy);
		btn_refunp = (Button) findViewById(R.id.btn_refunp);
		btn_refunp.setOnClickListener(this);

		// Stays on screen until one of getData's callbacks dismisses it.
		progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_refunp:// 确认取消
			// The field is pointed at a new dialog rather than reusing the old one, so cancel's
			// callbacks dismiss this one.
			progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			cancel();
			break;
		default:
			break;
		}
	}

	// 订单信息：房东查看房东订单详情，房客查看房客订单详情
	public void getData() {
		String url;
		// Both URLs are format strings that take the device name and then the order id.
		if ("2".equals(order_type)) {
			url = String.format(Urls.LANDLORD_IRDER_INFO, "android", order_id);
		} else {
			url = String.format(Urls.MEMBER_ORDER_INFO, "android", order_id);
		}
		HttpClient.getUrl(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "退订订单信息= " + response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					// datas and desc are each read as strings and parsed again, so either one may
					// arrive as a nested object or as JSON text, e.g. {"datas":{"desc":{...}}}.
					String json_array = response.getString("datas").toString();
					String desc = new JSONObject(json_array).getString("desc").toString();
					JSONObject object = new JSONObject(desc);
					// optString turns a missing key into an empty string instead of throwing, so
					// only a missing datas or desc reaches the catch below.
					house_image_ = object.optString("house_image");
					house_title_ = object.optString("house_title");
					house_name_ = object.optString("house_name");
					order_amount_ = object.optString("order_amount");
					Glide.with(Refunp.this).load(house_image_).centerCrop().into(img_house_image);
					tv_sname.setText(house_title_);
					house_name.setText(house_name_);
					order_amount.setText("￥" + order_amount_);
					policy.setText(object.optString("policy"));
				} catch (JSONException e) {
					e.printStackTrace();
					Toast toast = Toast.makeText(Refunp.this, "订单信息加载失败", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				}
			}

			// This overload only dismisses the dialog; the JSON-error overload below also shows a
			// timeout toast.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Refunp.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}

	// 取消订单
	public void cancel() {
		// dev is fixed to android, the same device value that getData puts into the info URLs.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("order_id", order_id);
		params.add("order_type", order_type);
		HttpClient.getUrl(Urls.CANCEL_ORDER, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "取消订单= " + response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					// Only codes 200 and 400 are handled; any other code leaves the screen open
					// with the dialog already gone.
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas").toString();
						// result_amount comes from the cancel response, while the other extras
						// come from the earlier order-info load.
						JSONObject object = new JSONObject(json_array);
						Intent intent = new Intent(Refunp.this, Refunp_Complete.class);
						intent.putExtra("PDTIAO", PDTIAO);
						intent.putExtra("house_image", house_image_);
						intent.putExtra("house_title", house_title_);
						intent.putExtra("house_name", house_name_);
						intent.putExtra("order_amount", order_amount_);
						intent.putExtra("result_amount", object.optString("result_amount"));
						startActivity(intent);
						// Finishing after the start means back from Refunp_Complete does not
						// return to this cancel form.
						finish();
					} else if (response.getInt("code") == 400) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						// On 400 the server's text in datas.error is shown and the screen stays
						// open, so the user can try again.
						Toast toast = Toast.makeText(Refunp.this, object.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Refunp.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}
}
