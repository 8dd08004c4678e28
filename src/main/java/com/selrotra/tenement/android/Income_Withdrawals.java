/*
 * Shows the withdrawal history for the account whose id arrives in the "lord_id" intent extra.
 * onCreate opens a progress dialog, fills the header with today's date and then calls getData.
 * getData requests the history URL, turns each entry of datas.withdrawals_list into a Query_bin
 * and binds the list to MyAdapter. A code of 400 reveals the empty-history layout. Every failure
 * callback dismisses the dialog and shows a toast through showLoadFailed.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Income_Withdrawals extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private TextView income_date;
	private TextView income_text;
	private LinearLayout wu_order;//无订单背景图
	private String lord_id;
	private ListView income_mr;
	// 记录列表
	private ArrayList<Query_bin> jso;
	private ProgressDialog progressDialog;//等待条

	private SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the layout is set. The success and failure handlers below dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		// May be null if the caller did not pass the extra; it is inserted as-is into the request
		// URL.
		lord_id = getIntent().getStringExtra("lord_id");
		setContentView(R.layout.income_withdrawals);
		// The flag is set after setContentView, so the window switches to full screen once the
		// layout is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现记录");
		income_date = (TextView) findViewById(R.id.income_date);
		// The pattern renders the device's current date with Chinese year, month and day markers;
		// the date does not come from the server.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		//下面我们将原始Date插入
		Date curDate = new Date(System.currentTimeMillis());
		income_date.setText(formatter.format(curDate));
		income_text = (TextView) findViewById(R.id.income_text);
		income_mr = (ListView) findViewById(R.id.income_mr);
		wu_order = (LinearLayout) findViewById(R.id.wu_order);
		getData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void getData(){
		// The URL template takes two arguments: the platform string "android" and the account id.
		HttpClient.getUrl(String.format(Urls.WITHDRAWALS_DETAILS,"android",lord_id),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				Log.v("demo", "提现明细= "+response);
				super.onSuccess(statusCode, headers, response);
				// Each successful response builds a new list, so the adapter never shows rows from
				// an earlier load.
				jso = new ArrayList<Query_bin>();
				progressDialog.dismiss();
				try {
					// Codes other than 200 and 400 leave the list empty without showing the
					// empty-state layout.
					if(response.getInt("code")==200){//代表正确访问
						JSONObject object = null;
						// getString returns the text of datas, which is parsed again. datas must
						// therefore hold a JSON object, either inline or as an encoded string.
						// Otherwise a JSONException skips to the catch, with jso still empty.
						String json_array = response.getString("datas").toString();
						object = new JSONObject(json_array);
						JSONArray array = object.getJSONArray("withdrawals_list");
						if(array != null && !array.equals("[]")){ 
							for (int i = 0; i < array.length(); i++) {
								Query_bin car = new Query_bin();
								JSONObject item = array.getJSONObject(i);  
								// optString returns an empty string for a missing key, so an
								// incomplete entry shows blank text instead of throwing.
								car.setTitle(item.optString("title"));
								car.setPrice(item.optString("price"));
								car.setDate(item.optString("date"));
								car.setBalance(item.optString("balance"));
								jso.add(car);
							}
						}
					}else if(response.getInt("code")==400){
						wu_order.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block even on 400 or a parse error, so the list shows
				// whatever rows were added, possibly none.
				MyAdapter adapter = new MyAdapter(jso);
				income_mr.setAdapter(adapter);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				showLoadFailed();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showLoadFailed();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				showLoadFailed();
			}
		});
	}
	/**
	 * Shared by all three failure overloads so the dialog is always closed before the toast
	 * appears.
	 */
	private void showLoadFailed(){
		progressDialog.dismiss();
		Toast.makeText(Income_Withdrawals.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Serves the rows of the list it was given; getItemId returns the position itself.
	 */
	class MyAdapter extends BaseAdapter {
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
			// convertView is ignored, so a new row is inflated and a new holder is built on every
			// call.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(Income_Withdrawals.this).inflate(
					R.layout.income_list, null);
			holder.tv1 = (TextView) view.findViewById(R.id.income_title);
			holder.tv2 = (TextView) view.findViewById(R.id.income_price);
			holder.tv3 = (TextView) view.findViewById(R.id.income_name);
			holder.tv4 = (TextView) view.findViewById(R.id.income_date);
			holder.tv1.setText(query.getTitle());
			// The amount is shown as an outflow: a price of "100" displays as "-￥100".
			holder.tv2.setText("-￥" + query.getPrice());
			holder.tv3.setText("余额"+query.getBalance());
			holder.tv4.setText(query.getDate());
			view.setTag(holder);
			return view;
		}

		/**
		 * Holds the four text views of a row and is stored as the row's tag.
		 */
		class HolderView {
			TextView tv1;//订单说明
			TextView tv2;//价格
			TextView tv3;//余额
			TextView tv4;//时间
		}
	}
}
