package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

// 密码登录
public class Login_Name extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_name, et_password;// 手机号, 密码
	private Button btn_login;
	private CommProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_name);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏，隐藏状态栏

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("密码登录");

		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_login:// 登录
			if (!Login_verification.isMobileNO(et_name.getText().toString().trim())) {
				Toast toast = Toast.makeText(Login_Name.this, "请输入正确的手机号", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			} else if (et_password.getText().toString().trim().equals("")) {
				Toast toast = Toast.makeText(Login_Name.this, "密码不能为空", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			} else {
				progressDialog = CommProgressDialog.createDialog(Login_Name.this, R.drawable.frame);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
				login();
			}
			break;

		default:
			break;
		}
	}

	// 登录接口：type 1 为验证码登录（Login_verification），2 为密码登录
	public void login() {
		RequestParams params = new RequestParams();
		params.add("phone", et_name.getText().toString().trim());
		params.add("password", et_password.getText().toString());
		params.add("type", "2");
		params.add("dev", "android");
		HttpClient.getUrl(Urls.LOGIN_NEW, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "密码登录接口= " + response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);

						SharedPreferences sharedPreferences = getSharedPreferences("dddz", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("house", object.optString("is_landlord"));
						editor.putString("username", object.optString("member_name"));
						editor.putString("member_id", object.optString("member_id"));
						editor.putString("member_shop_id", object.optString("member_shop_id"));
						editor.putString("truename", object.optString("true_name"));
						editor.putString("iv_avatar", object.optString("member_img"));
						editor.commit();

						Toast toast = Toast.makeText(Login_Name.this, "登录成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();

						Intent intent = new Intent(Login_Name.this, mMainActivity.class);
						intent.putExtra("onekey", "0");
						startActivity(intent);

					} else if (response.getInt("code") == 400) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Login_Name.this, object.optString("error"), Toast.LENGTH_SHORT);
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
				Toast toast = Toast.makeText(Login_Name.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}
}
