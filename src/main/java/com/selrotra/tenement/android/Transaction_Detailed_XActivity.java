/*
 * Full-screen, zoomable photo gallery for one house. onCreate reads house_id from the intent and
 * member_id from the "dddz" preferences, then calls get_house_detail(). That request collects each
 * house_figure image URL into a Query_bin in jso. Only after the response does it attach a
 * MyAdapter, which creates one PhotoView per entry and loads it with Glide. On each page change,
 * every child the pager holds gets a new PhotoViewAttacher, and a click on the pager closes the
 * screen.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.PhotoView;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Transaction_Detailed_XActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;
    private String member_id, house_id;
    /**
     * Filled only by the detail response. The same list instance is given to MyAdapter, so the
     * adapter reads exactly these entries.
     */
    private ArrayList<Query_bin> jso = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        member_id = preferences.getString("member_id", "");
        house_id = getIntent().getStringExtra("house_id");
        setContentView(R.layout.transaction_detailed_x_activity);
        // The fullscreen flag is set after setContentView; window flags can still be changed at
        // this point.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVies();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // 为当前所有的PhotoView重新创建PhotoViewAttacher
                final int childCount = viewPager.getChildCount();
                // Visits only the pages the ViewPager currently keeps as children, not every image
                // in jso.
                for (int i = 0; i < childCount; i++) {
                    final View videoView = viewPager.getChildAt(i);
                    if (videoView != null) {
                        try {
                            if (videoView instanceof PhotoView) {
                                PhotoView view = (PhotoView) videoView;
                                new PhotoViewAttacher(view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
        // Started after the listener is in place; the pager has no adapter until this request
        // succeeds.
        get_house_detail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewPager:
                // Clicking the pager closes the gallery.
                finish();
                break;
            default:
                break;
        }
    }

    private void setVies() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // This activity is the pager's click listener, handled by the R.id.viewPager case in
        // onClick.
        viewPager.setOnClickListener(this);
    }

    //适配器
    public class MyAdapter extends PagerAdapter {

        /**
         * The list passed to the constructor; it is not copied, so getCount follows its current
         * size.
         */
        ArrayList<Query_bin> findworks;
        /**
         * Holds the item last bound in instantiateItem; each call overwrites it.
         */
        private Query_bin query;

        public MyAdapter(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        //页卡的总数
        @Override
        public int getCount() {
            return findworks.size();
        }

        //页卡内容
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // 获取查询的集合数据
            query = findworks.get(position);
            // 动态创建一个PhotoView
            PhotoView view = new PhotoView(container.getContext());

            // 添加到页卡视图中
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            // 加载图片
            Glide.with(Transaction_Detailed_XActivity.this).load(query.getImage()).into(view);
            // 返回一个PhotoView，说明页卡内容是一张图片
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view that instantiateItem returned, because that view is also its key
            // object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check, matching instantiateItem returning the page view itself as the key.
            return arg0 == arg1;
        }
    }

    //房间详情
    public void get_house_detail() {
        // Urls.HOUSE_BODY is filled with "android", house_id and member_id, in that order; a null
        // house_id is formatted as the text "null".
        HttpClient.getUrl(String.format(Urls.HOUSE_BODY, "android", house_id, member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    // Expects datas → house_info → house_figure, where each level is read as text
                    // and parsed again. Each figure's "imageurl" becomes one page. Example: a
                    // house_figure array with three objects gives three pages, and a figure
                    // without imageurl gives an empty image string.
                    String json_array = jsonObject.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    String array = object.getString("house_info").toString();
                    JSONObject object2 = new JSONObject(array);
                    JSONArray array1 = object2.getJSONArray("house_figure");
                    if (array1 != null && !array1.equals("[]")) {
                        for (int i = 0; i < array1.length(); i++) {
                            JSONObject object_discount = array1.getJSONObject(i);
                            Query_bin car = new Query_bin();
                            car.setImage(object_discount.optString("imageurl"));
                            jso.add(car);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the pager gets an adapter even when parsing failed. It
                // then shows only the images collected before the error, possibly none.
                MyAdapter adapter = new MyAdapter(jso);
                viewPager.setAdapter(adapter);//设置适配器
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
