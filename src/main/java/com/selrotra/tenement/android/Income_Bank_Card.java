/*
 * Lists the bank cards of the landlord whose lord_id comes in the launching intent. onCreate shows
 * a progress dialog, builds the screen and calls getData, which fetches the cards, parses the list
 * array into jso and sets a new MyAdapter on income_mr. Tapping linear_mr opens Become_YHK with
 * the same lord_id. Back, from the button or the key, opens fMainActivity with "onekey" "4".
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Income_Bank_Card extends Activity implements OnClickListener{

	private TextView tv_title;
	private ImageView iv_back;
	private SystemBarTintManager tintManager;
	private String lord_id;
	/**
	 * Created once and only appended to; getData runs only from onCreate here, so each row appears
	 * once per screen instance.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
	private ListView income_mr;
	private LinearLayout linear_mr;
	private LinearLayout wu_order;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();

		Intent intent = getIntent();
		// Sent in the card-list URL and passed on to Become_YHK; it is null if the launching
		// intent has no such extra.
		lord_id = intent.getStringExtra("lord_id");
		setContentView(R.layout.income_bank_card);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("银行卡");
		income_mr = (ListView) findViewById(R.id.income_mr);
		linear_mr = (LinearLayout)findViewById(R.id.linear_mr);
		linear_mr.setOnClickListener(this);
		wu_order = (LinearLayout) findViewById(R.id.wu_order);
		getData();
	}
	/**
	 * Renders one bank card row per Query_bin, showing name, card type, card number and two
	 * images.
	 */
	class MyAdapter extends BaseAdapter{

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
			// Inflates a new view and holder for every row and does not reuse convertView.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(Income_Bank_Card.this).inflate(R.layout.bank_card_listview, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.image1 = (ImageView) view.findViewById(R.id.image1);
			holder.tv1 = (TextView) view.findViewById(R.id.bank_type);
			holder.tv2 = (TextView) view.findViewById(R.id.bank_card_type);
			holder.tv3 = (TextView) view.findViewById(R.id.bank_card);

			//用Glide加载网络图片
			Glide.with(Income_Bank_Card.this).load(query.getBank_logo()).into(holder.image);
			// Glide loads the logo and card image from the parsed URL strings into the two image
			// views for this row.
			Glide.with(Income_Bank_Card.this).load(query.getBank_image()).into(holder.image1);
			holder.tv1.setText(query.getBank_name());
			holder.tv2.setText(query.getCard_type());
			holder.tv3.setText(query.getBank_card());
			view.setTag(holder);
			return view;
		}
		class HolderView{
			ImageView image;
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			ImageView image1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				Intent intent2 = new Intent(Income_Bank_Card.this, fMainActivity.class);
				intent2.putExtra("onekey", "4");
				startActivity(intent2);
				break;
			// Passes lord_id on so the next screen works for the same landlord.
			case R.id.linear_mr:
				Intent intent1 = new Intent(Income_Bank_Card.this, Become_YHK.class);
				intent1.putExtra("lord_id", lord_id);
				startActivity(intent1);
				break;
		}
	}
	/**
	 * Requests the card list for lord_id. On code 200 it copies each entry's fields into a
	 * Query_bin in jso; on code 400 it shows the empty-state view; in every success case it then
	 * sets a new adapter.
	 */
	public void getData() {

		HttpClient.getUrl(String.format(Urls.BANKCARD_LIST,"android",lord_id),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "房东银行卡信息= " + response);
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so the dialog closes even if parsing then throws.
				progressDialog.dismiss();
				try {
					if(response.getInt("code") == 200){
						String json_array = response.getString("datas").toString();
						JSONObject obj1=new JSONObject(json_array);
						JSONArray array= obj1.getJSONArray("list");
						// Each element must be a JSON object, or getJSONObject throws and the
						// remaining entries are skipped.
						if (array!=null&&!array.equals("[]")){
							for ( int i = 0; i < array.length(); i++){
								Query_bin car = new Query_bin();
								//获取JSONObject对象
								JSONObject object1 = array.getJSONObject(i);
								// optString returns an empty string for a missing key instead of
								// throwing, so an entry with missing fields still becomes a row.
								car.setBank_card(object1.optString("bank_card"));
								car.setBank_name(object1.optString("bank_name"));
								car.setPhone(object1.optString("phone"));
								car.setCard_type(object1.optString("card_type"));
								car.setBankcard_id(object1.optString("bankcard_id"));
								car.setProvince(object1.optString("province"));
								car.setLord_id(object1.optString("lord_id"));
								car.setBank_image(object1.optString("bank_image"));
								car.setAdd_time(object1.optString("add_time"));
								car.setBank_logo(object1.optString("bank_logo"));
								car.setCard_name(object1.optString("card_name"));
								car.setCity(object1.optString("city"));
								jso.add(car);
							}
						}
					}else if(response.getInt("code") == 400){
						wu_order.setVisibility(View.VISIBLE);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				// Also runs after a JSONException, so the list shows whatever entries were parsed
				// before the error.
				MyAdapter adapter = new MyAdapter(jso);
				//设置adapter
				income_mr.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Failures only close the dialog; no message is shown and the list stays empty.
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
	 * 返回字符串末尾 num 位字符
	 */
	public String splits(String tempStr, int num) {
		return tempStr.substring(tempStr.length() - num);
	}

	/**
	 * The back key opens fMainActivity with "onekey" "4", like the back button, and returns false
	 * without calling the superclass handler; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听到用户按下的是返回键，并且未松开
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent2 = new Intent(Income_Bank_Card.this, fMainActivity.class);
			intent2.putExtra("onekey", "4");
			startActivity(intent2);
			return false;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
