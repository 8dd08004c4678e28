/*
 * Shows the list of listing categories the user can publish under, and opens Release_Type for the
 * chosen one. onCreate shows a blocking progress dialog and calls getData, which fetches the
 * category list over HTTP. On success the handler parses the JSON into Query_bin items and
 * attaches a MyAdapter to the ListView. onItemClick then reads the tapped item back from that
 * adapter and forwards its id and name. Each response callback, success or failure, dismisses the
 * progress dialog, so it must be created before getData runs.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布房源。主界面
 * 
 */
public class Release_YI_FABU extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Created and shown in onCreate; getData's handler dismisses it once the list request
     * succeeds or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Gets its adapter only inside getData's success callback; until then the list is empty and no
     * item clicks can arrive.
     */
    private ListView list_yi_fabu;
    private SystemBarTintManager tintManager;
    /**
     * Replaced by a new list on every successful response and handed straight to the adapter, so
     * the adapter and this field share one list.
     */
    private ArrayList<Query_bin> jso;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and shown before the request starts, because the response handler dismisses it
        // unconditionally.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中请稍等...");
        progressDialog.show();
        setContentView(R.layout.activity_release_yi_fabu);
        // The window is switched to full screen after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        list_yi_fabu = (ListView) findViewById(R.id.list_yi_fabu);
        list_yi_fabu.setOnItemClickListener(this);
        // Runs last, after the list view is looked up, because the response handler writes into
        // list_yi_fabu.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        }
    }

    @TargetApi(19)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    // ListView的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Reads the row from the adapter built in getData rather than from jso, so the item
        // matches what is shown at that position.
        Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
        String type_id = que.getType_id();
        String houses_type = que.getType_name();
        // Release_Type receives the category id and display name under the extra keys "type_id"
        // and "houses_type".
        Intent intent = new Intent(this, Release_Type.class);
        intent.putExtra("type_id", type_id);
        intent.putExtra("houses_type", houses_type);
        startActivity(intent);

    }

    // 获取房源类型列表
    public void getData() {
        // The URL is the Urls.HOUSECATEONE pattern with "android" put in place of its format
        // placeholder.
        HttpClient.getUrl(String.format(Urls.HOUSECATEONE, "android"),
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Built before parsing, so the adapter gets an empty list rather than null
                        // if parsing fails at once.
                        jso = new ArrayList<Query_bin>();
                        progressDialog.dismiss();
                        try {
                            // The "datas" value is read as a string and parsed again as its own
                            // JSON object; it must hold a "type_list" array, otherwise a
                            // JSONException is thrown.
                            String json_array = response.getString("datas")
                                    .toString();
                            JSONObject json = new JSONObject(json_array);
                            JSONArray array = json.getJSONArray("type_list");
                            // The array.equals("[]") test compares a JSONArray with a String; an
                            // empty array just makes the loop run zero times.
                            if (array != null && !array.equals("[]")) {
                                for (int i = 0; i < array.length(); i++) {
                                    Query_bin car = new Query_bin();
                                    JSONObject object1 = array.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so a
                                    // row with absent fields still gets added, just with blank
                                    // text.
                                    car.setType_name(object1
                                            .optString("type_name"));
                                    car.setType_id(object1
                                            .optString("type_id"));
                                    car.setType_desc(object1
                                            .optString("type_desc"));
                                    car.setImage(object1.optString("image"));
                                    jso.add(car);
                                }
                            }
                        } catch (JSONException e) {
                            // After a JSONException the rows parsed before it stay in jso, and the
                            // adapter below is still set with them.
                            e.printStackTrace();
                        }
                        // A new adapter is set after each response and replaces any earlier one.
                        MyAdapter adapter = new MyAdapter(jso);
                        list_yi_fabu.setAdapter(adapter);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // This failure overload and the two below cover the text, JSON-object and
                        // JSON-array error bodies; each only closes the dialog, leaving the list
                        // empty.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        progressDialog.dismiss();
                    }
                });
    }

    class MyAdapter extends BaseAdapter {

        /**
         * The same list object that getData filled; getCount and getItem read it by position.
         */
        private ArrayList<Query_bin> findworks;
        /**
         * Shared field, overwritten on every getView call; it only holds the row being bound at
         * that moment.
         */
        private Query_bin query;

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

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view and holder are made on each call, and convertView is ignored; the
            // holder is stored as the tag but never read back.
            HolderView holder = new HolderView();
            query = findworks.get(position);
            convertView = LayoutInflater.from(Release_YI_FABU.this).inflate(
                    R.layout.release_yi_fabu_listview, null);
            holder.tv1 = (TextView) convertView
                    .findViewById(R.id.text_type_name);
            holder.tv2 = (TextView) convertView
                    .findViewById(R.id.text_type_desc);
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.tv1.setText(query.getType_name());
            holder.tv2.setText(query.getType_desc());
            // Glide loads the item's image string into the row's ImageView, scaled with
            // centerCrop.
            Glide.with(Release_YI_FABU.this).load(query.getImage()).centerCrop().into(holder.mImageView);
            convertView.setTag(holder);
            return convertView;
        }

        class HolderView {
            TextView tv1;
            TextView tv2;
            ImageView mImageView;
        }
    }
}
