/*
 * Shows a list of chat conversations and opens the chat screen for a tapped row. When the view is
 * created it reads member_id from the "dddz" preferences and role and lord_id from the launching
 * intent, requests Urls.NEWS_LIST with those three values, and turns each entry of datas.list into
 * a Query_bin appended to queryList. After each response the adapter is rebuilt over queryList,
 * and onLoad stops the list's refresh state. onRefresh empties the rows before fetching, while
 * onLoadMore fetches into the existing rows. Back presses use a two-step counter: the first shows
 * a toast and the second opens the home screen.
 */
package com.selrotra.tenement.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * 房东新闻消息
 */
public class Socketio_FD_Fragment extends BaseFragment implements XListView.IXListViewListener, OnItemClickListener {

	/**
	 * Pull-to-refresh list; onViewCreated turns pull-load off and pull-refresh on.
	 */
	private XListView socketio_list;
	/** 消息为空显示 **/
	private LinearLayout linerar_default;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Rows backing the adapter: getData appends to it, and onRefresh swaps it for an empty list.
	 */
	private ArrayList<Query_bin> queryList;
	/**
	 * member_id defaults to "" when the preference is absent; role comes from an intent extra and
	 * is null when the intent doesn't carry it.
	 */
	private String member_id,role;//用户id
	private String lord_id;
	private boolean hadIntercept;//返回操作
	/**
	 * Back-press counter: 1 means the next press shows the exit toast, and 2 means the next press
	 * opens the home screen and resets it to 1.
	 */
	private int i = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created here because getData, started from onViewCreated, appends into it.
		queryList = new ArrayList<Query_bin>();
		member_id = mActivity.getSharedPreferences("dddz", mActivity.MODE_PRIVATE).getString("member_id", "");
		role=mActivity.getIntent().getStringExtra("role");
		lord_id=mActivity.getIntent().getStringExtra("lord_id");

		// The flag is set on the host activity's window, so the whole activity goes full screen,
		// not only this fragment.
		mActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置为全屏
		View view = inflater.inflate(R.layout.socketio_news, null);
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
		iv_back.setVisibility(View.INVISIBLE);// 隐藏不用返回
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("消息");
		linerar_default = (LinearLayout) view.findViewById(R.id.linerar_default);

