/*
 * Lets the user edit one text field of a listing, chosen by the "PD" intent extra, and sends it to
 * the server. onCreate reads every candidate value from the intent, then the matching PD branch
 * sets the heading, hint, sample text and character limit (PD_Size) and pre-fills the editor.
 * mTextWatcher keeps the live counter up to date and trims input past PD_Size. Pressing next
 * rejects empty text, shows a progress dialog, and sends the text through house_price_edit or
 * house_information. On server code 200 the activity returns RESULT_OK and finishes.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布标题
 * 
 */
public class Release_Title extends Activity implements View.OnClickListener {
	private LinearLayout but_next;
	private EditText et_house_tile;
	private ImageView iv_back;
	private TextView text_size, text_size_;
	/**
	 * Maximum character count checked by mTextWatcher. It stays 30 for "house_tile" or any
	 * unmatched PD; the branches in onCreate raise or lower it.
	 */
	private int PD_Size = 30;
	private TextView text_proposal, text_sample;
	private TextView tv_title;
	private CommProgressDialog progressDialog;
	/**
	 * PD names which field is being edited and is also used as the request parameter key. PD_House
	 * holds the submitted text, captured when next is pressed.
	 */
	private String house_id, PD, house_tile, house_desc, house_interior, house_food, house_scenery, house_traffic, house_rules_info, hidden_tips, PD_House;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every field is read whatever PD is, so each branch below can pre-fill from its own
		// extra; absent extras are null and are skipped by the isEmpty checks.
		house_id = getIntent().getStringExtra("house_id");
		house_tile = getIntent().getStringExtra("house_tile");
		house_desc = getIntent().getStringExtra("house_desc");
		house_interior = getIntent().getStringExtra("house_interior");
		house_food = getIntent().getStringExtra("house_food");
		house_scenery = getIntent().getStringExtra("house_scenery");
		house_traffic = getIntent().getStringExtra("house_traffic");
		house_rules_info = getIntent().getStringExtra("house_rules_info");
		hidden_tips = getIntent().getStringExtra("hidden_tips");
		PD = getIntent().getStringExtra("PD");
		Log.v("demo", "house_traffic=" + house_traffic);

		// Full-screen mode hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_title);
		et_house_tile = (EditText) findViewById(R.id.et_house_tile);
		text_size = (TextView) findViewById(R.id.text_size);
		text_size_ = (TextView) findViewById(R.id.text_size_);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("房源标题");
		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		text_proposal = (TextView) findViewById(R.id.text_proposal);
		text_sample = (TextView) findViewById(R.id.text_sample);
		// Attached before the setText calls below, so pre-filled text also updates the counter and
		// is checked against the limit.
		et_house_tile.addTextChangedListener(mTextWatcher);

		// 房源标题
		if ("house_tile".equals(PD)) {
			if (!TextUtils.isEmpty(house_tile)) {
				et_house_tile.setText(house_tile);
			}
		}

		// 个性描述
		if ("house_desc".equals(PD)) {
			if (!TextUtils.isEmpty(house_desc)) {
				et_house_tile.setText(house_desc);
			}
			tv_title.setText("个性描述");
			text_proposal.setText("建议填写：整体的优势，可以已故事的形式进行描述");
			text_sample.setText("示例：早上起来步行10分钟就能到青海湖看日出，湖边风大记得带一件披肩。");
			// Example: PD "house_desc" allows up to 1000 characters, and the label beside the
			// counter reads "/1000".
			PD_Size = 1000;
			text_size_.setText("/1000");
		}

		// 内部装修
		if ("house_interior".equals(PD)) {
			if (!TextUtils.isEmpty(house_interior)) {
				et_house_tile.setText(house_interior);
			}
			tv_title.setText("内部装修");
			text_proposal.setText("建议填写：整体的软装风格，家居特色，适合人群等");
			text_sample.setText("示例：整体风格为中世纪工业风");
			PD_Size = 15;
			text_size_.setText("/15");
		}

		// 特色餐饮
		if ("house_food".equals(PD)) {
			if (!TextUtils.isEmpty(house_food)) {
				et_house_tile.setText(house_food);
			}
			tv_title.setText("特色餐饮");
			text_proposal.setText("建议填写：周边特色菜系及餐馆著名的特色菜");
			text_sample.setText("示例：楼下十字路口向东100米左右松鹤楼是著名的淮扬菜馆");
			PD_Size = 15;
			text_size_.setText("/15");
		}

		// 周边景点
		if ("house_scenery".equals(PD)) {
			if (!TextUtils.isEmpty(house_scenery)) {
				et_house_tile.setText(house_scenery);
			}
			tv_title.setText("周边景点");
			text_proposal.setText("建议填写：半日或一日内可往返的景点");
			text_sample.setText("示例：第二海水浴场；八大关；公主楼；中山公园");
			PD_Size = 15;
			text_size_.setText("/15");
		}

		// 交通情况
		if ("house_traffic".equals(PD)) {
			if (!TextUtils.isEmpty(house_traffic)) {
				et_house_tile.setText(getIntent().getStringExtra("house_traffic"));
			}
			tv_title.setText("交通情况");
			text_proposal.setText("建议填写：建议填写火车站、机场可直达酒店的公交车路线及地铁路线");
			text_sample.setText("示例：从火车站到这边公交车230路、265路均可直达");
			PD_Size = 50;
			text_size_.setText("/50");
		}

