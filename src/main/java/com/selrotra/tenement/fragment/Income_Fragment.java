/*
 * Shows the lord_income total and opens the detail, withdrawal, record and bank card screens.
 * onCreateView reads member_id and lord_id from the "dddz" preferences and shows a progress
 * dialog. onViewCreated binds the views and starts two asynchronous requests whose callbacks can
 * finish in either order. getData fills the income label, while GET_WITHDRAWALS_INFO only caches
 * bank_card, bank_type and money in fields. GET_WITHDRAWALS_ACTION sends those cached fields back,
 * so it relies on the info request having succeeded first.
 */
package com.selrotra.tenement.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.android.Income_Bank_Card;
import com.selrotra.tenement.android.Income_Detailed;
import com.selrotra.tenement.android.Income_Mr;
import com.selrotra.tenement.android.Income_Withdrawals;
import com.selrotra.tenement.android.Income_Withdrawals_Listview;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细页面
 */
public class Income_Fragment extends BaseFragment implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private Button btn_ok;
	private TextView lord_income;
	private SystemBarTintManager tintManager;
	private String member_id;
	private String lord_id;
	/**
	 * Only GET_WITHDRAWALS_INFO's success callback sets these, and only GET_WITHDRAWALS_ACTION
	 * reads them; they stay null until that request parses.
	 */
	private String bank_card,bank_type,money;
	private LinearLayout lian_card,lian_detailed,lian_record;
	private ProgressDialog progressDialog;
	private boolean hadIntercept;
	private int i = 1;

	@Nullable

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A missing key yields an empty string, which is then placed as-is in the request URLs and
		// params.
		SharedPreferences sp = mActivity.getSharedPreferences("dddz", mActivity.MODE_PRIVATE);
		member_id = sp.getString("member_id", "");
		lord_id = sp.getString("lord_id", "");
		// Shown before the view exists; getData's callbacks dismiss it.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		View inflatt = inflater.inflate(R.layout.income_mr, null);
		return inflatt;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the flag on the host activity's window, so it applies to the whole activity and not
		// just this fragment.
		mActivity.getWindow().setFlags(
	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("收入明细");
		lord_income = (TextView) view.findViewById(R.id.lord_income);
		lian_detailed = (LinearLayout) view.findViewById(R.id.lian_detailed);
		lian_detailed.setOnClickListener(this);
		lian_card = (LinearLayout) view.findViewById(R.id.lian_card);
		lian_card.setOnClickListener(this);
		lian_record = (LinearLayout) view.findViewById(R.id.lian_record);
		lian_record.setOnClickListener(this);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		// Neither request waits for the other, and of these two only getData dismisses the
		// progress dialog.
		getData();
		GET_WITHDRAWALS_INFO();
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.iv_back:
			Intent intent2 = new Intent(mActivity, fMainActivity.class);
			intent2.putExtra("onekey", "3");
			startActivity(intent2);
			break;
		case R.id.btn_ok:
			Intent intent4 = new Intent(mActivity, Income_Withdrawals_Listview.class);
			intent4.putExtra("lord_id", lord_id);
			// Passes the label text as displayed, including the ￥ prefix that getData adds; if
			// that request has not finished, the layout's initial text is sent instead.
			intent4.putExtra("lord_income", lord_income.getText().toString());
			startActivity(intent4);
			
			break;
		case R.id.lian_detailed:
			Intent intent = new Intent(mActivity, Income_Detailed.class);
			intent.putExtra("lord_id", lord_id);
			startActivity(intent);
			break;
		case R.id.lian_record:
			Intent intent3 = new Intent(mActivity, Income_Withdrawals.class);
			intent3.putExtra("lord_id", lord_id);
			startActivity(intent3);
			break;
		case R.id.lian_card:
			Intent intent1 = new Intent(mActivity, Income_Bank_Card.class);
			intent1.putExtra("lord_id", lord_id);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	public void getData()
	{
		// The URL is formatted with "android" and member_id, whereas the other two endpoints use
		// lord_id.
		HttpClient.getUrl(String.format(Urls.INDEX_MY, "android",member_id), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The dialog is dismissed before parsing, so a malformed body still clears it.
				progressDialog.dismiss();
				try {
				// Both datas and member_info are read as strings and re-parsed, so member_info
				// must be nested inside datas; e.g.
				// {"datas":{"member_info":{"lord_income":"120"}}} sets the label to ￥120.
				String json_array = response.getString("datas").toString();
				String array = new JSONObject(json_array).getString("member_info").toString();
				  JSONObject jo = new JSONObject(array);
				  // optString returns an empty string for a missing key, which leaves the label
				  // showing only the ￥ sign.
				  lord_income.setText("￥"+jo.optString("lord_income"));
				} catch (JSONException e) {
				e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Both failure overloads dismiss the dialog, covering error bodies sent as text
				// and as JSON.
				progressDialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
			}

		});
	}
	
	/**
	 * Submits a withdrawal using the cached bank_card, bank_type and money, which are still null
	 * unless GET_WITHDRAWALS_INFO has already succeeded.
	 */
	public void GET_WITHDRAWALS_ACTION()
	{
		RequestParams params = new RequestParams();
		params.add("dev", "android");
		params.add("lord_id", lord_id);
		params.add("bank_card", bank_card);
		params.add("bank_type", bank_type);
		params.add("money", money);
		HttpClient.getUrl(Urls.WITHDRAWALS_ACTION,params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
				Log.v("demo", "responseA= "+response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
				// Code 200 carries an object in datas, whose msg is shown in a toast before
				// Income_Mr opens. Code 400 carries a plain message string in datas. Any other
				// code shows nothing.
				if (response.getInt("code") == 200) {
				String json_array = response.getString("datas").toString();
				JSONObject jo = new JSONObject(json_array);
				Toast.makeText(mActivity, jo.optString("msg"), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mActivity, Income_Mr.class);
				startActivity(intent);
				}else if (response.getInt("code") == 400) {

					Toast.makeText(mActivity, response.getString("datas"), Toast.LENGTH_SHORT).show();
				}
				} catch (JSONException e) {
				e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}
	
	//获取提现信息
	public void GET_WITHDRAWALS_INFO()
	{
		// Nothing on screen changes here, and a parse error leaves the earlier field values in
		// place.
		HttpClient.getUrl(String.format(Urls.WITHDRAWALS_INFO, "android",lord_id), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
				String json_array = response.getString("datas").toString();
				  JSONObject jo = new JSONObject(json_array);
				  bank_card = jo.optString("bank_card");
				  bank_type = jo.optString("bank_type");
				  money = jo.optString("money");

				} catch (JSONException e) {
				e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}
	
	@Override
	public boolean onBackPressed() {
	
		// Uses the same navigation as the iv_back click, opening fMainActivity with onekey "3",
		// and returns true on every call.
		Intent intent2 = new Intent(mActivity, fMainActivity.class);
		intent2.putExtra("onekey", "3");
		startActivity(intent2);
		return true;
	}

}
