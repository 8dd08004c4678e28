/*
 * Second step of adding a card: the user types the SMS code, and btn_yhk sends it to BANKCARD_ADD
 * together with every detail carried in the intent, opening fMainActivity on success.
 * but_verification asks BANKCARD_SMS for a new code and starts a 60-second TimeCount that keeps
 * the button disabled and counting down. The timer is shared by onClick, smsFailed and onDestroy,
 * and the last two cancel it.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Income_Verification_Z extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout btn_yhk;
    private Button but_verification;
    private ProgressDialog progressDialog;
    private EditText et_hyk;
    /**
     * Starts as "9", is replaced in onCreate by the PDYZMA extra (null if absent), and is replaced
     * again by each successful getCode reply.
     */
    private String PDYZMA="9";
    private String phone;
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 60000 ms in total with a tick every 1000 ms; it is created before any click, so
        // smsFailed and onDestroy always have a timer to cancel.
        time=new TimeCount(60000, 1000);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PDYZMA=getIntent().getStringExtra("PDYZMA");
        phone =getIntent().getStringExtra("phone");
        setContentView(R.layout.income_verification_z_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("银行卡");
        but_verification=(Button)findViewById(R.id.but_verification);
        but_verification.setOnClickListener(this);
        et_hyk = (EditText) findViewById(R.id.et_hyk);
        btn_yhk=(LinearLayout)findViewById(R.id.btn_yhk);
        btn_yhk.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Cancelling the timer means onFinish will not run, so the label and clickability are restored
     * here by hand.
     */
    private void smsFailed() {
        time.cancel();
        but_verification.setText("获取验证码");
        but_verification.setClickable(true);
        Toast toast = Toast.makeText(Income_Verification_Z.this,"访问链接超时", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_verification:
                // The label is set before starting so it reads 60s at once; the first onTick then
                // disables the button.
                but_verification.setText("60s");
                time.start();
                getCode();
                break;
            case R.id.btn_yhk:
                    // A new dialog is made per submit and is dismissed by every callback of
                    // bankcard_add.
                    progressDialog = new ProgressDialog(Income_Verification_Z.this);
                    progressDialog.setMessage("加载中请稍等...");
                    progressDialog.show();
                    bankcard_add();
                    break;
            default:
                break;
        }
    }
    /**
     * Sends the stored details with the typed code. The parameter names cross over: "bank_card"
     * takes the "hm" extra and "bank_name" takes the "bank_card" extra, which itself came from the
     * first screen's "bank_name" extra. Province and city come from the earlier wheel texts; no
     * area is sent. Code 200 opens fMainActivity with onekey "4", 400 shows the error from datas,
     * and any other code only dismisses the dialog.
     */
    public void bankcard_add() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("lord_id", getIntent().getStringExtra("lord_id"));
        params.add("bank_card", getIntent().getStringExtra("hm"));
        params.add("bank_name", getIntent().getStringExtra("bank_card"));
        params.add("card_type", getIntent().getStringExtra("card_type"));
        params.add("province", getIntent().getStringExtra("province"));
        params.add("city", getIntent().getStringExtra("city"));
        params.add("phone", phone);
        params.add("code", et_hyk.getText().toString());
        HttpClient.getUrl(Urls.BANKCARD_ADD, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.v("demo", "responseA= "+response);
                        super.onSuccess(statusCode, headers, response);
                        progressDialog.dismiss();
                        try {
                            if (response.getInt("code") == 200) {
                                Toast toast = Toast.makeText(Income_Verification_Z.this,"添加成功", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                                Intent intent2 = new Intent(Income_Verification_Z.this,fMainActivity.class);
                                intent2.putExtra("onekey","4");
                                startActivity(intent2);
                            } else if (response.getInt("code") == 400) {
                                String json_array = response.getString("datas").toString();
                                JSONObject object = new JSONObject(json_array);
                                Toast toast = Toast.makeText(Income_Verification_Z.this,object.optString("error"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(Income_Verification_Z.this,"访问链接超时", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(Income_Verification_Z.this,"访问链接超时", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }

                });
    }
    /**
     * Drives the resend button: each tick disables it and shows whole seconds left, so 42700 ms
     * left shows "42s". At the end the original label returns and clicks are allowed again.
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
            but_verification.setText(millisUntilFinished / 1000 + "s");
        }
    }
    /**
     * Requests a new code for the phone from the intent. On 200 the "code" inside datas replaces
     * PDYZMA; on 400 the error is shown while the countdown keeps running; network failures go
     * through smsFailed, which stops it.
     */
    private void getCode() {
        RequestParams params = new RequestParams();
        et_hyk.getText().toString();
        params.add("phone", phone);
        params.add("dev", "android");
        HttpClient.getUrl(Urls.BANKCARD_SMS, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.v("demo", "response=" + response);
                        try {
                            if (response.getInt("code") == 200) {
                                String json_array = response.getString("datas")
                                        .toString();
                                JSONObject object = new JSONObject(json_array);
                                PDYZMA=object.optString("code");
                                Toast toast = Toast.makeText(Income_Verification_Z.this,
                                        "验证码已发送", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                            } else if (response.getInt("code") == 400) {
                                String json_array = response.getString("datas")
                                        .toString();
                                JSONObject object = new JSONObject(json_array);
                                Toast toast = Toast.makeText(Income_Verification_Z.this,object.optString("error"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        smsFailed();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        smsFailed();
                    }

                });
    }
}
