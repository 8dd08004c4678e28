/*
 * Shows the beds of one house in a list and lets the user add, edit or delete them. onCreate reads
 * house_id from the intent, shows a progress dialog and calls house_info, which fetches the bed
 * list, appends each entry to jso and installs a fresh MyAdapterx over it. Tapping the add button
 * or a row opens Release_Bed_Jia with request code 2; a row also passes its key and field values
 * so the editor can prefill them. A returned result or a delete from a row's icon clears jso and
 * calls house_info again, so the list is always rebuilt from the server.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Release_Bed extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Single list shared by every adapter this class creates; house_info only appends to it, so
	 * callers must clear it first or entries would be duplicated.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
	
	private LinearLayout but_next;
	private ListView list_mr;
	
	private String house_id;

	private CommProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// house_info() dismisses this dialog when its request finishes.
		progressDialog = CommProgressDialog.createDialog(Release_Bed.this, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		
		house_id = getIntent().getStringExtra("house_id");
		
		// Set before setContentView so the layout is laid out fullscreen from the start.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_bed);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("床铺信息");
		
		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);

		list_mr = (ListView) findViewById(R.id.list_mr);
		list_mr.setOnItemClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		house_info();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			Intent intent1 = new Intent();
			// Returns RESULT_OK with an empty intent, the same as the back key in onKeyDown.
			setResult(RESULT_OK,intent1);
			finish();
			break;
		case R.id.but_next:

			// No key_id extra is sent here, so the editor sees a null key and treats the form as a
			// new bed.
			Intent intent_title = new Intent(Release_Bed.this,Release_Bed_Jia.class);
			intent_title.putExtra("house_id", house_id);
			startActivityForResult(intent_title, 2);

		default:
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter item is the Query_bin at this position in jso.
		Query_bin que = (Query_bin) parent.getAdapter().getItem(position);

		Intent intent_title = new Intent(Release_Bed.this,Release_Bed_Jia.class);
		intent_title.putExtra("house_id", house_id);
		// A non-empty key_id makes the editor prefill its fields from the four extras below.
		intent_title.putExtra("key_id", que.getKey());

		intent_title.putExtra("bed_width", que.getBed_width());
		intent_title.putExtra("bed_type", que.getBed_type());
		intent_title.putExtra("bed_length", que.getBed_length());
		intent_title.putExtra("bed_number", que.getBed_number());

		// Request code 2 is the only one onActivityResult reacts to by reloading the list.
		startActivityForResult(intent_title, 2);

	}
	public void house_info() {

		// The three format arguments are the device type, the house id and the section name "bed".
		String url = String.format(Urls.HOUSE_INFO,
				"android", house_id,"bed");
		HttpClient.getUrl(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				Log.v("demo", "房源信息接口= " + response);
				super.onSuccess(statusCode, headers, response);
				// onFinish also dismisses the dialog, and loopj calls it after success or failure,
				// so the dialog goes away either way.
				progressDialog.dismiss();
				try {

					int str1 = response.getInt("code");
					if (str1 == 200) {

						// datas is read as a string and reparsed, so it must hold a JSON object
						// with a "bed" array; a missing key throws and is caught below.
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);

						JSONArray array2 = object.getJSONArray("bed");

						if (array2 != null && !array2.equals("[]")) {

							for (int j = 0; j < array2.length(); j++) {

								Query_bin car1 = new Query_bin();

								JSONObject object2 = array2.getJSONObject(j);

								// optString yields an empty string for any missing field rather
								// than throwing.
								car1.setBed_width(object2.optString("bed_width"));
								car1.setBed_type(object2.optString("bed_type"));
								car1.setBed_length(object2.optString("bed_length"));
								car1.setBed_number(object2.optString("bed_number"));
								car1.setKey(object2.optString("key"));

								jso.add(car1);

							}
						} 

					} else if (str1 == 400) {
						// On code 400 the message in datas.error is shown as a toast near the top
						// of the screen.
						String json_array = response.getString("datas").toString();
						JSONObject json = new JSONObject(json_array);
						String str = json.optString("error");
						Toast toast = Toast.makeText(Release_Bed.this,str, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 200);
						toast.show();
					} 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Installed even after an error or exception, so the list shows whatever jso holds
				// at that point, possibly nothing.
				MyAdapterx madapt = new MyAdapterx(jso);
				list_mr.setAdapter(madapt);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}
	/**
	 * Sends dev, house_id and the row's key to the delete endpoint; success with any body clears
	 * the list and refetches it.
	 */
	public void bel_bed(String key_) {

		final RequestParams params = new RequestParams();
		params.add("dev", "android"); 
		params.add("house_id", house_id); 
		params.add("key", key_); 

		String url = Urls.DEL_BED;
		HttpClient.getUrl(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				Log.v("demo", "房源床铺信息删除接口= " + response);
				super.onSuccess(statusCode, headers, response);

				// Shows an empty list at once, then house_info refills jso from the server.
				jso.clear();
				list_mr.setAdapter(new MyAdapterx(jso));
				house_info();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast = Toast.makeText(Release_Bed.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key behaves like the back icon; returning false after finish stops further handling
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent1 = new Intent();
			setResult(RESULT_OK,intent1);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Release_Bed_Jia's back icon finishes without setting a result, so data is null and
		// nothing reloads; a successful save returns an empty intent, which is non-null and
		// triggers the reload.
		if (data == null) {
			return;
		}

		Bundle extras = data.getExtras();
		switch (requestCode) {
		case 2:
			jso.clear();
			list_mr.setAdapter(new MyAdapterx(jso));
			house_info();

			break;

		default:
			break;
		}
	}
	
	// 床铺列表适配器
	class MyAdapterx extends BaseAdapter {

		/**
		 * Holds the same list object as jso, so later changes to jso are visible through this
		 * adapter.
		 */
		ArrayList<Query_bin> findworks;
		public MyAdapterx(ArrayList<Query_bin> findworks) {
			super();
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
		/**
		 * Overwritten on every bind and every delete tap; they hold only the most recent item.
		 */
		private Query_bin query;
		private Query_bin querya;
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call; convertView is not reused.
			HolderView holder = new HolderView();
			query = findworks.get(position);

			View view = LayoutInflater.from(Release_Bed.this).inflate(
					R.layout.bed_list, null);
			holder.tv = (TextView) view.findViewById(R.id.text_bed_type);
			holder.tv1 = (TextView) view.findViewById(R.id.text_bed_number);
			holder.tv2 = (TextView) view.findViewById(R.id.text_bed_length);
			holder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
			holder.image_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					// position is captured when the row is bound, so the tap deletes the item at
					// that index in findworks.
					querya = findworks.get(position);
					bel_bed(querya.getKey());
				}
			});
			holder.tv.setText(query.getBed_type());
			// Length first, then width, e.g. length "2" and width "1.8" give "2 * 1.8".
			holder.tv1.setText(query.getBed_length() + " * " + query.getBed_width());
			holder.tv2.setText(query.getBed_number() + "张");


			view.setTag(holder);
			return view;
		}

		class HolderView {
			TextView tv, tv1, tv2;
			ImageView image_delete;
		}

	}
}
