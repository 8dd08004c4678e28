package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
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
 * 房东拒单：填写拒绝理由后提交，成功后带回一个 Intent，订单列表切到已取消并刷新
 */
public class My_Order_Refuse extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_content;//拒绝理由
    private LinearLayout but_next;//提交
    private String order_id;
    private String str_content;
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        order_id = getIntent().getStringExtra("order_id");
        setContentView(R.layout.my_order_refuse);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("拒绝订单");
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
            case R.id.but_next:
                str_content = et_content.getText().toString();
                if (TextUtils.isEmpty(str_content)) {
                    Toast toast = Toast.makeText(My_Order_Refuse.this, "请填写拒绝理由", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    reject_order();
                }
                break;
            default:
                break;
        }
    }

    //拒绝订单
    public void reject_order() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("order_id", order_id);
        params.add("reason", str_content);
        HttpClient.getUrl(Urls.REJECT_ORDER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房东拒单接口= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(My_Order_Refuse.this, "已拒绝该订单", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        Intent mIntent = new Intent();
                        setResult(RESULT_OK, mIntent);
                        finish();
                    } else if (response.getInt("code") == 400) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(My_Order_Refuse.this, object.optString("error"), Toast.LENGTH_SHORT);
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
                Toast toast = Toast.makeText(My_Order_Refuse.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }
}
