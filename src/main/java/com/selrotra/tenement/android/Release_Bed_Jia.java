/*
 * Form for adding a new bed or editing an existing one, depending on whether a key_id extra is
 * present. onCreate prefills the fields when editing and calls bed(), which turns a built-in JSON
 * list of bed types into bed_list for the picker. Tapping the type row hides the keyboard and
 * opens a WheelView popup; its confirm button copies the selected text into the type label. The
 * save button validates the form, shows a progress dialog and calls house_information; on code 200
 * it returns RESULT_OK with an empty intent, which makes Release_Bed reload its list.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class Release_Bed_Jia extends Activity implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout but_next;
	/**
	 * Null for a new bed and set when editing; it is sent as the "key" parameter.
	 */
	private String key_id;
	/**
	 * bed_length, bed_width and bed_number are copied from the form only when save is tapped;
	 * bed_type also changes when the picker is confirmed.
	 */
	private String bed_type,house_id,bed_width,bed_number,bed_length;
	private EditText edit_bed_length,edit_bed_number,edit_bed_width;
	private LinearLayout linear_bed_type;
	private TextView text_bed_type;

	private CommProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id = getIntent().getStringExtra("house_id");
		key_id = getIntent().getStringExtra("key_id");
		setContentView(R.layout.release_bed_jia);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加床铺");
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		linear_bed_type = (LinearLayout) findViewById(R.id.linear_bed_type);
		linear_bed_type.setOnClickListener(this);
		
		text_bed_type = (TextView) findViewById(R.id.text_bed_type);
		
		edit_bed_length = (EditText) findViewById(R.id.edit_bed_length);
		edit_bed_width = (EditText) findViewById(R.id.edit_bed_width);
		edit_bed_number = (EditText) findViewById(R.id.edit_bed_number);

		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		
		TextWatcher mTextWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Clears the count field when its whole content is the single character "0", so typing
			// "0" first leaves it empty while "10" is kept because its length is 2.
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (s.toString().length() == 1 && text.equals("0")) {
					s.clear();
				}
			}
		};
		edit_bed_number.addTextChangedListener(mTextWatcher);

		// TextUtils.isEmpty is true for null or empty, so fields are prefilled only when an
		// existing bed's key was passed in.
		if(!TextUtils.isEmpty(key_id)){
			text_bed_type.setText(getIntent().getStringExtra("bed_type"));
			edit_bed_length.setText(getIntent().getStringExtra("bed_length"));
			edit_bed_width.setText(getIntent().getStringExtra("bed_width"));
			edit_bed_number.setText(getIntent().getStringExtra("bed_number"));
			// Dark text marks the label as holding a real value instead of the prompt.
			text_bed_type.setTextColor(Color.parseColor("#333333"));
		}
		
		bed();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back://返回
			// Finishes without setting a result, so the caller receives null data and does not
			// reload.
			finish();
			break;
		case R.id.but_next:
			
			bed_length = edit_bed_length.getText().toString();
			bed_width = edit_bed_width.getText().toString();
			bed_number = edit_bed_number.getText().toString();
			
			// The label is compared with a fixed prompt string; while it still matches, no type
			// has been picked and nothing is sent.
			if ("请选择床型".equals(text_bed_type.getText().toString())) {
				Toast toast = Toast.makeText(this, "请选择床型", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				
			}else if (TextUtils.isEmpty(bed_length)) {
				Toast toast = Toast.makeText(this, "请输入床型长度", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				
			}else if (TextUtils.isEmpty(bed_width)) {
				Toast toast = Toast.makeText(this, "请输入床型宽度", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				
			}else if (TextUtils.isEmpty(bed_number)) {
				Toast toast = Toast.makeText(this, "请输入数量", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				
			}else if (Float.parseFloat(bed_length) > 10) {
				Toast toast = Toast.makeText(this, "长度不能超过10", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				
			}else if (Float.parseFloat(bed_width) > 10) {
				Toast toast = Toast.makeText(this, "宽度不能超过10", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				
			}else {
				
				// The callbacks of house_information() dismiss this dialog.
				progressDialog = CommProgressDialog.createDialog(Release_Bed_Jia.this, R.drawable.frame);
				progressDialog.setMessage("Loading...");
				progressDialog.show();

				// Taken from the label, so a type prefilled while editing is sent unchanged when
				// the user never opens the picker.
				bed_type = text_bed_type.getText().toString();
				
				house_information();
			}
			break;
		case R.id.linear_bed_type://床型
			// The keyboard is hidden before the popup so it does not cover the wheel.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			showPopupWindow();
			break;
		case R.id.btn_close:
			// Cancel clears bedId and leaves the label as it was.
			bedId = null;
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		case R.id.btn_comple:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
			// The label takes the wheel's selected text directly; bedId from endSelect is not used
			// here.
			bed_type = wv_bed.getSelectedText();
			
			text_bed_type.setText(""+bed_type);
			text_bed_type.setTextColor(Color.parseColor("#333333"));
			
			break;
		default:
			break;
		}
	}
	

	/**
	 * Sends every form field plus house_id and key; for a new bed key is null.
	 */
	public void house_information() {

		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("type", "bed");
		params.add("bed_type", bed_type);
		params.add("key", key_id);
		params.add("bed_length", bed_length);
		params.add("bed_width", bed_width);
		params.add("bed_number", bed_number);

		String url = Urls.HOUSE_INFORMATION;
		HttpClient.getUrl(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				Log.v("demo", "房源信息修改接口= " + response);
				super.onSuccess(statusCode, headers, response);
				// Each failure callback below dismisses the dialog too, so it closes whichever way
				// the request ends.
				progressDialog.dismiss();
				try {

					int str1 = response.getInt("code");
					if (str1 == 200) {
						Toast toast = Toast.makeText(Release_Bed_Jia.this, "保存成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();

						Intent intent1 = new Intent();
						// A non-null empty intent with RESULT_OK is what makes Release_Bed's
						// onActivityResult refetch the list under request code 2.
						setResult(RESULT_OK,intent1);
						finish();

					} else if (str1 == 400) {
						// On code 400 the error text is read from datas.error and shown as a
						// toast.
						String json_array = response.getString("datas")
								.toString();
						JSONObject json = new JSONObject(json_array);
						String str = json.optString("error");
						Toast toast = Toast.makeText(Release_Bed_Jia.this,
								str, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					} 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Release_Bed_Jia.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				// The JSON-bodied failure shows the same message as the string-bodied one above.
				Toast toast = Toast.makeText(Release_Bed_Jia.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

		});

	}

	/**
	 * 弹出窗口
	 */
	private PopupWindow popupWindow;
	/**
	 * Filled by bed() from the built-in JSON; bed_list keeps the type names in the same order as
	 * area_list.
	 */
	private Province bed;
	private ArrayList<String> bed_list;
	private String bedId;
	private WheelView wv_bed;
	private void showPopupWindow() {
		// A new popup and wheel are built each time, replacing wv_bed, so the confirm button
		// always reads the wheel that is showing.
		View popupwindow = View.inflate(this,R.layout.layout_bed_jia, null);
		wv_bed = (WheelView) popupwindow.findViewById(R.id.bed);

		wv_bed.setData(bed_list);
		wv_bed.setDefault(1);

		wv_bed.setOnSelectListener(new OnBedSelectListener());
		TextView btn_close = (TextView) popupwindow.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		TextView btn_comple = (TextView) popupwindow.findViewById(R.id.btn_comple);
		btn_comple.setOnClickListener(this);

		popupWindow = new PopupWindow(popupwindow, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Focusable with outside touches ignored, so only the cancel and confirm buttons close it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
		popupWindow.setOutsideTouchable(false);

		// Anchored to the view with id main and placed at the bottom centre.
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class OnBedSelectListener implements WheelView.OnSelectListener {
		@Override
		public void selecting(int id, String text) {

		}

		@Override
		public void endSelect(int id, String text) {
			// Searches area_list for the entry whose name equals the chosen text and stores its
			// area_id; with duplicate names the last match wins, and bedId stays null when none
			// matches.
			if (!TextUtils.isEmpty(text) && bed != null && bed.datas != null && bed.datas.area_list != null) {
				bedId = null;
				for (int i = 0; i < bed.datas.area_list.size(); i++) {
					if (bed.datas.area_list.get(i).area_name.equals(text)) {
						bedId = bed.datas.area_list.get(i).area_id;
					}
				}
			}
		}
	}
	/**
	 * Parses a fixed JSON string into a Province through JsonTool and copies each area_name into
	 * bed_list in array order, so the wheel lists the types in the order written below.
	 */
	public void bed() {
		try {
			String json =  "{" +	
					"\"code\": 200," +
					"\"datas\": {" +
							"\"area_list\": [" +
										"{" +
								"\"area_id\": \"0\"," +
								"\"area_name\": \"双人床\"" +
							"}," +
							"{" +
								"\"area_id\": \"1\"," +
								"\"area_name\": \"单人床\"" +
							"}," +
							"{" +
								"\"area_id\": \"2\"," +
								"\"area_name\": \"双层床\"" +
							"}," +
							"{" +
								"\"area_id\": \"3\"," +
								"\"area_name\": \"沙发\"" +
							"}," +
							"{" +
								"\"area_id\": \"4\"," +
								"\"area_name\": \"榻榻米\"" +
							"}," +
							"{" +
								"\"area_id\": \"5\"," +
								"\"area_name\": \"其它\"" +
							"}" +
						"]" +
					"}" +
				"}";

			JSONObject response = new JSONObject(json.toString());
			bed = (Province) JsonTool.getInstance().handle(response,Province.class);

			bed_list = new ArrayList<String>();
			bed_list.clear();
			if (bed != null && bed.datas != null && bed.datas.area_list != null){
				// Nothing is added unless bed, its datas and area_list are all non-null, leaving
				// bed_list empty in that case.
				for (int i = 0; i < bed.datas.area_list.size(); i++) {
					bed_list.add(bed.datas.area_list.get(i).area_name);
				}
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	

}
