/*
 * Final registration step: the screen collects a birthday from a date picker and a
 * province/city/area address from a three-wheel popup filled from the server's area list, then
 * submits everything to the register endpoint. The user name and password come in through the
 * starting intent. Area data cascades: provinces are fetched in onCreate; a province pick posts to
 * provinceHandler, which fetches that province's cities and empties the area wheel; a city pick
 * posts to cityHandler, which fetches its areas. The chosen ids live in fields that the popup
 * buttons, the wheel listeners and getData all share. A successful register opens ZhuCe_OK with
 * the returned member fields.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.Province;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.WheelView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves both the activity's own views and the popup's close and complete
 * buttons, which register it each time showPopupWindow builds them.
 */
public class ZhuCe_Address extends Activity implements View.OnClickListener {

    private Button btn_address;
    private ImageView iv_back;
    private ProgressDialog progressDialog;
    private String name;
    private String username;
    private String password;
    private String true_name = "";
    private String mob_phone = "";
    private String tel_phone = "";
    private String addr = "";
    private TextView text_date;
    private TextView jindu3;
    private TextView jindu4;
    private TextView text_adderss;
    private PopupWindow popupWindow;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;
    /**
     * Last parsed area-list responses for each level; the wheel listeners and nameOf search their
     * datas.area_list to map between names and ids.
     */
    private Province province;
    private Province city;
    private Province area;
    /**
     * Wheel contents: index 0 is always the placeholder, so wheel index i (i > 0) is area_list
     * entry i - 1 of the matching response.
     */
    private ArrayList<String> provinces;
    private ArrayList<String> citys;
    private ArrayList<String> areas;
    private String selectAddress = "";
    /**
     * Names read from the wheels when the popup completes; sent as the text fields province, city
     * and area.
     */
    private String province_a;
    private String city_a;
    private String area_a;
    /**
     * Ids of the current picks; null means nothing is chosen at that level, and the complete
     * button checks them from province down.
     */
    private String provinceId;
    private String cityId;
    private String areaId;

