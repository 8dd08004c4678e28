/*
 * The home screen of the app: it binds the home views, checks login state from stored preferences,
 * and loads data from the network, a local database and device location. onCreate shows a loading
 * dialog and sends the member-profile and app-version requests. It then fills the recent-search
 * grid from the local records table and starts location updates. Each successful location fix
 * calls getData2, which fills the banner carousel, the column galleries and the coupon and
 * discount fields, and getData, which fills the paged house list shown through MainAdapter. Fields
 * such as mansong_id, lord_id, http_url_a and the JUMP arrays are set only when these responses
 * arrive, so the click handlers that read them depend on that order.
 */
package com.selrotra.tenement.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bindservice.BindService;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.AutoRollLayout;
import com.selrotra.tenement.Tool.CheckPermissionsActivity;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.Tool.GalleryView;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.bin.SYBannerData;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.RecordSQLiteOpenHelper;
import com.selrotra.tenement.utils.UmengShareUtils;
import com.selrotra.tenement.utils.UpdateManager;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.Utils_AMap;
import com.selrotra.tenement.utils.XListView_A;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for most views, the item listener for every gallery and
 * for the house list, and the pull-to-load listener for that list, so onClick and onItemClick tell
 * sources apart by view id.
 */
public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView_A.IXListViewListener {
	/**
	 * Read from the "dddz" preferences only in onCreate. A length below 6 is treated as not logged
	 * in by onClick and OpenRightMenu, so the stored empty default counts as logged out.
	 */
	private String username;
	/**
	 * Opens the local SQLite database whose records table queryData reads for recent searches.
	 */
	private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
	private SystemBarTintManager tintManager;
	private UmengShareUtils umengShareUtils;
	private AutoRollLayout auto;
	private LinearLayout linear_search, linear_set_up, linear_search1, landlord_rz;
	private RelativeLayout relative_discodunt, shopping_mall, relative_news, lian_journey, inbitation, help, set_up;
	private TextView column_title, column_title1, column_title2, column_title3, column_title4, column_title5,
			column_title6, column_title7, column_title8, column_title11, column_title12, column_title13, column_title14,
			column_title15;
	private TextView column_name, column_name1, column_name2, column_name3, column_name4, column_name5, column_name6,
			column_name7, column_name8, column_name9, column_name10, column_name11, column_name12, column_name13,
			column_name14, column_name15, column_name_dli, column_name_dli1, column_name_dli2;
	private TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, user_name,
			text13, text14, text15, text16, text17;
	private ScrollView sv;
	private ImageView image_dli, image_dli1, search, discount, head_portrait;
	private GalleryView gallery, gallery1, gallery2, gallery3, gallery4, gallery5, gallery6, gallery7, gallery8, gallery9,
			gallery10, gallery11, gallery12, gallery13, gallery14, gallery15;
	/**
	 * jso and the numbered jso lists are recreated on every successful getData2 response and each
	 * backs the gallery with the matching number. For example, jso4 feeds gallery4.
	 */
	private ArrayList<Query_bin> jso;
	/**
	 * Holds at most three recent search records built by queryData for the city grid.
	 */
	private ArrayList<Query_bin> jso_my;
	private ArrayList<Query_bin> jso1;
	private ArrayList<Query_bin> jso3;
	private ArrayList<Query_bin> jso4;
	private ArrayList<Query_bin> jso6;
	private ArrayList<Query_bin> jso7;
	private ArrayList<Query_bin> jso8;
	private ArrayList<Query_bin> jso9;
	private ArrayList<Query_bin> jso10;
	private ArrayList<Query_bin> jso11;
	private ArrayList<Query_bin> jso12;
	private ArrayList<Query_bin> jso13;
	private ArrayList<Query_bin> jso14;
	private ArrayList<Query_bin> jso15;
	private GridView grid_city;
	private BaseAdapter adapter_grid_;
	/**
	 * Coupon entries parsed from the coupon section of getData2, shown by dialog_gift.
	 */
	private ArrayList<Query_bin> dialog_gift;
	private CommProgressDialog progressDialog;
	/**
	 * dialog is the share dialog built by GET_ADD_MANSONG and dialog1 the coupon dialog built by
	 * dialog_gift. Their button listeners read these fields when clicked, so each field must hold
	 * the dialog being shown.
	 */
	private Dialog dialog, dialog1;
	/**
	 * Both are parsed with Double.parseDouble in GetCurrent_Version. For example, server "2.1"
	 * against local "2.0" gives 2.1 > 2.0, which starts the update path.
	 */
	private double serverVersion, localVersion;
	/**
	 * Request code sent with the write-storage permission request in GetCurrent_Version.
	 */
	private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 123;
	/**
	 * Created in initLocation and released and set to null by destroyLocation. locationOption is
	 * the option object that resetOption configures and startLocation applies.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	/**
	 * Set as strings from each successful fix and formatted into the INDEX_ONE and INDEX_TWO
	 * request URLs at the moment each request is built.
	 */
	private String longitude, latitude;
	/**
	 * String copy of pageIndex that getData formats into its URL. onLoadMore, loadFailed and the
	 * location listener keep the two in step.
	 */
	private String page = "1";
	/**
	 * Brand-story page address from the style_brand section of getData2. It is passed to the web
	 * page screen when image_dli is tapped and stays null until that response arrives.
	 */
	private String http_url_a;
	private ItemEntity itemEntity_fc;
	/**
	 * Accumulates house rows across pages. The location listener replaces it with a new list on
	 * each fix, and onRefresh clears it before reloading.
	 */
	private List<ItemEntity> data_fc = new ArrayList<MainActivity.ItemEntity>();
	private TextView amap_city;
	/**
	 * dataCount is set to data_fc.size() after every getData response. onItemClick uses it as the
	 * upper bound of list positions that open a house.
	 */
	private int pageIndex = 1, dataCount = 1;
	private XListView_A mListview;
	/**
	 * Starts true and is cleared after the first successful getData2 parse, so the coupon dialog
	 * is offered at most once per activity instance even though getData2 reruns on every location
	 * fix.
	 */
	private boolean couponPending = true;
	private DrawerLayout mDrawerLayout;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast, used by onKeyDown's
	 * two-second window.
	 */
	private long mkeyTime;
	private TextView text_name, text_ms, judge;
	/**
	 * is_lord and lord_id come from the member profile in getData1. lord_id is passed to the news
	 * screen.
	 */
	private String member_id, is_lord, lord_id;
	/**
	 * The first three are filled from the mansong section of getData2 and read by
	 * GET_ADD_MANSONG's dialog and request. coupon_ishave decides whether the coupon dialog is
	 * shown.
	 */
	private String string_discount, string_main_date, mansong_id, coupon_ishave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog appears before any content view. It is dismissed by the getData2 response, by
		// that request's failure, or by a failed location fix.
		progressDialog = CommProgressDialog.createDialog(MainActivity.this, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// Login state is read once here. A missing username yields an empty string, so every login
		// check below fails until the activity is recreated.
		SharedPreferences sharedPreferences = getSharedPreferences("dddz", Activity.MODE_PRIVATE); // 实例化SharedPreferences对象
		username = sharedPreferences.getString("username", "");
		member_id = sharedPreferences.getString("member_id", "");
		// This is the same "dddz" preferences file read above. It records PD_NEWS as "1" with a
		// synchronous commit.
		SharedPreferences sharedPreferences1 = getSharedPreferences("dddz", Activity.MODE_PRIVATE); // 实例化SharedPreferences对象
		SharedPreferences.Editor editor = sharedPreferences1.edit(); // 获取编辑器
		editor.putString("PD_NEWS", "1"); // 存入数据
		editor.commit(); // 提交修改

		QX();
		// requestWindowFeature has to run before setContentView; calling it after content is added
		// makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		amap_city = (TextView) findViewById(R.id.amap_city);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// initView must run before initEvents, because initEvents registers its listener on the
		// mDrawerLayout that initView looks up.
		initView();
		initEvents();
		text_name = (TextView) findViewById(R.id.text_name);
		text_ms = (TextView) findViewById(R.id.text_ms);
		landlord_rz = (LinearLayout) findViewById(R.id.landlord_rz);
		landlord_rz.setOnClickListener(this);

		set_up = (RelativeLayout) findViewById(R.id.set_up);
		set_up.setOnClickListener(this);
		linear_set_up = (LinearLayout) findViewById(R.id.linear_set_up);
		linear_set_up.setOnClickListener(this);
		inbitation = (RelativeLayout) findViewById(R.id.inbitation);
		inbitation.setOnClickListener(this);
		help = (RelativeLayout) findViewById(R.id.help);
		help.setOnClickListener(this);
		auto = (AutoRollLayout) findViewById(R.id.auto);
		auto.setOnItemClickListener(oicl);

		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		grid_city = (GridView) findViewById(R.id.grid_city);
		// Grid cells are the recent search records from queryData. A tap opens the search results
		// for that stored name, with the check-in text passed as a placeholder date.
		grid_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
				String name = que.getCity();
				Intent intent = new Intent(MainActivity.this, Search_Display.class);
				intent.putExtra("address", name);
				intent.putExtra("date_start", "入住日期");
				startActivity(intent);
			}
		});
		relative_news = (RelativeLayout) findViewById(R.id.relative_news);
		relative_news.setOnClickListener(this);
		head_portrait = (ImageView) findViewById(R.id.head_portrait);
		lian_journey = (RelativeLayout) findViewById(R.id.lian_journey);
		lian_journey.setOnClickListener(this);
		judge = (TextView) findViewById(R.id.judge);

		linear_search = (LinearLayout) findViewById(R.id.linear_search);
		// Alpha runs from 0 to 255, so 140 leaves the search bar background about 55% opaque and
		// the 160 below about 63%.
		linear_search.getBackground().setAlpha(140);
		linear_search1 = (LinearLayout) findViewById(R.id.linear_search1);
		linear_search1.setOnClickListener(this);
		linear_search1.getBackground().setAlpha(160);
		relative_discodunt = (RelativeLayout) findViewById(R.id.relative_discodunt);
		relative_discodunt.setOnClickListener(this);
		discount = (ImageView) findViewById(R.id.discount);
		discount.setOnClickListener(this);
		shopping_mall = (RelativeLayout) findViewById(R.id.shopping_mall);
		shopping_mall.setOnClickListener(this);

		column_name_dli = (TextView) findViewById(R.id.column_name_dli);
		image_dli = (ImageView) findViewById(R.id.image_dli);
		image_dli.setOnClickListener(this);
		text12 = (TextView) findViewById(R.id.text12);
		column_name_dli1 = (TextView) findViewById(R.id.column_name_dli1);
		column_name_dli2 = (TextView) findViewById(R.id.column_name_dli2);
		image_dli1 = (ImageView) findViewById(R.id.image_dli1);
		image_dli1.setOnClickListener(this);
		// Every gallery reports taps to this activity's onItemClick. That method treats any parent
		// other than mListview as a gallery of Query_bin items.
		gallery = (GalleryView) findViewById(R.id.gallery_main);
		gallery.setOnItemClickListener(this);
		column_name = (TextView) findViewById(R.id.column_name);
		column_title = (TextView) findViewById(R.id.column_title);

		gallery1 = (GalleryView) findViewById(R.id.gallery_main1);
		gallery1.setOnItemClickListener(this);
		column_name1 = (TextView) findViewById(R.id.column_name1);
		column_title1 = (TextView) findViewById(R.id.column_title1);

		gallery2 = (GalleryView) findViewById(R.id.gallery_main2);
		gallery2.setOnItemClickListener(this);
		column_name2 = (TextView) findViewById(R.id.column_name2);
		column_title2 = (TextView) findViewById(R.id.column_title2);

		gallery3 = (GalleryView) findViewById(R.id.gallery_main3);
		gallery3.setOnItemClickListener(this);
		column_name3 = (TextView) findViewById(R.id.column_name3);
		column_title3 = (TextView) findViewById(R.id.column_title3);

		gallery4 = (GalleryView) findViewById(R.id.gallery_main4);
		gallery4.setOnItemClickListener(this);
		column_name4 = (TextView) findViewById(R.id.column_name4);
		column_title4 = (TextView) findViewById(R.id.column_title4);

		gallery11 = (GalleryView) findViewById(R.id.gallery_main11);
		gallery11.setOnItemClickListener(this);
		column_name11 = (TextView) findViewById(R.id.column_name11);
		column_title11 = (TextView) findViewById(R.id.column_title11);

		gallery12 = (GalleryView) findViewById(R.id.gallery_main12);
		gallery12.setOnItemClickListener(this);
		column_name12 = (TextView) findViewById(R.id.column_name12);
		column_title12 = (TextView) findViewById(R.id.column_title12);

		gallery13 = (GalleryView) findViewById(R.id.gallery_main13);
		gallery13.setOnItemClickListener(this);
		column_name13 = (TextView) findViewById(R.id.column_name13);
		column_title13 = (TextView) findViewById(R.id.column_title13);

		gallery14 = (GalleryView) findViewById(R.id.gallery_main14);
		gallery14.setOnItemClickListener(this);
		column_name14 = (TextView) findViewById(R.id.column_name14);
		column_title14 = (TextView) findViewById(R.id.column_title14);

		gallery15 = (GalleryView) findViewById(R.id.gallery_main15);
		gallery15.setOnItemClickListener(this);
		column_name15 = (TextView) findViewById(R.id.column_name15);
		column_title15 = (TextView) findViewById(R.id.column_title15);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);

		text13 = (TextView) findViewById(R.id.text13);
		text14 = (TextView) findViewById(R.id.text14);
		text15 = (TextView) findViewById(R.id.text15);
		text16 = (TextView) findViewById(R.id.text16);

		gallery5 = (GalleryView) findViewById(R.id.gallery_main5);
		gallery5.setOnItemClickListener(this);
		column_name5 = (TextView) findViewById(R.id.column_name5);
		column_title5 = (TextView) findViewById(R.id.column_title5);

		gallery6 = (GalleryView) findViewById(R.id.gallery_main6);
		gallery6.setOnItemClickListener(this);
		column_name6 = (TextView) findViewById(R.id.column_name6);
		column_title6 = (TextView) findViewById(R.id.column_title6);

		gallery7 = (GalleryView) findViewById(R.id.gallery_main7);
		gallery7.setOnItemClickListener(this);
		column_name7 = (TextView) findViewById(R.id.column_name7);
		column_title7 = (TextView) findViewById(R.id.column_title7);

		text6 = (TextView) findViewById(R.id.text6);
		text7 = (TextView) findViewById(R.id.text7);
		text8 = (TextView) findViewById(R.id.text8);

		// gallery9 and gallery10 have a name label but no title label.
		gallery9 = (GalleryView) findViewById(R.id.gallery_main9);
		gallery9.setOnItemClickListener(this);
		column_name9 = (TextView) findViewById(R.id.column_name9);

		gallery10 = (GalleryView) findViewById(R.id.gallery_main10);
		gallery10.setOnItemClickListener(this);
		column_name10 = (TextView) findViewById(R.id.column_name10);

		gallery8 = (GalleryView) findViewById(R.id.gallery_main8);
		gallery8.setOnItemClickListener(this);
		column_title8 = (TextView) findViewById(R.id.column_title8);
		column_name8 = (TextView) findViewById(R.id.column_name8);

		text9 = (TextView) findViewById(R.id.text9);
		text10 = (TextView) findViewById(R.id.text10);
		text11 = (TextView) findViewById(R.id.text11);
		user_name = (TextView) findViewById(R.id.user_name);
		sv = (ScrollView) findViewById(R.id.sv);
		mListview = (XListView_A) findViewById(R.id.list);

		// The list loads further pages when pulled up, and pull-down refresh is turned off. Both
		// XListView callbacks land in onLoadMore and onRefresh here.
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);
		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(false);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// The profile, version and search-history loads start here. Neither feed request is sent
		// from onCreate: both wait for the first location fix in locationListener.
		getData1();
		GetCurrent_Version();
		queryData("");
		initLocation();

		// On finger lift, the scroll view is at its bottom when scrollY plus its visible height
		// equals the child's measured height. For example, 1800 + 1200 = 3000 triggers onLoadMore.
		// Returning false lets the ScrollView still handle the touch itself.
		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
					if (scrollY == 0) {
						Log.e("scroll", "滑动到了顶端 view.getScrollY()=" + scrollY);
					}
					if ((scrollY + height) == scrollViewMeasuredHeight) {
						onLoadMore();
					}
					break;
				}
				return false;
			}

		});

		sv.smoothScrollTo(0, 0);
		// BindService is started as a started service. This activity does not stop it.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, BindService.class);
		startService(intent);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		// Each login-gated case below repeats one pattern: with a username shorter than 6
		// characters it shows a toast at the top, 50 px down, and opens the login screen;
		// otherwise it opens the target screen.
		case R.id.inbitation:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Invitation_Mr.class);
				startActivity(intent);
			}
			break;

		case R.id.set_up:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Set_Up.class);
				startActivity(intent);
			}
			break;

		case R.id.linear_set_up:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, My_Set_Up.class);
				startActivity(intent);
			}
			break;

		case R.id.help:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Help_Mr.class);
				startActivity(intent);
			}
			break;

		case R.id.shopping_mall:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Shopping_Mall.class);
				startActivity(intent);
			}
			break;

		case R.id.relative_discodunt:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Discodunt_Mr.class);
				startActivity(intent);
			}
			break;

		// The news screen receives role "1" and lord_id. lord_id is null until getData1 succeeds.
		case R.id.relative_news:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Socketio_News.class);
				intent.putExtra("role", "1");
				intent.putExtra("lord_id", lord_id);
				startActivity(intent);
			}
			break;

		// Both the search icon and the search bar open the search screen without a login check.
		case R.id.linear_search1:
		case R.id.search:
			intent = new Intent(MainActivity.this, Search.class);
			startActivity(intent);
			break;

		// GET_ADD_MANSONG sends the mansong_id captured by getData2. If that response has not
		// arrived yet, the request goes out with a null id.
		case R.id.discount:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				GET_ADD_MANSONG();
			}
			break;

		case R.id.lian_journey:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Journey_Mr.class);
				startActivity(intent);
			}
			break;

		// judge keeps its layout text until getData1 sees is_lord "1" and replaces it. While it
		// still reads the "become a landlord" label the user goes to Become; otherwise the
		// landlord screen opens with onekey "0".
		case R.id.landlord_rz:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				if ("成为房东".equals(judge.getText().toString())) {
					intent = new Intent(MainActivity.this, Become.class);
					startActivity(intent);
				} else {
					intent = new Intent(MainActivity.this, fMainActivity.class);
					intent.putExtra("onekey", "0");
					startActivity(intent);
				}
			}
			break;

		// This case has no login check. It opens the brand-story page with http_url_a, which is
		// null before getData2 has succeeded.
		case R.id.image_dli:
			intent = new Intent(MainActivity.this, Style_Three_LX.class);
			intent.putExtra("title", "品牌故事");
			intent.putExtra("http_url", http_url_a);
			startActivity(intent);
			break;

		// Leads to the same invitation screen as the inbitation case.
		case R.id.image_dli1:
			if (username.length() < 6) {
				Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				intent = new Intent(MainActivity.this, Login_verification.class);
				startActivity(intent);
			} else {
				intent = new Intent(MainActivity.this, Invitation_Mr.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The house list is recognised by its view id. Only rows up to dataCount open a house, and
		// any later row is ignored. The cast relies on the list's items being ItemEntity.
		if (parent.getId() == mListview.getId()) {
			if (position <= dataCount) {
				ItemEntity que = (ItemEntity) parent.getAdapter().getItem(position);
				String house_id = que.getHouse_id();
				Intent intent = new Intent(MainActivity.this, Transaction_Detailed.class);
				intent.putExtra("house_id", house_id);
				startActivity(intent);
				return;
			}
		} else {
			// Gallery items are Query_bin. The two story columns, whose column_type is set to the
			// section name in getData2, open a web page only when is_url is "1". Any other column
			// opens the house detail screen with house_id.
			Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
			String house_id = que.getHouse_id();
			String PD_TIAO = que.getColumn_type();
			String http_url = que.getHtml_url();
			String PD = que.getIs_url();
			if ("房东故事".equals(que.getColumn_type()) || "品牌故事".equals(que.getColumn_type())) {
				if ("1".equals(PD)) {
					Intent intent = new Intent(MainActivity.this, Style_Three_LX.class);
					intent.putExtra("title", PD_TIAO);
					intent.putExtra("http_url", http_url);
					intent.putExtra("association_types", que.getAssociation_types());
					intent.putExtra("association_content", que.getAssociation_content());

					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(MainActivity.this, Transaction_Detailed.class);
				intent.putExtra("house_id", house_id);
				startActivity(intent);
			}
		}

	}

	/**
	 * Reads the records table newest first, matching tempName anywhere in the name. An empty
	 * tempName gives "%%", which matches every row. The loop walks every row but keeps only the
	 * first three; with five records, ids 5, 4 and 3 are shown.
	 */
	private void queryData(String tempName) {
		jso_my = new ArrayList<Query_bin>();
		Cursor cursor = helper
				.getReadableDatabase()
				.rawQuery(
						"select id as _id,name from records where name like ? order by id desc ",
						new String[] { "%" + tempName + "%" });
		int i = 0;

		if (cursor.moveToFirst()) {
			do {
				i++;
				if (i <= 3) {
					Query_bin car_gift = new Query_bin();
					String value = cursor.getString(cursor.getColumnIndex("name"));
					car_gift.setCity(value);
					jso_my.add(car_gift);
				}

			} while (cursor.moveToNext());
		}
		// The cursor is closed once the rows have been copied into Query_bin objects, because the
		// adapter only needs those copies.
		cursor.close();
		MyAdapter2 my = new MyAdapter2(jso_my);
		grid_city.setAdapter(my);
		my.notifyDataSetChanged();

	}

	/**
	 * Empties the accumulated rows and requests the page given by the current pageIndex. getData
	 * then rebuilds the adapter from whatever that page returns.
	 */
	@Override
	public void onRefresh() {
		data_fc.clear();
		getData();

	}

	/**
	 * Asks the server to grant the current discount to this member. On code 200 it builds a share
	 * helper from datas.share and shows a dialog with the price and end date that getData2 stored
	 * earlier. On code 400 it shows datas.error in a toast.
	 */
	public void GET_ADD_MANSONG() {
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("mansong_id", mansong_id);
		params.add("member_id", member_id);
		HttpClient.getUrl(Urls.ADD_MANSONG, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (200 == response.getInt("code")) {

						// datas is read as a string and parsed again into an object, and the share
						// section is handled the same way.
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);

						String array = object.getString("share").toString();
						JSONObject object1 = new JSONObject(array);
						String content_a = object1.optString("content");
						String title_a = object1.optString("title");
						String url_a = object1.optString("link");
						String imgurl_a = object1.optString("img");
						// Kept in a field because onActivityResult forwards share results to this
						// same instance.
						umengShareUtils = new UmengShareUtils(MainActivity.this, content_a, title_a, url_a, imgurl_a);
						LayoutInflater inflater = (LayoutInflater) MainActivity.this
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.main_dialog, null);

						TextView price_discount = (TextView) layout.findViewById(R.id.price_discount);
						TextView main_date = (TextView) layout.findViewById(R.id.main_date);
						Button button_dialog = (Button) layout.findViewById(R.id.button_dialog);
						Button invitation_but = (Button) layout.findViewById(R.id.invitation_but);
						price_discount.setText(string_discount);
						main_date.setText("使用截止：" + string_main_date);
						button_dialog.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						invitation_but.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								umengShareUtils.share();
								dialog.dismiss();

							}
						});
						// The dialog field is assigned before show(), because both button
						// listeners above dismiss whatever the field holds when they are clicked.
						dialog = new Dialog(MainActivity.this, R.style.dialog);
						dialog.setContentView(layout);
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						lp.x = 0;
						lp.y = 0;
						// The dialog width is 80% of the display width; a 1080 px wide display
						// gives 864 px.
						lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
						dialogWindow.setAttributes(lp);
						dialog.show();
					}
					// Checked separately from the 200 branch. Any other code, or a missing code
					// key (which throws into the catch), shows nothing.
					if (400 == response.getInt("code")) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(MainActivity.this, object.optString("error"), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A failed request shows nothing to the user.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}
		});
	}

	/**
	 * Stops the list indicators and rolls back the page that failed, so the next pull asks for it
	 * again. For example, if page 3 fails, pageIndex returns to 2 and the next onLoadMore requests
	 * 3 once more. It never goes below 1.
	 */
	private void loadFailed() {
		onLoad();
		if (pageIndex > 1) {
			pageIndex--;
			page = "" + pageIndex;
		}
	}

	/**
	 * Stops both the refresh header and the load-more footer. It is called after every response,
	 * whether it succeeded or failed.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();

	}

	@Override
	public void onLoadMore() {
		// The page advances before the request because getData reads page when it builds the URL.
		pageIndex++;
		page = "" + pageIndex;
		getData();
	}

	public void getData() {
		// Format arguments are, in order: device, page, longitude, latitude and member_id. longitude
		// and latitude stay null until the first location fix.
		HttpClient.getUrl(String.format(Urls.INDEX_TWO, "android", page, longitude, latitude, member_id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On code 200 the nested city_list → house arrays are flattened into
							// data_fc, one ItemEntity per house. Each entry carries its city's
							// name and banner in the title and img slots and the house title in
							// content, and the distance slot is left empty.
							if (200 == response.getInt("code")) {
								String json_array = response.optString("datas").toString();
								JSONObject object = new JSONObject(json_array);
								JSONArray array_city = object.optJSONArray("city_list");
								if (array_city != null && !array_city.equals("[]")) {
									for (int i = 0; i < array_city.length(); i++) {
										JSONObject jsonObjui = array_city.getJSONObject(i);
										JSONArray array_house = jsonObjui.optJSONArray("house");
										if (array_house != null && !array_house.equals("[]")) {
											for (int j = 0; j < array_house.length(); j++) {
												Query_bin car = new Query_bin();
												JSONObject jsonObj = array_house.getJSONObject(j);
												String title = jsonObj.optString("title");
												String name = jsonObjui.optString("city_name");
												String banner = jsonObjui.optString("banner");
												String price = jsonObj.optString("house_price");
												String image = jsonObj.optString("image");
												String tenants_most = jsonObj.optString("tenants_most");
												String beds_cnt = jsonObj.optString("beds_cnt");
												String bedrooms_cnt = jsonObj.optString("bedrooms_cnt");
												String washrooms_cnt = jsonObj.optString("washrooms_cnt");
												String house_id = jsonObj.optString("house_id");
												// For example, city A with two houses and city B
												// with one add three entries titled A, A and B.
												// MainAdapter.needTitle then shows a city header on
												// rows 0 and 2.
												itemEntity_fc = new ItemEntity(name, title, banner, price, image, "",
														tenants_most, beds_cnt, bedrooms_cnt, washrooms_cnt, house_id);
												data_fc.add(itemEntity_fc);
											}
										}

									}
								}
							}
							if (400 == response.getInt("code")) {
								String json_array = response.getString("datas").toString();
								JSONObject object = new JSONObject(json_array);
								Toast toast = Toast.makeText(MainActivity.this, object.optString("error"),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 50);
								toast.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after both the 200 and 400 paths and after a parse error, so
						// dataCount always reflects the rows held so far.
						dataCount = data_fc.size();

						// A fresh adapter over the whole accumulated list is built for every page.
						// Both branches of the page check below set it the same way.
						MainAdapter customAdapter = new MainAdapter(MainActivity.this.getApplication(), data_fc);
						// 根据页码加载ListView
						if (1 == pageIndex) {
							mListview.setAdapter(customAdapter);
						} else {
							mListview.setAdapter(customAdapter);
						}
						onLoad();

					}

					// Both failure overloads, one for a text body and one for a JSON error body,
					// roll the page back through loadFailed.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						loadFailed();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						loadFailed();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded to the share helper for its SSO sign-in flow. This relies on
		// umengShareUtils having been created by a successful GET_ADD_MANSONG call.
		super.onActivityResult(requestCode, resultCode, data);

		umengShareUtils.authSSO(requestCode, resultCode, data);
	}

	/**
	 * One row of the paged house list. getData stores the city name in mTitle, the house title in
	 * mContent, the city banner in mImg and an empty string in mDistancess.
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

		public ItemEntity(String pTitle, String pContent, String pImg, String pHouse_price, String pImage,
				String pDistancess, String pTenants_most, String pBeds_cnt, String pBedrooms_cnt,
				String pWashrooms_cnt, String pHouse_id) {
			mTitle = pTitle;
			mContent = pContent;
			mImg = pImg;
			mHouse_price = pHouse_price;
			mImage = pImage;
			mDistancess = pDistancess;
			mTenants_most = pTenants_most;
			mBeds_cnt = pBeds_cnt;
			mBedrooms_cnt = pBedrooms_cnt;
			mWashrooms_cnt = pWashrooms_cnt;
			mHouse_id = pHouse_id;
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
	 * Adapter for the house list. It shows a city header and banner on the first row of each run
	 * of equal titles, and keeps a checkbox state per position.
	 */
	class MainAdapter extends BaseAdapter {
		private List<ItemEntity> mData;
		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private HashMap<Integer, Boolean> isSelected;

		public MainAdapter(Context pContext, List<ItemEntity> pData) {
			mContext = pContext;
			mData = pData;
			// Every position starts unchecked when the adapter is built. Because getData builds a
			// new adapter for each page, every checkbox returns to unchecked after each load.
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			initDate();
			// 由于要将布局器中的布局文件通过布局器实例化为view所以这里必须是布局器
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		// 初始化 设置所有item为未选择
		private void initDate() {
			for (int i = 0; i < mData.size(); i++) {
				getIsSelected().put(i, false);
			}
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list, or a null list, give null instead of throwing.
			return mData != null && position < getCount() ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled through the ViewHolder tag. The background alpha is set only when a
		 * row is first inflated, because a recycled row keeps its drawable state.
		 */
		@SuppressWarnings("unused")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// 如果view未被实例化过，缓存池中没有对应的缓存
			if (convertView == null) {
				// 由于我们只需要将XML转化为View，并不涉及到具体的布局，所以第二个参数通常设置为null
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

				viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear_price);
				viewHolder.linear1 = (LinearLayout) convertView.findViewById(R.id.line_name);
				viewHolder.linear.getBackground().setAlpha(160);
				viewHolder.linear1.getBackground().setAlpha(160);

				// 给View添加一个Tag，可以用啊setTag()方法，也可以直接在括号里写
				convertView.setTag(viewHolder);
			} else {
				// 通过Tag找到缓存的布局
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ItemEntity itemEntity = (ItemEntity) getItem(position);
			viewHolder.content.setText(itemEntity.getContent());
			// Price text is the raw server value wrapped with a currency sign and a per-night
			// suffix; "199" becomes "￥199/晚". Counts are shown the same way, each followed by its
			// unit character.
			viewHolder.tv.setText("￥" + itemEntity.getHouse_price() + "/晚");
			viewHolder.tv1.setText(itemEntity.getTenants_most() + "人");
			viewHolder.tv2.setText(itemEntity.getBedrooms_cnt() + "房");
			viewHolder.tv3.setText(itemEntity.getBeds_cnt() + "床");
			viewHolder.tv4.setText(itemEntity.getWashrooms_cnt() + "卫");
			viewHolder.tv5.setText(itemEntity.getDistancess());

			Glide.with(mContext).load(itemEntity.getImage()).into(viewHolder.image);

			// Tapping a group's banner opens the search results for the city name stored in the
			// entry's title.
			viewHolder.image_banner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, Search_Display.class);
					intent.putExtra("address", itemEntity.getTitle());
					intent.putExtra("date_start", "入住日期");
					startActivity(intent);
				}
			});

			// 通过业务逻辑控件显示与隐藏
			if (needTitle(position)) {
				viewHolder.title.setText(itemEntity.getTitle());
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.image_banner.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(itemEntity.getImg()).into(viewHolder.image_banner);
			} else {
				viewHolder.title.setVisibility(View.GONE);
				viewHolder.image_banner.setVisibility(View.GONE);
			}

			// The listener is replaced on every bind, so a recycled row's checkbox toggles the map
			// entry for the position it currently shows.
			viewHolder.cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSelected.get(position)) {
						isSelected.put(position, false);
						setIsSelected(isSelected);
					} else {
						isSelected.put(position, true);
						setIsSelected(isSelected);
					}

				}
			});
			// The map holds a key for every position that existed when the adapter was built,
			// which covers every position this adapter can show.
			viewHolder.cb.setChecked(getIsSelected().get(position));
			return convertView;
		}

		/**
		 * 是否需要显示标题
		 * 
		 * @param position
		 * @return
		 */
		private boolean needTitle(int position) {

			// Row 0 always starts a group. After that, a header appears only where the title
			// differs from the previous row's title; if either entry or title is null, no header
			// is shown.
			if (position == 0) {
				// 第一行肯定要显示标题
				return true;
			}

			if (position < 0) {
				return false;
			}

			// 获取当前的名称数据实体
			final ItemEntity currentEntity = (ItemEntity) getItem(position);
			final ItemEntity previousEntity = (ItemEntity) getItem(position - 1);

			// 如果当前分组名称与上一次的名称不一致，则显示标题
			if (null == currentEntity || null == previousEntity) {
				return false;
			}

			final String currentTitle = currentEntity.getTitle();
			final String previousTitle = previousEntity.getTitle();

			if (null == previousTitle || null == currentTitle) {
				return false;
			}

			if (currentTitle.equals(previousTitle)) {
				return false;
			}
			return true;
		}

		/**
		 * Returns the live map, so changes made through it affect what getView shows.
		 */
		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {

		}

		private class ViewHolder {
			public TextView title, content;
			public ImageView image, image_banner;
			public CheckBox cb;
			public TextView tv, tv1, tv2, tv3, tv4, tv5;
			public LinearLayout linear, linear1;
		}

	}

	/**
	 * Banner auto-rolling follows the foreground state: it is allowed after onResume and stopped
	 * in onPause.
	 */
	public void onResume() {
		super.onResume();
		shown = true;
		startOrStopAutoRoll();
	}

	public void onPause() {
		super.onPause();
		shown = false;
		startOrStopAutoRoll();
	}

	boolean shown = false;

	private void startOrStopAutoRoll() {
		if (shown) {
			auto.setAllowAutoRoll(true);
		} else {
			auto.setAllowAutoRoll(false);
		}
	}

	/**
	 * The tapped banner index selects the jump type and target that getData2 copied from the
	 * datas.banner array. A "house" jump opens the house detail screen and a "url" jump opens the
	 * web page screen; other types do nothing.
	 */
	private AutoRollLayout.OnItemClickListener oicl = new AutoRollLayout.OnItemClickListener() {
		@Override
		public void onItemClick(int index) {
			if ("house".equals(JUMP_TYPE[index])) {
				Intent intent = new Intent(MainActivity.this, Transaction_Detailed.class);
				intent.putExtra("house_id", JUMP_CONTENT[index]);
				startActivity(intent);
			} else if ("url".equals(JUMP_TYPE[index])) {
				Intent intent = new Intent(MainActivity.this, Style_Three_LX.class);
				intent.putExtra("http_url", JUMP_CONTENT[index]);
				startActivity(intent);
			}
		}
	};
	/**
	 * Filled only by getData2, with one slot per banner entry, and null before the first
	 * successful response.
	 */
	private String[] JUMP_TYPE, JUMP_CONTENT;

	/**
	 * Requests the camera permission with request code 1 when it has not been granted. If it is
	 * already granted, nothing happens.
	 */
	public void QX() {
		int camera = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
		if (camera != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivity.this, new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	/**
	 * Compares the server version_number with this package's versionName as doubles. When the
	 * server is newer and storage writes are not allowed yet, this call only asks for the
	 * permission (code 123) and shows no dialog. Otherwise UpdateManager shows the notice with
	 * version_content.
	 */
	public void GetCurrent_Version() {
		HttpClient.getUrl(String.format(Urls.CURRENT_VERSION, "android"), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONObject temp = response.getJSONObject("datas");
					String version = temp.optString("version_number");
					String text = temp.optString("version_content");

					String pkName = getPackageName();
					PackageInfo info;

					info = getPackageManager().getPackageInfo(pkName, 0);
					String versionName = info.versionName;

					serverVersion = Double.parseDouble(version);
					localVersion = Double.parseDouble(versionName);

					if (serverVersion > localVersion) {
						int permission = ActivityCompat.checkSelfPermission(MainActivity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (permission != PackageManager.PERMISSION_GRANTED) {
							// 没有写的权限，去申请写的权限，会弹出对话框
							ActivityCompat.requestPermissions(MainActivity.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
						} else {
							UpdateManager updateManager = new UpdateManager(MainActivity.this);
							updateManager.showNoticeDialog(text);// 发现新版本
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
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
	 * Loads the member profile from INDEX_MY using member_id and shows the name, description and
	 * avatar in the drawer views.
	 */
	public void getData1() {
		HttpClient.getUrl(String.format(Urls.INDEX_MY, "android", member_id), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					String json_array = response.getString("datas").toString();
					JSONObject object = new JSONObject(json_array);

					String array = object.getString("member_info").toString();
					JSONObject member_info = new JSONObject(array);
					text_name.setText(member_info.optString("member_truename"));
					text_ms.setText(member_info.optString("member_desc"));
					// Both the memory cache and the disk cache are skipped, so a changed avatar at
					// the same URL is fetched again instead of showing a stale image.
					Glide.with(getApplicationContext()).load(member_info.optString("avator")).skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.NONE).into(head_portrait);

					is_lord = member_info.optString("is_lord");
					lord_id = member_info.optString("lord_id");
					// Only is_lord "1" changes the judge label, which switches onClick's
					// landlord_rz case to the landlord screen.
					if ("1".equals(is_lord)) {
						judge.setText("切换至出租模式");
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
	 * The default option set here is replaced in startLocation by locationOption after
	 * resetOption. In effect, fixes arrive every 30 minutes with a 30-second network timeout and
	 * address lookup on.
	 */
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is released after the superclass teardown. destroyLocation's null
		// check makes a second call harmless.
		destroyLocation();
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Builds a 2-second, continuous, high-accuracy option with address lookup. startLocation
		// later applies a different option object instead.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
		mOption.setInterval(2000);// 可选，设置定位间隔。默认为2秒
		mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
		mOption.setOnceLocation(false);// 可选，设置是否单次定位。默认是false
		mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位请设置为false。
		return mOption;
	}

	/**
	 * 重新设置定位参数
	 */
	private void resetOption() {
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		// 设置是否开启缓存
		locationOption.setLocationCacheEnable(true);

		// 设置发起定位请求时间间隔
		String strInterval = "1800000";
		if (!TextUtils.isEmpty(strInterval)) {
			try {
				// The interval value is in milliseconds: 1,800,000 ms is 30 minutes between fixes.
				locationOption.setInterval(Long.valueOf(strInterval));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// 设置网络请求超时时间
		String strTimeout = "30000";
		if (!TextUtils.isEmpty(strTimeout)) {
			try {
				// The timeout value is in milliseconds, so requests time out after 30 seconds.
				locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开始定位
	 * 
	 */
	private void startLocation() {
		// 重新设置定位参数
		resetOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
		// Scrolls the home page back to the top, as onCreate and each location fix also do.
		sv.smoothScrollTo(0, 0);
	}

	/**
	 * 停止定位
	 * 
	 */
	private void stopLocation() {
		// 停止定位
		locationClient.stopLocation();
	}

	/**
	 * 销毁定位
	 * 
	 */
	private void destroyLocation() {
		// Releases the client's resources and clears both fields, so no later fix can reach this
		// activity.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {
			// Each successful fix reloads both home feeds and saves the position to the "dddz" preferences
			// under city, district, street, streetNum, house_latitude_sy and house_longitude_sy.
			// Each fix restarts the house list at page 1 with a new data_fc. With the 30-minute
			// interval this runs about once per half hour while the client is active.
			if (loc != null && loc.getErrorCode() == 0) {

				// The coordinates are stored before the two requests because getData2 and getData
				// format the fields into their URLs when called.
				String result = Utils_AMap.getLocationStr(loc);
				amap_city.setText(loc.getCity());
				latitude = "" + loc.getLatitude();
				longitude = "" + loc.getLongitude();
				getData2();
				pageIndex = 1;
				page = "1";
				// A new list object is used, so the adapter that is already attached keeps showing
				// the previous rows until getData's response sets a new adapter.
				data_fc = new ArrayList<MainActivity.ItemEntity>();
				getData();
				SharedPreferences sharedPreferences = getSharedPreferences("dddz", Activity.MODE_PRIVATE); // 实例化SharedPreferences对象
				SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
				editor.putString("city", loc.getCity()); // 存入数据
				editor.putString("district", loc.getDistrict()); // 存入数据
				editor.putString("street", loc.getStreet()); // 存入数据
				editor.putString("streetNum", loc.getStreetNum()); // 存入数据
				editor.putString("house_latitude_sy", "" + loc.getLatitude());
				editor.putString("house_longitude_sy", "" + loc.getLongitude());
				editor.commit(); // 提交修改
				sv.smoothScrollTo(0, 0);

			} else {
				// When no location or a failed fix arrives, the city label shows the failure text, no feed
				// request is sent and the loading dialog closes.
				amap_city.setText("定位失败");
				progressDialog.dismiss();
			}
		}
	};

	/* 以下是侧边栏 */
	public void OpenRightMenu(View view) {
		// Uses the same login gate as onClick. When logged in, it opens the left drawer and
		// unlocks it so it can also be swiped.
		if (username.length() < 6) {
			Toast toast = Toast.makeText(MainActivity.this, "您尚未登陆，请先登录！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 50);
			toast.show();
			Intent intent = new Intent(MainActivity.this, Login_verification.class);
			startActivity(intent);
		} else {
			mDrawerLayout.openDrawer(Gravity.LEFT); // 打开菜单
			// 解锁左边的菜单
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		}
	}

	private void initEvents() {
		// Scales and moves the content and the menu as a drawer slides. The left drawer is
		// recognised by the tag "LEFT", so every drawer view must carry a tag for getTag().equals
		// to work.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// For example, slideOffset 0.5 gives scale 0.5, content scale 0.9, menu scale 0.85
				// and menu alpha 0.8, and moves the content by half the menu width.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				if (drawerView.getTag().equals("LEFT")) {
					float leftScale = 1 - 0.3f * scale;
					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				} else {
					// A non-left drawer moves the content the other way and pivots it on its right
					// edge, so it shrinks toward that side.
					ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Closing a drawer locks the right drawer shut again, as initView does at startup.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}

	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// The right drawer starts locked so it cannot be swiped open.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the first press shows a toast and starts a two-second window, and a
		// second press inside that window sends the user to the home screen without finishing the
		// activity. For example, presses at t and t + 1500 ms go home; at t + 2500 ms the toast
		// shows again.
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast toast = Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.addCategory(Intent.CATEGORY_HOME);

				startActivity(i);
			}
		} else {
			// 如果是其它键直接按照原来的处理
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * Opens the search results for the given address, with the same placeholder check-in text that
	 * the city grid uses.
	 */
	public void TIAO(String addressName) {
		String address = addressName;
		Intent intent = new Intent(MainActivity.this, Search_Display.class);
		intent.putExtra("address", address);
		intent.putExtra("date_start", "入住日期");
		startActivity(intent);
	}

	/**
	 * The URL arguments are device, member_id, longitude and latitude, in that order, which
	 * differs from INDEX_TWO's order. All lists are recreated first. The adapters are set only at
	 * the end of the try block, so if parsing throws partway, the remaining sections are skipped
	 * and every gallery keeps its previous adapter.
	 */
	public void getData2() {
		HttpClient.getUrl(String.format(Urls.INDEX_ONE, "android", member_id, longitude, latitude),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						// The loading dialog shown in onCreate closes here when the home response
						// arrives, and in onFailure when the request fails.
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
							// The banner carousel is filled from datas through JsonTool,
							// separately from the JUMP arrays below that its click handler reads.
							SYBannerData homeBanner = (SYBannerData) JsonTool.getInstance().handle(
									response.optJSONObject("datas"), SYBannerData.class);
							auto.setItems(homeBanner.banner);

							String json_array = response.getString("datas").toString();
							JSONObject object = new JSONObject(json_array);
							user_name.setText(object.optString("user_name"));
							String array_record = object.optString("record").toString();
							JSONObject record = new JSONObject(array_record);
							String array_distance_str = object.optString("distance").toString();
							JSONObject distance = new JSONObject(array_distance_str);
							String array_style_lord = object.optString("style_lord").toString();
							JSONObject style_lord = new JSONObject(array_style_lord);
							String array_style_brand_str = object.optString("style_brand").toString();
							JSONObject style_brand = new JSONObject(array_style_brand_str);
							// the brand story page (image_dli)
							http_url_a = style_brand.optString("http_url");

							// The jump arrays are sized to the banner count, so a carousel index
							// maps to the banner at that same position.
							JSONArray array_banner = object.getJSONArray("banner");
							JUMP_TYPE = new String[array_banner.length()];
							JUMP_CONTENT = new String[array_banner.length()];
							if (array_banner != null && !array_banner.equals("[]")) {
								for (int j = 0; j < array_banner.length(); j++) {
									Query_bin car = new Query_bin();
									JSONObject jsonObj = array_banner.getJSONObject(j);
									JUMP_TYPE[j] = jsonObj.optString("jump_type");
									JUMP_CONTENT[j] = jsonObj.optString("jump_content");
								}
							}

							// 浏览记录
							String switch_view = record.optString("switch");
							if ("open".equals(switch_view)) {
								JSONArray array_view = record.getJSONArray("record_data");

								if (array_view != null && !array_view.equals("[]")) {
									for (int j = 0; j < array_view.length(); j++) {
										Query_bin car1 = new Query_bin();
										JSONObject jsonObj = array_view.getJSONObject(j);
										car1.setColumn_type(record.optString("column_type"));
										car1.setTitle(jsonObj.optString("title"));
										car1.setHouse_id(jsonObj.optString("house_id"));
										car1.setImage(jsonObj.optString("image"));
										car1.setHouse_click(jsonObj.optString("house_click"));
										car1.setContent(jsonObj.optString("content"));
										car1.setHouse_price(jsonObj.optString("house_price"));
										car1.setHouse_name(jsonObj.optString("house_name"));
										car1.setTenants_most(jsonObj.optString("tenants_most"));
										car1.setBeds_cnt(jsonObj.optString("beds_cnt"));
										car1.setBedrooms_cnt(jsonObj.optString("bedrooms_cnt"));
										car1.setWashrooms_cnt(jsonObj.optString("washrooms_cnt"));

										column_name.setVisibility(View.VISIBLE);
										column_title.setVisibility(View.VISIBLE);
										gallery.setVisibility(View.VISIBLE);
										column_name.setText(record.optString("name"));
										column_title.setText(record.optString("title"));
										jso.add(car1);
									}
								}
							}
							// 附近民宿
							String switch_distance = distance.optString("switch");
							if ("open".equals(switch_distance)) {
								JSONArray array_distance = distance.getJSONArray("distance_data");

								if (array_distance != null && !array_distance.equals("[]")) {
									for (int j = 0; j < array_distance.length(); j++) {
										Query_bin car1 = new Query_bin();
										JSONObject jsonObj = array_distance.getJSONObject(j);
										car1.setColumn_type(record.optString("column_type"));
										car1.setTitle(jsonObj.optString("house_title"));
										car1.setHouse_id(jsonObj.optString("house_id"));
										car1.setImage(jsonObj.optString("house_image"));
										car1.setHouse_click(jsonObj.optString("house_click"));
										car1.setContent(jsonObj.optString("content"));
										car1.setHouse_price(jsonObj.optString("house_price"));
										car1.setHouse_name(jsonObj.optString("house_name"));
										car1.setTenants_most(jsonObj.optString("tenants_most"));
										car1.setBeds_cnt(jsonObj.optString("beds_cnt"));
										car1.setBedrooms_cnt(jsonObj.optString("bedrooms_cnt"));
										car1.setWashrooms_cnt(jsonObj.optString("washrooms_cnt"));
										car1.setDistancess(jsonObj.optString("distancess"));
										column_name1.setVisibility(View.VISIBLE);
										column_title1.setVisibility(View.VISIBLE);
										gallery1.setVisibility(View.VISIBLE);
										column_name1.setText(distance.optString("name"));
										column_title1.setText(distance.optString("title"));
										jso1.add(car1);
									}
								}
							}

							// 房东故事
							JSONArray array_style_lord1 = style_lord.getJSONArray("content");

							if (array_style_lord1 != null && !array_style_lord1.equals("[]")) {
								for (int j = 0; j < array_style_lord1.length(); j++) {
									Query_bin car1 = new Query_bin();
									JSONObject jsonObj = array_style_lord1.getJSONObject(j);
									car1.setTitle(jsonObj.optString("title"));
									car1.setImage(jsonObj.optString("image"));
									car1.setIs_url(jsonObj.optString("is_url"));
									car1.setColumn_type(style_lord.optString("name"));
									car1.setHtml_url(jsonObj.optString("url"));
									column_name8.setVisibility(View.VISIBLE);
									column_title8.setVisibility(View.VISIBLE);
									gallery8.setVisibility(View.VISIBLE);
									column_title8.setText(style_lord.optString("title"));
									column_name8.setText(style_lord.optString("name"));
									jso8.add(car1);
								}

							}

							// 品牌故事
							JSONArray array_style_brand = style_brand.getJSONArray("content");

							if (array_style_brand != null && !array_style_brand.equals("[]")) {
								for (int j = 0; j < array_style_brand.length(); j++) {
									Query_bin car1 = new Query_bin();
									JSONObject jsonObj = array_style_brand.getJSONObject(j);
									car1.setTitle(jsonObj.optString("title"));
									car1.setImage(jsonObj.optString("image"));
									car1.setIs_url(jsonObj.optString("is_url"));
									car1.setColumn_type(style_brand.optString("name"));
									car1.setHtml_url(jsonObj.optString("url"));
									column_name3.setVisibility(View.VISIBLE);
									column_title3.setVisibility(View.VISIBLE);
									gallery3.setVisibility(View.VISIBLE);
									column_name3.setText(style_brand.optString("name"));
									column_title3.setText(style_brand.optString("title"));
									jso3.add(car1);
								}

							}

							String array_invitation = object.getString("invitation").toString();
							JSONObject brand_invitation = new JSONObject(array_invitation);
							String switcha1 = brand_invitation.optString("switch");
							// The invitation card is made visible only when its switch is "open".
							// Its image is cropped to fill image_dli1.
							if ("open".equals(switcha1)) {
								column_name_dli1.setText(brand_invitation.optString("name"));
								column_name_dli2.setText(brand_invitation.optString("title"));
								Glide.with(getApplicationContext()).load(brand_invitation.optString("column_image"))
										.centerCrop().into(image_dli1);
								column_name_dli1.setVisibility(View.VISIBLE);
								image_dli1.setVisibility(View.VISIBLE);
								column_name_dli2.setVisibility(View.VISIBLE);
							}
							// 精选民宿
							JSONArray array_specialdata = object.getJSONArray("house_list");

							if (array_specialdata != null && !array_specialdata.equals("[]")) {
								for (int i = 0; i < array_specialdata.length(); i++) {
									JSONObject object_specialdata = array_specialdata.getJSONObject(i);
									String column_num = object_specialdata.optString("the_key");
									JSONArray array1 = object_specialdata.getJSONArray("content");
									if (array1 != null && !array1.equals("[]")) {
										for (int j = 0; j < array1.length(); j++) {
											Query_bin car1 = new Query_bin();
											JSONObject jsonObj = array1.getJSONObject(j);
											car1.setColumn_type(object_specialdata.optString("column_type"));
											car1.setTitle(jsonObj.optString("title"));
											car1.setHouse_id(jsonObj.optString("house_id"));
											car1.setImage(jsonObj.optString("image"));
											car1.setHouse_click(jsonObj.optString("house_click"));
											car1.setContent(jsonObj.optString("content"));
											car1.setHouse_price(jsonObj.optString("house_price"));
											car1.setHouse_name(jsonObj.optString("house_name"));
											car1.setTenants_most(jsonObj.optString("tenants_most"));
											car1.setBeds_cnt(jsonObj.optString("beds_cnt"));
											car1.setBedrooms_cnt(jsonObj.optString("bedrooms_cnt"));
											car1.setWashrooms_cnt(jsonObj.optString("washrooms_cnt"));
											if ("0".equals(column_num)) {
												column_name4.setVisibility(View.VISIBLE);
												column_title4.setVisibility(View.VISIBLE);
												gallery4.setVisibility(View.VISIBLE);
												column_name4.setText(object_specialdata.optString("name"));
												column_title4.setText(object_specialdata.optString("title"));
												jso4.add(car1);
											} else if ("1".equals(column_num)) {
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
											} else if ("5".equals(column_num)) {
												column_name15.setVisibility(View.VISIBLE);
												column_title15.setVisibility(View.VISIBLE);
												gallery15.setVisibility(View.VISIBLE);
												column_name15.setText(object_specialdata.optString("name"));
												column_title15.setText(object_specialdata.optString("title"));
												jso15.add(car1);
											}
										}

									}
								}
							}

							// 优惠卡
							String array_discount = object.getString("mansong").toString();
							JSONObject brand_discount = new JSONObject(array_discount);
							String switcha2 = brand_discount.optString("switch");
							JSONArray array_column_data = brand_discount.getJSONArray("column_data");

							// Every entry of column_data overwrites the same three fields, so with
							// two entries the second one's id, price and end time are the ones
							// kept for the discount dialog.
							if ("open".equals(switcha2)) {
								if (array_column_data != null && !array_column_data.equals("[]")) {
									for (int index = 0; index < array_column_data.length(); index++) {
										JSONObject objecta = array_column_data.getJSONObject(index);
										mansong_id = objecta.optString("mansong_id");
										string_discount = objecta.optString("mansong_price");
										string_main_date = objecta.optString("mansong_endtime");
									}
								}

							}

							// 领券
							dialog_gift = new ArrayList<Query_bin>();
							String coupon = object.getString("coupon").toString();
							JSONObject brand_coupon = new JSONObject(coupon);
							coupon_ishave = brand_coupon.optString("coupon_ishave");
							// Coupons are collected only when coupon_ishave is "1". The same
							// value, kept in the field, decides below whether the dialog appears.
							if ("1".equals(brand_coupon.optString("coupon_ishave"))) {
								JSONArray array_coupon = brand_coupon.getJSONArray("coupon_list");
								if (array_coupon != null && !array_coupon.equals("[]")) {
									for (int j = 0; j < array_coupon.length(); j++) {
										Query_bin car_gift = new Query_bin();
										JSONObject coupon1 = array_coupon.getJSONObject(j);
										car_gift.setMansong_id(coupon1.optString("mansong_id"));
										car_gift.setDiscount(coupon1.optString("discount"));
										car_gift.setPrice(coupon1.optString("price"));
										car_gift.setCount(coupon1.optString("count"));
										car_gift.setMansong_name(coupon1.optString("mansong_name"));
										car_gift.setEnd_time(coupon1.optString("end_time"));
										dialog_gift.add(car_gift);
									}
								}
							}

							// The dialog opens on the first parsed response only, and only if
							// coupons exist. After that first parse, couponPending stays false for
							// the life of the activity.
							if (couponPending) {
								if ("1".equals(coupon_ishave)) {
									dialog_gift(dialog_gift);
								}
								couponPending = false;
							}
							// House columns use the villax card (MyAdapterx2) and story columns
							// the title-and-image card (MyAdapter1). Selecting item 0 is skipped
							// when a list has one item or none.
							MyAdapterx2 adapter = new MyAdapterx2(jso);
							gallery.setAdapter(adapter);
							if (jso.size() > 1) {
								gallery.setSelection(0); // 设置选中的Item为第一个
							}

							MyAdapterx2 adapter1 = new MyAdapterx2(jso1);
							gallery1.setAdapter(adapter1);
							if (jso1.size() > 1) {
								gallery1.setSelection(0); // 设置选中的Item为第一个
							}

							MyAdapter1 adapter3 = new MyAdapter1(jso3);
							gallery3.setAdapter(adapter3);
							if (jso3.size() > 1) {
								gallery3.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapterx2 adapter4 = new MyAdapterx2(jso4);
							gallery4.setAdapter(adapter4);
							if (jso4.size() > 1) {
								gallery4.setSelection(0); // 设置选中的Item为第一个
							}

							MyAdapterx2 adapter11 = new MyAdapterx2(jso11);
							gallery11.setAdapter(adapter11);
							if (jso11.size() > 1) {
								gallery11.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapterx2 adapter12 = new MyAdapterx2(jso12);
							gallery12.setAdapter(adapter12);
							if (jso12.size() > 1) {
								gallery12.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapterx2 adapter13 = new MyAdapterx2(jso13);
							gallery13.setAdapter(adapter13);
							if (jso13.size() > 1) {
								gallery13.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapterx2 adapter14 = new MyAdapterx2(jso14);
							gallery14.setAdapter(adapter14);
							if (jso14.size() > 1) {
								gallery14.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapterx2 adapter15 = new MyAdapterx2(jso15);
							gallery15.setAdapter(adapter15);
							if (jso15.size() > 1) {
								gallery15.setSelection(0); // 设置选中的Item为第一个
							}

							MyAdapter adapter6 = new MyAdapter(jso6);
							gallery6.setAdapter(adapter6);
							if (jso6.size() > 1) {
								gallery6.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapter adapter7 = new MyAdapter(jso7);
							gallery7.setAdapter(adapter7);
							if (jso7.size() > 1) {
								gallery7.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapter1 adapter8 = new MyAdapter1(jso8);
							gallery8.setAdapter(adapter8);
							if (jso8.size() > 1) {
								gallery8.setSelection(0); // 设置选中的Item为第一个
							}

							MyAdapter1 adapter9 = new MyAdapter1(jso9);
							gallery9.setAdapter(adapter9);
							if (jso9.size() > 1) {
								gallery9.setSelection(0); // 设置选中的Item为第一个
							}
							MyAdapter1 adapter10 = new MyAdapter1(jso10);
							gallery10.setAdapter(adapter10);
							if (jso10.size() > 1) {
								gallery10.setSelection(0); // 设置选中的Item为第一个
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// Both failure overloads close the loading dialog so it cannot stay on
						// screen after an error.
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Card adapter for the house galleries. It inflates a new view on every call without reusing
	 * convertView, and the query field is simply the item most recently bound.
	 */
	class MyAdapterx2 extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query, querya;

		public MyAdapterx2(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.villax_listview, null);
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

			// Formats price and counts the same way as MainAdapter, with the raw server value plus
			// a currency sign or unit suffix.
			holder.tv.setText("￥" + query.getHouse_price() + "/晚");
			holder.tv1.setText(query.getTitle());
			holder.tv2.setText(query.getTenants_most() + "人");
			holder.tv3.setText(query.getBedrooms_cnt() + "房");
			holder.tv4.setText(query.getBeds_cnt() + "床");
			holder.tv5.setText(query.getWashrooms_cnt() + "卫");
			holder.tv6.setText(query.getDistancess());
			Glide.with(MainActivity.this).load(query.getImage()).into(holder.image_column);
			// The label backgrounds are set to 160 of 255 alpha so the image shows through behind
			// the text.
			holder.linear_eye.getBackground().setAlpha(160);
			holder.linear_price.getBackground().setAlpha(160);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			ImageView image_column;
			TextView tv, tv1, tv2, tv3, tv4, tv5, tv6;
			LinearLayout linear_eye, linear_price;
		}

	}

	/**
	 * Card adapter for story columns, showing only the title and the image.
	 */
	class MyAdapter1 extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter1(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.style_three_list, null);
			holder.image_column = (ImageView) view.findViewById(R.id.image_column);
			holder.tv = (TextView) view.findViewById(R.id.content);
			holder.line = (LinearLayout) view.findViewById(R.id.line);
			holder.tv.setText(query.getTitle());
			holder.line.getBackground().setAlpha(160);
			Glide.with(MainActivity.this).load(query.getImage()).into(holder.image_column);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			ImageView image_column;
			TextView tv;
			LinearLayout line;
		}

	}

	/**
	 * Card adapter showing title, content, price and view count, with a darkened image.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.column_listview, null);
			holder.image_column = (ImageView) view.findViewById(R.id.image_column);
			holder.tv = (TextView) view.findViewById(R.id.text_name);
			holder.tv1 = (TextView) view.findViewById(R.id.text_ms);
			holder.tv2 = (TextView) view.findViewById(R.id.text_house_price);
			holder.tv3 = (TextView) view.findViewById(R.id.text_eye);
			holder.tv.setText(query.getTitle());
			holder.tv1.setText(query.getContent());
			holder.tv2.setText("￥" + query.getHouse_price() + "/晚");
			holder.tv3.setText(query.getHouse_click());
			// 亮度操作
			int brightness = -40;// 亮度大小
			// The matrix adds brightness to red, green and blue and leaves alpha alone. A pixel of
			// (200, 150, 100) becomes (160, 110, 60), and results below 0 are clamped to 0.
			ColorMatrix matrix = new ColorMatrix();
			matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1,
					0 });
			ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
			// The filter is attached to the ImageView itself, so it also darkens the image Glide
			// loads afterwards.
			holder.image_column.setColorFilter(cmcf);
			Glide.with(MainActivity.this).load(query.getImage()).into(holder.image_column);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			ImageView image_column;
			TextView tv, tv1, tv2, tv3;
		}

	}

	/**
	 * Cell adapter for the recent-search grid, showing only the stored name.
	 */
	class MyAdapter2 extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter2(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.city_list, null);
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
	 * Card adapter that shows a house's title, price and view count with its house image.
	 */
	class MyAdapter3 extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter3(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.hometown_listview, null);
			holder.image_column = (ImageView) view.findViewById(R.id.image_column);
			holder.tv = (TextView) view.findViewById(R.id.text_name);
			holder.tv1 = (TextView) view.findViewById(R.id.text_ms);
			holder.tv2 = (TextView) view.findViewById(R.id.text_house_price);
			holder.tv3 = (TextView) view.findViewById(R.id.text_eye);
			holder.tv.setText(query.getHouse_title());
			holder.tv2.setText(query.getHouse_price() + "/晚");
			holder.tv3.setText(query.getHouse_click());
			Glide.with(MainActivity.this).load(query.getHouse_image()).into(holder.image_column);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			ImageView image_column;
			TextView tv, tv1, tv2, tv3;
		}

	}

	/**
	 * Same card shape as MyAdapter3, but using the house introduction as the text.
	 */
	class MyAdapter4 extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter4(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.villa_listview, null);
			holder.image_column = (ImageView) view.findViewById(R.id.image_column);
			holder.tv = (TextView) view.findViewById(R.id.text_name);
			holder.tv1 = (TextView) view.findViewById(R.id.text_ms);
			holder.tv2 = (TextView) view.findViewById(R.id.text_house_price);
			holder.tv3 = (TextView) view.findViewById(R.id.text_eye);
			holder.tv.setText(query.getHouse_introduce());
			holder.tv2.setText(query.getHouse_price() + "/晚");
			holder.tv3.setText(query.getHouse_click());
			Glide.with(MainActivity.this).load(query.getHouse_image()).into(holder.image_column);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			ImageView image_column;
			TextView tv, tv1, tv2, tv3;
		}

	}

	/**
	 * Builds the coupon dialog from the parsed coupon list and sizes it to 85% of the display
	 * width, so 1080 px gives 918 px. The claim button dismisses the dialog right after sending
	 * the request, so the outcome is reported by the request's toasts.
	 */
	public void dialog_gift(ArrayList<Query_bin> response) {
		LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.main_gift_dialog, null);
		ListView lv_listview = (ListView) layout.findViewById(R.id.lv_listview);
		ImageView xxxx = (ImageView) layout.findViewById(R.id.xxxx);
		Button button_gift = (Button) layout.findViewById(R.id.button_gift);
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
				index_coupon_receive();
				dialog1.dismiss();
			}
		});
		dialog1 = new Dialog(MainActivity.this, R.style.dialog);
		dialog1.setContentView(layout);
		Window dialogWindow = dialog1.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		Display display = getWindowManager().getDefaultDisplay();
		lp.width = (int) (display.getWidth() * 0.85); // 宽度
		dialogWindow.setAttributes(lp);
		dialog1.show();
	}

	/**
	 * Row adapter for the coupon dialog, one row per coupon with its discount, name, minimum
	 * spend, expiry and count.
	 */
	class Me_Megiftdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public Me_Megiftdapter(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.discodunt_dialog_zhu_listview, null);

			holder.tv1 = (TextView) view.findViewById(R.id.discodunt_price);
			holder.tv2 = (TextView) view.findViewById(R.id.discodunt_title);
			holder.tv3 = (TextView) view.findViewById(R.id.discodunt_xx);
			holder.tv4 = (TextView) view.findViewById(R.id.discodunt_date);
			holder.tv5 = (TextView) view.findViewById(R.id.number);
			holder.tv1.setText(query.getDiscount());
			holder.tv2.setText(query.getMansong_name());
			holder.tv4.setText("有效期至" + query.getEnd_time());
			holder.tv3.setText("满" + query.getPrice() + "可用");
			String count;
			// Concatenating with "" turns a null count into "null", so both a null and the text
			// "null" show as one coupon.
			if ("null".equals("" + query.getCount())) {
				count = "1";
			} else {
				count = query.getCount();
			}
			holder.tv5.setText(count + "张");
			view.setTag(holder);
			query = findworks.get(position);
			return view;
		}

		class HolderView {
			TextView tv1, tv2, tv3, tv4, tv5;
		}

	}

	/**
	 * Claims all offered coupons for member_id. Code 200 shows a success toast, and code 400 shows
	 * the datas string as the message.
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
					if (200 == response.getInt("code")) {
						Toast toast = Toast.makeText(MainActivity.this, "领取成功", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					} else if (400 == response.getInt("code")) {
						Toast toast = Toast.makeText(MainActivity.this, response.getString("datas"), Toast.LENGTH_LONG);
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

			// Only the JSON-error failure shows a timeout toast; the plain-text failure above
			// shows nothing.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast = Toast.makeText(MainActivity.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}

}
