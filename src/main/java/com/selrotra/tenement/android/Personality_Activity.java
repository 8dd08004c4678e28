/*
 * Lets a landlord view and change the age bracket, industry and language shown for the house given
 * by the "house_id" extra. onCreate first builds both picker lists from fixed JSON literals, then
 * loads the current values from the server with house_lord_info behind a progress dialog.
 * Confirming an age or industry choice in a bottom wheel popup updates the label and the matching
 * field, then sends the values at once through get_edit. Language is edited in Language_Activity,
 * and a returned result intent reloads the info.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

public class Personality_Activity extends Activity implements OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout linear_ok;
	//所属行业
	private LinearLayout linear_industry;
	private LinearLayout personality_linear,language_linear;
	private TextView text_age,text_industry;
	/**
	 * age, industry and language hold the values get_edit sends; each picker's confirm sets one of
	 * them and then sends all of them together.
	 */
	private String age;
	private CommProgressDialog progressDialog;
	/**
	 * Each show method builds a fresh PopupWindow and overwrites its field, so the dismiss
	 * handlers act on the one most recently shown.
	 */
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	private Province personality;
	private ArrayList<String> personality_list; // 个人资料
	private WheelView wv_personality;
	private WheelView wv_industry; // 所属行业
	private Province province_industry;
	private ArrayList<String> industry_list;
	private String industry,language;
	/**
	 * Read once in onCreate from the launching intent; it keys both server calls and is forwarded
	 * to Language_Activity.
	 */
	private String house_id;
	private TextView language_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id=getIntent().getStringExtra("house_id");
		setContentView(R.layout.personality_activity);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("个性设置");
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(Personality_Activity.this);
		personality_linear=(LinearLayout)findViewById(R.id.personality_linear);
		personality_linear.setOnClickListener(Personality_Activity.this);
		text_age=(TextView)findViewById(R.id.text_age);
		linear_ok=(LinearLayout)findViewById(R.id.linear_ok);
		linear_ok.setOnClickListener(Personality_Activity.this);
		text_industry=(TextView)findViewById(R.id.industry);
		linear_industry=(LinearLayout)findViewById(R.id.linear_industry);
		linear_industry.setOnClickListener(this);
		language_linear=(LinearLayout)findViewById(R.id.language_linear);
		language_linear.setOnClickListener(this);
		language_info=(TextView)findViewById(R.id.language_info);
		// Both lists must be filled before either popup opens, since each wheel is given its list
		// directly.
		Personality();
		industry();
		// The dialog is shown before the request starts and is dismissed in house_lord_info's
		// onSuccess or onFailure.
		progressDialog = CommProgressDialog.createDialog(Personality_Activity.this, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		house_lord_info(); 
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The back icon and the OK row both just close the screen; each picker's choice was
		// already sent on confirm, so nothing is saved here.
		case R.id.iv_back:
		case R.id.linear_ok:
			finish();
			break;
		case R.id.linear_industry://所属行业
			// The soft keyboard is hidden first so it does not sit over the full-screen popup that
			// opens next.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			showPopupWindow2();
			break;
		case R.id.personality_linear:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			showPopupWindow();
			break;
		case R.id.language_linear:
			Intent intent=new Intent(Personality_Activity.this,Language_Activity.class);
			intent.putExtra("house_id", house_id);
			// Request code 3 is the one onActivityResult checks before reloading the info after
			// the language screen returns.
			startActivityForResult(intent, 3);
			break;

		default:
			break;
		}
	}
	 
	/** 
	 * 所属行业数据
	 */
	public void industry() {
		// Parses a fixed JSON literal in the code/datas/area_list shape through JsonTool into a
		// Province and keeps only each entry's area_name, in order; the area_id values are never
		// read. The literal holds 30 entries, so industry_list gets 30 names and wheel index 0 is
		// the first of them.
		try {
			String json = "{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"工程师\"},{\"area_id\": \"1\",\"area_name\": \"销售\"},{\"area_id\": \"2\",\"area_name\": \"作家\"},{\"area_id\": \"3\",\"area_name\": \"画家\"},"
					+ "{\"area_id\": \"4\",\"area_name\": \"设计师\"},{\"area_id\": \"5\",\"area_name\": \"外国人\"},{\"area_id\": \"6\",\"area_name\": \"程序员\"},{\"area_id\": \"7\",\"area_name\": \"老师\"},"
					+ "{\"area_id\": \"7\",\"area_name\": \"专家\"},{\"area_id\": \"7\",\"area_name\": \"业务员\"},{\"area_id\": \"7\",\"area_name\": \"财务员\"},{\"area_id\": \"7\",\"area_name\": \"网红\"},"
					+ "{\"area_id\": \"7\",\"area_name\": \"小资\"},{\"area_id\": \"7\",\"area_name\": \"艺术家\"},{\"area_id\": \"7\",\"area_name\": \"旅游达人\"},{\"area_id\": \"7\",\"area_name\": \"咖啡师\"},"
					+ "{\"area_id\": \"7\",\"area_name\": \"调酒师\"},{\"area_id\": \"7\",\"area_name\": \"策划师\"},{\"area_id\": \"7\",\"area_name\": \"产品经理\"},{\"area_id\": \"7\",\"area_name\": \"医护\"},"
					+ "{\"area_id\": \"7\",\"area_name\": \"美体师\"},{\"area_id\": \"7\",\"area_name\": \"公关\"},{\"area_id\": \"7\",\"area_name\": \"媒介\"},{\"area_id\": \"7\",\"area_name\": \"传媒\"},"
					+ "{\"area_id\": \"7\",\"area_name\": \"投资人\"},{\"area_id\": \"7\",\"area_name\": \"翻译\"},{\"area_id\": \"7\",\"area_name\": \"法务\"},{\"area_id\": \"7\",\"area_name\": \"自由职业\"},"
					+ "{\"area_id\": \"7\",\"area_name\": \"保密\"},{\"area_id\": \"7\",\"area_name\": \"其他\"}]}}";
			Log.v("demo", "json="+json.toString());
			JSONObject jsonObject = new JSONObject(json.toString());
			province_industry = (Province) JsonTool.getInstance().handle(jsonObject, Province.class);
			industry_list = new ArrayList<String>();
			industry_list.clear();	

			// If parsing yields no datas or area_list, the list stays empty rather than null, so
			// the wheel still receives a list.
			if (province_industry != null && province_industry.datas != null
					&& province_industry.datas.area_list != null) {
				for (int i = 0; i < province_industry.datas.area_list.size(); i++) {
					industry_list.add(province_industry.datas.area_list.get(i).area_name);
				}
			}
		} catch (JSONException e) {
			// A JSONException from the JSONObject constructor comes before the list is created, so
			// on the first call industry_list is left null and only the trace is printed.
			e.printStackTrace();
		}
	}
	/**
	 * 年龄数据
	 */
	public void Personality() {
		
		// Same approach as industry: the literal's nine entries become nine names in
		// personality_list, and wheel index 0 maps to the first of them.
		try {
			String json = "{\"code\": 200,\"datas\": {\"area_list\": [{\"area_id\": \"0\",\"area_name\": \"保密\"},{\"area_id\": \"0\",\"area_name\": \"30后\"},"
					+ "{\"area_id\": \"1\",\"area_name\": \"40后\"},{\"area_id\": \"2\",\"area_name\": \"50后\"},{\"area_id\": \"3\",\"area_name\": \"60后\"},"
					+ "{\"area_id\": \"4\",\"area_name\": \"70后\"},{\"area_id\": \"5\",\"area_name\": \"80后\"},{\"area_id\": \"6\",\"area_name\": \"90后\"},{\"area_id\": \"7\",\"area_name\": \"00后\"}]}}";
			JSONObject jsonObject = new JSONObject(json.toString());
			personality = (Province) JsonTool.getInstance().handle(jsonObject, Province.class);
			personality_list = new ArrayList<String>();
			personality_list.clear();	
			if (personality != null && personality.datas != null
					&& personality.datas.area_list != null) {
				for (int i = 0; i < personality.datas.area_list.size(); i++) {
					personality_list.add(personality.datas.area_list.get(i).area_name);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}
	/**
	 * 弹出所属行业
	 */
	private void showPopupWindow2() {
		// A new copy of the layout is inflated on every call, so the wheel always starts at index
		// 0 rather than at the last choice or the value loaded from the server.
		View popupwindow = View.inflate(Personality_Activity.this, R.layout.layout_bed_jia, null);
		wv_industry = (WheelView)popupwindow.findViewById(R.id.bed);
		wv_industry.setData(industry_list);
		wv_industry.setDefault(0);
		TextView btnClose = (TextView) popupwindow.findViewById(R.id.btn_close);
		// Close only dismisses; text_industry and industry keep their previous values and nothing
		// is sent.
		btnClose.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				if (popupWindow2 != null && popupWindow2.isShowing()){
					popupWindow2.dismiss();
				}
			}
		});
		TextView btnComplete = (TextView) popupwindow.findViewById(R.id.btn_comple);
		btnComplete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Confirm dismisses first, then copies the wheel's selected text into both the
				// label and the industry field before get_edit reads it.
				if (popupWindow2 != null && popupWindow2.isShowing()){
					popupWindow2.dismiss();
				}
				text_industry.setText(""+wv_industry.getSelectedText());
				industry=""+wv_industry.getSelectedText();
				get_edit();
			}
		});

		// MATCH_PARENT in both directions makes the popup cover the whole screen, with the gray
		// drawable as its backdrop.
		popupWindow2 = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take touch and key input ahead of the activity underneath.
		popupWindow2.setFocusable(true);
		popupWindow2.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
		popupWindow2.setOutsideTouchable(false);//设置点击屏幕其它地方弹出框不消失  
		// The R.id.main view is used only to reach its window; Gravity.BOTTOM places the layout at
		// the bottom of the screen.
		popupWindow2.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 弹出年龄
	 */
	private void showPopupWindow() {
		// Mirrors showPopupWindow2 for the age wheel, writing to popupWindow, text_age and age
		// instead.
		View popupwindow = View.inflate(Personality_Activity.this, R.layout.layout_bed_jia, null);
		wv_personality = (WheelView)popupwindow.findViewById(R.id.bed);
		wv_personality.setData(personality_list);
		wv_personality.setDefault(0);
		TextView btnClose = (TextView) popupwindow.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		TextView btnComplete = (TextView) popupwindow.findViewById(R.id.btn_comple);
		btnComplete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				text_age.setText(""+wv_personality.getSelectedText());
				age=""+wv_personality.getSelectedText();
				get_edit();
			}
		});

		popupWindow = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
		popupWindow.setOutsideTouchable(false);//设置点击屏幕其它地方弹出框不消失  
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 修改个人信息
	 */
	public void get_edit() {
		// Each call sends the device tag, house_id, age, industry and language together, whichever
		// picker triggered it.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("age", age);
		params.add("industry", industry);
		params.add("language", language);
		// The callbacks run after the request completes; only toasts report the outcome, and the
		// labels are not reverted on failure.
		HttpClient.getUrl(Urls.HOUSE_LORD_EDIT, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "修改个人信息= "+response);
				super.onSuccess(statusCode, headers, response);
				try {
					// Code 200 shows a long success toast 50 px below the top; codes other than
					// 200 and 400 show nothing.
					if(response.getInt("code") == 200){
						Toast toast = Toast.makeText(Personality_Activity.this, "修改成功", Toast.LENGTH_LONG);//显示时间较长
						toast.setGravity(Gravity.TOP, 0,
								50);
						toast.show();
					}else if(response.getInt("code") == 400){
						// For code 400, datas is read as a string and reparsed as an object to
						// pull out its error text.
						String json_array = response.getString("datas").toString();
						JSONObject data = new JSONObject(json_array);
						Toast toast = Toast.makeText(Personality_Activity.this,
								data.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0,
								50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast toast = Toast.makeText(Personality_Activity.this, "修改失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0,
						50);
				toast.show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast = Toast.makeText(Personality_Activity.this, "修改失败", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0,
						50);
				toast.show();
			}
		});
	}

	/**
	 * 房东详细信息个性信息接口
	 */
	public void house_lord_info() {

		// String.format fills the HOUSE_LORD_INFO template with "android" and house_id, in that
		// order.
		HttpClient.getUrl(String.format(Urls.HOUSE_LORD_INFO, "android", house_id),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.v("demo", "房东个人信息接口= "+response);
						super.onSuccess(statusCode, headers, response);
						// Dismissed before parsing so the dialog closes even if the parsing below
						// throws.
						progressDialog.dismiss();
						try {
							if(response.getInt("code") == 200){
								String json_array = response.getString("datas").toString();
								JSONObject data = new JSONObject(json_array);
								//年龄
								if (!TextUtils.isEmpty(data.optString("age"))) {
									text_age.setText(data.optString("age"));
								}
								//所属行业
								if (!TextUtils.isEmpty(data.optString("industry"))) {
									text_industry.setText(data.optString("industry"));
								}
								//语言
								if (!TextUtils.isEmpty(data.optString("language_info"))) {
									language_info.setText(data.optString("language_info"));
								}
								

							}else if(response.getInt("code") == 400){
								String json_array = response.getString("datas").toString();
								JSONObject data = new JSONObject(json_array);
								Toast toast = Toast.makeText(Personality_Activity.this,
										data.optString("error"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0,
										50);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// On failure only the dialog closes; the labels keep their current text
						// and no message is shown.
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent skips the reload, and resultCode is not checked, so any returned
		// intent with request code 3 refreshes the labels, this time without the progress dialog.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case 3:
				house_lord_info();
				break;
			}
		}
	}
}
