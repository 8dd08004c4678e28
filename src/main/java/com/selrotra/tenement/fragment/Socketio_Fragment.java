/*
 * Shows a list of chat conversations and opens the chat screen for a tapped row. It builds the
 * request from member_id in the "dddz" preferences and from role and lord_id in the launching
 * intent, and logs both the URL and the raw response under the tag "demo". Each entry of
 * datas.list becomes a Query_bin appended to queryList, and the adapter is rebuilt over queryList
 * after each successful response. onFinish runs onLoad whatever the outcome. Tapping a row stores
 * the chat partner in the preferences and opens SocketioActivity with PD "2". A two-step counter
 * decides between a toast and the home screen on back.
 */
package com.selrotra.tenement.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.android.SocketioActivity;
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

/**
 * 房客消息界面
 */
public class Socketio_Fragment extends BaseFragment implements
		XListView.IXListViewListener, OnItemClickListener {
	/**
	 * Pull-to-refresh list whose listeners are this fragment; pull-load is switched off in
	 * onViewCreated.
	 */
	private XListView socketio_list;
	/** 消息为空显示 **/
	private LinearLayout linerar_default;
	/**
	 * member_id falls back to "" if the preference is unset; role is null when the intent has no
	 * such extra.
	 */
	private String member_id,role;//用户id
	private String lord_id;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Appended to by getData and replaced with an empty list by onRefresh.
	 */
	private ArrayList<Query_bin> queryList;
	private boolean hadIntercept;//返回操作
	/**
	 * Back-press counter that alternates between 1 (warn) and 2 (leave to the home screen).
	 */
	private int i = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before getData first runs, since the response handler appends into it.
		queryList = new ArrayList<Query_bin>();
		member_id = mActivity.getSharedPreferences("dddz",mActivity.MODE_PRIVATE).getString("member_id","");
		role=mActivity.getIntent().getStringExtra("role");
		lord_id=mActivity.getIntent().getStringExtra("lord_id");

		// Applies to the host activity's window, so the whole activity goes full screen.
		mActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置为全屏
		View view=inflater.inflate(R.layout.socketio_news,null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		socketio_list = (XListView) view.findViewById(R.id.lv_ticket);
		socketio_list.setOnItemClickListener(this);
		socketio_list.setXListViewListener(this);
		socketio_list.setPullLoadEnable(false);
		socketio_list.setPullRefreshEnable(true);

		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.INVISIBLE);//隐藏不用返回
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("消息");
		linerar_default = (LinearLayout) view.findViewById(R.id.linerar_default);

		// Must follow the lookups above, because the response handler uses socketio_list and
		// linerar_default.
		getData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the adapter built over queryList in getData.
		Query_bin query_bin = (Query_bin) parent.getAdapter().getItem(position);
		//进入聊天界面
		String lord_id=query_bin.getU_id();
		String lord_name=query_bin.getU_name();
		String avatar=query_bin.getAvatar();
		String o_id=query_bin.getOrder_id();

		// The chat partner goes through shared preferences; the intent only carries PD.
		SharedPreferences share = mActivity.getSharedPreferences("dddz",mActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();//取得编辑器
		editor.putString("lord_member_id",lord_id);
		editor.putString("lord_name",lord_name);
		editor.putString("iv_avatar1",avatar);
		editor.putString("o_id",o_id);
		editor.putString("socketio_pd","1");
		// commit is synchronous, so the values are stored before the activity below starts.
		editor.commit();//提交刷新数据

		Intent i = new Intent(mActivity, SocketioActivity.class);
		// "2" marks a launch from this fragment; Socketio_FD_Fragment sends "1".
		i.putExtra("PD", "2");
		startActivity(i);


	}


	/**
	 * 获取数据
	 */
	public void getData() {
		// Logs the same formatted URL that the request below uses.
		Log.v("demo","url="+String.format(Urls.NEWS_LIST, member_id,role,lord_id));
		HttpClient.getUrl(String.format(Urls.NEWS_LIST,member_id,role,lord_id),new JsonHttpResponseHandler(){

			//onSuccess (当返回DATA为Object时选择)
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject responseA) {
				Log.v("demo","responseA= "+responseA);

				super.onSuccess(statusCode, headers, responseA);

				try {
					// Code 200 shows the list and 400 shows the placeholder; other codes leave
					// visibility unchanged, but the adapter is still rebuilt.
					if (responseA.getInt("code") == 200) {
						socketio_list.setVisibility(View.VISIBLE);
						linerar_default.setVisibility(View.GONE);

						// getString turns a nested object into JSON text, so datas parses whether
						// it arrives as an object or as a string.
						String jsonarray = responseA.getString("datas").toString();
						JSONObject json = new JSONObject(jsonarray);
						// A missing or non-array "list" throws here, which skips the adapter
						// rebuild.
						JSONArray list = json.getJSONArray("list");

						if (list != null && !list.equals("[]")) {

							for (int i = 0; i < list.length(); i++) {
								Query_bin query_bin = new Query_bin();

								JSONObject jsonobject = list.getJSONObject(i);
								// optString gives "" for absent keys, so a partial entry still
								// becomes a row.
								query_bin.setU_id(jsonobject.optString("f_id"));
								query_bin.setU_name(jsonobject.optString("f_name"));
								query_bin.setAvatar(jsonobject.optString("avatar"));
								query_bin.setMsg(jsonobject.optString("t_msg"));
								query_bin.setOrder_id(jsonobject.optString("o_id"));
								query_bin.setAdd_time(jsonobject.optString("add_time"));
								// Stored as text; the row's unread badge is hidden only when this
								// is exactly "0".
								query_bin.setOut_num(jsonobject.optString("out_num"));

								queryList.add(query_bin);
							}
						}
					}else if (responseA.getInt("code")==400) {

						// Only visibility changes here; queryList keeps whatever rows it already
						// held.
						socketio_list.setVisibility(View.GONE);
						linerar_default.setVisibility(View.VISIBLE);
					}

					// The adapter keeps queryList by reference, so rows appended by later fetches
					// also belong to this list.
					Newsdapter wda = new Newsdapter(queryList);// 实例化适配器对象
					socketio_list.setAdapter(wda);
				} catch (JSONException e1) {
					e1.printStackTrace();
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
				onLoad();
			}

		});
	}

	/**
	 * Adapter over a list held by reference; getData makes a new one for each response.
	 */
	class  Newsdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks ;
		private Query_bin query;

		public  Newsdapter(ArrayList<Query_bin> findworks ) {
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
			// A new row is inflated on every call and convertView is ignored, so each row starts
			// with no leftover state.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.socketio_news_listview, null);


			//注册控件
			holder.tv1 = (TextView) convertView.findViewById(R.id.news_name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.news_xx);
			holder.tv3 = (TextView) convertView.findViewById(R.id.news_data);
			holder.tv4 = (TextView) convertView.findViewById(R.id.out_num);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.image_news);
			holder.linear_out_num = (LinearLayout) convertView.findViewById(R.id.linear_out_num);

			//填充数据
			holder.tv1.setText(query.getU_name());
			holder.tv2.setText(query.getMsg());
			holder.tv3.setText(query.getAdd_time());

			// Example: out_num "0" hides the badge, while "5" shows it with the text 5.
			if ("0".equals(query.getOut_num())) {
				holder.linear_out_num.setVisibility(View.INVISIBLE);
			}else {
				holder.linear_out_num.setVisibility(View.VISIBLE);
			}
			holder.tv4.setText(query.getOut_num());

			//设置头像
			Glide.with(mActivity).load(query.getAvatar()).into(holder.mImageView);

			convertView.setTag(holder);

			query = findworks.get(position);
			return convertView;
		}

		class  HolderView {
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;//未读消息数量
			ImageView mImageView;
			LinearLayout linear_out_num;//未读消息布局消失显示
		}

	}
	/**
	 * 停止加载
	 */
	private void onLoad() {
		// Stops both refresh and load-more, since either one can have started getData.
		socketio_list.stopRefresh();
		socketio_list.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Without a fresh list, each refresh would append the same messages again.
		queryList = new ArrayList<Query_bin>();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Same request with no paging value; the results are appended after the current rows.
		getData();
	}




	@Override
	public boolean onBackPressed() {
		if (i ==1){
			// The first press warns and sets the counter to 2.
			Toast.makeText(mActivity,"按两次退出应用", Toast.LENGTH_SHORT).show();
			i = 2;
		}else  {
			if (i ==2){
				i = 1;
				// Inside this block the local Intent named i shadows the counter field, which was
				// reset just above.
				Intent	i = new Intent(Intent.ACTION_MAIN);
				// ACTION_MAIN plus CATEGORY_HOME shows the home screen without finishing this
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			hadIntercept =true;

		}
		// true is returned whichever branch ran.
		return true ;
	}
}
