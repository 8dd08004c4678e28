/*
 * Shows a full-screen pager of the pictures of one comment. onCreate reads house_id and position,
 * binds the ViewPager, installs a page listener and then starts the request. The success handler
 * walks datas.list, copies each picture URL of the entry whose index equals position into pictures
 * as Query_bin image fields, and sets MyAdapter on the pager. Each page is a PhotoView that Glide
 * loads from one URL.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.PhotoView;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager of one comment's pictures. It refetches the house's comment list (the
 * landlord's when PD_Comment is "3") and keeps only the pictures of the comment at index "position".
 */
public class Comment_Num_Activity_X extends Activity {
	/**
	 * One Query_bin per picture, in the order the server lists them.
	 */
	private ArrayList<Query_bin> pictures = new ArrayList<Query_bin>();
	private ViewPager viewPager;
	/**
	 * position is the row index sent by the list screen as a decimal string, and it is parsed with
	 * Integer.valueOf for each entry compared.
	 */
	private String house_id, position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id = getIntent().getStringExtra("house_id");
		position=getIntent().getStringExtra("position");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_comment_num_x);
		setVies();

		// On each page change, a PhotoViewAttacher is made for every PhotoView child the pager
		// holds at that moment; exceptions are printed and the loop goes on.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selectid) {
				int n = viewPager.getChildCount();
				for (int i = 0; i < n; i++) {
					View v = viewPager.getChildAt(i);
					if (v != null) {
						try {
							if (v instanceof PhotoView) {
								PhotoView photo = (PhotoView) v;
								new PhotoViewAttacher(photo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		comment_list();
	}

	public void comment_list() {
		// Logs the house URL built from house_id, whichever request is then made.
		Log.v("demo", "全部评论URL= "
				+ String.format(Urls.COMMENT_LIST, "android", house_id));
		// The PD_Comment and lord_id extras are read from the intent here rather than kept in
		// fields, and "3" selects the landlord's list.
		HttpClient.getUrl("3".equals(getIntent().getStringExtra("PD_Comment"))
				? String.format(Urls.LORD_COMMENT_LIST, "android", getIntent().getStringExtra("lord_id"))
				: String.format(Urls.COMMENT_LIST, "android", house_id),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							String json_array = response.getString("datas")
									.toString();
							JSONObject json1 = new JSONObject(json_array);
							JSONArray array_comment = json1
									.getJSONArray("list");
							if (array_comment != null
									&& !array_comment.equals("[]")) {

								for (int i = 0; i < array_comment.length(); i++) {
									JSONArray array = array_comment
											.getJSONObject(i).optJSONArray(
													"picture");
									Log.v("demo","t="+(i==Integer.valueOf(position)));
									// Only the entry at the passed index adds pictures; e.g.
									// position "2" keeps the URLs of the third comment.
									if (i==Integer.valueOf(position)) {
										if (array != null
												&& !array.equals("[]")) {
											for (int y = 0; y < array.length(); y++) {
												Query_bin car= new Query_bin();
												String linear = array.getString(y);
												car.setImage(linear);
												pictures.add(car);
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Set after the try, so a parse error leaves the pager with whatever
						// pictures were added before it.
						MyAdapter adapter = new MyAdapter(pictures);
						viewPager.setAdapter(adapter);

					}

					// This failure handler only calls the parent, so the pager stays without an
					// adapter.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);

					}
				});

	}

	private void setVies() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	/**
	 * Each page is a new PhotoView added to the container and returned as the page key, which
	 * isViewFromObject compares by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		ArrayList<Query_bin> findworks;
		private Query_bin query;
		public MyAdapter(ArrayList<Query_bin> findItems) {
			this.findworks = findItems;
		}

		// 作用：返回pager的数量
		@Override
		public int getCount() {
			return findworks.size();
		}

		// 作用：判断是否由对象生成界面
		// 是否是同一个图片资源
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 作用：使用于ViewPager中加载一个pager
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			query = findworks.get(position);
			PhotoView child = new PhotoView(container.getContext());
			container.addView(child, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			Glide.with(Comment_Num_Activity_X.this)
			.load(query.getImage())
			.into(child);
			return child;
		}

		// 作用：使用于ViewPager中移除一个pager
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

}
