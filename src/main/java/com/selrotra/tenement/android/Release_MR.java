/*
 * Runs the landlord home screen: it shows the member's profile summary and a list of their houses,
 * both fetched from the server using the member_id stored in preferences. onCreate shows a loading
 * dialog, binds the views and starts house_list and getData1 together. house_list fills the list
 * and dismisses the dialog, while getData1 fills the profile and sets lord_id for the news and
 * income buttons. A house is deleted through a confirmation popup, then delhouse, then a list
 * reload; returning from any screen started for a result also reloads the list.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Release_MR extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout relative_news, shopping_mall;
    private TextView text_ms, text_name, tv_title, lord_income_text;// 简介，姓名，标题，收入
    private ListView list_mr;
    private LinearLayout linear_mr, linear_set_up, landlord_rz;
    private RelativeLayout lian_journey, lian_income, inbitation;
    /**
     * Rows behind the list; replaced by a new list on every successful house_list and shared with
     * the adapter built from it, so delhouse clearing it empties the visible list.
     */
    private ArrayList<Query_bin> jso;
    private RelativeLayout set_up, help;
    private ImageView head_portrait;
    /**
     * member_id comes from preferences and is formatted into both request URLs; lord_id stays null
     * until getData1 succeeds, and the news and income buttons pass whatever it holds at click
     * time.
     */
    private String member_id, lord_id;

    /**
     * inflater, view and window are reassigned by dialoge each time a delete icon is tapped, so
     * window always holds the most recent confirmation popup.
     */
    private LayoutInflater inflater;
    private View view;
    private PopupWindow window;
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before any request starts; only house_list's success and failure callbacks dismiss
        // it, not getData1.
        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        SharedPreferences sp = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        // Defaults to an empty string when no member_id was ever saved, and that empty value is
        // still sent in both requests.
        member_id = sp.getString("member_id", "");

        SharedPreferences sp_ = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_.edit();
        // Writes PD_NEWS as "2" into the same preferences file; commit writes it synchronously
        // before the layout is set.
        editor.putString("PD_NEWS", "2");
        editor.commit();

        setContentView(R.layout.release_mr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView must run first because initEvents dereferences mDrawerLayout, which only
        // initView assigns.
        initView();
        initEvents();

        relative_news = (RelativeLayout) this.findViewById(R.id.relative_news);
        relative_news.setOnClickListener(this);

        linear_mr = (LinearLayout) findViewById(R.id.linear_mr);
        linear_mr.setOnClickListener(this);

        text_ms = (TextView) findViewById(R.id.text_ms);
        text_name = (TextView) findViewById(R.id.text_name);

        list_mr = (ListView) findViewById(R.id.list_mr);
        list_mr.setOnItemClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);

        lian_journey = (RelativeLayout) findViewById(R.id.lian_journey);
        lian_journey.setOnClickListener(this);

        landlord_rz = (LinearLayout) findViewById(R.id.landlord_rz);
        landlord_rz.setOnClickListener(this);

        head_portrait = (ImageView) findViewById(R.id.head_portrait);

        set_up = (RelativeLayout) findViewById(R.id.set_up);
        set_up.setOnClickListener(this);

        linear_set_up = (LinearLayout) findViewById(R.id.linear_set_up);
        linear_set_up.setOnClickListener(this);

        lian_income = (RelativeLayout) findViewById(R.id.lian_income);
        lian_income.setOnClickListener(this);

        lord_income_text = (TextView) findViewById(R.id.lord_income_text);

        inbitation = (RelativeLayout) findViewById(R.id.inbitation);
        inbitation.setOnClickListener(this);

        help = (RelativeLayout) findViewById(R.id.help);
        help.setOnClickListener(this);

        shopping_mall = (RelativeLayout) findViewById(R.id.shopping_mall);
        shopping_mall.setOnClickListener(this);

        // The two requests are independent and may finish in either order.
        house_list();
        getData1();
    }

    @Override
    public void onClick(View view) {
        // Each registered view id opens one screen; settings, invitation, help and set up all
        // receive the extra "PD" = "FD", and the two broadcastreceiver activities get different
        // "onekey" values.
        switch (view.getId()) {
            case R.id.linear_mr:// 发布
                Intent ii = new Intent(this, Release_YI_FABU.class);
                startActivity(ii);
                break;
            case R.id.linear_set_up:// 设置
                Intent i = new Intent(this, My_Set_Up.class);
                i.putExtra("PD", "FD");
                startActivity(i);
                break;
            case R.id.lian_journey:
                Intent ie = new Intent(this, fMainActivity.class);
                ie.putExtra("onekey", "1");
                startActivity(ie);
                break;
            case R.id.shopping_mall:
                Intent iw = new Intent(this, Shopping_Mall.class);
                startActivity(iw);
                break;
            case R.id.relative_news:
                Intent iii = new Intent(this, Socketio_News.class);
                iii.putExtra("role", "2");
                iii.putExtra("lord_id", lord_id);
                startActivity(iii);
                break;
            case R.id.inbitation:// 邀请
                Intent iis = new Intent(this, Invitation_Mr.class);
                iis.putExtra("PD", "FD");
                startActivity(iis);
                break;
            case R.id.help:
                Intent iie = new Intent(this, Help_Mr.class);
                iie.putExtra("PD", "FD");
                startActivity(iie);
                break;
            case R.id.set_up:
                Intent iiw = new Intent(this, Set_Up.class);
                iiw.putExtra("PD", "FD");
                startActivity(iiw);
                break;
            case R.id.landlord_rz:
                Intent ir = new Intent(this, mMainActivity.class);
                ir.putExtra("onekey", "0");
                startActivity(ir);
                break;
            case R.id.lian_income:
                Intent iis_in = new Intent(this, Income_Mr.class);
                iis_in.putExtra("lord_id", lord_id);
                startActivity(iis_in);
                break;
        }
    }

    /**
     * Assigned in initView and used by the drawer listener and OpenRightMenu.
     */
    private DrawerLayout mDrawerLayout;

    private void initView() {
        // Locking the right drawer closed stops it from being swiped open; onDrawerClosed
        // reapplies the same lock.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);

        // 右边菜单,默认关闭
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 当抽屉滑动状态改变的时候被调用 状态值是STATE_IDLE（闲置--0）, STATE_DRAGGING（拖拽的--1）,STATE_SETTLING（固定--2）中之一。
             */
            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            /**
             * 当抽屉被滑动的时候调用此方法
             *
             * @param slideOffset 表示 滑动的幅度（0-1）
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is treated as the main content and drawerView as the
                // sliding menu.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                // scale runs from 1 when closed to 0 when fully open, so rightScale shrinks the
                // content from 1.0 to 0.8; at slideOffset 0.5, scale is 0.5 and rightScale is 0.9.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // Each drawer view needs a tag, because getTag() is dereferenced; only the tag
                // "LEFT" gets the menu zoom and fade.
                if (drawerView.getTag().equals("LEFT")) {

                    // The menu grows from 0.7 to 1.0 and its alpha from 0.6 to 1.0; at slideOffset
                    // 0.5 that gives leftScale 0.85 and alpha 0.8.
                    float leftScale = 1 - 0.3f * scale;

                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    // Content moves right by the menu width times the offset, with its pivot at
                    // the left edge, vertically centred, so it shrinks toward the menu.
                    ViewHelper.setTranslationX(mContent,
                            mMenu.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent,
                            mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {
                    // For any other drawer the content slides left by the same proportion and
                    // scales around its right edge instead.
                    ViewHelper.setTranslationX(mContent,
                            -mMenu.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent,
                            mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                }
            }

            /**
             * 当一个抽屉打开
             */
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // After any drawer closes, the right drawer is locked closed again.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
    }

    /**
     * 打开左边菜单
     */
    public void OpenRightMenu(View view) {
        // Opens the left drawer and unlocks it so it can also be swiped; the right drawer stays
        // locked.
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    /**
     * ListView监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // part_num "2" opens Release_Information; every other value, including "3", "4" and an
        // empty string, opens Release_Data with the same house_id and request code 1.
        Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
        String part_num = que.getPart_num();
        String house_id = que.getHouse_id();

        if ("2".equals(part_num)) {
            Intent ii = new Intent(this, Release_Information.class);
            ii.putExtra("house_id", house_id);
            startActivityForResult(ii, 1);
        } else if ("3".equals(part_num)) {
            Intent ii = new Intent(this, Release_Data.class);
            ii.putExtra("house_id", house_id);
            startActivityForResult(ii, 1);
        } else if ("4".equals(part_num)) {
            Intent ii = new Intent(this, Release_Data.class);
            ii.putExtra("house_id", house_id);
            startActivityForResult(ii, 1);
        } else {
            Intent ii = new Intent(this, Release_Data.class);
            ii.putExtra("house_id", house_id);
            startActivityForResult(ii, 1);
        }
    }

    //查询我房源列表
    public void house_list() {
        // The URL is built by formatting "android" and member_id into the HOUSE_LIST pattern.
        HttpClient.getUrl(String.format(Urls.HOUSE_LIST, "android", member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房东房源列表接口= " + response);
                super.onSuccess(statusCode, headers, response);
                // Each response builds a new list and a new adapter instead of updating the old
                // one. The loading dialog shown in onCreate is dismissed here or on failure.
                jso = new ArrayList<Query_bin>();
                progressDialog.dismiss();
                try {
                    // "datas" is read as a string and parsed again as an object; a missing key
                    // throws, which is caught below, leaving jso with whatever rows were added
                    // before the failure.
                    String json_array = response.getString("datas").toString();
                    JSONObject json_obj1 = new JSONObject(json_array);
                    JSONArray jsonArray = json_obj1.getJSONArray("house_list");
                    if (jsonArray != null && !jsonArray.equals("[]")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Query_bin car = new Query_bin();
                            JSONObject json = jsonArray.getJSONObject(i);
                            // optString yields an empty string for any absent field, so a row is
                            // still added when keys are missing.
                            car.setHouse_id(json.optString("house_id"));
                            car.setHouse_name(json.optString("house_name"));
                            car.setHouse_image(json.optString("house_image"));
                            car.setHouse_title(json.optString("house_title"));
                            car.setHouse_price(json.optString("house_price"));
                            car.setPart_num(json.optString("part_num"));
                            car.setHouse_state(json.optString("house_state"));
                            car.setHouse_score(json.optString("house_score"));
                            car.setDo_type(json.optString("do_type"));
                            jso.add(car);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse failure, so the list then shows an empty
                // or partial result.
                MyAdapter adapter = new MyAdapter(jso);
                list_mr.setAdapter(adapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads dismiss the loading dialog so it cannot stay on screen
                // after an error.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }
        });
    }

    //删除房源
    public void delhouse(String house_id) {
        // The house id travels as a request parameter alongside dev=android.
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        HttpClient.getUrl(Urls.DELHOUSE_X, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源删除接口= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // On code 200 the stale rows are cleared and the list redrawn empty at once,
                    // then house_list fetches the new list; code 400 shows the server's
                    // datas.error text; any other code shows nothing.
                    if (response.getInt("code") == 200) {
                        Toast to = Toast.makeText(Release_MR.this, "删除成功", Toast.LENGTH_SHORT);
                        to.setGravity(Gravity.TOP, 0, 50);
                        to.show();
                        jso.clear();
                        ((BaseAdapter) list_mr.getAdapter()).notifyDataSetChanged();
                        house_list();
                    } else if (response.getInt("code") == 400) {
                        String json_array = response.getString("datas").toString();
                        JSONObject json_obj1 = new JSONObject(json_array);
                        Toast to = Toast.makeText(Release_MR.this, json_obj1.optString("error"), Toast.LENGTH_SHORT);
                        to.setGravity(Gravity.TOP, 0, 50);
                        to.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a plain string body gives the user no feedback.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Any failure with a JSON error body shows the same timeout message, whatever the
                // actual cause.
                Toast t = Toast.makeText(Release_MR.this, "访问链接超时", Toast.LENGTH_LONG);
                t.setGravity(Gravity.TOP, 0, 50);
                t.show();
            }
        });
    }

    public void getData1() {
        // Same formatting as house_list, using the INDEX_MY pattern and member_id.
        HttpClient.getUrl(String.format(Urls.INDEX_MY, "android", member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "中心首页= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    String json_array = response.getString("datas").toString();
                    JSONObject json_obj = new JSONObject(json_array);
                    String array = json_obj.getString("member_info").toString();
                    JSONObject json = new JSONObject(array);
                    // Only here is lord_id set; optString yields an empty string if the server
                    // omits it.
                    lord_id = json.optString("lord_id");
                    text_name.setText(json.optString("member_truename"));
                    text_ms.setText(json.optString("member_desc"));
                    lord_income_text.setText(json.optString("lord_income"));
                    // The avatar URL from the response is loaded asynchronously by Glide into the
                    // header image.
                    Glide.with(Release_MR.this).load(json.optString("avator")).into(head_portrait);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the profile views keep their layout defaults and lord_id stays null.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list whatever the request code or result, so returning from any child
        // started for a result refreshes it.
        house_list();
    }

    /**
     * 房东房源列表 MyAdapter
     */
    class MyAdapter extends BaseAdapter {
        /**
         * The same list instance the activity holds in jso, not a copy.
         */
        ArrayList<Query_bin> findworks;
        /**
         * query is overwritten on every getView call and querya on every delete click, so neither
         * keeps its value between rows.
         */
        private Query_bin query;
        private Query_bin querya;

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
            // The row position doubles as its id.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not used; the holder is only
            // attached as the row's tag.
            HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(Release_MR.this).inflate(
                    R.layout.release_mr_listview, null);
            holder.tv1 = (TextView) view.findViewById(R.id.tv_sname);
            holder.tv2 = (TextView) view.findViewById(R.id.house_name);
            holder.tv3 = (TextView) view.findViewById(R.id.house_price_tx);
            holder.tv4 = (TextView) view.findViewById(R.id.house_state);
            holder.tv6 = (TextView) view.findViewById(R.id.do_type);
            holder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
            holder.img_house_image = (ImageView) view.findViewById(R.id.img_house_image);

            holder.tv1.setText(query.getHouse_title());
            holder.tv2.setText(query.getHouse_name());
            holder.tv4.setText(query.getHouse_state());
            holder.tv6.setText(query.getDo_type());
            if ("请填写价格".equals(query.getHouse_price())) {
                holder.tv3.setText(query.getHouse_price());
            } else {
                holder.tv3.setText(query.getHouse_price());
            }

            //房源图片
            Glide.with(Release_MR.this).load(query.getHouse_image()).centerCrop().into(holder.img_house_image);
            // The listener reads the row by its captured position, and dialoge builds a fresh
            // popup in window for that house id before the showing check.
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    querya = findworks.get(position);
                    dialoge(querya.getHouse_id());
                    if (window.isShowing() == false) {
                        showe(holder.image_delete);
                    } else {
                        holder.image_delete.setClickable(true);
                        window.dismiss();
                    }
                }
            });
            view.setTag(holder);
            return view;
        }

        class HolderView {
            TextView tv1, tv2, tv3, tv4, tv5, tv6;
            ImageView image_delete, img_house_image;
        }

    }

    private void showe(View view) {
        // Centres the popup over the window that the anchor view belongs to.
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds, but does not show, a full-screen confirmation popup for one house id; callers must
     * call showe afterwards, and confirming calls delhouse before dismissing.
     */
    public void dialoge(final String item_id_) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_deposit, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Being focusable lets the popup receive touches and the back key while it is shown.
        window.setFocusable(true);
        TextView text_bt = (TextView) view.findViewById(R.id.text_bt);
        text_bt.setText("你确定要删除吗？");
        LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
        // 点击确定按钮
        LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);
        // 点击取消按钮
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        linear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delhouse(item_id_);
                window.dismiss();
            }
        });
    }

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private long mkeyTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//再按一次退出程序
            long mnowTime = System.currentTimeMillis();
            // Example: a press at time t and another at t+1500 ms differ by 1500, which is not
            // over 2000, so the home screen opens; a second press at t+2500 shows the toast again
            // and resets the time.
            if ((mnowTime - mkeyTime) > 2000) {//因为如果超过两秒钟才按返回键，则mnowTime - mkeyTime就大于两秒钟
                mkeyTime = mnowTime;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            } else {
                // Sends the user to the launcher instead of finishing this activity, so it stays
                // in its task.
                Intent i = new Intent(Intent.ACTION_MAIN); // 返回桌面
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // The back key is consumed in both branches, so the default back handling never runs for
        // it.
        return true;
    }

}
