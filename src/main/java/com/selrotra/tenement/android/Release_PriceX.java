/*
 * Shows one custom price entry of a listing: its price, its count and the list of dates it covers.
 * onCreate shows a loading dialog and requests Urls.CUSTOM_PRICE_ITEM, formatted with the device
 * tag, house_id and item_id. The success callback fills the two text views, turns each entry of
 * the "date" array into a Query_bin in jso, and binds jso to the ListView through MyAdapter. The
 * back icon finishes the screen.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 自定义价格单个详情
 */
public class Release_PriceX extends Activity implements OnClickListener {
	private ImageView iv_back;
	private TextView tv_title,count,price;
	private String house_id,item_id;
	private CommProgressDialog progressDialog;
	/**
	 * Filled only in the success callback. The same list object is then handed to MyAdapter, which
	 * reads it without copying.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
	private ListView list_mr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog is shown before the layout is set and is dismissed in the
		// success and failure callbacks.
		progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		house_id = getIntent().getStringExtra("house_id");
		item_id = getIntent().getStringExtra("item_id");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_price_x);
		list_mr=(ListView) findViewById(R.id.list_mr);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("自定义价格详情");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		price = (TextView) findViewById(R.id.price);
		count = (TextView) findViewById(R.id.count);
		custom_price_item();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.but_next:
			// Opens Release_Price_Date with request code 2 and passes house_id along, so a rule
			// can be added for the same listing.
			Intent intent_custom = new Intent(Release_PriceX.this,Release_Price_Date.class);
			intent_custom.putExtra("house_id", house_id);
			startActivityForResult(intent_custom, 2);
			break;
		}
	}
	public void custom_price_item() {
		// The template's placeholders are filled in order: "android", then house_id, then item_id.
		// Changing the order of these arguments changes which value lands in each URL slot.
		String url = String.format(Urls.CUSTOM_PRICE_ITEM,"android",house_id,item_id);
		HttpClient.getUrl(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
				Log.v("demo","房源自定义价格单个价格详情接口= "+ response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					if(response.getInt("code")==200){
						// "datas" is read as text and parsed again as a JSONObject. getString on a
						// nested object returns its JSON text, so the reparse yields the same
						// fields.
						String json_array=response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						price.setText(object.optString("price"));
						count.setText(object.optString("count"));
						// getJSONArray throws when "date" is missing or is not an array. In that
						// case the catch below runs and no adapter is ever set.
						JSONArray array2 = object.getJSONArray("date");
						if(array2!=null&&!array2.equals("[]")){
							for(int j=0;j<array2.length();j++){
								Query_bin car = new Query_bin();
								// Each array element, read as a string, becomes one Query_bin row.
								// For example, a three-element array gives three list rows.
								String linear = array2.getString(j);
								car.setDate(linear);
								jso.add(car);
							}
						}
					}else if(response.getInt("code")==400){
						String json_array=response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Release_PriceX.this,object.optString("error"),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
					// The adapter is built after both the 200 and the 400 branch. On 400, or on
					// any other code, jso is still empty, so the list shows no rows.
					MyAdapter adapter = new MyAdapter(jso);
					list_mr.setAdapter(adapter);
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
			public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse){
			super.onFailure(statusCode,headers,throwable,errorResponse);
			progressDialog.dismiss();
			}
		});	
	}
	/**
	 * Adapts a list of Query_bin to rows of release_price_x_list, one row per item, each showing
	 * that item's date.
	 */
	class MyAdapter extends BaseAdapter {
		private Query_bin query,querya;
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
		@SuppressLint("NewApi") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = new HolderView();
			query = findworks.get(position); 
			View view = LayoutInflater.from(Release_PriceX.this).inflate(R.layout.release_price_x_list,null);
		    holder.tv1 = (TextView) view.findViewById(R.id.date);
		    holder.tv1.setText(query.getDate());
		    view.setTag(holder);
			return view;
		}
		class HolderView {
			 TextView tv1;
		 }
	}
}
