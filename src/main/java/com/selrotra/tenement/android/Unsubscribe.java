/*
 * Shows a policy text that the server returns for a given type, under a title. title() and type()
 * are protected hooks, so a subclass can reuse the layout and the request with its own title and
 * type just by overriding them. onCreate sets the title, shows a progress dialog and calls
 * other(). That callback dismisses the dialog and puts the returned content into tv_content, or
 * shows the server's error as a toast.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退订政策界面：文字由服务器按 type 给出（帮助里的两页 Help_Unsubscribe、Help_Book_Price 也是这个界面）
 */
public class Unsubscribe extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_content;//政策内容
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the findViewById calls; the fullscreen flag can still be
        // applied after it.
        setContentView(R.layout.unsubscribe);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // title() is resolved at runtime, so a subclass override already takes effect here in the
        // shared onCreate.
        tv_title.setText(title());
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);

        progressDialog = CommProgressDialog.createDialog(Unsubscribe.this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The dialog is shown before other() starts the request; each callback of that request
        // dismisses it.
        other();
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view given this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /** 标题 */
    protected String title() {
        // Subclasses override this to change the screen title; the same text also tags the
        // response log line.
        return "退订政策";
    }

    /** 文字的 type（OTHER） */
    protected String type() {
        // Sent as the second argument of the OTHER URL, after "android", and so decides which text
        // the server returns.
        return "unsubscribe";
    }

    /**
     * 获取内容
     */
    public void other() {
        // The request URL is built from the OTHER template with "android" and type().
        HttpClient.getUrl(String.format(Urls.OTHER, "android", type()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", title() + "= " + response);
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so the dialog closes even if the JSON below is
                // malformed.
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        // getJSONObject throws if datas is missing or is not an object; the
                        // exception is caught and the content stays empty.
                        JSONObject data = response.getJSONObject("datas");
                        tv_content.setText(data.optString("content"));
                    } else if (response.getInt("code") == 400) {
                        JSONObject data = response.getJSONObject("datas");
                        Toast toast = Toast.makeText(Unsubscribe.this, data.optString("error"), Toast.LENGTH_SHORT);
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
            }
        });
    }
}
