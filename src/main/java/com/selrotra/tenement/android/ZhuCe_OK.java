/*
 * Last sign-up screen: takes a display name, rejects it when it is blank or holds any listed
 * punctuation, then sends it with the code, username and password received as Intent extras. On
 * reply code 200 the returned profile is saved to the "dddz" preferences and mMainActivity is
 * opened. On 400 the server's error text is shown in a toast. A progress dialog covers the
 * request, and each response handler dismisses it first.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuCe_OK extends Activity implements OnClickListener {

	private EditText et_name;// 昵称
	private ImageView iv_back;// 返回
	private Button btn_ok;// 完成
	/**
	 * These three are read once from Intent extras in onCreate and sent unchanged by Index; a
	 * missing extra stays null.
	 */
	private String verification;// 验证码
	private String password;// 密码
	private String username;// 手机号
	/**
	 * A new dialog is built on each accepted click, and the handlers dismiss whatever instance
	 * this field holds when the reply arrives.
	 */
	private ProgressDialog progressDialog;
	private SystemBarTintManager tintManager;
	private String name;// 用户名
	/**
	 * Written only by compileExChar and read by onClick right after that call, so the two must
	 * stay in that order.
	 */
	private boolean exChar;// 是否含特殊符号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		verification = getIntent().getStringExtra("verification");
		password = getIntent().getStringExtra("password");
		username = getIntent().getStringExtra("username");
		setContentView(R.layout.zhu_ce_ok);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		// Hidden, so this screen offers no on-screen back control to the earlier steps.
		iv_back.setVisibility(View.GONE);
		et_name = (EditText) findViewById(R.id.et_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The test trims, so "   " is rejected, but the value kept below is untrimmed, so "
			// Ann " is sent with its spaces.
			if(et_name.getText().toString().trim().equals("")){
				Toast toast = Toast.makeText(ZhuCe_OK.this, "名称不能为空",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}else{
				MobclickAgent.onEvent(ZhuCe_OK.this,"dd_ios_register_input_name");//用户输入姓名后-点击完成
				name = et_name.getText().toString();
				// On a hit compileExChar has already shown its own toast, so this branch just
				// returns with no dialog and no request.
				compileExChar(name);
				if (exChar) {
					return;
				}
				progressDialog = new ProgressDialog(ZhuCe_OK.this);
				progressDialog.setMessage("加载中请稍等...");
				progressDialog.show();
				Index();
			}
			break;

		default:
			break;
		}
	}

	private void compileExChar(String str){
		Log.v("demo","str="+str);
		// One character class of ASCII and full-width punctuation; find() succeeds on any single
		// member anywhere in the text, so "Ann!" or "Ann。" is rejected while letters, digits,
		// spaces, "-" and "_" pass.
		String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(limitEx);
		Matcher matcher = pattern.matcher(str);
		exChar = matcher.find();
		if(exChar) {
			Toast.makeText(ZhuCe_OK.this, "不允许输入特殊符号!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the four values under the keys code, username, password and truename; the outcome
	 * arrives only through the handler callbacks below.
	 */
	public void Index() {
		RequestParams params = new RequestParams();
		params.add("code", verification);
		params.add("username", username);
		params.add("password", password);
		params.add("truename", name);
		HttpClient.getUrl(Urls.INDEX_ZHUC, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("demo","首页注册接口="+response);
						progressDialog.dismiss();
						try {
							// A missing or non-numeric code throws into the catch after the dialog
							// is already gone; codes other than 200 and 400 end with no message.
							int code = response.getInt("code");
							if (code == 200) {
								MobclickAgent.onEvent(ZhuCe_OK.this,"dd_ios_register_success");// 注册成功

								// Reading datas with getString and then parsing it again accepts
								// datas either as a nested object or as a string holding JSON.
								String json_array = response.getString(
										"datas").toString();

								JSONObject object1 = new JSONObject(json_array);

								// 房间数
								String house = object1.optString("house");
								// 用户名
								String username = object1.optString("username");
								// 用户id
								String member_id = object1.optString("member_id");
								// 平台id
								String member_shop_id = object1.optString("member_shop_id");
								// 真实姓名
								String truename = object1.optString("true_name");
								// 头像
								String avatar = object1.optString("avatar");
								// optString yields "" for absent keys, so every key is written,
								// possibly empty. This username is the server's value and shadows
								// the field, and the avatar is stored under "iv_avatar".
								SharedPreferences sharedPreferences = getSharedPreferences("dddz",Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sharedPreferences.edit();
								edit.putString("house", house);
								edit.putString("username", username);
								edit.putString("member_id", member_id);
								edit.putString("member_shop_id", member_shop_id);
								edit.putString("truename", truename);
								edit.putString("iv_avatar",
										avatar);
								// commit writes synchronously, so the profile is saved before
								// mMainActivity is started.
								edit.commit();
								Intent intent = new Intent(ZhuCe_OK.this,
										mMainActivity.class);
								intent.putExtra("onekey", "0");
								startActivity(intent);

							} else if (code == 400) {
								String json_array = response.getString(
										"datas").toString();

								JSONObject object1 = new JSONObject(json_array);
								// 提示语
								String error = object1.optString("error");
								Toast toast = Toast.makeText(ZhuCe_OK.this,
										error, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failure with a text body; like the JSON variant below, it closes the dialog
					// and shows a generic network error.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						progressDialog.dismiss();
						Toast.makeText(ZhuCe_OK.this, "网络错误，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						progressDialog.dismiss();
						Toast.makeText(ZhuCe_OK.this, "网络错误，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
			tintManager.setStatusBarTintEnabled(true);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records each period the screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
