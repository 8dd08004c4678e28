/*
 * Shows the member's saved check-in guests, fetched from the server into a checkbox list, and lets
 * them be picked, added or edited. With PD "my" the screen is for management: ok is hidden,
 * tapping a row opens the edit screen, and back goes to the main activity with onekey "3".
 * Otherwise, ok gathers the checked rows into Person objects and returns them as a parcelable list
 * with RESULT_OK. The add and edit screens both start with request code 2, and any result that
 * carries data clears data_fc and fetches again.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Person;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.Check_InAdapter;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction_Check_In extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView iv_back;
	private TextView tv_title,ok;
	private LinearLayout wu_order,but_next;
	private ItemEntity itemEntity_fc;
	private String PD;
	private String member_id;
	private CommProgressDialog progressDialog;
	private ListView list_mr;
	public ArrayList<Person> jso = new ArrayList<Person>();
	
	/**
	 * Row data by list position. The keys of the adapter's selection map are indexes into this
	 * list.
	 */
	private List<ItemEntity> data_fc = new ArrayList<ItemEntity>();
	private HashMap<Integer, Boolean> isSelected=new HashMap<Integer,Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "dd_ios_order_resident_list");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences sp = getSharedPreferences("dddz", MODE_PRIVATE);
		member_id=sp.getString("member_id", "");
		
		PD=getIntent().getStringExtra("PD");
		
		setContentView(R.layout.transaction_check_in);
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("常用入住人");
		
		but_next=(LinearLayout)findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		
		list_mr=(ListView)findViewById(R.id.list_mr);
		
		ok=(TextView)findViewById(R.id.ok);
		ok.setOnClickListener(this);
		
		wu_order=(LinearLayout)findViewById(R.id.wu_order);
		wu_order.setOnClickListener(this);
		
		// Any other PD, including null, keeps ok visible and sets no item click listener, so
		// tapping a row opens no editor.
		if ("my".equals(PD)) {
			ok.setVisibility(View.INVISIBLE);
			list_mr.setOnItemClickListener(this);
		}
		
		// Shown before add() runs and dismissed in the success callback and in both failure
		// callbacks.
		progressDialog=CommProgressDialog.createDialog(this,R.drawable.frame);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		
		add();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			if ("my".equals(PD)){
				Intent intent1 = new Intent(Transaction_Check_In.this, mMainActivity.class);
				intent1.putExtra("onekey", "3");
				startActivity(intent1);
			}else{
				finish();
			}
			break;
		case R.id.but_next:
			Intent intent_in = new Intent(Transaction_Check_In.this, Transaction_Check_In_Add.class);
			startActivityForResult(intent_in, 2);
			break;
		case R.id.ok:
			// getIsSelected is static, so the selection is read from the class and not from the
			// adapter instance on screen. Each entry maps a row position to its checked state. The
			// key is turned into an int through a string, and the value is compared as the text
			// "true". For example, {0=true, 2=false, 3=true} adds rows 0 and 3. Result order
			// follows HashMap iteration, which is not guaranteed to match row order.
			isSelected= Check_InAdapter.getIsSelected();
			Iterator<Map.Entry<Integer, Boolean>> iter=isSelected.entrySet().iterator();
			ArrayList<String> ac=new ArrayList<String>();
			while(iter.hasNext()){
				Map.Entry entry=(Map.Entry)iter.next();
				String key =""+entry.getKey();
				int ts=Integer.valueOf(key);
				if("true".equals(""+entry.getValue())){
					Person person = new Person();
					person.setId(data_fc.get(ts).getId());
					person.setTrue_name(data_fc.get(ts).getTrue_name());
					person.setId_number(data_fc.get(ts).getId_Number());
					person.setPhone(data_fc.get(ts).getPhone());
					jso.add(person);
				}
			}
			Intent intent= new Intent();
			Bundle b = new Bundle();
			// putParcelableArrayList requires Person to be Parcelable; the caller reads the list
			// back under the key "list".
			b.putParcelableArrayList("list", jso);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemEntity que=(ItemEntity)parent.getAdapter().getItem(position);
		
		Intent intent_title = new Intent(Transaction_Check_In.this, Transaction_Check_In_Update.class);
		intent_title.putExtra("id", que.getId());
		intent_title.putExtra("phone", que.getPhone());
		intent_title.putExtra("id_number", que.getId_Number());
		intent_title.putExtra("true_name", que.getTrue_name());
		intent_title.putExtra("real_name", que.getReal_name());
		intent_title.putExtra("id_number_info", que.getId_number_info());
		startActivityForResult(intent_title, 2);
    }
	public void add() {
		// LIST is filled with the literal "android" and then member_id.
		HttpClient.getUrl(String.format(Urls.LIST,"android",member_id), new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject json) {
				Log.v("demo","入住用户列表接口= " + json);
				super.onSuccess(statusCode, headers, json);
				// Dismissed before parsing, so a JSON error cannot leave the dialog showing.
				progressDialog.dismiss();
				try {
					// Only code 200 adds rows. Any other code leaves data_fc unchanged, and the
					// adapter is still rebuilt below.
					int code=json.getInt("code");
					if(code==200){
						String json_array=json.getString("datas").toString();					
						JSONObject json1 = new JSONObject(json_array);
						JSONArray array2=json1.getJSONArray("list");
						if(array2!=null&&!array2.equals("[]")){
							for(int j=0;j<array2.length();j++){
								JSONObject object2=array2.getJSONObject(j);
								String id=object2.optString("id");
								String id_number=object2.optString("id_number");
								String phone=object2.optString("phone");
								String true_name=object2.optString("true_name");
								String real_name=object2.optString("real_name");
								String id_number_info=object2.optString("id_number_info");
								// The title is always empty here; only the other six fields come
								// from the response.
								itemEntity_fc=new ItemEntity("",id,id_number,phone,true_name,real_name,id_number_info);
								data_fc.add(itemEntity_fc);
							}
						}
					}else{
						code=json.getInt("code");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				// Runs even after a caught JSONException, so the empty-state view reflects the
				// rows parsed so far. Zero rows shows wu_order.
				if(data_fc.size()==0){
					wu_order.setVisibility(View.VISIBLE);
				}else{
					wu_order.setVisibility(View.GONE);
				}
				Check_InAdapter check_inAdapter = new Check_InAdapter(Transaction_Check_In.this.getApplication(), data_fc);
				list_mr.setAdapter(check_inAdapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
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
	 * Joins with commas and no spaces: ["a","b","c"] gives "a,b,c", an empty list gives "", and
	 * null gives null. flag is false only before the first element, so no comma leads. A null
	 * element is appended as "null".
	 */
	public static String listToString(List<String> stringList){
		if (stringList==null) {
			return null;
		}
		StringBuilder result=new StringBuilder();
		boolean flag=false;
		for (String string : stringList) {
			if (flag) {
				result.append(",");
			}else {
				flag=true;
			}
			result.append(string);
		}
		return result.toString();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key the same way as iv_back, and returns without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if ("my".equals(PD)){
				Intent intent1 = new Intent(Transaction_Check_In.this, mMainActivity.class);
				intent1.putExtra("onekey", "3");
				startActivity(intent1);
			}else{
				finish();
			}
		    return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Row value holding seven strings set once in the constructor; no setters exist, so a change
	 * means building a new instance.
	 */
	public class ItemEntity {
		private String mTitle;
		private String mId,mId_Number,mPhone,mTrue_name,mReal_name,mId_number_info;
		
		public ItemEntity(String pTitle,String pId,String Pid_Number,String pPhone,String pTrue_name,String pReal_name,String pId_number_info){
			mTitle = pTitle;
			mId = pId;
			mId_Number =Pid_Number;
			mPhone=pPhone;
			mTrue_name=pTrue_name;
			mReal_name=pReal_name;
			mId_number_info=pId_number_info;
		}
		public String getTitle(){
			return mTitle;
		}
	    public String getId(){
			return mId;
		}
	    public String getId_Number(){
	    	return mId_Number;
	    }
	    public String getPhone(){
	    	return mPhone;
	    }
	    public String getTrue_name(){
	    	return mTrue_name;
	    }
	    public String getReal_name(){
	    	return mReal_name;
	    }
	    public String getId_number_info(){
	    	return mId_number_info;
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries an intent triggers a refresh; a child that finishes without
		// one leaves the list as it was.
		if(data!=null){
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case 2:
				// Swapped for a new list before add(), so the refetch replaces the rows instead of
				// appending duplicates.
				data_fc = new ArrayList<ItemEntity>();
				add();
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
