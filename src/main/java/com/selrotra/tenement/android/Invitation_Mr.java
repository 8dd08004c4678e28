/*
 * Shows an invite-a-friend page for the member whose id is saved in the "dddz" preferences, and
 * lets the user share it. onCreate shows a progress dialog and calls getData. On success, getData
 * fills the title, image, content and invitation code, then rebuilds the share helper with the
 * server's share text, title, link and image. The destroyed flag, set in onDestroy, makes every
 * network callback return early once the screen is gone. Both the back icon and the back key open
 * a screen chosen by the "PD" extra.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.UmengShareUtils;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invitation_Mr extends Activity implements View.OnClickListener {
    private Button btn_ok;
    private ImageView iv_back;
    private TextView text_title;
    private ProgressDialog progressDialog;
    private UmengShareUtils umengShareUtils;
    private SystemBarTintManager tintManager;
    private ImageView image;
    private TextView content, title, inbitation_code;
    private String member_id;
    /**
     * Launch extra that selects the back destination: "FD", "YHQ", "SY", or anything else,
     * including null.
     */
    private String PD;
    /**
     * Read by every network callback so that none of them touches the dialog or the views after
     * onDestroy.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the content view is set. It is dismissed in getData's success and
        // failure callbacks, or when the screen is destroyed.
        progressDialog = new ProgressDialog(Invitation_Mr.this);
        progressDialog.setMessage("加载中请稍等...");
        progressDialog.show();
        SharedPreferences preferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // Falls back to an empty string when no id is saved, and that empty id is still put into
        // the request URL.
        member_id = preferences.getString("member_id", "");
        PD = getIntent().getStringExtra("PD");
        setContentView(R.layout.invitation_mr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A share helper with fixed text, so the share button works before loading finishes or
        // after it fails. A successful load replaces it.
        umengShareUtils = new UmengShareUtils(Invitation_Mr.this, "叮叮短租测试分享，DDDZ test！http://www.baidu.com");
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        text_title = (TextView) findViewById(R.id.tv_title);
        text_title.setText("邀请好友");
        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        inbitation_code = (TextView) findViewById(R.id.inbitation_code);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "FD" opens fMainActivity with onekey "3", "YHQ" opens Discodunt_Mr, and "SY" opens
            // mMainActivity with onekey "a". Any other value opens mMainActivity with onekey "3".
            // This screen is not finished here.
            case R.id.iv_back:
                // Return to the screen given by the "PD" extra
                if ("FD".equals(PD)) {
                    Intent intent2 = new Intent(Invitation_Mr.this, fMainActivity.class);
                    intent2.putExtra("onekey", "3");
                    startActivity(intent2);
                } else if ("YHQ".equals(PD)) {
                    Intent intent7 = new Intent(Invitation_Mr.this, Discodunt_Mr.class);
                    startActivity(intent7);
                } else if ("SY".equals(PD)) {
                    Intent intent2 = new Intent(Invitation_Mr.this, mMainActivity.class);
                    intent2.putExtra("onekey", "a");
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(Invitation_Mr.this, mMainActivity.class);
                    intent2.putExtra("onekey", "3");
                    startActivity(intent2);
                }
                break;
            case R.id.btn_ok:
                umengShareUtils.share();
                break;
            default:
                break;
        }

    }

    @TargetApi(19)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    public void getData() {

        // String.format fills the URL template's placeholders with "android" first and member_id
        // second.
        HttpClient.getUrl(String.format(Urls.INVITATION_LIST, "android",member_id), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (destroyed) {
                    return;
                }
                // Dismissed before parsing, so a malformed body still closes the dialog.
                progressDialog.dismiss();
                try {
                    // Two nested JSON texts are parsed in turn: "datas", then its "page" field.
                    // optString leaves blanks for any missing keys.
                    String json_array = response.getString("datas").toString();
                    String array = new JSONObject(json_array).getString("page");
                    JSONObject object1 = null;
                    object1 = new JSONObject(array);
                    title.setText(object1.optString("title"));
                    // Glide loads the image URL with a centre crop into the header image view.
                    Glide.with(Invitation_Mr.this).load(object1.optString("img")).centerCrop().into(image);
                    content.setText(object1.optString("content"));
                    inbitation_code.setText(object1.optString("code"));

                    String content_a = object1.optString("share_content");
                    String title_a = object1.optString("share_title");
                    String url_a = object1.optString("link");
                    String imgurl_a = object1.optString("share_img");

                    umengShareUtils = new UmengShareUtils(Invitation_Mr.this, content_a, title_a, url_a, imgurl_a);
                } catch (JSONException e) {
                    // On a parse error, the views keep their layout defaults and the initial share
                    // helper stays in place; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onLoadFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onLoadFailed();
            }

            // The three failure overloads cover string, object and array error bodies, and all of
            // them go to onLoadFailed.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onLoadFailed();
            }


        });

    }

    /**
     * Dismisses the dialog and shows a retry toast, unless the screen has already been destroyed.
     */
    private void onLoadFailed() {
        if (destroyed) {
            return;
        }
        progressDialog.dismiss();
        Toast.makeText(Invitation_Mr.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the dialog is dismissed and before super runs, so any callback
        // arriving later returns without touching the views.
        destroyed = true;
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the current share helper, which is either the initial one
        // or the one rebuilt after loading.
        umengShareUtils.authSSO(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same destinations as the back icon. For the back key it returns false without
        // calling super, and this screen is not finished here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("FD".equals(PD)) {
                Intent intent2 = new Intent(Invitation_Mr.this, fMainActivity.class);
                intent2.putExtra("onekey", "3");
                startActivity(intent2);
            } else if ("SY".equals(PD)) {
                Intent intent2 = new Intent(Invitation_Mr.this, mMainActivity.class);
                intent2.putExtra("onekey", "a");
                startActivity(intent2);
            } else if ("YHQ".equals(PD)) {
                Intent intent7 = new Intent(Invitation_Mr.this, Discodunt_Mr.class);
                startActivity(intent7);
            } else {
                Intent intent2 = new Intent(Invitation_Mr.this, mMainActivity.class);
                intent2.putExtra("onekey", "3");
                startActivity(intent2);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
