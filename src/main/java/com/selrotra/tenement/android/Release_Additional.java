/*
 * Edits a listing's four extra fees and sends them to the house-price edit endpoint. The fee
 * values and house_id arrive as intent extras and pre-fill the four inputs. Tapping but_next reads
 * the inputs back into the same fields, shows a progress dialog and calls house_price. On code 200
 * it returns RESULT_OK to the caller and closes. On code 400 or a failed request it stays open and
 * shows a toast.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class Release_Additional extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_title;
	private CommProgressDialog progressDialog;
	/**
	 * Set from intent extras in onCreate, then overwritten with the input text on each but_next
	 * tap, so house_price always sends what is on screen.
	 */
	private String house_id,cleaning_fee,service_charge,water_gas_cost,other_fee;
	private EditText edit_cleaning_fee,edit_service_charge,edit_water,edit_other;
	private LinearLayout  but_next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        house_id=getIntent().getStringExtra("house_id");
        cleaning_fee =getIntent().getStringExtra("cleaning_fee");
        service_charge=getIntent().getStringExtra("service_charge");
        water_gas_cost=getIntent().getStringExtra("water_gas_cost");
        other_fee=getIntent().getStringExtra("other_fee");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_additional);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("\u989d\u5916\u8d39\u7528");
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		edit_cleaning_fee=(EditText)findViewById(R.id.edit_cleaning_fee);
		edit_cleaning_fee.setText(cleaning_fee);
		// One watcher is shared by all four inputs. When the whole text is exactly "0" it is
		// cleared, so "10" and "05" stay. Typing "0.5" key by key clears the "0" before the "."
		// arrives. The clear fires afterTextChanged again with length 0, which matches nothing, so
		// it doesn't loop.
		TextWatcher mTextWatcher = new TextWatcher() {
          public void onTextChanged(CharSequence s, int start, int before,    int count) {}
          public void beforeTextChanged(CharSequence s, int start, int count,  int after) {}
          public void afterTextChanged(Editable s) {
              String text = s.toString();
              if ((s.toString().length() == 1)&&(text.equals("0"))) {
                  s.clear();
              }
	         }
	     };//单独输入的0会被清除
		edit_service_charge=(EditText)findViewById(R.id.edit_service_charge);
		edit_service_charge.setText(service_charge);
		edit_water=(EditText)findViewById(R.id.edit_water);
		edit_water.setText(water_gas_cost);
		edit_other=(EditText)findViewById(R.id.edit_other);
		edit_other.setText(other_fee);
		but_next=(LinearLayout)findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		// The watcher is attached only after the setText pre-fills, so an incoming fee of "0" is
		// shown rather than cleared.
		edit_cleaning_fee.addTextChangedListener(mTextWatcher);
		edit_service_charge.addTextChangedListener(mTextWatcher);
		edit_water.addTextChangedListener(mTextWatcher);
		edit_other.addTextChangedListener(mTextWatcher);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.but_next:
			 // Values are sent as typed: no trimming, and empty inputs are sent as empty strings.
			 cleaning_fee=edit_cleaning_fee.getText().toString();
             service_charge=edit_service_charge.getText().toString();
             water_gas_cost=edit_water.getText().toString();
             other_fee=edit_other.getText().toString();
             // A new dialog is made on every tap and is dismissed only by the response callbacks
             // below.
             progressDialog = CommProgressDialog.createDialog(Release_Additional.this,R.drawable.frame);
			 progressDialog.setMessage("Loading...");
			 progressDialog.show();
			 house_price();
			break;
		default:
			break;
		}
	}
	
	//修改房源
	public void house_price(){
		 // All values are sent as plain request parameters. The type "premium_price" goes along
		 // with the house_id received at start-up.
		 RequestParams params = new RequestParams();
		 params.add("dev","android");
		 params.add("type", "premium_price");
		 params.add("house_id", house_id);
		 params.add("cleaning_fee",cleaning_fee);
		 params.add("service_charge",service_charge);
		 params.add("water_gas_cost", water_gas_cost);
		 params.add("other_fee",other_fee);
		 HttpClient.getUrl(Urls.HOUSE_PRICE_EDIT, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.v("demo","\u623f\u6e90\u4ef7\u683c\u4fe1\u606f\u4fee\u6539\u63a5\u53e3= "+response);
					super.onSuccess(statusCode, headers, response);
					progressDialog.dismiss();
					try {
						// Only codes 200 and 400 get handling. Any other code just leaves the
						// screen open with the dialog already dismissed.
						if (response.getInt("code")==200){
							Intent intent1 = new Intent();  
						    setResult(RESULT_OK,intent1);
						    finish();
						    
						}else if(response.getInt("code")==400){
							// Here "datas" holds JSON text that is parsed a second time. Its
							// "error" field is shown via optString, which gives "" when the field
							// is absent. A malformed value ends in the catch below.
							String json_array = response.getString("datas").toString();
							JSONObject optErrorCache = new JSONObject(json_array);
							Toast toast =Toast.makeText(Release_Additional.this, optErrorCache.optString("error"),Toast.LENGTH_SHORT);
		     				toast.setGravity(Gravity.TOP, 0,50);
		     				toast.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// Two overloads cover error bodies that parse as JSON and those that don't. Both
				// dismiss the dialog and show the same long toast at the top.
				@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					progressDialog.dismiss();
					Toast toast =Toast.makeText(Release_Additional.this, "\u8bbf\u95ee\u94fe\u63a5\u8d85\u65f6",Toast.LENGTH_LONG);
    				toast.setGravity(Gravity.TOP, 0,50);
    				toast.show();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {		
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressDialog.dismiss();
					Toast toast =Toast.makeText(Release_Additional.this, "\u8bbf\u95ee\u94fe\u63a5\u8d85\u65f6",Toast.LENGTH_LONG);
    				toast.setGravity(Gravity.TOP, 0,50);
    				toast.show();
				}
				
						});
	 
	 
 }
	
}
