/*
 * Shows and edits a listing's price rules. onCreate reads house_id from the launching intent,
 * shows a progress dialog and calls hous_info. hous_info fetches the price block from the server,
 * fills each row's TextView and caches the strings later passed as extras to sub-screens. Tapping
 * a row does one of three things: it opens a sub-activity with request code 2, opens a yes/no
 * bottom dialog, or opens a full-screen popup for the nightly price or deposit. The dialogs set
 * PD_TYPE and house_price, then call house_price, which sends them and reloads through hous_info
 * on code 200. PD_XS, PD_TYPE and house_price are shared state that a handler writes just before
 * dialogd or house_price reads it.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the back arrow and the hardware back key finish the screen with RESULT_OK and an empty
 * intent, so the caller always gets a result from here.
 */
public class Release_Price extends Activity implements OnClickListener{
	private String house_id;
	private ImageView iv_back;
	private LinearLayout linear_day,linear_weekend,linear_long,linear_whether,linear_additional,linear_need,linear_deposit,linear_check,
	linear_abroad,linear_hide,linear_custom;
	private TextView tv_title,text_day,text_weekend,text_long,text_whether,text_additional,text_need,text_deposit,text_check,
	text_abroad,text_hide,text_custom;
	/**
	 * Shared by both yes/no dialogs: each time one opens it replaces this reference, and the
	 * option listeners dismiss whatever it points to at click time.
	 */
	private Dialog dialog;
	private LayoutInflater inflater;
	private View view;
	/**
	 * Rebuilt on every dialogd call, so it refers to the popup most recently created for the price
	 * or deposit row.
	 */
	private PopupWindow window;
	/**
	 * Cached from the last successful hous_info response and null before it; sub-screens get them
	 * as extras. PD_TYPE is both the request's "type" value and the key of the value parameter.
	 * house_price holds that value, which is "1" or "0" for the yes/no rows. PD_XS is "1" for the
	 * price popup and "2" for the deposit popup.
	 */
	private String saturday_price,friday_price,switch_,two_price,one_price,one_days,two_days,cleaning_fee,service_charge,water_gas_cost,other_fee,
	maximum,minimum,switch_a,house_rules_info,hidden_tips,PD_TYPE,PD_XS,house_price,house_price_info,deposit_price_info;
	private CommProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every request URL and every sub-screen extra uses this id.
		house_id=getIntent().getStringExtra("house_id");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_price);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("价格规则");
		linear_day=(LinearLayout) findViewById(R.id.linear_day);
		linear_day.setOnClickListener(this);
		text_day=(TextView) findViewById(R.id.text_day);
		linear_weekend=(LinearLayout) findViewById(R.id.linear_weekend);
		linear_weekend.setOnClickListener(this);
		text_weekend=(TextView) findViewById(R.id.text_weekend);
		linear_long=(LinearLayout) findViewById(R.id.linear_long);
		linear_long.setOnClickListener(this);
		text_long=(TextView) findViewById(R.id.text_long);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		linear_whether=(LinearLayout) findViewById(R.id.linear_whether);
		linear_whether.setOnClickListener(this);
		text_whether=(TextView) findViewById(R.id.text_whether);
		linear_additional=(LinearLayout) findViewById(R.id.linear_additional);
		linear_additional.setOnClickListener(this);
		linear_need=(LinearLayout) findViewById(R.id.linear_need);
		linear_need.setOnClickListener(this);
		text_need=(TextView) findViewById(R.id.text_need);
		text_deposit=(TextView) findViewById(R.id.text_deposit);
		linear_deposit=(LinearLayout) findViewById(R.id.linear_deposit);
		linear_deposit.setOnClickListener(this);
		linear_additional=(LinearLayout) findViewById(R.id.linear_additional);
		linear_additional.setOnClickListener(this);
		text_additional=(TextView) findViewById(R.id.text_additional);
		linear_check=(LinearLayout) findViewById(R.id.linear_check);
		linear_check.setOnClickListener(this);
		text_check=(TextView) findViewById(R.id.text_check);
		linear_abroad=(LinearLayout) findViewById(R.id.linear_abroad);
		linear_abroad.setOnClickListener(this);
		text_abroad=(TextView) findViewById(R.id.text_abroad);
		linear_hide=(LinearLayout) findViewById(R.id.linear_hide);
		linear_hide.setOnClickListener(this);
		text_hide=(TextView) findViewById(R.id.text_hide);
		linear_custom=(LinearLayout) findViewById(R.id.linear_custom);
		linear_custom.setOnClickListener(this);
		text_custom=(TextView) findViewById(R.id.text_custom);
		// Shown until the first info response, success or failure, dismisses it.
		progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		// The rows are filled asynchronously, so a sub-screen opened before the response arrives
		// gets null for the cached extras.
		hous_info();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Same result as onKeyDown's back handling: RESULT_OK with an empty intent.
		case R.id.iv_back:
			Intent intent1 = new Intent();
			setResult(Activity.RESULT_OK,intent1);
			finish();
			break;
		case R.id.linear_day:
			// Must be set before dialogd, which reads PD_XS to pick the prompt and the prefilled
			// value.
			PD_XS="1";
			dialogd();
			if (!window.isShowing()) {
				showe();
			} else {
				linear_day.setClickable(true);
				window.dismiss();
			}
			break;
		//deposit_price
		case R.id.linear_deposit:
			// "2" makes dialogd prompt for the deposit, prefill deposit_price_info and hide
			// text_day_a; confirming then sends PD_TYPE deposit_price.
			PD_XS="2";
			dialogd();
			if (!window.isShowing()) {
				showe();
			} else {
				linear_day.setClickable(true);
				window.dismiss();
			}
			break;
		case R.id.linear_weekend:
			// Request code 2 makes onActivityResult reload all rows when the sub-screen returns
			// with an intent.
			Intent intent = new Intent(this,Release_Price_Weekend.class);
			intent.putExtra("house_id", house_id);
			intent.putExtra("saturday_price", saturday_price);
			intent.putExtra("friday_price", friday_price);
			intent.putExtra("switch_", switch_);
			startActivityForResult(intent, 2);
			break;
			
		case R.id.linear_long:
			// Long-rent rules are two tiers, each a day count with its price, plus the on/off flag
			// switch_a.
			Intent intentlong = new Intent(this,Release_Price_Long.class);
			intentlong.putExtra("house_id", house_id);
			intentlong.putExtra("two_price", two_price);
			intentlong.putExtra("one_price", one_price);
			intentlong.putExtra("one_days", one_days);
			intentlong.putExtra("two_days", two_days);
			intentlong.putExtra("switch_a", switch_a);
			startActivityForResult(intentlong, 2);
			break;
		case R.id.linear_custom:
			Intent intent_custom;
			// The row text comes from the server's custom_price. "未设置" (not set) opens
			// Release_Price_Date, and any other text, including empty, opens Release_Price_Time.
			if("未设置".equals(text_custom.getText().toString())){
				intent_custom = new Intent(this,Release_Price_Date.class);
				intent_custom.putExtra("house_id", house_id);
			}else{
				intent_custom = new Intent(this,Release_Price_Time.class);
				intent_custom.putExtra("house_id", house_id);
			}
			startActivityForResult(intent_custom, 2);
			break;
		case R.id.linear_whether:
			// Bottom sheet for whether extra guests are allowed, built from house_dialog; the
			// "day" row means yes and the "passenger" row means no.
			LayoutInflater inflater = getLayoutInflater();  
			View layout = inflater.inflate(R.layout.house_dialog,null);  
			TextView text_title = (TextView) layout.findViewById(R.id.text_title);
			TextView text_day_= (TextView) layout.findViewById(R.id.text_day_);
			TextView text_passenger = (TextView) layout.findViewById(R.id.text_passenger_);
			ImageView imag_xz_= (ImageView) layout.findViewById(R.id.imag_xz);
			ImageView imag_xz1_= (ImageView) layout.findViewById(R.id.imag_xz1);
			text_day_.setText("是");
			text_passenger.setText("否");
			text_title.setText("是否允许加客");
			LinearLayout day = (LinearLayout) layout.findViewById(R.id.day);
			LinearLayout passenger = (LinearLayout) layout.findViewById(R.id.passenger);
			Resources resources;
			Drawable btnDrawable;
			// The option matching the current row text gets the xz_ drawable and colour
			// rgb(255,90,96), and the other gets xz and rgb(51,51,51). If the text is neither 是
			// nor 否, for example empty before loading, both appear unselected.
			if ("是".equals(text_whether.getText().toString())) {
				resources = getResources();
				 btnDrawable = resources.getDrawable(R.drawable.xz_);
				 imag_xz_.setBackgroundDrawable(btnDrawable);
				 text_day_.setTextColor(Color.rgb(255, 90, 96));
			}else{
				resources = getResources();
				 btnDrawable = resources.getDrawable(R.drawable.xz);
				 imag_xz_.setBackgroundDrawable(btnDrawable);
				 text_day_.setTextColor(Color.rgb(51, 51, 51));
			}
			if ("否".equals(text_whether.getText().toString())) {
				resources = getResources();
				 btnDrawable = resources.getDrawable(R.drawable.xz_);
				 imag_xz1_.setBackgroundDrawable(btnDrawable);
				 text_passenger.setTextColor(Color.rgb(255, 90, 96));
				}else{
				resources = getResources();
				 btnDrawable = resources.getDrawable(R.drawable.xz);
				 imag_xz1_.setBackgroundDrawable(btnDrawable);
				 text_passenger.setTextColor(Color.rgb(51, 51, 51));
					
				}
			// The row text changes before the request is sent. On success hous_info reloads and
			// overwrites it with the server's value; on failure the new text stays.
			day.setOnClickListener(new View.OnClickListener() {  
			    @Override  
			    public void onClick(View v) {  
			    	PD_TYPE="add_guest";
					house_price="1";
					text_whether.setText("是");
			    	dialog.dismiss();  
			    	house_price();
			    }  
			});  
			passenger.setOnClickListener(new View.OnClickListener() {  
			    @Override  
			    public void onClick(View v) {  
			    	PD_TYPE="add_guest";
			    	house_price="0";
			    	text_whether.setText("否");
			    	dialog.dismiss(); 
			    	house_price();
			    }  
			});  
			// Assigned after the listeners are built, but they read the field only when clicked,
			// so they dismiss this dialog.
			dialog = new Dialog(this, R.style.dialog);  
			dialog.setContentView(layout);  
			Window dialogWindow = dialog.getWindow();  
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
			lp.y = 0; 
			// Full display width; with y 0 and bottom gravity the sheet sits flush against the
			// bottom edge.
			lp.width = (int)(getWindowManager().getDefaultDisplay().getWidth()*1);
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  
			dialogWindow.setAttributes(lp);  
			dialog.show(); 
			break;
		case R.id.linear_additional:
			// Passes the four cached fee strings so the fees screen can prefill them.
			Intent intentadditional = new Intent(this,Release_Additional.class);
			intentadditional.putExtra("house_id", house_id);
			intentadditional.putExtra("cleaning_fee", cleaning_fee);
			intentadditional.putExtra("service_charge", service_charge);
			intentadditional.putExtra("water_gas_cost", water_gas_cost);
			intentadditional.putExtra("other_fee", other_fee);
			startActivityForResult(intentadditional, 2);
			break;

		case R.id.linear_check:
			// Passes the cached minimum and maximum check-in days.
			Intent intentamax = new Intent(this,Release_Check.class);
			intentamax.putExtra("house_id", house_id);
			intentamax.putExtra("minimum", minimum);
			intentamax.putExtra("maximum", maximum);
			startActivityForResult(intentamax, 2);
			break;
		case R.id.linear_abroad:
			// Same bottom sheet as the extra-guest row, but it drives text_abroad and PD_TYPE
			// foreign_guests.
			LayoutInflater inflater1 = getLayoutInflater();  
			View layout1 = inflater1.inflate(R.layout.house_dialog,null);  
			TextView text_title1 = (TextView) layout1.findViewById(R.id.text_title);
			TextView text_day_1= (TextView) layout1.findViewById(R.id.text_day_);
			TextView text_passenger1 = (TextView) layout1.findViewById(R.id.text_passenger_);
			ImageView imag_xz= (ImageView) layout1.findViewById(R.id.imag_xz);
			ImageView imag_xz1= (ImageView) layout1.findViewById(R.id.imag_xz1);
			text_day_1.setText("是");
			text_passenger1.setText("否");
			text_title1.setText("是否接待外宾");
			LinearLayout day1 = (LinearLayout) layout1.findViewById(R.id.day);
			LinearLayout passenger1 = (LinearLayout) layout1.findViewById(R.id.passenger);
			Resources resources1;
			Drawable btnDrawable1;
			if ("是".equals(text_abroad.getText().toString())) {
				resources1 = getResources();
				 btnDrawable1 = resources1.getDrawable(R.drawable.xz_);
				 imag_xz.setBackgroundDrawable(btnDrawable1);
				 text_day_1.setTextColor(Color.rgb(255, 90, 96));
				
			}else{
				resources1 = getResources();
				 btnDrawable1 = resources1.getDrawable(R.drawable.xz);
				 imag_xz.setBackgroundDrawable(btnDrawable1);
				 text_day_1.setTextColor(Color.rgb(51, 51, 51));
			}
			if ("否".equals(text_abroad.getText().toString())) {
				resources1 = getResources();
				 btnDrawable1 = resources1.getDrawable(R.drawable.xz_);
				 imag_xz1.setBackgroundDrawable(btnDrawable1);
				 text_passenger1.setTextColor(Color.rgb(255, 90, 96));
				}else{
				resources1 = getResources();
				 btnDrawable1 = resources1.getDrawable(R.drawable.xz);
				 imag_xz1.setBackgroundDrawable(btnDrawable1);
				 text_passenger1.setTextColor(Color.rgb(51, 51, 51));
					
				}
			day1.setOnClickListener(new View.OnClickListener() {  
			    @Override  
			    public void onClick(View v) {  
			    	// Sends foreign_guests=1; the no option below sends 0.
			    	PD_TYPE="foreign_guests";
					house_price="1";
					text_abroad.setText("是");
			    	dialog.dismiss();  
			    	house_price();
			    }  
			});  
			passenger1.setOnClickListener(new View.OnClickListener() {  
			    @Override  
			    public void onClick(View v) {  
			    	PD_TYPE="foreign_guests";
			    	house_price="0";
			    	text_abroad.setText("否");
			    	dialog.dismiss(); 
			    	house_price();
			    }  
			});  
			dialog = new Dialog(this, R.style.dialog);  
			dialog.setContentView(layout1);  
			Window dialogWindow1 = dialog.getWindow();  
			WindowManager.LayoutParams lp1 = dialogWindow1.getAttributes();  
			lp1.y = 0; 
			lp1.width = (int)(getWindowManager().getDefaultDisplay().getWidth()*1);
			dialogWindow1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);  
			dialogWindow1.setAttributes(lp1);  
			dialog.show();
			break;
		//房源规则跳转接口
		case R.id.linear_need:
			// Release_Title is shared by two rows. The PD extra picks the field, house_rules here
			// and hidden_tips below, and the current text is passed for prefilling.
			Intent intent_describe = new Intent(this, Release_Title.class);
			intent_describe.putExtra("house_id", house_id);
			intent_describe.putExtra("PD", "house_rules");//house_rules
			intent_describe.putExtra("house_rules_info", house_rules_info);
			startActivityForResult(intent_describe, 2);
		break;
		case R.id.linear_hide:
			Intent intent_hidden_tips = new Intent(this, Release_Title.class);
			intent_hidden_tips.putExtra("house_id", house_id);
			intent_hidden_tips.putExtra("PD", "hidden_tips");//hidden_tips
			intent_hidden_tips.putExtra("hidden_tips", hidden_tips);
			startActivityForResult(intent_hidden_tips,2);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new full-screen popup from the dialogd layout but does not show it; callers call
	 * showe afterwards. It reads PD_XS, so that must already be set.
	 */
	public void dialogd() {
		inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
	view = inflater.inflate(R.layout.dialogd, null);
	window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	// Focusable so the EditText in the popup can take keyboard input.
	window.setFocusable(true);
	LinearLayout but_next = (LinearLayout) view.findViewById(R.id.but_next);
	ImageView qq = (ImageView) view.findViewById(R.id.qiang_qq);
	TextView text_price = (TextView) view.findViewById(R.id.text_price);
	TextView text_day_a= (TextView) view.findViewById(R.id.text_day_a);
	final EditText et_title = (EditText) view.findViewById(R.id.et_title);
	TextWatcher mTextWatcher = new TextWatcher() {  
		   
	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before, int count) {  
	    }
	   
	    @Override  
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	    }  
	   
	    @Override  
	    public void afterTextChanged(Editable s) {  
	        String text = s.toString();  
	        if(s.toString().length() == 1 && text.equals("0")){  
	            s.clear();  
	        }  
	    }  
	};  
 et_title.addTextChangedListener(mTextWatcher);
 // The watcher is attached before this setText, so a cached value of exactly "0" is cleared as it
 // is prefilled.
 if("2".equals(PD_XS)){
	 text_price.setText("请输入押金");
	 et_title.setText(deposit_price_info);
	 text_day_a.setVisibility(View.GONE);
 }else{
	 et_title.setText(house_price_info);
	 text_day_a.setVisibility(View.VISIBLE);
 }
	but_next.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only empty or all-whitespace input is rejected; the value sent below is the
			// untrimmed text.
			if (et_title.getText().toString().trim().length() < 1) {
				Toast.makeText(Release_Price.this, "请输入金额", Toast.LENGTH_SHORT).show();
			} else {
				// Any PD_XS other than "1" is handled as the deposit.
				if("1".equals(PD_XS)){
					house_price=et_title.getText().toString();
					PD_TYPE="house_price";
				}else{
					house_price=et_title.getText().toString();
					PD_TYPE="deposit_price";
				}
				// The request is asynchronous, so the popup closes before the server answers; the
				// result arrives as a toast.
				house_price();
				linear_day.setClickable(true);
				window.dismiss();
			}
		}
	});
	// The close icon dismisses the popup without sending anything.
	qq.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			linear_day.setClickable(true);
			window.dismiss();
		}
	});
	
	}
	/**
	 * GETs HOUSE_INFO formatted with "android", house_id and "price", then reads the nested
	 * objects under datas.price. Each getString throws if its key is missing, which stops parsing
	 * there and leaves later rows and fields unchanged. For example, a missing weekend_price_info
	 * leaves only text_day and house_price_info updated. optString returns "" for a missing key.
	 */
	public void hous_info(){
		HttpClient.getUrl(String.format(Urls.HOUSE_INFO,"android",house_id,"price"),new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				Log.v("demo", "发布详细页面信息= "+ response);
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so the spinner closes even when the JSON cannot be
				// read.
				progressDialog.dismiss();
				 
				JSONObject object;
				try {
					// getString returns a nested object's JSON text too, so datas parses whether
					// the server sends it as an object or as a string.
					object = new JSONObject(response.getString("datas").toString());
					JSONObject objects = new JSONObject(object.getString("price"));
					text_day.setText(objects.optString("house_price"));
					house_price_info = objects.optString("house_price_info");
					JSONObject objects_wee = new JSONObject(objects.getString("weekend_price_info").toString());
					saturday_price = objects_wee.optString("saturday_price");
					friday_price = objects_wee.optString("friday_price");
					switch_=objects_wee.optString("switch");
					text_weekend.setText(objects.optString("weekend_price"));
					//周末end
					JSONObject objects_long = new JSONObject(objects.getString("long_rent_price_info").toString());
					two_price=objects_long.optString("two_price");
					one_price=objects_long.optString("one_price");
					one_days=objects_long.optString("one_days");
					two_days=objects_long.optString("two_days");
					switch_a=objects_long.optString("switch");
					//长租end
					text_long.setText(objects.optString("long_rent_price"));
					text_deposit.setText(objects.optString("deposit_price"));
					deposit_price_info = objects.optString("deposit_price_info");
					JSONObject objects_premium= new JSONObject(objects.getString("premium_price_info").toString());
					cleaning_fee=objects_premium.optString("cleaning_fee");
					service_charge=objects_premium.optString("service_charge");
					water_gas_cost=objects_premium.optString("water_gas_cost");
					other_fee=objects_premium.optString("other_fee");
					//附加费用
					text_additional.setText(objects.optString("premium_price"));
					JSONObject objects_check= new JSONObject(objects.getString("check_days_info").toString());
					minimum=objects_check.optString("minimum");
					maximum=objects_check.optString("maximum");
					text_check.setText(objects.optString("check_days"));
					house_rules_info=objects.optString("house_rules_info");
					hidden_tips=objects.optString("hidden_tips_info");
					text_need.setText(objects.optString("house_rules"));
					text_hide.setText(objects.optString("hidden_tips"));
					text_custom.setText(objects.optString("custom_price"));
					// Any add_guest value other than "0", including a missing key that reads as
					// "", shows 是 (yes); foreign_guests below works the same way.
					if("0".equals(objects.optString("add_guest"))){
						text_whether.setText("否");
					}else{
						text_whether.setText("是");
					}
					if("0".equals(objects.optString("foreign_guests"))){
						text_abroad.setText("否");
					}else{
						text_abroad.setText("是");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Both failure overloads dismiss the spinner and show the same timeout toast whatever
			// the cause.
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
				progressDialog.dismiss();
				Toast.makeText(Release_Price.this, "访问链接超时", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast.makeText(Release_Price.this, "访问链接超时", Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and finishes with RESULT_OK, matching the back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent1 = new Intent();
			setResult(Activity.RESULT_OK,intent1);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void showe() {
		
		// linear_day only provides the window token; the popup is centred on the screen.
		window.showAtLocation(linear_day, Gravity.CENTER, 0, 0);
	}
	public void house_price(){
		// Sends dev, type=PD_TYPE and a parameter named after PD_TYPE carrying the value. For
		// example, a deposit of 500 gives type=deposit_price&deposit_price=500, and choosing no
		// for extra guests gives type=add_guest&add_guest=0.
		RequestParams params = new RequestParams();
		params.add("dev","android");
		params.add("type", PD_TYPE);
		params.add(PD_TYPE,house_price);
		params.add("house_id",house_id);
		HttpClient.getUrl(Urls.HOUSE_PRICE_EDIT,params,new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				Log.v("demo", "房源价格信息修改接口= "+ response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					// On 200 it shows a toast 50px below the top and reloads every row. On 400 it
					// shows datas.error. Other codes show nothing. A missing "code" throws
					// JSONException and is only logged.
					if (response.getInt("code") == 200) {
						Toast toast = Toast.makeText(Release_Price.this, "保存成功",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP,0, 50);
						toast.show();
						hous_info();
						
					} else if (response.getInt("code") == 400) {
						JSONObject object = new JSONObject(response.getString("datas").toString());
						Toast toast = Toast.makeText(Release_Price.this,object.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP,0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// This overload only calls super and shows no toast; the JSON overload below shows the
			// timeout toast.
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast = Toast.makeText(Release_Price.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP,0, 50);
				toast.show();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the sub-screen returned an intent; the result code is not checked.
		// Every sub-screen here is launched with request code 2, so any of them triggers
		// hous_info.
		if(data!=null){
		data.getExtras();
		 switch (requestCode) {
		case 2:
			hous_info();
			break;

		default:
			break;
		}
		}
	}

	
}
