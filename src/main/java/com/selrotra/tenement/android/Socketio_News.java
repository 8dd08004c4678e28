/*
 * Lists chat messages for the saved member in a pull-to-refresh XListView and opens the chat
 * screen for the tapped entry. getData builds the request from the preference member id plus the
 * role and lord_id extras, parses datas.list into Query_bin items appended to jso, and sets a
 * fresh adapter over that list. onFinish then stops the refresh indicator. Tapping a row writes
 * the sender, avatar and order id into the same preferences file before starting SocketioActivity.
 * That intent carries no extras, so those values travel only through preferences.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Socketio_News extends Activity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private XListView socketio_list;
	
	/**
	 * Rows accumulate here across responses. onRefresh swaps in a new list before fetching, so a
	 * pull-to-refresh replaces the rows.
	 */
	private ArrayList<Query_bin> jso=new ArrayList<Query_bin>();
	
	private TextView tv_title;
	private ImageView iv_back;
    private boolean hadIntercept;
	
	private String member_id,role,lord_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sp = getSharedPreferences("dddz", Context.MODE_PRIVATE);
		member_id=sp.getString("member_id", "");
		
		Intent intent=getIntent();
		// Either extra can be null if the caller did not set it, and String.format then writes
		// "null" into the request URL.
		role=intent.getStringExtra("role");
		lord_id=intent.getStringExtra("lord_id");
		setContentView(R.layout.socketio_news);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		socketio_list=(XListView)findViewById(R.id.lv_ticket);
		socketio_list.setOnItemClickListener(this);
		socketio_list.setXListViewListener(this);
		socketio_list.setPullLoadEnable(false);//没有加载更多功能
		socketio_list.setPullRefreshEnable(true);	
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title= (TextView)findViewById(R.id.tv_title);
		tv_title.setText("消息");
		
		getData();
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes through the parent's adapter, so the position is resolved against
		// whatever adapter the list view holds.
		Query_bin que=(Query_bin)parent.getAdapter().getItem(position);
		
		String lord_id=que.getU_id();
		String lord_name=que.getU_name();
		String avatar=que.getAvatar();
		String o_id=que.getOrder_id();

		SharedPreferences sp_u = getSharedPreferences("dddz",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_u = sp_u.edit();
		editor_u.putString("lord_member_id", lord_id);
		editor_u.putString("lord_name", lord_name);
		editor_u.putString("iv_avatar1", avatar);
		editor_u.putString("o_id", o_id);
		editor_u.putString("socketio_pd", "1");
		// commit writes synchronously, so these values, including socketio_pd set to "1", are
		// stored before the chat activity starts.
		editor_u.commit();

		Intent intent__ = new Intent(Socketio_News.this, SocketioActivity.class);
		startActivity(intent__);
	}
	
	public void getData() {
		// NEWS_LIST is filled with member_id, role and lord_id, in that order.
		HttpClient.getUrl(String.format(Urls.NEWS_LIST,member_id,role,lord_id), new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject json) {
				Log.v("demo","responseA= " + json);
				super.onSuccess(statusCode, headers, json);
				
				try {	
					// datas may be a nested object or JSON text; getString yields its text either
					// way, and that text is parsed again. If datas or list is missing, the
					// JSONException is caught, no new adapter is set and the old rows stay, while
					// onFinish still stops the spinner.
					String json_array=json.getString("datas").toString();					
					JSONObject json1 = new JSONObject(json_array);
					JSONArray array=json1.getJSONArray("list");
					
						if(array!=null&&!array.equals("[]")){
							for(int i=0;i<array.length();i++){
								Query_bin car= new Query_bin();
								JSONObject object_list=array.getJSONObject(i);
								
								car.setU_id(object_list.optString("f_id"));
								car.setU_name(object_list.optString("f_name"));
								car.setAvatar(object_list.optString("avatar"));
								car.setMsg(object_list.optString("t_msg"));
								car.setOrder_id(object_list.optString("o_id"));
								car.setAdd_time(object_list.optString("add_time"));
								
								jso.add(car);
							}
						}	
					// A new adapter over the same list on each response; an empty list simply
					// shows no rows.
					Newsdapter findworksdapter=new Newsdapter(jso);
					
					socketio_list.setAdapter(findworksdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the refresh animation always ends.
				onLoad();
			}
			
		});	
	}

	// 停止刷新动作
	private void onLoad() {
		socketio_list.stopRefresh();
		socketio_list.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// The old adapter keeps showing the previous list until the new response sets a fresh
		// adapter.
		jso=new ArrayList<Query_bin>();
		getData();
	}
	@Override
	public void onLoadMore() {
		getData();
	}
	
	/**
	 * Holds a reference to the list it was given rather than a copy, so its count and positions
	 * follow that list.
	 */
	class Newsdapter extends BaseAdapter{
		ArrayList<Query_bin> findworks;
		private Query_bin query;
		
		public Newsdapter(ArrayList<Query_bin> findworks) {
			this.findworks=findworks;
		}
		public int getCount() {
			return findworks.size();	
		}

		public Object getItem(int position) {
			return findworks.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; the holder is
			// only attached as the view's tag.
			HolderView mHolder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(Socketio_News.this).inflate(R.layout.socketio_news_listview, null);
			mHolder.tv1=(TextView)view.findViewById(R.id.news_name);
			mHolder.tv2=(TextView)view.findViewById(R.id.news_xx);
			mHolder.tv3=(TextView)view.findViewById(R.id.news_data);
			mHolder.mImageView=(ImageView)view.findViewById(R.id.image_news);
			mHolder.tv1.setText(query.getU_name());
			mHolder.tv2.setText(query.getMsg());
			mHolder.tv3.setText(query.getAdd_time());
			// Glide fetches the avatar URL asynchronously and fills the image when it arrives.
			Glide.with(Socketio_News.this).load(query.getAvatar()).into(mHolder.mImageView);
			view.setTag(mHolder);
			query = findworks.get(position);
			return view;
		}
		class HolderView {
			TextView tv1,tv2,tv3;
			ImageView mImageView;
		}
	}
}
