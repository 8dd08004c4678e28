/*
 * Lets the user adjust four counts for the house named by the "house_id" intent extra, using
 * paired plus and minus buttons, then submits them to the server. Each tap changes an int counter
 * and writes it into its display TextView; the minus side stops at a floor and shows a warning
 * instead of going lower. The next button copies the four displayed texts into string fields,
 * shows a progress dialog and calls getData. The request's callbacks dismiss the dialog and finish
 * the screen only when the server answers code 200.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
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

/**
 * 房间数量和床位修改页面
 *
 */
public class Release_Data_Information extends Activity implements View.OnClickListener {
    private ImageView iv_back;

    /**
     * Plus (jia) and minus (jian) buttons; the suffix pairs each one with the counter and data_sum
     * view that share it, for example jia2 and jian2 drive data2 and data_sum2.
     */
    private TextView jia, jia1, jia2, jia3, jian, jian1, jian2, jian3;
    private TextView data_sum, data_sum1, data_sum2, data_sum3;
    private LinearLayout but_next;
    /**
     * Counter shown in data_sum; minus keeps it at 1 or more, and plus has no upper limit.
     */
    private int data = 1;
    /**
     * Text snapshots of the four display views, taken on the next tap and read by getData as
     * request parameters, so the request carries what is shown rather than the int counters.
     */
    private String tenants_most;
    /**
     * Counter for data_sum1; its floor is 0, unlike data and data2, whose floor is 1.
     */
    private int data1 = 0;
    private String bedrooms_cnt;
    private int data2 = 1;
    private String beds_cnt;
    private int data3 = 0;
    private String washrooms_cnt;
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate and sent unchanged as a request parameter; getStringExtra yields null
     * when the caller set no such extra.
     */
    private String house_id;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        house_id = getIntent().getStringExtra("house_id");
        setContentView(R.layout.release_information);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //返回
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
        //下一步
        but_next = (LinearLayout) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            // 下一步
            case R.id.but_next:
                // These four reads must happen before getData, which builds its request from these
                // fields.
                tenants_most = data_sum.getText().toString();
                bedrooms_cnt = data_sum1.getText().toString();
                beds_cnt = data_sum2.getText().toString();
                washrooms_cnt = data_sum3.getText().toString();
                // A new dialog is created on every tap. It is dismissed in the callbacks of
                // getData.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                getData();

                break;
            //入住人数  +
            case R.id.jia:
                data++;
                data_sum.setText(data + "");
                break;
            //入住人数  -
            case R.id.jian:
                // Decrements first, then undoes the step if it went below the floor: from 1, a tap
                // gives 0, which is reset to 1 with a toast, and the view is not rewritten, so it
                // keeps showing 1.
                data--;
                if (data < 1) {
                    data = 1;
                    Toast.makeText(this, "不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum.setText(data + "");
                }
                break;
            //房间数量  +
            case R.id.jia1:
                data1++;
                data_sum1.setText(data1 + "");
                break;
            //房间数量  -
            case R.id.jian1:
                // Same pattern with floor 0: from 0, a tap gives -1, which is reset to 0 with a
                // toast.
                data1--;
                if (data1 < 0) {
                    data1 = 0;
                    Toast.makeText(this, "不能小于0", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum1.setText(data1 + "");
                }
                break;
            //床数量  +
            case R.id.jia2:
                data2++;
                data_sum2.setText(data2 + "");
                break;
            //床数量  -
            case R.id.jian2:
                data2--;
                if (data2 < 1) {
                    data2 = 1;
                    Toast.makeText(this, "不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum2.setText(data2 + "");
                }
                break;
            //卫生间数量  +
            case R.id.jia3:
                data3++;
                data_sum3.setText(data3 + "");
                break;
            //卫生间数量  -
            case R.id.jian3:
                data3--;
                if (data3 < 0) {
                    data3 = 0;
                    Toast.makeText(this, "不能小于0", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum3.setText(data3 + "");
                }
                break;

        }
    }
    @TargetApi(19)
    private void initWindow() {
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
    /**
     * Sends the four counts, fixed "dev" and "part_type" values and house_id to Urls.PART_ORTHER
     * through HttpClient.getUrl. The call is asynchronous, so onClick returns while the request is
     * in flight and progressDialog stays up until a callback dismisses it.
     */
    public void getData() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("dev", "android");
        requestParams.add("part_type", "3");
        requestParams.add("house_id", house_id);
        requestParams.add("tenants_most", tenants_most);
        requestParams.add("bedrooms_cnt", bedrooms_cnt);
        requestParams.add("beds_cnt", beds_cnt);
        requestParams.add("washrooms_cnt", washrooms_cnt);

        HttpClient.getUrl(Urls.PART_ORTHER, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "responseA= " + response);
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so the dialog closes even when the body lacks "code"
                // and getInt throws.
                progressDialog.dismiss();
                try {
                    // Only 200 finishes the screen. A 400 shows the server's "datas" text and
                    // keeps the screen open, and any other code closes the dialog with no message.
                    // A missing key throws JSONException, which is only printed.
                    if (response.getInt("code") == 200) {
                        Toast.makeText(Release_Data_Information.this, "房间和床位修改完成", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.getInt("code") == 400) {
                        Toast.makeText(Release_Data_Information.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(Release_Data_Information.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(Release_Data_Information.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }

        });
    }


}
