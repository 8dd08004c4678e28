/*
 * Collects five company details and submits them as an enterprise-landlord registration for the
 * stored member. onCreate reads member_id from the "dddz" preferences and wires the back image and
 * the submit button. A submit with any field blank after trimming shows one combined toast;
 * otherwise a progress dialog is shown and enterprise_landlord sends the request. The response
 * callbacks dismiss that dialog. On code 200 they open fMainActivity with the extra onekey set to
 * "3"; on code 400 they toast the server's error text.
 */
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
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请企业房东：填写企业信息后提交（注册企业），成功后回到房东“我的”
 */
public class Become_Merchant extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_company;//企业名称
    private EditText et_license;//营业执照注册号
    private EditText et_name;//联系人
    private EditText et_phone;//联系电话
    private EditText et_email;//邮箱
    private Button btn_ok;//提交
    /**
     * Read once in onCreate and sent with the registration; it falls back to an empty string when
     * nothing is stored under that key.
     */
    private String member_id;
    /**
     * Created in onClick just before enterprise_landlord runs, and dismissed by its callbacks, so
     * the request must not be started before this field is set.
     */
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("dddz", MODE_PRIVATE);
        member_id = sp.getString("member_id", "");
        setContentView(R.layout.become_merchant);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("企业房东");
        et_company = (EditText) findViewById(R.id.et_company);
        et_license = (EditText) findViewById(R.id.et_license);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                // Whitespace-only input counts as empty because each value is trimmed first; any
                // blank field blocks the request with a single message rather than one per field.
                if (TextUtils.isEmpty(et_company.getText().toString().trim())
                        || TextUtils.isEmpty(et_license.getText().toString().trim())
                        || TextUtils.isEmpty(et_name.getText().toString().trim())
                        || TextUtils.isEmpty(et_phone.getText().toString().trim())
                        || TextUtils.isEmpty(et_email.getText().toString().trim())) {
                    Toast toast = Toast.makeText(Become_Merchant.this, "请填写完整的企业信息", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    enterprise_landlord();
                }
                break;
            default:
                break;
        }
    }

    //注册企业
    public void enterprise_landlord() {
        // Field values are read and trimmed again here at send time, and dev is fixed to
        // "android".
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("enterprise_name", et_company.getText().toString().trim());
        params.add("business_license", et_license.getText().toString().trim());
        params.add("lord_name", et_name.getText().toString().trim());
        params.add("lord_phone", et_phone.getText().toString().trim());
        params.add("lord_email", et_email.getText().toString().trim());
        // The request is asynchronous; every callback below dismisses the dialog opened in
        // onClick.
        HttpClient.getUrl(Urls.ENTERPRIS_LANDLORD, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "注册企业接口= " + response);
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing so a JSONException still clears the dialog.
                progressDialog.dismiss();
                try {
                    // Only codes 200 and 400 are handled; any other code just closes the dialog
                    // with no message.
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(Become_Merchant.this, "提交成功，请等待审核", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        Intent intent = new Intent(Become_Merchant.this, fMainActivity.class);
                        intent.putExtra("onekey", "3");
                        startActivity(intent);
                    } else if (response.getInt("code") == 400) {
                        // getString turns a nested datas object into its JSON text, which is
                        // parsed back so error can be read; a missing error key gives an empty
                        // toast text.
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(Become_Merchant.this, object.optString("error"), Toast.LENGTH_SHORT);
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
                // The same timeout text is shown for every failure that carries a JSON body,
                // whatever the status code.
                Toast toast = Toast.makeText(Become_Merchant.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }
}
