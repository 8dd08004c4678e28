/*
 * Collects a phone number and a three-level address (province, city, area), then asks the server
 * to send an SMS code and moves on to Income_Verification_Z. The province list is fetched once in
 * onCreate. Picking a province on the wheel posts to provinceHandler, which fetches cities and
 * clears areas; picking a city posts to cityHandler, which fetches areas. The three wheels live in
 * a popup that is rebuilt on each opening from the provinces, citys and areas lists, whose first
 * entry is always the placeholder "请选择". Sending needs a complete address pick and carries the
 * extras from the starting intent forward.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Income_Verification extends Activity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout btn_yhk,linear_di;
    private ProgressDialog progressDialog;
    private EditText et_hyk;
    /**
     * Extras from the starting intent, passed on to the next screen; bank_card is filled from the
     * "bank_name" extra, not from a "bank_card" one.
     */
    private String bank_type,bank_card,lord_id,hm;
    private TextView text_yhk,text_name;
    private PopupWindow popupWindow;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;
    /**
     * Parsed replies of the three AREA_LIST requests; the select listeners search their area_list
     * to turn a picked name into an id, and each stays null until its reply arrives.
     */
    private Province province,city,area;
    private String provinceId,cityId,areaId,selectAddress = "";
    /**
     * Wheel contents; each is replaced by a new list rather than cleared in place, so the response
     * handlers can tell by identity whether their list is still the current one.
     */
    private ArrayList<String> provinces,citys,areas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lord_id = getIntent().getStringExtra("lord_id");
        bank_type = getIntent().getStringExtra("card_type");
        bank_card = getIntent().getStringExtra("bank_name");
        hm=getIntent().getStringExtra("hm");
        setContentView(R.layout.income_verification);
        btn_yhk = (LinearLayout) findViewById(R.id.btn_yhk);
        btn_yhk.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("添加银行卡");
        linear_di = (LinearLayout) findViewById(R.id.linear_di);
        linear_di.setOnClickListener(this);
        text_yhk = (TextView) findViewById(R.id.text_yhk);
        text_name=(TextView)findViewById(R.id.text_name) ;
        // Shows the two extras joined with no separator between them.
        text_name.setText(bank_card+bank_type);
        et_hyk = (EditText) findViewById(R.id.et_hyk);
        // Each list starts with only the placeholder so the wheels have a row to show before any
        // reply arrives.
        provinces = new ArrayList<String>();
        provinces.add("请选择");
        citys = new ArrayList<String>();
        citys.add("请选择");
        areas = new ArrayList<String>();
        areas.add("请选择");
        // Loads provinces in the background; the popup uses whatever provinces holds when it is
        // opened, so opening it before the reply arrives gives a wheel with only the placeholder.
        requesProvince();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_yhk:
                // Only the trimmed length is checked: 11 or more characters pass, so an 11-digit
                // number passes and a 10-digit one is rejected; toast duration 0 is
                // Toast.LENGTH_SHORT. The address check compares text_yhk with the placeholder,
                // and only btn_comple changes text_yhk after a complete pick, which also means the
                // wheels exist when bankcard_sms reads them.
                if (et_hyk.getText().toString().trim().length()<11){
                    Toast.makeText(Income_Verification.this,"请输入正确的手机号",0).show();
                }
                else if ("请选择".equals(text_yhk.getText().toString()))
                    Toast.makeText(Income_Verification.this,"请选择开户地址",0).show();
                else{
                    // A new dialog is made per send; every callback of bankcard_sms dismisses it.
                    progressDialog = new ProgressDialog(Income_Verification.this);
                    progressDialog.setMessage("加载中请稍等...");
                    progressDialog.show();
                    bankcard_sms();
                }
                break;
            case R.id.linear_di:
                // The keyboard is hidden before the full-screen popup covers the input field.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);     //强制隐藏键盘
                showPopupWindow();
                break;
            case R.id.btn_close:
                // Cancel drops the pick in progress: ids are cleared and the city and area lists
                // go back to placeholder only, while provinces is kept, so the next opening starts
                // from a fresh province wheel.
                provinceId = null;
                cityId = null;
                areaId = null;
                selectAddress = null;
                citys = new ArrayList<String>();
                citys.add("请选择");
                areas = new ArrayList<String>();
                areas.add("请选择");
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
            case R.id.btn_comple:
                // The popup closes whether or not the pick is complete; text_yhk changes only when
                // none of the three wheels still shows the placeholder. For example, picking a
                // province and city but leaving the area on the placeholder shows the area toast
                // and keeps the old label.
                selectAddress = wv_province.getSelectedText()+" "+wv_city.getSelectedText()+ " "+wv_area.getSelectedText();
                if (popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                if ("请选择".equals(wv_province.getSelectedText()))
                    Toast.makeText(Income_Verification.this,"请选择省份",0).show();
                else if ("请选择".equals(wv_city.getSelectedText()))
                    Toast.makeText(Income_Verification.this,"请选择城市",0).show();
                else if ("请选择".equals(wv_area.getSelectedText()))
                    Toast.makeText(Income_Verification.this,"请选择地区",0).show();
                else
                {
                    text_yhk.setText(wv_province.getSelectedText()+wv_city.getSelectedText()+wv_area.getSelectedText());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Asks BANKCARD_SMS to send a code to the typed phone. On code 200 the "code" field inside
     * datas becomes the PDYZMA extra, and the next screen also gets the province and city wheel
     * texts (not the area), the phone and the starting extras. On 400 the error text from datas is
     * shown; any other code only dismisses the dialog.
     */
    public void bankcard_sms() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("phone", et_hyk.getText().toString());
        HttpClient.getUrl(Urls.BANKCARD_SMS, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.v("demo", "发送验证码= "+response);
                        super.onSuccess(statusCode, headers, response);
                        progressDialog.dismiss();
                        try {
                            if (response.getInt("code") == 200) {
                                // datas is read as a string and parsed again, so it must be JSON
                                // text; a parse failure lands in the catch below after the dialog
                                // has already been dismissed.
                                String json_array = response.getString("datas").toString();
                                JSONObject object = new JSONObject(json_array);
                                Toast toast = Toast.makeText(Income_Verification.this,"发送成功", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                                Intent intent = new Intent(Income_Verification.this,Income_Verification_Z.class);
                                intent.putExtra("PDYZMA",object.optString("code"));
                                intent.putExtra("lord_id",lord_id);
                                intent.putExtra("bank_card",bank_card);
                                intent.putExtra("hm",hm);
                                intent.putExtra("card_type",bank_type);
                                intent.putExtra("province",wv_province.getSelectedText());
                                intent.putExtra("city",wv_city.getSelectedText());
                                intent.putExtra("phone",et_hyk.getText().toString());
                                startActivity(intent);
                            } else if (response.getInt("code") == 400) {
                                String json_array = response.getString("datas").toString();
                                JSONObject object = new JSONObject(json_array);
                                Toast toast = Toast.makeText(Income_Verification.this,object.optString("error"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 50);
                                toast.show();
                            }
                        } catch (JSONException e) {
							e.printStackTrace();
                        }
                    }

                    // Both failure overloads, one for a plain-text error body and one for a JSON
                    // error body, dismiss the dialog and show the same timeout toast.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(Income_Verification.this,"访问链接超时", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(Income_Verification.this,"访问链接超时", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }

                });
    }
    /**
     * Inflates the popup anew on every call, so the wheels are new objects each time and are
     * seeded from the current lists at row 0, the placeholder. Both buttons route back to onClick.
     * The window matches the parent in both directions, takes focus and is not dismissed by
     * outside touches.
     */
    private void showPopupWindow() {
        // 加载popupWindow的布局文件
        View popupwindow = View.inflate(this, R.layout.layout_popupwindow_addaddr, null);
        wv_province = (WheelView) popupwindow.findViewById(R.id.province);
        wv_province.setData(provinces);
        wv_province.setDefault(0);
        wv_province.setOnSelectListener(new OnProvinceSelectListener());
        wv_city = (WheelView) popupwindow.findViewById(R.id.city);
        wv_city.setData(citys);
        wv_city.setDefault(0);
        wv_city.setOnSelectListener(new OnCitySelectListener());
        wv_area = (WheelView) popupwindow.findViewById(R.id.area);
        wv_area.setData(areas);
        wv_area.setDefault(0);
        wv_area.setOnSelectListener(new OnAreaSelectListener());
        TextView btn_close = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        TextView btn_comple = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple.setOnClickListener(this);
        popupWindow = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        PaintDrawable background = new PaintDrawable(getResources().getColor(R.color.gray));
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Turns the picked province name into provinceId by a linear scan of the loaded list; if
     * several entries share a name the last one wins, and no match leaves it null. Empty text or
     * an unloaded list does nothing. The follow-up requests are posted to provinceHandler rather
     * than run here, so they start after this callback returns.
     */
    private class OnProvinceSelectListener implements WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && province!=null && province.datas!=null && province.datas.area_list!=null) {
                provinceId = null;
                for (int i = 0; i<province.datas.area_list.size(); i++){
                    if (province.datas.area_list.get(i).area_name.equals(text)) {
                        provinceId = province.datas.area_list.get(i).area_id;
                    }
                }
                provinceHandler.obtainMessage(0).sendToTarget();
            }
        }
        @Override
        public void selecting(int id, String text) {

        }
    }
    /**
     * Same name-to-id lookup for cities; cityHandler then fetches the areas of the matched city.
     */
    private class OnCitySelectListener implements WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && city!=null && city.datas!=null && city.datas.area_list!=null) {
                cityId = null;
                for (int i = 0; i<city.datas.area_list.size(); i++){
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
     * Only records areaId; the area is the last level, so nothing further is requested.
     */
    private class OnAreaSelectListener implements WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && area!=null && area.datas!=null && area.datas.area_list!=null) {
                areaId = null;
                for (int i = 0; i<area.datas.area_list.size(); i++){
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
    /**
     * Fetches the top level from AREA_LIST with no area_id parameter. The reply replaces provinces
     * with a new list of the placeholder plus each area_name; an unparsable or empty reply leaves
     * just the placeholder. Failure is only passed to the superclass, so the wheel then shows the
     * placeholder alone.
     */
    private void requesProvince() {
        RequestParams params = new RequestParams();
        HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "获取省份=" + response);
                province = (Province) JsonTool.getInstance().handle(response, Province.class);
                provinces = new ArrayList<String>();
                provinces.clear();
                provinces.add("请选择");
                if (province!=null && province.datas!=null && province.datas.area_list!=null) {
                    for (int i = 0; i<province.datas.area_list.size(); i++) {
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
     * Created with the activity, so it handles messages on the main thread. A new province loads
     * its cities and also clears the area level: cityId is set to null first, so requesArea(null)
     * resets the area wheel to the placeholder without making a request.
     */
    private Handler provinceHandler = new Handler(){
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
     * A new city loads its areas; the area wheel is reset to the placeholder until that reply
     * arrives.
     */
    private Handler cityHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requesArea(cityId);
            }
        }
    };
    /**
     * Replaces citys with a placeholder-only list and keeps a reference to it; a reply is applied
     * only if citys is still that list. For example, picking province A and then B quickly makes
     * two requests, and if A's reply comes last it finds citys replaced by B's call and is
     * dropped. An empty id resets the wheel at once without a request.
     */
    private void requesCity(String area_id) {
        citys = new ArrayList<String>();
        citys.clear();
        citys.add("请选择");
        final ArrayList<String> requestCitys = citys;
        if(!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", "" + area_id);
            HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (requestCitys != citys) {
                        return;
                    }
                    // city is assigned only for the current request, so the city listener searches
                    // the same list the wheel shows.
                    city = (Province) JsonTool.getInstance().handle(response, Province.class);
                    if (city != null && city.datas != null && city.datas.area_list != null) {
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
    /**
     * Same pattern as requesCity, for the area level: a new placeholder-only list, a request only
     * for a non-empty id, and replies dropped once a later call has replaced areas.
     */
    private void requesArea(String area_id) {
        areas = new ArrayList<String>();
        areas.clear();
        areas.add("请选择");
        final ArrayList<String> requestAreas = areas;
        if(!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", "" + area_id);
            HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (requestAreas != areas) {
                        return;
                    }
                    area = (Province) JsonTool.getInstance().handle(response, Province.class);
                    if (area != null && area.datas != null && area.datas.area_list != null) {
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
}
