package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看订单的入住人
 */
public class My_Order_See extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ListView listview;//入住人
    private LinearLayout wu_order;//没有入住人
    private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
    private String order_id;
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        order_id = getIntent().getStringExtra("order_id");
        setContentView(R.layout.my_order_see);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("入住人");
        listview = (ListView) findViewById(R.id.listview);
        wu_order = (LinearLayout) findViewById(R.id.wu_order);

        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        occupancy_list();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    //入住人列表
    public void occupancy_list() {
        HttpClient.getUrl(String.format(Urls.OCCUPANCY_LIST, "android", order_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "入住人接口= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                jso.clear();
                try {
                    if (response.getInt("code") == 200) {
                        wu_order.setVisibility(View.GONE);
                        String json_array = response.getString("datas").toString();
                        JSONArray array = new JSONObject(json_array).getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Query_bin query_bin = new Query_bin();
                            query_bin.setTrue_name(object.optString("true_name"));
                            query_bin.setId_number(object.optString("id_number"));
                            jso.add(query_bin);
                        }
                        if (jso.size() == 0) {
                            wu_order.setVisibility(View.VISIBLE);
                        }
                    } else if (response.getInt("code") == 400) {
                        wu_order.setVisibility(View.VISIBLE);
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(My_Order_See.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyAdapter adapter = new MyAdapter(jso);
                listview.setAdapter(adapter);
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 入住人，行布局同订单详情（occupancy_list）：true_name 显示身份证号，id_number 显示姓名
     */
    private class MyAdapter extends BaseAdapter {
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
            return position;
        }

        @SuppressLint({ "NewApi", "ViewHolder" })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Query_bin w = findworks.get(position);
            View view = View.inflate(My_Order_See.this, R.layout.occupancy_list, null);
            TextView tv = (TextView) view.findViewById(R.id.true_name);
            TextView tv1 = (TextView) view.findViewById(R.id.id_number);
            tv.setText("身份证:" + w.getId_number());
            tv1.setText(w.getTrue_name());
            return view;
        }
    }
}
