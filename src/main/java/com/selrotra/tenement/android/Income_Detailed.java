/*
 * Shows a landlord's income details for the lord_id passed in the launching Intent. onCreate shows
 * a progress dialog, wires the views, puts today's date in income_date and then calls getData. On
 * code 200, getData writes the total into income_text and turns each income_list entry into a
 * Query_bin kept in jso. On code 400 it shows the wu_order layout and hides the date and the
 * total. Every successful response ends by handing jso to a new MyAdapter, which builds one
 * income_listview row per entry; each of the three failure overloads dismisses the dialog and
 * shows a toast.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细页面
 */
public class Income_Detailed extends Activity implements View.OnClickListener {
    /**
     * Only assigned inside initWindow, and only on API 19 or later.
     */
    private SystemBarTintManager tintManager;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView income_date;
    private ListView income_mr;
    private LinearLayout wu_order;
    private TextView income_text;
    /**
     * Read from the "lord_id" Intent extra; it is null if the launcher left it out, and
     * String.format then writes "null" into the request URL.
     */
    private String lord_id;
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every successful response and passed straight to MyAdapter, so the list shows
     * exactly what the latest response parsed.
     */
    private ArrayList<Query_bin> jso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set. The success and failure callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍等...");
        progressDialog.show();
        // Must be read before getData runs, because getData formats it into the request URL.
        lord_id = this.getIntent().getStringExtra("lord_id");
        setContentView(R.layout.income_detailed);
        // FLAG_FULLSCREEN hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收入明细");
        income_date = (TextView) findViewById(R.id.income_date);
        // Uses a four-digit year and two-digit month and day joined by the Chinese year, month and
        // day characters, in the device's default time zone; the date is only displayed and is not
        // sent with the request.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        income_date.setText(str);
        income_text = (TextView) findViewById(R.id.income_text);
        income_mr = (ListView) findViewById(R.id.income_mr);
        wu_order = (LinearLayout) findViewById(R.id.wu_order);
        // Called last because its callbacks write to income_date, income_text, wu_order and
        // income_mr, which must already be assigned.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any click closes the page.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();  //关闭该页面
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
     * Requests the details for lord_id; the handler's callbacks run later, and only they touch the
     * views and jso.
     */
    public void getData() {
        HttpClient.getUrl(String.format(Urls.INCOME_DETAILS, "android", lord_id),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.v("demo", "房东收入明细= "+response);
                        super.onSuccess(statusCode, headers, response);
                        // Created before parsing, so the adapter always gets a list, even an empty
                        // one, when the code is not 200 or the JSON is malformed.
                        jso = new ArrayList<Query_bin>();
                        // Dismissed before parsing so the dialog closes even when a JSONException
                        // is thrown below.
                        progressDialog.dismiss();
                        try {
                            if (response.getInt("code") == 200) {
                                income_date.setVisibility(View.VISIBLE);
                                income_text.setVisibility(View.VISIBLE);
                                // "datas" is read as text and parsed again; if it is not a JSON
                                // object the constructor throws, control jumps to the catch and
                                // the list stays empty.
                                String json_array = response.getString("datas").toString();
                                JSONObject object = new JSONObject(json_array);
                                // optString returns an empty string for a missing key; for example
                                // income_money "350.00" shows "收入:￥350.00", a missing one shows
                                // "收入:￥".
                                income_text.setText("收入:"+"￥"+object.optString("income_money"));
                                // Throws when income_list is missing or is not an array; the total
                                // above is then already shown but the list stays empty.
                                JSONArray array = object.getJSONArray("income_list");
                                if (array != null && !array.equals("[]")) {
                                    // If element i is not an object, getJSONObject throws, and
                                    // only the entries parsed before it remain in jso.
                                    for (int i = 0; i < array.length(); i++) {
                                        Query_bin car = new Query_bin();
                                        JSONObject object1 = array.getJSONObject(i);
                                        car.setTitle(object1.optString("title"));
                                        car.setSets_num(object1.optString("sets_num"));
                                        car.setPrice(object1.optString("price"));
                                        car.setDate(object1.optString("date"));
                                        car.setOut_day(object1.optString("out_day"));
                                        car.setLive_day(object1.optString("live_day"));
                                        jso.add(car);
                                    }
                                }
                            } else if (response.getInt("code") == 400) {
                                wu_order.setVisibility(View.VISIBLE);
                                income_date.setVisibility(View.GONE);
                                income_text.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch on every success, including code 400 and parse
                        // errors.
                        MyAdapter adapter = new MyAdapter(jso);
                        income_mr.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // On failure the list gets no adapter; only the dialog is dismissed and a
                        // toast shown.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Detailed.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Detailed.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        Toast.makeText(Income_Detailed.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Binds the list it is given; getCount and getItem read it directly, so it must not be null.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Overwritten on each getView call; it only holds the row currently being bound.
         */
        private Query_bin query;
        ArrayList<Query_bin> findworks;

        public MyAdapter(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        @Override
        public int getCount() {
            return findworks.size();
        }

        @Override
        public Object getItem(int position) {
            return findworks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change if the list changes.
            return position;
        }

        class HolderView {
            TextView tv1, tv2, tv3, tv4;
        }

        /**
         * Inflates a new income_listview row on every call with no parent and fills four TextViews
         * from the Query_bin at that position.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(Income_Detailed.this).inflate(R.layout.income_listview, null);
            holder.tv1 = (TextView) view.findViewById(R.id.income_title);
            holder.tv2 = (TextView) view.findViewById(R.id.income_price);
            holder.tv3 = (TextView) view.findViewById(R.id.income_name);
            holder.tv4 = (TextView) view.findViewById(R.id.income_date);
            // The view with id income_title receives the date, income_name receives the title, and
            // income_date receives the stay range.
            holder.tv1.setText(query.getDate());
            holder.tv2.setText("￥" + query.getPrice());
            holder.tv3.setText(query.getTitle());
            // For live_day "3", out_day "5" and sets_num "2" this shows "3-5*2套".
            holder.tv4.setText(query.getLive_day() + "-" + query.getOut_day() + "*" + query.getSets_num() + "套");
            view.setTag(holder);
            return view;
        }
    }
}
