/*
 * Fetches a list of facility types from the server and shows their names in a full-screen list.
 * onCreate wires the back button and list, then calls getData. getData sends one GET request. Its
 * success callback parses the "common" array and then the "additional" array into queryBins, in
 * that order, and binds their type_name values to the ListView.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Release_BianLi extends Activity implements OnClickListener{
	private SystemBarTintManager tintManager;
	private ImageView iv_back;
	private ListView list_bianli;
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt on every successful response: first the "common" entries, then the "additional"
	 * ones, each in server order.
	 */
	private ArrayList<Query_bin> queryBins;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_bianli);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		list_bianli = (ListView) this.findViewById(R.id.list_bianli);
		// The success callback sets the adapter on list_bianli, so the list view must be looked up
		// before the request starts.
		getData();
	}
	 @Override
	    public void onClick(View v) {
	    	// Only iv_back registers this listener in onCreate, so that is the only id handled.
	    	switch(v.getId()){
	    	case R.id.iv_back:
	    		finish();
	    		break;
	    	}
	    }
	 
	  @TargetApi(19)
	    private void initWindow() {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	            tintManager = new SystemBarTintManager(this);
	            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
	            tintManager.setStatusBarTintEnabled(true);
	    	}
	    }
      public void getData(){
    	  // The %s in the Urls.HOISE_FACILITIES template is filled with "android" to build the
    	  // request URL.
    	  HttpClient.getUrl(String.format(Urls.HOISE_FACILITIES, "android"), new JsonHttpResponseHandler() {
  			
  			@Override
  			public void onSuccess(int statusCode, Header[] headers,
  					JSONObject response) {
  				Log.v("demo", "responseA= " + response);
  				super.onSuccess(statusCode, headers, response);
  				// A fresh list on each response keeps a repeated getData call from appending to
  				// earlier results.
  				queryBins=new ArrayList<Query_bin>();
  				if (progressDialog != null) {
  					progressDialog.dismiss();
  				}
  		    	try {
  		    		// "datas" holds JSON text that is parsed a second time into an object; if the
  		    		// key or the parse fails, control jumps to the catch and the list stays empty.
  		    		String json_array = response.getString("datas").toString();
  		    		JSONObject json = new JSONObject(json_array);
  		    		JSONArray jsonPlayList = json.getJSONArray("common");
  				 if (jsonPlayList != null  && !jsonPlayList.equals("[]")){
  					for (int i=0;i<jsonPlayList.length();i++){
  						Query_bin car = new Query_bin();
  						JSONObject jsonItem = jsonPlayList.getJSONObject(i);
  						position=i;
  							// optString returns an empty string for a missing key, so an item
  							// without type_name shows as a blank row.
  							car.setType_name(jsonItem.optString("type_name"));
  							car.setType_id(jsonItem.optString("type_id"));
  							car.setType_desc(jsonItem.optString("type_desc"));
  							queryBins.add(car);
  						}
  				 }
  				 // getJSONArray throws if "additional" is absent, but the "common" entries already
  				 // added are still shown.
  				 JSONArray jsonPlayList1 = json.getJSONArray("additional");
  				 jsonPlayList1.length();
  				 if (jsonPlayList1 != null  && !jsonPlayList1.equals("[]")){
  					 for (int i=0;i<jsonPlayList1.length();i++){
  						Query_bin car = new Query_bin();
  						JSONObject jsonItem = jsonPlayList1.getJSONObject(i);
  						car.setType_name(jsonItem.optString("type_name"));
  						car.setType_id(jsonItem.optString("type_id"));
  						car.setType_desc(jsonItem.optString("type_desc"));
  						Log.v("demo", "type_name="+jsonItem.optString("type_name"));
  						queryBins.add(car);
  					 }
  				 }
 		    	 
 		    	}catch (JSONException e) {
					e.printStackTrace();
				}
  				// The adapter is built after the catch, so whatever parsed before an error is
  				// still displayed. For example, with three common items and a missing
  				// "additional", three rows appear.
  				ArrayList<String> names = new ArrayList<String>();
  				for (Query_bin car : queryBins) names.add(car.getType_name());
  				list_bianli.setAdapter(new ArrayAdapter<String>(Release_BianLi.this, android.R.layout.simple_list_item_1, names));
  			}
  			
  			@Override
  			public void onFailure(int statusCode, Header[] headers,
  					String responseString, Throwable throwable) {
  				// Failures only reach the base handler, so no adapter is set and the list stays
  				// empty.
  				super.onFailure(statusCode, headers, responseString, throwable);
  			}
  		});
      }
}
