/*
 * An Android screen for one listing, identified by the "house_id" intent extra. It gives four
 * actions: open the facilities screen or the information screen, enter house rules in a popup, and
 * press a next button that sends the id to Urls.DELHOUSE. Both sub-screens receive the same
 * house_id. The rule text is checked for length and then sent to Urls.PART_ORTHER with part_type
 * "1". Each network call goes through HttpClient.getUrl with a JsonHttpResponseHandler, and the
 * outcome is reported only through toasts, plus a follow-up screen on success of the next-button
 * request.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Release_Other extends Activity implements OnClickListener{
	private ImageView iv_back;
	private LinearLayout linear_facilities,linear_information,linear_rule;
	private Button but_next;
	/**
	 * house_id is read once in onCreate and is sent with every request and forwarded to both
	 * sub-screens. house_rule holds the popup text from the moment it is accepted until getData
	 * reads it.
	 */
	private String house_id,house_rule;
	private SystemBarTintManager tintManager;
	private LayoutInflater inflater;
	private View view;
	/**
	 * Each call to dialog() replaces window, view and inflater. The popup's submit listener reads
	 * the EditText through the view field, so it always sees the most recently inflated popup.
	 */
	private PopupWindow window;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before the layout is set, so house_id is ready before any click can
		// use it.
		house_id = getIntent().getStringExtra("house_id");
		setContentView(R.layout.release_other);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		linear_rule = (LinearLayout) findViewById(R.id.linear_rule);
		linear_rule.setOnClickListener(this);
		linear_facilities = (LinearLayout) findViewById(R.id.linear_facilities);
		linear_facilities.setOnClickListener(this);
		linear_information = (LinearLayout) findViewById(R.id.linear_information);
		linear_information.setOnClickListener(this);
		but_next = (Button) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.but_next:
			// A new dialog is created on each press; getData1 dismisses it when the request succeeds
			// or fails.
			progressDialog = new ProgressDialog(Release_Other.this);
			progressDialog.setMessage("加载中请稍等...");
			progressDialog.show();
			getData1();
			break;
		case R.id.linear_rule:
			// dialog() assigns a brand-new PopupWindow that has not been shown yet, and the
			// isShowing check below then runs on that new window.
			dialog();
			if(!window.isShowing()){
				showa();
			}else {
				linear_rule.setClickable(true);
				window.dismiss();
			}
			break;
		case R.id.linear_facilities:
			// Release_Linear_Facilitate and Release_Data_Information both get the same house_id
			// key, so they work on the listing this screen was opened for.
			Intent intent3 = new Intent(Release_Other.this,Release_Linear_Facilitate.class);
			intent3.putExtra("house_id", house_id);
			startActivity(intent3);
			break;
		case R.id.linear_information:
			Intent intent2 = new Intent(Release_Other.this,Release_Data_Information.class);
			intent2.putExtra("house_id", house_id);
			startActivity(intent2);
			break;
		}
	}
	/**
	 * On API 19 and above, makes the status and navigation bars translucent and tints the status
	 * bar with R.color.write through SystemBarTintManager. On older releases it does nothing.
	 */
	@TargetApi(19)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.write));
			tintManager.setStatusBarTintEnabled(true);
		}
	}
	/**
	 * Sends dev=android and house_id to Urls.DELHOUSE. When the JSON "code" is 200, it shows a
	 * toast and starts fMainActivity with extra onekey="0", without finishing this screen. When
	 * the code is 400, it toasts the server's "datas" string. Any other code only closes the
	 * dialog. A body with no "code" field raises JSONException, which is only printed.
	 */
	public void getData1() {
		RequestParams params=new RequestParams();
		params.add("dev","android");
		params.add("house_id", house_id);
		HttpClient.getUrl(Urls.DELHOUSE, params, new JsonHttpResponseHandler(){
			// 请求成功 返回一个JsonObjcet对象
			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
				Log.v("demo","responseA= "+ response);
				super.onSuccess(statusCode, headers, response);
				// The dialog is dismissed before the body is parsed, so it closes even when
				// parsing throws.
				progressDialog.dismiss();
				try {
					if(response.getInt("code")==200){
						Toast.makeText(Release_Other.this, "删除房源成功", Toast.LENGTH_SHORT).show();
						Intent intent_desc=new Intent(Release_Other.this,fMainActivity.class);
						intent_desc.putExtra("onekey", "0");
						startActivity(intent_desc);
					}else if(response.getInt("code")==400){
						Toast.makeText(Release_Other.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 请求失败调用
			@Override
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable){
			super.onFailure(statusCode,headers,responseString,throwable);
			progressDialog.dismiss();
			Toast.makeText(Release_Other.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse){
			super.onFailure(statusCode,headers,throwable,errorResponse);
			progressDialog.dismiss();
			Toast.makeText(Release_Other.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});	
	}
	private void showa(){
		// With Gravity.CENTER and offsets 0,0, the popup is centred in the window that holds
		// linear_rule; the anchor view only supplies that window's token.
		window.showAtLocation(linear_rule, Gravity.CENTER, 0, 0);
	}
	/**
	 * Inflates R.layout.dialogc into a full-screen PopupWindow and wires its two controls: the
	 * submit row validates the text and saves it, and the qiang_qq image just closes the popup.
	 */
	public void dialog(){
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialogc, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// The popup must be focusable, or the EditText inside it cannot receive keyboard input.
		window.setFocusable(true);
		ImageView qq=(ImageView) view.findViewById(R.id.qiang_qq);
		LinearLayout but_next=(LinearLayout) view.findViewById(R.id.but_next);
		but_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et_title=(EditText) view.findViewById(R.id.et_title);
				// Length is checked after trimming. For example, "  abc  " trims to 3 characters,
				// so it is rejected and the popup stays open.
				if(et_title.getText().toString().trim().length()<5){
					Toast.makeText(Release_Other.this, "规则不能少于5个字符", Toast.LENGTH_SHORT).show();
				}else{
					// The untrimmed text is what gets stored and sent, so any leading or trailing
					// spaces the user typed go to the server.
					house_rule=et_title.getText().toString();
					// getData is asynchronous, so the popup closes immediately and the save result
					// arrives later as a toast.
					getData();
					linear_rule.setClickable(true);
					window.dismiss();
				}
			}
		});
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				linear_rule.setClickable(true);
				window.dismiss();
			}
		});
	}
	
	/**
	 * Sends dev, house_id, part_type "1" and house_rule to Urls.PART_ORTHER. No progress dialog is
	 * used: code 200 shows a success toast, code 400 toasts "datas", and either failure overload
	 * shows a save-failed toast.
	 */
	public void getData() {
		RequestParams params=new RequestParams();
		params.add("dev","android");
		params.add("house_id", house_id);
		params.add("part_type", "1");
		params.add("house_rule", house_rule);
		HttpClient.getUrl(Urls.PART_ORTHER, params, new JsonHttpResponseHandler(){
			// 请求成功 返回一个JsonObjcet对象
			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
				Log.v("demo","responseA= "+ response);
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.getInt("code")==200){
						Toast.makeText(Release_Other.this, "房屋守则填写成功", Toast.LENGTH_SHORT).show();
					}else if(response.getInt("code")==400){
						Toast.makeText(Release_Other.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 请求失败调用
			@Override
			public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable){
			super.onFailure(statusCode,headers,responseString,throwable);
			Toast.makeText(Release_Other.this, "房屋守则保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse){
			super.onFailure(statusCode,headers,throwable,errorResponse);
			Toast.makeText(Release_Other.this, "房屋守则保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});	
	}
}
