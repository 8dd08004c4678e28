/*
 * Lists houses that match an address, dates, price and filter conditions. It requests one page at
 * a time and appends each page to jso, which the adapter reads directly. getData builds each
 * request from fields set by the launching intent and later by Search_Screen's result. onRefresh
 * starts a new search: it bumps generation, resets page to 1 and empties the list. onLoadMore only
 * advances page. Replies tagged with an older generation are dropped, so a slow page from old
 * conditions never mixes into the new list. Tapping a row opens that house's details by house_id.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果：按城市或关键字（address）、入住退房日期、价格和筛选条件分页列出房源。
 * 日期 → Search_Date，价格 → Search_Price（两者带着新条件重新打开本页），筛选 → Search_Screen（返回条件）。
 */
public class Search_Display extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private ImageView iv_back;
    private TextView tv_title, text_wu;
    private LinearLayout search_date, search_price, search_screen;
    private XListView list_search;
    private CommProgressDialog progressDialog;
    /**
     * The adapter holds this same instance, so it is only ever cleared or appended to; reassigning
     * it would leave the adapter showing the old list.
     */
    private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
    private MyAdapter adapter;
    /**
     * Read from preferences; each is "" when never stored. The two coordinates go into the request
     * as the location.
     */
    private String member_id, house_latitude, house_longitude;
    /**
     * Taken from the intent. Search passes only address and date_start, so the others can be null;
     * date() and price() both handle null.
     */
    private String address, date_start, date_end, star_price, most_price;
    /**
     * Search_Screen 返回的条件，逗号分隔（number 为入住人数）；price 为空时用 Search_Price 的区间
     */
    private String price = "", layout = "", district = "", facilitie = "", number = "";
    /**
     * Pages are numbered from 1. The number rises before a load-more request and falls back in
     * failed().
     */
    private int page = 1;
    /**
     * 每次重新搜索加一，旧条件的请求返回时据此丢弃
     */
    private int generation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("dddz", Activity.MODE_PRIVATE);
        member_id = sp.getString("member_id", "");
        house_latitude = sp.getString("house_latitude_sy", "");
        house_longitude = sp.getString("house_longitude_sy", "");
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        date_start = intent.getStringExtra("date_start");
        date_end = intent.getStringExtra("date_end");
        star_price = intent.getStringExtra("star_price");
        most_price = intent.getStringExtra("most_price");
        setContentView(R.layout.search_display);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the searched name.
        tv_title.setText(address);
        search_date = (LinearLayout) findViewById(R.id.search_date);
        search_date.setOnClickListener(this);
        search_price = (LinearLayout) findViewById(R.id.search_price);
        search_price.setOnClickListener(this);
        search_screen = (LinearLayout) findViewById(R.id.search_screen);
        search_screen.setOnClickListener(this);
        text_wu = (TextView) findViewById(R.id.text_wu);

        list_search = (XListView) findViewById(R.id.list_search);
        list_search.setOnItemClickListener(this);
        list_search.setXListViewListener(this);
        // Load-more is switched off after a page comes back empty and switched on again by any
        // page that has rows.
        list_search.setPullRefreshEnable(true);
        list_search.setPullLoadEnable(true);
        adapter = new MyAdapter(jso);
        list_search.setAdapter(adapter);

        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        // Shown once, for the first page. The first success or failure of the current generation
        // dismisses it.
        progressDialog.show();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.search_date:
                // The date and price screens are started without a result request; they open this
                // page again with the new extras instead of returning values.
                Intent intent = new Intent(this, Search_Date.class);
                intent.putExtra("address", address);
                startActivity(intent);
                break;
            case R.id.search_price:
                Intent intent1 = new Intent(this, Search_Price.class);
                intent1.putExtra("address", address);
                intent1.putExtra("date_start", date_start);
                intent1.putExtra("date_end", date_end);
                startActivity(intent1);
                break;
            case R.id.search_screen:
                Intent intent2 = new Intent(this, Search_Screen.class);
                intent2.putExtra("address", address);
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent2, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search_Screen 只有点了确定才带回条件
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            // All five overwrite the previous filter. A non-empty price here takes precedence over
            // star_price and most_price in price().
            price = bundle.getString("price");
            layout = bundle.getString("layout");
            district = bundle.getString("district");
            facilitie = bundle.getString("facilitie");
            number = bundle.getString("number");
            // Restarts from page 1 with the new filter and drops any reply still pending for the
            // old one.
            onRefresh();
        }
    }

    /**
     * 未选的日期（占位文字 "入住日期"/"退房日期" 或空）按空发送
     */
    private String date(String text) {
        // For example, a launch from Search sends the check-in placeholder and a null date_end, so
        // both dates go out as "".
        if (text == null || "入住日期".equals(text) || "退房日期".equals(text)) {
            return "";
        }
        return text;
    }

    /**
     * 价格：Search_Screen 选的区间优先，否则 Search_Price 的 "最低-最高"（都没填为空）
     */
    private String price() {
        // Examples: price "" with star_price "100" and most_price null gives "100-". star_price
        // null with most_price "500" gives "-500". Both null gives "".
        if (price.length() != 0) {
            return price;
        }
        String a = star_price == null ? "" : star_price;
        String b = most_price == null ? "" : most_price;
        if (a.length() == 0 && b.length() == 0) {
            return "";
        }
        return a + "-" + b;
    }

    /*
     * 搜索房源，一次一页
     */
    public void getData() {
        // Arguments are positional, so their order must follow the placeholders in
        // Urls.SEARCH_INDEX. Two of the slots are always sent as "", and the page number is sent
        // as text.
        String url = String.format(Urls.SEARCH_INDEX, "android", house_longitude, house_latitude, "",
                address, date(date_start), date(date_end), price(), layout, district, facilitie, number, "",
                page + "", member_id);
        // Records the generation at send time. Example: a generation-0 request is pending when the
        // user applies a filter, which sets generation to 1 and clears jso. When the old reply
        // arrives it returns early, so its houses never enter the new list.
        final int gen = generation;
        HttpClient.getUrl(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (gen != generation) {
                    return;
                }
                Log.v("demo", "搜索= " + response);
                super.onSuccess(statusCode, headers, response);
                // Dismissed on every current reply, whether for the first page or a later one.
                progressDialog.dismiss();
                // Counts the houses this page added; it decides below whether more pages may be
                // loaded.
                int count = 0;
                try {
                    if (response.getInt("code") == 200) {
                        JSONObject object = new JSONObject(response.getString("datas"));
                        JSONArray array = object.getJSONArray("house_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            Query_bin car = new Query_bin();
                            car.setHouse_id(object1.optString("house_id"));
                            car.setHouse_title(object1.optString("house_title"));
                            car.setHouse_image(object1.optString("house_image"));
                            car.setHouse_price(object1.optString("house_price"));
                            car.setThe_address(object1.optString("the_address"));
                            car.setTenants_most(object1.optString("tenants_most"));
                            car.setBedrooms_cnt(object1.optString("bedrooms_cnt"));
                            car.setBeds_cnt(object1.optString("beds_cnt"));
                            jso.add(car);
                            count++;
                        }
                    } else if (response.getInt("code") == 400 && page > 1) {
                        JSONObject object = new JSONObject(response.getString("datas"));
                        Toast toast = Toast.makeText(Search_Display.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 这一页没有房源就不再往下翻
                list_search.setPullLoadEnable(count > 0);
                // Based on the whole list, so an empty later page does not show the empty state
                // when earlier pages had rows.
                text_wu.setVisibility(jso.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                // Stops both spinners, whichever gesture started the request.
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Failures from an older generation are ignored, so they neither toast nor change
                // the new search's page.
                if (gen == generation) {
                    failed();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (gen == generation) {
                    failed();
                }
            }
        });
    }

    /**
     * 请求失败：这一页没取到，下次还取这一页
     */
    private void failed() {
        progressDialog.dismiss();
        Toast.makeText(Search_Display.this, "访问链接超时", Toast.LENGTH_SHORT).show();
        // Example: load-more moved page from 2 to 3 and the request failed, so page returns to 2
        // and the next load-more asks for 3 again. Page never drops below 1.
        if (page > 1) {
            page--;
        }
        onLoad();
    }

    private void onLoad() {
        list_search.stopRefresh();
        list_search.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The generation must be bumped before getData so the new request carries the new number.
        // Clearing and notifying first makes the old rows disappear at once.
        generation++;
        page = 1;
        jso.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; failed() undoes it if the request fails.
        page++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有刷新头和加载脚，从适配器取行，取不到的是头或脚
        Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
        if (que == null) {
            return;
        }
        Intent intent = new Intent(this, Transaction_Detailed.class);
        intent.putExtra("house_id", que.getHouse_id());
        startActivity(intent);
    }

    /**
     * Reads the activity's jso list by reference, so changes to jso show after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // A row's views are looked up once when it is inflated, stored in its tag, and reused
            // when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(Search_Display.this).inflate(R.layout.search_display_listview, null);
                holder = new HolderView();
                holder.image = (ImageView) convertView.findViewById(R.id.house_image);
                holder.tv1 = (TextView) convertView.findViewById(R.id.house_title);
                holder.tv2 = (TextView) convertView.findViewById(R.id.house_address);
                holder.tv3 = (TextView) convertView.findViewById(R.id.house_sum);
                holder.tv4 = (TextView) convertView.findViewById(R.id.house_price);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            Query_bin query = findworks.get(position);
            holder.tv1.setText(query.getHouse_title());
            holder.tv2.setText(query.getThe_address());
            // For example, bedrooms "2", beds "3" and tenants "4" are shown as "2房·3床·4人".
            holder.tv3.setText(query.getBedrooms_cnt() + "房·" + query.getBeds_cnt() + "床·"
                    + query.getTenants_most() + "人");
            holder.tv4.setText("￥" + query.getHouse_price() + "/晚");
            // The image is loaded through Glide tied to this activity and center-cropped into the
            // row.
            Glide.with(Search_Display.this).load(query.getHouse_image()).centerCrop().into(holder.image);
            return convertView;
        }

        class HolderView {
            ImageView image;
            TextView tv1, tv2, tv3, tv4;
        }
    }
}