		 //房屋守则
		if ("house_rules".equals(PD)) {
			if (!TextUtils.isEmpty(house_rules_info)) {
				et_house_tile.setText(house_rules_info);
			}
			tv_title.setText("房屋守则");
			text_proposal.setText("建议填写：填写一些客户需要遵守的规则");
			text_sample.setText("示例：被单每客一换、不接待境外人士");
			PD_Size = 20;
			text_size_.setText("/20");
		}

		// 隐藏贴士
		if ("hidden_tips".equals(PD)) {
			if (!TextUtils.isEmpty(hidden_tips)) {
				et_house_tile.setText(hidden_tips);
			}
			tv_title.setText("隐藏贴士");
			text_proposal.setText("建议填写：本地相关事");
			text_sample.setText("示例：3月3日丽江有泼水节，温馨提示您出行时准备好一套备用衣物");
			PD_Size = 199;
			text_size_.setText("/199");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			finish();
			break;
		// 完成
		case R.id.but_next:
			// Captured into a field because the request methods read PD_House rather than taking a
			// parameter.
			PD_House = et_house_tile.getText().toString();
			if (TextUtils.isEmpty(PD_House)) {
				Toast toast = Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			} else {
				// The dialog is stored in a field so the response and failure callbacks can
				// dismiss it.
				progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
				// 房屋守则修改  隐藏贴士修改
				if ("house_rules".equals(PD) || "hidden_tips".equals(PD)) {
					house_price_edit();
				} else {
					house_information();
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 房屋信息修改
	 */
	public void house_price_edit() {
		// Example: PD "hidden_tips" sends dev=android, house_id, type=hidden_tips and
		// hidden_tips=<edited text>.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("type", PD);
		params.add(PD, PD_House);

		HttpClient.getUrl(Urls.HOUSE_PRICE_EDIT, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.v("demo", "房源信息修改接口= " + response);
						super.onSuccess(statusCode, headers, response);

						// Dismissed before parsing, so the dialog closes even if the JSON is
						// malformed or the code is neither 200 nor 400.
						progressDialog.dismiss();
						try {
							if (response.getInt("code") == 200) {// 请求成功
								// An empty result Intent only signals success; the caller must
								// reload the new value itself.
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();

							} else if (response.getInt("code") == 400) {// 请求失败
								// "datas" holds a JSON string that is parsed a second time to
								// reach the "error" message. optString yields an empty toast if
								// "error" is missing.
								String json_array = response.getString("datas").toString();
								JSONObject jsonobject = new JSONObject(json_array);
								Toast toast = Toast.makeText(Release_Title.this,jsonobject.optString("error"), Toast.LENGTH_SHORT);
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
						// Called for transport errors and non-JSON bodies. Both failure overloads
						// close the dialog and show the same timeout toast.
						super.onFailure(statusCode, headers, responseString,
								throwable);
						progressDialog.dismiss();
						Toast toast = Toast.makeText(Release_Title.this, "访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						progressDialog.dismiss();

						Toast toast = Toast.makeText(Release_Title.this, "访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				});
	}

	/**
	 * 房屋信息修改
	 */
	public void house_information() {
		// Example: PD "house_food" sends type=description plus house_food=<edited text>, so the
		// server tells fields apart by the key name.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("type", "description");
		params.add(PD, PD_House);

		HttpClient.getUrl(Urls.HOUSE_INFORMATION, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.v("demo", "responseA= " + response);
						super.onSuccess(statusCode, headers, response);
						// Handling here matches house_price_edit: 200 finishes with RESULT_OK, 400
						// shows the server's error text, and other codes only close the dialog.
						progressDialog.dismiss();
						try {
							if (response.getInt("code") == 200) {// 请求成功
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();

							} else if (response.getInt("code") == 400) {// 请求失败
								String json_array = response.getString("datas").toString();
								JSONObject jsonobject = new JSONObject(json_array);
								Toast toast = Toast.makeText(Release_Title.this,jsonobject.optString("error"), Toast.LENGTH_SHORT);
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
						Toast toast = Toast.makeText(Release_Title.this, "访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						progressDialog.dismiss();

						Toast toast = Toast.makeText(Release_Title.this, "访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				});
	}

	/**
	 * Enforces PD_Size as the user types. onTextChanged stores the latest text, and
	 * afterTextChanged updates the counter and undoes input that goes over the limit.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is saved here because afterTextChanged reads temp.length(); Android calls
			// onTextChanged before afterTextChanged.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position marks where the overflowing character was typed.
			editStart = et_house_tile.getSelectionStart();
			editEnd = et_house_tile.getSelectionEnd();
			// 设置输入字数显示
			text_size.setText("" + temp.length());
			if (temp.length() > PD_Size) {
				// A cursor at 0 leaves no preceding character to delete, so nothing is trimmed in
				// that case.
				if (editStart != 0) {
					Toast toast = Toast.makeText(Release_Title.this, "你输入的字数已经超过了限制！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 50);
					toast.show();
					// Removes the character just before the cursor. Example: with limit 50 and the
					// cursor at 51 after the 51st character, delete(50, 51) leaves 50 characters.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// Writing the trimmed text back calls this watcher again, this time with a
					// length that is within the limit.
					et_house_tile.setText(s);
					et_house_tile.setSelection(tempSelection);
				}
			}
		}
	};
}
