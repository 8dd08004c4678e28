/*
 * Shows a web page for an activity and lets the user share it. onCreate reads the member id from
 * the "dddz" preferences and the jump_content extra from the intent. It wires a progress bar to
 * the WebView's load progress and calls share_activity. That request returns both the page URL and
 * the share data. Only on a 200 reply does it create the UmengShareUtils instance, configure the
 * WebView and load the page. Until then the view stays blank and the share button does nothing.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.UmengShareUtils;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动网页界面
 */
public class Web_Activity extends Activity implements View.OnClickListener {

    private WebView webView;
    private ImageView iv_back;//返回
    private ProgressBar bar;//加载进度条
    private ImageView invitation;//分享按钮
    /**
     * Passed in by the caller and inserted into the SHARE_ACTIVITY URL together with the member
     * id.
     */
    private String jump_content;
    private String member_id;

    /**
     * Stays null until share_activity receives a 200 reply; onClick checks it before sharing.
     */
    private UmengShareUtils umengShareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        // This is the same preferences file the password screen uses; an empty string is used when
        // no member id is stored.
        SharedPreferences sp = getSharedPreferences("dddz", MODE_PRIVATE);
        member_id = sp.getString("member_id", "");

        jump_content = getIntent().getStringExtra("jump_content");

        setContentView(R.layout.web_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回键
        iv_back.setOnClickListener(this);

        bar = (ProgressBar) findViewById(R.id.myProgressBar);

        invitation = (ImageView) findViewById(R.id.invitation);//分享按钮
        invitation.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview01);

        // The chrome client is set before any load, so progress from the first page load reaches
        // the bar.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress 40 makes the bar visible if it was hidden and sets it to 40; progress
                // 100 hides it, and the next load below 100 shows it again.
                if (newProgress == 100) {
                    // 网页加载完成
                    bar.setVisibility(View.INVISIBLE);

                } else {
                    // 加载中
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }

                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        // The page URL comes only from this response, so nothing loads in the WebView before it
        // returns.
        share_activity();//加载活动信息

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.invitation://点击分享
                // 活动信息加载成功前尚无分享内容
                if (umengShareUtils != null) {
                    umengShareUtils.share();
                }
                break;

        }

    }

    /**
     * 获取活动信息并初始化分享
     */
    public void share_activity() {

        // SHARE_ACTIVITY is filled with "android", jump_content and member_id, in that order.
        HttpClient.getUrl(String.format(Urls.SHARE_ACTIVITY, "android", jump_content, member_id), new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "活动信息接口= " + response);
                super.onSuccess(statusCode, headers, response);

                try {

                    // Any other code, or a JSONException, leaves the page blank and
                    // umengShareUtils null.
                    if (response.getInt("code") == 200) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);

                        /** 初始化分享 */
                        umengShareUtils = new UmengShareUtils(Web_Activity.this, object.optString("share_content"), object.optString("share_title"), object.optString("share_url"), object.optString("share_image"));

                        // The settings are applied before loadUrl so the first load already uses
                        // JavaScript, DOM storage and the custom user agent.
                        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        webView.getSettings().setJavaScriptEnabled(true);
                        //设置是否支持变焦
                        webView.getSettings().setSupportZoom(true);
                        //设置是否使用其内置的变焦机制，这个机制集合屏幕缩放控件使用，默认是false，不使用内置变焦机制
                        webView.getSettings().setBuiltInZoomControls(false);
                        //表明wide viewport被启用来为一个HTML布局提供宽视野
                        webView.getSettings().setUseWideViewPort(true);
                        //设置WebView是否使用预览模式加载界面
                        webView.getSettings().setLoadWithOverviewMode(true);
                        //关闭应用缓存
                        webView.getSettings().setAppCacheEnabled(false);
                        //启用DOM存储
                        webView.getSettings().setDomStorageEnabled(true);
                        //设置编码方式
                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        //设置自定义用户代理
                        webView.getSettings().setUserAgentString("android");
                        //载入url
                        webView.loadUrl(object.optString("html_url"));
                        //重新加载网页
                        webView.reload();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Only the superclass handler runs; no message is shown and the screen stays blank.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });


    }
}
