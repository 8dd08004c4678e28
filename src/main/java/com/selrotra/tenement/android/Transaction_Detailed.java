/*
 * Shows the detail page for one rental listing and lets the user book dates, save it as a
 * favourite, chat, share and open related pages. onCreate reads the stored login and location
 * values, binds every view, then sends three independent requests. get_house_detail fills the
 * text, lists, images and coordinates; House_Recommend fills the nearby-listings gallery;
 * house_calendar fills the date picker. The detail response stores fields such as title, price,
 * rule and lat_ that later click handlers read, and its coordinates start a reverse geocode whose
 * callback moves the map. Taps on the map, images, comments or the booking button pass these
 * fields to other activities as intent extras.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.AutoRollLayout;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.Tool.GalleryView;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.Tool.MapContainer;
import com.selrotra.tenement.bin.HOUSE_INFO_A;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.calendar.CalendarLayout;
import com.selrotra.tenement.calendar.MonthDayBean;
import com.selrotra.tenement.utils.AMapUtil;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.ToastUtil;
import com.selrotra.tenement.utils.UmengShareUtils;
import com.selrotra.tenement.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源详情
 */
public class Transaction_Detailed extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener {

	private TextView comment_num, l, text_info, text_check_know, text_house_rule, text_traffic, traffic, house_desc,
			check_days, text_deposit, text_diz, text_info1, text_discount, text_discount1, text_dp, the_address, house_name, add_guest, is_free_deposit;
	private LinearLayout linear_l, linear_l1, house_rule, degrees, linear_comment_num, linear_diz, text1,
			linearLayout2, linear_price, linear_tx, linear_journey, linear_open_stop_, linear_tx_pl, house_costs, linear_open_stop;
	private CalendarLayout cal_layout;
	private ImageView iv_avatar, iv_back, open_stop, open_stop_, invitation, avatar_comment_num, socketio_image, house_imageview, house_imageview_a;
	private GridView gridview, gridview_label;
	private ScrollView scrollView;
	private MapContainer map_container;
	private AutoRollLayout auto;
	private UiSettings mUiSettings;
	private GalleryView gallery;
	private ListView listview, listview_other, listview_a;
	private TextView house_price, house_title, lord_introduce, text_house_costs, but_next, name_comment_num, date_comment_num, content_comment_num;
	/**
	 * Row data for the adapters, filled only by the network callbacks: jso holds recommended
	 * listings, jso1 facilities, jso2 label images, jso3 information entries, jso4 "other"
	 * entries, and jso6 the description strings taken from the third information entry. Items are
	 * appended and never cleared, so each list reflects the single request made in onCreate.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
	private ArrayList<Query_bin> jso1 = new ArrayList<Query_bin>();
	private ArrayList<Query_bin> jso2 = new ArrayList<Query_bin>();
	private ArrayList<Query_bin> jso3 = new ArrayList<Query_bin>();
	private ArrayList<Query_bin> jso4 = new ArrayList<Query_bin>();
	private ArrayList<Query_bin> jso6 = new ArrayList<Query_bin>();
	private CheckBox cb;
	/**
	 * Values shared between the response callbacks and the click handlers. They stay null until
	 * get_house_detail succeeds, so a tap that comes earlier forwards null extras. r_date, c_date
	 * and TS are taken from the calendar only when the booking button is pressed.
	 */
	private String house_id, house_num, sj, r_date, c_date, username, latitude, member_id, longitude, TS, title, name,
			price, rule, know, costs, PD_INDEX, PD_D, image, url_panorama, tenants_most, lat_, lng_, bd_latitude_mdd,
			bd_longitude_mdd;
	private LayoutInflater inflater;
	private View view;
	/**
	 * Rebuilt by every dialog() call; onClick and the popup's close button both act on the latest
	 * instance.
	 */
	private PopupWindow window;
	private CommProgressDialog progressDialog;
	private SystemBarTintManager tintManager;
	private UmengShareUtils umengShareUtils;
	/**
	 * True while house_desc (PD_Text) or traffic (PD_Text1) is collapsed to DEFAULT_MAX_LINE_COUNT
	 * lines; each expand toggle flips its flag and swaps the arrow icon.
	 */
	private boolean PD_Text = true;
	private boolean PD_Text1 = true;

	private static final int COLLAPSIBLE_STATE_NONE = 100;
	/**
	 * Three lines is both the collapsed height and the threshold for offering the expand toggle: a
	 * text of 3 lines or fewer has nothing hidden.
	 */
	private static final int DEFAULT_MAX_LINE_COUNT = 3;

	private MapView mapView;
	private AMap aMap;
	private Marker geoMarker;
	private Marker regeoMarker;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	private LatLonPoint latLonPoint;
	private ProgressDialog progDialog = null;// 搜索时进度条

