/*
 * Lists a listing's custom-priced dates and lets the user delete one or open the screens that
 * manage or edit them. custom_price_list fetches the list and appends every dated item to the
 * shared jso list, which backs a newly built MyAdapter; callers that reload therefore clear jso
 * first. Each row's delete icon builds a confirmation PopupWindow through dialoge and shows it,
 * and confirming calls custom_price_del, which on success clears and reloads the list. Returning
 * from the manage screen (request 2) with data also reloads, and leaving by the back icon or back
 * key reports RESULT_OK.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

/**
 * 房源自定义价格管理列表页面
 */
public class Release_Price_Time extends Activity implements OnClickListener,OnItemClickListener{

	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout but_next;	//管理
	private ListView list_mr;

	/**
	 * Shared by the fetch, the adapter and the delete and reload paths. The adapter holds this
	 * same list, so clearing it and calling notifyDataSetChanged empties the screen before the
	 * refetch refills it.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();
	private View view;
	private LayoutInflater inflater;
	/**
	 * dialoge creates a new popup on each delete press. The field stays null until the first
	 * press, so showe must only run after dialoge.
	 */
	private PopupWindow window;

	private String house_id;
	private CommProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id = getIntent().getStringExtra("house_id");	//房源ID

		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The dialog is shown before the layout is set and is dismissed when the request of
		// custom_price_list succeeds or fails.
		progressDialog = CommProgressDialog.createDialog(Release_Price_Time.this,R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		setContentView(R.layout.release_price_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("自定义价格");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		but_next = (LinearLayout) findViewById(R.id.but_next);
		but_next.setOnClickListener(this);

		list_mr = (ListView) findViewById(R.id.list_mr);
		list_mr.setOnItemClickListener(this);

		// The dialog shown above is dismissed by the success callback or either failure callback
		// of this request.
		custom_price_list();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:	//返回按钮
				// Back reports RESULT_OK with an empty Intent so the caller can treat every exit
				// from this page alike; onKeyDown does the same for the hardware back key.
				Intent intent_title= new Intent();
				setResult(RESULT_OK, intent_title);
				finish();
				break;
			case R.id.but_next: //管理

				// Request code 2 is the one onActivityResult reloads on.
				Intent intent_custom = new Intent(this,Release_Price_Date.class);
				intent_custom.putExtra("house_id", house_id); //房源id
				startActivityForResult(intent_custom, 2);
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the row from the adapter, which indexes the same jso list that built the rows, so
		// position maps straight to a Query_bin.
		Query_bin que = (Query_bin)parent.getAdapter().getItem(position);
		String item_id = que.getItem_id();

		Intent intent_title= new Intent(this,Release_PriceX.class);
		intent_title.putExtra("house_id", house_id); //房源id
		intent_title.putExtra("item_id", item_id); //房源价格日历表ID
		// Request code 3 has no case in onActivityResult, so returning from the single-item editor
		// does not reload the list.
		startActivityForResult(intent_title, 3);
	}

	/**
	 * 房源价格日历表信息列表	自定义价格列表接口
	 */
	public void custom_price_list() {
		HttpClient.getUrl(String.format(Urls.CUSTOM_PRICE_LIST,"android",house_id), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				Log.v("demo", "房源自定义价格列表接口= "+jsonObject);
				super.onSuccess(statusCode, headers, jsonObject);
				//房源自定义价格列表
				progressDialog.dismiss();
				try {
					// Expected shape: datas is a JSON object in string form holding a "list"
					// array, and each entry holds an "item" array of dated prices. optJSONArray
					// returns null for an entry without an "item" array, so that entry is skipped.
					String json_array=jsonObject.getString("datas").toString();
					JSONObject obj;
					obj = new JSONObject(json_array);
					JSONArray objlist=obj.getJSONArray("list");
					if (objlist!=null && !objlist.equals("[]")) {
						// Example: a list of two entries with 3 and 2 items adds 5 Query_bin rows
						// to jso in response order. Rows are appended, so a call without first
						// clearing jso shows the old rows again.
						for (int i = 0; i < objlist.length(); i++) {
							JSONObject objlist_item=objlist.getJSONObject(i);
							JSONArray objlist_type=objlist_item.optJSONArray("item");
							if (objlist_type!=null && !objlist_type.equals("[]")) {
								for (int j = 0; j < objlist_type.length(); j++) {
									Query_bin car=new Query_bin();
									JSONObject obj_objlist=objlist_type.getJSONObject(j);
									car.setDate(obj_objlist.optString("date"));	//时间
									car.setState(obj_objlist.optString("state"));	//操作：0不可用，1可操作，2已预定，3已入住
									car.setItem_id(obj_objlist.optString("item_id"));	//房源自定义价格日历表ID
									car.setPrice(obj_objlist.optString("price"));	//锁定价格
									jso.add(car);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is set even when parsing threw partway, so rows read before the
				// error still appear; an empty jso gives an empty list.
				MyAdapter ma=new MyAdapter(jso);
				list_mr.setAdapter(ma);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Failures only close the dialog; the list stays empty or keeps its previous
				// adapter.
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
	 * 房源删除自定义价格	自定义价格日历表信息删除接口
	 */
	public void custom_price_del(String item_id) {
		RequestParams params=new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id); //房源id
		params.add("item_id", item_id); //自定义价格日历表id
		HttpClient.getUrl(Urls.CUSTOM_PRICE_DEL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				Log.v("demo", "房源床铺信息删除接口= "+jsonObject);
				super.onSuccess(statusCode, headers, jsonObject);
				try {
					if (jsonObject.getInt("code") == 200) {
						// The list is emptied and redrawn before the refetch so the deleted row
						// disappears and the refetch does not append onto the old rows. The next
						// adapter comes from the success callback of custom_price_list.
						jso.clear();
						((BaseAdapter) list_mr.getAdapter()).notifyDataSetChanged();
						custom_price_list();

						Toast toast=Toast.makeText(Release_Price_Time.this, "删除成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();

					}else if(jsonObject.getInt("code") == 400){
						// As in the other price calls, datas is parsed again as an object to read
						// its "error" message.
						String json_array=jsonObject.getString("datas").toString();
						JSONObject obj;
						obj = new JSONObject(json_array);
						Toast toast=Toast.makeText(Release_Price_Time.this, obj.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure with a text body goes to the base handler only, with no message shown;
				// the JSON failure below shows the timeout toast.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast= Toast.makeText(Release_Price_Time.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

		});

	}

	class MyAdapter extends BaseAdapter{

		/**
		 * Holds the caller's list itself rather than a copy, which is why changes to jso show
		 * after notifyDataSetChanged.
		 */
		ArrayList<Query_bin> findworks;
		private Query_bin query,querya;
		public MyAdapter(ArrayList<Query_bin> findworks){
			this.findworks=findworks;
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
			final HolderView holder;
			// Every call inflates a new row and ignores convertView, so each row's holder and
			// listener are bound to that position afresh.
			query = findworks.get(position);
			holder = new HolderView();
			convertView=LayoutInflater.from(Release_Price_Time.this).inflate(R.layout.release_price_time_list, null);
			holder.tv1=(TextView) convertView.findViewById(R.id.date);
			holder.tv2=(TextView) convertView.findViewById(R.id.price);
			holder.image_delete=(ImageView) convertView.findViewById(R.id.image_delete);
			holder.tv1.setText(query.getDate());
			holder.tv2.setText(query.getPrice());

			holder.image_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is final and captured, so the row looks up its own item at click
					// time; dialoge then builds a new popup for that item_id.
					querya = findworks.get(position);
					dialoge(querya.getItem_id());
					// The popup dialoge has just built is not yet showing, so this branch normally
					// shows it centred on the screen.
					if (!window.isShowing()) {
						showe(holder.image_delete);
					} else {
						holder.image_delete.setClickable(true);
						window.dismiss();
					}
				}
			});
			convertView.setTag(holder);
			return convertView;
		}
		class HolderView{
			TextView tv1,tv2;
			ImageView image_delete;
		}
	}

	private void showe(View v) {  
		window.showAtLocation(v,
				Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	//删除确认弹窗
	public void dialoge(final String item_id_) {
		inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_deposit, null);
		// Full-screen size and focusable make the popup cover the activity and take touches and
		// the back key until it is dismissed.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,	//宽度
				LayoutParams.MATCH_PARENT);	//高度
		window.setFocusable(true);
		TextView tvtx=(TextView) view.findViewById(R.id.text_bt);
		tvtx.setText("你确定要删除吗？");
		LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
		LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);

		qx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		linear_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent before the popup closes. item_id_ was captured when the
				// popup was built, so each popup deletes only the row that opened it.
				custom_price_del(item_id_);
				window.dismiss();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			Intent intent_title= new Intent();
			setResult(RESULT_OK, intent_title);
			finish();

			// Returning false after finishing means the key is not reported as handled; the
			// activity is already finishing with RESULT_OK set.
			return false;  
		} else {  
			return super.onKeyDown(keyCode, event);  
		}  
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		// A null Intent, as when the child page ends without setting a result, skips the reload
		// entirely.
		if (data != null) {	//其他页面返回后不为空
			bundle = data.getExtras();	//获取其他页面返回的数据
			switch (requestCode) {
				case 2:
					jso.clear();
					// The adapter is still null if the first fetch has not succeeded, so it is
					// only notified when present.
					if (list_mr.getAdapter() != null) {
						((BaseAdapter) list_mr.getAdapter()).notifyDataSetChanged();
					}
					custom_price_list();
					break;
			}
		}
	}
}
