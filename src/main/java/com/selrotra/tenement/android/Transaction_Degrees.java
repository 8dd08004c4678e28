/*
 * Shop screen that prepares the member's identity for a web page and offers callbacks to it.
 * onCreate builds myJsonObject from member_id, member_shop_id and username in the "dddz"
 * preferences. It then sets up the title bar with the back arrow hidden and calls showWebView().
 * getHtmlObject() returns an object whose @JavascriptInterface methods let page script read that
 * JSON, change the title on the UI thread, and start a payment in PayDemoActivity.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.alipay.PayDemoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Transaction_Degrees extends Activity {
    /**
     * Holds keys uid, sid and mobile; each value is an empty string when its preference is
     * missing.
     */
    public JSONObject myJsonObject;
    private TextView tv_title;
    private ImageView iv_back;
    private String url_panorama;
    //进度条
    private ProgressBar bar;
    private String member_id, username, member_shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        member_id = sharedPreferences.getString("member_id", "");
        member_shop_id = sharedPreferences.getString("member_shop_id", "");
        try {
            myJsonObject = new JSONObject();
            myJsonObject.put("uid",member_id);
            myJsonObject.put("sid",member_shop_id);
            myJsonObject.put("mobile",username);
        } catch (JSONException e) {
        }
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取出全景页面的url
        url_panorama = getIntent().getStringExtra("url_panorama");
        setContentView(R.layout.transaction_degrees);
        this.bar = (ProgressBar) this.findViewById(R.id.myProgressBar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商城");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // INVISIBLE hides the back arrow but keeps its space, so the title stays where the layout
        // puts it.
        iv_back.setVisibility(View.INVISIBLE);
        showWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void showWebView() {
    }

    /**
     * 往WebView中注入的对象的创建方法
     */
    private Object getHtmlObject() {
        // Only methods marked @JavascriptInterface on this object can be called from page script.
        Object insertObj = new Object() {
            @JavascriptInterface
            public String getInfo() {
                // Returns the JSON as text, for example
                // {"uid":"12","sid":"3","mobile":"13912345678"} when those values are stored.
                return myJsonObject.toString();
            }

            @JavascriptInterface
            public void setTitle(final String title) {
                // JavaScript bridge calls arrive on a background thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        tv_title.setText(title);
                    }
                });
            }

            @JavascriptInterface
            public void orderPay(String paySn, String fee, String title, String url) {
                Log.v("deom", "url=" + url);
                Intent intent = new Intent(Transaction_Degrees.this, PayDemoActivity.class);
                intent.putExtra("pay_sn", paySn);
                intent.putExtra("order_price", fee);
                intent.putExtra("SP_NAME", title);
                intent.putExtra("SP_MS", title);
                intent.putExtra("url", url);
                intent.putExtra("decide", "SC");

                startActivity(intent);
            }
        };
        return insertObj;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the activity's options menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is consumed without doing anything; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
