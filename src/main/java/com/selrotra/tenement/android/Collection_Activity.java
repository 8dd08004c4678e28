/*
 * Lists the houses a member has saved, using the member_id kept in the "dddz" preferences, and
 * lets the member remove them. Each successful fetch builds a fresh jso list and a new MyAdapter.
 * The edit toggle flips PD_DEL and refetches, so the rows are redrawn with their delete icons
 * shown or hidden. A delete icon opens a confirmation popup bound to that house id, and confirming
 * calls del, which on code 200 or 300 clears the list and fetches again. Opening a row starts
 * Transaction_Detailed with request code 2, and a returned Intent on that code also reloads the
 * list.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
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

/**
 * 收藏界面
 */
public class Collection_Activity extends Activity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	private LayoutInflater inflater;
	/**
	 * dialoge replaces this on every delete tap, so it refers to the most recently built popup.
	 */
	private PopupWindow window;
	// 申明
	private ImageView iv_back;
	private ListView list_collection;
	private TextView text_ok;
	// 进度条
	private ProgressDialog progressDialog;
	/**
	 * jso is given a new list on each list success. del and onActivityResult clear it before
	 * refetching, so the old rows disappear at once.
	 */
	private ArrayList<Query_bin> jso;
	private String   member_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取member_id
		SharedPreferences sp = getSharedPreferences("dddz", Context.MODE_PRIVATE);
		// With no saved id, the empty default is sent to the server unchanged.
		member_id = sp.getString("member_id", "");
		setContentView(R.layout.collection_activity);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		list_collection = (ListView) findViewById(R.id.list_collection);
		list_collection.setOnItemClickListener(this);
		text_ok = (TextView) findViewById(R.id.text_ok);
		text_ok.setOnClickListener(this);
		wu_order = (LinearLayout) findViewById(R.id.wu_order);
		// Shown before the first fetch, and dismissed by collection_list's success or failure callback.
		progressDialog = new ProgressDialog(Collection_Activity.this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		// 请求数据
		collection_list();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_ok:
			// PD_OK starts at 2. The first tap makes it 3 (odd), so PD_DEL becomes 2 and the icons
			// show with "完成". The next tap makes it 4, which sets PD_DEL back to 1 with "编辑".
			PD_OK++ ;
			if (PD_OK%2 == 1) {
				PD_DEL = 2;
				text_ok.setText("完成");
			}else{
				PD_DEL = 1;
				text_ok.setText("编辑");
			}
			// Refetching builds a new adapter, and its getView reads the new PD_DEL for every row.
			collection_list();
			break;
		case R.id.iv_back:
			Intent intent1 = new Intent();
			// -1 equals Activity.RESULT_OK. onKeyDown sets the same result for the hardware Back
			// key.
			setResult(-1, intent1);
			finish();
			break;
		default:
			break;
		}
	}
	
	// 点击查看详情
	@Override
	public void onItemClick(AdapterView<?> parentAdapter, View view,
			int position, long id) {
		// 获取点击出的id属性值
		Query_bin que = ((Query_bin) parentAdapter.getAdapter().getItem(
				position));
		// The item comes from the adapter, so it is the Query_bin at the tapped position of the
		// list that is currently bound.
		String house_id = que.getHouse_id();
		// 跳转到出租房详情
		Intent intent2 = new Intent(this, Transaction_Detailed.class);
		intent2.putExtra("house_id", house_id);
		intent2.putExtra("PD_INDEX", "1");
		// Request code 2 is the only code onActivityResult reloads on.
		startActivityForResult(intent2, 2);
	}

	// 显示删除确认弹窗
	private void showe(View view) {
		// 居中显示
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 弹出
	public void dialoge(final String item_id_) {
		// Each call makes a new inflater, view and popup. The popup is not shown here; the caller
		// shows it through showe.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_deposit, null);
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置popWindow弹出窗体可点击
		window.setFocusable(true);
		TextView text_bt = (TextView) view.findViewById(R.id.text_bt);
		text_bt.setText("你确定要删除吗？");
		LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
		LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);
		// 点击取消
		qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// 点击确定
		linear_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// del only starts the request, so the popup closes right away, before the server
				// replies.
				del(item_id_);
				window.dismiss();
			}
		});
	}

	// 删除
	public void del(String house_id) {
		// Unlike collection_list, these values are sent as RequestParams instead of being
		// formatted into the URL.
		RequestParams  params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		params.add("member_id", member_id);
		HttpClient.getUrl(Urls.HOUSE_COLLECTION_DEL,params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.v("demo", "responseA= " + response);
						super.onSuccess(statusCode, headers, response);
						// Codes 200 and 300 both clear the rows and refetch, and 300 also shows
						// datas.msg. Code 400 only shows datas.error and leaves the list as it is.
						try {
							// 判断网络请求
							if (response.getInt("code") == 200) {
								// 自定义敬酒显示界面
								Toast toast = Toast.makeText(Collection_Activity.this, "删除成功",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 50);
								toast.show();
								// The current adapter holds this same list, so clearing it and
								// notifying empties the view before the refetch sets a new
								// adapter.
								jso.clear();
								((BaseAdapter) list_collection.getAdapter()).notifyDataSetChanged();
								// 重新刷新数据
								collection_list();
							} else if (response.getInt("code") == 300) {
								String str = response.getString("datas")
										.toString();
								JSONObject jsL = new JSONObject(str);
								Toast toast = Toast.makeText(Collection_Activity.this,
										jsL.optString("msg"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 50);
								toast.show();
								jso.clear();
								((BaseAdapter) list_collection.getAdapter()).notifyDataSetChanged();
								// 重新刷新数据
								collection_list();
							} else if (response.getInt("code") == 400) {
								String str = response.getString("datas")
										.toString();
								JSONObject jsL = new JSONObject(str);
								// 自定义敬酒显示界面
								Toast toast = Toast.makeText(Collection_Activity.this,
										jsL.optString("error"), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.TOP, 0, 50);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// A failure whose body is not JSON shows nothing. Only the JSON-body overload
					// below warns the user.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// 自定义敬酒显示界面
						Toast toast = Toast.makeText(Collection_Activity.this,
								"访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				});
	}

	/*
	 * 获取收藏列表
	 */
	public void collection_list() {
		HttpClient.getUrl(String.format(Urls.COLLECTION_LIST, "android",member_id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.v("demo", "收藏= " + response);
						// This runs on every reply. On refetches the dialog is no longer showing,
						// so the call has no visible effect.
						progressDialog.dismiss();
						// The new list is made before parsing, so on code 400 or a parse error an
						// empty adapter still replaces the old rows.
						jso = new ArrayList<Query_bin>();
						super.onSuccess(statusCode, headers, response);
						try {
							// 判断网络请求
							if (response.getInt("code") == 200) {
								text_ok.setVisibility(View.VISIBLE);
								String rep = response.getString("datas")
										.toString();
								JSONObject js = new JSONObject(rep);
								JSONArray array_comment = js
										.getJSONArray("list");
								if (array_comment != null
										&& !array_comment.equals("[]")) {
									// Each entry becomes one Query_bin, and optString turns a
									// missing field into an empty string.
									for (int i = 0; i < array_comment.length(); i++) {
										Query_bin car = new Query_bin();
										JSONObject object_comment = array_comment
												.getJSONObject(i);
										car.setHouse_id(object_comment
												.optString("house_id"));
										car.setHouse_name(object_comment
												.optString("house_name"));
										car.setHouse_title(object_comment
												.optString("house_title"));
										car.setHouse_price(object_comment
												.optString("house_price"));
										car.setHouse_image(object_comment
												.optString("house_image"));
										jso.add(car);
									}
								}
								// 暂无数据
							} else if (response.getInt("code") == 400) {
								// When the server answers 400, the empty-state view is shown and
								// the edit button is hidden.
								wu_order.setVisibility(View.VISIBLE);
								text_ok.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//请求完成赋值
						MyAdapter adapter = new MyAdapter(jso);
						list_collection.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						progressDialog.dismiss();
						Toast toast = Toast.makeText(Collection_Activity.this,
								"访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						progressDialog.dismiss();
						Toast toast = Toast.makeText(Collection_Activity.this,
								"访问链接超时", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				});
	}

	

	/**
	 * 物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors the back icon: it sets result -1 and finishes. super is skipped only for
		// this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent1 = new Intent();
			setResult(-1, intent1);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/**
	 * PD_OK counts edit taps starting from 2, which is even and means not editing. PD_DEL is 1 in
	 * normal mode and 2 while editing.
	 */
	private int PD_OK = 2,PD_DEL = 1;
	private LinearLayout wu_order;

	/**
	 * 收藏列表适配器
	 */
	class MyAdapter extends BaseAdapter {
		private Query_bin query;
		/**
		 * query and querya are adapter fields shared by all rows, so each getView call overwrites
		 * them.
		 */
		private Query_bin querya;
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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and holder without reusing convertView, so every row
			// reflects the current PD_DEL.
			final HolderView holder = new HolderView();
			query = findworks.get(position);
			querya = findworks.get(position);
			View view = LayoutInflater.from(Collection_Activity.this).inflate(
					R.layout.collection_list, null);
			holder.tv1 = (TextView) view.findViewById(R.id.house_title);
			holder.tv2 = (TextView) view.findViewById(R.id.house_name);
			holder.tv3 = (TextView) view.findViewById(R.id.house_price);
			holder.house_image = (ImageView) view.findViewById(R.id.house_image);
			holder.image_delete = (ImageView) view
					.findViewById(R.id.image_delete);
			holder.tv1.setText(query.getHouse_title());
			holder.tv2.setText(query.getHouse_name());
			holder.tv3.setText("￥" + query.getHouse_price());
			Glide.with(Collection_Activity.this).load(query.getHouse_image())
					.centerCrop().into( holder.house_image);
			// Only PD_DEL 1 hides the delete icon; any other value shows it.
			if (PD_DEL == 1) {
				holder.image_delete.setVisibility(View.GONE);
			} else {
				holder.image_delete.setVisibility(View.VISIBLE);
			}
			holder.image_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The final position captured for this row picks the house, because querya may
					// have been overwritten by later getView calls.
					querya = findworks.get(position);
					// dialoge replaces window with a popup for this house id, and showe then
					// centres that popup on the screen.
					dialoge(querya.getHouse_id());
					if (!window.isShowing()) {
						showe(holder.image_delete);
					} else {
						holder.image_delete.setClickable(true);
						window.dismiss();
					}
				}
			});
			view.setTag(holder);
			return view;
		}

		class HolderView {
			TextView tv1;
			TextView tv2;
			TextView tv3;
			ImageView image_delete;
			ImageView house_image;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned Intent triggers a reload; a result with no data is ignored.
		if (data != null) {
			data.getExtras();
			switch (requestCode) {
			case 2:
				jso.clear();
				((BaseAdapter) list_collection.getAdapter()).notifyDataSetChanged();
				collection_list();
				break;
			default:
				break;
			}
		}
	}

}
