/*
 * Shows the member's own house listings and lets them delete a house or take one off the shelf,
 * with the server making each change. onCreateView reads member_id from shared preferences.
 * onViewCreated then shows a progress dialog and calls house_list, whose response fills jso and a
 * new MyAdapter. Row buttons build a confirmation PopupWindow in dialoge or dialoge_a. Its OK
 * button calls delhouse or shelfhouse, and a 200 reply clears the list and calls house_list again.
 * Returning from any activity started here also reloads the list, and the back key is intercepted
 * so that the second press goes to the home screen.
 */
package com.selrotra.tenement.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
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

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.android.Release_Data;
import com.selrotra.tenement.android.Release_Information;
import com.selrotra.tenement.android.Release_Price_Date;
import com.selrotra.tenement.android.Release_YI_FABU;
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
 * The fragment is its own click and item-click listener, so taps on linear_mr and on list_mr rows
 * both come back to this instance.
 */
public class Release_Mr_Fragment extends BaseFragment implements OnClickListener, OnItemClickListener {
	private LinearLayout linear_mr;
	private ListView list_mr;
	private TextView tv_title;
	private CommProgressDialog progressDialog;
	//弹出窗
	private View view;
	/**
	 * Replaced by every dialoge or dialoge_a call; the row click handlers read it right after that
	 * call, so at that point it is the popup just built.
	 */
	private  PopupWindow window;
	private String member_id;
	/**
	 * Becomes a new list on each house_list success, and the current MyAdapter holds the same
	 * reference. Clearing jso therefore empties the visible rows until the reload arrives.
	 */
	private ArrayList<Query_bin> jso;
	private LayoutInflater inflater;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read again each time the view is created; house_list puts this value into the request
		// URL.
		member_id = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE).getString("member_id", "");

		// commit writes synchronously, so PD_NEWS is stored before the view is inflated.
		SharedPreferences.Editor editor1=mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE).edit();
		editor1.putString("PD_NEWS", "2");
		editor1.commit();
		View view=inflater.inflate(R.layout.release_mr, null);
		//设置全屏
		Window window = mActivity.getWindow();
		// The flag applies to the whole host activity window, not just this fragment, and nothing
		// here clears it.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return view;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		linear_mr = (LinearLayout) view.findViewById(R.id.linear_mr);
		linear_mr.setOnClickListener(this);
		list_mr = (ListView) view.findViewById(R.id.list_mr);
		list_mr.setOnItemClickListener(this);
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		
		// The dialog is dismissed in house_list's onSuccess and onFailure.
		progressDialog=CommProgressDialog.createDialog(mActivity, R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();//加载 loading正在LOADING...
		// The request is asynchronous, so the dialog stays up until one of the house_list
		// callbacks dismisses it.
		house_list();
	}
	
	@Override
	public void onClick(View v) {

		// Only linear_mr is handled; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.linear_mr:
			Intent in_deposit = new Intent(mActivity, Release_YI_FABU.class);
			startActivity(in_deposit);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter returns the Query_bin held in jso at this position.
		Query_bin que=(Query_bin) parent.getAdapter().getItem(position);
		String part_num=que.getPart_num();
		String house_id=que.getHouse_id();
		// Only part_num "2" opens Release_Information; "3", "4" and every other value, including
		// an empty one, open Release_Data. Request code 1 makes onActivityResult reload the list
		// on return.
		if ("2".equals(part_num)) {
			Intent intent_information = new Intent(mActivity, Release_Information.class);
			intent_information.putExtra("house_id", house_id);
			startActivityForResult(intent_information, 1);
		}else if ("3".equals(part_num)) {
			Intent intent_data = new Intent(mActivity, Release_Data.class);
			intent_data.putExtra("house_id", house_id);
			startActivityForResult(intent_data, 1);
		}else if ("4".equals(part_num)) {
			Intent intent_data = new Intent(mActivity, Release_Data.class);
			intent_data.putExtra("house_id", house_id);
			startActivityForResult(intent_data, 1);
		}else {
			Intent intent_data = new Intent(mActivity, Release_Data.class);
			intent_data.putExtra("house_id", house_id);
			startActivityForResult(intent_data, 1);
		}
	}
	
	//房东房源管理列表
	public void house_list(){
		// The URL template takes two arguments, "android" and member_id. The callbacks below run
		// later, when the response arrives.
		HttpClient.getUrl(String.format(Urls.HOUSE_LIST,"android",member_id), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.v("demo","房东房源列表接口= "+response);
				super.onSuccess(statusCode, headers, response);
				// A fresh list is made before parsing, so the adapter currently shown keeps the
				// old list until a new adapter is set below.
				jso = new ArrayList<Query_bin>();
				progressDialog.dismiss();//加载框消失	
				//解析Json数据
				try {
					//获取键值对datas的值
					String json_array=response.getString("datas").toString();
					//在JsonObject取JsonArray
					JSONObject jsonObj = new JSONObject(json_array);
					JSONArray arry = jsonObj.getJSONArray("house_list");
					if (arry!=null && !arry.equals("[]")) {
						for (int i = 0; i < arry.length(); i++) {
							Query_bin car=new Query_bin();
							JSONObject object_json = arry.getJSONObject(i);	
							// optString returns an empty string for an absent key, so a row with
							// missing fields is still added.
							car.setHouse_id(object_json.optString("house_id"));
							car.setHouse_name(object_json.optString("house_name"));
							car.setHouse_image(object_json.optString("house_image"));
							car.setHouse_title(object_json.optString("house_title"));
							car.setHouse_price(object_json.optString("house_price"));
							car.setPart_num(object_json.optString("part_num"));
							car.setHouse_state(object_json.optString("house_state"));
							car.setHouse_score(object_json.optString("house_score"));
							car.setDo_type(object_json.optString("do_type"));	
							car.setDo_state(object_json.optString("do_state"));
							jso.add(car);
						}
					}
					
					}catch (JSONException e1) {
						e1.printStackTrace();
					}		
				
				// A new adapter is set even after a parse error. The list then shows only the rows
				// parsed before the exception, or none at all.
				MyAdapter yhlbAdapter = new MyAdapter(jso);
				list_mr.setAdapter(yhlbAdapter);
			}
			
			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString,
						throwable);
				// Failure only closes the dialog; no message is shown and the list keeps whatever
				// it held.
				progressDialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
			}
		});
	}
	
	
	
	
	
	//房东房源删除
	public void delhouse(String house_id){
		// The request carries two parameters, dev and house_id.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("house_id", house_id);
		HttpClient.getUrl(Urls.DELHOUSE_X, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.v("demo","房源删除接口= "+response);
				super.onSuccess(statusCode, headers, response);
				
				try {
					// Only codes 200 and 400 are handled; any other code produces no visible
					// change.
					if (response.getInt("code") == 200) {
						Toast toast_d=Toast.makeText(mActivity, "删除成功",Toast.LENGTH_SHORT);
						toast_d.setGravity(Gravity.TOP, 0, 50);
						toast_d.show();
						// Clearing the shared list and notifying empties the rows at once.
						// house_list then sets a new adapter with fresh data.
						jso.clear();
						((BaseAdapter) list_mr.getAdapter()).notifyDataSetChanged();
						//重新加载列表数据
						house_list();
						
					}else if (response.getInt("code") == 400) {
						// For code 400, "datas" is JSON text whose "error" field is shown as the
						// toast message.
						String json_array=response.getString("datas").toString();
						JSONObject jsonObj = new JSONObject(json_array);
						Toast toast_msg=Toast.makeText(mActivity, jsonObj.optString("error"),Toast.LENGTH_SHORT);
						toast_msg.setGravity(Gravity.TOP, 0, 50);
						toast_msg.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}	
			// 失败，调用
			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				// A failure with a plain-text body is passed to the superclass and shows nothing.
				super.onFailure(statusCode, headers, responseString,
						throwable);
			}
			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only a failure with a JSON body shows the long toast.
				Toast toast_json=Toast.makeText(mActivity, "访问链接超时",Toast.LENGTH_LONG);
				toast_json.setGravity(Gravity.TOP, 0, 50);
				toast_json.show();
			}
		});
	}	
		
		
		
		
		//房源下架接口
		public void shelfhouse(String house_id){
			// Same flow as delhouse but with the SHELFHOUSE endpoint and a different success
			// message. On code 200 it also clears the list and reloads.
			RequestParams params = new RequestParams();
			params.add("dev", "android");
			params.add("house_id", house_id);
			HttpClient.getUrl(Urls.SHELFHOUSE, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.v("demo","房源下架接口= "+response);
					super.onSuccess(statusCode, headers, response);
					
					try {
						if (response.getInt("code") == 200) {
							Toast toast_d=Toast.makeText(mActivity, "房源下架成功",Toast.LENGTH_SHORT);
							toast_d.setGravity(Gravity.TOP, 0, 50);
							toast_d.show();
							jso.clear();
							((BaseAdapter) list_mr.getAdapter()).notifyDataSetChanged();
							//重新加载列表数据
							house_list();
							
						}else if (response.getInt("code") == 400) {
							String json_array=response.getString("datas").toString();
							JSONObject jsonObj = new JSONObject(json_array);
							Toast toast_msg=Toast.makeText(mActivity, jsonObj.optString("error"),Toast.LENGTH_SHORT);
							toast_msg.setGravity(Gravity.TOP, 0, 50);
							toast_msg.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				}	
				// 失败，调用
				@Override
				public void onFailure(int statusCode,
						Header[] headers, String responseString,
						Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
				}
				@Override
				public void onFailure(int statusCode,
						Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast toast_json=Toast.makeText(mActivity, "访问链接超时",Toast.LENGTH_LONG);
					toast_json.setGravity(Gravity.TOP, 0, 50);
					toast_json.show();
				}
			});
		}
	
	/**
	 * Reads rows from the list it was given by reference, so changes to jso show here after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{
		ArrayList<Query_bin> findworks;
		/**
		 * query is overwritten by every getView call; querya is set inside the click handlers from
		 * the row's own position.
		 */
		private Query_bin query,querya;
		
		public MyAdapter(ArrayList<Query_bin> findworks) {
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
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores the recycled convertView. The tag set
			// below is not read back in this file.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.release_mr_listview, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_sname);
			holder.tv2 = (TextView) convertView.findViewById(R.id.house_name);
			holder.tv3 = (TextView) convertView.findViewById(R.id.house_price_tx);
			holder.tv4 = (TextView) convertView.findViewById(R.id.house_state);
			holder.tv5 = (TextView) convertView.findViewById(R.id.lease);
			holder.tv6 = (TextView) convertView.findViewById(R.id.do_type);
			holder.image_delete=(ImageView) convertView.findViewById(R.id.image_delete);
			holder.img_house_image=(ImageView) convertView.findViewById(R.id.img_house_image);
			
			holder.tv1.setText(query.getHouse_title());
			holder.tv2.setText(query.getHouse_name());
			holder.tv4.setText(query.getHouse_state());
			holder.tv6.setText(query.getDo_type());		
			// Only do_state "2" makes tv5 visible and gives tv6 a take-down handler; for other
			// rows tv5 keeps the visibility set in the layout.
			if ("2".equals(query.getDo_state())) {
				holder.tv5.setVisibility(View.VISIBLE);
				holder.tv6.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The row is looked up again by position because the query field by now
						// points at whichever row was bound last.
						querya = findworks.get(position);
						dialoge_a(querya.getHouse_id());
						// dialoge_a has just built a new PopupWindow, so isShowing is false here
						// and showe displays it.
						if (!window.isShowing()) {
							showe(holder.image_delete);								
						} else {
							holder.image_delete.setClickable(true);
							window.dismiss();
						}
						
					}
				});
			}
			// Both branches set the same text, so the price is shown as received either way.
			if ("请填写价格".equals(query.getHouse_price())) {
				holder.tv3.setText(query.getHouse_price());
			}else {
				holder.tv3.setText(query.getHouse_price());
			}
			// Glide loads the house_image URL into the row image, cropped to fill it.
			Glide.with(mActivity).load(query.getHouse_image()).centerCrop().into(holder.img_house_image);
			//调价
			holder.tv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					querya = findworks.get(position);
					//每一个调价按钮跳转不同的调价页面
					Intent intent_custom = new Intent(mActivity, Release_Price_Date.class);
					intent_custom.putExtra("house_id", querya.getHouse_id());
					// Request code 2; onActivityResult reloads the list whatever code comes back.
					startActivityForResult(intent_custom, 2);
				}
			});
			holder.image_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					querya = findworks.get(position);
					dialoge(querya.getHouse_id());
					if (!window.isShowing()) {
						showe(holder.image_delete);								
					} else {
						holder.image_delete.setClickable(true);
						window.dismiss();
					}
				}
			});
	
			
		
			// Reached for every row, whatever its do_state.
			convertView.setTag(holder);		
			return convertView;
		}

		/**
		 * Holds the row views so the click listeners created in getView can reach image_delete.
		 */
		class HolderView{
			TextView tv1,tv2,tv3,tv4,tv5,tv6;
			ImageView image_delete,img_house_image;
		}	
		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code and any result, including a cancel, triggers a full reload.
		house_list();
	}
	
	
	private void showe(View view){
		// The anchor view only supplies the window token; the popup is centered on screen.
		window.showAtLocation(view,Gravity.CENTER, 0, 0);
	}
	//删除
	public void dialoge(final String item_id_){
		// Builds a full-screen confirmation popup but does not show it; the caller shows it
		// through showe.
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*弹出窗口的UI*/
		 view = inflater.inflate(R.layout.dialog_deposit, null);
		 window = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		 // Focusable, so the popup receives touches and key events instead of the screen behind
		 // it.
		 window.setFocusable(true);//可获得强制焦点。
		 
		 TextView tx_dia = (TextView) view.findViewById(R.id.text_bt);	
		 tx_dia.setText("你确定要删除吗？");
			
		 LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
		 LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);
			
		 qx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					window.dismiss();
				}
			});
			
		 // OK dismisses right after starting delhouse; the server's reply arrives later and shows
		 // a toast.
		 linear_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delhouse(item_id_); //删除房源
					window.dismiss();
				}
			});
	}
	
	
	//下架
	public void dialoge_a(final String item_id_){
		// Same popup layout as dialoge, but with a take-down prompt, and OK calls shelfhouse.
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*弹出窗口的UI*/
		 view = inflater.inflate(R.layout.dialog_deposit, null);
		 window = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		 window.setFocusable(true);//可获得强制焦点。
		 
		 TextView tx_dia = (TextView) view.findViewById(R.id.text_bt);	
		 tx_dia.setText("你确定要下架房源吗？");
			
		 LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
		 LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);
			
		 qx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					window.dismiss();
				}
			});
			
		 linear_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shelfhouse(item_id_); //下架
					window.dismiss();
				}
			});
	}
	
	
	
	
	
	
	/**按两次返回键回到桌面*/
	private boolean hadIntercept;
	/**
	 * Counts back presses as 1 or 2.
	 */
	private int i = 1;
	@Override
	public boolean onBackPressed() {
	
		// First press: i is 1, so a toast is shown and i becomes 2. Second press, at any later
		// time since there is no time limit: i is reset to 1 and the home screen is launched.
		if (this.i == 1) {
			Toast.makeText(mActivity, "按两次退出应用", Toast.LENGTH_SHORT).show();
			this.i = 2;
		}else {
			if (this.i == 2) {
				this.i = 1;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);		
			}
			// Set only on the second press and not read in this file.
			hadIntercept=true;  
		}
		
		// Returns true on every press, so the activity never handles the back key itself.
		return true;	//返回true 拦截activity本身的返回事件
	}
	
	
}