		// The first load must run after the lookups above, because the response handler touches
		// socketio_list and linerar_default.
		getData();

	}

	// 查看聊天数据
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row comes from the adapter built over queryList in getData.
		Query_bin query_bin = (Query_bin) parent.getAdapter().getItem(position);
		// 进入聊天界面
		String lord_id = query_bin.getU_id();
		String lord_name = query_bin.getU_name();
		String avatar = query_bin.getAvatar();
		String o_id = query_bin.getOrder_id();

		// The chat partner is passed through the shared "dddz" preferences, and only the PD flag
		// goes in the intent.
		SharedPreferences share = mActivity.getSharedPreferences("dddz", mActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();// 取得编辑器
		editor.putString("lord_member_id", lord_id);
		editor.putString("lord_name", lord_name);
		editor.putString("iv_avatar1", avatar);
		editor.putString("o_id", o_id);
		editor.putString("socketio_pd", "1");
		// commit writes synchronously, so these values are stored before the activity below is
		// started.
		editor.commit();// 提交刷新数据

		Intent i = new Intent(mActivity, SocketioActivity.class);
		// This fragment sends "1"; Socketio_Fragment sends "2".
		i.putExtra("PD", "1");
		startActivity(i);
	
		
	}

	// 获取数据
	public void getData() {
		HttpClient.getUrl(String.format(Urls.NEWS_LIST, member_id,role,lord_id), new JsonHttpResponseHandler() {

			// onSuccess (当返回DATA为Object时选择)
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject responseA) {
				super.onSuccess(statusCode, headers, responseA);

				try {
					// On code 200 the list is shown; on 400 the placeholder is shown. Any other
					// code leaves visibility as it was, but the adapter below is still rebuilt.
					if (responseA.getInt("code") == 200) {
						socketio_list.setVisibility(View.VISIBLE);
						linerar_default.setVisibility(View.GONE);

						// Android's getString turns a nested object into its JSON text, so datas
						// parses here whether it arrives as an object or as a JSON string.
						String jsonarray = responseA.getString("datas").toString();
						JSONObject json = new JSONObject(jsonarray);
						// If "list" is missing or isn't an array, this throws and skips the rest
						// of the try block, so the adapter is not rebuilt.
						JSONArray list = json.getJSONArray("list");

						if (list != null && !list.equals("[]")) {

							// An empty array adds nothing, and the rebuilt adapter then shows the
							// rows already in queryList.
							for (int i = 0; i < list.length(); i++) {
								Query_bin query_bin = new Query_bin();

								JSONObject jsonobject = list
										.getJSONObject(i);

								// optString returns "" for missing keys, so an absent field shows
								// as empty text instead of failing the row.
								query_bin.setU_id(jsonobject.optString("f_id"));
								query_bin.setU_name(jsonobject.optString("f_name"));
								query_bin.setAvatar(jsonobject
										.optString("avatar"));
								query_bin.setMsg(jsonobject.optString("t_msg"));
								query_bin.setOrder_id(jsonobject
										.optString("o_id"));
								query_bin.setAdd_time(jsonobject
										.optString("add_time"));
								// Kept as text; getView hides the unread badge only for exactly
								// "0", so "3" and "" both leave it visible.
								query_bin.setOut_num(jsonobject
										.optString("out_num"));

								queryList.add(query_bin);
							}
						}
					} else if (responseA.getInt("code") == 400) {

						// queryList is not cleared here, so earlier rows are still handed to the
						// adapter built below.
						socketio_list.setVisibility(View.GONE);
						linerar_default.setVisibility(View.VISIBLE);
					}

					// The adapter wraps queryList itself, so rows accumulate across calls unless
					// onRefresh replaces it first.
					Newsdapter wda = new Newsdapter(queryList);// 实例化适配器对象
					socketio_list.setAdapter(wda);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Placed after the try/catch, so the refresh also stops when parsing throws.
				onLoad();

			}

			// Both failure overloads only stop the refresh, and leave the rows and visibility as
			// they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onLoad();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onLoad();
			}

		});
	}

	/**
	 * Holds the caller's list by reference; getData builds a new adapter for each response.
	 */
	class Newsdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;

		public Newsdapter(ArrayList<Query_bin> findworks) {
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
			// Each call inflates a fresh row and ignores convertView, so no view state carries
			// over between rows.
			HolderView holder = new HolderView();
			query = findworks.get(position);
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.socketio_news_listview, null);

			// 注册控件
			holder.tv1 = (TextView) convertView.findViewById(R.id.news_name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.news_xx);
			holder.tv3 = (TextView) convertView.findViewById(R.id.news_data);
			holder.tv4 = (TextView) convertView.findViewById(R.id.out_num);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.image_news);
			holder.linear_out_num = (LinearLayout) convertView.findViewById(R.id.linear_out_num);
			// 填充数据
			holder.tv1.setText(query.getU_name());
			holder.tv2.setText(query.getMsg());
			holder.tv3.setText(query.getAdd_time());

			if ("0".equals(query.getOut_num())) {
				holder.linear_out_num.setVisibility(View.INVISIBLE);
			} else {
				holder.linear_out_num.setVisibility(View.VISIBLE);
			}
			holder.tv4.setText(query.getOut_num());
			// 设置头像
			Glide.with(mActivity).load(query.getAvatar())
					.into(holder.mImageView);

			convertView.setTag(holder);

			query = findworks.get(position);
			return convertView;
		}

		class HolderView {
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;// 未读消息数量
			ImageView mImageView;
			LinearLayout linear_out_num;// 未读消息布局消失显示
		}

	}

	/**
	 * 停止加载
	 */
	private void onLoad() {
		// Stops both refresh and load-more, whichever of the two started the fetch.
		socketio_list.stopRefresh();
		socketio_list.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Starting a new list makes a refresh replace the rows instead of appending a second copy.
		queryList = new ArrayList<Query_bin>();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Sends the same request with no paging value and appends the result after the current
		// rows.
		getData();
	}
	
	
	@Override
	public boolean onBackPressed() {
		if (i == 1) {
			// The first press only warns and arms the counter.
			Toast.makeText(mActivity, "按两次退出应用", Toast.LENGTH_SHORT).show();
			i = 2;
		} else {
			if (i == 2) {
				i = 1;
				// This local Intent named i shadows the counter field inside the block; the
				// counter was already reset just above.
				Intent i = new Intent(Intent.ACTION_MAIN);
				// ACTION_MAIN with CATEGORY_HOME brings up the home screen, with no call to finish
				// the activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			hadIntercept = true;

		}
		// true is returned on every path.
		return true;
	}
}
