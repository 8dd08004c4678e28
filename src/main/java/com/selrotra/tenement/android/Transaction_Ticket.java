/*
 * Builds a booking from the dates, house and price sent by the house detail screen. onCreate shows
 * the house and closes at once when the dates give no night. Otherwise it sends two requests:
 * order_price for the night count and total, and p_inedx for the usable coupons. Every change of
 * set count or coupon runs order_price again, so the total on screen is only ever the server's
 * figure. Guests come back from Transaction_Check_In in onActivityResult, and but_next checks
 * guests and contact before build_order posts the order and opens Booking_Success.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Person;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订单：房源详情里选好入住日和离店日后预订。晚数和总价由服务器按日期、套数和优惠券算出（ORDER_PRICE），
 * 入住人从常用入住人里选（Transaction_Check_In 选择模式），下单（BUILD_ORDER_X）后等房东确认，
 * 显示预订成功（Booking_Success，分享红包）；房东接受后在行程里付款。
 */
public class Transaction_Ticket extends Activity implements View.OnClickListener {
    private ImageView iv_back, house_image;
    private TextView tv_title, house_title, house_name, house_price, text_date, few_nights;
    private TextView jia, jian, data_sum, text_check_in, text_coupon, order_price;
    private LinearLayout linear_check_in, linear_coupon;
    private EditText edit_name, edit_phone;
    private Button but_next;
    /**
     * Shown in onCreate and dismissed by the first order_price reply, whether it succeeds or
     * fails. Later order_price calls dismiss it again, which does nothing.
     */
    private CommProgressDialog progressDialog;
    // 房源详情传来的
    private String r_date, c_date, title, name, price, image, house_num, house_id, tenants_most;
    /**
     * Logged-in member id from the "dddz" preferences, "" when absent. Every request on this
     * screen sends it.
     */
    private String member_id;
    private int sets = 1;// 预订套数
    /**
     * Both order_price and build_order send this same value, so the placed order uses the coupon
     * the last shown total was priced with.
     */
    private String mansong_id = "";// 选用的优惠券，"" 为不用
    /**
     * Each result from the guest list replaces this list as a whole. Its size is checked against
     * tenants_most × sets before ordering.
     */
    private ArrayList<Person> persons = new ArrayList<Person>();// 入住人
    /**
     * Filled by p_inedx. Its indices match the first rows of the coupon dialog, which adds one
     * more row at the end for no coupon.
     */
    private ArrayList<Query_bin> coupons = new ArrayList<Query_bin>();// 可用优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SharedPreferences sp = getSharedPreferences("dddz", MODE_PRIVATE);
        member_id = sp.getString("member_id", "");
        // TS (every selected day, joined with commas) is not read: r_date and c_date already bound it.
        r_date = getIntent().getStringExtra("r_date");
        c_date = getIntent().getStringExtra("c_date");
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        image = getIntent().getStringExtra("image");
        house_num = getIntent().getStringExtra("house_num");
        house_id = getIntent().getStringExtra("house_id");
        tenants_most = getIntent().getStringExtra("tenants_most");
        setContentView(R.layout.transaction_ticket);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("填写订单");
        house_image = (ImageView) findViewById(R.id.house_image);
        house_title = (TextView) findViewById(R.id.house_title);
        house_name = (TextView) findViewById(R.id.house_name);
        house_price = (TextView) findViewById(R.id.house_price);
        text_date = (TextView) findViewById(R.id.text_date);
        few_nights = (TextView) findViewById(R.id.few_nights);
        jia = (TextView) findViewById(R.id.jia);
        jia.setOnClickListener(this);
        jian = (TextView) findViewById(R.id.jian);
        jian.setOnClickListener(this);
        data_sum = (TextView) findViewById(R.id.data_sum);
        linear_check_in = (LinearLayout) findViewById(R.id.linear_check_in);
        linear_check_in.setOnClickListener(this);
        text_check_in = (TextView) findViewById(R.id.text_check_in);
        edit_name = (EditText) findViewById(R.id.edit_name);
        // The contact fields start with the stored real name and user name. The user name
        // prefilled as the phone must still pass the mobile check on submit.
        edit_name.setText(sp.getString("truename", ""));
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_phone.setText(sp.getString("username", ""));
        linear_coupon = (LinearLayout) findViewById(R.id.linear_coupon);
        linear_coupon.setOnClickListener(this);
        text_coupon = (TextView) findViewById(R.id.text_coupon);
        order_price = (TextView) findViewById(R.id.order_price);
        but_next = (Button) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);

        house_title.setText(title);
        house_name.setText(name);
        house_price.setText("￥" + price + "/晚");
        data_sum.setText("" + sets);
        Glide.with(this).load(image).into(house_image);

        // The detail page lets 立即预定 through with no day picked (the dates are then null), or with
        // only the check-in day (both dates equal): there is no night to book.
        if (TextUtils.isEmpty(r_date) || TextUtils.isEmpty(c_date) || r_date.equals(c_date)) {
            Toast toast = Toast.makeText(this, "请选择入住和离店日期", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
            // finish plus return stop onCreate before the dialog is shown or any request is sent.
            finish();
            return;
        }
        text_date.setText(r_date + " 至 " + c_date);

        // The dialog covers only the price request. p_inedx runs beside it without a dialog.
        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The two requests go out back to back. Their replies may arrive in either order, since
        // they update different views.
        order_price();
        p_inedx();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.jia:
                // Sets run from 1 up to house_num. With house_num "3", taps on jia go 1→2→3, and a
                // fourth tap shows "最多可预订3套". Each accepted change asks for a new price.
                if (sets < Integer.parseInt(house_num)) {
                    sets++;
                    data_sum.setText("" + sets);
                    order_price();
                } else {
                    showToast("最多可预订" + house_num + "套");
                }
                break;
            case R.id.jian:
                // A tap on jian at 1 set is ignored without a message.
                if (sets > 1) {
                    sets--;
                    data_sum.setText("" + sets);
                    order_price();
                }
                break;
            case R.id.linear_check_in:
                // Without PD "my" the guest list is in pick mode: its ok returns the ticked guests as the
                // Parcelable list "list".
                Intent intent = new Intent(this, Transaction_Check_In.class);
                // onActivityResult looks for request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.linear_coupon:
                coupon_dialog();
                break;
            case R.id.but_next:
                String str_name = edit_name.getText().toString();
                String str_phone = edit_phone.getText().toString();
                // The guest limit grows with sets: tenants_most "2" with 3 sets allows 6 guests,
                // so a seventh ticked guest blocks the order.
                int most = Integer.parseInt(tenants_most) * sets;
                if (persons.size() == 0) {
                    showToast("请选择入住人");
                    return;
                }
                if (persons.size() > most) {
                    showToast("入住人数不能超过" + most + "人");
                    return;
                }
                if (TextUtils.isEmpty(str_name)) {
                    showToast("联系人姓名不能为空");
                    return;
                }
                // Unlike the guest forms, which allow an empty phone, the contact phone always
                // goes through isMobileNO.
                if (!Transaction_Check_In_Update.isMobileNO(str_phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                build_order(str_name, str_phone);
                break;
            default:
                break;
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(Transaction_Ticket.this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    /**
     * 可用的优惠券里选一张（或不用），然后重新算价
     */
    private void coupon_dialog() {
        // coupons stays empty until p_inedx returns a 200 reply, and also when there is none, so
        // this toast covers all those cases.
        if (coupons.size() == 0) {
            showToast("暂无可用优惠券");
            return;
        }
        // One row per coupon plus a final "不使用优惠券" row. With two coupons there are three rows, and
        // which == 2 means no coupon.
        final String[] items = new String[coupons.size() + 1];
        for (int i = 0; i < coupons.size(); i++) {
            Query_bin coupon = coupons.get(i);
            // Each row shows the coupon name, the discount and the minimum spend in the 满…可用 note.
            items[i] = coupon.getMansong_name() + "  " + coupon.getDiscount() + "（满" + coupon.getPrice() + "可用）";
        }
        items[coupons.size()] = "不使用优惠券";
        new AlertDialog.Builder(this).setTitle("选择优惠券").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // items mirrors coupons index for index, so any which below coupons.size() is a
                // coupon.
                if (which < coupons.size()) {
                    mansong_id = coupons.get(which).getMansong_id();
                } else {
                    mansong_id = "";
                }
                // items is final so this listener can read the text of the chosen row.
                text_coupon.setText("优惠券：" + items[which]);
                order_price();
            }
        }).show();
    }

    /**
     * 预定房源获取订单价格：晚数和总价都用服务器的
     */
    public void order_price() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("house_id", house_id);
        // The dates are sent exactly as the detail screen passed them. The server works out the
        // night count that few_nights shows.
        params.add("live_day", r_date);
        params.add("out_day", c_date);
        params.add("sets_num", "" + sets);
        params.add("mansong_id", mansong_id);
        HttpClient.getUrl(Urls.ORDER_PRICE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "订单价格接口= " + response);
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed before parsing, so a malformed reply cannot leave it on
                // screen.
                progressDialog.dismiss();
                try {
                    // "datas" is parsed into an object before code is checked, so the 200 and 400
                    // branches share that object.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    if (response.getInt("code") == 200) {
                        few_nights.setText("共" + object.optString("few_nights") + "晚");
                        order_price.setText("总价：￥" + object.optString("order_price"));
                    } else if (response.getInt("code") == 400) {
                        showToast(object.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
                showToast("访问链接超时");
            }
        });
    }

    /**
     * 这套房源这几天可用的优惠券（state "1" 未使用）
     */
    public void p_inedx() {
        // P_INEDX is a format string, filled in order with device, member id, state "1", check-in
        // day, check-out day and house id.
        HttpClient.getUrl(String.format(Urls.P_INEDX, "android", member_id, "1", r_date, c_date, house_id),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.v("demo", "可用优惠券接口= " + response);
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.getInt("code") == 200) {
                                String json_array = response.getString("datas").toString();
                                JSONObject object = new JSONObject(json_array);
                                JSONArray array = object.getJSONArray("p_list");
                                // Cleared before refilling, so the list holds only the latest
                                // reply's coupons.
                                coupons.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    Query_bin coupon = new Query_bin();
                                    coupon.setMansong_id(object1.optString("mansong_id"));
                                    coupon.setMansong_name(object1.optString("mansong_name"));
                                    coupon.setDiscount(object1.optString("discount"));
                                    coupon.setPrice(object1.optString("price"));
                                    coupons.add(coupon);
                                }
                                // This count, such as "优惠券：2张可用", is replaced by the chosen row's
                                // text once a coupon is picked.
                                text_coupon.setText("优惠券：" + coupons.size() + "张可用");
                            } else {
                                // A non-200 code shows none available. A failed request leaves
                                // text_coupon unchanged and coupons empty.
                                text_coupon.setText("优惠券：暂无可用");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * 向房东下单，成功后显示预订成功
     */
    public void build_order(String contact_name, String contact_phone) {
        // Guest ids, in the order of the returned list, are joined by listToString into
        // occupancy_id.
        ArrayList<String> ids = new ArrayList<String>();
        for (Person person : persons) {
            ids.add(person.getId());
        }
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("house_id", house_id);
        params.add("live_day", r_date);
        params.add("out_day", c_date);
        // Sets and mansong_id are the values last sent to order_price, so the order matches the
        // total the user saw.
        params.add("sets_num", "" + sets);
        params.add("mansong_id", mansong_id);
        params.add("occupancy_id", Transaction_Check_In.listToString(ids));
        params.add("contact_name", contact_name);
        params.add("contact_phone", contact_phone);
        HttpClient.getUrl(Urls.BUILD_ORDER_X, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "下单接口= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    if (response.getInt("code") == 200) {
                        // The order now waits for the landlord (state "1"); it is paid from the trips
                        // tab once accepted ("2", 去付款).
                        Intent intent = new Intent(Transaction_Ticket.this, Booking_Success.class);
                        intent.putExtra("order_id", object.optString("order_id"));
                        intent.putExtra("share_link", object.optString("share_link"));
                        intent.putExtra("share_title", object.optString("share_title"));
                        intent.putExtra("share_content", object.optString("share_content"));
                        intent.putExtra("share_img", object.optString("share_img"));
                        intent.putExtra("price", object.optString("share_price"));
                        startActivity(intent);
                        // Finishing after startActivity means back from the success screen does
                        // not return to this form.
                        finish();
                    } else if (response.getInt("code") == 400) {
                        showToast(object.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Only this JSON-body failure overload shows the timeout toast.
                showToast("访问链接超时");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the guest list by back returns no data: the guests picked before stay.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<Person> list = bundle.getParcelableArrayList("list");
            // The returned list is the full new selection, so it replaces the earlier guests
            // instead of adding to them.
            persons.clear();
            persons.addAll(list);
            ArrayList<String> names = new ArrayList<String>();
            for (Person person : persons) {
                names.add(person.getTrue_name());
            }
            // With two guests picked, this reads "入住人（2人）：" followed by their names joined by
            // listToString.
            text_check_in.setText("入住人（" + persons.size() + "人）：" + Transaction_Check_In.listToString(names));
        }
    }
}
