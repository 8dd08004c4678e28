/*
 * Builds the home tab of a lodging app: a banner carousel, several horizontal galleries of houses
 * and stories, a grid of recent search cities, a list of partner links and a paged list of houses
 * grouped by city. The home sections and the paged list load only after the AMap client reports a
 * good fix, because both requests carry its longitude and latitude. Each good fix clears the
 * grouped list and its page counter, then calls getData2 for the sections and getData for page
 * one. getData2 also keeps the banner jump targets, the brand story link and the coupon activity
 * that later taps use, and getData1 keeps the member's is_lord value for the banner's model jump.
 * House taps open the detail page with request code 2, and when that page returns with data, the
 * sections and page one reload.
 */
package com.selrotra.tenement.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.AutoRollLayout;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.Tool.GalleryView;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.android.Become;
import com.selrotra.tenement.android.Discodunt_Mr;
import com.selrotra.tenement.android.Invitation_Mr;
import com.selrotra.tenement.android.Search;
import com.selrotra.tenement.android.Search_Display;
import com.selrotra.tenement.android.Style_Three_LX;
import com.selrotra.tenement.android.Transaction_Detailed;
import com.selrotra.tenement.android.Web_Activity;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.bin.SYBannerData;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.CommonUtils;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.RecordSQLiteOpenHelper;
import com.selrotra.tenement.utils.UpdateManager;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.Utils_AMap;
import com.selrotra.tenement.utils.XListView_A;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView_A.IXListViewListener {
    /**
     * Header texts of the grouped house list, filled from city_title and city_desc on every
     * successful getData reply with code 200.
     */
    private TextView text_list, text_list1;
    /**
     * Banner carousel. getData2 gives it its items, and startOrStopAutoRoll lets it roll only
     * while the fragment is resumed.
     */
    private AutoRollLayout auto;
    /**
     * Horizontal galleries, each bound to a fresh adapter near the end of every parsed getData2
     * reply. gallery4 holds ItemEntity_a rows and the others Query_bin rows, which onItemClick
     * tells apart by type.
     */
    private GalleryView gallery, gallery11, gallery12, gallery13, gallery14, gallery4, gallery5, gallery6, gallery7, gallery8, gallery9, gallery10,
            gallery1, gallery2, gallery3;
    private BaseAdapter adapter_grid_;
    private ListView listview;
    private ScrollView sv;
    /**
     * Rows of the paged, city-grouped list. Each page is appended here, and the list is replaced
     * by a new empty one before a refresh, a location reload or a reload after the detail page.
     */
    private List<ItemEntity> data_fc;
    private TextView user_name;
    /**
     * Rows of gallery4, one for each house_list entry whose the_key is "0". getData2 appends to
     * this list, so every caller of getData2 first replaces it with an empty one.
     */
    private List<ItemEntity_a> data_fc_a;
    private ItemEntity itemEntity_fc;
    private ItemEntity_a itemEntity_fc_a;
    /**
     * Loading dialog shown from onCreateView until the first home reply or a failed fix closes it.
     */
    private CommProgressDialog progressDialog;
    /**
     * Paged list of houses grouped by city. Its pull-to-load-more calls onLoadMore, and onLoad
     * stops its indicators.
     */
    private XListView_A mListview;
    private TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, text13, text14, text15, text16, text17;
    private LinearLayout search_a_, linear_search, linear_search1;
    private RelativeLayout shopping_mall;
    private ImageView discount, image_dli1, image_yao;
    /**
     * Per-section item lists, all replaced by new empty lists at the start of each getData2
     * success, so a reload never stacks old items under new ones.
     */
    private ArrayList<Query_bin> jso, jso1, jso6, jso7, jso8, jso9, jso10, jso3, jso4, jso11, jso12, jso13, jso14, jso15;
    private TextView column_name, column_title, column_name_dli, column_name_dli1, column_name_dli2, column_name1, column_title1, column_name2, column_title2, column_name3, column_title3, column_name4, column_title4, column_name5, column_title5,
            column_name6, column_title6, column_name7, column_title7, column_title8, column_name8, column_name9, column_name10, column_name11, column_title11, column_name12, column_title12, column_name13, column_title13, column_name14, column_title14;
    private ImageView iv_back, search, image_dli;
    private TextView tv_title, amap_city;
    /**
     * Discount price and end time taken from the last entry of the mansong column_data array in
     * the latest getData2 reply.
     */
    private String string_discount, string_main_date;
    /**
     * Server and installed version numbers, parsed as doubles by GetCurrent_Version for a plain
     * numeric comparison.
     */
    private double vs;
    private double vsn;
    private View view_;
    /**
     * Set from member_info by getData1 and null until that reply arrives. The banner's model jump
     * opens the landlord screen only for "1", "2" or "4".
     */
    private String is_lord, lord_id;
    /**
     * Overwritten once per mansong entry, so it ends up holding the last entry's id.
     */
    private String mansong_id;
    /**
     * Coupon entries parsed from the activity block, handed to dialog_gift or dialog_gift_a.
     */
    private ArrayList<Query_bin> dialog_gift;
    /**
     * activity_state of the coupon activity. getData3 shows the list dialog for "1" and the second
     * dialog for "2", and shows nothing for any other value.
     */
    private String coupon_ishave;
    /**
     * Parallel arrays, both sized to the banner array and filled in its order, so entry j holds
     * the jump type and target of banner j. They stay null until a getData2 parse reaches the
     * banner block.
     */
    private String[] JUMP_TYPE, JUMP_CONTENT;
    private boolean hadIntercept;
    private long mkeyTime;
    private String activity_top;
    /**
     * Both are read from the "dddz" preferences with "" as the default. Every login check here
     * treats a username shorter than six characters as logged out, so the default "" (length 0)
     * always leads to the login screen.
     */
    private String username, member_id;
    /**
     * Request code passed with the storage permission request when a newer version is found.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 123;
    /**
     * Decimal text of the last good fix. Both stay null until the first fix, and String.format
     * writes a null argument as the text "null" in the request URLs.
     */
    private String longitude;
    private String latitude;
    private SystemBarTintManager tintManager;

    /**
     * Brand story page address taken from style_brand.http_url, opened by the image_dli tap.
     */
    private String http_url_a;

    /**
     * Option object that startLocation hands to the client after resetOption configures it. It is
     * created in onCreateView, which runs before onViewCreated starts location, and
     * destroyLocation nulls it.
     */
    public AMapLocationClientOption locationOption = null;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    /**
     * One-based page counter for the grouped list, always kept in step with the page string.
     * onLoadMore raises it, onLoadFailed lowers it, and reloads set it back to 1.
     */
    private int i = 1;
    /**
     * Back-press state: 1 means the next press only warns, and 2 means the next press goes to the
     * home screen.
     */
    private int back = 1;
    /**
     * Row count after the latest getData reply. onItemClick ignores list taps at positions above
     * it.
     */
    private int PDDX = 1;
    private String page = "1";
    /**
     * True until the first getData2 parse reaches the coupon block, so the coupon dialog pops up
     * on its own at most once per fragment instance.
     */
    private boolean PDYHQ = true;
    private Dialog dialog;
    /**
     * Shared by both coupon dialogs. Their close handlers dismiss whatever dialog this field
     * points to when they run, which is the most recently built one.
     */
    private Dialog dialog1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before onViewCreated calls initLocation, because startLocation and
        // resetOption write into it without a null check.
        locationOption = new AMapLocationClientOption();
        // Both lists exist before any reply, so adapters built from them never see null.
        data_fc = new ArrayList<>();
        data_fc_a = new ArrayList<>();
        // The dialog is dismissed in getData2's success and failure handlers.
        progressDialog = CommProgressDialog.createDialog(mActivity, R.drawable.frame);
        // The dialog closes in getData2's handlers or on a failed fix. If neither ever happens, it
        // stays up.
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // Login fields are read once per view creation, so a login on another screen shows up here
        // only after the view is created again.
        SharedPreferences dddz = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        username = dddz.getString("username", "");
        member_id = dddz.getString("member_id", "");
        // Stores "1" under PD_NEWS each time the view is created. commit writes synchronously
        // before the view is inflated.
        SharedPreferences dddzx = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dddzx.edit();
        editor.putString("PD_NEWS", "1");
        editor.commit();

        // Asks for the camera permission with request code 1 when it is not yet granted. The
        // result is not handled in this fragment.
        QX();
        // The invitation image is wired here and onClick handles it together with image_yao.
        // getData2 later loads its picture.
        View view = inflater.inflate(R.layout.index_fragment, null);
        image_dli1 = (ImageView) view.findViewById(R.id.image_dli1);
        image_dli1.setOnClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps the root view in a field after the view is created.
        view_ = view;
        amap_city = (TextView) view.findViewById(R.id.amap_city);

        // Makes the host activity's window fullscreen whenever this view is created.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("示例民宿");
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        // The home tab has nothing to go back to, so the back arrow is hidden but still takes up
        // its space.
        iv_back.setVisibility(View.INVISIBLE);
        image_yao = (ImageView) view.findViewById(R.id.image_yao);
        image_yao.setOnClickListener(this);
        auto = (AutoRollLayout) view.findViewById(R.id.auto);
        // Banner taps go to oicl, which looks up JUMP_TYPE and JUMP_CONTENT at the tapped index.
        auto.setOnItemClickListener(oicl);
        search = (ImageView) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        search_a_ = (LinearLayout) view.findViewById(R.id.search_a_);
        search_a_.setOnClickListener(this);
        // A tap on a recent city opens the search results for that city name, with the check-in
        // date label as the placeholder start date.
        grid_city = (GridView) view.findViewById(R.id.grid_city);
        grid_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's adapter is the MyAdapter2 built by queryData, so every item is a
                // Query_bin that carries only a city.
                Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
                String name = que.getCity();
                Intent intent = new Intent(mActivity, Search_Display.class);
                intent.putExtra("address", name);
                intent.putExtra("date_start", "入住日期");
                startActivity(intent);

            }
        });
        // Partner link list, filled from jso15 by getData2. Its taps take the second branch of
        // onItemClick.
        listview = (ListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        linear_search = (LinearLayout) view.findViewById(R.id.linear_search);
        // An alpha of 140 out of 255 makes the search bar background about 55 percent opaque.
        linear_search.getBackground().setAlpha(140);
        linear_search1 = (LinearLayout) view.findViewById(R.id.linear_search1);
        linear_search1.setOnClickListener(this);
        // An alpha of 160 out of 255 is about 63 percent opaque.
        linear_search1.getBackground().setAlpha(160);
        discount = (ImageView) view.findViewById(R.id.discount);
        discount.setOnClickListener(this);
        column_name_dli = (TextView) view.findViewById(R.id.column_name_dli);
        image_dli = (ImageView) view.findViewById(R.id.image_dli);
        image_dli.setOnClickListener(this);
        text12 = (TextView) view.findViewById(R.id.text12);
        column_name_dli1 = (TextView) view.findViewById(R.id.column_name_dli1);
        column_name_dli2 = (TextView) view.findViewById(R.id.column_name_dli2);
        gallery = (GalleryView) view.findViewById(R.id.gallery_main);
        // All galleries share this fragment's onItemClick, which tells story cards from house
        // cards by item type and column_type.
        gallery.setOnItemClickListener(this);
        column_name = (TextView) view.findViewById(R.id.column_name);
        column_title = (TextView) view.findViewById(R.id.column_title);
        gallery1 = (GalleryView) view.findViewById(R.id.gallery_main1);
        gallery1.setOnItemClickListener(this);
        column_name1 = (TextView) view.findViewById(R.id.column_name1);
        column_title1 = (TextView) view.findViewById(R.id.column_title1);
        gallery2 = (GalleryView) view.findViewById(R.id.gallery_main2);
        gallery2.setOnItemClickListener(this);
        column_name2 = (TextView) view.findViewById(R.id.column_name2);
        column_title2 = (TextView) view.findViewById(R.id.column_title2);
        gallery3 = (GalleryView) view.findViewById(R.id.gallery_main3);
        gallery3.setOnItemClickListener(this);
        column_name3 = (TextView) view.findViewById(R.id.column_name3);
        column_title3 = (TextView) view.findViewById(R.id.column_title3);
        gallery4 = (GalleryView) view.findViewById(R.id.gallery_main4);
        gallery4.setOnItemClickListener(this);
        column_name4 = (TextView) view.findViewById(R.id.column_name4);
        column_title4 = (TextView) view.findViewById(R.id.column_title4);
        gallery11 = (GalleryView) view.findViewById(R.id.gallery_main11);
        gallery11.setOnItemClickListener(this);
        column_name11 = (TextView) view.findViewById(R.id.column_name11);
        column_title11 = (TextView) view.findViewById(R.id.column_title11);
        gallery12 = (GalleryView) view.findViewById(R.id.gallery_main12);
        gallery12.setOnItemClickListener(this);
        column_name12 = (TextView) view.findViewById(R.id.column_name12);
        column_title12 = (TextView) view.findViewById(R.id.column_title12);
        gallery13 = (GalleryView) view.findViewById(R.id.gallery_main13);
        gallery13.setOnItemClickListener(this);
        column_name13 = (TextView) view.findViewById(R.id.column_name13);
        column_title13 = (TextView) view.findViewById(R.id.column_title13);
        gallery14 = (GalleryView) view.findViewById(R.id.gallery_main14);
        gallery14.setOnItemClickListener(this);
        column_name14 = (TextView) view.findViewById(R.id.column_name14);
        column_title14 = (TextView) view.findViewById(R.id.column_title14);
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);
        text4 = (TextView) view.findViewById(R.id.text4);
        text5 = (TextView) view.findViewById(R.id.text5);
        text13 = (TextView) view.findViewById(R.id.text13);
        text14 = (TextView) view.findViewById(R.id.text14);
        text15 = (TextView) view.findViewById(R.id.text15);
        text16 = (TextView) view.findViewById(R.id.text16);
        gallery5 = (GalleryView) view.findViewById(R.id.gallery_main5);
        gallery5.setOnItemClickListener(this);
        column_name5 = (TextView) view.findViewById(R.id.column_name5);
        column_title5 = (TextView) view.findViewById(R.id.column_title5);
        gallery6 = (GalleryView) view.findViewById(R.id.gallery_main6);
        gallery6.setOnItemClickListener(this);
        column_name6 = (TextView) view.findViewById(R.id.column_name6);
        column_title6 = (TextView) view.findViewById(R.id.column_title6);
        gallery7 = (GalleryView) view.findViewById(R.id.gallery_main7);
        gallery7.setOnItemClickListener(this);
        column_name7 = (TextView) view.findViewById(R.id.column_name7);
        column_title7 = (TextView) view.findViewById(R.id.column_title7);
        text6 = (TextView) view.findViewById(R.id.text6);
        text7 = (TextView) view.findViewById(R.id.text7);
        text8 = (TextView) view.findViewById(R.id.text8);
        gallery9 = (GalleryView) view.findViewById(R.id.gallery_main9);
        gallery9.setOnItemClickListener(this);
        column_name9 = (TextView) view.findViewById(R.id.column_name9);
        gallery10 = (GalleryView) view.findViewById(R.id.gallery_main10);
        gallery10.setOnItemClickListener(this);
        column_name10 = (TextView) view.findViewById(R.id.column_name10);
        gallery8 = (GalleryView) view.findViewById(R.id.gallery_main8);
        gallery8.setOnItemClickListener(this);
        column_title8 = (TextView) view.findViewById(R.id.column_title8);
        column_name8 = (TextView) view.findViewById(R.id.column_name8);
        text9 = (TextView) view.findViewById(R.id.text9);
        text10 = (TextView) view.findViewById(R.id.text10);

        text11 = (TextView) view.findViewById(R.id.text11);
        user_name = (TextView) view.findViewById(R.id.user_name);
        sv = (ScrollView) view.findViewById(R.id.sv);
        text_list = (TextView) view.findViewById(R.id.text_list);
        text_list1 = (TextView) view.findViewById(R.id.text_list1);

        mListview = (XListView_A) view.findViewById(R.id.list);
        mListview.setOnItemClickListener(this);
        // The fragment receives onRefresh and onLoadMore from this list.
        mListview.setXListViewListener(this);
        mListview.setPullLoadEnable(true);
        // Pull-to-refresh is turned off while pull-to-load-more stays on, so paging runs through
        // onLoadMore.
        mListview.setPullRefreshEnable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Call order on the new view: member info, version check, the recent-city grid from the
        // local table, and then location. The home sections wait for the first good fix.
        getData1();
        GetCurrent_Version();
        // An empty filter becomes the pattern "%%", which matches every stored search record.
        queryData("");
        initLocation();
        // Detects a finger lifted at the very bottom of the scroll view and loads the next page.
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is checked. Returning false lets the ScrollView handle the touch
                // as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //当前滚动位置及可见高度
                        int scrollY = v.getScrollY();
                        // Visible height of the scroll view, added to the scroll offset to find
                        // the bottom edge.
                        int height = v.getHeight();
                        //实际需要滑动的总长度  
                        int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
                        if (scrollY == 0) {
                            Log.e("scroll", "滑动到了顶端 view.getScrollY()=" + scrollY);
                        }
                        //这里用判断值是否等于滑动的总长度，如果等于那么说明已经滑动到底部加载更多  
                        if ((scrollY + height) == scrollViewMeasuredHeight) {
                            // Loads only on an exact match. Example: content 3000 px, view 1000 px
                            // and scrollY 2000 gives 3000, so a page loads; at scrollY 1999
                            // nothing happens.
                            onLoadMore();
                        }
                        break;
                }
                return false;
            }
        });

    }

    //点击事件
    public void onClick(View v) {
        // Dispatches by view id. Each entry point that needs an account first runs the
        // username-length login check.
        switch (v.getId()) {
            case R.id.discount:
                // Logged out means a username shorter than 6 characters. The user sees a toast at
                // the top and the login screen opens.
                if (username.length() < 6) {
                    Toast toast = Toast
                            .makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    Intent intent1 = new Intent(mActivity, com.selrotra.tenement.android.Login_verification.class);
                    IndexFragment.this.startActivity(intent1);
                } else {
                    // isFastDoubleClick drops a second tap that comes right after the first, so
                    // one tap starts only one getData3 request.
                    if (!CommonUtils.isFastDoubleClick()) {
                        getData3();
                    }
                }
                break;
            // Both invitation images lead to the invitation screen with PD set to "SY", after the
            // same login check.
            case R.id.image_yao:
            case R.id.image_dli1:
                if (username.length() < 6) {
                    Toast toast = Toast
                            .makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    Intent intent1 = new Intent(mActivity, com.selrotra.tenement.android.Login_verification.class);
                    IndexFragment.this.startActivity(intent1);
                } else {
                    Intent intent8 = new Intent(mActivity, Invitation_Mr.class);
                    intent8.putExtra("PD", "SY");
                    startActivity(intent8);

                }
                break;
            // Opens the brand story page at http_url_a, which stays null until a getData2 parse
            // reaches style_brand.
            case R.id.image_dli:
                Intent intent2 = new Intent(mActivity, Style_Three_LX.class);
                intent2.putExtra("title", "品牌故事");
                intent2.putExtra("http_url", http_url_a);
                startActivity(intent2);
                break;
            // All three search entries log the same analytics event and then open the search
            // screen.
            case R.id.search:
            case R.id.search_a_:
            case R.id.linear_search1:
                MobclickAgent.onEvent(mActivity, "dd_ios_index_click_search");
                Intent intent5 = new Intent(mActivity, Search.class);
                IndexFragment.this.startActivity(intent5);
                break;
            default:
                break;
        }

    }

    //ListView点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Galleries, the partner list and the grouped list all share this handler. Each branch
        // matches the parent's id or the item's type.
        if (parent.getId() == mListview.getId()) {
            // Example: after pages of 10 and 8 rows, PDDX is 18, and taps at positions up to 18
            // open a house while higher positions are ignored.
            if (position <= PDDX) {
                ItemEntity que = (ItemEntity) parent.getAdapter().getItem(position);
                String house_id = que.getHouse_id();
                Intent intent2 = new Intent(mActivity, Transaction_Detailed.class);
                intent2.putExtra("house_id", house_id);
                intent2.putExtra("PD_INDEX", "1");
                // Request code 2 makes onActivityResult reload the home data when the detail page
                // returns with data.
                startActivityForResult(intent2, 2);
            }
        } else if (parent.getId() == listview.getId()) {
            // Partner rows come from jso15. The tap opens the row's link under a fixed page title,
            // and the name read here is not shown.
            Query_bin que_list = (Query_bin) parent.getAdapter().getItem(position);
            String url = que_list.getHtml_url();
            String name = que_list.getName();
            Intent intent2 = new Intent(mActivity, Style_Three_LX.class);
            intent2.putExtra("http_url", url);
            intent2.putExtra("title", "授权芝麻信用");
            startActivity(intent2);

        } else {
            // gallery4 (MainAdapter2_a) holds ItemEntity_a items, the other galleries Query_bin;
            // a landlord or brand story card opens its page when it has one.
            Object item = parent.getAdapter().getItem(position);
            Query_bin que = item instanceof Query_bin ? (Query_bin) item : null;
            if (que != null && ("房东故事".equals(que.getColumn_type()) || "品牌故事".equals(que.getColumn_type()))) {
                if ("1".equals(que.getIs_url())) {
                    Intent intent2 = new Intent(mActivity, Style_Three_LX.class);
                    intent2.putExtra("title", que.getColumn_type());
                    intent2.putExtra("http_url", que.getHtml_url());
                    startActivity(intent2);
                }
                return;
            }
            // The house id comes from a Query_bin card, or from an ItemEntity_a card in gallery4.
            String house_id = que != null ? que.getHouse_id() : ((ItemEntity_a) item).getHouse_id();
            MobclickAgent.onEvent(mActivity, "dd_ios_index_click_explosive_goods_module");
            Intent intent2 = new Intent(mActivity, Transaction_Detailed.class);
            intent2.putExtra("house_id", house_id);
            intent2.putExtra("PD_INDEX", "1");
            startActivityForResult(intent2, 2);
        }

    }

    private ArrayList<Query_bin> jso_my;
    private GridView grid_city;

    //定义 queryData 方法
    private void queryData(String tempName) {
        //创建 RecordSQLiteOpenHelper 对象
        RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(mActivity);
        // Replaced on every call and given to a new MyAdapter2, so the grid never shows stale or
        // repeated cities.
        jso_my = new ArrayList<>();
        //取得数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();
        //查询
        Cursor cursor = db.rawQuery(
                "select id as _id,name from records where name like ? order by id desc ", new String[]{"%" + tempName + "%"});
        // The loop visits every matching row but keeps only the first three. With descending id
        // order, these are the three newest records.
        int i = 0;
        if (cursor.moveToFirst()) {
            //循环遍历查询结果，只取前三条
            do {
                i++;
                if (i <= 3) {
                    Query_bin car_gift = new Query_bin();
                    String value = cursor.getString(cursor
                            .getColumnIndex("name"));
                    car_gift.setCity(value);
                    jso_my.add(car_gift);
                }
            } while (cursor.moveToNext());
        }
        // Cursor and database are closed before the adapter is built, which works because the city
        // names were already copied into jso_my.
        cursor.close();
        db.close();
        MyAdapter2 my = new MyAdapter2(jso_my);
        grid_city.setAdapter(my);
        my.notifyDataSetChanged();
    }

    //监听返回键
    @Override
    public boolean onBackPressed() {
        // The back-press state: at 1 a toast asks for a second press, and at 2 the app is sent to
        // the home screen.
        if (back == 1) {
            // First press: a short toast, and the state moves to 2 with no timer, so the next
            // press goes home whenever it comes.
            Toast.makeText(mActivity, "按两次退出应用", Toast.LENGTH_SHORT).show();
            back = 2;
        } else {
            // The second press puts the launcher in front of the app without finishing this
            // activity. The state goes back to 1 so the next press warns again.
            if (back == 2) {
                back = 1;
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            hadIntercept = true;
        }
        return true;
    }

    /**
     * Adapter for the city-grouped paged list. It recycles rows through a ViewHolder, shows a city
     * header on the first row of each city run, and keeps a map of collected flags by position.
     */
    class MainAdapter extends BaseAdapter  {
        private List<ItemEntity> mData;
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private ViewHolder viewHolder;
        /**
         * Maps row position to its collected state. initDate seeds it from the server flags, and
         * checkbox taps flip entries in place.
         */
        private HashMap<Integer, Boolean> isSelected;

        public MainAdapter(Context pContext, List<ItemEntity> pData) {
            mContext = pContext;
            mData = pData;
            // The map is created before initDate, which writes into it through getIsSelected.
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
            initDate();
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        /**
         * Seeds the map from is_collection. Example: flags "1", "0", "" give positions 0, 1 and 2
         * the values true, false and false.
         */
        private void initDate() {
            for (int i = 0; i < mData.size(); i++) {
                getIsSelected().put(i, "1".equals(mData.get(i).getIs_collection()));

            }
        }


        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.main_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
                viewHolder.image_banner = (ImageView) convertView.findViewById(R.id.image_banner);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.text_price);
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.text_people);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.text_door);
                viewHolder.tv3 = (TextView) convertView.findViewById(R.id.text_bed);
                viewHolder.tv4 = (TextView) convertView.findViewById(R.id.text_paper);
                viewHolder.tv5 = (TextView) convertView.findViewById(R.id.distance);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image_column);
                viewHolder.image_introduce = (ImageView) convertView.findViewById(R.id.image_introduce);
                viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear_price);
                viewHolder.linear1 = (LinearLayout) convertView.findViewById(R.id.line_name);
                // Alpha is set only when a row is created, since the background stays with the
                // view when the row is recycled.
                viewHolder.linear.getBackground().setAlpha(160);//0~255透明度值
                viewHolder.linear1.getBackground().setAlpha(160);//0~255透明度值
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ItemEntity itemEntity = (ItemEntity) getItem(position);
            viewHolder.content.setText(itemEntity.getContent());
            // Price label built from the raw text. Example: "299" becomes "￥299/晚".
            viewHolder.tv.setText("￥" + itemEntity.getHouse_price() + "/晚");
            viewHolder.tv1.setText(itemEntity.getTenants_most() + "人");
            viewHolder.tv2.setText(itemEntity.getBedrooms_cnt() + "房");
            viewHolder.tv3.setText(itemEntity.getBeds_cnt() + "床");
            viewHolder.tv4.setText(itemEntity.getWashrooms_cnt() + "卫");
            viewHolder.tv5.setText(itemEntity.getDistancess());
            Glide.with(mContext).load(itemEntity.getImage()).into(viewHolder.image);
            // In rows built by getData, the title field holds the city name, so the banner tap
            // searches for that city.
            viewHolder.image_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, Search_Display.class);
                    intent.putExtra("address", itemEntity.getTitle());
                    intent.putExtra("date_start", "入住日期");
                    startActivity(intent);
                }
            });


            // A recycled row may have shown a header before, so both branches set the header,
            // banner and introduce visibility.
            if (needTitle(position)) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(itemEntity.getTitle());
                viewHolder.image_banner.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(itemEntity.getImg()).into(viewHolder.image_banner);
                if (!TextUtils.isEmpty(itemEntity.getIntroduce())) {
                    viewHolder.image_introduce.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(itemEntity.getIntroduce()).into(viewHolder.image_introduce);
                } else {
                    viewHolder.image_introduce.setVisibility(View.GONE);
                }

            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.image_banner.setVisibility(View.GONE);
                viewHolder.image_introduce.setVisibility(View.GONE);
            }
            // Both branches send the same collection request and flip the local flag, so the
            // server decides whether the house is added or removed, and its message is shown as a
            // toast.
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 对当前状态取反
                    if (isSelected.get(position)) {
                        isSelected.put(position, false);
                        setIsSelected(isSelected);
                        house_collection(itemEntity.getHouse_id());
                    } else {
                        isSelected.put(position, true);
                        setIsSelected(isSelected);
                        house_collection(itemEntity.getHouse_id());
                    }
                }
            });
            // A server flag of "1" is seeded by initDate, so a later tap is kept across binds. The
            // line after it relies on the map already holding a value for this position.
            if ("1".equals(itemEntity.getIs_collection()) && !isSelected.containsKey(position)) {
                isSelected.put(position, true);
                setIsSelected(isSelected);
            }
            // 根据isSelected来设置checkbox的选中状况
            viewHolder.cb.setChecked(getIsSelected().get(position));
            return convertView;
        }

        @Override
        public int getCount() {
            // A null data list counts as empty, and getItem then returns null for every position.
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData != null && position < getCount() ? mData.get(position) : null;//防止越界
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns true at position 0 and wherever the title differs from the row above. Example:
         * titles A, A, B give true, false, true. A missing entity or title gives false.
         */
        private boolean needTitle(int position) {
            if (position == 0) {
                return true;
            } else if (position < 0) {
                return false;
            } else {
                ItemEntity currentEntity = (ItemEntity) getItem(position);
                ItemEntity previousEntity = (ItemEntity) getItem((position - 1));

                if (currentEntity == null || previousEntity == null) {
                    return false;
                }

                String currentTitle = currentEntity.getTitle();
                String previousTitle = previousEntity.getTitle();

                if (previousTitle == null || currentTitle == null) {
                    return false;
                }

                if (currentTitle.equals(previousTitle)) {

                    return false;
                } else {

                    return true;
                }
            }
        }

        private class ViewHolder {
            TextView title;
            TextView content, tv, tv1, tv2, tv3, tv4, tv5;
            ImageView image, image_banner, image_introduce;
            LinearLayout linear, linear1;
            CheckBox cb;
        }

    }

    /**
     * Loads the page named by page and appends its rows to data_fc. onRefresh,
     * onActivityResult and each location fix start that list anew.
     */
    public void getData() {
        // Format arguments in order: device "android", page, longitude, latitude, member_id.
        // Before the first fix, both coordinates are null.
        HttpClient.getUrl(String.format(Urls.INDEX_TWO, "android", page, longitude, latitude, member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int code = response.getInt("code");
                    if (code == 200) {

                        // datas is read as a string and parsed again into an object, so a datas
                        // value that is missing or not an object ends in JSONException.
                        String res = response.optString("datas").toString();
                        JSONObject object = new JSONObject(res);

                        text_list.setText(object.optString("city_title"));
                        text_list1.setText(object.optString("city_desc"));
                        JSONArray array = object.optJSONArray("city_list");
                        if (array != null && !array.equals("[]")) {

                            // Flattens city_list into rows. Each house row carries its city's
                            // name, banner and introduce, and the rows of one city stay together,
                            // so needTitle gives each city one header.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                JSONArray array1 = object1.optJSONArray("house");
                                if (array1 != null && !array1.equals("[]")) {

                                    for (int j = 0; j < array1.length(); j++) {
                                        Query_bin queue = new Query_bin();
                                        JSONObject object2 = array1.getJSONObject(j);
                                        String title = object2.optString("title");
                                        String name = object1.optString("city_name");
                                        String banner = object1.optString("banner");
                                        String price = object2.optString("house_price");
                                        String image = object2.optString("image");
                                        // Rows from this request carry an empty distance, so their
                                        // distance label stays blank.
                                        String distancess = "";
                                        String tenants_most = object2.optString("tenants_most");
                                        String beds_cnt = object2.optString("beds_cnt");
                                        String bedrooms_cnt = object2.optString("bedrooms_cnt");
                                        String washrooms_cnt = object2.optString("washrooms_cnt");
                                        String house_id = object2.optString("house_id");
                                        String introduce = object1.optString("introduce");
                                        String is_collection = object2.optString("is_collection");
                                        // Argument order: city name as title, house title as
                                        // content, city banner as img, then price, image,
                                        // distance, counts, house id, city introduce and collected
                                        // flag.
                                        itemEntity_fc = new ItemEntity(name, title, banner, price, image, distancess, tenants_most, beds_cnt, bedrooms_cnt, washrooms_cnt, house_id, introduce, is_collection);
                                        data_fc.add(itemEntity_fc);

                                    }
                                }
                            }
                        }


                    } else if (code == 400) {
                        // Code 400 carries its message in datas.error, shown at the top. Any other
                        // code changes nothing before the adapter rebuild.
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        String error = object.optString("error");
                        Toast toast = Toast
                                .makeText(mActivity, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block even when parsing failed or the code was not 200. PDDX
                // takes the current row count, and the list is rebuilt from all of data_fc.
                PDDX = data_fc.size();
                // A new adapter over the whole list replaces the old one on each reply, which also
                // reseeds the collected flags from the server values.
                MainAdapter customAdapter = new MainAdapter(mActivity, data_fc);
                if (1 == i) {
                    mListview.setAdapter(customAdapter);
                } else {
                    mListview.setAdapter(customAdapter);
                }
                onLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure callbacks go through onLoadFailed, so a failed page is asked for
                // again on the next load-more.
                onLoadFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onLoadFailed();
            }
        });
    }

    /**
     * Steps the page back after a failed request so that the next load-more asks for it again.
     */
    private void onLoadFailed() {
        // Page 1 is never lowered. Example: loading page 3 fails, i drops to 2 and page to "2",
        // and the next load-more asks for page 3 again.
        if (i > 1) {
            i--;
            page = i + "";
        }
        onLoad();
    }

    /**
     * Stops both list indicators, whichever one started the request.
     */
    private void onLoad() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The reload fills a new list so that the refreshed page is not added on top of the
        // accumulated rows; the shown adapter keeps its rows until the reply replaces it.
        data_fc = new ArrayList<>();
        // The counter and the page text go back to 1 together, because getData reads only the page
        // string.
        i = 1;
        page = i + "";
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The counter rises before the request. Example: i of 1 becomes 2, and getData asks for
        // page "2".
        i++;
        page = i + "";
        getData();
    }


    /**
     * Sends the same request whether a box was checked or unchecked. The server's reply message
     * tells the user the result.
     */
    public void house_collection(String house_id_) {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id_);
        params.add("member_id", member_id);
        HttpClient.getUrl(Urls.HOUSE_COLLECTION, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源收藏接口= " + response);
                super.onSuccess(statusCode, headers, response);


                try {

                    // Codes 200 and 300 both show datas.msg. Code 400 shows datas.error. Any other
                    // code shows nothing.
                    if (response.getInt("code") == 200) {

                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        String error = object.optString("msg");

                        Toast toast = Toast
                                .makeText(mActivity, error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                    } else if (response.getInt("code") == 300) {

                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        String error = object.optString("msg");
                        Toast toast = Toast
                                .makeText(mActivity, error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                    } else if (response.getInt("code") == 400) {

                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        String error = object.optString("error");
                        Toast toast = Toast
                                .makeText(mActivity, error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a text body shows nothing.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure with a JSON body shows the timeout toast.
                Toast toast = Toast
                        .makeText(mActivity, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });

    }

    /**
     * Loads every home section in one request and binds all of them at the end of a full parse.
     * The loading dialog closes on success and on both failures.
     */
    public void getData2() {
        Log.v("demo", "url=" + String.format(Urls.INDEX_ONE, "android", member_id, longitude, latitude));

        // Format arguments differ from getData's: device, member_id, longitude and then latitude.
        HttpClient.getUrl(String.format(Urls.INDEX_ONE, "android", member_id, longitude, latitude), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so the dialog closes even if the reply cannot be
                // parsed.
                progressDialog.dismiss();
                jso = new ArrayList<Query_bin>();
                jso1 = new ArrayList<Query_bin>();
                jso3 = new ArrayList<Query_bin>();
                jso4 = new ArrayList<Query_bin>();
                jso6 = new ArrayList<Query_bin>();
                jso7 = new ArrayList<Query_bin>();
                jso8 = new ArrayList<Query_bin>();
                jso9 = new ArrayList<Query_bin>();
                jso10 = new ArrayList<Query_bin>();
                jso11 = new ArrayList<Query_bin>();
                jso12 = new ArrayList<Query_bin>();
                jso13 = new ArrayList<Query_bin>();
                jso14 = new ArrayList<Query_bin>();
                jso15 = new ArrayList<Query_bin>();

                try {
                    // JsonTool maps datas onto SYBannerData, whose banner items go to the
                    // carousel.
                    SYBannerData homeBanner = (SYBannerData) JsonTool.getInstance().handle(response.optJSONObject("datas"), SYBannerData.class);
                    auto.setItems(homeBanner.banner);

                    // The rest of datas is read as plain JSON. A missing or malformed record,
                    // distance, style_lord or style_brand object throws here, and the catch below
                    // skips all adapter binding.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    user_name.setText(object.optString("user_name"));
                    String record = object.optString("record");
                    String distance = object.optString("distance");
                    String style_lord = object.optString("style_lord");
                    String style_brand = object.optString("style_brand");
                    JSONObject object_record = new JSONObject(record);
                    JSONObject object_distance = new JSONObject(distance);
                    JSONObject object_style_lord = new JSONObject(style_lord);
                    JSONObject object_style_brand = new JSONObject(style_brand);
                    // the brand story page (image_dli)
                    http_url_a = object_style_brand.optString("http_url");

                    //根据广告图的jump_type和jump_content设置跳转
                    JSONArray array_banner = object.getJSONArray("banner");
                    // Both arrays are sized before filling. Entry j of each comes from banner
                    // entry j, which oicl looks up by the tapped index.
                    JUMP_TYPE = new String[array_banner.length()];
                    JUMP_CONTENT = new String[array_banner.length()];

                    if (array_banner != null && !array_banner.equals("[]")) {
                        for (int j = 0; j < array_banner.length(); j++) {
                            Query_bin queue = new Query_bin();
                            JSONObject object2 = array_banner.getJSONObject(j);
                            JUMP_TYPE[j] = object2.optString("jump_type");
                            JUMP_CONTENT[j] = object2.optString("jump_content");

                        }
                    }

                    //最近浏览
                    if ("open".equals(object_record.optString("switch"))) {
                        // Recently viewed houses, only when the switch is "open", go to gallery.
                        // The header texts are set and shown again for every item.
                        JSONArray array2 = object_record.getJSONArray("record_data");
                        if (array2 != null && !array2.equals("[]")) {
                            for (int j = 0; j < array2.length(); j++) {
                                Query_bin car1 = new Query_bin();
                                JSONObject object2 = array2.getJSONObject(j);
                                String column_type = object_record.optString("column_type");
                                String title = object2.optString("title");
                                String house_id = object2.optString("house_id");
                                String thumb_image = object2.optString("image");
                                String house_click = object2.optString("house_click");
                                String content = object2.optString("content");
                                String house_price = object2.optString("house_price");
                                String house_name = object2.optString("house_name");
                                String tenants_most = object2.optString("tenants_most");
                                String beds_cnt = object2.optString("beds_cnt");
                                String bedrooms_cnt = object2.optString("bedrooms_cnt");
                                String washrooms_cnt = object2.optString("washrooms_cnt");
                                car1.setColumn_type(column_type);
                                car1.setTitle(title);
                                car1.setHouse_id(house_id);
                                car1.setImage(thumb_image);
                                car1.setHouse_click(house_click);
                                car1.setContent(content);
                                car1.setHouse_price(house_price);
                                car1.setHouse_name(house_name);
                                car1.setTenants_most(tenants_most);
                                car1.setBeds_cnt(beds_cnt);
                                car1.setBedrooms_cnt(bedrooms_cnt);
                                car1.setWashrooms_cnt(washrooms_cnt);
                                column_name.setVisibility(View.VISIBLE);
                                column_title.setVisibility(View.VISIBLE);
                                gallery.setVisibility(View.VISIBLE);
                                column_name.setText(object_record.optString("name"));
                                column_title.setText(object_record.optString("title"));
                                jso.add(car1);
                            }
                        }
                    }
                    //附近的房源
                    if ("open".equals(object_distance.optString("switch"))) {
                        // Nearby houses, only when the switch is "open", go to gallery1 and also
                        // keep the distance and the section name.
                        JSONArray array2 = object_distance.getJSONArray("distance_data");
                        if (array2 != null && !array2.equals("[]")) {
                            for (int j = 0; j < array2.length(); j++) {
                                Query_bin car1 = new Query_bin();
                                JSONObject object2 = array2.getJSONObject(j);
                                String column_type = object_distance.optString("column_type");
                                String title = object2.optString("house_title");
                                String house_id = object2.optString("house_id");
                                String thumb_image = object2.optString("house_image");
                                String house_click = object2.optString("house_click");
                                String content = object2.optString("content");
                                String house_price = object2.optString("house_price");
                                String house_name = object2.optString("house_name");
                                String tenants_most = object2.optString("tenants_most");
                                String beds_cnt = object2.optString("beds_cnt");
                                String bedrooms_cnt = object2.optString("bedrooms_cnt");
                                String washrooms_cnt = object2.optString("washrooms_cnt");
                                String distancess = object2.optString("distancess");
                                String name = object_distance.optString("name");
                                car1.setColumn_type(column_type);
                                car1.setTitle(title);
                                car1.setHouse_id(house_id);
                                car1.setImage(thumb_image);
                                car1.setHouse_click(house_click);
                                car1.setContent(content);
                                car1.setHouse_price(house_price);
                                car1.setHouse_name(house_name);
                                car1.setTenants_most(tenants_most);
                                car1.setBeds_cnt(beds_cnt);
                                car1.setBedrooms_cnt(bedrooms_cnt);
                                car1.setWashrooms_cnt(washrooms_cnt);
                                car1.setDistancess(distancess);
                                car1.setPd_click(object_distance.optString("name"));
                                column_name1.setVisibility(View.VISIBLE);
                                column_title1.setVisibility(View.VISIBLE);
                                gallery1.setVisibility(View.VISIBLE);
                                column_name1.setText(object_distance.optString("name"));
                                column_title1.setText(object_distance.optString("title"));
                                jso1.add(car1);
                            }
                        }
                    }
                    //房东风采
                    JSONArray array1b = object_style_lord.getJSONArray("content");
                    // Landlord stories are read with no switch. Each card keeps the section name
                    // as its column type, which onItemClick compares with the two story names.
                    if (array1b != null && !array1b.equals("[]")) {
                        for (int j = 0; j < array1b.length(); j++) {
                            Query_bin car1 = new Query_bin();
                            JSONObject object2 = array1b.getJSONObject(j);
                            String title = object2.optString("title");
                            String image = object2.optString("image");
                            String is_url = object2.optString("is_url");
                            String name = object_style_lord.optString("name");
                            String url = object2.optString("url");
                            car1.setTitle(title);
                            car1.setImage(image);
                            car1.setIs_url(is_url);
                            car1.setColumn_type(name);
                            car1.setHtml_url(url);
                            column_name8.setVisibility(View.VISIBLE);
                            column_title8.setVisibility(View.VISIBLE);
                            gallery8.setVisibility(View.VISIBLE);
                            column_title8.setText(object_style_lord.optString("title"));
                            column_name8.setText(object_style_lord.optString("name"));
                            jso8.add(car1);
                        }
                    }

                    //品牌风采
                    JSONArray array_style_brand = object_style_brand.getJSONArray("content");
                    // Brand stories go to gallery3. A card opens its own page only when is_url is
                    // "1" and the section name equals a story name.
                    if (array_style_brand != null && !array_style_brand.equals("[]")) {
                        for (int j = 0; j < array_style_brand.length(); j++) {
                            Query_bin car1 = new Query_bin();
                            JSONObject object2 = array_style_brand.getJSONObject(j);
                            String title = object2.optString("title");
                            String image = object2.optString("image");
                            String is_url = object2.optString("is_url");
                            String name = object_style_brand.optString("name");
                            String url = object2.optString("url");
                            car1.setTitle(title);
                            car1.setImage(image);
                            car1.setIs_url(is_url);
                            car1.setColumn_type(name);
                            car1.setHtml_url(url);
                            column_name3.setVisibility(View.VISIBLE);
                            column_title3.setVisibility(View.VISIBLE);
                            gallery3.setVisibility(View.VISIBLE);
                            column_name3.setText(object_style_brand.optString("name"));
                            column_title3.setText(object_style_brand.optString("title"));
                            jso3.add(car1);
                        }
                    }

                    //邀请函
                    String array_invitation = object.getString("invitation").toString();
                    // When the invitation is "open", its name, title and picture fill the
                    // invitation area. Otherwise the layout keeps its defaults.
                    JSONObject brand_invitation = new JSONObject(array_invitation);
                    String switcha1 = brand_invitation.optString("switch");
                    if ("open".equals(switcha1)) {
                        column_name_dli1.setText(brand_invitation.optString("name"));
                        column_name_dli2.setText(brand_invitation.optString("title"));
                        Glide.with(mActivity.getApplicationContext()).load(brand_invitation.optString("column_image")).into(image_dli1);

                    }

                    // Groups houses by the_key: "0" goes to gallery4, "1" to "4" go to galleries
                    // 11 to 14, and items under any other key are built and then dropped.
                    JSONArray array_specialdata = object.getJSONArray("house_list");
                    if (array_specialdata != null && !array_specialdata.equals("[]")) {
                        for (int i = 0; i < array_specialdata.length(); i++) {
                            JSONObject object_specialdata = array_specialdata.getJSONObject(i);
                            String column_num = object_specialdata.optString("the_key");
                            JSONArray array2 = object_specialdata.getJSONArray("content");
                            if (array2 != null && !array2.equals("[]")) {
                                for (int j = 0; j < array2.length(); j++) {
                                    Query_bin car1 = new Query_bin();
                                    JSONObject object2 = array2.getJSONObject(j);
                                    String title = object2.optString("title");
                                    String house_id = object2.optString("house_id");
                                    String thumb_image = object2.optString("image");
                                    String house_click = object2.optString("house_click");
                                    String house_price = object2.optString("house_price");
                                    String house_name = object2.optString("house_name");
                                    String tenants_most = object2.optString("tenants_most");
                                    String beds_cnt = object2.optString("beds_cnt");
                                    String bedrooms_cnt = object2.optString("bedrooms_cnt");
                                    String washrooms_cnt = object2.optString("washrooms_cnt");
                                   
                                    String is_collection = object2.optString("is_collection");
                                    car1.setTitle(title);
                                    car1.setHouse_id(house_id);
                                    car1.setImage(thumb_image);
                                    car1.setHouse_click(house_click);
                                    car1.setHouse_price(house_price);
                                    car1.setHouse_name(house_name);
                                    car1.setTenants_most(tenants_most);
                                    car1.setBeds_cnt(beds_cnt);
                                    car1.setBedrooms_cnt(bedrooms_cnt);
                                    car1.setWashrooms_cnt(washrooms_cnt);
                                    car1.setIs_collection(is_collection);

                                    // Key "0" fills both lists. data_fc_a feeds the gallery4
                                    // adapter, while jso4 is used only for the selection check
                                    // below.
                                    if ("0".equals(column_num)) {
                                        itemEntity_fc_a = new ItemEntity_a(title, house_id, thumb_image, house_click, house_price, house_name, tenants_most, beds_cnt, bedrooms_cnt, washrooms_cnt, is_collection);
                                        data_fc_a.add(itemEntity_fc_a);
                                        column_name4.setVisibility(View.VISIBLE);
                                        column_title4.setVisibility(View.VISIBLE);
                                        gallery4.setVisibility(View.VISIBLE);
                                        column_name4.setText(object_specialdata.optString("name"));
                                        column_title4.setText(object_specialdata.optString("title"));
                                        jso4.add(car1);


                                    } else if ("1".equals(column_num)) {
                                        // For keys "1" to "4", each item sets and shows that
                                        // gallery's header and goes into its own list.
                                        column_name11.setVisibility(View.VISIBLE);
                                        column_title11.setVisibility(View.VISIBLE);
                                        gallery11.setVisibility(View.VISIBLE);
                                        column_name11.setText(object_specialdata.optString("name"));
                                        column_title11.setText(object_specialdata.optString("title"));
                                        jso11.add(car1);
                                    } else if ("2".equals(column_num)) {
                                        column_name12.setVisibility(View.VISIBLE);
                                        column_title12.setVisibility(View.VISIBLE);
                                        gallery12.setVisibility(View.VISIBLE);
                                        column_name12.setText(object_specialdata.optString("name"));
                                        column_title12.setText(object_specialdata.optString("title"));
                                        jso12.add(car1);
                                    } else if ("3".equals(column_num)) {
                                        column_name13.setVisibility(View.VISIBLE);
                                        column_title13.setVisibility(View.VISIBLE);
                                        gallery13.setVisibility(View.VISIBLE);
                                        column_name13.setText(object_specialdata.optString("name"));
                                        column_title13.setText(object_specialdata.optString("title"));
                                        jso13.add(car1);
                                    } else if ("4".equals(column_num)) {
                                        column_name14.setVisibility(View.VISIBLE);
                                        column_title14.setVisibility(View.VISIBLE);
                                        gallery14.setVisibility(View.VISIBLE);
                                        column_name14.setText(object_specialdata.optString("name"));
                                        column_title14.setText(object_specialdata.optString("title"));
                                        jso14.add(car1);
                                    }
                                }
                            }
                        }
                    }

                    // Partner links are read only when third_party_switch is "open". Otherwise
                    // jso15 stays empty and the partner list is bound with no rows.
                    JSONArray array_third_party = object.getJSONArray("third_party");
                    if ("open".equals(object.optString("third_party_switch")) && array_third_party != null && !array_third_party.equals("[]")) {
                        for (int index = 0; index < array_third_party.length(); index++) {
                            Query_bin car_third_party = new Query_bin();
                            JSONObject object_third_party = array_third_party.getJSONObject(index);
                            String name_third_party = object_third_party.optString("name");
                            String detail_third_party = object_third_party.optString("detail");
                            String image_third_party = object_third_party.optString("image");
                            car_third_party.setName(name_third_party);
                            car_third_party.setDetail(detail_third_party);
                            car_third_party.setImage(image_third_party);
                            car_third_party.setHtml_url(object_third_party.optString("url"));
                            jso15.add(car_third_party);

                        }
                    }

                    // Each entry overwrites the three mansong fields. Example: with three entries,
                    // the id, price and end time all come from the third.
                    String array_discount = object.getString("mansong").toString();
                    JSONObject brand_discount = new JSONObject(array_discount);
                    String switcha2 = brand_discount.optString("switch");
                    JSONArray array_column_data = brand_discount.getJSONArray("column_data");
                    if ("open".equals(switcha2) && array_column_data != null && !array_column_data.equals("[]")) {
                        for (int index1 = 0; index1 < array_column_data.length(); index1++) {
                            JSONObject objecta = array_column_data.getJSONObject(index1);
                            mansong_id = objecta.optString("mansong_id");
                            string_discount = objecta.optString("mansong_price");
                            string_main_date = objecta.optString("mansong_endtime");


                        }

                    }

                    //从首页接口获取红包优惠券的信息
                    dialog_gift = new ArrayList<Query_bin>();
                    // The coupon activity state and its top value are kept in fields, and the
                    // entry list is rebuilt on every reply.
                    String coupon = object.getString("activity").toString();
                    JSONObject brand_coupon = new JSONObject(coupon);
                    coupon_ishave = brand_coupon.optString("activity_state");
                    activity_top = brand_coupon.optString("activity_top");
                    // Entries are read only for state "1". For other states, dialog_gift is left
                    // empty.
                    if ("1".equals(brand_coupon.optString("activity_state"))) {
                        JSONArray array_gift = brand_coupon.getJSONArray("activity_list");
                        if (array_gift != null && !array_gift.equals("[]")) {
                            for (int j = 0; j < array_gift.length(); j++) {
                                Query_bin car_gift = new Query_bin();
                                JSONObject object_gift = array_gift.getJSONObject(j);
                                String mansong_id = object_gift.optString("mansong_id");
                                String discount = object_gift.optString("discount");
                                String price = object_gift.optString("price");
                                String count = object_gift.optString("count");
                                String mansong_name = object_gift.optString("mansong_name");
                                String end_time = object_gift.optString("end_time");
                                car_gift.setMansong_id(mansong_id);
                                car_gift.setDiscount(discount);
                                car_gift.setPrice(price);
                                car_gift.setCount(count);
                                car_gift.setMansong_name(mansong_name);
                                car_gift.setEnd_time(end_time);
                                dialog_gift.add(car_gift);

                            }

                        }
                    }
                    //红包弹窗只在首次加载时自动弹出
                    if (PDYHQ) {
                        // The automatic popup happens only for state "1". The flag is cleared
                        // either way, so later reloads never pop the dialog again.
                        if ("1".equals(coupon_ishave)) {
                            dialog_gift(dialog_gift);
                        }
                        PDYHQ = false;
                    }
                    // Binding runs only after the whole reply has parsed, so a failed parse leaves
                    // every gallery with its previous adapter.
                    MyAdapter3 adapter_listview = new MyAdapter3(jso15);
                    listview.setAdapter(adapter_listview);
                    MyAdapterx2 adapter = new MyAdapterx2(jso);//最近浏览
                    gallery.setAdapter(adapter);
                    // Selection is reset to the first card only when a gallery has more than one
                    // item.
                    if (jso.size() > 1) {
                        gallery.setSelection(0);
                    }
                    MyAdapterx2 adapter1 = new MyAdapterx2(jso1);//附近的房源
                    gallery1.setAdapter(adapter1);
                    if (jso1.size() > 1) {
                        gallery1.setSelection(0);
                    }
                    MyAdapter1 adapter3 = new MyAdapter1(jso3);//品牌风采
                    gallery3.setAdapter(adapter3);
                    if (jso3.size() > 1) {
                        gallery3.setSelection(0);
                    }
                    // data_fc_a is emptied before every getData2 call, so the gallery4 adapter and
                    // jso4 count the same key "0" items.
                    MainAdapter2_a adapter4 = new MainAdapter2_a(mActivity, data_fc_a);
                    gallery4.setAdapter(adapter4);
                    if (jso4.size() > 1) {
                        gallery4.setSelection(0);
                    }
                    MyAdapterx2 adapter11 = new MyAdapterx2(jso11);
                    gallery11.setAdapter(adapter11);
                    if (jso11.size() > 1) {
                        gallery11.setSelection(0);
                    }
                    MyAdapterx2 adapter12 = new MyAdapterx2(jso12);
                    gallery12.setAdapter(adapter12);
                    if (jso12.size() > 1) {
                        gallery12.setSelection(0);
                    }
                    MyAdapterx2 adapter13 = new MyAdapterx2(jso13);
                    gallery13.setAdapter(adapter13);
                    if (jso13.size() > 1) {
                        gallery13.setSelection(0);
                    }
                    MyAdapterx2 adapter14 = new MyAdapterx2(jso14);
                    gallery14.setAdapter(adapter14);
                    if (jso14.size() > 1) {
                        gallery14.setSelection(0);
                    }
                    MyAdapter adapter6 = new MyAdapter(jso6);
                    gallery6.setAdapter(adapter6);
                    if (jso6.size() > 1) {
                        gallery6.setSelection(0);
                    }
                    MyAdapter adapter7 = new MyAdapter(jso7);
                    gallery7.setAdapter(adapter7);
                    if (jso7.size() > 1) {
                        gallery7.setSelection(0);
                    }
                    MyAdapter1 adapter8 = new MyAdapter1(jso8);//房东风采
                    gallery8.setAdapter(adapter8);
                    if (jso8.size() > 1) {
                        gallery8.setSelection(0);
                    }
                    MyAdapter1 adapter9 = new MyAdapter1(jso9);
                    gallery9.setAdapter(adapter9);
                    if (jso9.size() > 1) {
                        gallery9.setSelection(0);
                    }
                    MyAdapter1 adapter10 = new MyAdapter1(jso10);
                    gallery10.setAdapter(adapter10);
                    if (jso10.size() > 1) {
                        gallery10.setSelection(0);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a text body only closes the dialog.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure with a JSON body closes the dialog and shows the timeout toast.
                progressDialog.dismiss();
                Toast toast = Toast
                        .makeText(mActivity, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }


    /**
     * House card adapter for the recent, nearby and key "1" to "4" galleries. It inflates a new
     * card for every call and does not reuse convertView.
     */
    class MyAdapterx2 extends BaseAdapter {
        ArrayList<Query_bin> findworks = null;
        private Query_bin query, querya;

        public MyAdapterx2(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder = new HolderView();
            // Both fields point to the same item, and the next getView call overwrites them.
            query = findworks.get(position);
            querya = findworks.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.villax_listview, null);
            holder.image_column = (ImageView) view.findViewById(R.id.image_column);
            holder.linear_eye = (LinearLayout) view.findViewById(R.id.line_name);
            holder.linear_price = (LinearLayout) view.findViewById(R.id.linear_price);
            holder.tv = (TextView) view.findViewById(R.id.text_price);
            holder.tv1 = (TextView) view.findViewById(R.id.journey_name);
            holder.tv2 = (TextView) view.findViewById(R.id.text_people);
            holder.tv3 = (TextView) view.findViewById(R.id.text_door);
            holder.tv4 = (TextView) view.findViewById(R.id.text_bed);
            holder.tv5 = (TextView) view.findViewById(R.id.text_paper);
            holder.tv6 = (TextView) view.findViewById(R.id.distance);
            holder.cb = (CheckBox) view.findViewById(R.id.checkBox1);
            holder.tv.setText("￥" + query.getHouse_price() + "/晚");
            holder.tv1.setText(query.getTitle());
            holder.tv2.setText(query.getTenants_most() + "人");
            holder.tv3.setText(query.getBedrooms_cnt() + "房");
            holder.tv4.setText(query.getBeds_cnt() + "床");
            holder.tv5.setText(query.getWashrooms_cnt() + "卫");
            holder.tv6.setText(query.getDistancess());
            // Only house_list items carry a collected flag. Recent and nearby cards never set it,
            // so their boxes start unchecked.
            if ("1".equals(query.getIs_collection())) {
                holder.cb.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so showing the saved state
            // sends no request. Each toggle by the user sends the same collection request.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        // The house id is read from the list when the box changes, using the
                        // position captured when the card was bound.
                        house_collection(findworks.get(position).getHouse_id());
                    } else {

                        house_collection(findworks.get(position).getHouse_id());
                    }

                }
            });

            Glide.with(mActivity).load(query.getImage()).into(holder.image_column);
            holder.linear_eye.getBackground().setAlpha(160);//0~255透明度值
            holder.linear_price.getBackground().setAlpha(160);//0~255透明度值
            view.setTag(holder);
            return view;
        }

        class HolderView {
            ImageView image_column;
            LinearLayout linear_eye, linear_price;
            TextView tv, tv1, tv2, tv3, tv4, tv5, tv6;
            CheckBox cb;
        }
    }

    /**
     * Adapter for the recent-city grid, showing one city name per cell from a fresh view.
     */
    class MyAdapter2 extends BaseAdapter {
        ArrayList<Query_bin> findworks = null;
        private Query_bin query;

        public MyAdapter2(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.city_list, null);
            holder.tv = (TextView) view.findViewById(R.id.city);
            holder.tv.setText(query.getCity());
            view.setTag(holder);
            return view;
        }

        class HolderView {
            TextView tv;
        }

    }


    /**
     * Story card adapter for galleries 3, 8, 9 and 10, showing the title over a semi-transparent
     * bar and the image.
     */
    class MyAdapter1 extends BaseAdapter {
        ArrayList<Query_bin> findworks = null;
        private Query_bin query;

        public MyAdapter1(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.style_three_list, null);
            holder.image_column = (ImageView) view.findViewById(R.id.image_column);
            holder.tv = (TextView) view.findViewById(R.id.content);
            holder.line = (LinearLayout) view.findViewById(R.id.line);
            holder.tv.setText(query.getTitle());
            holder.line.getBackground().setAlpha(160);//0~255透明度值
            Glide.with(mActivity).load(query.getImage()).into(holder.image_column);
            view.setTag(holder);
            return view;
        }

        class HolderView {
            ImageView image_column;
            LinearLayout line;
            TextView tv;
        }

    }

    /**
     * Partner list adapter showing each entry's name, detail and image.
     */
    class MyAdapter3 extends BaseAdapter {
        ArrayList<Query_bin> findworks = null;
        private Query_bin query;

        public MyAdapter3(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.hometown_listview, null);
            holder.image_mayi = (ImageView) view.findViewById(R.id.image_mayi);
            holder.tv = (TextView) view.findViewById(R.id.name_mayi);
            holder.tv1 = (TextView) view.findViewById(R.id.detail_mayi);
            holder.tv.setText(query.getName());
            holder.tv1.setText(query.getDetail());
            Glide.with(mActivity).load(query.getImage()).into(holder.image_mayi);
            view.setTag(holder);
            return view;
        }

        class HolderView {
            ImageView image_mayi;
            TextView tv, tv1;
        }

    }



    /**
     * Adapter for galleries 6 and 7. It shows title, content, nightly price and click count over a
     * darkened image.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<Query_bin> findworks = null;
        private Query_bin query;

        public MyAdapter(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.column_listview, null);
            holder.image_column = (ImageView) view.findViewById(R.id.image_column);
            holder.tv = (TextView) view.findViewById(R.id.text_name);
            holder.tv1 = (TextView) view.findViewById(R.id.text_ms);
            holder.tv2 = (TextView) view.findViewById(R.id.text_house_price);
            holder.tv3 = (TextView) view.findViewById(R.id.text_eye);
            holder.tv.setText(query.getTitle());
            holder.tv1.setText(query.getContent());
            holder.tv2.setText("￥" + query.getHouse_price() + "/晚");
            holder.tv3.setText(query.getHouse_click());
            // Every color channel is lowered by 40. Example: a pixel of (200, 120, 30) becomes
            // (160, 80, 0), because values below 0 are clamped.
            int brightness = -40;//亮度偏移，-255为全黑，255为全白
            ColorMatrix matrix = new ColorMatrix();
            // Identity matrix with a constant in the fifth column: each of R, G and B gets the
            // offset added, and alpha passes through unchanged.
            matrix.set(new float[]{1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0});

            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
            // The filter is set on the ImageView before loading, so the picture is drawn darkened
            // as soon as Glide fills it.
            holder.image_column.setColorFilter(cmcf);
            Glide.with(mActivity).load(query.getImage()).into(holder.image_column);
            view.setTag(holder);
            return view;
        }

        class HolderView {
            ImageView image_column;
            TextView tv, tv1, tv2, tv3;
        }

    }


    /**
     * Adapter for gallery4's key "0" houses. It recycles cards through a ViewHolder and keeps
     * collected flags by position the same way MainAdapter does.
     */
    class MainAdapter2_a extends BaseAdapter {
        private List<ItemEntity_a> mData;
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private MainAdapter2_a.ViewHolder viewHolder;
        private HashMap<Integer, Boolean> isSelected;

        public MainAdapter2_a(Context pContext, List<ItemEntity_a> pData) {
            mContext = pContext;
            mData = pData;
            isSelected = new HashMap<Integer, Boolean>();
            // 初始化数据
            initDate();
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        private void initDate() {
            for (int i = 0; i < mData.size(); i++) {
                // Seeds a flag for every position of the fixed data list, so the get in getView
                // always finds a value.
                getIsSelected().put(i, "1".equals(mData.get(i).getIs_collection()));

            }
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder = null;
            if (convertView == null) {
                // Uses the same card layout as MyAdapterx2, but the holder keeps the inflated card
                // for reuse.
                convertView = mLayoutInflater.inflate(R.layout.villax_listview, null);
                viewHolder = new MainAdapter2_a.ViewHolder();
                viewHolder.image_column = (ImageView) convertView.findViewById(R.id.image_column);
                viewHolder.linear_eye = (LinearLayout) convertView.findViewById(R.id.line_name);
                viewHolder.linear_price = (LinearLayout) convertView.findViewById(R.id.linear_price);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.text_price);
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.journey_name);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.text_people);
                viewHolder.tv3 = (TextView) convertView.findViewById(R.id.text_door);
                viewHolder.tv4 = (TextView) convertView.findViewById(R.id.text_bed);
                viewHolder.tv5 = (TextView) convertView.findViewById(R.id.text_paper);
                viewHolder.tv6 = (TextView) convertView.findViewById(R.id.distance);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (MainAdapter2_a.ViewHolder) convertView.getTag();
            }
            final ItemEntity_a itemEntity = (ItemEntity_a) getItem(position);
            viewHolder.tv.setText("￥" + itemEntity.getHouse_price() + "/晚");
            viewHolder.tv1.setText(itemEntity.getTitle());
            viewHolder.tv2.setText(itemEntity.getTenants_most() + "人");
            viewHolder.tv3.setText(itemEntity.getBedrooms_cnt() + "房");
            viewHolder.tv4.setText(itemEntity.getBeds_cnt() + "床");
            viewHolder.tv5.setText(itemEntity.getWashrooms_cnt() + "卫");

            Glide.with(mActivity).load(itemEntity.getImage()).into(viewHolder.image_column);
            viewHolder.linear_eye.getBackground().setAlpha(160);//0~255透明度值
            viewHolder.linear_price.getBackground().setAlpha(160);//0~255透明度值
            // Flips the local flag and sends the same collection request either way, leaving the
            // result to the server.
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 对当前状态取反
                    if (isSelected.get(position)) {
                        isSelected.put(position, false);
                        setIsSelected(isSelected);
                        house_collection(itemEntity.getHouse_id());
                    } else {
                        isSelected.put(position, true);
                        setIsSelected(isSelected);
                        house_collection(itemEntity.getHouse_id());
                    }
                }
            });
            // 根据isSelected来设置checkbox的选中状况
            viewHolder.cb.setChecked(getIsSelected().get(position));
            // The recycled card returns with all its texts and its checkbox rebound for this
            // position.
            return convertView;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mData != null && position < getCount() ? mData.get(position) : null;//防止越界
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean needTitle(int position) {
            if (position == 0) {
                return true;
            } else if (position < 0) {
                return false;
            } else {
                ItemEntity currentEntity = (ItemEntity) getItem(position);
                ItemEntity previousEntity = (ItemEntity) getItem((position - 1));

                if (currentEntity == null || previousEntity == null) {
                    return false;
                }

                String currentTitle = currentEntity.getTitle();
                String previousTitle = previousEntity.getTitle();

                if (previousTitle == null || currentTitle == null) {
                    return false;
                }

                if (currentTitle.equals(previousTitle)) {

                    return false;
                } else {

                    return true;
                }
            }
        }

        private class ViewHolder {
            ImageView image_column;
            LinearLayout linear_eye, linear_price;
            TextView tv, tv1, tv2, tv3, tv4, tv5, tv6;
            CheckBox cb;
        }

    }


    /**
     * Builds the second coupon dialog, used when activity_state is "2". It pins the dialog to the
     * top of the screen and does not read the coupon list it is given.
     */
    public void dialog_gift_a(final ArrayList<Query_bin> response) {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.main_gift_dialog_a, null);

        ImageView xxxx = (ImageView) layout.findViewById(R.id.xxxx);
        final Button button_gift = (Button) layout.findViewById(R.id.button_gift);
        xxxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses the dialog that dialog1 points to when tapped, which is
                // this one unless a newer coupon dialog was built.
                dialog1.dismiss();

            }
        });
        button_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's own text decides what it does: the "查看我的优惠券" label opens the coupon
                // screen, and any other label only closes the dialog.
                if ("查看我的优惠券".equals(button_gift.getText().toString())) {
                    Intent intent2 = new Intent(mActivity, Discodunt_Mr.class);
                    startActivity(intent2);
                    dialog1.dismiss();
                } else {
                    dialog1.dismiss();
                }
            }
        });

        // The field is assigned after the listeners are attached. That works because the listeners
        // read dialog1 only when tapped.
        dialog1 = new Dialog(mActivity, R.style.dialog);

        dialog1.setContentView(layout);
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // Zero offsets, zero decor padding and top gravity put the layout flush against the top of
        // the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        mActivity.getWindowManager().getDefaultDisplay();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
        dialog1.show();
    }

    /**
     * 红包活动弹窗
     */
    public void dialog_gift(final ArrayList<Query_bin> response) {
        // Builds the coupon list dialog. Its button claims all coupons after a login check.
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.main_gift_dialog, null);
        ListView lv_listview = (ListView) layout.findViewById(R.id.lv_listview);
        ImageView xxxx = (ImageView) layout.findViewById(R.id.xxxx);
        Button button_gift = (Button) layout.findViewById(R.id.button_gift);
        // Each coupon entry becomes a row with its discount, name, threshold, end date and count.
        Me_Megiftdapter adapter = new Me_Megiftdapter(response);
        lv_listview.setAdapter(adapter);
        xxxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

            }
        });
        button_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user sees the toast and the login screen, and the dialog stays
                // open.
                if (username.length() < 6) {
                    Toast toast = Toast
                            .makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    Intent intent1 = new Intent(mActivity, com.selrotra.tenement.android.Login_verification.class);
                    IndexFragment.this.startActivity(intent1);

                } else {

                    // The dialog closes right after the claim request starts. index_coupon_receive
                    // reports the outcome with a toast.
                    index_coupon_receive();
                    dialog1.dismiss();
                }
            }
        });

        dialog1 = new Dialog(mActivity, R.style.dialog);

        dialog1.setContentView(layout);
        Window dialogWindow = dialog1.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        mActivity.getWindowManager().getDefaultDisplay();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
        dialog1.show();
    }


    /**
     * Runs on the discount tap. It calls the same endpoint as getData2 but reads only the activity
     * block, so the sections and the loading dialog are left alone.
     */
    public void getData3() {
        HttpClient.getUrl(String.format(Urls.INDEX_ONE, "android", member_id, longitude, latitude), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    dialog_gift = new ArrayList<Query_bin>();

                    String coupon = object.getString("activity").toString();
                    JSONObject brand_coupon = new JSONObject(coupon);
                    coupon_ishave = brand_coupon.optString("activity_state");
                    activity_top = brand_coupon.optString("activity_top");
                    if ("1".equals(brand_coupon.optString("activity_state"))) {
                        JSONArray array_gift = brand_coupon.getJSONArray("activity_list");
                        if (array_gift != null && !array_gift.equals("[]")) {
                            for (int j = 0; j < array_gift.length(); j++) {
                                Query_bin car_gift = new Query_bin();
                                JSONObject object_gift = array_gift.getJSONObject(j);
                                String mansong_id = object_gift.optString("mansong_id");
                                String discount = object_gift.optString("discount");
                                String price = object_gift.optString("price");
                                String count = object_gift.optString("count");
                                String mansong_name = object_gift.optString("mansong_name");
                                String end_time = object_gift.optString("end_time");
                                car_gift.setMansong_id(mansong_id);
                                car_gift.setDiscount(discount);
                                car_gift.setPrice(price);
                                car_gift.setCount(count);
                                car_gift.setMansong_name(mansong_name);
                                car_gift.setEnd_time(end_time);
                                dialog_gift.add(car_gift);
                            }
                        }
                    }

                    // Picks the dialog by state. Any state other than "1" or "2" shows nothing,
                    // and unlike the first load, a tap always shows the dialog again.
                    if ("1".equals(coupon_ishave)) {
                        dialog_gift(dialog_gift);
                    } else if ("2".equals(coupon_ishave)) {
                        dialog_gift_a(dialog_gift);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request gives the tap no visible response.
                super.onFailure(statusCode, headers, responseString, throwable);

            }
        });

    }


    /**
     * Row adapter for the coupon list dialog, inflating a new row for each position.
     */
    class Me_Megiftdapter extends BaseAdapter {
        ArrayList<Query_bin> findworks = null;
        private Query_bin query;

        public Me_Megiftdapter(ArrayList<Query_bin> findworks) {
            this.findworks = findworks;
        }

        public int getCount() {
            return findworks.size();
        }

        public Object getItem(int position) {
            return findworks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder = new HolderView();
            query = findworks.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.discodunt_dialog_zhu_listview, null);
            holder.tv1 = (TextView) view.findViewById(R.id.discodunt_price);
            holder.tv2 = (TextView) view.findViewById(R.id.discodunt_title);
            holder.tv3 = (TextView) view.findViewById(R.id.discodunt_xx);
            holder.tv4 = (TextView) view.findViewById(R.id.discodunt_date);
            holder.tv5 = (TextView) view.findViewById(R.id.number);
            holder.tv1.setText(query.getDiscount());
            holder.tv2.setText(query.getMansong_name());
            holder.tv4.setText("有效期至" + query.getEnd_time());
            holder.tv3.setText("满" + query.getPrice() + "可用");
            String count = "";
            // Both a null count and the text "null" concatenate to "null" and are shown as 1. Any
            // other value is shown as it is.
            if ("null".equals("" + query.getCount())) {
                count = "1";
            } else {
                count = query.getCount();
            }

            // Example: a count of "2" shows as "2张".
            holder.tv5.setText(count + "张");
            view.setTag(holder);
            query = findworks.get(position);
            return view;
        }

        class HolderView {
            TextView tv1;
            TextView tv2;
            TextView tv3;
            TextView tv4;
            TextView tv5;
        }
    }


    /**
     * Claims the member's coupons. Code 200 shows a success toast, code 400 shows the server's
     * error, and a JSON failure shows the timeout toast.
     */
    public void index_coupon_receive() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        HttpClient.getUrl(Urls.INDEX_COUPON_RECEIVE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);


                try {

                    if (response.getInt("code") == 200) {


                        Toast toast = Toast
                                .makeText(mActivity, "领取成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                    } else if (response.getInt("code") == 400) {

                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        String error = object.optString("error");
                        Toast toast = Toast
                                .makeText(mActivity, error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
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
                Toast toast = Toast
                        .makeText(mActivity, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });

    }


    /**
     * 获取返回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 from the house detail page triggers a reload, and resultCode is not
        // checked.
        super.onActivityResult(requestCode, resultCode, data);
        // A page that closes without result data leaves the home screen as it was.
        if (data == null) {
            return;
        }
        //requestCode 用于区分返回值来自哪一个 Activity
        Bundle bundleget = data.getExtras();
        switch (requestCode) {
            case 2:
                // Both lists start anew before the reload so that rows fetched again are not
                // duplicated; the shown adapters keep the old lists until the replies come.
                data_fc_a = new ArrayList<>();
                // The page text must be reset along with the counter, because getData reads only
                // the page string.
                data_fc = new ArrayList<>();
                i = 1;
                page = i + "";
                getData2();
                getData();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        // The flag is set before the call because startOrStopAutoRoll reads it.
        super.onResume();
        shown = true;
        startOrStopAutoRoll();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Reports the page pause to the analytics library and stops the carousel while the
        // fragment is hidden.
        MobclickAgent.onPause(mActivity);
        shown = false;
        startOrStopAutoRoll();
    }


    boolean shown = false;

    /**
     * Mirrors the shown flag into the carousel's auto-roll setting.
     */
    private void startOrStopAutoRoll() {
        if (shown) {
            auto.setAllowAutoRoll(true);
        } else {
            auto.setAllowAutoRoll(false);
        }
    }


    /**
     * 申请相机权限
     */
    public void QX() {
        // Checks the camera permission and, if it is missing, asks for it with request code 1.
        // Declining has no effect here.
        int checkPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {//没有授权
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /*
  *auto的OnItemClickListener
  * */
    private AutoRollLayout.OnItemClickListener oicl = new AutoRollLayout.OnItemClickListener() {
        // Handles a carousel tap by index, after the login check. Types "house", "url",
        // "share_activity" and "model" each open a screen, and any other type does nothing.
        public void onItemClick(int index) {
            if (username.length() < 6) {
                Toast toast = Toast
                        .makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
                Intent intent1 = new Intent(mActivity, com.selrotra.tenement.android.Login_verification.class);
                IndexFragment.this.startActivity(intent1);
            } else {
                MobclickAgent.onEvent(mActivity, "dd_ios_index_click_banner");
                // A house banner opens the detail page with request code 2, so returning from it
                // reloads the home data like a gallery tap.
                if ("house".equals(JUMP_TYPE[index])) {
                    Intent intent = new Intent(mActivity, Transaction_Detailed.class);
                    intent.putExtra("house_id", JUMP_CONTENT[index]);
                    intent.putExtra("PD_INDEX", "1");
                    startActivityForResult(intent, 2);
                } else if ("url".equals(JUMP_TYPE[index])) {
                    Intent intent2 = new Intent(mActivity, Style_Three_LX.class);
                    intent2.putExtra("http_url", JUMP_CONTENT[index]);
                    startActivity(intent2);
                } else if ("share_activity".equals(JUMP_TYPE[index])) {
                    Intent intent2 = new Intent(mActivity, Web_Activity.class);
                    intent2.putExtra("jump_content", JUMP_CONTENT[index]);
                    startActivity(intent2);
                } else if ("model".equals(JUMP_TYPE[index])) {
                    if (username.length() < 6) {
                        Toast toast = Toast
                                .makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        Intent intent1 = new Intent(mActivity, com.selrotra.tenement.android.Login_verification.class);
                        IndexFragment.this.startActivity(intent1);
                    } else {

                        // is_lord values "1", "2" and "4" open the main screen with onekey "3".
                        // Any other value, including null before getData1 answers, opens the
                        // become-a-landlord screen.
                        if ("1".equals(is_lord) || "2".equals(is_lord) || "4".equals(is_lord)) {
                            Intent intent1 = new Intent(mActivity, fMainActivity.class);
                            intent1.putExtra("onekey", "3");
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(mActivity, Become.class);
                            startActivity(intent1);
                        }
                    }
                }

            }
        }
    };


    /**
     * 版本更新
     */
    public void GetCurrent_Version() {
        // Compares the server's version number with the installed versionName and offers an update
        // only when the server's is higher.
        HttpClient.getUrl(String.format(Urls.CURRENT_VERSION, "android"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    JSONObject temp = response.getJSONObject("datas");
                    String version = temp.optString("version_number");
                    String text = temp.optString("version_content");
                    String pkName = mActivity.getPackageName();
                    String versionName = mActivity.getPackageManager().getPackageInfo(pkName, 0).versionName;

                    // Both are parsed as doubles. Example: server "2.1" against installed "2.0"
                    // gives 2.1 > 2.0, so an update is offered. A name like "1.2.3" throws
                    // NumberFormatException, which is caught, so no dialog appears.
                    vs = Double.parseDouble(version);
                    vsn = Double.parseDouble(versionName);

                    if (vs > vsn) {
                        // Without storage permission, the check only asks for it and shows no
                        // update dialog in this call.
                        int checkPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkPermission != PackageManager.PERMISSION_GRANTED) {//没有授权
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                        } else {//已经授权

                            UpdateManager update = new UpdateManager(mActivity);
                            update.showNoticeDialog(text);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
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
     * Loads member info and keeps only is_lord and lord_id. A failed request leaves both as they
     * were.
     */
    public void getData1() {
        HttpClient.getUrl(String.format(Urls.INDEX_MY, "android", member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    String member_info = object.getString("member_info").toString();
                    JSONObject object1 = new JSONObject(member_info);
                    is_lord = object1.optString("is_lord");
                    lord_id = object1.optString("lord_id");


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
     * 定位相关
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Handles each location result. A good fix refreshes both home requests, saves the address
        // to the "dddz" preferences and scrolls back to the top.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Each good fix first stores the coordinates and only then reloads both home
            // requests, because their URLs embed longitude and latitude, which stay null until the
            // first fix arrives. The same fix is also saved to the "dddz" preferences.
            if (null != loc && loc.getErrorCode() == 0) {
                //解析定位结果
                String result = Utils_AMap.getLocationStr(loc);
                // The city label shows the city from the latest fix and is replaced by "定位失败"
                // when no fix or a failed fix arrives, which also closes the loading dialog.
                amap_city.setText(loc.getCity());
                // Coordinates are kept as decimal text because they go straight into the request
                // URLs.
                latitude = loc.getLatitude() + "";//纬度
                longitude = loc.getLongitude() + "";//经度
                // Both row lists are replaced before the reload so that appended rows from the new
                // replies are not mixed with the old ones.
                data_fc_a = new ArrayList<>();
                data_fc = new ArrayList<>();
                i = 1;
                page = i + "";
                // The sections and page one load in parallel, and their replies can arrive in
                // either order.
                getData2();
                getData();
                // City, district, street, street number, coordinates and full address are saved
                // under fixed keys in the same preferences file that holds the login fields.
                SharedPreferences dddz = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dddz.edit();
                editor.putString("city", loc.getCity());
                editor.putString("district", loc.getDistrict());
                editor.putString("street", loc.getStreet());
                editor.putString("streetNum", loc.getStreetNum());
                editor.putString("house_latitude_sy", loc.getLatitude() + "");
                editor.putString("house_longitude_sy", loc.getLongitude() + "");
                editor.putString("dh_address", loc.getAddress() + "");
                editor.commit();
                // Scrolls back to the top so the refreshed sections start from the top.
                sv.smoothScrollTo(0, 0);
            } else {
                // A null or failed result also closes the loading dialog, because no home request
                // will start for it.
                amap_city.setText("定位失败");
                progressDialog.dismiss();
            }
        }
    };


    /**
     * Creates the location client with the application context. startLocation then replaces the
     * default option set here with locationOption, so getDefaultOption's values do not stay in
     * effect.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(mActivity.getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);

        // Starts location last, after the option and listener are in place.
        startLocation();
    }


    /**
     * Releases the location client when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        destroyLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // High-accuracy mode without GPS priority, continuous fixes every 2000 ms, a 30000 ms
        // network timeout and address lookup on. startLocation replaces this option.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        return mOption;
    }

    /**
     * 设置一些amap的属性
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);

        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);

        // 1800000 ms is 30 minutes (1800000 / 60000), so after the first fix the home data reloads
        // at most about every half hour.
        String strInterval = "1800000";
        if (!TextUtils.isEmpty(strInterval)) {

            try {
                // 设置定位间隔,单位毫秒
                locationOption.setInterval(Long.valueOf(strInterval));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        /**
         * 设置网络请求超时时间
         */
        String strTimeout = "30000";
        // 30000 ms gives each network location request 30 seconds.
        if (!TextUtils.isEmpty(strTimeout)) {
            try {
                locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始定位
     */

    private void startLocation() {
        // resetOption must run first, because the client receives locationOption exactly as it
        // stands at this point.
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }


    /**
     * 销毁定位
     */

    private void destroyLocation() {
        // The null check makes a second call do nothing. Nulling the option means startLocation
        // cannot be used after this.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * Row model of the grouped list. getData fills the title with the city name and the content
     * with the house title, and it leaves the distance empty.
     */
    public class ItemEntity {
        private String mTitle;
        private String mContent;
        private String mImg;
        private String mHouse_price;
        private String mImage;
        private String mDistancess;
        private String mTenants_most;
        private String mBeds_cnt;
        private String mBedrooms_cnt;
        private String mWashrooms_cnt;
        private String mHouse_id = null;
        private String mIntroduce;
        private String mIs_collection;
        /**
         * Parameter order is the order getData passes: title, content, img, price, image,
         * distance, tenant count, beds, bedrooms, washrooms, house id, introduce and collected
         * flag.
         */
        public ItemEntity(String pTitle, String pContent, String pImg, String pHouse_price, String pImage, String pDistancess, String pTenants_most, String pBeds_cnt, String pBedrooms_cnt, String pWashrooms_cnt, String pHouse_id, String pIntroduce,String pIs_collection) {

            this.mTitle = pTitle;
            this.mContent = pContent;
            this.mImg = pImg;
            this.mHouse_price = pHouse_price;
            this.mImage = pImage;
            this.mDistancess = pDistancess;
            this.mTenants_most = pTenants_most;
            this.mBeds_cnt = pBeds_cnt;
            this.mBedrooms_cnt = pBedrooms_cnt;
            this.mWashrooms_cnt = pWashrooms_cnt;
            this.mHouse_id = pHouse_id;
            this.mIntroduce = pIntroduce;
            this.mIs_collection = pIs_collection;
        }

        public String getIs_collection() {
            return mIs_collection;
        }

        public String getIntroduce() {
            return mIntroduce;
        }

        public String getImg() {
            return mImg;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getContent() {
            return mContent;
        }

        public String getHouse_price() {
            return mHouse_price;
        }

        public String getImage() {
            return mImage;
        }

        public String getDistancess() {
            return mDistancess;
        }

        public String getTenants_most() {
            return mTenants_most;
        }

        public String getBeds_cnt() {
            return mBeds_cnt;
        }

        public String getBedrooms_cnt() {
            return mBedrooms_cnt;
        }

        public String getWashrooms_cnt() {
            return mWashrooms_cnt;
        }

        public String getHouse_id() {
            return mHouse_id;
        }
    }

    /**
     * Card model for gallery4, built from house_list items whose the_key is "0".
     */
    public class ItemEntity_a {
        private String mTitle;
        private String mImage;
        private String mHouse_price;
        private String mHouse_name;
        private String mHouse_click;
        private String mTenants_most;
        private String mBeds_cnt;
        private String mBedrooms_cnt;
        private String mWashrooms_cnt;
        private String mHouse_id = null;
        private String mIs_collection;

        /**
         * Parameter order differs from field order: title, house id, image, clicks, price, name,
         * tenant count, beds, bedrooms, washrooms and collected flag, which matches the call in
         * getData2.
         */
        public ItemEntity_a(String pTitle, String pHouse_id, String pImage, String pHouse_click, String pHouse_price, String pHouse_name, String pTenants_most, String pBeds_cnt, String pBedrooms_cnt, String pWashrooms_cnt,String pIs_collection) {

            this.mTitle = pTitle;
            this.mHouse_id = pHouse_id;
            this.mImage = pImage;
            this.mHouse_click = pHouse_click;
            this.mHouse_price = pHouse_price;
            this.mHouse_name = pHouse_name;
            this.mTenants_most = pTenants_most;
            this.mBeds_cnt = pBeds_cnt;
            this.mBedrooms_cnt = pBedrooms_cnt;
            this.mWashrooms_cnt = pWashrooms_cnt;
            this.mIs_collection = pIs_collection;
        }

        public String getIs_collection() {
            return mIs_collection;
        }

        public String getHouse_click() {
            return mHouse_click;
        }

        public String getHouse_name() {
            return mHouse_name;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getHouse_price() {
            return mHouse_price;
        }

        public String getImage() {
            return mImage;
        }

        public String getTenants_most() {
            return mTenants_most;
        }

        public String getBeds_cnt() {
            return mBeds_cnt;
        }

        public String getBedrooms_cnt() {
            return mBedrooms_cnt;
        }

        public String getWashrooms_cnt() {
            return mWashrooms_cnt;
        }

        public String getHouse_id() {
            return mHouse_id;
        }
    }
}
