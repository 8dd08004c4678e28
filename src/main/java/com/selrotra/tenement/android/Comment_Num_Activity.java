/*
 * Shows the comments for one house as a list, or the comments for one landlord when the PD_Comment
 * extra is "3". onCreate reads the house_id, PD_Comment and lord_id extras, shows a progress
 * dialog and starts one of two requests. Each success handler parses datas.list into Query_bin
 * rows in commentItems and puts picture URLs into the shared URL grid, then sets MyAdapter_comment
 * on the list. The adapter reads both commentItems and URL by the same row index, so the grid is
 * filled before the adapter is set. Tapping a comment's pictures passes that row index on to
 * Comment_Num_Activity_X.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and only the back arrow is registered with it.
 */
public class Comment_Num_Activity extends Activity implements
		View.OnClickListener {
	private ImageView iv_back;// 返回按钮
	private ListView listview_comment;
	private TextView tv_title;// 标题头
	private ProgressDialog progressDialog;
	/**
	 * PD_Comment picks the request: "3" loads by lord_id, and any other value, null included,
	 * loads by house_id.
	 */
	private String house_id, PD_Comment, lord_id; // 区分普通评论或者房东评论
	/**
	 * Picture URLs per comment: URL[i] holds up to five URLs of comment i, and unused slots stay
	 * null; the grid is sized in the success handler once the list length is known.
	 */
	private String[][] URL;
	/**
	 * Rows for the list, added in response order so that row i matches URL[i].
	 */
	private ArrayList<Query_bin> commentItems = new ArrayList<Query_bin>();
	private ArrayList<Query_bin> comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id = getIntent().getStringExtra("house_id");
		PD_Comment = getIntent().getStringExtra("PD_Comment");
		lord_id = getIntent().getStringExtra("lord_id");
		// Hides the status bar for this screen.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.comment_num_activity);
		listview_comment = (ListView) findViewById(R.id.listview_comment);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评论");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		// The dialog is shown before the request starts, and the success and failure handlers dismiss it.
		if ("3".equals(PD_Comment)) {
			house_lord();
		} else {
			comment_list();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the house's comments by filling COMMENT_LIST with the platform "android" and
	 * house_id.
	 */
	public void comment_list() {

		HttpClient.getUrl(
				String.format(Urls.COMMENT_LIST, "android", house_id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						progressDialog.dismiss();
						try {
							// getString returns the text of datas, which is then parsed again as a
							// JSONObject holding the list array; if any key is missing, the
							// JSONException skips the rest and the adapter is still set with the
							// rows added so far.
							String json_array = response.getString("datas")
									.toString();
							JSONObject json1 = new JSONObject(json_array);
							JSONArray array_comment = json1
									.getJSONArray("list");

							// Builds a rows-by-five grid of nulls; for example, three comments
							// give a 3 x 5 grid, and each row is filled from that comment's
							// picture array.
							URL = (String[][]) Array.newInstance(
									String.class, array_comment.length(), 5);

							if (array_comment != null
									&& !array_comment.equals("[]")) {

								for (int i = 0; i < array_comment.length(); i++) {
									Query_bin car = new Query_bin();
									JSONObject object_comment = array_comment
											.getJSONObject(i);
									car.setAvatar(object_comment
											.optString("avatar"));
									car.setName(object_comment.optString("name"));
									car.setDate(object_comment.optString("date"));
									car.setContent(object_comment
											.optString("content"));
									car.setLord_reply(object_comment
											.optString("lord_reply"));
									car.setComment_score(object_comment.optString("comment_score"));
									// Sum holds the row index as a string, e.g. "0" for the first
									// comment.
									car.setSum(i + "");
									commentItems.add(car);

									// optJSONArray returns null when picture is absent or is not
									// an array, so such a comment keeps five null slots.
									JSONArray array = object_comment
											.optJSONArray("picture");
									if (array != null && !array.equals("[]")) {
										for (int y = 0; y < array.length(); y++) {
											String linear = array.getString(y);
											URL[i][y] = linear;
										}
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try so the list is set even when parsing stops early; an
						// empty list shows no rows.
						MyAdapter_comment adapter = new MyAdapter_comment(
								commentItems);
						listview_comment.setAdapter(adapter);
					}

					// Handles failures whose body is not JSON, while the next overload handles a
					// JSON error body; both dismiss the dialog and show a toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						progressDialog.dismiss();
						Toast.makeText(Comment_Num_Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
						Toast.makeText(Comment_Num_Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Requests the landlord's comments by filling LORD_COMMENT_LIST with "android" and lord_id;
	 * the parsing, the URL grid and the adapter setup match comment_list step for step.
	 */
	public void house_lord() {

		HttpClient.getUrl(String.format(Urls.LORD_COMMENT_LIST, "android",
				lord_id), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				progressDialog.dismiss();
				super.onSuccess(statusCode, headers, response);
				try {
					String json_array = response.getString("datas").toString();
					JSONObject json1 = new JSONObject(json_array);
					JSONArray array_comment = json1.getJSONArray("list");

					URL = (String[][]) Array.newInstance(String.class,
							array_comment.length(), 5);

					if (array_comment != null && !array_comment.equals("[]")) {
						for (int i = 0; i < array_comment.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject object_comment = array_comment
									.getJSONObject(i);
							car.setAvatar(object_comment.optString("avatar"));
							car.setName(object_comment.optString("name"));
							car.setDate(object_comment.optString("date"));
							car.setContent(object_comment.optString("content"));
							car.setLord_reply(object_comment
									.optString("lord_reply"));
							car.setComment_score(object_comment.optString("comment_score"));
							car.setSum(i + "");
							commentItems.add(car);

							JSONArray array = object_comment
									.optJSONArray("picture");
							if (array != null && !array.equals("[]")) {
								for (int y = 0; y < array.length(); y++) {
									String linear = array.getString(y);
									URL[i][y] = linear;
								}
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MyAdapter_comment adapter = new MyAdapter_comment(commentItems);
				listview_comment.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Toast.makeText(Comment_Num_Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast.makeText(Comment_Num_Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Builds every row fresh from commentItems and the activity's URL grid by position;
	 * convertView is never reused, so each call inflates a new row.
	 */
	private class MyAdapter_comment extends BaseAdapter {
		ArrayList<Query_bin> findworks;
		private Query_bin query;
		private Query_bin querya;

		public MyAdapter_comment(ArrayList<Query_bin> findworks) {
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
			HolderView holder = new HolderView();
			query = findworks.get(position);
			querya = findworks.get(position);
			View v = View.inflate(Comment_Num_Activity.this,
					R.layout.comment_listview, null);
			holder.tv = (TextView) v.findViewById(R.id.name);
			holder.tv1 = (TextView) v.findViewById(R.id.date);
			holder.tv2 = (TextView) v.findViewById(R.id.content);
			holder.tv3 = (TextView) v.findViewById(R.id.comment_score);
			holder.tv4 = (TextView) v.findViewById(R.id.lord_reply);
			holder.tv5 = (TextView) v.findViewById(R.id.lord_reply1);
			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			holder.imageView = (ImageView) v.findViewById(R.id.imageView);
			holder.imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) v.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView) v.findViewById(R.id.imageView3);
			holder.imageView4 = (ImageView) v.findViewById(R.id.imageView4);
			holder.linear_image = (LinearLayout) v
					.findViewById(R.id.linear_image);
			holder.tv.setText(query.getName());
			holder.tv1.setText(query.getDate());
			holder.tv2.setText(query.getContent());
			holder.tv3.setText(query.getComment_score() + "分");

			// Each of the five thumbnails is made visible and loaded only when its slot holds a
			// non-empty URL; otherwise the layout's own visibility stays. A comment with two
			// pictures fills slots 0 and 1 and so shows imageView and imageView1.
			if (!TextUtils.isEmpty(URL[position][0])) {
				holder.imageView.setVisibility(View.VISIBLE);
				Glide.with(Comment_Num_Activity.this).load(URL[position][0])
						.centerCrop().into(holder.imageView);

			}
			if (!TextUtils.isEmpty(URL[position][1])) {
				holder.imageView1.setVisibility(View.VISIBLE);
				Glide.with(Comment_Num_Activity.this).load(URL[position][1])
						.centerCrop().into(holder.imageView1);

			}
			if (!TextUtils.isEmpty(URL[position][2])) {
				holder.imageView2.setVisibility(View.VISIBLE);
				Glide.with(Comment_Num_Activity.this).load(URL[position][2])
						.centerCrop().into(holder.imageView2);

			}
			if (!TextUtils.isEmpty(URL[position][3])) {
				holder.imageView3.setVisibility(View.VISIBLE);
				Glide.with(Comment_Num_Activity.this).load(URL[position][3])
						.centerCrop().into(holder.imageView3);

			}
			if (!TextUtils.isEmpty(URL[position][4])) {
				holder.imageView4.setVisibility(View.VISIBLE);
				Glide.with(Comment_Num_Activity.this).load(URL[position][4])
						.centerCrop().into(holder.imageView4);

			}
			// With no landlord reply, both reply views are hidden; otherwise only tv4 gets the
			// text.
			if (TextUtils.isEmpty(query.getLord_reply())) {
				holder.tv4.setVisibility(View.GONE);
				holder.tv5.setVisibility(View.GONE);
			} else {
				holder.tv4.setText(query.getLord_reply());
			}
			// Tapping the picture strip or the last thumbnail opens the full-screen viewer. The
			// viewer gets the house_id (and PD_Comment and lord_id for a landlord's list) and this
			// row index as a decimal string, and it uses that index to find the same comment again
			// in the same list.
			holder.linear_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Comment_Num_Activity.this,
							Comment_Num_Activity_X.class);
					intent.putExtra("house_id", house_id);
					intent.putExtra("position", position + "");
					intent.putExtra("PD_Comment", PD_Comment);
					intent.putExtra("lord_id", lord_id);
					startActivity(intent);
				}
			});
			// The fifth thumbnail gets its own listener, which opens the same viewer with the same
			// extras.
			holder.imageView4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Comment_Num_Activity.this,
							Comment_Num_Activity_X.class);
					intent.putExtra("house_id", house_id);
					intent.putExtra("position", position + "");
					intent.putExtra("PD_Comment", PD_Comment);
					intent.putExtra("lord_id", lord_id);
					startActivity(intent);
				}
			});

			// The avatar is loaded whether or not the comment has pictures.
			Glide.with(Comment_Num_Activity.this).load(query.getAvatar())
					.centerCrop().into(holder.avatar);

			return v;
		}

		class HolderView {
			TextView tv, tv1, tv2, tv3, tv4, tv5;
			ImageView imageView, imageView1, imageView2, imageView3, imageView4,
					avatar;
			LinearLayout linear_image;

		}
	}

}
