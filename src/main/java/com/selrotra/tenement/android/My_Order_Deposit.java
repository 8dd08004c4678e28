package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
 * 退押金：全额退还，或扣除一部分（填写金额和理由）后退还其余，成功后带回一个 Intent，订单列表刷新待完成
 */
public class My_Order_Deposit extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView deposit_money;//押金
    private LinearLayout linear_all;//全额退还
    private EditText et_money;//扣除金额
    private EditText et_content;//扣除理由
    private LinearLayout but_next;//扣除部分押金
    private String order_id;
    private String str_money, str_content;
    private CommProgressDialog progressDialog;
    private PopupWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        order_id = getIntent().getStringExtra("order_id");
        setContentView(R.layout.my_order_deposit);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("退押金");
        deposit_money = (TextView) findViewById(R.id.deposit_money);
        deposit_money.setText("押金：￥" + getIntent().getStringExtra("deposit_money") + "元");
        linear_all = (LinearLayout) findViewById(R.id.linear_all);
        linear_all.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.et_money);
        et_content = (EditText) findViewById(R.id.et_content);
        but_next = (LinearLayout) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.linear_all:
                dialoge();
                window.showAtLocation(linear_all, Gravity.CENTER, 0, 0);
                break;
            case R.id.but_next:
                str_money = et_money.getText().toString().trim();
                str_content = et_content.getText().toString();
                if (TextUtils.isEmpty(str_money)) {
                    Toast toast = Toast.makeText(My_Order_Deposit.this, "请输入扣除金额", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if (TextUtils.isEmpty(str_content)) {
                    Toast toast = Toast.makeText(My_Order_Deposit.this, "请填写扣除理由", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    RequestParams params = new RequestParams();
                    params.add("dev", "android");
                    params.add("order_id", order_id);
                    params.add("money", str_money);
                    params.add("reason", str_content);
                    deposit(Urls.DEPOSIT_DEDUCTION, params);
                }
                break;
            default:
                break;
        }
    }

    //全额退还确认弹窗
    public void dialoge() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_deposit, null);
        window = new PopupWindow(view, -1, -1);
        window.setFocusable(true);
        TextView tv = (TextView) view.findViewById(R.id.text_bt);
        tv.setText("你确定要全额退还押金？");
        LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
        LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);
        qx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
            }
        });
        linear_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
                RequestParams params = new RequestParams();
                params.add("dev", "android");
                params.add("order_id", order_id);
                deposit(Urls.DEPOSIT_ALL, params);
            }
        });
    }

    //退押金（全额 DEPOSIT_ALL / 部分 DEPOSIT_DEDUCTION）
    public void deposit(String url, RequestParams params) {
        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        HttpClient.getUrl(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "退押金接口= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(My_Order_Deposit.this, "押金已退还", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        Intent mIntent = new Intent();
                        setResult(RESULT_OK, mIntent);
                        finish();
                    } else if (response.getInt("code") == 400) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(My_Order_Deposit.this, object.optString("error"), Toast.LENGTH_SHORT);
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
                Toast toast = Toast.makeText(My_Order_Deposit.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }
}
