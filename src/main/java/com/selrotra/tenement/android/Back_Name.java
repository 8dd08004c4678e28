/*
 * First step of password recovery. A tap on the button checks the trimmed input with
 * Login_verification.isMobileNO. If it passes, the number is stored, the dialog is shown and
 * getCode sends it to SMS_BACK. A 200 reply shows a toast and opens Back_Verification with the
 * number and the returned sendcode. A 400 reply shows the server's error. Network failures close
 * the dialog, and the JSON failure variant also shows a timeout toast.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 找回密码：输入手机号，发送验证码，进入 Back_Verification
 */
public class Back_Name extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_name;// 手机号
	private Button btn_name;// 下一步
	/**
	 * The trimmed number captured when the check passed; getCode sends it and the next screen
	 * receives it.
	 */
	private String username;
	private CommProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_name);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("找回密码");

		et_name = (EditText) findViewById(R.id.et_name);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_name:
			// The same trimmed text is checked and then stored, so username never carries
			// surrounding spaces.
			if (Login_verification.isMobileNO(et_name.getText().toString().trim())) {
				username = et_name.getText().toString().trim();
				// The dialog is shown only after the number passes; every getCode callback
				// dismisses it.
				progressDialog = CommProgressDialog.createDialog(Back_Name.this, R.drawable.frame);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
				getCode();
			} else {
				Toast toast = Toast.makeText(Back_Name.this, "请输入正确的手机号", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
			break;

		default:
			break;
		}
	}

	// 找回密码发送验证码
	private void getCode() {
		RequestParams params = new RequestParams();
		// The request carries the phone number and a fixed dev value of "android".
		params.add("phone", username);
		params.add("dev", "android");
		HttpClient.getUrl(Urls.SMS_BACK, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.v("demo", "找回密码验证码=" + response);
				// Dismissed before the body is read, so the dialog closes even if parsing throws.
				progressDialog.dismiss();
				try {
					// Codes other than 200 and 400 get no message, and the user stays on this
					// screen.
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Back_Name.this, "验证码已发送", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();

						Intent intent = new Intent(Back_Name.this, Back_Verification.class);
						intent.putExtra("username", username);
						// optString passes an empty sendcode if the reply lacks it;
						// Back_Verification receives it along with username.
						intent.putExtra("sendcode", object.optString("sendcode"));
						// This activity is not finished, so going back from verification returns
						// to number entry.
						startActivity(intent);
					} else if (response.getInt("code") == 400) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Back_Name.this, object.optString("error"), Toast.LENGTH_SHORT);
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
				// The plain-text failure only closes the dialog; no toast is shown for it.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Back_Name.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}
}
