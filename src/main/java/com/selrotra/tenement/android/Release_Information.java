/*
 * Collects four counts for a house listing (most tenants, bedrooms, beds and washrooms) through
 * plus and minus buttons, then submits them with the house id received in the launching Intent.
 * onCreate reads house_id and wires the views. onClick adjusts the counters and, on the next
 * button, copies the displayed texts into the string fields before getData sends them. getData
 * sends the fields to the part-three endpoint and, on response code 200, opens Release_Data with
 * the house id taken from the response. The progress dialog shown in onClick is dismissed in each
 * overridden callback.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/*
发布房源 第三部分
* */
public class Release_Information extends Activity implements View.OnClickListener {

    private LinearLayout but_next;
    /**
     * jia views raise and jian views lower the counter with the same suffix; the unsuffixed pair
     * and the 2 pair stop at 1, while the 1 and 3 pairs stop at 0.
     */
    private TextView jia, jia1, jia2, jia3, jian, jian1, jian2, jian3;
    private ImageView iv_back;
    /**
     * Each data_sum view displays one counter, and but_next submits these texts rather than the
     * int fields.
     */
    private TextView data_sum, data_sum1, data_sum2, data_sum3;
    /**
     * house_id comes from the launching Intent; the other four strings are refilled from the
     * data_sum texts on every but_next press and then read by getData.
     */
    private String house_id, tenants_most, bedrooms_cnt, beds_cnt, washrooms_cnt;
    /**
     * Start values of the four counters. onCreate never writes them to the views, so until the
     * first click on a pair, its view shows whatever the layout holds.
     */
    private int data = 1, data1 = 0, data2 = 1, data3 = 0;

    private SystemBarTintManager tintManager;
    /**
     * Replaced on each but_next press, so the response callbacks dismiss the most recently shown
     * instance.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        house_id = intent.getStringExtra("house_id");

        setContentView(R.layout.release_information);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        jia = (TextView) findViewById(R.id.jia);
        jia.setOnClickListener(this);
        jia1 = (TextView) findViewById(R.id.jia1);
        jia1.setOnClickListener(this);
        jia2 = (TextView) findViewById(R.id.jia2);
        jia2.setOnClickListener(this);
        jia3 = (TextView) findViewById(R.id.jia3);
        jia3.setOnClickListener(this);

        jian = (TextView) findViewById(R.id.jian);
        jian.setOnClickListener(this);
        jian1 = (TextView) findViewById(R.id.jian1);
        jian1.setOnClickListener(this);
        jian2 = (TextView) findViewById(R.id.jian2);
        jian2.setOnClickListener(this);
        jian3 = (TextView) findViewById(R.id.jian3);
        jian3.setOnClickListener(this);

        data_sum = (TextView) findViewById(R.id.data_sum);
        data_sum1 = (TextView) findViewById(R.id.data_sum1);
        data_sum2 = (TextView) findViewById(R.id.data_sum2);
        data_sum3 = (TextView) findViewById(R.id.data_sum3);


        but_next = (LinearLayout) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_next:
                // The values sent are exactly what is on screen; for example, two presses of jia
                // starting from 1 make tenants_most "3".
                tenants_most = data_sum.getText().toString();
                bedrooms_cnt = data_sum1.getText().toString();
                beds_cnt = data_sum2.getText().toString();
                washrooms_cnt = data_sum3.getText().toString();

                // A new dialog is built on every press; the callbacks of getData dismiss it.
                progressDialog = new ProgressDialog(Release_Information.this);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();

                getData();
                break;
            case R.id.jian:
                // The counter is lowered first and clamped afterwards: from 1 it becomes 0, is
                // reset to 1 and a toast is shown, while the displayed text is left as it was.
                data--;
                if (data < 1) {
                    data = 1;
                    Toast.makeText(Release_Information.this, "不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum.setText(data + "");
                }
                break;
            case R.id.jia:
                // Increments have no upper bound; each press writes the new value straight to the
                // view.
                data++;
                data_sum.setText(data + "");
                break;
            case R.id.jian1:
                // Same decrement-then-clamp pattern as jian, but the floor is 0: from 0 the
                // counter becomes -1, is reset to 0 and a toast is shown.
                data1--;
                if (data1 < 0) {
                    data1 = 0;
                    Toast.makeText(Release_Information.this, "不能小于0", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum1.setText(data1 + "");
                }
                break;
            case R.id.jia1:
                data1++;
                data_sum1.setText(data1 + "");
                break;
            case R.id.jian2:
                // Floor of 1, like the unsuffixed pair.
                data2--;
                if (data2 < 1) {
                    data2 = 1;
                    Toast.makeText(Release_Information.this, "不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum2.setText(data2 + "");
                }
                break;
            case R.id.jia2:
                data2++;
                data_sum2.setText(data2 + "");
                break;
            case R.id.jian3:
                // Floor of 0, like the 1 pair.
                data3--;
                if (data3 < 0) {
                    data3 = 0;
                    Toast.makeText(Release_Information.this, "不能小于0", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum3.setText(data3 + "");
                }
                break;
            case R.id.jia3:
                data3++;
                data_sum3.setText(data3 + "");
                break;

            default:
                break;
        }
    }

//开启沉浸模式
    @TargetApi(19)
    private void initWindow() {
        // On API 19 and later, makes the status and navigation bars translucent and tints the
        // status bar with the write color resource through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(Release_Information.this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Depends on onClick having filled the four count fields and created progressDialog first,
     * because every overridden callback calls dismiss on that field.
     */
    public void getData() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        params.add("tenants_most", tenants_most);
        params.add("bedrooms_cnt", bedrooms_cnt);
        params.add("beds_cnt", beds_cnt);
        params.add("washrooms_cnt", washrooms_cnt);
        HttpClient.getUrl(Urls.PART_THREE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "responseA= " + response);
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so the dialog closes even when a JSONException is
                // thrown below.
                progressDialog.dismiss();
                try {
                    // "datas" is read before the code check. On 200 it is parsed again as a nested
                    // JSON object that holds the new house id; on 400 it is shown as the toast
                    // text. If it is missing, getString throws and the catch only prints the stack
                    // trace.
                    String json_array = response.getString("datas").toString();
                    if (response.getInt("code") == 200) {
                        JSONObject json = new JSONObject(json_array);
                        // optString does not throw, so a 200 response without house_id still opens
                        // Release_Data.
                        String house_id_a = json.optString("house_id");

                        Intent intent = new Intent(Release_Information.this, Release_Data.class);
                        intent.putExtra("house_id", house_id_a);
                        startActivity(intent);

                    } else if (response.getInt("code") == 400) {
                        Toast.makeText(Release_Information.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // loopj calls this overload for a non-JSON error body and the one below for a JSON
                // error body, so both are overridden with the same dismiss and retry toast.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(Release_Information.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(Release_Information.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
