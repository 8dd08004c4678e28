/*
 * Shows a landlord's profile for one house. onCreate reads house_id from the launching Intent,
 * binds the views and calls house_lord. house_lord requests the landlord endpoint and, from the
 * JSON "datas" object, fills the profile fields, the first review and a list of the landlord's
 * houses. The house list lives in jso, a list of Query_bin that the response handler builds and
 * hands to the inner MyAdapter. A house row opens Transaction_Detailed, the review count opens
 * Comment_Num_Activity with house_id and lord_id, and the chat icon sets a preference flag before
 * opening SocketioActivity.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

public class Journey_Detailed extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView avatar;
    private TextView comment_num;
    private TextView comment_score;
    private TextView content;
    private TextView date;
    /**
     * Id of the house whose landlord is shown; it comes from the "house_id" Intent extra and is
     * used both in the request URL and in the extras for the comment screen.
     */
    private String house_id;
    private ImageView image_socketio;
    private ImageView iv_avatar;
    private ImageView iv_back;
    private ListView journey_list;
    /**
     * Houses parsed from "house_list"; it is recreated at the start of each successful response
     * and stays null until then.
     */
    private ArrayList<Query_bin> jso;
    private LinearLayout linear_pl;
    /**
     * Filled from the response's "lord_id"; it stays null if the review count is tapped before a
     * response has been parsed.
     */
    private String lord_id;
    private TextView member_address;
    private TextView member_age;
    private TextView member_blood;
    private TextView member_education;
    private TextView member_hobby;
    private TextView member_hometown;
    private TextView member_industry;
    private TextView member_sex;
    private TextView member_star;
    private TextView member_type;
    private TextView name;
    private String order_id;
    private ScrollView scrollview;
    private TextView sesame_credit;
    private TextView text_fy;
    private TextView text_pl;
    private SystemBarTintManager tintManager;
    private TextView tv_nickname;
    private TextView tv_title;
    private TextView verification;
    private String PD;

    /**
     * Adapts a list of Query_bin into rows showing the title, the name, the price prefixed with
     * "￥" and an image that Glide loads with centre cropping.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<Query_bin> findworks;
        /**
         * Holds the item for the row being built; it is overwritten on every getView call, so it
         * is only meaningful within one call.
         */
        private Query_bin query;

        class HolderView {
            ImageView img_house_image;
            TextView tv1;
            TextView tv2;
            TextView tv3;

            HolderView() {
            }
        }

        public MyAdapter(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return this.findworks.size();
        }

        public Object getItem(int position) {
            return this.findworks.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        @SuppressLint({"NewApi"})
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder = new HolderView();
            this.query = (Query_bin) this.findworks.get(position);
            View view = LayoutInflater.from(Journey_Detailed.this).inflate(R.layout.journey_db_listview, null);
            holder.tv1 = (TextView) view.findViewById(R.id.tv_sname);
            holder.tv2 = (TextView) view.findViewById(R.id.house_name);
            holder.tv3 = (TextView) view.findViewById(R.id.house_price);
            holder.img_house_image = (ImageView) view.findViewById(R.id.img_house_image);
            holder.tv1.setText(this.query.getHouse_title());
            holder.tv2.setText(this.query.getHouse_name());
            holder.tv3.setText("￥" + this.query.getHouse_price());
            Glide.with(Journey_Detailed.this).load(this.query.getHouse_image()).centerCrop().into(holder.img_house_image);
            view.setTag(holder);
            return view;
        }
    }

    /**
     * Reads the launch extras before setContentView, then looks up each view and attaches the
     * click listeners. house_lord must run last, because its response handler writes into the
     * views bound here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.house_id = getIntent().getStringExtra("house_id");
        this.order_id = getIntent().getStringExtra("order_id");
        this.PD = getIntent().getStringExtra("PD");
        setContentView(R.layout.journey_detailed);
        // Full-screen flags are set after the layout is attached; both arguments use the same
        // flag, so only FLAG_FULLSCREEN is changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(this);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_title.setText("房东信息");
        this.iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        this.member_type = (TextView) findViewById(R.id.member_type);
        this.tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        this.verification = (TextView) findViewById(R.id.verification);
        this.sesame_credit = (TextView) findViewById(R.id.sesame_credit);
        this.member_sex = (TextView) findViewById(R.id.member_sex);
        this.member_age = (TextView) findViewById(R.id.member_age);
        this.member_star = (TextView) findViewById(R.id.member_star);
        this.member_address = (TextView) findViewById(R.id.member_address);
        this.member_hometown = (TextView) findViewById(R.id.member_hometown);
        this.member_education = (TextView) findViewById(R.id.member_education);
        this.member_industry = (TextView) findViewById(R.id.member_industry);
        this.member_hobby = (TextView) findViewById(R.id.member_hobby);
        this.comment_score = (TextView) findViewById(R.id.comment_score);
        this.comment_num = (TextView) findViewById(R.id.comment_num);
        this.comment_num.setOnClickListener(this);
        this.avatar = (ImageView) findViewById(R.id.avatar);
        this.name = (TextView) findViewById(R.id.name);
        this.content = (TextView) findViewById(R.id.content);
        this.date = (TextView) findViewById(R.id.date);
        this.member_blood = (TextView) findViewById(R.id.member_blood);
        this.linear_pl = (LinearLayout) findViewById(R.id.linear_pl);
        this.text_pl = (TextView) findViewById(R.id.text_pl);
        this.journey_list = (ListView) findViewById(R.id.journey_list);
        this.journey_list.setOnItemClickListener(this);
        this.scrollview = (ScrollView) findViewById(R.id.scrollview);
        this.text_fy = (TextView) findViewById(R.id.text_fy);
        this.image_socketio = (ImageView) findViewById(R.id.image_socketio);
        this.image_socketio.setOnClickListener(this);
        house_lord();
    }

    /**
     * Dispatches on the id of the tapped view; ids other than the three handled here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.image_socketio:
                // The "socketio_pd" = "1" flag is written with commit(), which stores it
                // synchronously, before SocketioActivity is started, so it is already saved when
                // that activity starts.
                SharedPreferences sharedPreferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("socketio_pd", "1");
                editor.commit();
                startActivity(new Intent(this, SocketioActivity.class));
                return;
            case R.id.comment_num:
                Intent intent_comment = new Intent(this, Comment_Num_Activity.class);
                intent_comment.putExtra("house_id", this.house_id);
                intent_comment.putExtra("lord_id", this.lord_id);
                // The comment screen receives the fixed marker "3" under "PD_Comment" alongside
                // the house and landlord ids.
                intent_comment.putExtra("PD_Comment", "3");
                startActivity(intent_comment);
                return;
            default:
                return;
        }
    }

    /**
     * Takes the row's Query_bin from the adapter rather than from jso directly and forwards only
     * its house_id to Transaction_Detailed.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Query_bin que = (Query_bin) adapterView.getAdapter().getItem(position);
        Intent intent2 = new Intent(this, Transaction_Detailed.class);
        intent2.putExtra("house_id", que.getHouse_id());
        startActivity(intent2);
    }

    /**
     * Builds the URL by filling Urls.HOUSE_LORD with "android" and house_id, then issues a GET
     * whose JSON handler fills the screen. The failure callback only delegates to the superclass,
     * so on failure the views keep their layout defaults and no adapter is set.
     */
    public void house_lord() {
        HttpClient.getUrl(String.format(Urls.HOUSE_LORD, new Object[]{"android", this.house_id}), new JsonHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, JSONObject response) {
                Log.v("demo", "源房东信息接口= " + response);
                super.onSuccess(status, headers, response);
                try {
                    Journey_Detailed.this.jso = new ArrayList();
                    // "datas" is read as a string and parsed again into an object. If it is
                    // missing, getString throws, so no field is filled and the catch block is
                    // reached with jso still empty.
                    JSONObject object = new JSONObject(response.getString("datas").toString());
                    Glide.with(Journey_Detailed.this).load(object.optString("member_avator")).into(Journey_Detailed.this.iv_avatar);
                    Journey_Detailed.this.member_type.setText(object.optString("lord_type"));
                    Journey_Detailed.this.tv_nickname.setText(object.optString("member_truename"));
                    Journey_Detailed.this.verification.setText(object.optString("verification"));
                    Journey_Detailed.this.sesame_credit.setText(object.optString("sesame_credit"));
                    Journey_Detailed.this.member_age.setText(object.optString("member_age"));
                    Journey_Detailed.this.member_star.setText(object.optString("member_star"));
                    Journey_Detailed.this.member_address.setText(object.optString("member_address"));
                    Journey_Detailed.this.member_hometown.setText(object.optString("member_hometown"));
                    Journey_Detailed.this.member_education.setText(object.optString("member_education"));
                    Journey_Detailed.this.member_industry.setText(object.optString("member_industry"));
                    Journey_Detailed.this.member_hobby.setText(object.optString("member_hobby"));
                    Journey_Detailed.this.member_blood.setText(object.optString("member_blood"));
                    Journey_Detailed.this.comment_score.setText(object.optString("comment_score") + "分");
                    Journey_Detailed.this.lord_id = object.optString("lord_id");
                    // Maps member_sex: "0" shows 女 (female), "1" shows 男 (male), and any other
                    // value, including a missing key read as "", shows 保密 (private).
                    if ("0".equals(object.optString("member_sex"))) {
                        Journey_Detailed.this.member_sex.setText("女");
                    } else if ("1".equals(object.optString("member_sex"))) {
                        Journey_Detailed.this.member_sex.setText("男");
                    } else {
                        Journey_Detailed.this.member_sex.setText("保密");
                    }
                    // A comment count of exactly "0" hides the whole review block, both the count
                    // link and the score included. Any other value, even a missing key, takes the
                    // else branch and requires a "comment" array.
                    if ("0".equals(object.optString("comment_num"))) {
                        Journey_Detailed.this.linear_pl.setVisibility(View.GONE);
                        Journey_Detailed.this.comment_num.setVisibility(View.GONE);
                        Journey_Detailed.this.comment_score.setVisibility(View.GONE);
                        Journey_Detailed.this.text_pl.setVisibility(View.GONE);
                    } else {
                        Journey_Detailed.this.comment_num.setText("共" + object.optString("comment_num") + "条评论>>");
                        // getJSONArray throws if "comment" is absent or not an array. The jump to
                        // the catch block then also skips the house-list parsing below, so the
                        // list ends up empty.
                        JSONArray array3 = object.getJSONArray("comment");
                        if (!(array3 == null || array3.equals("[]"))) {
                            // Only index 0 is used, so just the first review is shown. For an
                            // array of three reviews, the loop runs three times, but it writes the
                            // name, content, date and avatar only on the first pass.
                            for (int i = 0; i < array3.length(); i++) {
                                if (i == 0) {
                                    JSONObject object4 = array3.getJSONObject(i);
                                    Journey_Detailed.this.name.setText(object4.optString("name"));
                                    Journey_Detailed.this.content.setText(object4.optString("content"));
                                    Journey_Detailed.this.date.setText(object4.optString("date"));
                                    Glide.with(Journey_Detailed.this).load(object4.optString("avatar")).into(Journey_Detailed.this.avatar);
                                }
                            }
                        }
                    }
                    // The house list is parsed unless house_num is exactly "0". For house_num "2"
                    // with two entries in "house_list", two Query_bin objects are appended in
                    // array order, and that order becomes the row order.
                    if (!"0".equals(object.optString("house_num"))) {
                        Journey_Detailed.this.text_fy.setText("共" + object.optString("house_num") + "个房源");
                        JSONArray array4 = object.getJSONArray("house_list");
                        if (!(array4 == null || array4.equals("[]"))) {
                            for (int i = 0; i < array4.length(); i++) {
                                Query_bin car = new Query_bin();
                                JSONObject object4 = array4.getJSONObject(i);
                                car.setHouse_id(object4.optString("house_id"));
                                car.setHouse_name(object4.optString("house_name"));
                                car.setHouse_title(object4.optString("house_title"));
                                car.setHouse_price(object4.optString("house_price"));
                                car.setHouse_image(object4.optString("house_image"));
                                Journey_Detailed.this.jso.add(car);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so an adapter is attached even when parsing stopped
                // partway. The list then shows whatever houses were added before the exception,
                // possibly none.
                Journey_Detailed.this.journey_list.setAdapter(new MyAdapter(Journey_Detailed.this.jso));
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        // Scrolls to the top right after the request is issued; this line does not wait for the
        // response handler.
        this.scrollview.smoothScrollTo(0, 0);
    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. Back closes the activity and returns false instead of
     * passing the event to the superclass; every other key falls through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
