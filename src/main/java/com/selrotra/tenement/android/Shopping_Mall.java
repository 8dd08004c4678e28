/*
 * Shows the shop web page in a WebView, with a progress bar and a back button that closes the
 * screen, and gives the page a JavaScript bridge named jsObj. onCreate reads the saved user id,
 * shop id and mobile number from shared preferences into a JSON object before showWebView loads
 * the page, so the bridge's getInfo can hand them to scripts. Links with the same scheme, host and
 * port as the shop URL stay in the WebView, and other links go to an outside viewer. The page's
 * orderPay call starts the payment activity with the order fields and with return and notify URLs
 * taken from nested JSON.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.alipay.PayDemoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Shopping_Mall extends Activity implements View.OnClickListener {
	/**
	 * The tenement.shop system property can override this address. isShopPage compares every link
	 * against it, so changing it also changes which links stay inside the WebView.
	 */
	private static final String SHOP_URL = System.getProperty("tenement.shop", "http://192.168.0.8/travel/shop/app/index.php?i=1&c=entry&do=list2&m=wdl_shopping");
	private String username,Message,member_id,member_shop_id;
	private ProgressBar bar;
	private WebView webView;
	public JSONObject myJsonObject;
	
	private ImageView iv_back;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("dddz", Context.MODE_PRIVATE);
		username=sp.getString("username", "");
		member_id=sp.getString("member_id", "");
		member_shop_id=sp.getString("member_shop_id","");
		
		Message="{uid:"+member_id+",sid:"+member_shop_id+",mobile:"+username+"}";
		
		// Built before the layout and the WebView exist, so getInfo always has an object to
		// serialize. A missing preference becomes an empty string: with no saved shop id, sid is
		// "".
		try {
			myJsonObject = new JSONObject();
			myJsonObject.put("uid", member_id);
			myJsonObject.put("sid", member_shop_id);
			myJsonObject.put("mobile", username);
		} catch (JSONException e) {}
		
		setContentView(R.layout.shopping_mall);
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("商城");
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.webview01);		
		// Must come after the findViewById calls, because the callbacks use bar and webView and
		// the bridge's setTitle uses tv_title.
		showWebView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void showWebView() {
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeClient() {
			// Progress runs from 0 to 100. At 100 the bar is hidden, and any lower value shows a
			// hidden bar again, so a later page load brings it back. For example, 40 shows the bar
			// at 40 and a following 100 hides it.
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView load the link itself. Returning true means the link
			// was handed to an ACTION_VIEW intent instead; if no app can open it, the exception is
			// swallowed and nothing visible happens.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isShopPage(url)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}
		});

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setUserAgentString("android");

		// Registered before loadUrl so the first page can already call jsObj. Only methods marked
		// @JavascriptInterface can be reached from scripts.
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");
		webView.loadUrl(SHOP_URL);
		webView.reload();

	}

	/**
	 * Matches by origin only: scheme and host are compared without case, port exactly, and path
	 * and query are ignored. With the default address, an http link to the same host passes (both
	 * ports are -1), while https or an explicit :8080 fails. A relative link has no scheme, so
	 * equalsIgnoreCase gets null and returns false.
	 */
	private boolean isShopPage(String url) {
		if (url == null) {
			return false;
		}
		Uri home = Uri.parse(SHOP_URL);
		Uri target = Uri.parse(url);
		return home.getScheme().equalsIgnoreCase(target.getScheme())
				&& home.getHost().equalsIgnoreCase(target.getHost())
				&& home.getPort() == target.getPort();
	}

	private Object getHtmlObject() {
		Object insertObj = new Object() {

			@JavascriptInterface
			public String getInfo() {
				// Serialized on each call, but the values were read once in onCreate, so later
				// preference changes are not seen here.
				return myJsonObject.toString();
			}
			
			@JavascriptInterface
			public void setTitle(final String str) {
				// JavaScript bridge calls arrive on a background thread
				runOnUiThread(new Runnable() {
					public void run() {
						tv_title.setText(str);
					}
				});
			}
			
			@JavascriptInterface
			public void orderPay(String orderId, String order_price, String subject, String reUrl) throws JSONException {
				JSONObject jo = new JSONObject(reUrl);
				String return_url = jo.getString("return_url").toString();
				String notify_url = jo.getString("notify_url").toString();
				
				JSONObject jo_return = new JSONObject(return_url);
				JSONObject jo_notify = new JSONObject(notify_url);
				
				Intent intent = new Intent(Shopping_Mall.this,PayDemoActivity.class);
				intent.putExtra("pay_sn", orderId);
				intent.putExtra("order_price", order_price);
				intent.putExtra("SP_NAME", subject);
				intent.putExtra("SP_MS", subject);
				
				intent.putExtra("url", jo_return.optString("common"));
				intent.putExtra("notify_url", jo_notify.optString("alipay"));
				intent.putExtra("decide", "SC");
				Shopping_Mall.this.startActivity(intent);
			}

			public String HtmlcallJava2(String param) {
				return "Html call Java  B: " + param;
			}

			// Posted to the UI thread because WebView calls must run there; loading a javascript:
			// URL runs the named page function.
			public void JavacallHtml() {
				runOnUiThread(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:getParams('')");
					}
				});
			}

			public void JavacallHtml2() {
				runOnUiThread(new Runnable() {
					public void run() {
						webView.loadUrl("javascript: showFromHtml2('sample-site blog')");
					}
				});
			}
		};
		return insertObj;
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
