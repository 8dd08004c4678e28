/*
 * Collects a withdrawal request: a target bank card and an amount, submitted to the
 * cash-withdrawal endpoint. The available amount arrives ready-formatted in the "lord_income"
 * extra and is only displayed. Tapping the choice row opens Income_Withdrawals_Choice with request
 * code 2, and onActivityResult copies the returned card name and bankcard_id into this screen. The
 * submit button checks that a card name and an amount are present, shows a progress dialog and
 * calls getData. A 200 reply closes the screen; a 400 reply shows the server's error text.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Income_Withdrawals_Listview extends Activity implements View.OnClickListener  {

	private ImageView iv_back;
	private TextView tv_title;
	private String lord_id;
	private EditText money;
	private TextView text_name;
	private LinearLayout btn_yhk;
	/**
	 * Stays null until a card is returned by the chooser.
	 */
	private String bankcard_id;
	private CommProgressDialog progressDialog;//等待加载的条
	private LinearLayout choice;
	private TextView text_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lord_id = getIntent().getStringExtra("lord_id");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.income_withdrawals_listview);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		choice = (LinearLayout) findViewById(R.id.choice);
		choice.setOnClickListener(this);
		text_name = (TextView) findViewById(R.id.text_name);
		money = (EditText) findViewById(R.id.money);
		btn_yhk = (LinearLayout) findViewById(R.id.btn_yhk);
		btn_yhk.setOnClickListener(this);
		text_tx = (TextView) findViewById(R.id.text_tx);
		// The extra is appended as received, with no number formatting.
		text_tx.setText("可提现金额："+getIntent().getStringExtra("lord_income"));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_yhk:
			// The displayed card name is the selection check, because onActivityResult sets it
			// together with bankcard_id.
			if(TextUtils.isEmpty(text_name.getText().toString())){
				Toast toast=Toast.makeText(Income_Withdrawals_Listview.this,"请选择提现银行卡",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				break;
			}
			// Only emptiness is checked here; the text is sent as typed, and the server's reply
			// decides whether it is accepted.
			if(TextUtils.isEmpty(money.getText().toString())){
				Toast toast=Toast.makeText(Income_Withdrawals_Listview.this,"金额不能为空",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
				break;
			}
			// A new dialog is created for each submit. onSuccess and onFailure dismiss it.
			progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			// Each tap that passes both checks sends a new request.
			getData();
			break;
		case R.id.choice://选择银行卡
			Intent intent = new Intent(Income_Withdrawals_Listview.this,Income_Withdrawals_Choice.class);
			intent.putExtra("lord_id", lord_id);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
	public void getData(){
		RequestParams params = new RequestParams();
		// The request carries four parameters: platform, account id, selected card id and the
		// typed amount.
		params.add("dev", "android");
		params.add("lord_id", lord_id);
		params.add("bankcard_id", bankcard_id);
		params.add("money", money.getText().toString());
		HttpClient.getUrl(Urls.WITHDRAWALS_CASH,params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				Log.v("demo","房东提现接口= "+response);
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				Toast toast;
				try {
					// On success the toast is shown and the screen finishes, returning to whatever
					// started it.
					if(response.getInt("code")==200){//提交成功
						toast=Toast.makeText(Income_Withdrawals_Listview.this,"提现提交完成",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
						finish();
					}else if(response.getInt("code")==400){
						JSONObject object = null;
						// On 400, datas is parsed again as a JSON object and its "error" field
						// becomes the toast text. A missing field gives an empty toast.
						String json_array = response.getString("datas").toString();
						object = new JSONObject(json_array);
						toast=Toast.makeText(Income_Withdrawals_Listview.this,object.optString("error"),Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// This overload only closes the dialog, with no message. The JSON-object overload
				// below also shows a timeout toast.
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
			}
			@Override//接口请求失败
			public void onFailure(int statusCode, Header[] headers, Throwable error,
								  JSONObject response) {
				super.onFailure(statusCode, headers, error, response);
				progressDialog.dismiss();
				Toast toast = Toast.makeText(Income_Withdrawals_Listview.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50);
				toast.show();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the chooser was left with back, so the previous selection, if any, is
		// kept. resultCode is not checked.
		if (data!= null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			// Matches the request code passed to startActivityForResult in onClick.
			case 2:
				text_name.setText(bundle.getString("bank_name"));
				bankcard_id = bundle.getString("bankcard_id");
				break;
			default:
				break;
			}
		}
	}
}
