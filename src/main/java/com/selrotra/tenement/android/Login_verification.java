/*
 * Runs sign-in by phone number and SMS code. Tapping the code button checks the number with
 * isMobileNO, and getCode then asks the server to send a code. On a 200 reply, the 60-second
 * TimeCount relabels and locks that button. Tapping login checks the number and a code of at least
 * four characters, shows progressDialog and calls getData1. Its success handler saves the member
 * fields in the "dddz" preferences and opens mMainActivity. getData1's handlers dismiss
 * progressDialog, so it must be set before getData1 runs.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 验证码登录
public class Login_verification extends Activity implements View.OnClickListener {
	private EditText et_name, et_verification;
	private Button btn_login, but_verification;
	private TextView text_password, text_dlu;
	private SystemBarTintManager tintManager;
	private ProgressDialog progressDialog;
	/**
	 * Built in onCreate with 60000 ms total and 1000 ms ticks, started by getCode on success and
	 * cancelled in onDestroy so no tick updates the button after the activity is gone.
	 */
	private TimeCount time;
	/**
	 * Filled from the login reply in getData1 and written straight to SharedPreferences there.
	 */
	private String house, username, member_id, member_shop_id, truename;
	private LinearLayout activity_main;
	/**
	 * Keeps "9" until a successful getCode reply replaces it with the "code" field of that reply's
	 * datas object.
	 */
	private String PDYZMA = "9";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_verification);
		MobclickAgent.onEvent(Login_verification.this,"dd_ios_user_login_code_page");

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏，隐藏状态栏

		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		but_verification = (Button) findViewById(R.id.but_verification);
		but_verification.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_verification = (EditText) findViewById(R.id.et_verification);

		text_password = (TextView) findViewById(R.id.text_password);
		text_password.setOnClickListener(this);

		text_dlu = (TextView) findViewById(R.id.text_dlu);
		text_dlu.setOnClickListener(this);

		activity_main = (LinearLayout) findViewById(R.id.activity_main_a);
		
		// Touching the background hides the soft keyboard. The event is consumed only when some
		// view has focus and the keyboard was actually hidden; otherwise false lets it pass on.
		activity_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focus = getCurrentFocus();
                    return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.but_verification:// 验证码获取
			if (isMobileNO(et_name.getText().toString().trim())) {
				getCode();
			} else {
				Toast toast = Toast.makeText(Login_verification.this,"请输入正确的手机号", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
			break;

		case R.id.btn_login:// 登录
			if (isMobileNO(et_name.getText().toString().trim())) {
				// Length is counted after trimming, so surrounding spaces do not count toward the
				// 11 characters.
				if (et_name.getText().toString().trim().length() < 11) {
					Toast toast = Toast.makeText(Login_verification.this, "请输入正确的手机号",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				} else if (et_verification.getText().toString().trim().length() < 4) {
					Toast toast = Toast.makeText(Login_verification.this,"验证码不能小于4位", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				} else {
					// LOGIN_NEW checks the typed code against the one sent to the phone
					progressDialog = new ProgressDialog(Login_verification.this);
					progressDialog.setMessage("加载中请稍等...");
					progressDialog.show();
					// The dialog is created anew on each valid tap and dismissed by whichever
					// getData1 handler runs.
					getData1();
				}
			} else {
				Toast toast = Toast.makeText(Login_verification.this, "请输入正确的手机号",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
			break;

		case R.id.text_password:// 密码登录
			Intent intent2 = new Intent(Login_verification.this, Back_Name.class);
			startActivity(intent2);
			break;

		case R.id.text_dlu:// 注册
			Intent intent_zhu = new Intent(Login_verification.this, Login_Name.class);
			startActivity(intent_zhu);
			break;

		default:

			break;
		}
	}

	@TargetApi(19)
	private void initWindow() {
		// Only on API 19 and up are the bars made translucent and the status bar tinted; older
		// devices keep the default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	// 获取验证码
	private void getCode() {
		// Sends the phone field and dev=android to LOGIN_SMS; the reply's own "code" field, not
		// the HTTP status, decides the outcome.
		RequestParams params = new RequestParams();
		String username = et_name.getText().toString();
		params.add("phone", username);
		params.add("dev", "android");
		HttpClient.getUrl(Urls.LOGIN_SMS, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.v("demo", "获取验证码=" + statusCode);
				try {
					// Only JSON codes 200 and 400 are handled; any other value leaves the screen
					// unchanged and the timer stopped.
					if (response.getInt("code") == 200) {
						// The label is set to 60s at once so the button shows the count before the
						// timer's own ticks take over.
						but_verification.setText("60s");
						time.start();
						MobclickAgent.onEvent(Login_verification.this,"dd_ios_user_login_success_page");
						// The "datas" field arrives as a string and is parsed again into its own
						// JSONObject.
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						PDYZMA = object.optString("code");

						// An is_register of "0" relabels the login button as register-and-login;
						// the request sent later is the same.
						if ("0".equals(object.optString("is_register"))) {
							btn_login.setText("注册并登录");
						}
						Toast toast = Toast.makeText(Login_verification.this,"验证码已发送", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					} else if (response.getInt("code") == 400) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Login_verification.this, object.optString("error"),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure here shows nothing and leaves the code button usable.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics library can time the visit.
		MobclickAgent.onResume(Login_verification.this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(Login_verification.this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before the activity tears down its views.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Sends the phone and code as typed, with type "1", to LOGIN_NEW.
	 */
	public void getData1() {
		String username_a = et_name.getText().toString();
		String code = et_verification.getText().toString();
		RequestParams params = new RequestParams();
		params.add("phone", username_a);
		params.add("code", code);
		// 1 验证码
		params.add("type", "1");
		params.add("dev", "android");
		HttpClient.getUrl(Urls.LOGIN_NEW, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				Log.v("demo", "首页登录接口= " + response);
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so the dialog closes even when the JSON is malformed.
				progressDialog.dismiss();
				try {
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						house = object.optString("is_landlord");
						username = object.optString("member_name");
						member_id = object.optString("member_id");
						member_shop_id = object.optString("member_shop_id");
						truename = object.optString("true_name");

						// commit writes synchronously, so the stored member fields are in place
						// before mMainActivity starts.
						SharedPreferences sharedPreferences = getSharedPreferences("dddz",MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("house", house);
						editor.putString("username", username);
						editor.putString("member_id", member_id);
						editor.putString("member_shop_id", member_shop_id);
						editor.putString("truename", truename);
						editor.putString("iv_avatar", object.optString("member_img"));
						editor.commit();

						Toast toast = Toast.makeText(Login_verification.this, "登录成功",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();

						Intent intent = new Intent(Login_verification.this,mMainActivity.class);
						intent.putExtra("onekey", "0");
						// This activity is not finished, so it stays on the back stack beneath
						// mMainActivity.
						startActivity(intent);

					} else if (response.getInt("code") == 400) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Login_verification.this, object.optString("error"),Toast.LENGTH_SHORT);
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
				Toast toast = Toast.makeText(Login_verification.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Login_verification.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}

	/**
	 * Locks the code button while counting and restores its label and clickability when time runs
	 * out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			but_verification.setText("获取验证码");
			but_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			but_verification.setClickable(false);
			// Integer division drops the fraction: 59400 ms left shows "59s". The button is locked
			// again on every tick.
			but_verification.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/*
	 * 验证手机号码是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() must cover the whole string, so exactly 11 digits are needed. "13812345678"
		// passes, "12812345678" fails on its second digit, and "+8613812345678" fails.
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// A null or empty string returns false before matches is reached.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
