/*
 * Collects and submits the room details of one listing, identified by the "house_id" extra. On
 * start the activity builds the wheel choice lists from inline JSON, then house_info fills the
 * form from the server. The user picks a layout in a five-wheel popup, check-in and leave times in
 * a four-wheel popup, and two either/or options in a bottom dialog. The Next button checks the
 * fields in a fixed order and sends them with house_information. Selection listeners map each
 * picked name back to its id by a linear scan of the parsed Province lists, and Handlers copy time
 * ids into the popup labels.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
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

/*
 * 房屋信息
 */
public class Release_House_Information extends Activity implements android.view.View.OnClickListener{

	/**
	 * text shows the joined layout choice; text_date shows the time status; text_day_a holds the
	 * first dialog's option; text_wei holds the toilet answer; text_sum shows the counter kept in
	 * data.
	 */
	private TextView tv_title,text,text_date,text_day_a,text_wei,text_sum;
	private EditText edit_room_area,edit_room_maximum,edit_number;//面积//人数
	private ImageView image_jian,image_jia;

	/**
	 * The first five wheels live in the layout popup and the last four in the time popup. Each is
	 * reassigned whenever its popup is inflated, so all are null until that popup first opens.
	 */
	private WheelView wv_province, wv_city, wv_area,wv_kitchen,wv_balcony,wv_hour,wv_minute,wv_hour_a,wv_minute_a;

	/**
	 * Both popups inflate into this one field, so it always refers to whichever popup opened most
	 * recently.
	 */
	private View popupwindow;
	private PopupWindow popupWindow,popupWindow1;

	private Dialog dialog;

	/**
	 * The parsed lists are kept so that the select listeners can turn a shown name back into its
	 * area_id. Wheels only hold the name strings.
	 */
	private Province province, city, area,kitchen_province,balcony,hour,minute,hour_a,minute_a;
	/**
	 * The name lists passed to the wheels, in the same order as area_list in the matching
	 * Province.
	 */
	private ArrayList<String> provinces, citys, areas,kitchen_list,balcony_list,hour_list,minute_list,hour_list_a,minute_list_a;

	private LinearLayout linear_house,linear_time,linear_tags,linear_day,linear_wei, but_next;

	/**
	 * The ids are written by the select listeners. room_* and house_num are read from the views on
	 * submit. morning and nigh are sent as room_live and room_leave; they come from the server or
	 * from the time popup.
	 */
	private String selectAddress = "",provinceId, cityId, areaId,kitchenId,balconyId,hourId,minuteID,hourId_a,minuteID_a,room_size,room_maximum,morning,nigh,room_sheet,room_toilet,house_num,room_area,house_id;

