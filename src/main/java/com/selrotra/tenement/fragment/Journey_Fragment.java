/*
 * Shows the signed-in member's orders as a pull-to-refresh list split into two tabs, each fetched
 * by an order state. onCreateView reads member_id from the "dddz" preferences and shows a progress
 * dialog, then onViewCreated wires the views, may switch state to "2" from the host intent's "PD"
 * extra, and calls order_list. order_list fills the request URL from member_id and state, and its
 * success handler rebuilds orders and installs a new MyAdapter. Tab clicks, pull refresh, a cancel
 * answered with code 200 and a request-code-2 result with data all re-run order_list with the
 * current state, while row buttons open payment, comment or ticket screens or call order_cancel.
 */
package com.selrotra.tenement.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.android.Journey_Comment;
import com.selrotra.tenement.android.Journey_Detailed_X;
import com.selrotra.tenement.android.Pay_Way;
import com.selrotra.tenement.android.Transaction_Ticket_Update;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Journey_Fragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener { 
	private ImageView iv_back;
	private TextView tv_title;
	private XListView list_mr;
	private LinearLayout ll_handle;
	private LinearLayout ll_accept;
	private TextView handle,accept;
	/**
	 * Order state sent in the list request: "1" for the first tab and "2" for the second; the tab
	 * colours are set to match each time it changes.
	 */
	private String state = "1";
	/**
	 * Rows of the last loaded list; it is replaced with a fresh list before each reload rather
	 * than cleared, so an adapter built earlier keeps its own rows.
	 */
	private ArrayList<Query_bin> orders;
	/**
	 * Replaced on each tab click; the list handlers dismiss whichever dialog this field points to
	 * when the response arrives.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreateView; it is an empty string when the preference is unset, and it still
	 * goes into the request URL.
	 */
	private String member_id;
	private SystemBarTintManager tintManager;
	/**
	 * Placeholder shown instead of the list when the server answers code 400; tapping it opens
	 * mMainActivity.
	 */
	private LinearLayout linear;
    private boolean hadIntercept;//是否已经拦截事件

	@Nullable
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Reset here so a recreated view starts on the first tab unless onViewCreated finds the PD
		// extra.
		state = "1";
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("加载中请稍等...");
		// Shown before any request. The list request's success and failure handlers dismiss it.
		progressDialog.show();
		SharedPreferences prefs = mActivity.getSharedPreferences("dddz", Context.MODE_PRIVATE);    
	    member_id = prefs.getString("member_id", "");     
		// Sets the host activity's whole window to full screen, not just this fragment's area.
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
					  WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.journey_mr, null);     
        return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
	    iv_back.setOnClickListener(this);
	    // Hidden, and onClick has no branch for its id.
	    iv_back.setVisibility(View.INVISIBLE);
	    tv_title = (TextView) view.findViewById(R.id.tv_title);	    	
	    tv_title.setText("旅程");	   
	    
	    handle = (TextView) view.findViewById(R.id.handle);
		ll_handle = (LinearLayout) view.findViewById(R.id.ll_handle);
		ll_handle.setOnClickListener(this);
		
		accept = (TextView) view.findViewById(R.id.accept);
		ll_accept = (LinearLayout) view.findViewById(R.id.ll_accept);
		ll_accept.setOnClickListener(this);
		// When the host activity was started with PD set to "1", the fragment opens on the second
		// tab: state becomes "2" and the tab colours are swapped before the first load.
		if("1".equals(mActivity.getIntent().getStringExtra("PD"))){
			state = "2";
			handle.setTextColor(Color.rgb(102, 102, 102));
			accept.setTextColor(Color.rgb(255, 255, 255));
			ll_accept.setBackgroundColor(Color.rgb(255, 127, 142));
			ll_handle.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		
		list_mr = (XListView) view.findViewById(R.id.list_mr);
		list_mr.setOnItemClickListener(this);
		list_mr.setXListViewListener(this);
		// Only pull-to-refresh is enabled; onLoadMore reloads the same list without any page
		// argument.
		list_mr.setPullLoadEnable(false);
		list_mr.setPullRefreshEnable(true);
		
		
		linear = (LinearLayout) view.findViewById(R.id.linear);
		linear.setOnClickListener(this);
		// First load; it runs after the views are found, because the callbacks touch list_mr,
		// linear and progressDialog.
		order_list();
		
		
	}

	/**
	 * Each tab click shows a new dialog, sets state and the highlight colours, then reloads; the
	 * chosen tab gets white text on the pink background and the other gets grey text on white.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear:
			Intent intent=new Intent(mActivity,mMainActivity.class);
			intent.putExtra("onekey", "0");
			startActivity(intent);
			break;
		case R.id.ll_handle://处理中
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("加载中请稍等...");
			progressDialog.show();
			state = "1";
			handle.setTextColor(Color.rgb(255, 255, 255));
			accept.setTextColor(Color.rgb(102, 102, 102));
			ll_handle.setBackgroundColor(Color.rgb(255, 127, 142));
			ll_accept.setBackgroundColor(Color.rgb(255, 255, 255));
			order_list();
			break;
		case R.id.ll_accept://已接受
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("加载中请稍等...");
			progressDialog.show();
			state = "2";
			handle.setTextColor(Color.rgb(102, 102, 102));
			accept.setTextColor(Color.rgb(255, 255, 255));
			ll_accept.setBackgroundColor(Color.rgb(255, 127, 142));
			ll_handle.setBackgroundColor(Color.rgb(255, 255, 255));
			order_list();
			break;
		default:
			break;
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Query_bin list = (Query_bin)(parent.getAdapter()).getItem(position);
        String order_id = list.getOrder_id();
        Intent intent = new Intent(mActivity, Journey_Detailed_X.class);
        intent.putExtra("order_id", order_id);
        // Request code 2 makes onActivityResult reload the list when the detail screen returns
        // with data.
        startActivityForResult(intent, 2);
    }
	/**
	 * Asks the server to cancel one order; code 200 reloads the current tab and shows a toast at
	 * the top, and code 400 shows the error text from datas. Any other code, or malformed JSON,
	 * shows nothing.
	 */
	public void order_cancel(String order_id){
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("order_id", order_id);
		HttpClient.getUrl(Urls.ORDER_CANCEL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,Header[] headers , JSONObject response) {
				Log.v("demo", "用户取消订单接口= "+response);
				super.onSuccess(statusCode, headers, response);
				try{
					if(response.getInt("code")==200){
						orders = new ArrayList<Query_bin>();
						order_list();
						Toast toast = Toast.makeText(mActivity,"取消成功",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();		
						
					}else if(response.getInt("code")==400){
						// datas is parsed again as a JSON object, so it must hold an object;
						// optString gives an empty message when error is missing.
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(mActivity,object.optString("error"),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			
			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Both failure overloads show the same toast, whether the failed body came as text
				// or as JSON.
				Toast toast = Toast.makeText(mActivity,"访问链接超时",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast = Toast.makeText(mActivity,"访问链接超时",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();					
			}
		});
	}
	/**
	 * Fills the three format slots of ORDER_LIST with the device name, member_id and state, then
	 * queues the request; the call returns at once and the handlers run later on the response.
	 */
	public void order_list(){
		HttpClient.getUrl(String.format(Urls.ORDER_LIST,"android",member_id,state), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,Header[] headers , JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Made before the code is checked, so a 400 or a parse error still ends with an
				// empty adapter.
				orders = new ArrayList<Query_bin>();
				// Dismissed before parsing so a JSON error still clears the dialog.
				progressDialog.dismiss();
				try{
					// 200 shows the list and hides the placeholder, 400 does the reverse; other
					// codes leave both views as they were but still install an empty adapter.
					if(response.getInt("code")==200){
						list_mr.setVisibility(View.VISIBLE);
						linear.setVisibility(View.GONE);
						Query_bin list;
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						// getJSONArray throws when list is missing or not an array, which skips
						// the loop and leaves orders empty.
						JSONArray array = object.getJSONArray("list");
						if(array==null||array.equals("[]")){
							
						}else{
							for(int i =0;i<array.length();i++){
								list = new Query_bin();
								JSONObject object1 = array.getJSONObject(i);
								// optString returns an empty string for absent keys, so each field
								// of the row holds text rather than null.
								list.setDo_type(object1.optString("do_type"));
								list.setOrder_sn(object1.optString("order_sn"));
								list.setDo_state(object1.optString("do_state"));
								list.setHouse_image(object1.optString("house_image"));
								list.setOrder_date(object1.optString("order_date"));
								list.setOrder_id(object1.optString("order_id"));
								list.setHouse_name(object1.optString("house_name"));
								list.setOrder_price(object1.optString("order_price"));
								list.setHouse_title(object1.optString("house_title"));
								list.setOrder_type(object1.optString("order_type"));
								list.setLord_image(object1.optString("lord_image"));
								list.setLord_name(object1.optString("lord_name"));
								orders.add(list);
							}
						}
					}else if(response.getInt("code")==400){
						linear.setVisibility(View.VISIBLE);
						list_mr.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A new adapter is set on every success, built on the orders list created in this
				// call.
				MyAdapter adapter = new MyAdapter(orders);
				list_mr.setAdapter(adapter);
			};
			
			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(mActivity,"访问链接超时",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(mActivity,"访问链接超时",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
		// Runs right after the request is queued, not inside the handlers, so the refresh header
		// stops before the response arrives.
		onLoad();
	}
	/**
	 * Stops both the refresh and the load-more indicators of list_mr.
	 */
	private void onLoad() {
		list_mr.stopRefresh();
		list_mr.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// Starts a new list before asking for the same state again; the current adapter keeps its
		// rows until the response arrives.
		orders = new ArrayList<Query_bin>();
		order_list();
	}
	@Override
	public void onLoadMore() {
		order_list();
	}
	
	/**
	 * Only request code 2 with a non-null data intent reloads the list; a result returned without
	 * an intent leaves the list as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case 2:
				orders = new ArrayList<Query_bin>();
				order_list();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Holds the list that orders named when it was built; a reload gives orders a new list.
	 */
	class MyAdapter extends BaseAdapter{
		/**
		 * The list this adapter reads; rows and their click handlers index it by position.
		 */
		ArrayList<Query_bin> findworks;
		/**
		 * Row being bound in the latest getView call; the click handlers use clickedItem instead.
		 */
		private Query_bin query;
		
		public MyAdapter(ArrayList<Query_bin> findworks) {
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

		@SuppressLint("NewApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holder= new HolderView();  
			query = findworks.get(position);  
			View itemView = LayoutInflater.from(mActivity).inflate(R.layout.journey_mr_listview, null); 
			
		    holder.tv1 = (TextView) itemView.findViewById(R.id.house_title);	    	
		    holder.tv2 = (TextView) itemView.findViewById(R.id.order_type);	    	
		    holder.tv3 = (TextView) itemView.findViewById(R.id.order_date);	    
		    holder.tv4 = (TextView) itemView.findViewById(R.id.house_name);	 
		    holder.tv5 = (TextView) itemView.findViewById(R.id.order_price);	 
		    holder.text = (TextView) itemView.findViewById(R.id.text);	
		    holder.text1 = (TextView) itemView.findViewById(R.id.text1);	
		    holder.text2 = (TextView) itemView.findViewById(R.id.text2);	
		    holder.text3 = (TextView) itemView.findViewById(R.id.text3);	
		    holder.image = (ImageView) itemView.findViewById(R.id.image);	
		    holder.image1 = (ImageView) itemView.findViewById(R.id.image1);	
		    holder.image_journey = (ImageView) itemView.findViewById(R.id.image_journey);	
		    holder.linear1 = (LinearLayout) itemView.findViewById(R.id.linear1);	
		    holder.linear2 = (LinearLayout) itemView.findViewById(R.id.linear2);	
		    holder.linear_cancel = (LinearLayout) itemView.findViewById(R.id.linear_cancel);	
		    
		    holder.tv1.setText(query.getHouse_title());	    	
		    holder.tv2.setText(query.getOrder_type());	    	
		    holder.tv3.setText(query.getOrder_date());	    
		    holder.tv4.setText(query.getHouse_name());	    
		    holder.tv5.setText("订单总额："+query.getOrder_price()+"元");	 
		    // Glide loads the house image asynchronously into the row's image view.
		    Glide.with(mActivity).load(query.getHouse_image()).into(holder.image_journey);
		    // State "2": the first button opens Pay_Way with order number, title and price, and
		    // the cancel area calls order_cancel.
		    if("2".equals(query.getDo_state())){//待支付，取消订单
		    	holder.text1.setText("去付款");
		    	Drawable btnDrawable1 = mActivity.getResources().getDrawable(R.drawable.payment);
		    	holder.image1.setBackgroundDrawable(btnDrawable1);
		    	holder.text1.setTextColor(Color.rgb(255, 255, 255));
				holder.linear1.setBackgroundColor(Color.rgb(255, 127, 142));
				holder.text2.setVisibility(View.GONE);
		    	holder.linear_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					// Reads findworks by the captured final position, so it finds this row as long
					// as the adapter's list is unchanged.
					clickedItem = findworks.get(position);
						String order_id = clickedItem.getOrder_id();
						order_cancel(order_id);
					}
				});
		    	holder.linear1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickedItem = findworks.get(position);
				        Intent intent_in = new Intent(mActivity, Pay_Way.class); 
				        intent_in.putExtra("order_sn",clickedItem.getOrder_sn());//订单支付编号
				        intent_in.putExtra("house_title",clickedItem.getHouse_title());
				        intent_in.putExtra("order_price",clickedItem.getOrder_price());
						startActivity(intent_in);
					}
				});
		    }else if("0".equals(query.getDo_state())){
		    	// States "0" and "4" only hide text3 and linear2 and add no click handlers.
		    	holder.text3.setVisibility(View.GONE);
		    	holder.linear2.setVisibility(View.GONE);
		    }else if("4".equals(query.getDo_state())){
		    	holder.text3.setVisibility(View.GONE);
		    	holder.linear2.setVisibility(View.GONE);
		    }else if("5".equals(query.getDo_state())){
		    	// State "5": the cancel area is hidden, and the first button opens Journey_Comment
		    	// with the order, landlord and house fields.
		    	holder.linear_cancel.setVisibility(View.GONE);
		    	holder.text2.setVisibility(View.GONE);
		    	holder.text1.setText("去写评论");
		    	Drawable btnDrawable1 = mActivity.getResources().getDrawable(R.drawable.deposit);
		    	holder.image.setBackgroundDrawable(btnDrawable1);
		    	Drawable btnDrawable = mActivity.getResources().getDrawable(R.drawable.comment);
		    	holder.image1.setBackgroundDrawable(btnDrawable);
		    	holder.text.setTextColor(Color.rgb(102, 102, 102));
		    	holder.text1.setTextColor(Color.rgb(102, 102, 102));
		    	holder.linear1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickedItem = findworks.get(position);
				        Intent intent_in = new Intent(mActivity, Journey_Comment.class); 
				        intent_in.putExtra("order_id",clickedItem.getOrder_id());
				        intent_in.putExtra("lord_image",clickedItem.getLord_image());//房东头像
				        intent_in.putExtra("house_image",clickedItem.getHouse_image());//房子图像
				        intent_in.putExtra("house_title",clickedItem.getHouse_title());//房子标题
				        intent_in.putExtra("house_name",clickedItem.getHouse_name());//房子名字
				        intent_in.putExtra("order_date",clickedItem.getOrder_date());
				        intent_in.putExtra("lord_name",clickedItem.getLord_name());//房东名字
						startActivity(intent_in);
					}
				});
		    }else if("6".equals(query.getDo_state())){
		    	// State "6": the first button is hidden, and the cancel area only records
		    	// clickedItem and starts nothing.
		    	holder.text.setText("操作押金");
		    	holder.linear1.setVisibility(View.GONE);	
		    	holder.text2.setVisibility(View.GONE);	
		    	Drawable btnDrawable1 = mActivity.getResources().getDrawable(R.drawable.deposit);
		    	holder.image.setBackgroundDrawable(btnDrawable1);
		    	holder.text.setTextColor(Color.rgb(102, 102, 102));
		    	holder.linear_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					clickedItem = findworks.get(position);
					}
				});
		    }else if("3".equals(query.getDo_state())){
		    	// State "3": only the cancel area stays, relabelled, and it calls order_cancel.
		    	holder.text2.setVisibility(View.GONE);	
		    	holder.linear1.setVisibility(View.GONE);
		    	Drawable btnDrawable = mActivity.getResources().getDrawable(R.drawable.comment);
		    	holder.image1.setBackgroundDrawable(btnDrawable);
		    	holder.text.setText("取消订单");
		    	holder.linear_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					clickedItem = findworks.get(position);
						String order_id = clickedItem.getOrder_id();
						order_cancel(order_id);
					}
				});
		    }else if("1".equals(query.getDo_state())){
		    	// State "1": cancel calls order_cancel, and the first button opens
		    	// Transaction_Ticket_Update with request code 2, so a result with data reloads the
		    	// list.
		    	holder.linear_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					clickedItem = findworks.get(position);
						String order_id = clickedItem.getOrder_id();
						order_cancel(order_id);
					}
				});
		    	holder.linear1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					clickedItem = findworks.get(position);
						String order_id = clickedItem.getOrder_id();
				        Intent intent_in = new Intent(mActivity, Transaction_Ticket_Update.class); 
				        intent_in.putExtra("order_id", order_id);
				        startActivityForResult(intent_in, 2);
					}
				});
		    }else if("7".equals(query.getDo_state())){
		    	// State "7": both buttons stay; the first opens Journey_Comment as in state "5",
		    	// and the cancel area only records clickedItem.
		    	holder.text.setText("操作押金");	
		    	holder.text1.setText("去写评论");	 
		    	Drawable btnDrawable1 = mActivity.getResources().getDrawable(R.drawable.deposit);
		    	holder.image.setBackgroundDrawable(btnDrawable1);
		    	Drawable btnDrawable = mActivity.getResources().getDrawable(R.drawable.comment);
		    	holder.image1.setBackgroundDrawable(btnDrawable);
		    	holder.text.setTextColor(Color.rgb(102, 102, 102));
		    	holder.text1.setTextColor(Color.rgb(102, 102, 102));
		    	holder.linear1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickedItem = findworks.get(position);
				        Intent intent_in = new Intent(mActivity, Journey_Comment.class); 
				        intent_in.putExtra("order_id",clickedItem.getOrder_id());
				        intent_in.putExtra("lord_image",clickedItem.getLord_image());//房东头像
				        intent_in.putExtra("house_image",clickedItem.getHouse_image());//房子图像
				        intent_in.putExtra("house_title",clickedItem.getHouse_title());//房子标题
				        intent_in.putExtra("house_name",clickedItem.getHouse_name());//房子名字
				        intent_in.putExtra("order_date",clickedItem.getOrder_date());
				        intent_in.putExtra("lord_name",clickedItem.getLord_name());//房东名字
						startActivity(intent_in);
					}
				});
		    	holder.linear_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					clickedItem = findworks.get(position);
								}
				});
		    }
		    // The holder is attached to the row but is not read back, since convertView is never
		    // reused.
		    itemView.setTag(holder); 
		    return itemView; 
		}
		
		/**
		 * Holds the views of one row for a single getView call.
		 */
		class HolderView  
		{ 
			private TextView tv1, tv2, tv3, tv4, tv5, text, text1, text2, text3;
			private ImageView image1, image, image_journey;
			
			private LinearLayout linear1;
			private LinearLayout linear2;
			private LinearLayout linear_cancel;
		}
		
		/**
		 * Last row whose button was tapped; all rows of this adapter share it.
		 */
		private Query_bin clickedItem;
	}

    /**
     * Two-press exit: the first press shows a toast and sets backPressState to 2, and the next
     * press sends the user to the home screen and resets it to 1. Every path returns true, so the
     * container never handles back itself.
     */
    @Override
    public boolean onBackPressed() {//必须返回true代表已经处理，false代表由上层容器处理
        if(backPressState==1){
            Toast.makeText(mActivity,"按两次退出应用",Toast.LENGTH_SHORT).show();
            backPressState=2;
        }
        else {
            if(backPressState==2) {
                backPressState=1;
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            }
            hadIntercept=true;
        }
        return true;
    }
    /**
     * 1 before the first press and 2 after it; nothing here resets it on a timer, so the second
     * press may come at any time.
     */
    private int backPressState=1;
}
