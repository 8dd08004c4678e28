/*
 * Shows one order's details. It takes order_id from the launching intent and fetches that order
 * once from Urls.ORDER_DESC. The response fills the header views and two list views, one from the
 * occupancy_list array and one from the list array. The same success callback writes the
 * counterpart's member id, name and avatar, the order id and a socketio_pd flag of "1" into the
 * "dddz" shared preferences. It also sets member_id, which the user-info click forwards to
 * User_Detailed. A progress dialog covers the single request, and every callback shown dismisses
 * it.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单详情

public class My_Order_Detailed extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private ListView listview,list;
	/**
	 * Guest rows built from occupancy_list and handed to MyAdapter by reference, so they must be
	 * filled before the adapter is created.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
	/**
	 * Charge rows (name and price) built from the response's list array and handed to MyAdapter1.
	 */
	private ArrayList<Query_bin> jso1 = new ArrayList<Query_bin>();

	private TextView state_type, house_title, text_date, few_nights, sets_num,
			user_name, state_desc,user_phone;
	private ImageView state_image, house_image, user_avator,image_scketio;
	private CommProgressDialog progressDialog;
	/**
	 * member_id stays null until the detail response arrives, so it depends on that request
	 * finishing first.
	 */
	private String state, order_id, member_id;
	private LinearLayout linear_xx;//用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created and shown before the layout is set. The success and failure
		// callbacks dismiss it.
		progressDialog = CommProgressDialog.createDialog(this,
				R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		state = intent.getStringExtra("state");
		// The full-screen flag is applied to the window after the content view is set.
		setContentView(R.layout.my_order_detailed);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		state_image = (ImageView) findViewById(R.id.state_image);
		state_type = (TextView) findViewById(R.id.state_type);
		house_image = (ImageView) findViewById(R.id.house_image);
		house_title = (TextView) findViewById(R.id.house_title);
		text_date = (TextView) findViewById(R.id.text_date);
		few_nights = (TextView) findViewById(R.id.few_nights);
		sets_num = (TextView) findViewById(R.id.sets_num);
		user_avator = (ImageView) findViewById(R.id.user_avator);
		user_name = (TextView) findViewById(R.id.user_name);
		user_phone=(TextView) findViewById(R.id.user_phone);
		listview = (ListView) findViewById(R.id.listview);
		list=(ListView) findViewById(R.id.list);
		state_desc = (TextView) findViewById(R.id.state_desc);
		image_scketio=(ImageView) findViewById(R.id.image_scketio);//聊天
		image_scketio.setOnClickListener(this);
		linear_xx=(LinearLayout) findViewById(R.id.linear_xx);//用户信息
		linear_xx.setOnClickListener(this);

		// Starts the asynchronous request; onCreate returns while the dialog stays up, and the
		// views keep their layout defaults until the response is handled.
		order_desc();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.linear_xx:
				// Forwards whatever member_id the last response set; a tap before the response
				// arrives passes a null extra.
				Intent intent_xx=new Intent(My_Order_Detailed.this, User_Detailed.class);
				intent_xx.putExtra("member_id", member_id);
				startActivity(intent_xx);
			break;
		case R.id.image_scketio:
			// No extras are passed here; the order and counterpart identifiers exist only in the
			// "dddz" preferences written by order_desc.
			Intent intent_socketio=new Intent(My_Order_Detailed.this, SocketioActivity.class);
			startActivity(intent_socketio);
		break;
		default:
			break;
		}
	}

	/**
	 * 订单详情
	 */
	public void order_desc() {
		// The request URL is built by formatting the platform string "android" and the intent's
		// order_id into Urls.ORDER_DESC.
		HttpClient.getUrl(
				String.format(Urls.ORDER_DESC, "android", order_id),
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode,
							cz.msebera.android.httpclient.Header[] headers,
							org.json.JSONObject response) {
						Log.v("demo", "房东订单详情接口= " + response);
						super.onSuccess(statusCode, headers, response);
						// The dialog is dismissed before parsing, so a JSONException below cannot
						// leave it on screen.
						progressDialog.dismiss();
						try {
							// getString throws JSONException when "datas" is absent, which skips
							// every assignment below and goes straight to the catch. The value is
							// then parsed again as an object.
							String hj_message = response.getString("datas")
									.toString();
							JSONObject json = new JSONObject(hj_message);
							// optString returns an empty string for a missing key, so Glide
							// receives "" rather than null.
							Glide.with(getApplicationContext())
									.load(json.optString("state_image"))
									.into(state_image);
							Glide.with(getApplicationContext())
									.load(json.optString("house_image"))
									.into(house_image);
							Glide.with(getApplicationContext())
									.load(json.optString("user_avator"))
									.into(user_avator);
							state_type.setText(json.optString("state_type"));
							house_title.setText(json.optString("house_title"));
							text_date.setText(json.optString("date"));
							// For example, few_nights "3" is shown as "共3晚".
							few_nights.setText("共" + json.optString("few_nights")
									+ "晚");
							sets_num.setText("预订数量"
									+ json.optString("sets_num") + "套");
							user_name.setText(json.optString("user_name"));
							user_phone.setText(json.optString("user_phone"));
							state_desc.setText(json.optString("state_desc"));
							// Kept in the field so the user-info click can forward it to
							// User_Detailed.
							member_id = json.optString("member_id");

							// Mode 0 is private to the app. commit writes synchronously on the
							// calling thread before the lists are parsed.
							SharedPreferences settings = getSharedPreferences("dddz",0);
							SharedPreferences.Editor editor=settings.edit();//获取编辑器
							editor.putString("lord_member_id",member_id);
							editor.putString("lord_name",json.optString("user_name"));
							editor.putString("iv_avatar1",json.optString("user_avator"));
							editor.putString("o_id",order_id);
							editor.putString("socketio_pd","1");
							editor.commit();//提交修改

							// getJSONArray throws when occupancy_list is missing, which also skips
							// parsing of the list array below.
							JSONArray jsoData = json
									.getJSONArray("occupancy_list"); // 住客资料
							if (jsoData != null && !jsoData.equals("[]")) {
								for (int i = 0; i < jsoData.length(); i++) {
									Query_bin query_bin = new Query_bin();
									JSONObject json_income = jsoData
											.getJSONObject(i);
									query_bin.setId_number(json_income.optString("id_number"));
									query_bin.setTrue_name(json_income.optString("true_name"));
									jso.add(query_bin);
								}
							}
							// Each item contributes only its price and name; other keys in the
							// item are ignored.
							JSONArray jsoData1 = json.getJSONArray("list"); // 明细
							if (jsoData1 != null && !jsoData1.equals("[]")) {
								for (int i = 0; i < jsoData1.length(); i++) {
									Query_bin query_bin = new Query_bin();
									JSONObject json_income = jsoData1
											.getJSONObject(i);
									query_bin.setPrice(json_income.optString("price"));
									query_bin.setName(json_income.optString("name"));
									jso1.add(query_bin);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapters are created after the try/catch, so both lists are still
						// bound after a JSON error. They show whatever rows were parsed before the
						// failure, possibly none.
						MyAdapter myAdapter = new MyAdapter(jso);
						listview.setAdapter(myAdapter);
						MyAdapter1 myAdapter1 = new MyAdapter1(jso1);
						list.setAdapter(myAdapter1);
					}

					// The string, JSONObject and JSONArray error-body overloads each dismiss the
					// dialog, so a failure with any body type clears it.
					public void onFailure(int statusCode,
							cz.msebera.android.httpclient.Header[] headers,
							java.lang.String responseString,
							java.lang.Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						progressDialog.dismiss();
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Binds guest rows to the occupancy_list layout. It inflates a new row view on every getView
	 * call and ignores convertView.
	 */
	private class MyAdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks;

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

		@SuppressLint({ "NewApi", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holderView = new HolderView();
			Query_bin w = findworks.get(position);
			View view = View.inflate(My_Order_Detailed.this,
					R.layout.occupancy_list, null);
			holderView.tv = (TextView) view.findViewById(R.id.true_name);
			holderView.tv1 = (TextView) view.findViewById(R.id.id_number);
			holderView.tv.setText("身份证:"+w.getId_number());
			holderView.tv1.setText(w.getTrue_name());
			return view;
		}

		class HolderView {
			TextView tv, tv1;
		}
	}

	/**
	 * Reuses the guest-row layout for charge rows: the price goes into the true_name view and the
	 * name into the id_number view.
	 */
	private class MyAdapter1 extends BaseAdapter {
		ArrayList<Query_bin> findworks;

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

		@SuppressLint({ "NewApi", "ViewHolder" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holderView = new HolderView();
			Query_bin w = findworks.get(position);
			View view = View.inflate(My_Order_Detailed.this,
					R.layout.occupancy_list, null);
			holderView.tv = (TextView) view.findViewById(R.id.true_name);
			holderView.tv1 = (TextView) view.findViewById(R.id.id_number);
			holderView.tv.setText(w.getPrice());
			holderView.tv1.setText(w.getName());
			return view;
		}

		class HolderView {
			TextView tv, tv1;
		}
	}

}
