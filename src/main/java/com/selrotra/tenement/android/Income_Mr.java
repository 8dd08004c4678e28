/*
 * Shows a landlord's balance and submits withdrawal requests. onCreate reads member_id from the
 * "dddz" preferences and lord_id from the Intent, then starts two requests whose replies can
 * arrive in any order. getData fills lord_income from the member_info record. GET_WITHDRAWALS_INFO
 * stores bank_card, bank_type and money in fields. Tapping btn_ok sends those three fields with
 * lord_id through GET_WITHDRAWALS_ACTION, so a withdrawal depends on the info request having
 * succeeded first; on code 200 a fresh Income_Mr is opened to reload the page. The two row layouts
 * open Income_Detailed and Income_Bank_Card with the same lord_id, and both the back icon and the
 * back key open fMainActivity.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房东收入页面
 */
public class Income_Mr extends Activity implements View.OnClickListener {
    /**
     * Only assigned inside initWindow, and only on API 19 or later.
     */
    private SystemBarTintManager tintManager;
    private ImageView iv_back;
    private Button btn_ok;
    private TextView tv_title;
    private LinearLayout lian_detailed, lian_card;
    /**
     * bank_card, bank_type and money stay null until GET_WITHDRAWALS_INFO succeeds; after that a
     * missing key gives an empty string.
     */
    private String lord_id, member_id, bank_card, bank_type, money;
    private TextView lord_income;
    /**
     * Replaced when btn_ok is tapped; each callback dismisses whichever dialog the field holds
     * when that callback runs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // member_id defaults to an empty string when the preference has never been stored, and
        // getData then sends it empty.
        SharedPreferences sp = this.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        member_id = sp.getString("member_id", "");
        lord_id = this.getIntent().getStringExtra("lord_id");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍等...");
        // getData's success and failure callbacks dismiss this dialog. GET_WITHDRAWALS_INFO never
        // touches it.
        progressDialog.show();
        setContentView(R.layout.income_mr);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收入明细");
        lord_income = (TextView) findViewById(R.id.lord_income);
        lian_detailed = (LinearLayout) findViewById(R.id.lian_detailed);
        lian_detailed.setOnClickListener(this);
        lian_card = (LinearLayout) findViewById(R.id.lian_card);
        lian_card.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // Both requests start at once; only getData's callbacks dismiss the dialog shown above.
        getData();
        GET_WITHDRAWALS_INFO();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Opens the main screen with "onekey" set to "0"; this activity is not finished
                // here.
                Intent agent = new Intent(this, fMainActivity.class);
                agent.putExtra("onekey", "0");
                startActivity(agent);
                break;
            case R.id.btn_ok:
                // A new dialog for the withdrawal request; GET_WITHDRAWALS_ACTION's callbacks
                // dismiss it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                GET_WITHDRAWALS_ACTION();
                break;
            case R.id.lian_detailed:
                Intent live = new Intent(this, Income_Detailed.class);
                // Forwards the same lord_id so the details page queries the same landlord.
                live.putExtra("lord_id", lord_id);
                startActivity(live);
                break;
            case R.id.lian_card:
                Intent card = new Intent(this, Income_Bank_Card.class);
                // Forwards lord_id to the bank card page.
                card.putExtra("lord_id", lord_id);
                startActivity(card);
                break;
        }
    }

    /**
     * On API 19 and above, makes the status and navigation bars translucent and tints the status
     * bar with the write color resource.
     */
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


    /**
     * Looks up the balance by member_id, not lord_id, and shows it in lord_income.
     */
    public void getData() {

        HttpClient.getUrl(String.format(Urls.INDEX_MY, "android", member_id),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Dismissed before parsing so the dialog closes even when the JSON is
                        // malformed.
                        progressDialog.dismiss();
                        try {

                            // "datas" and then its "member_info" are each read as text and parsed
                            // again; if either is not a JSON object, the catch prints the trace
                            // and lord_income keeps its layout text.
                            String json_array = response.getString("datas").toString();
                            JSONObject obj = new JSONObject(json_array);
                            String array = obj.getString("member_info").toString();
                            JSONObject object = new JSONObject(array);
                            // For lord_income "1200" this shows "￥1200"; a missing key shows just
                            // "￥".
                            lord_income.setText("￥" + object.optString("lord_income"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both overridden failure overloads dismiss the dialog and show the same
                    // network error toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Mr.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Mr.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 房东余额提现申请
     */
    public void GET_WITHDRAWALS_ACTION() {
        // Sends the bank details and amount captured by GET_WITHDRAWALS_INFO, so their values
        // depend on that request having finished.
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("lord_id", lord_id);
        params.add("bank_card", bank_card);
        params.add("bank_type", bank_type);
        params.add("money", money);
        Log.v("demo", "params=" + params);
        HttpClient.getUrl(Urls.WITHDRAWALS_ACTION, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.v("demo", "responseA= " + response);
                        super.onSuccess(statusCode, headers, response);
                        // Dismissed for every successful reply, whatever the code.
                        progressDialog.dismiss();
                        try {
                            // On 200, "datas" is parsed as an object and its "msg" is shown; other
                            // codes than 200 and 400 show nothing.
                            if (response.getInt("code") == 200) {
                                String json_array = response.getString("datas").toString();
                                JSONObject obj = new JSONObject(json_array);
                                Toast.makeText(Income_Mr.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                                // Starts a new Income_Mr with the same lord_id, whose onCreate
                                // reloads the balance and the withdrawal info; this instance is
                                // not finished here.
                                Intent next=new Intent(Income_Mr.this,Income_Mr.class);
                                next.putExtra("lord_id", lord_id);
                                startActivity(next);

                            } else if (response.getInt("code") == 400) {
                                // On 400, "datas" itself is shown as the message text.
                                Toast.makeText(Income_Mr.this, response.getString("datas"), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Both overridden failure overloads dismiss the dialog and show the
                        // network error toast.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Mr.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Mr.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 获取房东收款信息
     */
    public void GET_WITHDRAWALS_INFO() {
        // Runs without a dialog, and its only side effect is filling the three fields that
        // GET_WITHDRAWALS_ACTION sends.
        HttpClient.getUrl(String.format(Urls.WITHDRAWALS_INFO, "android", lord_id),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // If "datas" is not a JSON object, the fields keep their previous
                            // values, null on first load.
                            String json_array = response.getString("datas").toString();
                            JSONObject obj = new JSONObject(json_array);
                            bank_card = obj.optString("bank_card");
                            bank_type = obj.optString("bank_type");
                            money = obj.optString("money");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Only the text failure overload is overridden, and it shows nothing, so a
                        // failed lookup is silent and the fields keep their values.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * Sends the back key to the main screen the same way as the back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent agent = new Intent(this, fMainActivity.class);
            agent.putExtra("onekey", "0");
            startActivity(agent);
            // Returns false without calling the superclass, so the default handling in
            // super.onKeyDown is skipped for the back key.
            return false;
        }
        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
