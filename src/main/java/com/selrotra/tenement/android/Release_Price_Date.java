/*
 * Adds a custom price rule for a listing. The user picks dates on a CustomCalendarView, enters an
 * amount, uses a bottom dialog to choose whether the amount is a price or a discount, and uses a
 * toggle to set the rule type. Pressing the select button joins the chosen dates with commas and
 * posts them with house_id, amount, type and sale_type to Urls.CUSTOM_PRICE_ADD. On code 200 the
 * screen returns RESULT_OK to its caller and finishes. The progress dialog is created in onClick
 * before the request and dismissed in every callback.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.calendar.CustomCalendarView;
import com.selrotra.tenement.calendar.Inject;
import com.selrotra.tenement.calendar.ViewInject;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义房源价格添加日期小页面
 */
public class Release_Price_Date extends Activity implements OnClickListener,OnCheckedChangeListener {
	private ImageView iv_back,image_price;
    private TextView tv_title,text_price,showselect,text;  
    private Button showselectbutton;
    /**
     * These three fields are set by ViewInject.inject(this) in onCreate, not by findViewById.
     * calendarView must be set by then, because the select button reads it.
     */
    @Inject(R.id.calendarview)
	private CustomCalendarView calendarView;
	@Inject(R.id.showselect)
	private TextView showtext;
	@Inject(R.id.showselectbutton)
	private Button show;
	private List<String> initeData;
	private EditText edit_price;
	private ToggleButton mToggleButton;
	private Dialog dialog;
	/**
	 * type and sale_type both start as "1", so if the toggle and the chooser are never touched,
	 * the request sends type=1 and sale_type=1 whatever state the toggle starts in.
	 */
	private String date,price,type="1",sale_type="1",house_id;
	private CommProgressDialog progressDialog;
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        house_id = getIntent().getStringExtra("house_id");
        setContentView(R.layout.release_price_date);  
        ViewInject.inject(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加价格规则");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		showselectbutton = (Button) findViewById(R.id.showselectbutton);
		showselectbutton.setOnClickListener(this);
		showselect = (TextView) findViewById(R.id.showselect);
		image_price = (ImageView) findViewById(R.id.image_price);
		image_price.setOnClickListener(this);
		text_price = (TextView) findViewById(R.id.text_price);
		text_price.setOnClickListener(this);
		edit_price = (EditText) findViewById(R.id.edit_price);
		mToggleButton = (ToggleButton) findViewById(R.id.toggle);
		mToggleButton.setOnCheckedChangeListener(this);
		text = (TextView) findViewById(R.id.text);
    }  

    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.text_price:
		case R.id.image_price:
			LayoutInflater inflater1 = getLayoutInflater();
			View layout1 = inflater1.inflate(
					R.layout.house_dialog, null);
			TextView text_title1 = (TextView) layout1.findViewById(R.id.text_title);
			TextView text_day_1 = (TextView) layout1.findViewById(R.id.text_day_);
			TextView text_passenger1 = (TextView) layout1.findViewById(R.id.text_passenger_);
			ImageView imag_xz = (ImageView) layout1.findViewById(R.id.imag_xz);
			ImageView imag_xz1 = (ImageView) layout1.findViewById(R.id.imag_xz1);
			text_day_1.setText("价格");
			text_passenger1.setText("折扣");
			text_title1.setText("选择价格折扣");
			LinearLayout day1 = (LinearLayout) layout1.findViewById(R.id.day);
			LinearLayout passenger1 = (LinearLayout) layout1.findViewById(R.id.passenger);
			Resources resources1;
			Drawable btnDrawable1;
			// The current label of text_price decides which option is highlighted. A match gets
			// drawable xz_ and the colour rgb(255,90,96); a non-match gets xz and rgb(51,51,51).
			// The two checks are independent, so a label that matches neither leaves both options
			// plain.
			if ("价格".equals(text_price.getText().toString())) {
				resources1 = getResources();
				btnDrawable1 = resources1.getDrawable(R.drawable.xz_);
				imag_xz.setBackgroundDrawable(btnDrawable1);
				text_day_1.setTextColor(Color.rgb(255, 90, 96));
			} else {
				resources1 = getResources();
				btnDrawable1 = resources1.getDrawable(R.drawable.xz);
				imag_xz.setBackgroundDrawable(btnDrawable1);
				text_day_1.setTextColor(Color.rgb(51, 51, 51));
			}
			if ("折扣".equals(text_price.getText().toString())) {
				resources1 = getResources();
				btnDrawable1 = resources1.getDrawable(R.drawable.xz_);
				imag_xz1.setBackgroundDrawable(btnDrawable1);
				text_passenger1.setTextColor(Color.rgb(255, 90, 96));
			} else {
				resources1 = getResources();
				btnDrawable1 = resources1.getDrawable(R.drawable.xz);
				imag_xz1.setBackgroundDrawable(btnDrawable1);
				text_passenger1.setTextColor(Color.rgb(51, 51, 51));
			}
			/**
			 * 价格选择按钮
			 */
			day1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing price sets sale_type "1" and changes the unit after the input to
					// "元". The discount option below sets "2" and "折".
					sale_type = "1";
					text_price.setText("价格");
					dialog.dismiss();
					text.setText("元");
				}
			});
			/**
			 * 折扣选择按钮
			 */
			passenger1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sale_type = "2";
					text_price.setText("折扣");
					dialog.dismiss();
					text.setText("折");
				}
			});
			// Both listeners use the dialog field, which is assigned here before show(). They can
			// only fire once the dialog is shown, so the field is set by then.
			dialog = new Dialog(Release_Price_Date.this, R.style.dialog);
			dialog.setContentView(layout1);
			Window dialogWindow1 = dialog.getWindow();
			WindowManager.LayoutParams lp1 = dialogWindow1.getAttributes();
			// y=0, full display width and bottom-centre gravity make the dialog span the bottom
			// edge of the screen.
			lp1.y = 0;
			lp1.width = getWindowManager().getDefaultDisplay().getWidth() * 1;
			dialogWindow1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow1.setAttributes(lp1);
			dialog.show();
			break;
		case R.id.showselectbutton:
			// The selected dates become one comma-joined string. No selection gives "", and a null
			// list gives null.
			date = listToString(calendarView.getSelectdateList());
			price = edit_price.getText().toString();
			// Only an empty amount is rejected. Whitespace-only text and an empty date selection
			// still go on to the request.
			if(TextUtils.isEmpty(price)){
				Toast toast = Toast.makeText(this,"请输入价格或者折扣",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}else {
				progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
				custom_price_add();
			}
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked sends type "1" and unchecked sends "2". The value is only read when
		// custom_price_add builds its params.
		if (isChecked) {
			type = "1";
		} else {
			type = "2";
		}
	}
	/**
	 * Every callback dismisses progressDialog, so this method relies on onClick having created and
	 * shown that dialog first.
	 */
	public void custom_price_add() {
		RequestParams params=new RequestParams();
		params.add("dev","android");
		params.add("house_id", house_id);
		params.add("date", date);
		params.add("price", price);
		params.add("type", type);
		params.add("sale_type", sale_type);
		HttpClient.getUrl(Urls.CUSTOM_PRICE_ADD, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
				Log.v("demo","房源自定义价格添加接口="+ response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					if(response.getInt("code")==200){
						Intent intent1 = new Intent();
						// The result is set before finish(), so the caller receives RESULT_OK with
						// an empty intent.
						setResult(RESULT_OK, intent1);
						finish();
					}else if(response.getInt("code")==400){
						String json_array=response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Release_Price_Date.this, object.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable){
			    super.onFailure(statusCode,headers,responseString,throwable);
			    progressDialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse){
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Release_Price_Date.this, "访问链接超时",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});	
	}
	/**
	 * Joins the strings with commas and no comma before the first item, e.g. ["a","b","c"] gives
	 * "a,b,c" and an empty list gives "". A null list returns null, and a null element is appended
	 * as "null".
	 */
	public static String listToString(List<String> list) {
		if (list == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		boolean first = true;
		// 第一个前面不拼接","
		for (String string : list) {
			if (first) {
				first = false;
			} else {
				result.append(",");
			}
			result.append(string);
		}
		return result.toString();
	}
}
