/*
 * Shows a member's profile and lets the user edit it field by field, including the avatar and a
 * three-level hometown picker. onCreate reads member_id from shared preferences, loads the profile
 * with getData, requests the top-level area list and builds the fixed option lists from embedded
 * JSON. Each row opens either a text-entry PopupWindow or a full-screen wheel picker. Confirming
 * writes the displayed text, sets the shared fields type and value, and calls get_edit to post
 * that one change. The avatar goes from a camera or gallery pick through a crop step into tempFile
 * and is then uploaded, while the hometown wheels chain province, city and area requests through
 * two handlers.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.Province;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.AndroidUtil;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.IDCard;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.WheelView;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for every profile row and for the hometown popup's two buttons, all
 * dispatched by view id in onClick; the other pickers attach their own anonymous listeners
 * instead.
 */
public class My_Set_Up extends Activity implements OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Each wheel is re-found in a freshly inflated layout every time its popup opens, so wv_city
     * and wv_area stay null until the hometown popup has been shown once, which is why the area
     * request callbacks check them before calling resetData.
     */
    private WheelView wv_area,wv_province,wv_city,wv_age,wv_constellation,wv_industry,wv_gender,wv_education,wv_blood_type;                                   // 城市、省份对象
    /**
     * provinces, citys and areas always begin with the placeholder entry at index 0; requesCity
     * and requesArea replace citys and areas with new instances, and their callbacks compare
     * instances to discard stale replies. The other lists hold only real options.
     */
    private ArrayList<String> provinces, citys, areas,bed_list,constellation_list,industry_list,gender_list,education_list,blood_type_list;
    /**
     * city and area hold the most recently accepted responses, so the city and area listeners map
     * a chosen wheel name back to an area_id from the same list the wheel shows.
     */
    private Province province,city,area;          // 省份、城市、县区的实体集合
    /**
     * popupWindow serves the hometown picker; popupWindow1 to popupWindow6 serve age, industry,
     * constellation, gender, education and blood type, matching showPopupWindow1 to
     * showPopupWindow6.
     */
    private PopupWindow popupWindow,popupWindow1,popupWindow2,popupWindow3,popupWindow4,popupWindow5,popupWindow6;
    private HttpUtils_2 httpUtils;
    /**
     * constellation() and industry() both assign province_industry; onCreate calls industry()
     * first, so after onCreate the field holds the constellation entries.
     */
    private Province province_industry,province_age,education_industry,blood_type_industry,gender_industry;
    private ProgressDialog progressDialog;
    /**
     * type and value together form the pending edit that get_edit sends, so every editor sets both
     * just before calling it; provinceId, cityId and areaId are the area_id values matched from
     * the wheel names.
     */
    private String URL = "",address,street,value,type,selectAddress = "",cityId,provinceId,areaId;
    private String title = "选择照片";
    /**
     * The order matters: dialogListener maps position 0 to the camera and position 1 to the
     * gallery.
     */
    private String[] items = new String[] { "拍照", "相册" };
    private int mYear, mMonth, mDay;
    private SystemBarTintManager tintManager;
    private ImageView iv_avatar;
    private LinearLayout set_up_tux,linear_member_truename,linear_member_sex,linear_sfz,linear_passport,
            linear_region,linear_age,linear_blood_type,linear_education,linear_industry,linear_hometown,linear_constellation;
    private TextView text_member_truename,text_member_sex,text_sfz,text_region,text_constellation,text_passport,
            text_industry,text_hobby,text_blood_type,text_age,text_hometown,text_education,text_member_mobile;
    private RelativeLayout linear_hobby;
    /**
     * member_id is "" when the preference is missing; PD comes from the launching intent and may
     * be null, which the back handlers treat like any value other than "FD".
     */
    private String member_id,PD;
    /**
     * view and window are shared by dialog_sum and dialog_sum_a; each call replaces both, and the
     * click handlers inside read them when clicked, so they act on the most recently built text
     * popup.
     */
    private View view;
    private PopupWindow window;
    private LayoutInflater inflater;
    // 用来标识请求照相功能的activity
    private static final int PHOTO_CARMERA = 1;
    // 用来标识请求gallery的activity
    private static final int PHOTO_PICK = 2;
    // 用来标识请求裁剪图片后的activity
    private static final int PHOTO_CUT = 3;
    /**
     * areaid_1 to areaid_3 store wheel positions converted to strings, not area_id values;
     * province_a, city_a and area_a store the selected names captured when the hometown selection
     * is confirmed.
     */
    private String province_a,city_a,area_a,areaid_1,areaid_2,areaid_3,key;

    // 截取的图片文件
    private File tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());

    /**
     * Maps the list dialog's position to an action in the same order as items; any other position
     * is ignored.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startCamera(dialog);
                    break;
                case 1:
                    startPick(dialog);
                    break;
            }
        }

    };

    /**
     * Runs on the looper of the thread that built the activity, after a province pick. It reloads
     * the city list for the new provinceId and then calls requesArea with a null id, which only
     * resets the area wheel to the placeholder.
     */
    private Handler provinceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // requesCity resets citys to just the placeholder at once, then fills it when the
                // reply arrives; with a null or empty provinceId it stops at the placeholder.
                requesCity(provinceId);
                // cityId is cleared before requesArea so the area wheel empties instead of keeping
                // areas of a city that no longer belongs to the chosen province; areaId itself is
                // left as it was.
                cityId = null;
                requesArea(cityId);
            }
        }

    };

    /**
     * 以当前时间生成照片文件名
     */
    private String getPhotoFileName() {
        // The name is fixed when the tempFile field is initialised during construction, so one
        // activity instance reuses the same file for the camera output, the cropped image and the
        // upload.
        Date date = new Date(System.currentTimeMillis());
        // The quoted PNG is a literal, so the result is PNG_ followed by eight date digits, an
        // underscore and six time digits, then ".png".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    /**
     * Loads the areas of the city just matched in OnCitySelectListener; when no name matched,
     * cityId is null and requesArea just shows the placeholder.
     */
    private Handler cityHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requesArea(cityId);
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Profile requests and the avatar upload all identify the member by the member_id read
        // here from the "dddz" preferences file.
        SharedPreferences share = getSharedPreferences("dddz",
                Context.MODE_PRIVATE);
        member_id = share.getString("member_id", "");
        Intent intent = getIntent();
        // Only the exact value "FD" routes the back button and back key to fMainActivity; null or
        // any other value routes to mMainActivity.
        PD = intent.getStringExtra("PD");
        URL = "" + Urls.AVATAR;
        // This HttpUtils_2 instance is used only by upload; every other request goes through
        // HttpClient.
        httpUtils = new HttpUtils_2(10000);
        // The layout must be set before the findViewById calls below, and the popups later anchor
        // on its R.id.main view.
        setContentView(R.layout.my_set_up);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人信息");
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        set_up_tux = (LinearLayout) findViewById(R.id.set_up_tux);
        set_up_tux.setOnClickListener(this);
        linear_member_truename = (LinearLayout) findViewById(R.id.linear_member_truename);
        linear_member_truename.setOnClickListener(this);
        text_member_truename = (TextView) findViewById(R.id.text_member_truename);
        linear_member_sex = (LinearLayout) findViewById(R.id.linear_member_sex);
        linear_member_sex.setOnClickListener(this);
        text_member_sex = (TextView) findViewById(R.id.text_member_sex);
        text_member_mobile = (TextView) findViewById(R.id.text_member_mobile);
        linear_passport = (LinearLayout) findViewById(R.id.linear_passport);
        linear_passport.setOnClickListener(this);
        text_passport = (TextView) findViewById(R.id.text_passport);
        linear_sfz = (LinearLayout) findViewById(R.id.linear_sfz);
        linear_sfz.setOnClickListener(this);
        text_sfz = (TextView) findViewById(R.id.text_sfz);
        linear_region = (LinearLayout) findViewById(R.id.linear_region);
        linear_region.setOnClickListener(this);
        text_region = (TextView) findViewById(R.id.text_region);
        linear_hometown= (LinearLayout) findViewById(R.id.linear_hometown);
        linear_hometown.setOnClickListener(this);
        text_hometown =(TextView) findViewById(R.id.text_hometown);
        linear_age = (LinearLayout) findViewById(R.id.linear_age);
        linear_age.setOnClickListener(this);
        text_age = (TextView) findViewById(R.id.text_age);
        linear_blood_type = (LinearLayout) findViewById(R.id.linear_blood_type);
        linear_blood_type.setOnClickListener(this);
        text_blood_type = (TextView) findViewById(R.id.text_blood_type);
        linear_constellation = (LinearLayout) findViewById(R.id.linear_constellation);
        linear_constellation.setOnClickListener(this);
        text_constellation = (TextView) findViewById(R.id.text_constellation);
        linear_education = (LinearLayout) findViewById(R.id.linear_education);
        linear_education.setOnClickListener(this);
        text_education = (TextView) findViewById(R.id.text_education);
        linear_hobby = (RelativeLayout) findViewById(R.id.linear_hobby);
        linear_hobby.setOnClickListener(this);
        text_hobby = (TextView) findViewById(R.id.text_hobby);
        linear_industry = (LinearLayout) findViewById(R.id.linear_industry);
        linear_industry.setOnClickListener(this);
        text_industry = (TextView) findViewById(R.id.text_industry);
        // 初始化城市集合
        provinces = new ArrayList<String>();
        // The three area lists start with the placeholder so the hometown wheels have something to
        // show before any area reply arrives.
        provinces.add("请选择");
        citys = new ArrayList<String>();
        citys.add("请选择");
        areas = new ArrayList<String>();
        areas.add("请选择");
        // getData and requesProvince are asynchronous; if the hometown popup opens before the
        // province reply, its province wheel shows only the placeholder, because setData receives
        // whatever provinces holds at that moment.
        getData();             //加载数据
        requesProvince();      // 请求省份的方法

        // The fixed option lists are built synchronously here because the picker popups pass them
        // straight to setData; opening a picker before these ran would hand it a null list.
        age();
        industry();
        constellation();
        gender();            //性别
        education();
        blood_type();

    }

    /**
     * Reads the view id to decide what to open; the text rows build their popup first and then
     * check it, while the picker rows hide the soft keyboard before showing a bottom popup.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        AlertDialog.Builder dialog;
        switch (v.getId()) {
            case R.id.iv_back:         // 返回上一层
                // Starts the main screen with extra onekey "3" and does not finish this activity;
                // onKeyDown repeats the same routing for the back key.
                if("FD".equals(PD)){
                    Intent intent2 = new Intent(
                            My_Set_Up.this,
                            fMainActivity.class);
                    intent2.putExtra("onekey", "3");
                    startActivity(intent2);
                }else {
                    Intent intent2 = new Intent(
                            My_Set_Up.this,
                            mMainActivity.class);
                    intent2.putExtra("onekey", "3");
                    startActivity(intent2);
                }
                break;

            // Cancelling the hometown picker clears all three ids and the selected address and
            // rebuilds citys and areas as placeholder-only lists, so a reopened popup starts at
            // the placeholder; provinces is kept, so no new province request is needed.
            case R.id.btn_close:
                provinceId = null;
                cityId = null;
                areaId = null;
                selectAddress = null;
                // 重置城市集合
                citys = new ArrayList<String>();
                citys.add("请选择");
                areas = new ArrayList<String>();
                areas.add("请选择");
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            // Captures names and positions before dismissing; the checks then run ids first, names
            // second. Example: after choosing a new province the old areaId survives, so if a city
            // is then chosen, the ids pass while the area wheel shows the placeholder, and the
            // name check catches it.
            case R.id.btn_comple:  //确定选择地址
                province_a = wv_province.getSelectedText();
                city_a  = wv_city.getSelectedText();
                area_a = wv_area.getSelectedText();
                areaid_1 = wv_province.getSelected()+"";
                areaid_2 = wv_city.getSelected()+"";
                areaid_3 = wv_area.getSelected()+"";
                selectAddress = wv_province.getSelectedText() + " " + wv_city.getSelectedText()
                        + " " + wv_area.getSelectedText();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // An id is null or empty when the wheel name matched nothing in the latest reply,
                // for example when the placeholder is chosen or when the list was reset by a
                // cancel.
                if (TextUtils.isEmpty(provinceId)) {
                    Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityId)) {
                    Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(areaId)) {
                    Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
                } else if(("请选择").equals(province_a+"")|| ("请选择").equals(city_a+"")|| ("请选择").equals(area_a+"")){
                    Toast.makeText(this, "请选择相关地址", Toast.LENGTH_SHORT).show();
                }else{
                    // Only the city and area names are saved, joined without a separator: a city
                    // "X" and area "Y" give the value "XY"; the province name is not part of what
                    // get_edit sends.
                    text_hometown.setText(city_a+area_a);
                    value = city_a+area_a;
                    type="member_hometown";
                    get_edit();
                }
                break;
            case R.id.set_up_tux:  //头像   图库
                // AndroidUtil builds the list dialog from items and title; the choice goes to
                // dialogListener, which starts the camera or the gallery.
                dialog = AndroidUtil.getListDialogBuilder(this, items, title, dialogListener);
                dialog.show();
                break;
            case R.id.linear_member_truename:  //真实姓名
                // type must be set before dialog_sum_a, which uses it to decide whether to limit
                // the input length and later which text view receives the value.
                type = "member_truename";
                // dialog_sum_a replaces window with a new, not yet shown popup, so the isShowing
                // check that follows tests that fresh popup.
                dialog_sum_a();
                if (!window.isShowing()) {
                    showa();
                } else {
                    linear_member_truename.setClickable(true);
                    window.dismiss();
                }
                break;
            case R.id.linear_sfz:     //证件号
                // The identity number and the passport share dialog_sum and its layout; only the
                // identity branch validates the input before saving.
                type = "member_identity";
                dialog_sum();
                if (!window.isShowing()) {
                    showb();
                } else {
                    linear_sfz.setClickable(true);
                    window.dismiss();
                }
                break;
            case R.id.linear_passport: //护照
                type = "member_passport";
                dialog_sum();
                if (!window.isShowing()) {
                    showb();
                } else {
                    linear_passport.setClickable(true);
                    window.dismiss();
                }
                break;
            case R.id.linear_member_sex:  //性别
                // The soft keyboard is hidden first so the full-screen wheel popup is not shown
                // beneath an open keyboard.
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow4();
                break;
            case R.id.linear_hometown:   //籍贯
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The hometown wheel buttons carry the ids btn_close and btn_comple and use this
                // activity as listener, so their clicks return to this onClick.
                showPopupWindow();
                break;
            case R.id.linear_age: //年龄
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow1();
                break;

            case R.id.linear_blood_type://血型
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow6();
                break;

            case R.id.linear_constellation://星座

                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow3();
                break;

            case R.id.linear_education: //学历
                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow5();
                break;

            case R.id.linear_industry://行业

                imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showPopupWindow2();
                break;

            case R.id.linear_hobby: //爱好
                // Hobby uses the two-field layout of dialog_sum_a but is shown through showb,
                // which anchors on linear_hobby when type is "member_hobby".
                type = "member_hobby";
                dialog_sum_a();
                if (!window.isShowing()) {
                    showb();
                } else {
                    linear_hobby.setClickable(true);
                    window.dismiss();
                }
                break;
        }
    }

    /**
     * The flags and tint are applied only on API 19 and above; the status bar is tinted with the
     * colour resource R.color.write through SystemBarTintManager.
     */
    @TargetApi(19)
    private void initWindow(){
        if(Build.VERSION.SDK_INT>=19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager=new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }

    }

    /**
     * The popup fills the screen and is centred, so the anchor view only provides the window token
     * that showAtLocation needs.
     */
    private void showa() {
        window.showAtLocation(linear_member_truename, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

    }

    /**
     * Chooses the anchor from type; when type matches none of the three values nothing is shown,
     * so callers set type right before calling.
     */
    private void showb() {
        if ("member_passport".equals(type)) {
            window.showAtLocation(linear_passport, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        } else if ("member_identity".equals(type)) {
            window.showAtLocation(linear_sfz, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        }else if ("member_hobby".equals(type)) {
            window.showAtLocation(linear_hobby, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        }

    }
    /**
     * Every call inflates a new layout and a new PopupWindow and stores it in popupWindow6; the
     * button handlers read that field when clicked, by which time it refers to the window created
     * here.
     */
    private void showPopupWindow6() {// 选择血型的方法
        View popupwindow = View.inflate(this,
                R.layout.layout_bed_jia, null);
        wv_blood_type = (WheelView) popupwindow.findViewById(R.id.bed);
        // The wheel is filled from blood_type_list and set to index 0, so the picker opens on the
        // first option rather than on the saved value.
        wv_blood_type.setData(blood_type_list);
        wv_blood_type.setDefault(0);
        wv_blood_type.setOnSelectListener(new ConstellationListener());
        // 取消按钮
        TextView btn_close1 = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow6 != null && popupWindow6.isShowing()) {
                    popupWindow6.dismiss();
                }

            }
        });
        // 完成按钮
        TextView btn_comple1 = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow6 != null && popupWindow6.isShowing()) {
                    popupWindow6.dismiss();
                }
                // The text view is updated before the server answers; if get_edit is rejected, the
                // screen still shows the new value until getData runs again.
                text_blood_type.setText(""+wv_blood_type.getSelectedText());
                value = ""+wv_blood_type.getSelectedText();
                type="member_blood";
                get_edit();

            }
        });

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow6 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Focusable with outside touches off keeps input inside the popup; it is closed only
        // through its own cancel or confirm buttons.
        popupWindow6.setFocusable(true);
        popupWindow6.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow6.setOutsideTouchable(false);// 外面不可点击
        // Anchored on the main layout at the bottom; because the window is MATCH_PARENT in both
        // directions, the grey background covers the whole screen.
        popupWindow6.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Same structure as the blood type picker: rebuilt on each open, filled from education_list,
     * and saved with type "member_education".
     */
    private void showPopupWindow5() {// 选择学历的方法
        View popupwindow = View.inflate(this,
                R.layout.layout_bed_jia, null);
        wv_education = (WheelView) popupwindow.findViewById(R.id.bed);
        wv_education.setData(education_list);
        wv_education.setDefault(0);
        wv_education.setOnSelectListener(new ConstellationListener());
        TextView btn_close1 = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow5 != null && popupWindow5.isShowing()) {
                    popupWindow5.dismiss();
                }

            }
        });
        // 完成按钮
        TextView btn_comple1 = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow5 != null && popupWindow5.isShowing()) {
                    popupWindow5.dismiss();
                }
                // The chosen education name is stored as text, not as an index.
                text_education.setText(""+wv_education.getSelectedText());
                value = ""+wv_education.getSelectedText();
                type="member_education";
                get_edit();

            }
        });

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow5 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow5.setFocusable(true);
        popupWindow5.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow5.setOutsideTouchable(false);// 外面不可点击
        popupWindow5.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Gender is displayed as text but saved as a code, so the confirm handler converts the chosen
     * name before get_edit.
     */
    private void showPopupWindow4() {// 选择性别的方法
        View popupwindow = View.inflate(this,
                R.layout.layout_bed_jia, null);
        wv_gender = (WheelView) popupwindow.findViewById(R.id.bed);
        wv_gender.setData(gender_list);
        wv_gender.setDefault(0);
        wv_gender.setOnSelectListener(new ConstellationListener());
        // 取消按钮
        TextView btn_close1 = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow4 != null && popupWindow4.isShowing()) {
                    popupWindow4.dismiss();
                }
            }
        });
        // 完成按钮
        TextView btn_comple1 = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow4 != null && popupWindow4.isShowing()) {
                    popupWindow4.dismiss();
                }
                // The label shows the chosen name, while value is overwritten with a code just
                // below.
                text_member_sex.setText(""+wv_gender.getSelectedText());
                value = ""+wv_gender.getSelectedText();
                type="member_sex";
                // The codes match what getData decodes: "1" displays as 男, "0" as 女, anything else
                // as 保密. Example: choosing 女 saves "0", and the next profile load displays 女
                // again.
                if("男".equals(value)){
                    value="1";
                }
                else if("女".equals(value)){
                    value="0";
                }
                else{
                    value="2";
                }

                type="member_sex";
                get_edit();


            }
        });

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow4 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow4.setFocusable(true);
        popupWindow4.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow4.setOutsideTouchable(false);// 外面不可点击
        popupWindow4.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Constellation picker: rebuilt per open, filled from constellation_list, and saved as the
     * chosen name with type "member_star".
     */
    private void showPopupWindow3() {// 选择星座的方法
        View popupwindow = View.inflate(this,
                R.layout.layout_bed_jia, null);
        wv_constellation = (WheelView) popupwindow.findViewById(R.id.bed);
        wv_constellation.setData(constellation_list);
        wv_constellation.setDefault(0);
        wv_constellation.setOnSelectListener(new ConstellationListener());
        // 取消按钮
        TextView btn_close1 = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow3 != null && popupWindow3.isShowing()) {
                    popupWindow3.dismiss();
                }

            }
        });
        // 完成按钮
        TextView btn_comple1 = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow3 != null && popupWindow3.isShowing()) {
                    popupWindow3.dismiss();
                }
                text_constellation.setText(""+wv_constellation.getSelectedText());
                value = ""+wv_constellation.getSelectedText();
                type="member_star";
                get_edit();
            }
        });

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow3 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow3.setFocusable(true);
        popupWindow3.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow3.setOutsideTouchable(false);// 外面不可点击
        popupWindow3.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Industry picker with its own popupWindow2; the chosen name is saved with type
     * "member_industry".
     */
    private void showPopupWindow2() {// 选择行业的方法
        View popupwindow = View.inflate(this,
                R.layout.layout_bed_jia, null);
        wv_industry = (WheelView) popupwindow.findViewById(R.id.bed);
        wv_industry.setData(industry_list);
        wv_industry.setDefault(0);
        // IndustryListener tests province_age, not the industry data, in endSelect; the value
        // saved comes from getSelectedText on confirm.
        wv_industry.setOnSelectListener(new IndustryListener());
        TextView btn_close1 = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                }

            }
        });
        // 完成按钮
        TextView btn_comple1 = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                }
                text_industry.setText(""+wv_industry.getSelectedText());
                value = ""+wv_industry.getSelectedText();
                type = "member_industry";
                get_edit();

            }
        });

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow2 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow2.setFocusable(true);
        popupWindow2.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow2.setOutsideTouchable(false);// 外面不可点击
        popupWindow2.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * The age picker reads bed_list, which age() fills with the embedded age-group names.
     */
    private void showPopupWindow1() {// 选择年龄的方法
        View popupwindow = View.inflate(this,
                R.layout.layout_bed_jia, null);
        wv_age = (WheelView) popupwindow.findViewById(R.id.bed);
        wv_age.setData(bed_list);
        wv_age.setDefault(0);
        wv_age.setOnSelectListener(new OnageSelectListener());
        // 取消按钮
        TextView btn_close1 = (TextView) popupwindow.findViewById(R.id.btn_close);
        btn_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                }

            }
        });
        // 完成按钮
        TextView btn_comple1 = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow1 != null && popupWindow1.isShowing()) {
                    popupWindow1.dismiss();
                }
                // The age group name is saved as text, so value is a label such as "80后" rather
                // than a number.
                text_age.setText(""+wv_age.getSelectedText());
                value = ""+wv_age.getSelectedText();
                type = "member_age";
                get_edit();

            }
        });

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow1 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow1.setFocusable(true);
        popupWindow1.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow1.setOutsideTouchable(false);// 外面不可点击
        popupWindow1.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * The name of the fetched entry with this id, or null: a reopened popup shows the ids held now
     * (none after cancel, the wheel's last pick after the back key), not the placeholder.
     */
    private String nameOf(Province list, String id) {
        // Scans the list in order and returns the first name whose area_id equals id; a null id,
        // which btn_close leaves behind, or a list not yet fetched gives null.
        if (id != null && list != null && list.datas != null && list.datas.area_list != null) {
            for (int i = 0; i < list.datas.area_list.size(); i++) {
                if (id.equals(list.datas.area_list.get(i).area_id)) {
                    return list.datas.area_list.get(i).area_name;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other pickers, the hometown wheels are positioned on the currently held ids
     * through nameOf, and their buttons go to the activity's onClick.
     */
    private void showPopupWindow() {// 选择地址的方法
        // 父view
        View popupwindow = View.inflate(this,
                R.layout.layout_popupwindow_addaddr, null);
        wv_province = (WheelView) popupwindow.findViewById(R.id.province);
        wv_province.setData(provinces);                                          //直接赋值，省份已在onCreate中请求
        // indexOf returns -1 when nameOf gives null or a name missing from the list, and Math.max
        // turns that into 0, the placeholder. Example: provinceId matching the name at position 3
        // of provinces opens the wheel at 3.
        wv_province.setDefault(Math.max(0, provinces.indexOf(nameOf(province, provinceId))));
        wv_province.setOnSelectListener(new OnProvinceSelectListener());

        wv_city = (WheelView) popupwindow.findViewById(R.id.city);
        // citys may still be waiting for its reply; when requesCity's callback accepts it, it
        // calls resetData on this wv_city, so the wheel refreshes while the popup is open.
        wv_city.setData(citys);
        wv_city.setDefault(Math.max(0, citys.indexOf(nameOf(city, cityId))));
        wv_city.setOnSelectListener(new OnCitySelectListener());

        wv_area = (WheelView) popupwindow.findViewById(R.id.area);
        wv_area.setData(areas);
        // The area wheel is positioned the same way, from areaId matched against the last accepted
        // area reply.
        wv_area.setDefault(Math.max(0, areas.indexOf(nameOf(area, areaId))));
        wv_area.setOnSelectListener(new OnAreaSelectListener());
        // 取消按钮
        TextView btn_close = (TextView) popupwindow.findViewById(R.id.btn_close);
        // Cancel is handled by the R.id.btn_close case in onClick, which clears the ids and the
        // city and area lists.
        btn_close.setOnClickListener(this);
        // 完成按钮
        TextView btn_comple = (TextView) popupwindow.findViewById(R.id.btn_comple);
        btn_comple.setOnClickListener(this);

        // 创建PopupWindow实例，宽高均为MATCH_PARENT
        popupWindow = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Focusable and not outside-touchable, so the popup stays open until one of its two
        // buttons is pressed.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray))); // 设置背景色
        popupWindow.setOutsideTouchable(false);// 外面不可点击
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
    // 创建证件号、护照输入的弹窗
    public void dialog_sum() {
        // Builds the identity and passport popup; it replaces the shared view and window fields,
        // so it must run before showb reads window.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_set_up, null);
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ImageView qq = (ImageView) view.findViewById(R.id.qiang_qq);
        LinearLayout but_next = (LinearLayout) view.findViewById(R.id.but_next);
        but_next.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The text is read when the button is pressed, from the view field, which still
                // holds this popup's layout because no other text popup can be opened while this
                // one covers the screen.
                EditText et_title = (EditText) view.findViewById(R.id.et_title);
                value = et_title.getText().toString();

                if("member_passport".equals(type)){
                    text_passport.setText(value);
                }else if("member_identity".equals(type)) {
                    // IDCardValidate returns a message for invalid input and an empty string
                    // otherwise; on a non-empty message the toast is shown and the method returns
                    // early, so nothing is saved and the popup stays open.
                    IDCard cc = new IDCard();
                    String PDSFZ = "";
                    try {
                        PDSFZ = cc.IDCardValidate(value);
                        if (PDSFZ.length() != 0) {
                            Toast toast = Toast.makeText(My_Set_Up.this, PDSFZ,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 50);
                            toast.show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    text_sfz.setText(value);
                }else if ("member_hobby".equals(type)) {
                    text_hobby.setText(value);
                }
                // get_edit reads type and value now, before the popup closes; passport and hobby
                // values are sent without any check.
                get_edit();
                window.dismiss();
            }
        });
        // Closing through this icon leaves value and type as they are but sends nothing.
        qq.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // 关闭弹窗
                window.dismiss();
            }
        });

    }
    // 创建姓名、爱好输入的弹窗
    public void dialog_sum_a() {
        // Same shared fields as dialog_sum but with the dialog_set_up2 layout; type must already
        // be set, because the length filter below depends on it.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_set_up2, null);
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        ImageView qq = (ImageView) view.findViewById(R.id.qiang_qq);
        LinearLayout but_next = (LinearLayout) view.findViewById(R.id.but_next);
        EditText et_title = (EditText) view.findViewById(R.id.et_title);
        if ("member_truename".equals(type)) {
            // Only the real-name field limits input to five characters; hobby input has no length
            // filter.
            InputFilter[] filters = {new InputFilter.LengthFilter(5)};
            et_title.setFilters(filters);
        }
        but_next.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This local re-reads the same EditText through view at click time; it shadows the
                // et_title found when the popup was built.
                EditText et_title = (EditText) view.findViewById(R.id.et_title);
                value = et_title.getText().toString();
                if("member_truename".equals(type)){
                    text_member_truename.setText(value);}
                else if ("member_hobby".equals(type)) {
                    text_hobby.setText(value);
                }
                // An empty entry is still sent, so submitting nothing saves an empty value for
                // that field.
                get_edit();
                window.dismiss();

            }
        });
        // The close icon only dismisses; nothing is sent.
        qq.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // 关闭弹窗
                window.dismiss();
            }
        });

    }
    //获取个人信息接口
    public void getData() {
        // Urls.DESC is a format string filled with the device name "android" and member_id; the
        // reply fills every profile field at once.
        HttpClient.getUrl(String.format(Urls.DESC, "android", member_id),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.v("demo", "中心首页= " + response);
                        super.onSuccess(statusCode, headers, response);
                        String json_array;
                        try {
                            // datas is read as a string and re-parsed into an object; optString
                            // returns "" for missing keys, so a field absent from the reply clears
                            // its text view.
                            json_array = response.getString("datas").toString();
                            JSONObject object = new JSONObject(json_array);
                            // Sex arrives as a code: "0" shows 女, "1" shows 男, and any other
                            // value, including a missing key, shows 保密.
                            if ("0".equals(object.optString("member_sex"))) {
                                text_member_sex.setText("女");
                            } else if ("1".equals(object.optString("member_sex"))) {
                                text_member_sex.setText("男");
                            } else {
                                text_member_sex.setText("保密");
                            }
                            text_member_truename.setText(object.optString("member_truename"));
                            text_member_mobile.setText(object.optString("member_mobile"));
                            text_sfz.setText(object.optString("member_identity"));
                            text_passport.setText(object.optString("member_passport"));
                            text_region.setText(object.optString("member_address"));
                            text_hometown.setText(object.optString("member_hometown"));
                            text_age.setText(object.optString("member_age"));
                            text_blood_type.setText(object.optString("member_blood"));
                            text_constellation.setText(object.optString("member_star"));
                            text_education.setText(object.optString("member_education"));
                            text_hobby.setText(object.optString("member_hobby"));
                            text_industry.setText(object.optString("member_industry"));
                            // Memory and disk caching are both turned off, so reloading the same
                            // avatar URL after an upload fetches the image again instead of
                            // showing a cached copy.
                            Glide.with(getApplicationContext())
                                    .load(
                                            object.optString("member_avator"))
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv_avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Load failures are passed to the base handler only; the screen keeps its
                    // layout defaults.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }
                });
    }
    //修改个人信息接口

    public void get_edit() {
        // Sends the current type and value for member_id, so every caller sets both fields first;
        // because they are shared, a later edit overwrites them before a new request is built.
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();   // 请求的参数
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("type", type);
        params.add("value", value);
        HttpClient.getUrl(Urls.EDIT, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                String json_array;
                try {
                    // Code 200 confirms the change with a toast; code 400 shows the server's
                    // datas.error text; any other code shows nothing.
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(My_Set_Up.this, "修改成功",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    } else if(response.getInt("code") == 400){
                        // For a 400 reply datas is re-parsed as an object, and a missing error key
                        // yields an empty toast.
                        json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(My_Set_Up.this, object.optString("error"),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failures only reach the base handler; the text view already shows the new
            // value even though it was not saved.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
    /**
     * 相机拍照
     */
    protected void startCamera(DialogInterface dialog) {
        // The chooser dialog is closed before the camera starts so it is not visible when the
        // result returns.
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);                   // "android.media.action.IMAGE_CAPTURE"
        intent.putExtra("camerasensortype", 2);         // 调用前置摄像头
        intent.putExtra("autofocus", true);             // 自动对焦
        intent.putExtra("fullScreen", false);           // 非全屏
        // These extras are passed as they are to whatever app handles ACTION_IMAGE_CAPTURE; only
        // EXTRA_OUTPUT below is a standard MediaStore key.
        intent.putExtra("showActionIcons", false);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // Because EXTRA_OUTPUT is set, the photo is written to tempFile and the result intent may
        // carry no data, so onActivityResult checks resultCode for this request instead of data.
        startActivityForResult(intent, PHOTO_CARMERA);
    }
    /**
     * 从相册中取图片
     */
    protected void startPick(DialogInterface dialog) {
        // Picks from external image storage; the chosen image comes back as the result intent's
        // data URI.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    /**
     * 结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results both go to the crop step, and the crop result goes to
        // setPicToView, so the avatar is always cropped before it is saved and uploaded.
        switch (requestCode) {
            case PHOTO_CARMERA:
                // A cancelled camera returns a code other than RESULT_OK and stops the chain; for
                // the pick and crop cases a cancel normally leaves data null.
                if (resultCode == RESULT_OK)
                    startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;

            case PHOTO_PICK:
                if (data != null)
                    startPhotoZoom(data.getData(), 300);                  //com.android.camera.action.CROP

                break;

            case PHOTO_CUT:
                if (data != null)
                    setPicToView(data);
                break;

            default:
                break;
        }
        // The superclass is called for every request code after the switch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Uses the crop intent action; the result comes back under PHOTO_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 11);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data set, the cropped bitmap comes back in the result extras under "data",
        // which setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent data) {
        // Without extras nothing happens and the avatar is left unchanged.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The bitmap is shown at once, before saving and uploading, so the view changes even
            // if the upload later fails.
            iv_avatar.setImageBitmap(photo);                                //设置图片
            // 保存在SD卡中
            saveCropPic(photo);
            // saveCropPic deletes tempFile when writing fails, so this check stops the upload
            // after a failed save; the camera photo in the same file is overwritten by the crop
            // when the save succeeds.
            if (!tempFile.exists()) {
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new progress dialog is created for each upload; both upload callbacks dismiss it.
            progressDialog = new ProgressDialog(this);                                      // 进度条
            progressDialog.setMessage("图片上传中请稍候...");
            progressDialog.show();
            upload();
        }
    }
    /**
     * 保存剪切的图片
     */
    private void saveCropPic(Bitmap bmp) {
        // The bitmap is encoded as PNG into memory first and then written in one call; for PNG the
        // quality value 100 does not change the output because the format is lossless.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On any write error the partial file is removed so setPicToView's exists check fails.
            tempFile.delete();
        } finally {
            // Both streams are closed in finally whether or not the write succeeded.
            try {
                if (baos != null)
                    baos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    //图片上传
    protected void upload() {

        // The request is multipart because file bodies are added; the cropped PNG from tempFile is
        // attached under two parameter names.
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();    //  xUtils 的请求参数
        // The parameter name is the file path with every slash removed: a path "/a/b/c.png"
        // becomes "abc.png".
        params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);                        // 以去掉斜杠的文件路径作为参数名
        params.addBodyParameter("image", tempFile);                                                    //图片参数
        params.addBodyParameter("dev", "android");
        params.addBodyParameter("member_id", member_id);
        // Posts to URL, which onCreate set to Urls.AVATAR; the reply text is only logged.
        httpUtils.send(HttpRequest.HttpMethod.POST, URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Log.v("demo", "msg=" + msg);
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(My_Set_Up.this,
                                "上传图片失败，请检查是选择图片A" + msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        Log.v("demo", "responseInfo="
                                + responseInfo.result);                   //返回的数据
                        // Success here means the HTTP request completed; the reply body is not
                        // checked before the success toast.
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(My_Set_Up.this, "上传成功",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                });

    }

    // 请求省份数据
    private void requesProvince() {

        // The province request sends no area_id, while requesCity and requesArea send the parent's
        // id to the same endpoint.
        RequestParams params = new RequestParams();                                                   // 请求的参数
        HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.v("demo", "获取省份=" + response);

                // The parsed reply is kept in province so OnProvinceSelectListener can map names
                // back to area_id values.
                province = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类

                // A new list is built and the field is replaced; an already open hometown popup
                // keeps the list it was given, because wv_province is not reset here.
                provinces = new ArrayList<String>();
                provinces.clear();
                provinces.add("请选择");
                // On an empty or unparsable reply only the placeholder remains.
                if (province != null && province.datas != null
                        && province.datas.area_list != null) {
                    for (int i = 0; i < province.datas.area_list.size(); i++) {
                        provinces.add(province.datas.area_list.get(i).area_name);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // A failed request leaves provinces as it was, which after onCreate is the
                // placeholder-only list.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    // 请求城市
    private void requesCity(String area_id) {
        // A new list is assigned on every call; its identity marks which request is current.
        citys = new ArrayList<String>();
        citys.clear();
        citys.add("请选择");
        // With no province id nothing is requested and the city wheel, if built, shows only the
        // placeholder.
        if (!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", area_id + "");
            // The callback holds this instance; if citys has been replaced by a later call when
            // the reply arrives, the reply is dropped. Example: picking province A and then B
            // quickly sends two requests; A's late reply no longer matches citys and is ignored,
            // so only B's cities appear.
            final ArrayList<String> list = citys;
            HttpClient.getUrl(Urls.AREA_LIST, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (list != citys) {
                                return;
                            }
                            // city is replaced only for accepted replies, keeping it consistent
                            // with the names the city wheel shows.
                            city = (Province) JsonTool.getInstance().handle(
                                    response, Province.class);
                            if (city != null && city.datas != null
                                    && city.datas.area_list != null) {
                                for (int i = 0; i < city.datas.area_list.size(); i++) {
                                    citys.add(city.datas.area_list.get(i).area_name);
                                }
                            }
                            if (wv_city != null) {
                                // resetData refreshes the visible wheel while the popup is open;
                                // when it is not built yet, showPopupWindow reads citys directly
                                // instead.
                                wv_city.resetData(citys);
                            }
                            wv_city.setDefault(0);
                        }

                    });
        } else if (wv_city != null) {         //没有省份id时只显示"请选择"
            wv_city.resetData(citys);
            wv_city.setDefault(0);
        }
    }

    // 请求县区
    private void requesArea(String area_id) {
        // Mirrors requesCity one level down: a new areas instance per call, a placeholder first,
        // and stale replies dropped by comparing instances.
        areas = new ArrayList<String>();
        areas.clear();
        areas.add("请选择");
        if (!TextUtils.isEmpty(area_id)) {
            RequestParams params = new RequestParams();
            params.add("area_id", area_id + "");
            // Captured so that a reply to an older city's request cannot refill the current list.
            final ArrayList<String> list = areas;
            HttpClient.getUrl(Urls.AREA_LIST, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (list != areas) {
                                return;
                            }
                            // area is replaced only when the reply belongs to the current request,
                            // so OnAreaSelectListener matches names against the list on screen.
                            area = (Province) JsonTool.getInstance().handle(
                                    response, Province.class);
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
        } else if (wv_area != null) {  //没有城市id时只显示"请选择"
            // A null or empty city id, such as the one provinceHandler passes, resets the area
            // wheel to the placeholder without any request.
            wv_area.resetData(areas);
            wv_area.setDefault(0);
        }
    }
//血型的数据
    public void blood_type(){
        // Options are stored as embedded JSON and parsed through the same JsonTool and Province
        // path as the area replies; only each entry's area_name is kept, in order.
        try {
            String json ="{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"A型\"},{\"area_id\": \"1\",\"area_name\": \"B型\"},{\"area_id\": \"2\",\"area_name\": \"O型\"},{\"area_id\": \"1\",\"area_name\": \"AB型\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            blood_type_industry = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类
            blood_type_list = new ArrayList<String>();
            // These fixed lists get no placeholder, so the picker opens on the first real option.
            blood_type_list.clear();
            if (blood_type_industry != null && blood_type_industry.datas != null
                    && blood_type_industry.datas.area_list != null) {
                for (int i = 0; i < blood_type_industry.datas.area_list.size(); i++) {
                    blood_type_list.add(blood_type_industry.datas.area_list.get(i).area_name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //学历的数据
    public void education(){
        // Same pattern as blood_type; the names are added to education_list in the order they
        // appear in the JSON.
        try {
        String json ="{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"博士\"},{\"area_id\": \"1\",\"area_name\": \"硕士\"},{\"area_id\": \"2\",\"area_name\": \"本科\"},{\"area_id\": \"1\",\"area_name\": \"大专\"},{\"area_id\": \"1\",\"area_name\": \"高中\"},{\"area_id\": \"1\",\"area_name\": \"初中\"}]}}";
        JSONObject response = new JSONObject(json.toString());
        education_industry = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类
        education_list = new ArrayList<String>();
        education_list.clear();
        if (education_industry != null && education_industry.datas != null
                && education_industry.datas.area_list != null) {
            for (int i = 0; i < education_industry.datas.area_list.size(); i++) {
                education_list.add(education_industry.datas.area_list.get(i).area_name);
            }
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    //性别的数据
    public void gender(){
        // The names here must match the literals the gender confirm handler compares, or every
        // choice would be saved as code "2".
        try {
            String json ="{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"男\"},{\"area_id\": \"1\",\"area_name\": \"女\"},{\"area_id\": \"2\",\"area_name\": \"保密\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            gender_industry = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类
            gender_list = new ArrayList<String>();
            gender_list.clear();
            if (gender_industry != null && gender_industry.datas != null
                    && gender_industry.datas.area_list != null) {
                for (int i = 0; i < gender_industry.datas.area_list.size(); i++) {
                    gender_list.add(gender_industry.datas.area_list.get(i).area_name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //星座的数据
    public void constellation(){
        // The parsed result is stored in province_industry, the same field industry() uses, which
        // ConstellationListener also reads.
        try {
            String json ="{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"白羊座\"},{\"area_id\": \"1\",\"area_name\": \"金牛座\"},{\"area_id\": \"2\",\"area_name\": \"双子座\"},{\"area_id\": \"3\",\"area_name\": \"巨蟹座\"},{\"area_id\": \"4\",\"area_name\": \"狮子座\"},{\"area_id\": \"5\",\"area_name\": \"处女座\"},{\"area_id\": \"6\",\"area_name\": \"天枰座\"},{\"area_id\": \"7\",\"area_name\": \"天蝎座\"},{\"area_id\": \"8\",\"area_name\": \"摩羯座\"},{\"area_id\": \"9\",\"area_name\": \"射手座\"},{\"area_id\": \"10\",\"area_name\": \"水瓶座\"},{\"area_id\": \"11\",\"area_name\": \"双鱼座\"}]}}";
            JSONObject response = new JSONObject(json.toString());
            province_industry = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类
            constellation_list = new ArrayList<String>();
            constellation_list.clear();
            if (province_industry != null && province_industry.datas != null
                    && province_industry.datas.area_list != null) {
                for (int i = 0; i < province_industry.datas.area_list.size(); i++) {
                    constellation_list.add(province_industry.datas.area_list.get(i).area_name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //行业的数据
    public void industry(){
        // Industry options use the same format; only the names are copied into industry_list, and
        // the area_id values are not used.
        try {
            String json ="{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"工程师\"},{\"area_id\": \"1\",\"area_name\": \"销售\"},{\"area_id\": \"2\",\"area_name\": \"作家\"},{\"area_id\": \"3\",\"area_name\": \"画家\"},{\"area_id\": \"4\",\"area_name\": \"设计师\"},{\"area_id\": \"5\",\"area_name\": \"外国人\"},{\"area_id\": \"6\",\"area_name\": \"程序员\"},{\"area_id\": \"7\",\"area_name\": \"老师\"},{\"area_id\": \"7\",\"area_name\": \"专家\"},{\"area_id\": \"7\",\"area_name\": \"业务员\"},{\"area_id\": \"7\",\"area_name\": \"财务员\"},{\"area_id\": \"7\",\"area_name\": \"网红\"},{\"area_id\": \"7\",\"area_name\": \"小资\"},{\"area_id\": \"7\",\"area_name\": \"艺术家\"},{\"area_id\": \"7\",\"area_name\": \"旅游达人\"},{\"area_id\": \"7\",\"area_name\": \"咖啡师\"},{\"area_id\": \"7\",\"area_name\": \"调酒师\"},{\"area_id\": \"7\",\"area_name\": \"策划师\"},{\"area_id\": \"7\",\"area_name\": \"产品经理\"},{\"area_id\": \"7\",\"area_name\": \"医护\"},{\"area_id\": \"7\",\"area_name\": \"美体师\"},{\"area_id\": \"7\",\"area_name\": \"公关\"},{\"area_id\": \"7\",\"area_name\": \"媒介\"},{\"area_id\": \"7\",\"area_name\": \"传媒\"},{\"area_id\": \"7\",\"area_name\": \"投资人\"},{\"area_id\": \"7\",\"area_name\": \"翻译\"},{\"area_id\": \"7\",\"area_name\": \"法务\"},{\"area_id\": \"7\",\"area_name\": \"自由职业\"},{\"area_id\": \"7\",\"area_name\": \"保密\"},{\"area_id\": \"7\",\"area_name\": \"其他\"}]}}";
            // Logs the whole embedded JSON each time the list is built.
            Log.v("demo", "json="+json.toString());
            JSONObject response = new JSONObject(json.toString());
            province_industry = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类
            industry_list = new ArrayList<String>();
            industry_list.clear();
            if (province_industry != null && province_industry.datas != null
                    && province_industry.datas.area_list != null) {
                for (int i = 0; i < province_industry.datas.area_list.size(); i++) {
                    industry_list.add(province_industry.datas.area_list.get(i).area_name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //年龄的数据
    public void age(){
        // Age groups are stored in bed_list, the list showPopupWindow1 passes to the age wheel.
        try {
        String json ="{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"30后\"},{\"area_id\": \"1\",\"area_name\": \"40后\"},{\"area_id\": \"2\",\"area_name\": \"50后\"},{\"area_id\": \"3\",\"area_name\": \"60后\"},{\"area_id\": \"4\",\"area_name\": \"70后\"},{\"area_id\": \"5\",\"area_name\": \"80后\"},{\"area_id\": \"6\",\"area_name\": \"90后\"},{\"area_id\": \"7\",\"area_name\": \"00后\"}]}}";
        JSONObject response = new JSONObject(json.toString());
        province_age = (Province) JsonTool.getInstance().handle(response, Province.class);     //得到数据后，赋值管理类
        bed_list = new ArrayList<String>();
        bed_list.clear();
        if (province_age != null && province_age.datas != null
                && province_age.datas.area_list != null) {
            for (int i = 0; i < province_age.datas.area_list.size(); i++) {
                bed_list.add(province_age.datas.area_list.get(i).area_name);
                   }
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    // 判断E-mail地址格式是否正确
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);                          // 将正则表达式编译成模式（pattern）对象 p
        Matcher m = p.matcher(email);                              //设置要输入的字符串 m
        return m.matches();
    }

    // 监听省份的滑轮控件
    private class OnProvinceSelectListener implements
            WheelView.OnSelectListener {
        /**
         * Runs when the province wheel settles; the name is mapped back to an id by scanning the
         * last province reply.
         */
        @Override
        public void endSelect(int id, String text) {
            // Before the province reply arrives, province is null and the pick is ignored, leaving
            // provinceId and the lower wheels unchanged.
            if (!TextUtils.isEmpty(text) && province != null
                    && province.datas != null
                    && province.datas.area_list != null) {
                // Cleared first so a name with no match, such as the placeholder, leaves
                // provinceId null; the loop has no break, so with duplicate names the last match
                // wins.
                provinceId = null;

                for (int i = 0; i < province.datas.area_list.size(); i++) {
                    if (province.datas.area_list.get(i).area_name.equals(text)) {
                        provinceId = province.datas.area_list.get(i).area_id;
                    }
                }
                // The reload goes through provinceHandler's queue, so the city and area requests
                // start after endSelect has returned.
                provinceHandler.obtainMessage(0).sendToTarget();
            }
        }

        @Override
        public void selecting(int id, String text) {
        }
    }
    private class OnageSelectListener implements
            WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && province_age != null
                    && province_age.datas != null
                    && province_age.datas.area_list != null) {
            }
        }
        @Override
        public void selecting(int id, String text) {
        }
    }
    private class IndustryListener implements
            WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && province_age != null
                    && province_age.datas != null
                    && province_age.datas.area_list != null) {
            }
        }
        @Override
        public void selecting(int id, String text) {
        }
    }
    private class ConstellationListener implements
            WheelView.OnSelectListener {
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && province_industry != null
                    && province_industry.datas != null
                    && province_industry.datas.area_list != null) {
            }
        }
        @Override
        public void selecting(int id, String text) {
        }
    }

    // 监听城市的滑轮控件
    private class OnCitySelectListener implements WheelView.OnSelectListener {
        /**
         * Maps the settled city name to its area_id using city, which holds the reply behind the
         * names shown in the city wheel.
         */
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && city != null && city.datas != null
                    && city.datas.area_list != null) {
                // Cleared first so the placeholder or an unknown name leaves cityId null, which
                // the confirm handler rejects.
                cityId = null;  //置空
                for (int i = 0; i < city.datas.area_list.size(); i++) {
                    if (city.datas.area_list.get(i).area_name.equals(text)) {
                        cityId = city.datas.area_list.get(i).area_id;
                    }
                }
                // cityHandler then calls requesArea with the new id, replacing the area list.
                cityHandler.obtainMessage(0).sendToTarget();   // 交给cityHandler请求县区
            }
        }

        @Override
        public void selecting(int id, String text) {
        }
    }

    // 监听县区的滑轮控件
    private class OnAreaSelectListener implements WheelView.OnSelectListener {
        /**
         * The area level ends the chain: it only sets areaId, which the confirm handler checks,
         * and starts no request.
         */
        @Override
        public void endSelect(int id, String text) {
            if (!TextUtils.isEmpty(text) && area != null && area.datas != null
                    && area.datas.area_list != null) {
                // Cleared before matching so the placeholder yields a null areaId and the confirm
                // handler asks the user to pick an area.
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

    /**
     * The back key opens the same main screen as the back icon, with onekey "3" and the target
     * chosen by PD; for this key super.onKeyDown is skipped and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if("FD".equals(PD)){
                Intent intent2 = new Intent(
                        My_Set_Up.this,
                        fMainActivity.class);
                intent2.putExtra("onekey", "3");
                startActivity(intent2);
            }else {
                Intent intent2 = new Intent(
                        My_Set_Up.this,
                        mMainActivity.class);
                intent2.putExtra("onekey", "3");
                startActivity(intent2);
            }
            return false;
        }

        // Keys other than back get the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
