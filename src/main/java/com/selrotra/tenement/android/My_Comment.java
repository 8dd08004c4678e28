/*
 * Shows the reviews tied to the lord_id passed in the intent. onCreate opens a progress dialog and
 * calls house_lord. That method fetches LORD_COMMENT_LIST, turns each entry into a Query_bin in
 * jso and binds a new MyAdapter, with failures going to onLoadFailed. Tapping a row whose state is
 * "0" opens My_Order_Complete with request code 3. When it returns with data, onActivityResult
 * makes a fresh dialog and reloads the list.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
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

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Comment extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_title;
	private ImageView iv_back;
	private String lord_id;
	private ListView list_comment;
	private LinearLayout wu_order;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏，隐藏状态栏
		// Read before the layout is set; the URL in house_lord is formatted with this value.
		lord_id = getIntent().getStringExtra("lord_id");
		setContentView(R.layout.my_comment_activity);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("点评管理");
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		list_comment = (ListView)findViewById(R.id.list_comment);
		list_comment.setOnItemClickListener(this);

		wu_order = (LinearLayout)findViewById(R.id.wu_order);

		progressDialog = new ProgressDialog(My_Comment.this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		house_lord();
	}

	/**
	 * Replaced by a new list on every successful load and handed to a new MyAdapter.
	 */
	private ArrayList<Query_bin> jso;

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Query_bin que = (Query_bin) adapter.getAdapter().getItem(position);
		String order_id = que.getOrder_id();
		String state = que.getState();
		// State "0" is the row getView labels as reviewed by the tenant but not the landlord; only
		// those rows open the review screen.
		if ("0".equals(state)) {
			Intent intent = new Intent(My_Comment.this,My_Order_Complete.class);
			intent.putExtra("order_id", order_id);
			// Request code 3 is the one onActivityResult reloads on.
			startActivityForResult(intent, 3);
		} else {
			Toast toast = Toast.makeText(My_Comment.this, "你已经评价过了", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 50);
			toast.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
		default:
			break;
		}
	}

	public void house_lord() {
		// "android" and lord_id fill the first two format placeholders of the URL, in that order.
		HttpClient.getUrl(String.format(Urls.LORD_COMMENT_LIST, "android", lord_id), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressDialog.dismiss();
				// A new empty list is made first, so the adapter below always gets a list; a 400
				// reply or a parse error leaves it empty.
				jso = new ArrayList<Query_bin>();
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("code") == 200) {
						String json_array = response.getString("datas").toString();
						JSONObject object_array = new JSONObject(json_array);
						JSONArray array_comment = object_array.getJSONArray("list");

						if (array_comment != null && !(array_comment.equals("[]"))) {
							for (int i = 0; i < array_comment.length(); i++) {
								Query_bin car = new Query_bin();
								JSONObject object_comment = array_comment.getJSONObject(i);
								car.setHouse_image(object_comment.optString("house_image"));
								car.setName(object_comment.optString("name"));
								car.setDate(object_comment.optString("date"));
								car.setHouse_title(object_comment.optString("house_title"));
								car.setState(object_comment.optString("state"));
								car.setOrder_id(object_comment.optString("order_id"));
								jso.add(car);
							}
						}
					} else if (response.getInt("code") == 400) {
						// A 400 reply shows the empty-state layout, and the list is still bound,
						// with no rows.
						wu_order.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block, so every success path rebinds the list, replacing any
				// earlier adapter.
				MyAdapter adapter = new MyAdapter(jso);
				list_comment.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onLoadFailed();
			}
		});
	}

	/**
	 * Shared by both failure overloads: it closes the dialog, shows the empty-state layout and
	 * toasts a network message.
	 */
	private void onLoadFailed() {
		progressDialog.dismiss();
		wu_order.setVisibility(View.VISIBLE);
		Toast.makeText(My_Comment.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads rows from the list it was built with; getItem's Query_bin is what onItemClick
	 * receives.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query, querya;

		public MyAdapter(ArrayList<Query_bin> find) {
			this.findworks = find;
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
			// A new row view is inflated on every call and convertView is not reused; the holder
			// is only stored as the tag.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			convertView = LayoutInflater.from(My_Comment.this).inflate(R.layout.comment_list, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.house_title);
			holder.tv2 = (TextView) convertView.findViewById(R.id.house_name);
			holder.tv3 = (TextView) convertView.findViewById(R.id.date);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_state);
			holder.img_house_image = (ImageView) convertView.findViewById(R.id.img_house_image);

			holder.tv1.setText(query.getHouse_title());
			holder.tv2.setText(query.getName());
			holder.tv3.setText(query.getDate());
			// Only states "0" and "1" set a label; any other value keeps the layout's default
			// text.
			if ("0".equals(query.getState())) {
				holder.tv4.setText("房客已点评，房东未点评");
			} else if ("1".equals(query.getState())) {
				holder.tv4.setTextColor(Color.rgb(120, 120, 120));
				holder.tv4.setText("您和房客都已点评");
			}

			Glide.with(My_Comment.this).load(query.getHouse_image()).centerCrop().into(holder.img_house_image);
			convertView.setTag(holder);
			return convertView;
		}

		class HolderView {
			TextView tv1, tv2, tv3, tv4;
			ImageView img_house_image;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the returned result carries an Intent; a result without one
		// leaves the list as it was.
		if (data != null) {
			data.getExtras();
			switch (requestCode) {
			case 3: // 评价完成
				// A new dialog is needed because house_lord's handlers dismiss the previous one.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("加载中请稍等...");
				progressDialog.show();
				house_lord();
				break;
			default:
				break;

			}
		}
	}
}
