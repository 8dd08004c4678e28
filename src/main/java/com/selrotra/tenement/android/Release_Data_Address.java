/*
 * Edits a house's address. house_location fills the form from the server, a wheel popup lets the
 * user pick province, city and area again, and edit_location saves the result and returns it to
 * the caller. Area names come from AREA_LIST calls chained by selection: provinces once at start,
 * then cities for the chosen province, then areas for the chosen city. Each result is kept as a
 * Province object for id lookup and as a name list for its wheel. Wheel choices live in
 * provinceId, cityId and areaId. They are copied into the areaid_n and *_a fields, which
 * edit_location sends, only when the popup's complete button passes its checks.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.Province;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.WheelView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改房源地址：Release_Data 带 house_id 以请求码 1 打开。先取房源现在的位置（HOUSE_LOCATION）
 * 填好省市区和两行地址，省市区用滚轮重选（AREA_LIST，同 Release_Address），保存（EDIT_LOCATION）
 * 成功后带回 areaid_1~3、province_a、city_a、area_a、street、address、address2、string_lon、string_lat。
 * 经纬度不在这里改，原样带回。
 */
public class Release_Data_Address extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout linear_province, linear_city, linear_area, but_next;
    private TextView text_province, text_city, text_area;
    private EditText et_address_xx, et_address_xxx;
    private WheelView wv_province, wv_city, wv_area;
    private PopupWindow popupWindow;
    /**
     * The last parsed AREA_LIST responses, which findId searches to turn a wheel name into an id.
     */
    private Province province, city, area;
    /**
     * Name lists shown in the wheels. A list is replaced rather than edited when new data arrives,
     * and the request callbacks compare by that identity.
     */
    private ArrayList<String> provinces, citys, areas;
    /** 滚轮上选中的地区 id（弹窗里用） */
    private String provinceId, cityId, areaId;
    /** 房源的地区 id 和名称：先是服务器上的，重选完成后换成新选的 */
    private String areaid_1, areaid_2, areaid_3, province_a, city_a, area_a;
    private String string_lon, string_lat;
    private String house_id;
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before the layout is set; house_location's callbacks dismiss it. requesProvince
        // never touches it.
        progressDialog = CommProgressDialog.createDialog(Release_Data_Address.this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        house_id = getIntent().getStringExtra("house_id");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.release_data_address);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房源地址");
        linear_province = (LinearLayout) findViewById(R.id.linear_province);
        linear_province.setOnClickListener(this);
        linear_city = (LinearLayout) findViewById(R.id.linear_city);
        linear_city.setOnClickListener(this);
        linear_area = (LinearLayout) findViewById(R.id.linear_area);
        linear_area.setOnClickListener(this);
        but_next = (LinearLayout) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);
        text_province = (TextView) findViewById(R.id.text_province);
        text_city = (TextView) findViewById(R.id.text_city);
        text_area = (TextView) findViewById(R.id.text_area);
        et_address_xx = (EditText) findViewById(R.id.et_address_xx);
        et_address_xxx = (EditText) findViewById(R.id.et_address_xxx);
        // Each column starts with only the placeholder, so the popup can open before the province
        // list arrives.
        provinces = new ArrayList<String>();
        provinces.add("请选择");
        citys = new ArrayList<String>();
        citys.add("请选择");
        areas = new ArrayList<String>();
        areas.add("请选择");
        // Both requests start together and may finish in either order; they write different
        // fields.
        requesProvince();
        house_location();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.linear_province:
            case R.id.linear_city:
            case R.id.linear_area:
                // The keyboard is hidden before the popup opens over the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // All three rows open the same popup with all three wheels, whichever row was
                // tapped.
                showPopupWindow();
                break;
            // btn_close and btn_comple are inside the popup; showPopupWindow registers this
            // activity as their listener.
            case R.id.btn_close:
                popupWindow.dismiss();
                break;
            case R.id.btn_comple:
                // Checked in the order province, city, area, so the first missing level is the one
                // reported. An id is null while its wheel is on 请选择 or when its name was not
                // found.
                if (TextUtils.isEmpty(provinceId)) {
                    Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityId)) {
                    Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(areaId)) {
                    Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
                } else {
                    areaid_1 = provinceId;
                    areaid_2 = cityId;
                    areaid_3 = areaId;
                    // The names come from the wheels' selected text. They match the ids just
                    // copied because each id was looked up from that same text.
                    province_a = wv_province.getSelectedText();
                    city_a = wv_city.getSelectedText();
                    area_a = wv_area.getSelectedText();
                    text_province.setText(province_a);
                    text_city.setText(city_a);
                    text_area.setText(area_a);
                    popupWindow.dismiss();
                }
                break;
            case R.id.but_next:
                // province_a is null before house_location returns and empty when the server sends
                // no province, since optString gives "" for a missing key. Either way, saving is
                // blocked.
                if (TextUtils.isEmpty(province_a)) {
                    Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
                } else if (et_address_xx.getText().toString().trim().length() < 3) {
                    // Length is counted after trimming. Example: " ab " counts as 2 and is
                    // rejected, while "abc" passes.
                    Toast.makeText(this, "请输入正确的地址3个字符以上", Toast.LENGTH_SHORT).show();
                } else if (et_address_xxx.getText().toString().trim().length() < 3) {
                    Toast.makeText(this, "请输入正确的地址详细3个字符以上", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = CommProgressDialog.createDialog(Release_Data_Address.this, R.drawable.frame);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    edit_location();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 房源现在的位置：datas.location{areaid_1, areaid_2, areaid_3, province, city, area, street,
     * address, longitude, latitude}。还没有地区时标签保持"请选择"。
     */
    public void house_location() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        HttpClient.getUrl(Urls.HOUSE_LOCATION, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源位置信息获取= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // datas is parsed before the code is checked because both the 200 branch and
                    // the 400 branch read from it.
                    JSONObject object = new JSONObject(response.getString("datas"));
                    if (response.getInt("code") == 200) {
                        JSONObject location = new JSONObject(object.getString("location"));
                        areaid_1 = location.optString("areaid_1");
                        areaid_2 = location.optString("areaid_2");
                        areaid_3 = location.optString("areaid_3");
                        province_a = location.optString("province");
                        city_a = location.optString("city");
                        area_a = location.optString("area");
                        string_lon = location.optString("longitude");
                        string_lat = location.optString("latitude");
                        // A house with no province keeps the 请选择 labels instead of showing blanks.
                        if (!TextUtils.isEmpty(province_a)) {
                            text_province.setText(province_a);
                            text_city.setText(city_a);
                            text_area.setText(area_a);
                        }
                        et_address_xx.setText(location.optString("street"));
                        et_address_xxx.setText(location.optString("address"));
                    } else if (response.getInt("code") == 400) {
                        // On 400 the server's error text is shown and the form is not filled.
                        Toast.makeText(Release_Data_Address.this, object.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                // Both failure overloads close the dialog and show the same timeout message.
                Toast.makeText(Release_Data_Address.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(Release_Data_Address.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 保存位置，成功后把地址带回 Release_Data
     */
    public void edit_location() {
        // Captured as finals so the callback returns exactly the text that was sent, even if the
        // fields change while the request runs.
        final String street = et_address_xx.getText().toString();
        final String address = et_address_xxx.getText().toString();
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        params.add("areaid_1", areaid_1);
        params.add("areaid_2", areaid_2);
        params.add("areaid_3", areaid_3);
        params.add("province", province_a);
        params.add("city", city_a);
        params.add("area", area_a);
        params.add("street", street);
        params.add("address", address);
        HttpClient.getUrl(Urls.EDIT_LOCATION, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "位置信息保存= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("areaid_1", areaid_1);
                        intent.putExtra("areaid_2", areaid_2);
                        intent.putExtra("areaid_3", areaid_3);
                        intent.putExtra("province_a", province_a);
                        intent.putExtra("city_a", city_a);
                        intent.putExtra("area_a", area_a);
                        intent.putExtra("street", street);
                        intent.putExtra("address", address);
                        // A plain concatenation with no separators. Example: province A, city B,
                        // area C, street S and address D give "ABCSD".
                        intent.putExtra("address2", province_a + city_a + area_a + street + address);
                        // The coordinates go back exactly as house_location read them; they are
                        // not part of the save request.
                        intent.putExtra("string_lon", string_lon);
                        intent.putExtra("string_lat", string_lat);
                        // The caller gets RESULT_OK only on code 200. Leaving with back gives the
                        // default cancelled result with no data.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (response.getInt("code") == 400) {
                        // Unlike house_location, datas is parsed only in this branch, because the
                        // success path needs nothing from it.
                        JSONObject object = new JSONObject(response.getString("datas"));
                        Toast.makeText(Release_Data_Address.this, object.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(Release_Data_Address.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(Release_Data_Address.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 省市区滚轮弹窗：每次打开从第一项"请选择"开始，省变了重取市，市变了重取区
     */
    private void showPopupWindow() {
        // A new view and new wheels are built each time the popup opens, so the wheel fields
        // always refer to the visible popup. Earlier wheel positions are not restored.
        View popupwindow = View.inflate(this, R.layout.layout_popupwindow_addaddr, null);
        wv_province = (WheelView) popupwindow.findViewById(R.id.province);
        wv_city = (WheelView) popupwindow.findViewById(R.id.city);
        wv_area = (WheelView) popupwindow.findViewById(R.id.area);
        // The city and area wheels get whatever lists are current, which may still be the previous
        // province's cities and areas.
        wv_city.setData(citys);
        wv_area.setData(areas);
        wv_province.setData(provinces);
        wv_province.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Picking 请选择 gives a null id, and requesCity(null) then only clears the city and
                // area wheels.
                provinceId = findId(province, text);
                requesCity(provinceId);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        wv_city.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                cityId = findId(city, text);
                requesArea(cityId);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        wv_area.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                areaId = findId(area, text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        // Selects index 0, the 请选择 entry.
        wv_province.setDefault(0);
        TextView btn_close = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        TextView btn_comple = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple.setOnClickListener(this);
        // Full-screen and focusable, with outside touches not set to dismiss it; the close and
        // complete buttons dismiss it.
        popupWindow = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(linear_province, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 在取到的列表里按名称找地区 id；"请选择"或没找到时为 null
     */
    private String findId(Province list, String name) {
        // The first exact name match wins. A list that has not loaded yet also gives null.
        if (list != null && list.datas != null && list.datas.area_list != null) {
            for (int i = 0; i < list.datas.area_list.size(); i++) {
                if (list.datas.area_list.get(i).area_name.equals(name)) {
                    return list.datas.area_list.get(i).area_id;
                }
            }
        }
        return null;
    }

    private void requesProvince() {
        // Only success is handled. Until this answer arrives, the province wheel holds only 请选择.
        HttpClient.getUrl(Urls.AREA_LIST, new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                province = (Province) JsonTool.getInstance().handle(response, Province.class);
                // A popup opened before this point keeps the old list; a popup opened later gets
                // this one.
                provinces = names(province);
            }
        });
    }

    /**
     * 取省下的市；没有省时只清空。区随市清空。
     */
    private void requesCity(String area_id) {
        // The old city and area choices are cleared first, so complete cannot accept a city from
        // the previous province.
        cityId = null;
        citys = names(null);
        wv_city.resetData(citys);
        // Called with null, this clears the area wheel and areaId without a request.
        requesArea(null);
        // Records which list this request belongs to. If the province changes again before the
        // answer arrives, citys has been replaced and the stale answer is dropped. Example: pick
        // A, then B; A's cities arrive after B's reset and are ignored.
        final ArrayList<String> requested = citys;
        if (!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", area_id);
            HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (requested != citys) return;
                    city = (Province) JsonTool.getInstance().handle(response, Province.class);
                    citys = names(city);
                    wv_city.resetData(citys);
                }
            });
        }
    }

    private void requesArea(String area_id) {
        areaId = null;
        areas = names(null);
        wv_area.resetData(areas);
        // Same stale-answer guard as in requesCity, keyed on the areas list.
        final ArrayList<String> requested = areas;
        if (!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", area_id);
            HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (requested != areas) return;
                    area = (Province) JsonTool.getInstance().handle(response, Province.class);
                    areas = names(area);
                    wv_area.resetData(areas);
                }
            });
        }
    }

    /**
     * 滚轮的一列：第一项"请选择"，后面是取到的地区名
     */
    private ArrayList<String> names(Province list) {
        // A new list every call, even with the same content, so the identity checks in the request
        // callbacks can tell requests apart.
        ArrayList<String> names = new ArrayList<String>();
        // Index 0 is always the placeholder, so a name's wheel index is its area_list index plus
        // one.
        names.add("请选择");
        if (list != null && list.datas != null && list.datas.area_list != null) {
            for (int i = 0; i < list.datas.area_list.size(); i++) {
                names.add(list.datas.area_list.get(i).area_name);
            }
        }
        return names;
    }
}
