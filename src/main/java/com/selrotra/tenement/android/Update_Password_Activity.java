/*
 * Lets the user set a new password by requesting an SMS verification code and then submitting that
 * code with the new password. The phone number sent in both requests is the username read from
 * shared preferences in onCreate. getCode starts the TimeCount cooldown only when the server
 * answers with code 200. TimeCount then locks the code button and counts down on its label until
 * it re-enables it. onClick checks the inputs locally, shows the progress dialog and calls
 * modify_password, whose response handlers dismiss the dialog and either close the screen or show
 * the server's message.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class Update_Password_Activity extends Activity implements View.OnClickListener {

    /**
     * Shows the "获取验证码" label or the remaining seconds; TimeCount switches its clickability off
     * while counting and back on at the end.
     */
    private Button but_verification;//获取验证码
    /**
     * One timer is made in onCreate, started by getCode on a 200 reply, and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    private EditText et_verification;//验证码
    private ImageView iv_back;
    private TextView tv_title;

    private Button set_up_but;
    private EditText update_password;//密码
    private TextView text_phone;//手机号

    private String member_id;
    /**
     * Sent as the "phone" parameter in both getCode and modify_password, so the code and the reset
     * go to the stored account's number.
     */
    private String username;
    /**
     * A new dialog is created on each valid submit and stored here so modify_password's handlers
     * can dismiss it.
     */
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 60000 ms in total with a tick every 1000 ms gives a one-minute cooldown between code
        // requests.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        // "dddz" is the same preferences file Web_Activity reads; a missing key yields an empty
        // string.
        SharedPreferences sp = getSharedPreferences("dddz", MODE_PRIVATE);
        member_id = sp.getString("member_id", "");
        username = sp.getString("username", "");

        setContentView(R.layout.update_password_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("密码管理");

        text_phone = (TextView) findViewById(R.id.text_phone);//手机号
        // For display only; the requests send username, not this extra.
        text_phone.setText(getIntent().getStringExtra("member_phone"));

        set_up_but = (Button) findViewById(R.id.set_up_but);
        set_up_but.setOnClickListener(this);

        but_verification = (Button) findViewById(R.id.but_verification);//获取验证码
        but_verification.setOnClickListener(this);

        et_verification = (EditText) findViewById(R.id.et_verification);//验证码
        update_password = (EditText) findViewById(R.id.update_password);//密码

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from writing to the button after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.but_verification://获取验证码
                getCode();
                break;
            case R.id.set_up_but://设置新密码
                // The checks run in order and only the first failing one shows its toast, so no
                // request is sent until all four pass.
                if (TextUtils.isEmpty(et_verification.getText().toString())) {
                    Toast toast = Toast.makeText(Update_Password_Activity.this, "验证码不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();

                } else if (et_verification.getText().toString().length() < 4) {
                    Toast toast = Toast.makeText(Update_Password_Activity.this, "验证码为4位数", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();

                } else if (update_password.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(Update_Password_Activity.this, "密码不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();

                } else if (update_password.getText().toString().trim().length() < 6) {
                    Toast toast = Toast.makeText(Update_Password_Activity.this, "密码不能小于6位", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();

                } else {

                    // The dialog is shown before the request. It is dismissed in modify_password's
                    // onSuccess and onFailure handlers.
                    progressDialog = CommProgressDialog.createDialog(Update_Password_Activity.this, R.drawable.frame);
                    progressDialog.setMessage("Loading...");//内容
                    progressDialog.show();
                    modify_password();//修改密码
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {


        // Only the stored phone and the device tag are sent; the code typed by the user is not
        // involved here.
        RequestParams param = new RequestParams();
        param.add("phone", username);
        param.add("dev", "android");
        HttpClient.getUrl(Urls.SMS_, param, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "获取验证码=" + response);
                /**
                 * 解析json字符串
                 */

                try {
                    // Only 200 starts the countdown. 400 shows the server's error text, and any
                    // other code does nothing visible.
                    if (response.getInt("code") == 200) {
                        // Sets the label before the timer's ticks start rewriting it.
                        but_verification.setText("60s");
                        time.start();

                        // If "datas" is missing or is not JSON object text, the parse throws and
                        // the catch only logs. The success toast is skipped even though the
                        // countdown has already started.
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);

                        Toast toast = Toast.makeText(Update_Password_Activity.this, "验证码已发送", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                    } else if (response.getInt("code") == 400) {

                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);

                        // optString yields an empty string when "error" is absent, which gives an
                        // empty toast.
                        Toast toast = Toast.makeText(Update_Password_Activity.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // On a network or parse failure, no countdown starts and no message appears, so the
            // button stays usable.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }

    /**
     * 修改密码
     */
    public void modify_password() {

        // Sends the phone from preferences, the typed code as "sendcode", and the untrimmed
        // password as "new_password".
        RequestParams param = new RequestParams();
        param.add("dev", "android");
        param.add("phone", username);
        param.add("sendcode", et_verification.getText().toString());
        param.add("new_password", update_password.getText().toString());
        HttpClient.getUrl(Urls.FORGET_PASSWORD, param, new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "修改密码= " + response);
                super.onSuccess(statusCode, headers, response);


                // The dialog is dismissed before parsing, so it closes whatever the code is and
                // even if the JSON below throws.
                progressDialog.dismiss();
                /**
                 * 解析json字符串
                 */
                try {
                    // On 200 the toast is shown before finish(), so the message still appears
                    // after the screen closes.
                    if (response.getInt("code") == 200) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);

                        Toast toast = Toast.makeText(Update_Password_Activity.this, object.optString("msg"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        finish();
                    } else if (response.getInt("code") == 400) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(Update_Password_Activity.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                    } else if (response.getInt("code") == 300) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(Update_Password_Activity.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // This overload covers non-JSON error bodies and only closes the dialog, without a
            // toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            // Any failure with a JSON body shows the timeout toast, whatever its status code.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(Update_Password_Activity.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });

    }


    /**
     * 自定义一个CountDownTimer 子类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates, so 42500 ms left shows "42s". Clickability is set off again
         * on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            but_verification.setClickable(false);
            but_verification.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability so a new code can be requested.
            but_verification.setText("获取验证码");
            but_verification.setClickable(true);
        }
    }
}
