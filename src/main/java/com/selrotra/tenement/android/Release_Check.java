/*
 * Lets the user edit the minimum and maximum check-in days of one house. The current values and
 * house_id arrive as Intent extras and prefill two fields. A shared watcher clears either field
 * when it holds just "0". Pressing but_next checks that the maximum exceeds the minimum, shows a
 * progress dialog and calls house_price. house_price sends the values to the server, then either
 * returns RESULT_OK and closes, or shows the server's error message.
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
import android.view.View.OnClickListener;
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
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Release_Check extends Activity implements OnClickListener {
private ImageView iv_back;
private TextView tv_title;
/**
 * These start as the Intent extras and are overwritten with the field text on each but_next press;
 * house_price sends whatever they hold then.
 */
private String minimum,maximum;
private EditText edit_minimum,edit_longest;
private LinearLayout but_next;
/**
 * Created on each but_next press that passes validation, and dismissed in the success callback and
 * in both failure callbacks.
 */
private CommProgressDialog progressDialog;//等待框
private String house_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		house_id  = getIntent().getStringExtra("house_id");
		minimum=getIntent().getStringExtra("minimum");
		maximum=getIntent().getStringExtra("maximum");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.release_check);
		tv_title=(TextView)this.findViewById(R.id.tv_title);
		tv_title.setText("入住天数限制");
		iv_back=(ImageView)this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		edit_minimum=(EditText)this.findViewById(R.id.edit_minimum);
		edit_minimum.setText(minimum);
		edit_longest=(EditText)this.findViewById(R.id.edit_longest);
		edit_longest.setText(maximum);
		but_next=(LinearLayout)this.findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		  // Clears the field when a lone "0" is entered
		  TextWatcher mTextWatcher = new TextWatcher() {  
			        @Override  
			        public void onTextChanged(CharSequence s, int start, int before,  
			                int count) {  
			        }  
	  
			        @Override  
			        public void beforeTextChanged(CharSequence s, int start, int count,  
			                int after) {  
			        }  
	  
			        @Override  
			        public void afterTextChanged(Editable s) {  
			             String var=s.toString();  
			            // Only the exact one-character text "0" is cleared. Typing 0 then 5 yields
			            // "5", while pasted "05" or a typed "10" stays as entered.
			            if(s.toString().length()==1&&var.equals("0")){  
			                s.clear();  
			            }  
	  
			        }  
			    };  
			    // One watcher instance serves both fields; it works on each because it acts only
			    // on the Editable it is given.
			    edit_longest.addTextChangedListener(mTextWatcher);  
			    edit_minimum.addTextChangedListener(mTextWatcher);  
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.but_next:
			  minimum=edit_minimum.getText().toString();
			  maximum=edit_longest.getText().toString();
			  // When either field is empty, the comparison is skipped and the request is sent with
			  // the empty string. Both fields must hold int digits, since Integer.valueOf throws
			  // NumberFormatException otherwise.
			  if(!TextUtils.isEmpty(minimum)&&!TextUtils.isEmpty(maximum)){
				  int ss= Integer.valueOf(minimum);
				  int sf=Integer.valueOf(maximum);
				  // The maximum must be above the minimum: 5 and 3, or 3 and 3, are rejected.
				  if(ss>=sf){
					  Toast toast=Toast.makeText(this, "最长入住天数应大于且不等于最短入住天数", Toast.LENGTH_LONG);  
					  toast.setGravity(Gravity.TOP, 0, 50); 
					  toast.show();
			    		// Leaves the switch before the dialog and the request, so the user can
			    		// correct the values.
			    		break;
				  }
			  }
			progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame); 
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			house_price();
			break;
		}
	}
	public void house_price(){
		// The server receives dev, a type of "check_days", both day limits and house_id.
		RequestParams params = new RequestParams();
		params.add("dev","android");
		params.add("type","check_days");
		params.add("minimum",minimum);
		params.add("maximum",maximum);
		params.add("house_id",house_id);
		HttpClient.getUrl(Urls.HOUSE_PRICE_EDIT, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.v("demo", "房源价格信息修改接口= " + response);
				super.onSuccess(statusCode, headers, response);
				// Dismissed before parsing, so the dialog closes even if the response lacks the
				// expected keys.
				progressDialog.dismiss();
		    	try {
					// getInt throws if "code" is missing, which lands in the catch with the
					// activity left open. Codes other than 200 and 400 do nothing.
					if(response.getInt("code")==200){
			    		Intent intent=new Intent();

							// The Intent carries no extras, so the caller learns only that the
							// edit succeeded.
							setResult(RESULT_OK,intent);
						finish();
					}else if(response.getInt("code")==400){
						  // For code 400, "datas" is parsed again as an object. optString yields
						  // an empty string when "error" is absent, giving an empty toast.
						  String json_array = response.getString("datas").toString();
				    	  JSONObject json = new JSONObject(json_array);
	    					Toast toast=Toast.makeText(Release_Check.this, json.optString("error"), Toast.LENGTH_SHORT);
	    					toast.setGravity(Gravity.TOP, 0, 50); 
	    					toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// This overload handles failures with a plain-text body: it closes the dialog but
				// shows no message.
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// This overload handles failures with a JSON body: it closes the dialog and shows
				// the same fixed toast whatever the status code.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				progressDialog.dismiss();
				Toast toast=Toast.makeText(Release_Check.this, "访问链接超时", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 50); 
				toast.show();
			}
		});
		
	}

}
