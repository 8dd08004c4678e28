/*
 * Collects an account holder name and a bank card number, checks both locally, then asks the
 * server to identify the card. On a 200 reply, the bank details it returns are passed to
 * Income_Verification, together with the lord_id received from the launching Intent and the card
 * number. A progress dialog is shown before each request, and whichever callback ends that request
 * dismisses it.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**房主申请绑定银行卡界面
 */
public class Become_YHK extends Activity implements View.OnClickListener {
	//申明组件
	private TextView tv_title;
	private ImageView iv_back;
	private EditText et_name,et_hyk;
	private LinearLayout btn_yhk;
	/**
	 * phone holds the text of et_name and is only checked for emptiness. lord_id is read in
	 * onCreate and passed on unchanged.
	 */
	private String phone,bank_card,lord_id;
	private ProgressDialog progressDialog;
	//沉浸式
	private SystemBarTintManager tintManager;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取可以跳转的参数
		lord_id = getIntent().getStringExtra("lord_id");
		setContentView(R.layout.become_yhk);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// Views are looked up only after setContentView, because findViewById returns null before
		// a layout is set.
		btn_yhk = (LinearLayout) findViewById(R.id.btn_yhk);
		btn_yhk.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加银行卡");
		et_hyk = (EditText) findViewById(R.id.et_hyk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_yhk:
			// bank_card keeps the trimmed text. That text goes into the request URL and is
			// passed on as "hm".
			bank_card = et_hyk.getText().toString().trim();
			// The name is not trimmed, so the emptiness check rejects only a zero-length entry; a
			// name made only of spaces passes.
			phone = et_name.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Toast toast = Toast.makeText(Become_YHK.this, "请输入姓名", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}
			// Only the trimmed length is tested: 16, 18 or 19 characters pass. A 17-character
			// entry shows the toast and returns without sending any request.
			if(et_hyk.getText().toString().trim().length() != 16 && et_hyk.getText().toString().trim().length() !=18 && et_hyk.getText().toString().trim().length() !=19){
				Toast.makeText(Become_YHK.this, "银行卡号必须为什么16位致19位", Toast.LENGTH_SHORT).show();
				return;
			}
			// A new dialog is made for each submit. It is dismissed in onSuccess and in both
			// onFailure overloads.
			progressDialog = new ProgressDialog(Become_YHK.this);
			progressDialog.setMessage("加载中请稍等...");
			progressDialog.show();
			//数据请求判断银行卡
			getData1();
			break;

		default:
			break;
		}
	}

	//沉浸式
	@TargetApi(19)
	private void initWindow() {
		// The translucent bar flags and the tinting need API 19, so older devices skip this whole
		// block.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			// 设置颜色
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.zhuce));
			// 激活状态栏
			tintManager.setStatusBarTintEnabled(true);
		}
	}
	
	/**
	 * 请求网络
	 */
	public void getData1() {
		// Urls.CARD_DISTINGUISH_X receives two format arguments in this order: the device tag
		// "android", then bank_card.
		HttpClient.getUrl(String.format(Urls.CARD_DISTINGUISH_X, "android",bank_card),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.v("demo", "判断银行= " + response);
						super.onSuccess(statusCode, headers, response);
						// The dialog is dismissed before parsing, so it is already closed if a
						// JSONException is thrown below.
						progressDialog.dismiss();
						// Only codes 200 and 400 are acted on. Any other code closes the dialog
						// and shows no message.
						try {
							//判断网络请求
							if(response.getInt("code") == 200){
								// datas is read as a string and parsed again, which works whether
								// the server sends it as a nested object or as JSON text.
								String str = response.getString("datas").toString();
								JSONObject jsL = new JSONObject(str);
								Intent intent =new Intent(Become_YHK.this, Income_Verification.class);
								intent.putExtra("bank_name", jsL.optString("bank_name"));
								intent.putExtra("card_type", jsL.optString("card_type"));
								intent.putExtra("card_name", jsL.optString("card_name"));
								intent.putExtra("card_type", jsL.optString("card_type"));
								intent.putExtra("lord_id", lord_id);
								intent.putExtra("hm", bank_card);
								startActivity(intent);
							}else if(response.getInt("code") == 400){
								String str = response.getString("datas").toString();
								JSONObject jsL = new JSONObject(str);
								//自定义敬酒显示界面
								Toast toast = Toast.makeText(Become_YHK.this, jsL.optString("error"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 50);
								toast.show();
							}
						} catch (JSONException e) {
							// Parse errors are only printed, so the user sees no toast for them.
							e.printStackTrace();
						}
					}

					// loopj calls this overload when the failure body is not JSON and the next one
					// when it is. Both react the same way.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						progressDialog.dismiss();
						Toast.makeText(Become_YHK.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
						Toast.makeText(Become_YHK.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

}
