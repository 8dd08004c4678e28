/*
 * Shows the signed-in member's coupons in a pull-to-refresh list with two tabs. onCreate reads
 * member_id from the "dddz" preferences, builds the screen and calls getData. The two tab handlers
 * set the shared state field to "1" or "2", restyle the tabs and call getData again. getData sends
 * member_id and state to the coupon endpoint, parses the p_list array into jso and puts a new
 * MyAdapter on list_mr. Each request remembers the state it was sent with, so a response for a tab
 * the user has already left is dropped.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discodunt_Mr extends Activity implements OnClickListener,XListView.IXListViewListener{

	private TextView tv_title;
	private ImageView iv_back;
	private String member_id;
	private SystemBarTintManager tintManager;
    private TextView handle;
    private TextView accept;
    /**
     * Tab selector, "1" for ll_handle and "2" for ll_accept; it is sent in the request URL and
     * checked by the response callbacks to drop stale responses.
     */
    private String state = "1";
	private XListView list_mr;
	/**
	 * Stays null until the first response for the current tab arrives, and is then replaced by a
	 * fresh list on each such response, so onRefresh must check it for null.
	 */
	private ArrayList<Query_bin> jso;
	private LinearLayout linear;
	private Button but;
	private LinearLayout ll_handle;
	private LinearLayout ll_accept;
    /**
     * Can be replaced by a tab switch while a request is running; callbacks dismiss whichever
     * dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getData's response callbacks dismiss this dialog, after the first response arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();

		SharedPreferences sharedPreferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
		// Falls back to an empty string if no member_id was ever saved, and that value still goes
		// into the request URL.
		member_id = sharedPreferences.getString("member_id", "");
		setContentView(R.layout.discodunt_mr);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("优惠券");

		handle = (TextView)findViewById(R.id.handle);
		ll_handle = (LinearLayout)findViewById(R.id.ll_handle);
		ll_handle.setOnClickListener(this);

		accept = (TextView)findViewById(R.id.accept);
		ll_accept = (LinearLayout)findViewById(R.id.ll_accept);
		ll_accept.setOnClickListener(this);

		list_mr = (XListView)findViewById(R.id.list_mr);
		list_mr.setXListViewListener(this);
		// Only pull-to-refresh is turned on, so onLoadMore is reached only if load-more is enabled
		// elsewhere.
		list_mr.setPullLoadEnable(false);
		list_mr.setPullRefreshEnable(true);
		linear = (LinearLayout)findViewById(R.id.linear);
		linear.setOnClickListener(this);
		but = (Button)findViewById(R.id.but);
		but.setOnClickListener(this);


		getData();
	}
	/**
	 * Renders one coupon row per Query_bin in the list it is given; each getData success gives it
	 * a new list.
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
			// A new row view and holder are inflated on every call and convertView is not reused,
			// so each row starts in its layout's default, collapsed state.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(Discodunt_Mr.this).inflate(R.layout.discodunt_listview, null);
			holder.tv1 = (TextView) view.findViewById(R.id.discodunt_price);
			holder.tv2 = (TextView) view.findViewById(R.id.remark);
			holder.tv3 = (TextView) view.findViewById(R.id.discodunt_xx);
			holder.tv4 = (TextView) view.findViewById(R.id.discodunt_date);
			holder.tv5 = (TextView) view.findViewById(R.id.number);
			holder.tv6 = (TextView) view.findViewById(R.id.arrow);

			holder.image_journey = (ImageView)view.findViewById(R.id.discodunt_img);
			holder.linear_remark = (LinearLayout)view.findViewById(R.id.linear_remark);
			holder.linear_discodunt = (LinearLayout)view.findViewById(R.id.linear_discodunt);
			holder.discount = (LinearLayout)view.findViewById(R.id.discount);
			holder.tv1.setText(query.getDiscount());
			holder.tv3.setText("满"+query.getPrice()+"可用");
			holder.tv4.setText("有效期至" + query.getEnd_time());
			holder.tv2.setText(query.getRemark());
			// A count of "3" shows "3张"; if the count text is the string "null" the row shows "1张"
			// instead.
			holder.tv5.setText((!"null".equals(""+query.getCount())?query.getCount():1)+"张");
			// Coupon state picks the look: "1" hides the stamp image; "2" and "3" hide the count
			// and swap three backgrounds, differing only in the stamp drawable; "4" only sets a
			// stamp; any other value keeps the layout defaults.
			if ("1".equals(query.getState())){
				holder.image_journey.setVisibility(View.GONE);
			}else if("2".equals(query.getState())){
				holder.tv5.setVisibility(View.GONE);
				Drawable btnDrawable = getResources().getDrawable(R.drawable.type_tu);
				holder.image_journey.setBackgroundDrawable(btnDrawable);

				Drawable btnDrawable1 = getResources().getDrawable(R.drawable.discount_tu_a);
				holder.discount.setBackgroundDrawable(btnDrawable1);

				Drawable btnDrawable2 = getResources().getDrawable(R.drawable.biankuang2k);
				holder.linear_remark.setBackgroundDrawable(btnDrawable2);
			}else if("3".equals(query.getState())){
				holder.tv5.setVisibility(View.GONE);
				Drawable btnDrawable = getResources().getDrawable(R.drawable.type_tu_s);
				holder.image_journey.setBackgroundDrawable(btnDrawable);

				Drawable btnDrawable1 = getResources().getDrawable(R.drawable.discount_tu_a);
				holder.discount.setBackgroundDrawable(btnDrawable1);

				Drawable btnDrawable2 = getResources().getDrawable(R.drawable.biankuang2k);
				holder.linear_remark.setBackgroundDrawable(btnDrawable2);
			}else if("4".equals(query.getState())){
				Drawable btnDrawable = getResources().getDrawable(R.drawable.type_tux);
				holder.image_journey.setBackgroundDrawable(btnDrawable);
			}

			// A one-element array gives the anonymous listener a flag it can change. The first tap
			// shows the remark and sets "∨", and the second hides it and sets ">".
			final boolean pd[] = {true};
			holder.linear_discodunt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("demo","PD="+pd[0]);
					if (pd[0]){
						pd[0] = false;
						holder.linear_remark.setVisibility(View.VISIBLE);
						holder.tv6.setText("∨");
					}else{
						pd[0] = true;
						holder.linear_remark.setVisibility(View.GONE);
						holder.tv6.setText(">");
					}
				}
			});
			view.setTag(holder);
			return view;
		}
		class HolderView{
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			TextView tv5;
			TextView tv6;
			ImageView image_journey;
			LinearLayout linear_discodunt;
			LinearLayout linear_remark;
			LinearLayout discount;
			ImageView journey_portrait;
		}
	}

	@Override
	public void onClick(View v) {
		// Both tab cases replace the dialog, set state and then call getData, so the request and
		// its captured requestState both use the new tab.
		switch (v.getId()){
			case R.id.iv_back:
				// Back goes to mMainActivity with "onekey" set to "3" instead of finishing this
				// screen; onKeyDown does the same for the hardware back key.
				Intent intent1 = new Intent(Discodunt_Mr.this, mMainActivity.class);
				intent1.putExtra("onekey", "3");
				startActivity(intent1);
				break;
			case R.id.ll_handle:
				// Each tab switch dismisses and replaces the field. The response callback dismisses
				// whichever dialog the field points to when it arrives.
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("加载中请稍等...");
				progressDialog.show();
				state="1";
				handle.setTextColor(Color.rgb(255,255,255));
				accept.setTextColor(Color.rgb(102,102,102));
				ll_handle.setBackgroundColor(Color.rgb(255,127,142));
				ll_accept.setBackgroundColor(Color.rgb(255,255,255));
				getData();
				break;
			case R.id.ll_accept:
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("加载中请稍等...");
				progressDialog.show();
				state="2";
				handle.setTextColor(Color.rgb(102,102,102));
				accept.setTextColor(Color.rgb(255,255,255));
				ll_accept.setBackgroundColor(Color.rgb(255,127,142));
				ll_handle.setBackgroundColor(Color.rgb(255,255,255));
                getData();
				break;
			case R.id.but:
				Intent intent = new Intent(Discodunt_Mr.this, Invitation_Mr.class);
				intent.putExtra("PD", "YHQ");
				startActivity(intent);
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow() {
		if (android.os.Build.VERSION.SDK_INT >= 19) { //当系统版本为4.4或者4.4以上时可以使用沉浸式状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			//设置状态栏着色
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	public void getData() {

		// Captures the tab this request belongs to. If the user taps ll_accept while a "1" request
		// is running, state becomes "2" and the later "1" response is ignored.
		final String requestState = state;
		HttpClient.getUrl(String.format(Urls.P_INEDX_A,"android",member_id,state),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "查询自己领取的优惠券接口= " + response);
				super.onSuccess(statusCode, headers, response);
				// Returns before the dialog or list is touched, so a stale response cannot dismiss
				// the current tab's dialog or replace its list.
				if (!requestState.equals(state)) {
					return;
				}
				jso = new ArrayList<Query_bin>();
				progressDialog.dismiss();
				try {
					if(response.getInt("code") == 200){
						String json_array = response.getString("datas").toString();
						JSONObject obj1=new JSONObject(json_array);
						JSONArray array= obj1.getJSONArray("p_list");
						// The empty-state view is hidden once at least one item is parsed; an
						// empty p_list under code 200 leaves its visibility as it was.
						if (array!=null&&!array.equals("[]")){
							for ( int i = 0; i < array.length(); i++){
								Query_bin car = new Query_bin();
								//获取JSONObject对象
								JSONObject object1 = array.getJSONObject(i);
								car.setMansong_name(object1.optString("mansong_name"));
								car.setEnd_time(object1.optString("end_times"));
								car.setPrice(object1.optString("price"));
								car.setDiscount(object1.optString("discount"));
								car.setState(object1.optString("state"));
								car.setCount(object1.optString("count"));
								car.setRemark(object1.optString("remark"));
								jso.add(car);
								linear.setVisibility(View.GONE);
							}
						}
					}else if(response.getInt("code") == 400){
						linear.setVisibility(View.VISIBLE);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				// Runs even after code 400 or a JSONException, so the list shows an empty list or
				// the items parsed before the error.
				MyAdapter adapter = new MyAdapter(jso);
				//设置adapter
				list_mr.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onRequestFailed(requestState);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onRequestFailed(requestState);
			}
		});
		// Stops both list indicators right after the request is sent, without waiting for a
		// response.
		onLoad();
	}
	/**
	 * Shows the failure toast and dismisses the dialog only if the failed request belongs to the
	 * tab still selected.
	 */
	private void onRequestFailed(String requestState) {
		if (requestState.equals(state)) {
			progressDialog.dismiss();
			Toast.makeText(this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	private void onLoad() {
		list_mr.stopRefresh();
		list_mr.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Clears the current rows before reloading. The cast requires list_mr to return its
		// adapter wrapped in a HeaderViewListAdapter.
		if (jso != null) {
			jso.clear();
			((BaseAdapter) ((HeaderViewListAdapter) list_mr.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	/**
	 * The back key opens mMainActivity with "onekey" "3" and returns false without calling the
	 * superclass handler; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听到用户按下的是返回键，并且未松开
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent1 = new Intent(Discodunt_Mr.this, mMainActivity.class);
			intent1.putExtra("onekey", "3");
			startActivity(intent1);
			return false;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
