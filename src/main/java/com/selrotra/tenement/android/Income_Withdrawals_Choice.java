/*
 * Lets the user pick one of their bank cards and hands it back to the calling screen as an
 * activity result. onCreate shows a progress dialog and calls getData, which loads the card list
 * for the "lord_id" extra. Each entry of datas.list becomes a Query_bin, and the list is bound to
 * MyAdapter, which draws the bank logo and image with Glide. Tapping a row sets RESULT_OK with the
 * card id and a display name, then finishes. The back button finishes without setting a result, so
 * the caller gets RESULT_CANCELED with no data intent.
 */
package com.selrotra.tenement.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Income_Withdrawals_Choice extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private ListView income_mr;
	private String lord_id;
	/**
	 * Created once with the activity and filled only by onSuccess; getData is called once, from
	 * onCreate.
	 */
	private ArrayList<Query_bin> jso = new ArrayList<Query_bin>();//列表解析
	private ProgressDialog progressDialog;//等待条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Read before getData runs, because the list URL is formatted with it.
		lord_id = getIntent().getStringExtra("lord_id");
		setContentView(R.layout.income_withdrawals_choice);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择银行卡");
		
		income_mr = (ListView) findViewById(R.id.income_mr);
		// Row taps go to onItemClick below, which ends this screen.
		income_mr.setOnItemClickListener(this);
		getData();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back://返回
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is always MyAdapter here, so getItem returns a Query_bin and the cast holds.
		Query_bin que = (Query_bin) parent.getAdapter().getItem(position);
		String bankcard_id = que.getBankcard_id();
		Intent intent1 = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("bankcard_id", bankcard_id);
		// The three parts are joined with no separator. For example, "Bank", "Debit" and "1234"
		// become "BankDebit1234", which the caller shows as the chosen card.
		bundle.putString("bank_name", que.getBank_name() + que.getCard_type()
				+ que.getBank_card());
		intent1.putExtras(bundle);
		// The caller reads bankcard_id and bank_name from these extras in its onActivityResult.
		setResult(RESULT_OK, intent1);

		finish();

	}
	public void getData(){
		HttpClient.getUrl(String.format(Urls.BANKCARD_LIST,"android",lord_id),new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				Log.v("demo", "房东银行卡信息= "+response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				// Unlike the history screen, there is no response-code check: any response whose
				// datas.list parses is listed.
				try {
					JSONObject object = null;
					// datas is read as text and parsed again, so it must hold a JSON object either
					// inline or as an encoded string. Otherwise the catch leaves jso as built so
					// far.
					String json_array = response.getString("datas").toString();
					object = new JSONObject(json_array);
					JSONArray array = object.getJSONArray("list");
					if(array != null && !array.equals("[]")){ 
						for (int i = 0; i < array.length(); i++) {
							Query_bin car = new Query_bin();
							JSONObject item = array.getJSONObject(i);  
							// Every field is read with optString, so a missing key becomes an
							// empty string rather than an exception.
							car.setBank_card(item.optString("bank_card"));
							car.setBank_name(item.optString("bank_name"));
							car.setPhone(item.optString("phone"));
							car.setCard_type(item.optString("card_type"));
							car.setBankcard_id(item.optString("bankcard_id"));
							car.setProvince(item.optString("province"));
							car.setLord_id(item.optString("lord_id"));
							car.setBank_image(item.optString("bank_image"));
							car.setAdd_time(item.optString("add_time"));
							car.setBank_logo(item.optString("bank_logo"));
							car.setCard_name(item.optString("card_name"));
							car.setCity(item.optString("city"));
							jso.add(car);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Bound even after a parse error, so the list shows any cards parsed before the
				// failure.
				MyAdapter adapter = new MyAdapter(jso);
				income_mr.setAdapter(adapter);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Both failure overloads close the dialog and show the same short toast; the
				// screen stays open with an empty list.
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Toast.makeText(Income_Withdrawals_Choice.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast.makeText(Income_Withdrawals_Choice.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	class MyAdapter extends BaseAdapter {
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
			HolderView holder = new HolderView();
			query = findworks.get(position);
			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(Income_Withdrawals_Choice.this).inflate(
					R.layout.bank_card_listview, null);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.image1 = (ImageView) view.findViewById(R.id.image1);
			holder.tv1= (TextView) view.findViewById(R.id.bank_type);
			holder.tv2= (TextView) view.findViewById(R.id.bank_card_type);
			holder.tv3= (TextView) view.findViewById(R.id.bank_card);
			// Two separate loads: the bank logo goes into image and the bank image into image1,
			// each from the URL string stored on the item.
			Glide.with(Income_Withdrawals_Choice.this)
			.load(query.getBank_logo())
			.into(holder.image);
			Glide.with(Income_Withdrawals_Choice.this)
			.load(query.getBank_image())
			.into(holder.image1);
			holder.tv1.setText(query.getBank_name());
			holder.tv2.setText(query.getCard_type());
			holder.tv3.setText(query.getBank_card());
			view.setTag(holder);
			return view;
		}

		/**
		 * Row view references stored as the row's tag.
		 */
		class HolderView {
			ImageView image;
			ImageView image1;
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
		}
	}
}