	/**
	 * Views must be bound before the three requests at the end are sent, because their callbacks
	 * write straight into cal_layout, the lists and the text views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//读取username，房源id等信息
		SharedPreferences sharedPreferences = getSharedPreferences("dddz", MODE_PRIVATE);
		// The empty default is what the login checks in onClick treat as signed out, because it is
		// shorter than 6 characters.
		username = sharedPreferences.getString("username", "");
		latitude = sharedPreferences.getString("house_latitude_sy", "");
		longitude = sharedPreferences.getString("house_longitude_sy", "");
		member_id = sharedPreferences.getString("member_id", "");
		// The loading dialog is created and shown before setContentView. It is dismissed when
		// get_house_detail's request succeeds or fails.
		progressDialog = CommProgressDialog.createDialog(Transaction_Detailed.this, R.drawable.frame);
		progressDialog.setMessage("Loading..."); // 可以改为r.getString()来获取参数值
		progressDialog.show();
		//从上一个页面获取房源id
		Intent intent = getIntent();
		// house_id keys every request made here; a PD_INDEX of "1" makes back navigation return
		// RESULT_OK to the caller.
		house_id = intent.getStringExtra("house_id");
		PD_INDEX = intent.getStringExtra("PD_INDEX");
		setContentView(R.layout.transaction_detailed);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets its lifecycle state here, before init() asks it for the AMap. onResume,
		// onPause, onSaveInstanceState and onDestroy keep it in step with the activity afterwards.
		mapView.onCreate(savedInstanceState);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// Asks for the top of the page; the request is repeated after the requests start and again
		// inside get_house_detail.
		scrollView.smoothScrollTo(0, 0);
		init();
		// 运营统计
		MobclickAgent.onEvent(this, "dd_ios_house_info_page");
		// 隐藏手机电池栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 初始化控件
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		socketio_image = (ImageView) findViewById(R.id.socketio_image);
		socketio_image.setOnClickListener(this);
		but_next = (TextView) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		text_discount = (TextView) findViewById(R.id.text_discount);
		text_info = (TextView) findViewById(R.id.text_info);
		text_discount1 = (TextView) findViewById(R.id.text_discount1);
		text_info1 = (TextView) findViewById(R.id.text_info1);
		linear_l = (LinearLayout) findViewById(R.id.linear_l);
		linear_l1 = (LinearLayout) findViewById(R.id.linear_l1);
		cal_layout = (CalendarLayout) findViewById(R.id.cal_layout);
		l = (TextView) findViewById(R.id.l);
		house_imageview = (ImageView) findViewById(R.id.house_imageview);
		house_imageview.setOnClickListener(this);
		house_imageview_a = (ImageView) findViewById(R.id.house_imageview_a);
		house_imageview_a.setOnClickListener(this);
		auto = (AutoRollLayout) findViewById(R.id.auto);
		// A tap on any slide of the top image carousel opens the full room image page; the slide
		// index is ignored.
		auto.setOnItemClickListener(oicl);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		house_price = (TextView) findViewById(R.id.house_price);
		house_title = (TextView) findViewById(R.id.house_title);
		house_name = (TextView) findViewById(R.id.house_name);
		the_address = (TextView) findViewById(R.id.the_address);
		house_desc = (TextView) findViewById(R.id.house_desc);
		// Starts collapsed; the expand toggle raises the limit to 100 lines.
		house_desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
		lord_introduce = (TextView) findViewById(R.id.lord_introduce);
		house_rule = (LinearLayout) findViewById(R.id.house_rule);
		house_rule.setOnClickListener(this);
		text_house_rule = (TextView) findViewById(R.id.text_house_rule);
		gallery = (GalleryView) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		text1 = (LinearLayout) findViewById(R.id.text1);
		text1.setOnClickListener(this);
		degrees = (LinearLayout) findViewById(R.id.degrees);
		degrees.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setFocusable(false);
		gridview_label = (GridView) findViewById(R.id.gridview_label);
		listview = (ListView) findViewById(R.id.listview);
		listview_a = (ListView) findViewById(R.id.listview_a);
		listview_other = (ListView) findViewById(R.id.listview_other);
		comment_num = (TextView) findViewById(R.id.comment_num);
		linear_comment_num = (LinearLayout) findViewById(R.id.linear_comment_num);
		linear_comment_num.setOnClickListener(this);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout2.getBackground().setAlpha(130);  // 0~255透明度值
		linear_diz = (LinearLayout) findViewById(R.id.linear_diz);
		linear_diz.getBackground().setAlpha(130);  // 0~255透明度值
		text_diz = (TextView) findViewById(R.id.text_diz);
		open_stop = (ImageView) findViewById(R.id.open_stop);
		open_stop.setOnClickListener(this);
		linear_open_stop = (LinearLayout) findViewById(R.id.linear_open_stop);
		linear_open_stop.setOnClickListener(this);
		text_deposit = (TextView) findViewById(R.id.text_deposit);
		// Draws the deposit price with a line through it.
		text_deposit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		check_days = (TextView) findViewById(R.id.check_days);
		text_check_know = (TextView) findViewById(R.id.text_check_know);
		house_costs = (LinearLayout) findViewById(R.id.house_costs);
		house_costs.setOnClickListener(this);
		text_house_costs = (TextView) findViewById(R.id.text_house_costs);
		invitation = (ImageView) findViewById(R.id.invitation);
		invitation.setOnClickListener(this);
		linear_price = (LinearLayout) findViewById(R.id.linear_price);
		linear_price.getBackground().setAlpha(130);  // 0~255透明度值
		linear_tx = (LinearLayout) findViewById(R.id.linear_tx);
		linear_tx.setOnClickListener(this);
		text_dp = (TextView) findViewById(R.id.text_dp);
		traffic = (TextView) findViewById(R.id.traffic);
		traffic.setMaxLines(DEFAULT_MAX_LINE_COUNT);
		text_traffic = (TextView) findViewById(R.id.text_traffic);
		linear_open_stop_ = (LinearLayout) findViewById(R.id.linear_open_stop_);
		linear_open_stop_.setOnClickListener(this);
		open_stop_ = (ImageView) findViewById(R.id.open_stop_);
		linear_journey = (LinearLayout) findViewById(R.id.linear_journey);
		linear_journey.setOnClickListener(this);
		linear_tx_pl = (LinearLayout) findViewById(R.id.linear_tx_pl);
		avatar_comment_num = (ImageView) findViewById(R.id.avatar_comment_num);
		name_comment_num = (TextView) findViewById(R.id.name_comment_num);
		date_comment_num = (TextView) findViewById(R.id.date_comment_num);
		content_comment_num = (TextView) findViewById(R.id.content_comment_num);
		is_free_deposit = (TextView) findViewById(R.id.is_free_deposit);
		add_guest = (TextView) findViewById(R.id.add_guest);
		// The checkbox toggles itself on tap. house_collection then sends the request, and the
		// response sets the final checked state.
		cb = (CheckBox) findViewById(R.id.checkbox);
		cb.setOnClickListener(new View.OnClickListener() {// 设置收藏监听

			@Override
			public void onClick(View arg0) {
				house_collection();
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// These calls only queue asynchronous requests, so onCreate returns before any data is
		// shown; the loading dialog stays up until the detail request finishes.
		get_house_detail();
		House_Recommend();
		house_calendar();
		scrollView.smoothScrollTo(0, 0);
	}

	//地图点击事件

	@Override
	public void onMapClick(LatLng arg0) {
		// lat_, lng_ and the bd coordinates are the raw strings from the detail response, and
		// text_diz holds the address. Before that response arrives, the coordinates are null.
		Intent intent = new Intent(this, Transaction_DiTu.class);
		intent.putExtra("lat", lat_);
		intent.putExtra("lng", lng_);
		intent.putExtra("diz", text_diz.getText().toString());
		intent.putExtra("bd_latitude_mdd", bd_latitude_mdd);
		intent.putExtra("bd_longitude_mdd", bd_longitude_mdd);
		startActivity(intent);
	}

	//开启多个事件监听
	@Override
	public void onClick(View v) {
		// One handler, dispatched by view id, for every clickable view registered in onCreate.
		// Booking and both chat entries (socketio_image and linear_tx) first require a username of
		// at least 6 characters. A shorter one, including the empty default, shows a prompt and
		// opens Login_verification instead.
		switch (v.getId()) {
			case R.id.iv_back:
				// With PD_INDEX "1" the caller gets RESULT_OK with an empty intent; otherwise the
				// page simply closes. onKeyDown repeats this for the hardware back key.
				if ("1".equals(PD_INDEX)) {
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);
					finish();
				} else {
					finish();
				}
				break;
			case R.id.text1: {
				Intent intent = new Intent(this, Unsubscribe.class);
				startActivity(intent);
				break;
			}
			case R.id.but_next:// 立即预定
				if (username.length() < 6) {
					Toast.makeText(this, "您尚未登陆，请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(this, Login_verification.class);
					startActivity(intent1);
				} else {
					// Example trace: selected days d1, d2 and d3, in that order, give r_date = d1,
					// c_date = d3 and TS = "d1,d2,d3". With no selection the three keep their
					// earlier values, which are null on a first booking.
					ArrayList<MonthDayBean.Day> selectedData = cal_layout.getSelectedData();
					if (selectedData != null && selectedData.size() > 0) {
						int i = 0;
						ArrayList<String> listss = new ArrayList<String>();
						for (MonthDayBean.Day day : selectedData) {
							i++;
							listss.add(day.getDate());
							// i counts the days so that only the first one sets r_date, while
							// c_date is overwritten on every pass and ends as the last day.
							if (i == 1) {
								r_date = day.getDate();
							}
							c_date = day.getDate();
						}
						TS = listToString(listss);
					}
					Intent intent = new Intent(this, Transaction_Ticket.class);
					intent.putExtra("TS", TS);
					intent.putExtra("r_date", r_date);
					intent.putExtra("c_date", c_date);
					intent.putExtra("title", title);
					intent.putExtra("name", name);
					intent.putExtra("price", price);
					intent.putExtra("image", image);
					intent.putExtra("house_num", house_num);
					intent.putExtra("house_id", house_id);
					intent.putExtra("tenants_most", tenants_most);
					startActivity(intent);
				}
				break;
			case R.id.socketio_image:
				if (username.length() < 6) {
					Toast.makeText(this, "您尚未登陆，请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(this, Login_verification.class);
					startActivity(intent1);
				} else {
					Intent intent = new Intent(this, SocketioActivity.class);
					intent.putExtra("title", title);
					startActivity(intent);
				}
				break;
			case R.id.linear_tx:
				if (username.length() < 6) {
					Toast.makeText(this, "您尚未登陆，请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent(this, Login_verification.class);
					startActivity(intent1);
				} else {
					Intent intent = new Intent(this, SocketioActivity.class);
					intent.putExtra("title", title);
					startActivity(intent);
				}
				break;
			case R.id.house_rule:// 房东守则
				// PD_D picks the popup's title and body in dialog(): "1" shows the landlord rules
				// here, and "3" shows the extra costs in the house_costs case.
				PD_D = "1";
				// dialog() builds a new PopupWindow on each call, so the isShowing check below
				// runs against that freshly built window.
				dialog();
				if (window.isShowing()) {//如果这个状态为真
					house_rule.setClickable(true);
					window.dismiss();
				} else {
					show();
				}
				break;
			case R.id.degrees:
				Intent intent1 = new Intent(this, Transaction_Degrees.class);
				intent1.putExtra("url_panorama", url_panorama);
				startActivity(intent1);
				break;
			case R.id.invitation://分享按钮
				// umengShareUtils is created from the share_info block of the detail response.
				umengShareUtils.share();
				break;
			case R.id.linear_journey:// 查看房东所有房源
				Intent intent_journey = new Intent(this, Journey_Detailed.class);
				intent_journey.putExtra("house_id", house_id);
				startActivity(intent_journey);
				break;
			case R.id.linear_open_stop:// 房间介绍
			case R.id.open_stop:
				// getLineCount reports the laid-out line count, so a description of 3 lines or
				// fewer gets a toast instead of a toggle.
				if (house_desc.getLineCount() <= 3) {
					Toast toast = Toast.makeText(this, "已经显示全部了", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
				} else {
					if (PD_Text) {
						PD_Text = false;
						// 100 lines acts as show-all; setting DEFAULT_MAX_LINE_COUNT again
						// collapses the text.
						house_desc.setMaxLines(100);
						Drawable btnDrawable = getResources().getDrawable(R.drawable.sy3);
						open_stop.setBackgroundDrawable(btnDrawable);
					} else {
						PD_Text = true;
						house_desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
						Drawable btnDrawable = getResources().getDrawable(R.drawable.sy2);
						open_stop.setBackgroundDrawable(btnDrawable);
					}
				}
				break;
			case R.id.linear_comment_num:// 点击所有点评
				Intent intent_comment = new Intent(this, Comment_Num_Activity.class);
				intent_comment.putExtra("house_id", house_id);
				startActivity(intent_comment);
				break;
			case R.id.linear_open_stop_:// 交通情况
				// Unlike the description toggle, this one flips without checking the line count;
				// MyAdapter_label hides its row when the traffic text fits in 3 lines.
				if (PD_Text1) {
					PD_Text1 = false;
					traffic.setMaxLines(100);
					Drawable btnDrawable = getResources().getDrawable(R.drawable.sy3);
					open_stop_.setBackgroundDrawable(btnDrawable);
				} else {
					PD_Text1 = true;
					traffic.setMaxLines(DEFAULT_MAX_LINE_COUNT);
					Drawable btnDrawable = getResources().getDrawable(R.drawable.sy2);
					open_stop_.setBackgroundDrawable(btnDrawable);
				}
				break;
			//所有房间点击查看
			case R.id.house_imageview:
			case R.id.house_imageview_a:
				// Both room thumbnails open the same full image page for this house.
				Intent intent_image = new Intent(this, Transaction_Detailed_XActivity.class);
				intent_image.putExtra("house_id", house_id);
				startActivity(intent_image);
				break;
			case R.id.house_costs:// 额外服务
				PD_D = "3";
				dialog();
				if (window.isShowing()) {
					house_costs.setClickable(true);
					window.dismiss();
				} else {
					show();
				}
				break;
		}
	}

	/**
	 * On API 19 and above, makes the status and navigation bars translucent and tints the status
	 * bar with R.color.write through SystemBarTintManager; below 19 it does nothing.
	 */
	@TargetApi(19)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.write));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	//加入收藏网络请求
	public void house_collection() {
		// Sends the favourite toggle for this house and member. Code 200 checks the box, 300
		// unchecks it and 400 shows the error text. Each of these parses a JSON string under
		// "datas" and shows its "msg" or "error" near the top of the screen. Any other code leaves
		// the box as the tap left it.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("member_id", member_id);
		HttpClient.getUrl(Urls.HOUSE_COLLECTION, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "房源收藏接口= " + response);
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("code") == 200) {
						cb.setChecked(true);
						// "datas" is read as a string and parsed again, so it must hold a JSON
						// object; otherwise the JSONException is printed and no toast appears.
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Transaction_Detailed.this, object.optString("msg"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					} else if (response.getInt("code") == 300) {
						cb.setChecked(false);
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Transaction_Detailed.this, object.optString("msg"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					} else if (response.getInt("code") == 400) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Transaction_Detailed.this, object.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only the failure variant with a JSON body shows the timeout toast; the
				// string-body variant above shows nothing.
				Toast toast = Toast.makeText(Transaction_Detailed.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();

			}
		});

	}

	//地图配置
	private void init() {
		// The null check means the two markers are added only once, even if init runs again. The
		// blue geoMarker follows forward geocode results and the red regeoMarker follows the
		// reverse geocode result.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			//生成红色和蓝色的marker
			geoMarker = aMap
					.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
			regeoMarker = aMap
					.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		}
		// 隐藏缩放按钮
		mUiSettings.setZoomControlsEnabled(false);
		//设置地图是否可以手势滑动
		mUiSettings.setScrollGesturesEnabled(false);
		// The geocoder reports back to this activity through onGeocodeSearched and
		// onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// progDialog is only created here, not shown; showDialog and dismissDialog act on it, and
		// dismissDialog checks it for null first.
		progDialog = new ProgressDialog(this);
		// 地图点击监听
		aMap.setOnMapClickListener(this);
	}

	//自动周边推荐

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Handles taps in the recommendation gallery: the tapped item's house_id opens a new
		// instance of this page. No PD_INDEX extra is passed, so pressing back on that page just
		// finishes it.
		MobclickAgent.onEvent(this, "dd_ios_house_info_recon_module");
		Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
		String house_id = que.getHouse_id();
		Intent intent = new Intent(this,
				Transaction_Detailed.class);
		Bundle bundle = new Bundle();
		bundle.putString("house_id", house_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards the saved state so the map view can restore itself.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the map view release its resources along with the activity.
		mapView.onDestroy();
	}


	/**
	 * 显示进度条
	 */
	public void showDialog() {
		// Resets the spinner style, cancelable flag and address message each time before showing
		// the dialog.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// The answer arrives later in onRegeocodeSearched. That callback places the marker from
		// the latLonPoint field rather than from this parameter; get_house_detail passes that same
		// field, so the two agree.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// 1000 is the only result code handled as success; any other code goes to
		// ToastUtil.showerror. The first match centres the camera at zoom 15, moves the blue
		// marker there and builds addressName from the coordinates and the formatted address.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
				geoMarker.setPosition(AMapUtil.convertToLatLng(address
						.getLatLonPoint()));
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();

			} else {
				ToastUtil.show(this, R.string.no_result);
			}

		} else {
			ToastUtil.showerror(this, rCode);
		}

	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On code 1000 with a formatted address, addressName becomes that address plus "附近", and
		// the camera and red marker move to latLonPoint at zoom 15. A missing result or address
		// shows the no_result string.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else {
			ToastUtil.showerror(this, rCode);
		}

	}

	/**
	 * 获取房源详情日历接口
	 */
	public void house_calendar() {
		// Formats Urls.HOUSE_CALENDAR with the platform, house id and "1", hands the whole JSON
		// response to Gson as a MonthDayBean and gives its month list to the calendar. Failures
		// only reach the superclass, so the calendar stays empty on failure.
		String loginUrl = String.format(Urls.HOUSE_CALENDAR, "android", house_id, "1");
		HttpClient.getUrl(loginUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				sj = "" + response.toString();
				Type cvbType = new TypeToken<MonthDayBean>() {
				}.getType();
				MonthDayBean bean = new Gson().fromJson(sj, cvbType);
				ArrayList<MonthDayBean.MonthBean> monthBeans = bean.getDatas();
				cal_layout.setData(monthBeans);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}
		});

	}

	//解析房源摘要、房源价格等基本信息和房间列表
	public void get_house_detail() {
		// Fetches the listing and fills nearly the whole page from datas.house_info (object1
		// below) plus datas.share_info. The loading dialog closes on success and on both failure
		// variants. optString falls back to an empty string, but getString and getJSONArray throw
		// JSONException on a missing key. That skips the rest of the try block, including the
		// saved preferences; the adapters and the geocode after the block still run with whatever
		// was collected.
		String loginUrl = String.format(Urls.HOUSE_BODY, "android", house_id, member_id);
		HttpClient.getUrl(loginUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					String json_array = response.getString("datas").toString();
					JSONObject object = new JSONObject(json_array);
					String array = object.getString("house_info").toString();
					JSONObject object1 = new JSONObject(array);
					// house_info is parsed twice: the JSONObject object1 feeds the text views, and
					// JsonTool maps the same object onto HOUSE_INFO_A only to hand its
					// house_figure list to the image carousel.
					HOUSE_INFO_A classObject = (HOUSE_INFO_A) JsonTool.getInstance().handle(object.optJSONObject("house_info"),
							HOUSE_INFO_A.class);
					auto.setItems(classObject.house_figure);
					the_address.setText(object1.optString("house_address"));
					house_title.setText(object1.optString("house_title"));
					house_name.setText(object1.optString("lord_name"));
					lord_introduce.setText(object1.optString("lord_introduce"));
					house_desc.setText(StringFilter(toSBC(object1.optString("house_desc"))));
					traffic.setText(StringFilter(toSBC(object1.optString("house_traffic"))));
					is_free_deposit.setText(object1.optString("is_free_deposit"));
					// TextUtils.isEmpty is true for the empty string that optString returns when
					// house_traffic is absent, so the whole traffic section is hidden then.
					if (TextUtils.isEmpty(object1.optString("house_traffic"))) {
						traffic.setVisibility(View.GONE);
						text_traffic.setVisibility(View.GONE);
					}
					comment_num.setText(object1.optString("comment_num") + "条点评");
					// Only the exact string "0" hides the comment block; a missing comment_num
					// gives "" and keeps the block visible, labelled just "条点评".
					if ("0".equals(object1.optString("comment_num"))) {
						comment_num.setVisibility(View.GONE);
						linear_tx_pl.setVisibility(View.GONE);
						linear_comment_num.setVisibility(View.GONE);
						text_dp.setVisibility(View.GONE);
					}
					check_days.setText(object1.optString("check_days"));
					// The deposit gets a "￥" prefix; onCreate already set this view to draw struck
					// through.
					text_deposit.setText("￥" + object1.optString("deposit_price"));
					text_diz.setText(object1.optString("house_address"));
					add_guest.setText(object1.optString("add_guest"));
					rule = object1.optString("house_rule");
					know = object1.optString("check_know");
					costs = object1.optString("house_costs");
					house_num = object1.optString("house_num");
					text_check_know.setText(know);
					text_house_rule.setText(rule);
					text_house_costs.setText(costs);
					// These coordinates feed latLonPoint, which getAddress uses at the end of
					// onSuccess to centre the map and place the red marker. A house without
					// numeric coordinates gets no point, and the rest of the page is still filled.
					lat_ = object1.optString("house_latitude");
					lng_ = object1.optString("house_longitude");
					// The bd_ values are only forwarded to Transaction_DiTu by onMapClick.
					bd_latitude_mdd = object1.optString("bd_latitude");
					bd_longitude_mdd = object1.optString("bd_longitude");
					// Example: lat_ "30.5" parses to 30.5. An empty or non-numeric string throws
					// here and leaves latLonPoint as it was.
					try {
						latLonPoint = new LatLonPoint(Double.parseDouble(lat_), Double.parseDouble(lng_));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					//获取友盟分享接口的请求
					String json_share_info = object.getString("share_info").toString();
					JSONObject object_share_info = new JSONObject(json_share_info);
					// The second and third arguments both come from share_content.
					umengShareUtils = new UmengShareUtils(Transaction_Detailed.this,
							object_share_info.optString("share_content"),
							object_share_info.optString("share_content"),
							object_share_info.optString("share_url"),
							object_share_info.optString("share_img"));
					//解析判断是否是全景房间
					if ("0".equals(object1.optString("is_panorama"))) {
						degrees.setVisibility(View.GONE);
					} else {
						degrees.setVisibility(View.VISIBLE);
					}
					//判断收藏状态
					if ("1".equals(object1.optString("is_collection"))) {
						cb.setChecked(true);
					}
					//加载房源房东的头像
					Glide.with(getApplicationContext()).load(object1.optString("lord_avatar")).into(iv_avatar);
					JSONArray json;
					json = object1.getJSONArray("discount");
					if (json != null && !json.equals("[]")) {
						// Entry 0 fills the first discount row, and every later entry writes the
						// second row. With three discounts, the second row ends up showing the
						// third.
						for (int i = 0; i < json.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object4 = json.getJSONObject(i);
							if (i == 0) {
								linear_l.setVisibility(View.VISIBLE);
								text_discount.setText(object4.optString("discount"));
								text_info.setText(object4.optString("info"));
							} else {
								l.setVisibility(View.VISIBLE);
								linear_l1.setVisibility(View.VISIBLE);
								text_discount1.setText(object4.optString("discount"));
								text_info1.setText(object4.optString("info"));
							}
						}
					}
					JSONArray json1;
					json1 = object1.getJSONArray("information");
					if (json1 != null && !json1.equals("[]")) {
						for (int i = 0; i < json1.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object5 = json1.getJSONObject(i);
							car.setImage(object5.optString("image"));
							car.setInfo(object5.optString("info"));
							car.setDescribe(object5.optString("describe"));
							jso3.add(car);
							// 第三项附带描述列表
							if ((i == 2)) {
								JSONArray jsonarray_a = object5.getJSONArray("desclist");
								if (jsonarray_a != null && !jsonarray_a.equals("[]")) {
									for (int is = 0; is < jsonarray_a.length(); is++) {
										Query_bin car1 = new Query_bin();
										car1.setDescribe(jsonarray_a.get(is) + "");
										jso6.add(car1);
									}
								}
							}
						}
					}
					//获取所有房源图片
					JSONArray json4 = object1.getJSONArray("house_figure");
					if (json4 != null && !json4.equals("[]")) {
						for (int i = 0; i < json4.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object7 = json4.getJSONObject(i);
							// Only the images at indexes 1 and 2 are loaded here, into the two
							// room thumbnails; the full list already went to the carousel. With
							// fewer than 3 images, a thumbnail stays empty.
							if (i == 1) {
								Glide.with(getApplicationContext()).load(object7.optString("imageurl")).into(
										house_imageview);
							}
							if (i == 2) {
								Glide.with(getApplicationContext()).load(object7.optString("imageurl")).into(
										house_imageview_a);
							}
						}
					}
					JSONArray json3;
					json3 = object1.getJSONArray("other");
					if (json3 != null && !json3.equals("[]")) {
						for (int i = 0; i < json3.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object6 = json3.getJSONObject(i);
							car.setImage(object6.optString("image"));
							car.setInfo(object6.optString("info"));
							car.setDescribe(object6.optString("describe"));
							jso4.add(car);
						}
					}
					JSONArray json8;
					json8 = object1.getJSONArray("label");
					if (json8 != null && !json8.equals("[]")) {
						for (int i = 0; i < json8.length(); i++) {
							Query_bin car = new Query_bin();
							// label is an array of plain strings, and each one is taken as an
							// image address for gridview_label.
							car.setImage(json8.getString(i));
							jso2.add(car);
						}
					}
					JSONArray json6;
					json6 = object1.getJSONArray("comment");
					if (json6 != null && !json6.equals("[]")) {
						for (int i = 0; i < json6.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object8 = json6.getJSONObject(i);
							car.setAvatar(object8.optString("avatar"));
							car.setName(object8.optString("name"));
							car.setDate(object8.optString("date"));
							car.setContent(object8.optString("content"));
							// comment_score is read from the house level, so every comment gets
							// the same score.
							car.setComment_score(object1.optString("comment_score"));
							// Only the first comment is shown, in the preview row; later entries
							// are read but not displayed.
							if (i == 0) {
								Glide.with(getApplicationContext()).load(object8.optString("avatar")).into(avatar_comment_num);
								name_comment_num.setText(object8.optString("name"));
								date_comment_num.setText(object8.optString("date"));
								content_comment_num.setText(object8.optString("content"));
							}
						}
					}
					JSONArray json5;
					json5 = object1.getJSONArray("house_facilities");
					if (json5 != null && !json5.equals("[]")) {
						for (int i = 0; i < json5.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object4 = json5.getJSONObject(i);
							car.setName(object4.optString("name"));
							car.setImgurl(object4.optString("imgurl"));
							// An is_choice of "0" later greys out the facility name in MyAdapter.
							car.setIs_choice(object4.optString("is_choice"));
							jso1.add(car);
						}
					}
					house_price.setText(object1.optString("house_price"));
					//向数据通道保存参数
					title = object1.optString("house_title");
					name = object1.optString("house_name");
					price = object1.optString("house_price");
					image = object1.optString("house_image");
					tenants_most = object1.optString("tenants_most");
					url_panorama = object1.optString("url_panorama");
					//保存房东及房源信息供聊天页面使用
					SharedPreferences.Editor editor = getSharedPreferences("dddz", MODE_PRIVATE).edit();
					editor.putString("lord_member_id", object1.optString("lord_member_id"));
					editor.putString("lord_name", object1.optString("lord_name"));
					editor.putString("iv_avatar1", object1.optString("lord_avatar"));
					editor.putString("socketio_image", image);
					editor.putString("socketio_price", price);
					editor.putString("socketio_pd", "2");
					editor.putString("socketio_name", name);
					editor.putString("socketio_title", title);
					editor.putString("socketio_house_id", house_id);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 设置各列表的适配器
				MyAdapter_label adapter_label = new MyAdapter_label(jso2);
				gridview_label.setAdapter(adapter_label);
				MyAdapter_Information adapter2 = new MyAdapter_Information(jso3);
				listview.setAdapter(adapter2);
				MyAdapter_desclist adapter8 = new MyAdapter_desclist(jso6);
				listview_a.setAdapter(adapter8);
				MyAdapter_other adapter3 = new MyAdapter_other(jso4);
				listview_other.setAdapter(adapter3);
				MyAdapter adapter = new MyAdapter(jso1);
				gridview.setAdapter(adapter);
				// The reverse geocode starts only if the coordinates parsed.
				if (latLonPoint != null) {
					getAddress(latLonPoint);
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
			}
		});
		// Runs right after the request is queued, before any response arrives.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 获取房源类别推荐网络请求
	 * MyAdapterx2
	 */
	public void House_Recommend() {
		// Requests listings near the latitude and longitude read from preferences in onCreate,
		// with two empty values in the middle of the format. Code 200 fills jso from
		// datas.house_list; any other code leaves it empty. The adapter is attached in either
		// case, and setSelection(1) moves the gallery to its second item.
		String loginUrl = String.format(Urls.HOUSE_RECOMMEND, "android", "", "", latitude,
				longitude);
		HttpClient.getUrl(loginUrl, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "房源推荐= " + response);
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						JSONArray json2 = object.getJSONArray("house_list");
						if (json2 != null && !json2.equals("[]")) {
							for (int i = 0; i < json2.length(); i++) {
								Query_bin car = new Query_bin();
								JSONObject object3 = json2.getJSONObject(i);
								car.setLord_image(object3.optString("lord_image"));
								car.setHouse_title(object3.optString("house_title"));
								car.setHouse_address(object3.optString("house_address"));
								car.setHouse_image(object3.optString("house_image"));
								car.setThe_address(object3.optString("the_address"));
								car.setHouse_id(object3.optString("house_id"));
								car.setHouse_price(object3.optString("house_price"));
								car.setHouse_name(object3.optString("house_name"));
								car.setBedrooms_cnt(object3.optString("bedrooms_cnt"));
								car.setTenants_most(object3.optString("tenants_most"));
								car.setHouse_click(object3.optString("house_click"));
								car.setDistancess(object3.optString("distancess"));
								car.setLord_type(object3.optString("lord_type"));
								car.setBeds_cnt(object3.optString("beds_cnt"));
								car.setWashrooms_cnt(object3.optString("washrooms_cnt"));
								jso.add(car);
							}
						}
					} else {
						response.getInt("code");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				MyAdapterx2 adapter2 = new MyAdapterx2(jso);
				gallery.setAdapter(adapter2);
				gallery.setSelection(1);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}


		});
	}

	/**
	 * 推荐房源数据通道
	 */

	class MyAdapterx2 extends BaseAdapter {
		/**
		 * Keeps the list by reference, so it is the same jso that House_Recommend filled.
		 */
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

		/**
		 * Inflates a new row on every call without using convertView, so the holder only groups
		 * views locally. Builds the summary line: house_name "整套" with 2 bedrooms and 4 tenants
		 * gives "整套·2房·4人". Loads the house and landlord images with center crop.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			// query is a field overwritten on each call, so it holds only the row currently being
			// built.
			query = findworks.get(position);
			View view = LayoutInflater.from(Transaction_Detailed.this).inflate(
					R.layout.transaction_detailed_listview_a, null);
			holder.tv1 = (TextView) view.findViewById(R.id.journey_name);
			holder.tv2 = (TextView) view.findViewById(R.id.journey_sum);
			holder.tv3 = (TextView) view.findViewById(R.id.text_price);
			holder.tv4 = (TextView) view.findViewById(R.id.text_sum);
			holder.tv6 = (TextView) view.findViewById(R.id.distance);
			holder.tv5 = (TextView) view.findViewById(R.id.lord_type);
			holder.tv7 = (TextView) view.findViewById(R.id.text_people);
			holder.tv8 = (TextView) view.findViewById(R.id.text_door);
			holder.tv9 = (TextView) view.findViewById(R.id.text_bed);
			holder.tv10 = (TextView) view.findViewById(R.id.text_paper);
			holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
			holder.linearLayout.getBackground().setAlpha(130);  // 0~255透明度值
			holder.line_name = (LinearLayout) view.findViewById(R.id.line_name);
			holder.line_name.getBackground().setAlpha(130);  // 0~255透明度
			holder.image_journey = (ImageView) view.findViewById(R.id.image_journey);
			holder.journey_portrait = (ImageView) view.findViewById(R.id.journey_portrait);
			holder.tv1.setText(query.getHouse_title());
			holder.tv2.setText(query.getThe_address());
			holder.tv3.setText("￥" + query.getHouse_price());
			holder.tv4.setText(query.getHouse_name() + "·" + query.getBedrooms_cnt() + "房·"
					+ query.getTenants_most() + "人");
			holder.tv5.setText(query.getLord_type());
			holder.tv6.setText("距离你" + query.getDistancess());
			holder.tv7.setText(query.getTenants_most() + "人");
			holder.tv8.setText(query.getBedrooms_cnt() + "房");
			holder.tv9.setText(query.getBeds_cnt() + "床");
			holder.tv10.setText(query.getWashrooms_cnt() + "卫");
			Glide.with(Transaction_Detailed.this).load(query.getHouse_image()).centerCrop().into(holder.image_journey);
			Glide.with(Transaction_Detailed.this).load(query.getLord_image()).centerCrop().into(holder.journey_portrait);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;
			ImageView image_journey, journey_portrait;
			LinearLayout linearLayout, line_name;
		}
	}

	//加载地图状态
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause for the analytics session.
		MobclickAgent.onResume(this);
		mapView.onResume();
		// shown tracks whether the activity is resumed, so the carousel auto-rolls only between
		// onResume and onPause.
		shown = true;
		startOrStopAutoRoll();
	}

	//Paused状态
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
		shown = false;
		startOrStopAutoRoll();
	}

	/**
	 * A field initializer, so the listener already exists when onCreate attaches it to auto.
	 */
	private AutoRollLayout.OnItemClickListener oicl = new AutoRollLayout.OnItemClickListener() {
		@Override
		public void onItemClick(int idx) {
			Intent intent = new Intent(Transaction_Detailed.this, Transaction_Detailed_XActivity.class);
			intent.putExtra("house_id", house_id);
			startActivity(intent);
		}
	};
	boolean shown = false;

	/**
	 * 是否启动自动滚动
	 */
	private void startOrStopAutoRoll() {
		// Passes the resumed flag straight to the carousel.
		if (this.shown)
			auto.setAllowAutoRoll(true);
		else
			auto.setAllowAutoRoll(false);
	}

	//点评列表
	private class MyAdapter_comment extends BaseAdapter {
		/**
		 * Adapter for comment rows showing name, date, content, the score with "分" appended, and
		 * the avatar; each call inflates comment_listview afresh.
		 */
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter_comment(ArrayList<Query_bin> findworks) {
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
			View view = View.inflate(Transaction_Detailed.this, R.layout.comment_listview, null);
			holder.tv = (TextView) view.findViewById(R.id.name);
			holder.tv1 = (TextView) view.findViewById(R.id.date);
			holder.tv2 = (TextView) view.findViewById(R.id.content);
			holder.tv3 = (TextView) view.findViewById(R.id.comment_score);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.tv.setText(query.getName());
			holder.tv1.setText(query.getDate());
			holder.tv2.setText(query.getContent());
			holder.tv3.setText(query.getComment_score() + "分");
			Glide
					.with(Transaction_Detailed.this)
					.load(query.getAvatar())
					.centerCrop().into(holder.avatar);
			return view;
		}

		class HolderView {
			TextView tv, tv1, tv2, tv3;
			ImageView avatar;

		}
	}

	//房间信息
	private class MyAdapter_Information extends BaseAdapter {
		/**
		 * Rows for jso3: the info text, the describe text and a center-cropped image.
		 */
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter_Information(ArrayList<Query_bin> findworks) {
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

		@SuppressLint({"NewApi"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = View.inflate(Transaction_Detailed.this, R.layout.information_listview, null);
			holder.tv = (TextView) view.findViewById(R.id.info);
			holder.tv1 = (TextView) view.findViewById(R.id.describe);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.tv.setText(query.getInfo());
			// Position 2 is the entry whose desclist fills listview_a, so its own describe line is
			// hidden.
			if (position == 2) {
				holder.tv1.setVisibility(View.GONE);
			} else {
				holder.tv1.setText(query.getDescribe());
			}
			Glide.with(Transaction_Detailed.this).load(query.getImage()).centerCrop().into(holder.image);
			return view;
		}

		class HolderView {
			TextView tv, tv1;
			ImageView image;

		}
	}


	/**
	 * One text row for each string from the third information entry's desclist.
	 */
	private class MyAdapter_desclist extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter_desclist(ArrayList<Query_bin> findworks) {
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
			View view = View.inflate(Transaction_Detailed.this, R.layout.desclist_listview, null);
			holder.tv1 = (TextView) view.findViewById(R.id.describe);
			holder.tv1.setText(query.getDescribe());
			return view;
		}

		class HolderView {
			TextView tv, tv1;
			ImageView image;
		}
	}


	//其他信息列表
	private class MyAdapter_other extends BaseAdapter {
		/**
		 * Rows for the "other" array, with the same info, describe and image layout as the
		 * information list but without the position-2 case.
		 */
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter_other(ArrayList<Query_bin> findworks) {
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
			View view = View.inflate(Transaction_Detailed.this, R.layout.other_listview, null);
			holder.tv = (TextView) view.findViewById(R.id.info);
			holder.tv1 = (TextView) view.findViewById(R.id.describe);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.tv.setText(query.getInfo());
			holder.tv1.setText(query.getDescribe());
			Glide.with(Transaction_Detailed.this).load(query.getImage()).centerCrop().into(holder.image);
			return view;
		}

		class HolderView {
			TextView tv, tv1;
			ImageView image;

		}
	}

	//房间设施列表
	private class MyAdapter extends BaseAdapter {
		/**
		 * Facility grid for jso1: a name and an icon in each cell.
		 */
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
			String data = query.getName();
			String data1 = query.getIs_choice();
			View view = View.inflate(Transaction_Detailed.this, R.layout.transaction_detailed_listview, null);
			holder.tv1 = (TextView) view.findViewById(R.id.text_ss);
			holder.image_ss = (ImageView) view.findViewById(R.id.image_ss);

			holder.tv1.setText(data);
			// 未提供的设施文字显示为灰色
			if ("0".equals(data1)) {
				holder.tv1.setTextColor(0xff999999);
			}
			Glide
					.with(Transaction_Detailed.this)
					.load(query.getImgurl())
					.centerCrop()
					.into(holder.image_ss);
			return view;
		}

		/********* 创建Holder内部类,用于缓存  */
		class HolderView {
			ImageView image_ss;
			TextView tv1;

		}
	}

	//标签图片列表
	private class MyAdapter_label extends BaseAdapter {
		/**
		 * Grid of label images from jso2.
		 */
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public MyAdapter_label(ArrayList<Query_bin> findworks) {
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
			View view = View.inflate(Transaction_Detailed.this, R.layout.label_listview, null);
			holder.image_ss = (ImageView) view.findViewById(R.id.image_ss);
			Glide.with(Transaction_Detailed.this).load(query.getImage()).into(holder.image_ss);
			// This runs while the grid lays out its cells, after get_house_detail has set both
			// texts, so getLineCount has a laid-out count to report. Each expand toggle shows only
			// when its text exceeds 3 lines. With no labels, getView never runs and both toggles
			// keep their layout visibility.
			if (house_desc.getLineCount() <= 3) {
				linear_open_stop.setVisibility(View.GONE);
			} else {
				linear_open_stop.setVisibility(View.VISIBLE);
			}
			if (traffic.getLineCount() <= 3) {
				linear_open_stop_.setVisibility(View.GONE);
			} else {
				linear_open_stop_.setVisibility(View.VISIBLE);
			}
			return view;
		}

		/********* 创建Holder内部类,用于缓存  */
		class HolderView {
			ImageView image_ss;

		}
	}

	/***********
	 * dialog房东守则
	 */
	private void show() {
		// Centres the popup in the window; house_rule serves only as the anchor view that supplies
		// the window.
		window.showAtLocation(house_rule, Gravity.CENTER, 0, 0);
	}

	/**
	 * Inflates dialog_rule into a full-screen, focusable popup and fills its title and body
	 * according to PD_D: "1" rules, "2" check-in notes, "3" extra costs; any other value leaves
	 * the layout text. The close image dismisses the popup and makes house_rule clickable again.
	 */
	public void dialog() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_rule, null);//初始化布局
		window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		window.setFocusable(true);//获取焦点
		if ("1".equals(PD_D)) {
			TextView qiang_dd = (TextView) view.findViewById(R.id.qiang_dd);
			TextView success_alip = (TextView) view.findViewById(R.id.success_alip);
			qiang_dd.setText("房东守则");
			success_alip.setText(rule);
		} else if ("2".equals(PD_D)) {
			TextView qiang_dd = (TextView) view.findViewById(R.id.qiang_dd);
			TextView success_alip = (TextView) view.findViewById(R.id.success_alip);
			qiang_dd.setText("入住需知");
			success_alip.setText(know);
		} else if ("3".equals(PD_D)) {
			TextView qiang_dd = (TextView) view.findViewById(R.id.qiang_dd);
			TextView success_alip = (TextView) view.findViewById(R.id.success_alip);
			qiang_dd.setText("额外费用");
			success_alip.setText(costs);
		}
		ImageView success_alip_name = (ImageView) view.findViewById(R.id.qiang_qq);
		success_alip_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				house_rule.setClickable(true);
				window.dismiss();
			}

		});

	}

	/**
	 * 半角转全角
	 */
	public static String toSBC(String input) {
		// Example: "A b" becomes fullwidth A, the ideographic space U+3000, then fullwidth b.
		// get_house_detail runs this before StringFilter.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\177') {
				// Shifts every other printable character below '\177' into the fullwidth block by adding
				// 65248 (0xFEE0). For example, 'A' (65) becomes 65313, the fullwidth A, and ':'
				// (58) becomes 65306, the fullwidth colon. Control characters, and characters at or
				// above '\177', such as Chinese text, are left as they are.
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}

	/**
	 * 去掉奇怪符号
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		str = str.replaceAll(" ", "");
		str = str.replaceAll(" ", "");
		// Turns the fullwidth colon produced by toSBC back into ':', so "A:1" leaves toSBC as
		// fullwidth A, colon and 1 and comes out here as fullwidth A, ':' and fullwidth 1.
		str = str.replaceAll("：", ":");
		str = str.replaceAll("：", "：");
		// The brackets 【 and 】 become [ and ], and the fullwidth exclamation mark that toSBC makes
		// from '!' is turned back into '!'.
		str = str.replaceAll("【", "[");
		str = str.replaceAll("】", "]");
		str = str.replaceAll("！", "!");
		// The character class removes every 『 and 』. trim() then strips leading and trailing
		// characters up to the ASCII space, which does not include the ideographic space U+3000.
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	//日历list变换String
	public static String listToString(List<String> stringList) {
		// Joins with commas and no spaces: ["a","b","c"] gives "a,b,c", an empty list gives "" and
		// null gives null. flag skips the comma before the first item.
		if (stringList == null) {
			return null;
		} else {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
	}

	//监听back键方法

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors iv_back: RESULT_OK with an empty intent when PD_INDEX is "1",
		// otherwise a plain finish, then returns false. Every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("1".equals(PD_INDEX)) {
				Intent intent1 = new Intent();
				setResult(RESULT_OK, intent1);
				finish();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