	private CommProgressDialog progressDialog;
	/**
	 * Counter behind text_sum, starting at 1 and changed only by the minus and plus images. It is
	 * floored at 0 and is not sent with the form.
	 */
	private int data = 1;
	/*
	 * 入住时间分钟的回调
	 */
	private Handler minuteHandler = new Handler() {
		// Receives message 0 from OnMinuteSelectListener after minuteID is set. minute_sum is
		// bound in showPopupWindow1, which also attaches that listener, so the label exists before
		// any message arrives.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				minute_sum.setText(minuteID);
			}
		};
	};

	/**
	 * These four labels sit inside the time popup and are rebound each time showPopupWindow1
	 * inflates it.
	 */
	private TextView hour_sum,hour_sum_a,minute_sum,minute_sum_a;
	/*
	 * 入住时间小时的回调
	 */
	private Handler hourHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Hour ids equal their names ("0" to "23"), so the label shows the same text as
				// the picked wheel row.
				hour_sum.setText(hourId);
			}
		};
	};
	/*
	 * 离店时间分钟的回调
	 */
	private Handler minute_aHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				minute_sum_a.setText(minuteID_a);
			}
		};
	};
	/*
	 * 离店时间小时的回调
	 */
	private Handler hour_aHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				hour_sum_a.setText(hourId_a);
			}
		};
	};

	/*
	 * 省/直辖市回调
	 */
	private Handler provinceHandler = new Handler() {
		// Loads a new city list for provinceId and clears cityId. requesArea(null) then takes its
		// empty branch, so the area wheel resets to an empty list before any city is picked.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requesCity(provinceId);
				cityId = null;
				requesArea(cityId);
			}
		};
	};

	/*
	 * 市/县/区回调
	 */
	private Handler cityHandler = new Handler() {
		// Reloads the area list for the current cityId; a null or empty id empties the area wheel.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requesArea(cityId);
			}
		};
	};

	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);

		progressDialog = CommProgressDialog.createDialog(Release_House_Information.this, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		house_id = this.getIntent().getStringExtra("house_id");

		setContentView(R.layout.release_house_information);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("房源信息");
		linear_house = (LinearLayout) findViewById(R.id.linear_house);
		linear_house.setOnClickListener(this);
		provinces = new ArrayList<String>();
		citys = new ArrayList<String>();
		areas = new ArrayList<String>();
		kitchen_list = new ArrayList<String>();
		balcony_list = new ArrayList<String>();

		text_date = (TextView) findViewById(R.id.text_date);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		text = (TextView) findViewById(R.id.text);
		linear_day = (LinearLayout) findViewById(R.id.linear_day);
		linear_day.setOnClickListener(this);
		text_day_a = (TextView) findViewById(R.id.text_day);
		linear_wei = (LinearLayout) findViewById(R.id.linear_wei);//是否有卫
		linear_wei.setOnClickListener(this);
		text_wei = (TextView) findViewById(R.id.text_wei);

		image_jian = (ImageView) findViewById(R.id.image_jian);
		image_jian.setOnClickListener(this);
		image_jia = (ImageView) findViewById(R.id.image_jia);
		image_jia.setOnClickListener(this);
		text_sum = (TextView) findViewById(R.id.text_sum);

		linear_tags = (LinearLayout) findViewById(R.id.linear_tags);
		linear_tags.setOnClickListener(this);
		house_tags = (TextView) findViewById(R.id.house_tags);
		linear_time = (LinearLayout) findViewById(R.id.linear_time);
		linear_time.setOnClickListener(this);

		/*
		 * 不允许以0开头
		 */
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// The check needs both conditions, so a longer text that starts with "0" (for
				// example "05" formed by inserting 0 before 5) is not cleared.
				if (s.toString().length() == 1 && text.equals("0")) {
					s.clear();
				}
			}
		};

		edit_room_area = (EditText) findViewById(R.id.edit_room_area);
		edit_room_area.addTextChangedListener(mTextWatcher);
		edit_room_maximum = (EditText) findViewById(R.id.edit_room_maximum);

		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);

		edit_number= (EditText) findViewById(R.id.edit_number);

		// All nine wheel lists are built here, before any popup can open, because the popups pass
		// these lists straight to the wheels. house_info runs last so that the server data lands
		// in the already bound views.
		room();
		office();
		wei();
		kitchen();
		balcony();
		hour();
		minute();
		hour_a();
		minute_a();

		house_info();
	}


	@Override
	public void onClick(View v) {
		// One dispatcher serves the screen rows, the plus and minus images, and the buttons inside
		// both popups. Those buttons register this activity as their listener when their popup is
		// inflated.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.but_next:
			// Snapshot of the form taken at submit time; these fields are what house_information
			// sends. The checks below run in order and stop at the first failure with a toast near
			// the top of the screen.
			room_area = edit_room_area.getText().toString();//面积
			room_size = text.getText().toString();//户型
			room_maximum = edit_room_maximum.getText().toString();//入住人数
			room_sheet = text_day_a.getText().toString();
			room_toilet = text_wei.getText().toString();//是否拥有独立卫生间
			house_num = edit_number.getText().toString();//数量
			// TextUtils.isEmpty treats null and "" the same, so a cleared area field fails here.
			// That includes a lone "0" removed by the watcher.
			if(TextUtils.isEmpty(room_area)){
				Toast toast=Toast.makeText(this, "请输入多少平米", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}

			// The layout text still equal to its placeholder prompt means no layout was chosen.
			// After a choice it holds the space-joined wheel names, or the server's room_size.
			if("请选择整套房屋的户型".equals(room_size)){
				Toast toast=Toast.makeText(this, "请输入房屋户型", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}

			if(TextUtils.isEmpty(room_maximum)){
				Toast toast=Toast.makeText(this, "请输入最多宜居人数", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}

			// This placeholder means no times were set. btn_comple1 replaces it with another
			// status text, and house_info replaces it with the server's room_live_state.
			if("未设置".equals(text_date.getText().toString())){
				Toast toast=Toast.makeText(this, "请输入入住离店时间", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}

			// The toilet field still showing its prompt means neither yes nor no was picked in the
			// dialog.
			if("请选择".equals(room_toilet)){
				Toast toast=Toast.makeText(this, "是否有独立卫生间", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}

			// A new progress dialog replaces the field. It is dismissed in the success and failure
			// callbacks of house_information.
			progressDialog = CommProgressDialog.createDialog(Release_House_Information.this, R.drawable.frame);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			// A submit that fails a check above never reaches this point, so no request or dialog
			// is created for it.
			house_information();
			break;
		case R.id.btn_close:
			// Cancel clears all five layout ids and selectAddress but leaves the layout text as it
			// was. A later submit therefore still sends whatever text the view shows.
			provinceId = null;
			cityId = null;
			areaId = null;
			kitchenId = null;
			balconyId = null;
			selectAddress = null;

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.btn_comple:
			// Joins the five wheels' current names with single spaces. With every wheel at its
			// default index 0 this gives "1室 0厅 0卫 0厨 0阳台". The ids gathered by the listeners are
			// not used here.
			selectAddress = wv_province.getSelectedText() + " "
					+ wv_city.getSelectedText() + " "
					+ wv_area.getSelectedText()+" "+wv_kitchen.getSelectedText()+" "+wv_balcony.getSelectedText();
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// This text becomes room_size on submit, so the selected names, not the ids, are what
			// the server receives.
			text.setText(""+selectAddress);
			// Switches from the placeholder color to the dark gray used for entered values.
			text.setTextColor(Color.rgb(51, 51, 51));
			break;
		case R.id.btn_close1://入住时间
			if (popupWindow1 != null && popupWindow1.isShowing()) {
				popupWindow1.dismiss();
			}
			break;
		case R.id.btn_comple1:
			if (popupWindow1 != null && popupWindow1.isShowing()) {
				popupWindow1.dismiss();
			}
			// Times are built from the selected wheel texts as "hour:minute". With the defaults
			// (hour index 14, minute index 0) both become "14:00". The text_date status is set
			// here but the times are only sent on the next submit.
			text_date.setText("待保存");
			morning = wv_hour.getSelectedText()+":"+wv_minute.getSelectedText();
			nigh = wv_hour_a.getSelectedText()+":"+wv_minute_a.getSelectedText();
			break;
		case R.id.linear_house:
			// The keyboard is hidden first so it does not stay over the full-screen wheel popup
			// opened next.
			InputMethodManager imm = (InputMethodManager) getSystemService(v
					.getContext().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘
			showPopupWindow();
			break;
		case R.id.linear_time:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(v
					.getContext().INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘
			showPopupWindow1();
			break;
			//房源标签描述
		case R.id.linear_tags:
			Intent intent_describe = new Intent(Release_House_Information.this, Release_Tags.class);
			intent_describe.putExtra("house_id", house_id);
			// Request code 1 brings control back to onActivityResult, which reloads the form when
			// a result Intent is returned.
			startActivityForResult(intent_describe, 1);
			break;
		case R.id.linear_day:
			// The same bottom-dialog layout serves both either/or choices: its "day" row and
			// "passenger" row act as the two options.
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.house_dialog,
					null);
			LinearLayout day = (LinearLayout) layout.findViewById(R.id.day);
			LinearLayout passenger = (LinearLayout) layout.findViewById(R.id.passenger);
			TextView text_passenger_ = (TextView) layout.findViewById(R.id.text_passenger_);
			ImageView imag_xz_ = (ImageView) layout.findViewById(R.id.imag_xz);
			ImageView imag_xz1_ = (ImageView) layout.findViewById(R.id.imag_xz1);

			TextView text_day_ = (TextView) layout.findViewById(R.id.text_day_);

			Resources resources;
			Drawable btnDrawable;

			// The option equal to the current text_day_a value gets the xz_ drawable and rgb(255,
			// 90, 96) text; the other gets xz and dark gray. Each row is checked on its own, so
			// when the value matches neither, both show unselected.
			if("1天".equals(text_day_a.getText().toString())){
				resources =getResources();
				btnDrawable =resources.getDrawable(R.drawable.xz_);
				imag_xz_.setBackgroundDrawable(btnDrawable);
				text_day_.setTextColor(Color.rgb(255, 90, 96));
			}else{
				resources =getResources();
				btnDrawable =resources.getDrawable(R.drawable.xz);
				imag_xz_.setBackgroundDrawable(btnDrawable);
				text_day_.setTextColor(Color.rgb(51, 51, 51));
			}

			if("1客".equals(text_day_a.getText().toString())){
				resources =getResources();
				btnDrawable =resources.getDrawable(R.drawable.xz_);
				imag_xz1_.setBackgroundDrawable(btnDrawable);
				text_passenger_.setTextColor(Color.rgb(255, 90, 96));
			}else{
				resources =getResources();
				btnDrawable =resources.getDrawable(R.drawable.xz);
				imag_xz1_.setBackgroundDrawable(btnDrawable);
				text_passenger_.setTextColor(Color.rgb(51, 51, 51));
			}

			// Picking a row writes its value into text_day_a and closes the dialog. The dialog
			// field is assigned below, before the dialog is shown, so it is set by the time a row
			// can be tapped.
			day.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					text_day_a.setText("1天");
					dialog.dismiss();
				}
			});

			passenger.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text_day_a.setText("1客");
					dialog.dismiss();
				}
			});

			// Each open builds a new Dialog in the shared field. Its width is set to the full
			// display width, and it sits at the bottom center with no vertical offset.
			dialog = new Dialog(Release_House_Information.this, R.style.dialog);
			dialog.setContentView(layout);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			lp.y = 0;
			lp.width = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 1.0);
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
			dialog.show();
			break;
		case R.id.linear_wei:

			LayoutInflater inflater_ = getLayoutInflater();
			View layout_ = inflater_.inflate(R.layout.house_dialog,
					null);

			TextView text_title = (TextView) layout_.findViewById(R.id.text_title);
			TextView text_day = (TextView) layout_.findViewById(R.id.text_day_);
			TextView text_passenger = (TextView) layout_.findViewById(R.id.text_passenger_);
			ImageView imag_xz = (ImageView) layout_.findViewById(R.id.imag_xz);
			ImageView imag_xz1 = (ImageView) layout_.findViewById(R.id.imag_xz1);

			// The same layout is relabelled here as a yes/no question. The selected state is
			// derived from text_wei in the same way as for the first dialog.
			text_day.setText("是");
			text_passenger.setText("否");

			text_title.setText("是否拥有独立卫生间");

			LinearLayout day_ = (LinearLayout) layout_.findViewById(R.id.day);

			LinearLayout passenger_ = (LinearLayout) layout_.findViewById(R.id.passenger);

			Resources resources_;
			Drawable btnDrawable_;

			if("是".equals(text_wei.getText().toString())){
				resources_ =getResources();
				btnDrawable_ =resources_.getDrawable(R.drawable.xz_);
				imag_xz.setBackgroundDrawable(btnDrawable_);
				text_day.setTextColor(Color.rgb(255, 90, 96));
			}else{
				resources_ =getResources();
				btnDrawable_ =resources_.getDrawable(R.drawable.xz);
				imag_xz.setBackgroundDrawable(btnDrawable_);
				text_day.setTextColor(Color.rgb(51, 51, 51));
			}

			if("否".equals(text_wei.getText().toString())){
				resources_ =getResources();
				btnDrawable_ =resources_.getDrawable(R.drawable.xz_);
				imag_xz1.setBackgroundDrawable(btnDrawable_);
				text_passenger.setTextColor(Color.rgb(255, 90, 96));
			}else{
				resources_ =getResources();
				btnDrawable_ =resources_.getDrawable(R.drawable.xz);
				imag_xz1.setBackgroundDrawable(btnDrawable_);
				text_passenger.setTextColor(Color.rgb(51, 51, 51));
			}

			// The first row stores "是" (yes) and the second "否" (no) in text_wei. The submit check
			// only rejects the prompt text, so either answer passes.
			day_.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					text_wei.setText("是");
					dialog.dismiss();
				}
			});

			passenger_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					text_wei.setText("否");
					dialog.dismiss();
				}
			});

			dialog = new Dialog(Release_House_Information.this, R.style.dialog);
			dialog.setContentView(layout_);
			Window dialogWindow_ = dialog.getWindow();
			WindowManager.LayoutParams lp_ = dialogWindow_
					.getAttributes();
			lp_.y = 0;
			lp_.width = (int) (getWindowManager().getDefaultDisplay()
					.getWidth() * 1.0);
			dialogWindow_.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow_.setAttributes(lp_);
			dialog.show();
			break;
		// Decrement with a floor of 0. From 1 the label shows 0. From 0 the value becomes -1, is
		// reset to 0, a toast is shown, and the method returns without touching the label, which
		// already reads 0.
		case R.id.image_jian:
			data--;
			if(data<0){
				data = 0;
				Toast toast=Toast.makeText(this, "不能小于0", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				return;
			}
			text_sum.setText(""+data);
			break;
		case R.id.image_jia:
			// There is no upper limit; each tap adds one and refreshes the label.
			data++;
			text_sum.setText(""+data);
			break;
		default:
			break;
		}
	}

	private TextView house_tags;
	/**
	 * Reads the room data with a GET request. The URL is built by filling Urls.HOUSE_INFO with
	 * "android", house_id and "room". It is called from onCreate and again from onActivityResult.
	 */
	public void house_info() {

		HttpClient.getUrl(String.format(Urls.HOUSE_INFO, "android",house_id,"room"),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.v("demo", "房源信息接口= "+ response);
				super.onSuccess(statusCode, headers, response);

				// The dialog shown in onCreate is dismissed here and in the failure callbacks.
				progressDialog.dismiss();

				try {
					// Only code 200 fills the form; any other code leaves the views unchanged.
					// "datas" and its "room" entry are each read as strings and parsed again as
					// JSON objects.
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas")
								.toString();
						JSONObject object = new JSONObject(json_array);
						JSONObject object1 = new JSONObject(object.getString("room"));
						// optString returns "" for a missing key, so an absent field clears the
						// matching view instead of throwing.
						edit_room_area.setText(object1.optString("room_area"));
						text.setText(object1.optString("room_size"));
						edit_room_maximum.setText(object1.optString("room_maximum"));
						// The server's live-state text overwrites text_date. The submit check then
						// passes unless that text equals the placeholder.
						text_date.setText(object1.optString("room_live_state"));
						text_day_a.setText(object1.optString("room_sheet"));
						text_wei.setText(object1.optString("room_toilet"));
						edit_number.setText(object1.optString("house_num"));
						house_tags.setText(object1.optString("house_tags"));

						// Keeping the server times lets a resubmit send the stored check-in and
						// leave times without reopening the time popup.
						morning = object1.optString("room_live");
						nigh = object1.optString("room_leave");

					}
				} catch (JSONException e) {
					// A malformed body is only logged. The dialog was already dismissed above, so
					// the form stays editable with whatever it showed before.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Toast toast=Toast.makeText(Release_House_Information.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast=Toast.makeText(Release_House_Information.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}

	/*
	 * 房屋信息提交
	 */
	public void house_information() {

		// Sends the snapshot taken in onClick. All values are added as strings, including the
		// counts and area typed as text.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("type", "room");

		params.add("room_area", room_area);
		params.add("room_size", room_size);

		params.add("room_maximum", room_maximum);
		params.add("room_live", morning);
		params.add("room_leave", nigh);
		params.add("room_sheet", room_sheet);
		params.add("room_toilet", room_toilet);//是否有独立卫生间
		params.add("house_num", house_num);//几间

		// The same HttpClient.getUrl helper is used with RequestParams attached, so the form goes
		// out as request parameters.
		HttpClient.getUrl(Urls.HOUSE_INFORMATION, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.v("demo", "房源信息修改接口= " + response);
						super.onSuccess(statusCode, headers, response);
						progressDialog.dismiss();
						try {
							// On code 200 Release_Data is started and this activity stays on the
							// stack; the hub that opened it re-reads its labels when it comes
							// back. On code 400 the message comes from datas.error. Any other
							// code shows nothing.
							if (response.getInt("code") == 200) {
								// The OK result is recorded before the next screen starts; it
								// reaches the caller only once this activity finishes.
								setResult(RESULT_OK, new Intent());

								Intent intent_title = new Intent(
										Release_House_Information.this,
										Release_Data.class);
								intent_title.putExtra("house_id",
										house_id);
								startActivity(intent_title);
							} else if (response.getInt("code") == 400) {
								String json_array = response.getString("datas")
										.toString();
								JSONObject object = new JSONObject(json_array);
								// The toast shows datas.error; optString yields "" when that key
								// is missing.
								Toast toast=Toast.makeText(Release_House_Information.this, object.optString("error"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 50);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						progressDialog.dismiss();
						Toast toast=Toast.makeText(Release_House_Information.this, "访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}

					// Both failure variants always say the link timed out whatever the cause.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						progressDialog.dismiss();
						Toast toast=Toast.makeText(Release_House_Information.this, "访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				});
	}

	/**
	 * Builds the room-count wheel list from inline JSON parsed into a Province by JsonTool. It has
	 * nine entries, where ids "2" to "10" pair with names 1室 to 9室. The list is replaced, not
	 * appended to, so calling it again does not duplicate rows.
	 */
	public void room(){
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"1室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"2室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"3室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"4室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"5室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"6室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"7室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"8室\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"9室\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";
			// JSONException can only come from malformed text here, which the fixed literal
			// avoids. The catch still leaves provinces as a fresh empty list.
			JSONObject response = new JSONObject(json.toString());
			province = (Province) JsonTool.getInstance().handle(response, Province.class);
			provinces = new ArrayList<String>();
			provinces.clear();
			// Null guards skip filling when JsonTool returns null or the parsed object has no
			// list, which would leave the wheel with no rows.
			if (province != null && province.datas != null
					&& province.datas.area_list != null) {
				for (int i = 0; i < province.datas.area_list.size(); i++) {
					provinces.add(province.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/*
	 * 几厅
	 */
	public void office() {
		// Ten hall choices: names 0厅 to 9厅 with ids "1" to "10". The listener maps a name back to
		// its id, so picking "2厅" sets cityId to "3".
		citys = new ArrayList<String>();
		citys.clear();
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"1\","
					+ "\"area_name\": \"0厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"1厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"2厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"3厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"4厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"5厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"6厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"7厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"8厅\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"9厅\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";
			JSONObject response= new JSONObject(json.toString());
			city = (Province) JsonTool.getInstance().handle(response, Province.class);

			if (city != null && city.datas != null
					&& city.datas.area_list != null) {
				for (int i = 0; i < city.datas.area_list.size(); i++) {
					citys.add(city.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 几卫
	 */
	public void wei() {
		// Ten bathroom choices, 0卫 to 9卫, with ids offset by one from the number in the name, as
		// for halls.
		areas = new ArrayList<String>();
		areas.clear();
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"1\","
					+ "\"area_name\": \"0卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"1卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"2卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"3卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"4卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"5卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"6卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"7卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"8卫\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"9卫\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";
			JSONObject response = new JSONObject(json.toString());
			area = (Province) JsonTool.getInstance().handle(response, Province.class);

			if (area != null && area.datas != null
					&& area.datas.area_list != null) {
				for (int i = 0; i < area.datas.area_list.size(); i++) {
					areas.add(area.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 几厨
	 */
	public void kitchen() {
		// Ten kitchen choices, 0厨 to 9厨, ids "1" to "10"; the parsed object is kept in
		// kitchen_province for OnKitchenSelectListener.
		kitchen_list = new ArrayList<String>();
		kitchen_list.clear();
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"1\","
					+ "\"area_name\": \"0厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"1厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"2厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"3厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"4厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"5厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"6厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"7厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"8厨\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"9厨\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";
			JSONObject response = new JSONObject(json.toString());
			kitchen_province = (Province) JsonTool.getInstance().handle(response, Province.class);

			if (kitchen_province != null && kitchen_province.datas != null
					&& kitchen_province.datas.area_list != null) {
				for (int i = 0; i < kitchen_province.datas.area_list.size(); i++) {
					kitchen_list.add(kitchen_province.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/*
	 * 入住时间小时
	 */
	public void hour() {
		// Check-in hour list of 24 entries, "0" to "23", where each id equals its name.
		// showPopupWindow1 starts this wheel at index 14, the "14" row.
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"0\","
					+ "\"area_name\": \"0\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"1\","
					+ "\"area_name\": \"1\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"2\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"3\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"4\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"5\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"6\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"7\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"8\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"9\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"10\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"11\","
					+ "\"area_name\": \"11\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"12\","
					+ "\"area_name\": \"12\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"13\","
					+ "\"area_name\": \"13\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"14\","
					+ "\"area_name\": \"14\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"15\","
					+ "\"area_name\": \"15\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"16\","
					+ "\"area_name\": \"16\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"17\","
					+ "\"area_name\": \"17\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"18\","
					+ "\"area_name\": \"18\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"19\","
					+ "\"area_name\": \"19\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"20\","
					+ "\"area_name\": \"20\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"21\","
					+ "\"area_name\": \"21\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"22\","
					+ "\"area_name\": \"22\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"23\","
					+ "\"area_name\": \"23\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";

			// hour is reassigned to the parsed object and hour_list to a new list, so the listener
			// and the wheel both use the data from this call.
			JSONObject response = new JSONObject(json.toString());
			hour = (Province) JsonTool.getInstance().handle(response, Province.class);
			hour_list = new ArrayList<String>();
			hour_list.clear();

			if (hour != null && hour.datas != null
					&& hour.datas.area_list != null) {
				for (int i = 0; i < hour.datas.area_list.size(); i++) {
					hour_list.add(hour.datas.area_list.get(i).area_name);
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 离店时间小时
	 */
	public void hour_a() {
		// A separate copy of the 24-hour list for the leave-time wheel. Each wheel's listener
		// scans its own Province object.
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"0\","
					+ "\"area_name\": \"0\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"1\","
					+ "\"area_name\": \"1\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"2\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"3\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"4\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"5\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"6\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"7\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"8\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"9\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"10\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"11\","
					+ "\"area_name\": \"11\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"12\","
					+ "\"area_name\": \"12\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"13\","
					+ "\"area_name\": \"13\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"14\","
					+ "\"area_name\": \"14\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"15\","
					+ "\"area_name\": \"15\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"16\","
					+ "\"area_name\": \"16\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"17\","
					+ "\"area_name\": \"17\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"18\","
					+ "\"area_name\": \"18\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"19\","
					+ "\"area_name\": \"19\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"20\","
					+ "\"area_name\": \"20\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"21\","
					+ "\"area_name\": \"21\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"22\","
					+ "\"area_name\": \"22\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"23\","
					+ "\"area_name\": \"23\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";

			JSONObject response = new JSONObject(json.toString());
			hour_a = (Province) JsonTool.getInstance().handle(response, Province.class);
			hour_list_a = new ArrayList<String>();
			hour_list_a.clear();

			if (hour_a != null && hour_a.datas != null
					&& hour_a.datas.area_list != null) {
				for (int i = 0; i < hour_a.datas.area_list.size(); i++) {
					hour_list_a.add(hour_a.datas.area_list.get(i).area_name);
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/*
	 * 入住时间分钟
	 */
	public void minute() {
		// Check-in minutes in steps of ten: six entries "00" to "50", with ids equal to names. The
		// wheel starts at index 0, "00".
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"00\","
					+ "\"area_name\": \"00\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"10\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"20\","
					+ "\"area_name\": \"20\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"30\","
					+ "\"area_name\": \"30\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"40\","
					+ "\"area_name\": \"40\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"50\","
					+ "\"area_name\": \"50\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";

			JSONObject response = new JSONObject(json.toString());
			minute = (Province) JsonTool.getInstance().handle(response, Province.class);
			minute_list = new ArrayList<String>();
			minute_list.clear();

			if (minute != null && minute.datas != null
					&& minute.datas.area_list != null) {
				for (int i = 0; i < minute.datas.area_list.size(); i++) {
					minute_list.add(minute.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/*
	 * 离店时间分钟
	 */
	public void minute_a() {
		// The same six-entry minute list, built again for the leave-time minute wheel and its own
		// listener.
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"00\","
					+ "\"area_name\": \"00\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"10\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"20\","
					+ "\"area_name\": \"20\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"30\","
					+ "\"area_name\": \"30\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"40\","
					+ "\"area_name\": \"40\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"50\","
					+ "\"area_name\": \"50\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";

			JSONObject response = new JSONObject(json.toString());
			minute_a = (Province) JsonTool.getInstance().handle(response, Province.class);
			minute_list_a = new ArrayList<String>();
			minute_list_a.clear();

			if (minute_a != null && minute_a.datas != null
					&& minute_a.datas.area_list != null) {
				for (int i = 0; i < minute_a.datas.area_list.size(); i++) {
					minute_list_a.add(minute_a.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	/*
	 * 几阳台
	 */
	public void balcony() {
		// Ten balcony choices, 0阳台 to 9阳台, ids "1" to "10"; the last wheel of the layout popup.
		balcony_list = new ArrayList<String>();
		balcony_list.clear();
		try {
			String json = "{\"code\": 200,"
					+ "\"datas\": {"
					+ "\"area_list\": ["
					+ "{"
					+ "\"area_id\": \"1\","
					+ "\"area_name\": \"0阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"2\","
					+ "\"area_name\": \"1阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"3\","
					+ "\"area_name\": \"2阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"4\","
					+ "\"area_name\": \"3阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"5\","
					+ "\"area_name\": \"4阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"6\","
					+ "\"area_name\": \"5阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"7\","
					+ "\"area_name\": \"6阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"8\","
					+ "\"area_name\": \"7阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"9\","
					+ "\"area_name\": \"8阳台\""
					+ "},"
					+ "{"
					+ "\"area_id\": \"10\","
					+ "\"area_name\": \"9阳台\""
					+ "}"
					+ "]"
					+ "}"
					+ "}";
			JSONObject response = new JSONObject(json.toString());
			balcony = (Province) JsonTool.getInstance().handle(response, Province.class);

			if (balcony != null && balcony.datas != null
					&& balcony.datas.area_list != null) {
				for (int i = 0; i < balcony.datas.area_list.size(); i++) {
					balcony_list.add(balcony.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 时间
	 */
	private void showPopupWindow1() {
		// The time popup is inflated fresh on every open, so the wheels restart at hour 14 and
		// minute 00 rather than at the last choice.
		popupwindow = View.inflate(this,
				R.layout.layout_house_information_time, null);

		wv_hour = (WheelView) popupwindow.findViewById(R.id.hour);
		wv_minute = (WheelView) popupwindow.findViewById(R.id.minute);
		wv_hour_a = (WheelView) popupwindow.findViewById(R.id.hour_a);
		wv_minute_a = (WheelView) popupwindow.findViewById(R.id.minute_a);

		hour_sum = (TextView) popupwindow.findViewById(R.id.hour_sum);
		hour_sum_a = (TextView) popupwindow.findViewById(R.id.hour_sum_a);
		minute_sum = (TextView) popupwindow.findViewById(R.id.minute_sum);
		minute_sum_a = (TextView) popupwindow.findViewById(R.id.minute_sum_a);

		//小时
		wv_hour.setData(hour_list);
		// Default index 14 picks "14" in the 0-based hour list; the minute wheels start at "00".
		wv_hour.setDefault(14);
		wv_hour.setOnSelectListener(new OnProvinceSelectListener1());
		//分钟
		wv_minute.setData(minute_list);
		wv_minute.setDefault(0);
		wv_minute.setOnSelectListener(new OnMinuteSelectListener());

		wv_hour_a.setData(hour_list_a);
		wv_hour_a.setDefault(14);
		wv_hour_a.setOnSelectListener(new OnProvince_aSelectListener());

		wv_minute_a.setData(minute_list_a);
		wv_minute_a.setDefault(0);
		wv_minute_a.setOnSelectListener(new OnMinute_aSelectListener());

		TextView btn_close1 = (TextView) popupwindow
				.findViewById(R.id.btn_close1);
		btn_close1.setOnClickListener(this);
		TextView btn_comple1 = (TextView) popupwindow
				.findViewById(R.id.btn_comple1);
		btn_comple1.setOnClickListener(this);

		// A full-screen popup anchored at the bottom of R.id.main. It is focusable and ignores
		// outside touches, so only btn_close1 or btn_comple1 dismiss it through onClick.
		popupWindow1 = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow1.setFocusable(true);
		popupWindow1.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
		popupWindow1.setOutsideTouchable(false);
		popupWindow1.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	/**
	 * 户型选择框
	 */
	private void showPopupWindow() {

		// The layout popup is also rebuilt on each open with all five wheels at index 0, so
		// earlier picks are not restored on the wheels.
		popupwindow = View.inflate(this, R.layout.layout_house_information,
				null);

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

		wv_kitchen = (WheelView) popupwindow.findViewById(R.id.kitchen);
		wv_kitchen.setData(kitchen_list);
		wv_kitchen.setDefault(0);
		wv_kitchen.setOnSelectListener(new OnKitchenSelectListener());

		wv_balcony = (WheelView) popupwindow.findViewById(R.id.balcony);
		wv_balcony.setData(balcony_list);
		wv_balcony.setDefault(0);
		wv_balcony.setOnSelectListener(new OnBalconySelectListener());

		TextView btn_close = (TextView) popupwindow
				.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		TextView btn_comple = (TextView) popupwindow
				.findViewById(R.id.btn_comple);
		btn_comple.setOnClickListener(this);

		// Same window setup as the time popup. Only btn_close and btn_comple, routed through
		// onClick, dismiss it.
		popupWindow = new PopupWindow(popupwindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	// 获取省份
	private void requesProvince() {
		// Requests AREA_LIST with no parameters and replaces province and provinces with the
		// reply. The wheel is not refreshed here; the new list is used the next time
		// showPopupWindow runs.
		RequestParams params = new RequestParams();
		HttpClient.getUrl(Urls.AREA_LIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.v("demo", "获取省份=" + response);
						province = (Province) JsonTool.getInstance().handle(
								response, Province.class);
						provinces = new ArrayList<String>();
						provinces.clear();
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
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/*
	 * 市/县/区http请求
	 */
	private void requesCity(String area_id) {
		// Each call swaps in a new list, and the request below remembers which list it was made
		// for. A reply that arrives after a newer call has replaced citys returns without touching
		// the wheel.
		citys = new ArrayList<String>();
		citys.clear();
		final ArrayList<String> requested = citys;
		// For a null or empty id no request is sent: the city wheel is reset at once to the new
		// empty list, if that wheel has been created.
		if (!TextUtils.isEmpty(area_id)) {
			RequestParams params = new RequestParams();
			params.add("area_id", "" + area_id);
			HttpClient.getUrl(Urls.AREA_LIST, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (requested != citys) return;
							city = (Province) JsonTool.getInstance().handle(
									response, Province.class);

							if (city != null && city.datas != null
									&& city.datas.area_list != null) {
								for (int i = 0; i < city.datas.area_list.size(); i++) {
									// Names are appended to the list captured by this call, which
									// the check above has shown is still the current citys.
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

	/*
	 * 县/区http请求
	 */
	private void requesArea(String area_id) {
		// Same pattern as requesCity for the area wheel. The captured list discards replies to
		// superseded requests, and an empty id clears the wheel without a request.
		areas = new ArrayList<String>();
		areas.clear();
		final ArrayList<String> requested = areas;
		if (!TextUtils.isEmpty(area_id)) {
			RequestParams params = new RequestParams();
			params.add("area_id", "" + area_id);
			HttpClient.getUrl(Urls.AREA_LIST, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (requested != areas) return;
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
		} else {
			if (wv_area != null) {
				wv_area.resetData(areas);
				wv_area.setDefault(0);
			}
		}
	}

	/**
	 * Maps the room-count name chosen on the wheel back to its area_id. The id is reset to null
	 * first, so a name with no match leaves it null. If names repeated, the last match in the list
	 * would win.
	 */
	private class OnProvinceSelectListener implements
	WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			// The guard keeps the previous provinceId when the text is empty or the list was never
			// parsed.
			if (!TextUtils.isEmpty(text) && province != null
					&& province.datas != null
					&& province.datas.area_list != null) {
				provinceId = null;
				for (int i = 0; i < province.datas.area_list.size(); i++) {
					if (province.datas.area_list.get(i).area_name.equals(text)) {
						provinceId = province.datas.area_list.get(i).area_id;
					}
				}
			}
		}

		@Override
		public void selecting(int id, String text) {

		}

	}

	/**
	 * Sets cityId from the hall wheel's picked name by the same scan, for example "0厅" gives "1".
	 */
	private class OnCitySelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && city != null
					&& city.datas != null && city.datas.area_list != null) {
				cityId = null;
				for (int i = 0; i < city.datas.area_list.size(); i++) {
					if (city.datas.area_list.get(i).area_name.equals(text)) {
						cityId = city.datas.area_list.get(i).area_id;
					}
				}
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	/**
	 * Sets areaId from the bathroom wheel's picked name; no Handler is notified, so nothing
	 * refreshes on this pick.
	 */
	private class OnAreaSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {

			if (!TextUtils.isEmpty(text) && area != null
					&& area.datas != null && area.datas.area_list != null) {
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

	// 厨
	private class OnKitchenSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && kitchen_province != null
					&& kitchen_province.datas != null
					&& kitchen_province.datas.area_list != null) {
				kitchenId = null;
				for (int i = 0; i < kitchen_province.datas.area_list.size(); i++) {
					if (kitchen_province.datas.area_list.get(i).area_name.equals(text)) {
						kitchenId = kitchen_province.datas.area_list.get(i).area_id;
					}
				}
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	// 阳台
	private class OnBalconySelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && balcony != null
					&& balcony.datas != null
					&& balcony.datas.area_list != null) {
				balconyId = null;
				for (int i = 0; i < balcony.datas.area_list.size(); i++) {
					if (balcony.datas.area_list.get(i).area_name.equals(text)) {
						balconyId = balcony.datas.area_list.get(i).area_id;
					}
				}
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	// 入住时间小时
	private class OnProvinceSelectListener1 implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && hour != null
					&& hour.datas != null
					&& hour.datas.area_list != null) {
				hourId = null;
				for (int i = 0; i < hour.datas.area_list.size(); i++) {
					if (hour.datas.area_list.get(i).area_name.equals(text)) {
						hourId = hour.datas.area_list.get(i).area_id;	
					}
				}
				hourHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	// 入住时间分钟
	private class OnMinuteSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && minute != null
					&& minute.datas != null
					&& minute.datas.area_list != null) {
				minuteID = null;
				for (int i = 0; i < minute.datas.area_list.size(); i++) {
					if (minute.datas.area_list.get(i).area_name.equals(text)) {
						minuteID = minute.datas.area_list.get(i).area_id;
					}
				}
				minuteHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	// 离店时间小时
	private class OnProvince_aSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && hour_a != null
					&& hour_a.datas != null
					&& hour_a.datas.area_list != null) {
				hourId_a = null;
				for (int i = 0; i < hour_a.datas.area_list.size(); i++) {
					if (hour_a.datas.area_list.get(i).area_name.equals(text)) {
						hourId_a = hour_a.datas.area_list.get(i).area_id;
					}
				}
				hour_aHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	// 离店时间分钟
	private class OnMinute_aSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && minute_a != null
					&& minute_a.datas != null
					&& minute_a.datas.area_list != null) {
				minuteID_a = null;
				for (int i = 0; i < minute_a.datas.area_list.size(); i++) {
					if (minute_a.datas.area_list.get(i).area_name.equals(text)) {
						minuteID_a = minute_a.datas.area_list.get(i).area_id;
					}
				}
				minute_aHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void selecting(int id, String text) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case 1://标签描述
				house_info();
				break;
			case 2://入住离店时间
				morning = bundle.getString("morning");
				nigh = bundle.getString("night");
				house_info();
				break;
			default:
				break;
			}
		}
	}
}
