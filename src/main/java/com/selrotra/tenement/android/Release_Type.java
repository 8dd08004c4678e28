/*
 * Shows the sub-categories of a chosen house type, loaded from the server, and forwards the
 * selected one to the address step. onCreate opens a progress dialog and calls getData with the
 * incoming type_id. getData fills the ListView through MyAdapter on success, or closes the dialog
 * and shows a toast on failure. Tapping a row starts Release_Address_DiTu with the parent
 * "houses_type" plus the row's name and id.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源发布
 */
public class Release_Type extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout linear_release_type;
	private ListView list_type;
	private SystemBarTintManager tintManager;
	private ProgressDialog progressDialog;
	private ArrayList<Query_bin> jso;
	/**
	 * PD_MORE starts at "0" and is set to "1" when the load-more row is tapped.
	 */
	private String type_id, PD_MORE = "0";
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown before the layout is set; onSuccess or a failure dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		// type_id selects which category's children are requested in getData.
		type_id = getIntent().getStringExtra("type_id");

		setContentView(R.layout.release_type);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		list_type = (ListView) findViewById(R.id.list_type);
		list_type.setOnItemClickListener(this);

		linear_release_type = (LinearLayout) findViewById(R.id.linear_release_type);
		linear_release_type.setOnClickListener(this);

		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.iv_back:
			finish();
			break;
		// 加载更多
		case R.id.linear_release_type:
			// Hides the load-more row and sends the same request again, which replaces the list's
			// adapter.
			linear_release_type.setVisibility(View.GONE);
			PD_MORE = "1";
			getData();
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));// 状态栏的颜色
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row from the adapter rather than from jso, so it always matches the list as
		// currently shown.
		Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
		String houses_class_id = que.getGc_id();
		String houses_class = que.getGc_name();

		Intent intent = new Intent(Release_Type.this,
				Release_Address_DiTu.class);
		// houses_type is passed through unchanged from this activity's own intent.
		intent.putExtra("houses_type",
				getIntent().getStringExtra("houses_type"));
		intent.putExtra("houses_class", houses_class);
		intent.putExtra("houses_class_id", houses_class_id);
		startActivity(intent);
	}

	public void getData() {
		// HOUSECATETWO is a format string filled with the device name "android" and type_id.
		HttpClient.getUrl(
				String.format(Urls.HOUSECATETWO,
						"android", type_id), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A new list is built for each response, so reloading replaces the rows
						// instead of adding to them.
						jso = new ArrayList<Query_bin>();
						progressDialog.dismiss();
						try {
							// "datas" is a JSON string wrapping an object that holds the
							// "class_list" array.
							String json_array = response.getString("datas").toString();
							JSONObject jsonobject = new JSONObject(json_array);
							JSONArray class_list = jsonobject.getJSONArray("class_list");
							if (class_list != null && !class_list.equals("[]")) {
								for (int i = 0; i < class_list.length(); i++) {
									Query_bin car = new Query_bin();
									JSONObject object = class_list.getJSONObject(i);
									// optString fills in an empty string for any missing key, so a
									// partial item still shows as a row.
									car.setGc_name(object.optString("gc_name"));
									car.setGc_id(object.optString("gc_id"));
									car.setImage(object.optString("image"));
									jso.add(car);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs even after a JSONException, so the rows parsed before the error are
						// still shown.
						MyAdapter adapter = new MyAdapter(jso);
						list_type.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						onLoadFailed();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						onLoadFailed();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						onLoadFailed();
					}
				});
	}

	/**
	 * Shared by all three failure overloads so that every error path closes the dialog.
	 */
	private void onLoadFailed() {
		progressDialog.dismiss();
		Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adapter over a fixed list of Query_bin rows, each shown as a name and an image loaded with
	 * Glide.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the tagged holder
			// is never read back.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(Release_Type.this).inflate(
					R.layout.release_type_listview, null);
			holder.tv1 = (TextView) view.findViewById(R.id.release_type_name);
			holder.mImageView = (ImageView) view.findViewById(R.id.image);
			holder.tv1.setText(query.getGc_name());
			// Glide loads the category image from its URL and center-crops it into the row's
			// ImageView.
			Glide.with(Release_Type.this).load(query.getImage()).centerCrop().into(holder.mImageView);
			view.setTag(holder);
			return view;
		}

		class HolderView {
			TextView tv1;
			TextView tv2;
			ImageView mImageView;
		}
	}
}