    /**
     * Runs on the main thread after a province pick: fetches cities for the new province, then
     * clears cityId so that requesArea(null) empties the area wheel to its placeholder without a
     * request.
     */
    private Handler provinceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requesCity(provinceId);
                cityId = null;
                requesArea(cityId);
            }
        }
    };

    /**
     * Runs after a city pick: drops the old area id, then fetches areas for the new city.
     */
    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                areaId = null;
                requesArea(cityId);
            }
        }
    };

    private SystemBarTintManager tintManager;
    /**
     * The intent must carry name, username and password; getData later also reads sendcode from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        name = i.getStringExtra("name");
        username = i.getStringExtra("username");
        password = i.getStringExtra("password");

        setContentView(R.layout.zhu_ce_address);
        jindu4 = (TextView) findViewById(R.id.jindu4);
        // An alpha of 150 out of 255 leaves this step marker's background partly transparent.
        jindu4.getBackground().setAlpha(150);
        btn_address = (Button) findViewById(R.id.btn_address);
        btn_address.setOnClickListener(this);
        text_date = (TextView) findViewById(R.id.text_date);
        text_date.setOnClickListener(this);
        text_adderss = (TextView) findViewById(R.id.text_adderss);
        text_adderss.setOnClickListener(this);
        // Each list starts with only the placeholder so a wheel has an entry before any request
        // returns.
        provinces = new ArrayList<String>();
        provinces.add("请选择");
        citys = new ArrayList<String>();
        citys.add("请选择");
        areas = new ArrayList<String>();
        areas.add("请选择");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // The province request starts last, after the views and lists it fills in exist.
        requesProvince();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_date:
                onCreateDialoga().show();
                break;

            // Cancel clears all three ids and resets the city and area lists, but keeps the
            // province list, since that list depends on no choice. On reopen, nameOf returns null,
            // indexOf gives -1, and Math.max turns that into 0, so every wheel starts on the
            // placeholder.
            case R.id.btn_close:
                provinceId = null;
                cityId = null;
                areaId = null;
                selectAddress = null;
                citys = new ArrayList<String>();
                citys.add("请选择");
                areas = new ArrayList<String>();
                areas.add("请选择");
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // The wheel texts are joined with spaces, e.g. "P C A". The popup closes either way.
            // The address field changes only when all three ids are set; otherwise a toast names
            // the first missing level.
            case R.id.btn_comple:
                province_a=wv_province.getSelectedText();
                city_a=wv_city.getSelectedText();
                area_a=wv_area.getSelectedText();
                selectAddress = wv_province.getSelectedText() + " " + wv_city.getSelectedText() + " " + wv_area.getSelectedText();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (TextUtils.isEmpty(provinceId)) {
                    Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityId)) {
                    Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(areaId)) {
                    Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
                } else {
                    text_adderss.setText("" + selectAddress);
                }
                break;
            // Hides the soft keyboard before the popup covers the screen.
            case R.id.text_adderss:
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow();
                break;
            // The progress dialog is shown before the request and dismissed in each result
            // callback of getData.
            case R.id.btn_address:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("加载中请稍等...");
                progressDialog.show();
                getData();
                break;
            default:
                break;
        }

    }

    @TargetApi(19)
    private void initWindow() {
        // Translucent status and navigation bars exist from API 19, so older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Sends the collected form to Urls.REGISTER. Birthday and address are taken from what the two
     * TextViews show, while the names and ids come from the fields last set by the popup.
     */
    public void getData() {
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("sendcode", getIntent().getStringExtra("sendcode"));
        params.add("password", password);
        params.add("member_truename", name);
        params.add("member_birthday", text_date.getText().toString());
        params.add("member_address", text_adderss.getText().toString());
        params.add("province", province_a);
        params.add("province_id", provinceId);
        params.add("city", city_a);
        params.add("city_id", cityId);
        params.add("area", area_a);
        params.add("area_id", areaId);
        HttpClient.getUrl(Urls.REGISTER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "response=" + response);
                progressDialog.dismiss();
                try {
                    // Code 200 leads to the success screen, and code 400 shows datas as the
                    // message. With any other code, only the progress dialog is dismissed.
                    if (response.getInt("code") == 200) {
                        // getString returns the text form of datas whether it is a nested object
                        // or a JSON string, so re-parsing it works in both cases.
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        String house = object.optString("house");
                        String usernameA = object.optString("username");
                        String member_id = object.optString("member_id");
                        String member_shop_id = object.optString("member_shop_id");
                        String truename = object.optString("true_name");
                        String avatar = object.optString("avatar");
                        Intent intent = new Intent(ZhuCe_Address.this, ZhuCe_OK.class);
                        intent.putExtra("house", house);
                        intent.putExtra("username", usernameA);
                        // The password passed on is the one typed earlier, not a value from the
                        // response.
                        intent.putExtra("password", password);
                        intent.putExtra("member_id", member_id);
                        intent.putExtra("member_shop_id", member_shop_id);
                        intent.putExtra("truename", truename);
                        intent.putExtra("avatar", avatar);
                        startActivity(intent);
                    } else if (response.getInt("code") == 400) {
                        Toast.makeText(ZhuCe_Address.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(ZhuCe_Address.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(ZhuCe_Address.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new popup and new wheels on every call, so the wv_ fields always point at the
     * latest views. Each wheel starts at the entry whose id is held now. Example: provinceId
     * matches area_list index 3, so the province wheel starts at index 4, one past the
     * placeholder.
     */
    private void showPopupWindow() {
        View popupwindow = View.inflate(this, R.layout.layout_popupwindow_addaddr, null);
        wv_province = (WheelView) popupwindow.findViewById(R.id.province);

        wv_province.setData(provinces);
        wv_province.setDefault(Math.max(0, provinces.indexOf(nameOf(province, provinceId))));
        wv_province.setOnSelectListener(new OnProvinceSelectListener());
        wv_city = (WheelView) popupwindow.findViewById(R.id.city);
        wv_city.setData(citys);
        wv_city.setDefault(Math.max(0, citys.indexOf(nameOf(city, cityId))));
        wv_city.setOnSelectListener(new OnCitySelectListener());
        wv_area = (WheelView) popupwindow.findViewById(R.id.area);
        wv_area.setData(areas);
        wv_area.setDefault(Math.max(0, areas.indexOf(nameOf(area, areaId))));
        wv_area.setOnSelectListener(new OnAreaSelectListener());
        TextView btn_close = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        TextView btn_comple = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple.setOnClickListener(this);
        // The popup fills the screen, and a focusable popup with a background drawable closes on
        // the back key. In that case the ids picked on the wheels stay set.
        popupWindow = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The name of the fetched entry with this id, or null: a reopened popup shows the ids held now
     * (none after cancel, the wheel's last pick after the back key), not the placeholder.
     */
    private String nameOf(Province list, String id) {
        if (id != null && list != null && list.datas != null && list.datas.area_list != null) {
            // Linear search by id; the first matching entry's name is returned.
            for (int i = 0; i < list.datas.area_list.size(); i++) {
                if (id.equals(list.datas.area_list.get(i).area_id)) {
                    return list.datas.area_list.get(i).area_name;
                }
            }
        }
        return null;
    }

    // 获取省
    private void requesProvince() {
        RequestParams params = new RequestParams();
        HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "获取省份=" + response);
                province = (Province) JsonTool.getInstance().handle(response, Province.class);
                provinces = new ArrayList<String>();
                provinces.clear();
                provinces.add("请选择");
                if (province != null && province.datas != null
                        && province.datas.area_list != null) {
                    for (int i = 0; i < province.datas.area_list.size(); i++) {
                        provinces.add(province.datas.area_list.get(i).area_name);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Maps the picked name back to an id. The placeholder matches no entry, so picking it leaves
     * provinceId null and the handler then resets the city wheel instead of fetching. If names
     * repeat, the last match wins because the loop does not stop early.
     */
    private class OnProvinceSelectListener implements WheelView.OnSelectListener {

        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && province != null && province.datas != null
                    && province.datas.area_list != null) {
                provinceId = null;
                for (int i = 0; i < province.datas.area_list.size(); i++) {
                    if (province.datas.area_list.get(i).area_name.equals(text)) {
                        provinceId = province.datas.area_list.get(i).area_id;
                    }
                }
                // Posting to the handler runs the refetch on a later pass of the main looper
                // instead of inside the wheel's callback.
                provinceHandler.obtainMessage(0).sendToTarget();

            }
        }

        @Override
        public void selecting(int id, String text) {
        }

    }

    /**
     * Same name-to-id mapping for cities; a change then triggers the area fetch.
     */
    private class OnCitySelectListener implements WheelView.OnSelectListener {

        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && city != null && city.datas != null
                    && city.datas.area_list != null) {
                cityId = null;
                for (int i = 0; i < city.datas.area_list.size(); i++) {
                    if (city.datas.area_list.get(i).area_name.equals(text)) {
                        cityId = city.datas.area_list.get(i).area_id;
                    }
                }
                cityHandler.obtainMessage(0).sendToTarget();

            }
        }

        @Override
        public void selecting(int id, String text) {
        }

    }

    /**
     * The lowest level: it only records areaId and starts no further request.
     */
    private class OnAreaSelectListener implements WheelView.OnSelectListener {

        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && area != null && area.datas != null
                    && area.datas.area_list != null) {
                areaId = null;
                for (int i = 0; i < area.datas.area_list.size(); i++) {
                    if (area.datas.area_list.get(i).area_name.equals(text)) {
                        areaId = area.datas.area_list.get(i).area_id;
                    }
                }
            }
        }

        @Override
        public void selecting(int id, String text) {
        }
    }

    // 获取城市
    private void requesCity(String area_id) {
        citys = new ArrayList<String>();
        citys.clear();
        citys.add("请选择");
        final ArrayList<String> requested = citys;
        if (!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", "" + area_id);
            HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (requested != citys) {
                        return;
                    }
                    city = (Province) JsonTool.getInstance().handle(response, Province.class);
                    if (city != null && city.datas != null
                            && city.datas.area_list != null) {
                        for (int i = 0; i < city.datas.area_list.size(); i++) {
                            citys.add(city.datas.area_list.get(i).area_name);
                        }
                    }
                    if (wv_city != null) {
                        wv_city.resetData(citys);
                    }
                wv_city.setDefault(0);
                }
            });
        } else {
            if (wv_city != null) {
                wv_city.resetData(citys);
                wv_city.setDefault(0);
            }
        }
    }

    // 获取地区
    private void requesArea(String area_id) {
        areas = new ArrayList<String>();
        areas.clear();
        areas.add("请选择");
        final ArrayList<String> requested = areas;
        if (!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", "" + area_id);
            HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (requested != areas) {
                        return;
                    }
                    area = (Province) JsonTool.getInstance().handle(response, Province.class);
                    if (area != null && area.datas != null
                            && area.datas.area_list != null) {
                        for (int i = 0; i < area.datas.area_list.size(); i++) {
                            areas.add(area.datas.area_list.get(i).area_name);
                        }
                    }
                    if (wv_area != null) {
                        wv_area.resetData(areas);
                    }
                    wv_area.setDefault(0);
                }
            });
        } else {
            if (wv_area != null) {
                wv_area.resetData(areas);
                wv_area.setDefault(0);
            }
        }
    }
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * The picker opens on today's date. Calendar.MONTH is zero-based, which is the form
     * DatePickerDialog expects.
     */
    protected Dialog onCreateDialoga() {
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); //获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
        int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
        int day = mycalendar.get(Calendar.DATE);// 获取这个月的第几天
        return new DatePickerDialog(this, mDateSetListener,
                year, month, day);

    }

    /**
     * Formats the pick as yyyy-MM-dd with two-digit month and day. Example: year 1990, monthOfYear
     * 2, dayOfMonth 5 gives mm "03" and dd "05", so the text is "1990-03-05".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            mYear = year; //年
            String mm=null;
            // monthOfYear below 9 means a displayed month of 1 to 9, which needs a leading zero.
            if (monthOfYear<9){
                mMonth = monthOfYear+1 ; //月  这里的值比显示的小一，所以这里加1
                mm = "0"+mMonth;
            }else{
                mMonth = monthOfYear+ 1;
                mm = String.valueOf(mMonth);
            }

            String dd=null;
            // Days 1 to 9 get a leading zero; 10 and above already have two digits.
            if (dayOfMonth<=9){
                mDay = dayOfMonth;
                dd ="0"+mDay;
            }else{
                mDay = dayOfMonth;
                dd = String.valueOf(mDay);
            }

            mDay = dayOfMonth;
            // 更新日期
            text_date.setText(mYear+"-"+mm+"-"+dd);
        }

    };

}
