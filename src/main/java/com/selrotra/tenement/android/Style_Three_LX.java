/*
 * Shows a web page full screen in a WebView, loading the "http_url" extra and heading it with the
 * "title" extra. A WebChromeClient drives the progress bar from load progress and copies the
 * page's own title into the header only when no title extra was given. The title callback reads
 * the title field after onCreate has ended, so that field must keep the value read from the
 * intent.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrotra.tenement.R;

import cz.msebera.android.httpclient.util.TextUtils;

/**
 * 网页界面（品牌故事、房东故事、芝麻信用、活动等）：加载 http_url，标题为 title；
 * 没有 title 时显示网页自己的标题
 */
public class Style_Three_LX extends Activity implements View.OnClickListener {

    private WebView webView;
    private ImageView iv_back;//返回
    private TextView tv_title;
    private ProgressBar bar;//加载进度条
    private String http_url;
    private String title;

    /**
     * JavaScript is switched on further down for the loaded pages, and this annotation silences
     * the lint warning that call raises.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        Intent intent = getIntent();
        http_url = intent.getStringExtra("http_url");
        title = intent.getStringExtra("title");

        setContentView(R.layout.style_three_lx);
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回键
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.webview01);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. At 100 the bar becomes INVISIBLE, so it keeps its
                // space in the layout, and the else branch shows it again when a later load, such
                // as a followed link, starts.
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

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                // 调用方没有传标题时用网页标题
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText(webTitle);
                }
            }
        });
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());

        // These settings are applied before loadUrl at the end. Wide viewport with overview mode
        // fits a wide page to the screen width, and pinch zoom is allowed while the on-screen zoom
        // buttons stay hidden.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The whole user agent is replaced by the fixed word "android" rather than extended.
        webView.getSettings().setUserAgentString("android");

        // 地址可能尚未加载到（null 或 ""），这时页面留空
        if (!TextUtils.isEmpty(http_url)) {
            webView.loadUrl(http_url);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image uses this listener, so any other id does nothing.
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
        }
    }
}
