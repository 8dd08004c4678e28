/*
 * Payment runs in this order: onCreate stores the order extras in fields; the pay button shows the
 * progress dialog and calls alipay_config; its success callback builds the order string from the
 * config and the stored fields and hands it to pay; the pay thread posts the raw result to
 * mHandler, which reads the status code. Besides the order fields, progressDialog is shared state:
 * onClick creates it and each alipay_config callback dismisses it.
 */
package com.selrotra.tenement.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.android.Transaction_Complete;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付：商城订单（decide "SC"）和房源订单（由 Pay_Way 打开）都在这里付。
 * 商户信息从 ALIPAY_CONFIG 取，拼成订单信息交给支付宝 SDK 的 PayTask（它会阻塞，放在子线程里），
 * 结果回到主线程：房源订单付成功去 Transaction_Complete，商城订单回商城；没付成就提示，留在本页。
 * 订单在服务器上由支付宝的异步通知（notify_url，服务器对服务器）标为已付。
 */
public class PayDemoActivity extends Activity implements View.OnClickListener {
    /**
     * The what value that marks a pay result in mHandler; any other value is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ImageView iv_back;
    private TextView tv_title, product_subject, product_body, product_price;
    private Button but_pay;
    private CommProgressDialog progressDialog;
    /**
     * Each field is set once from the Intent in onCreate. A missing extra stays null and reaches
     * the order string as the text "null".
     */
    private String pay_sn, order_price, SP_NAME, SP_MS, url, notify_url, decide;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though the message
     * comes from the pay thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj holds the raw string from PayTask.pay. For example,
                    // "resultStatus={6001};memo={...}" gives "6001", which the cancel branch
                    // handles.
                    String resultStatus = getResultStatus((String) msg.obj);
                    // 9000 = paid; 8000 = Alipay is still confirming; 6001 = the user left the cashier.
                    if ("9000".equals(resultStatus)) {
                        showToast("支付成功");
                        if (!"SC".equals(decide)) {
                            Intent intent = new Intent(PayDemoActivity.this, Transaction_Complete.class);
                            startActivity(intent);
                        }
                        // The page closes only on success; every other branch leaves it open so
                        // the user can press pay again.
                        finish();
                    } else if ("8000".equals(resultStatus)) {
                        showToast("支付结果确认中");
                    } else if ("6001".equals(resultStatus)) {
                        showToast("支付已取消");
                    } else {
                        showToast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pay_sn = getIntent().getStringExtra("pay_sn");
        order_price = getIntent().getStringExtra("order_price");
        SP_NAME = getIntent().getStringExtra("SP_NAME");
        SP_MS = getIntent().getStringExtra("SP_MS");
        url = getIntent().getStringExtra("url");
        notify_url = getIntent().getStringExtra("notify_url");
        decide = getIntent().getStringExtra("decide");
        setContentView(R.layout.pay_demo_activity);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("支付宝支付");
        product_subject = (TextView) findViewById(R.id.product_subject);
        product_subject.setText(SP_NAME);
        product_body = (TextView) findViewById(R.id.product_body);
        product_body.setText(SP_MS);
        product_price = (TextView) findViewById(R.id.product_price);
        // The price string is shown as received, prefixed with the currency sign and not
        // formatted.
        product_price.setText("￥" + order_price);
        but_pay = (Button) findViewById(R.id.but_pay);
        but_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_pay:
                // A new dialog is created on each tap; only the alipay_config callbacks dismiss
                // it.
                progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                alipay_config();
                break;
            default:
                break;
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(PayDemoActivity.this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    /**
     * 获取支付宝的商户信息，然后付款
     */
    public void alipay_config() {
        // Puts "android" into the ALIPAY_CONFIG format string before the request.
        HttpClient.getUrl(String.format(Urls.ALIPAY_CONFIG, "android"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "支付宝配置接口= " + response);
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed before parsing, so it closes even when the JSON below
                // throws.
                progressDialog.dismiss();
                try {
                    // "datas" is parsed before the code is checked. A missing or non-object value
                    // throws JSONException, which is only printed, and the user sees nothing.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    if (response.getInt("code") == 200) {
                        // A shop order brings its own notify address; a house order uses the configured one.
                        String notify = TextUtils.isEmpty(notify_url) ? object.optString("notify_url") : notify_url;
                        // optString yields an empty string for a missing partner or seller_id, and
                        // that empty value goes into the order string unchanged.
                        pay(getOrderInfo(object.optString("partner"), object.optString("seller_id"), notify));
                    } else if (response.getInt("code") == 400) {
                        // Codes other than 200 and 400 are ignored without any message.
                        showToast(object.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // This failure variant only closes the dialog; the JSON variant below also shows a
                // timeout toast.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                showToast("访问链接超时");
            }
        });
    }

    /**
     * 订单信息（支付宝移动支付的参数串）
     */
    private String getOrderInfo(String partner, String seller_id, String notify) {
        // Each value is wrapped in double quotes and the pairs are joined with &, with no
        // escaping. For example, partner P and seller S start the string as
        // partner="P"&seller_id="S".
        String orderInfo = "partner=" + "\"" + partner + "\"";
        orderInfo += "&seller_id=" + "\"" + seller_id + "\"";
        orderInfo += "&out_trade_no=" + "\"" + pay_sn + "\"";
        orderInfo += "&subject=" + "\"" + SP_NAME + "\"";
        orderInfo += "&body=" + "\"" + SP_MS + "\"";
        orderInfo += "&total_fee=" + "\"" + order_price + "\"";
        orderInfo += "&notify_url=" + "\"" + notify + "\"";
        // The service name, payment type and charset are fixed for every order.
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        // return_url is added only when the url extra is non-empty.
        if (!TextUtils.isEmpty(url)) {
            orderInfo += "&return_url=" + "\"" + url + "\"";
        }
        return orderInfo;
    }

    /**
     * PayTask.pay blocks until the cashier is done, so it runs on its own thread; the answer comes back
     * to the main thread through mHandler.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayDemoActivity.this);
                String result = alipay.pay(orderInfo, true);
                // The result travels as msg.obj under SDK_PAY_FLAG, which is the only case
                // handleMessage acts on.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The status in an answer like resultStatus={9000};memo={...};result={...}.
     */
    private static String getResultStatus(String rawResult) {
        String key = "resultStatus={";
        // Trace for "resultStatus={9000};memo={}": start moves past the 14-character key, the next
        // "}" ends the value, and the method returns "9000".
        int start = rawResult.indexOf(key);
        if (start < 0) {
            // An empty status matches no known code, so the handler shows the failure toast.
            return "";
        }
        start += key.length();
        return rawResult.substring(start, rawResult.indexOf("}", start));
    }
}
