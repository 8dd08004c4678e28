/*
 * Collects a guest's name, ID number and phone, checks them locally and posts them with the stored
 * member id to the add-guest endpoint. onClick checks in a fixed order: name, then the phone only
 * if one is given, then the ID card. It stops at the first failure with a toast, and only when all
 * three pass does add() send the request. A 200 reply sets RESULT_OK with an empty, non-null
 * Intent and closes the screen; a 400 reply shows the server's error and keeps the form open.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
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
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.IDCard;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加常用入住人（姓名、身份证号、手机号）。成功后交回非空的 Intent，常用入住人列表据此刷新。
 * 编辑和删除是它的兄弟 Transaction_Check_In_Update。
 */
public class Transaction_Check_In_Add extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText edit_name, edit_id, edit_number;
    private Button but_ok;
    private String str_name, str_id, str_numder;
    private String member_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "dddz" preferences hold the logged-in member id; when none is stored, "" is sent as
        // member_id.
        SharedPreferences preferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        member_id = preferences.getString("member_id", "");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.transaction_check_in_add);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加常用入住人");
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_id = (EditText) findViewById(R.id.edit_id);
        edit_number = (EditText) findViewById(R.id.edit_number);
        but_ok = (Button) findViewById(R.id.but_ok);
        but_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_ok:
                // The inputs are copied into fields because add() reads them from there instead of
                // taking parameters.
                str_name = edit_name.getText().toString();
                str_id = edit_id.getText().toString();
                str_numder = edit_number.getText().toString();
                // The same checks as the edit screen: a name is required, a phone only if given.
                if (TextUtils.isEmpty(str_name)) {
                    showToast("姓名不能为空");
                    return;
                }
                // An empty phone passes and is sent as an empty "phone" value. A non-empty one
                // must pass the shared mobile check.
                if (!TextUtils.isEmpty(str_numder)) {
                    if (!Transaction_Check_In_Update.isMobileNO(str_numder)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                }
                // IDCardValidate returns a message, and an empty one means the number passed. Any
                // non-empty message is shown as the toast and the submit stops.
                IDCard idCard = new IDCard();
                try {
                    String PDSFZ = idCard.IDCardValidate(str_id);
                    if (PDSFZ.length() != 0) {
                        showToast(PDSFZ);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                add();
                break;
            default:
                break;
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(Transaction_Check_In_Add.this, text, Toast.LENGTH_SHORT);
        // The toast sits at the top, offset 50 pixels down, like the toasts on the other screens
        // here.
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    /**
     * 入住信息添加
     */
    public void add() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("true_name", str_name);
        params.add("id_number", str_id);
        params.add("phone", str_numder);
        // The reply arrives later through the handler callbacks. The values in params were fixed
        // when onClick ran.
        HttpClient.getUrl(Urls.ADD, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.v("demo", "添加入住人信息接口= " + jsonObject);
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    // Only codes 200 and 400 are handled, and any other code ends with no message.
                    if (jsonObject.getInt("code") == 200) {
                        showToast("添加成功");
                        Intent intent = new Intent();
                        // The empty Intent is still non-null data for a caller that started this
                        // screen for result.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (jsonObject.getInt("code") == 400) {
                        // Under 400, "datas" is JSON text that is parsed a second time to reach
                        // "error". optString gives "" when that key is absent.
                        String json_array = jsonObject.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        showToast(object.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("访问链接超时");
            }
        });
    }
}
