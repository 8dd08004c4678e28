/*
 * Shows the signed-in member's orders in a pull-to-refresh list, split into two tabs by a state
 * value of "1" or "2" that is sent with the request. order_list fetches the orders for the current
 * state, copies each entry into a Query_bin and installs a fresh MyAdapter. Tab clicks, refresh,
 * load-more, a reload result from a detail screen and a successful cancellation all call
 * order_list again. MyAdapter builds one row per order and picks its labels and action buttons
 * from do_state. Cancel actions open a confirmation popup through dialoge and showe, which then
 * calls order_cancel. The fields jso, state, window and progressDialog are shared between these
 * callbacks.
 */
package com.selrotra.tenement.android;

import static android.graphics.Color.rgb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.XListView;
import com.selrotra.tenement.utils.XListView.IXListViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Journey_Mr extends Activity implements OnClickListener, IXListViewListener, OnItemClickListener {
	/**
	 * linear is shown only while a 200 response has produced no rows, and clicking it leads back
	 * to mMainActivity.
	 */
	private LinearLayout ll_handle, ll_accept, linear;
	private XListView list_mr;
	/**
	 * Rows from the latest successful order_list. Callers assign a new list instead of clearing
	 * it, so the adapter already installed keeps showing its own list.
	 */
	private ArrayList<Query_bin> jso;
	private ImageView iv_back;
	private TextView tv_title, handle, accept;
	/**
	 * Selected tab, "1" or "2". It fills the third placeholder of Urls.ORDER_LIST on every fetch.
	 */
	private String state = "1";
	/**
	 * Built anew by each dialoge call; showe and the popup's own buttons use whichever instance is
	 * current.
	 */
	private PopupWindow window;
	private LayoutInflater inflater;
	private View view;
	private SystemBarTintManager tintManager;
	/**
	 * Replaced before each tab fetch; order_list's success and failure handlers dismiss the
	 * current instance.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate; if nothing was stored, an empty string is sent.
	 */
	private String member_id;

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the first fetch and dismissed by order_list's handlers.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		member_id = getSharedPreferences("dddz", Activity.MODE_PRIVATE).getString("member_id", "");
		setContentView(R.layout.journey_mr);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("旅程");
		handle = (TextView) findViewById(R.id.handle);
		ll_handle = (LinearLayout) findViewById(R.id.ll_handle);
		ll_handle.setOnClickListener(this);
		accept = (TextView) findViewById(R.id.accept);
		ll_accept = (LinearLayout) findViewById(R.id.ll_accept);
		ll_accept.setOnClickListener(this);
		// An extra "PD" of "1" opens on the second tab. It sets state to "2" before the first
		// fetch and gives that tab the selected colours.
		if ("1".equals(getIntent().getStringExtra("PD"))) {
			state = "2";
			handle.setTextColor(rgb(666, 666, 666));
			accept.setTextColor(rgb(255, 255, 255));
			ll_accept.setBackgroundColor(rgb(255, 127, 142));
			ll_handle.setBackgroundColor(rgb(255, 255, 255));
		}
		list_mr = (XListView) findViewById(R.id.list_mr);
		list_mr.setOnItemClickListener(this);
		list_mr.setXListViewListener(this);
		// Only pull-to-refresh is enabled, and it reaches order_list through onRefresh.
		list_mr.setPullLoadEnable(false);
		list_mr.setPullRefreshEnable(true);

		linear = (LinearLayout) findViewById(R.id.linear);
		linear.setOnClickListener(this);
		// The first fetch uses whichever state was chosen just above.
		order_list();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The back arrow and the empty-list area both start mMainActivity with onekey "0", as the
		// back key does. This activity is not finished.
		case R.id.iv_back:
			Intent intent1 = new Intent(this, mMainActivity.class);
			intent1.putExtra("onekey", "0");
			startActivity(intent1);
			break;
		case R.id.linear:
			intent = new Intent(this, mMainActivity.class);
			intent.putExtra("onekey", "0");
			startActivity(intent);
			break;
		// Each tab click shows a new loading dialog and sets state before calling order_list, so
		// the request asks for the tab just chosen. The selected tab gets the pink background and
		// white text, and the other tab is reset to white.
		case R.id.ll_handle:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中请稍等...");
			progressDialog.show();
			state = "1";
			handle.setTextColor(rgb(255, 255, 255));
			accept.setTextColor(rgb(666, 666, 666));
			ll_handle.setBackgroundColor(rgb(255, 127, 142));
			ll_accept.setBackgroundColor(rgb(255, 255, 255));
			order_list();
			break;
		case R.id.ll_accept:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中请稍等...");
			progressDialog.show();
			state = "2";
			handle.setTextColor(rgb(666, 666, 666));
			accept.setTextColor(rgb(255, 255, 255));
			ll_accept.setBackgroundColor(rgb(255, 127, 142));
			ll_handle.setBackgroundColor(rgb(255, 255, 255));
			order_list();
			break;
		}
	}

	/**
	 * 沉浸式状态栏 设置状态栏颜色
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("ResourceAsColor")
	private void initWindow() {
		// Below API 19 nothing is changed. Otherwise the status and navigation bars become
		// translucent and the status bar is tinted with R.color.write.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			// 设置状态栏颜色
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
			// 激活状态栏着色
			tintManager.setStatusBarTintEnabled(true);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the order from the list view's own adapter rather than from jso, which onRefresh
		// may already have replaced with an empty list.
		Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
		String order_id = que.getOrder_id();
		Intent intent = new Intent(this, Journey_Detailed_X.class);
		intent.putExtra("order_id", order_id);
		// Request code 2 is the one onActivityResult reloads on.
		startActivityForResult(intent, 2);
	}

	// 用户取消订单接口

	public void order_cancel(String order_id) {
		// Sends only dev and order_id, so the cancellation is keyed by the order id alone.
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("order_id", order_id);
		HttpClient.getUrl(Urls.ORDER_CANCEL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "用户取消订单接口= " + response);
				super.onSuccess(statusCode, headers, response);
				try {
					// On code 200 the list is reloaded with the current state and a toast
					// confirms. On code 400 the server's error text is shown. Any other code shows
					// nothing.
					if (response.getInt("code") == 200) {
						// A new list, so the adapter keeps its rows until the reload replaces it.
						jso = new ArrayList<Query_bin>();
						order_list();
						Toast toast = Toast.makeText(Journey_Mr.this, "取消成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					} else if (response.getInt("code") == 400) {
						// datas holds JSON object text, which is parsed again; optString yields an
						// empty string if "error" is absent.
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						Toast toast = Toast.makeText(Journey_Mr.this, object.optString("error"), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failure without a JSON body shows no message; only the JSON failure path below
			// shows the timeout toast.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast toast = Toast.makeText(Journey_Mr.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

		});
	}

	// 用户订单列表接口
	public void order_list() {
		// The format string is filled with "android", member_id and state, in that order.
		HttpClient.getUrl(String.format(Urls.ORDER_LIST, "android", member_id, state), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.v("demo", "旅程android= " + response);
				super.onSuccess(statusCode, headers, response);
				// A new list on each success, so a failed or unparseable reply leaves nothing
				// half-built in the previous adapter.
				jso = new ArrayList<Query_bin>();
				// The dialog shown by onCreate or the tab click is dismissed here and in the
				// failure handlers.
				progressDialog.dismiss();
				try {
					// The empty view is made visible first and hidden again once an entry is
					// added. For example, 0 entries leave it visible, while 3 entries hide it.
					if (response.getInt("code") == 200) {
						linear.setVisibility(View.VISIBLE);
						String json_array = response.getString("datas").toString();
						JSONObject object = new JSONObject(json_array);
						JSONArray array = object.getJSONArray("list");
						if (array != null && !array.equals("[]")) {
							// Every field is read with optString, so a missing key becomes an
							// empty string rather than an exception.
							for (int i = 0; i < array.length(); i++) {
								Query_bin car = new Query_bin();
								JSONObject object1 = array.getJSONObject(i);
								car.setDo_type(object1.optString("do_type"));
								car.setOrder_sn(object1.optString("order_sn"));
								car.setDo_state(object1.optString("do_state"));
								car.setHouse_image(object1.optString("house_image"));
								car.setOrder_date(object1.optString("order_date"));
								car.setOrder_id(object1.optString("order_id"));
								car.setHouse_name(object1.optString("house_name"));
								car.setOrder_price(object1.optString("order_price"));
								car.setHouse_title(object1.optString("house_title"));
								car.setOrder_type(object1.optString("order_type"));
								car.setLord_image(object1.optString("lord_image"));
								car.setLord_name(object1.optString("lord_name"));
								jso.add(car);
								linear.setVisibility(View.GONE);
							}
						}
					} else if (response.getInt("code") == 400) {
						linear.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh adapter is installed on every success, whatever the code.
				MyAdapter adapter = new MyAdapter(jso);
				list_mr.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Journey_Mr.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Journey_Mr.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
		// onLoad runs as soon as getUrl returns, outside the callbacks, so the refresh indicator
		// stops without waiting for the reply.
		onLoad();
	}

	private void showe(View view) {
		// Needs dialoge to have built window first; the popup is centred in the window that view
		// belongs to.
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a full-screen, focusable confirmation popup but does not show it. Here qx only
	 * dismisses it, while linear_ok cancels the captured order id and then dismisses it.
	 */
	public void dialoge(final String item_id_) {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialog_deposit, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);

		TextView text_bt = (TextView) view.findViewById(R.id.text_bt);
		text_bt.setText("你确定要取消该订单？");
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
				order_cancel(item_id_);
				window.dismiss();
			}
		});
	}

	private void onLoad() {
		// Stops both indicators, which order_list calls after every request.
		list_mr.stopRefresh();
		list_mr.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// A new list, so the adapter keeps its rows until the response replaces it.
		jso = new ArrayList<Query_bin>();
		order_list();
	}

	@Override
	public void onLoadMore() {
		// Repeats the same full request; no page or offset is sent.
		order_list();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when a result Intent came back for request code 2, from onItemClick or the
		// edit action of a do_state "1" row; resultCode is not checked.
		if (data != null) {
			data.getExtras();
			switch (requestCode) {
			case 2:
				jso = new ArrayList<Query_bin>();
				order_list();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to mMainActivity with onekey "0" and reports the key as not handled. Other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, mMainActivity.class);
			intent.putExtra("onekey", "0");
			startActivity(intent);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps a reference to the list it was given; the activity replaces jso with a new list
	 * instead of changing this one.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		/**
		 * query is the order of the row being built, while querya is set inside click listeners
		 * from the position captured for that row.
		 */
		private Query_bin query;
		private Query_bin querya;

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
			// The row position serves as the id.
			return position;
		}

		class HolderView {
			TextView tv1, tv2, tv3, tv4, tv5;
			TextView text, text1, text2, text3;
			ImageView image, image1, image_journey;
			LinearLayout linear1, linear2, linear_cancel;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so visibility, texts and
			// listeners start from the layout defaults every time.
			final HolderView holder = new HolderView();
			query = findworks.get(position);
			View view = LayoutInflater.from(Journey_Mr.this).inflate(R.layout.journey_mr_listview, null);
			holder.tv1 = (TextView) view.findViewById(R.id.house_title);
			holder.tv2 = (TextView) view.findViewById(R.id.order_type);
			holder.tv3 = (TextView) view.findViewById(R.id.order_date);
			holder.tv4 = (TextView) view.findViewById(R.id.house_name);
			holder.tv5 = (TextView) view.findViewById(R.id.order_price);

			holder.text = (TextView) view.findViewById(R.id.text);
			holder.text1 = (TextView) view.findViewById(R.id.text1);
			holder.text2 = (TextView) view.findViewById(R.id.text2);
			holder.text3 = (TextView) view.findViewById(R.id.text3);

			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.image1 = (ImageView) view.findViewById(R.id.image1);
			holder.image_journey = (ImageView) view.findViewById(R.id.image_journey);

			holder.linear1 = (LinearLayout) view.findViewById(R.id.linear1);
			holder.linear2 = (LinearLayout) view.findViewById(R.id.linear2);
			holder.linear_cancel = (LinearLayout) view.findViewById(R.id.linear_cancel);

			holder.tv1.setText(query.getHouse_title());
			holder.tv2.setText(query.getOrder_type());
			holder.tv3.setText(query.getOrder_date());
			holder.tv4.setText(query.getHouse_name());
			// The price is placed between a fixed prefix and a suffix, with no formatting of its
			// own.
			holder.tv5.setText("订单总额：￥" + query.getOrder_price() + "元");
			Glide.with(Journey_Mr.this).load(query.getHouse_image())
					.into(holder.image_journey);
			// do_state picks the actions. "2" shows a pay button and cancel; "0", "4" and "6" hide
			// text3 and linear2. "5" shows deposit and comment; "3" hides linear1 and offers
			// cancel; "1" offers cancel and an edit screen. Any other value keeps the layout
			// defaults with no listeners.
			if ("2".equals(query.getDo_state())) {
				holder.text1.setText("去付款");
				Drawable btnDrawable1 = getResources().getDrawable(R.drawable.payment);
				holder.image1.setBackgroundDrawable(btnDrawable1);
				holder.text1.setTextColor(rgb(255, 255, 255));
				holder.linear1.setBackgroundColor(rgb(255, 127, 142));
				holder.text2.setVisibility(View.GONE);
				holder.linear_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the order at click time through the position captured for this
						// row.
						querya = findworks.get(position);
						final String order_id = querya.getOrder_id();
						// dialoge has just built a new popup that is not yet showing, so showe
						// runs and anchors it to the cancel area.
						dialoge(order_id);
						if (window.isShowing() == false) {
							showe(holder.linear_cancel);
						} else {
							holder.linear1.setClickable(true);
							window.dismiss();
						}
					}
				});
				holder.linear1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						querya = findworks.get(position);
						// Pay_Way receives the order number, house title and price.
						Intent intent_in = new Intent(Journey_Mr.this, Pay_Way.class);
						intent_in.putExtra("order_sn", querya.getOrder_sn());
						intent_in.putExtra("house_title", querya.getHouse_title());
						intent_in.putExtra("order_price", querya.getOrder_price());
						startActivity(intent_in);
					}
				});
			} else if ("0".equals(query.getDo_state())) {
				holder.text3.setVisibility(View.GONE);
				holder.linear2.setVisibility(View.GONE);
			} else if ("6".equals(query.getDo_state())) {
				holder.text3.setVisibility(View.GONE);
				holder.linear2.setVisibility(View.GONE);
			} else if ("4".equals(query.getDo_state())) {
				holder.text3.setVisibility(View.GONE);
				holder.linear2.setVisibility(View.GONE);
			} else if ("5".equals(query.getDo_state())) {
				holder.text.setText("操作押金");
				holder.text1.setText("去写评论");
				Drawable btnDrawable1 = getResources().getDrawable(R.drawable.deposit);
				holder.image.setBackgroundDrawable(btnDrawable1);
				btnDrawable1 = getResources().getDrawable(R.drawable.comment);
				holder.image1.setBackgroundDrawable(btnDrawable1);
				holder.text.setTextColor(rgb(102, 102, 102));
				holder.text1.setTextColor(rgb(102, 102, 102));
				holder.linear1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						querya = findworks.get(position);
						// Journey_Comment receives the order id along with the house and landlord
						// details shown for this order.
						Intent intent_in = new Intent(Journey_Mr.this, Journey_Comment.class);
						intent_in.putExtra("order_id", querya.getOrder_id());
						intent_in.putExtra("lord_image", querya.getLord_image());
						intent_in.putExtra("house_image", querya.getHouse_image());
						intent_in.putExtra("house_title", querya.getHouse_title());
						intent_in.putExtra("house_name", querya.getHouse_name());
						intent_in.putExtra("order_date", querya.getOrder_date());
						intent_in.putExtra("lord_name", querya.getLord_name());
						startActivity(intent_in);
					}
				});
			} else if ("3".equals(query.getDo_state())) {
				holder.text2.setVisibility(View.GONE);
				holder.linear1.setVisibility(View.GONE);
				Drawable btnDrawable1 = getResources().getDrawable(R.drawable.comment);
				holder.image1.setBackgroundDrawable(btnDrawable1);
				holder.text.setText("取消订单");
				holder.linear_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						querya = findworks.get(position);
						final String order_id = querya.getOrder_id();
						dialoge(order_id);
						if (window.isShowing() == false) {
							showe(holder.linear_cancel);
						} else {
							holder.linear1.setClickable(true);
							window.dismiss();
						}
					}
				});
			} else if ("1".equals(query.getDo_state())) {
				holder.linear_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						querya = findworks.get(position);
						final String order_id = querya.getOrder_id();
						dialoge(order_id);
						if (window.isShowing() == false) {
							showe(holder.linear_cancel);
						} else {
							holder.linear1.setClickable(true);
							window.dismiss();
						}
					}
				});
				holder.linear1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						querya = findworks.get(position);
						final String order_id = querya.getOrder_id();
						Intent intent_in = new Intent(Journey_Mr.this, Transaction_Ticket_Update.class);
						intent_in.putExtra("order_id", order_id);
						// Request code 2 makes onActivityResult reload the list when the edit
						// screen returns data.
						startActivityForResult(intent_in, 2);
					}
				});
			}
			// The holder is stored as the row's tag.
			view.setTag(holder);
			return view;
		}
	}
}
