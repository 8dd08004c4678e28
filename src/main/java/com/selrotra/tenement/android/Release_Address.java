/*
 * Collects a new listing's province, city, area and street address, then submits them as the first
 * step of creating the listing. Province, city and area lists come from AREA_LIST: provinces load
 * at start-up, and each wheel choice loads the next level by the chosen id through a Handler. A
 * popup holds three wheels; confirming it copies names and ids into the fields that getData sends.
 * On code 200 the returned house_id is passed to Release_Information. Subclasses can add extra
 * parameters through addLocation.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.Interface.InputWindowListener;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.IMMListenerRelativeLayout;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.Province;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.selrotra.tenement.utils.WheelView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Release_Address extends Activity implements View.OnClickListener{
    /**
     * The member comes from shared preferences; the three houses_* values come from the launching
     * intent.
     */
    private String houses_type,houses_class,houses_class_id,member_id;
	private ImageView iv_back;
	private WheelView wv_province,wv_city,wv_area;
	private ProgressDialog progressDialog;
	private Province province,city,area;
    private LinearLayout  linear_province,linear_city,linear_area;
    private LinearLayout but_next,but_nexta;
    private TextView text_province,text_city,text_area;
    /**
     * Written only by a confirmed popup choice (btn_comple) and read by getData. Closing the popup
     * leaves an earlier confirmed choice in place.
     */
    private String areaid_1,areaid_2,areaid_3,province_a,city_a,area_a;
	private ArrayList<String> provinces, citys,areas;
	private PopupWindow popupWindow;
	/**
	 * Wheel listeners set these by matching the chosen name in the last fetched list. They stay
	 * null when no name matches, for example when the placeholder row is chosen.
	 */
	private String provinceId,cityId,areaId,selectAddress = "";
	private IMMListenerRelativeLayout mainlayout;
	private EditText et_address_xx,et_address_xxx;
	private String street,address;
	private SystemBarTintManager tintManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // member_id becomes "" when nothing is stored under that key.
        SharedPreferences sharedPreferences = getSharedPreferences("dddz", MODE_PRIVATE);
		member_id=sharedPreferences.getString("member_id","");
		houses_type=getIntent().getStringExtra("houses_type");
		houses_class=getIntent().getStringExtra("houses_class");
		houses_class_id=getIntent().getStringExtra("houses_class_id");
         setContentView(R.layout.release_address);
       //取到自定义的RootLayout对象
         mainlayout = (IMMListenerRelativeLayout) findViewById(R.id.main);
         initWindow();
         iv_back=(ImageView)findViewById(R.id.iv_back);
         iv_back.setOnClickListener(this);
         // Each list holds the same placeholder string at index 0. Several checks compare the
         // wheels' selected text with it to detect "nothing chosen".
         provinces = new ArrayList<String>();
 	     provinces.add("\u8bf7\u9009\u62e9");
 	     citys = new ArrayList<String>();
 	     citys.add("\u8bf7\u9009\u62e9");
 	     areas = new ArrayList<String>();
 	     areas.add("\u8bf7\u9009\u62e9");
 	     linear_province=(LinearLayout)findViewById(R.id.linear_province);
 	     linear_province.setOnClickListener(this);
 	     linear_city=(LinearLayout)findViewById(R.id.linear_city);
 	     linear_city.setOnClickListener(this);
 	     linear_area=(LinearLayout)findViewById(R.id.linear_area);
 	     linear_area.setOnClickListener(this);
 		 but_next=(LinearLayout)findViewById(R.id.but_next);
 		 but_next.setOnClickListener(this);
 		 but_nexta=(LinearLayout)findViewById(R.id.but_nexta);
 		 but_nexta.setOnClickListener(this);
 	     text_province=(TextView)findViewById(R.id.text_province);
 	     text_city=(TextView)findViewById(R.id.text_city);
 	     text_area=(TextView)findViewById(R.id.text_area);
 	     et_address_xx=(EditText)findViewById(R.id.et_address_xx);
 	     et_address_xxx=(EditText)findViewById(R.id.et_address_xxx);
 	     // Only the province list is fetched up front. The popup reads it when it opens, so
 	     // opening before the response arrives shows just the placeholder.
 	     requesProvince();
 	     // Swaps the two next buttons while the soft keyboard is up. Both ids share one branch in
 	     // onClick, so either one submits.
 	     mainlayout.setListener(new InputWindowListener() {
 	            @Override
 	            public void show() {
 	                but_next.setVisibility(View.INVISIBLE);
 	                but_nexta.setVisibility(View.VISIBLE);
 	            }
 	                @Override
 	            public void hidden() {
 	                but_nexta.setVisibility(View.INVISIBLE);
 	                but_next.setVisibility(View.VISIBLE);
 	            }
 	        });
	 } 
	 
    @Override
    public void onClick(View v) {
       switch (v.getId()) {
       case R.id.iv_back:
		     finish();
		 break;
       case R.id.but_next:
       case R.id.but_nexta:
    	    // Checks run in order, and the first failure shows its toast and stops. Only the
    	    // province label is compared with the placeholder; city and area labels are set
    	    // together with it on confirm. Each address field needs at least 3 characters after
    	    // trimming, so "  ab " fails.
    	    if ("\u8bf7\u9009\u62e9".equals(text_province.getText().toString())) {
			   Toast.makeText(Release_Address.this, "\u8bf7\u9009\u62e9\u57ce\u5e02", Toast.LENGTH_SHORT).show();
		    }else if(et_address_xx.getText().toString().trim().length()<3){
			   Toast.makeText(Release_Address.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5730\u57403\u4e2a\u5b57\u7b26\u4ee5\u4e0a", Toast.LENGTH_SHORT).show();
		    }else if(et_address_xxx.getText().toString().trim().length()<3){
		       Toast.makeText(Release_Address.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5730\u5740\u8be6\u7ec63\u4e2a\u5b57\u7b26\u4ee5\u4e0a", Toast.LENGTH_SHORT).show();
		    }else{		
		        // The checks trim, but the stored values keep their original spaces.
		        street=et_address_xx.getText().toString();
	        	address=et_address_xxx.getText().toString();
	        	progressDialog = new ProgressDialog(Release_Address.this);
	        	progressDialog.setMessage("\u52a0\u8f7d\u4e2d\u8bf7\u7a0d\u7b49...");
	        	progressDialog.show();
	         	getData();
	    }
	    break;
       case R.id.btn_close:
	      // Cancelling clears the ids and swaps in fresh city and area lists holding only the
	      // placeholder. The next popup starts from scratch below the province level. The province
	      // list and any earlier confirmed values are kept.
	      provinceId=null;
		  cityId=null;
		  areaId=null;
		  selectAddress=null;
		  citys=new ArrayList<String>();
		  citys.add("\u8bf7\u9009\u62e9");
		  areas=new ArrayList<String>();
		  areas.add("\u8bf7\u9009\u62e9");
		  if (popupWindow != null && popupWindow.isShowing()) {
			   popupWindow.dismiss();
		   }
		break;
       case R.id.btn_comple:
		   // Built before the checks below. Once the confirmed values are copied it is not read
		   // again in this class.
		   selectAddress=wv_province.getSelectedText() + " " + wv_city.getSelectedText() + " " + wv_area.getSelectedText();
		   if (popupWindow!= null && popupWindow.isShowing()) {
			   popupWindow.dismiss();
		   }
		   // Null and empty ids are both rejected. The id checks run first, then the displayed
		   // texts are checked against the placeholder in case an id was left from an earlier
		   // choice.
		   if (TextUtils.isEmpty(provinceId)) {
			   Toast.makeText(Release_Address.this, "\u8bf7\u9009\u62e9\u7701\u4efd", Toast.LENGTH_SHORT).show();
		   }else if (TextUtils.isEmpty(cityId)) {
			   Toast.makeText(Release_Address.this, "\u8bf7\u9009\u62e9\u57ce\u5e02", Toast.LENGTH_SHORT).show();
		   }else if (TextUtils.isEmpty(areaId)) {
			   Toast.makeText(Release_Address.this, "\u8bf7\u9009\u62e9\u5730\u533a", Toast.LENGTH_SHORT).show();
		   }else if(("\u8bf7\u9009\u62e9".equals(""+wv_province.getSelectedText()))||("\u8bf7\u9009\u62e9".equals(""+wv_city.getSelectedText()))||("\u8bf7\u9009\u62e9".equals(""+wv_area.getSelectedText()))){
		       Toast.makeText(Release_Address.this, "\u8bf7\u9009\u62e9\u76f8\u5173\u5730\u5740", Toast.LENGTH_SHORT).show();
		   }else{
			   // Commits names and ids together. getData only ever sends the result of a fully
			   // validated confirm.
			   province_a=wv_province.getSelectedText();
			   city_a=wv_city.getSelectedText();
			   area_a=wv_area.getSelectedText();
			   areaid_1=provinceId;
			   areaid_2=cityId;
			   areaid_3=areaId;
			   text_province.setText(""+province_a);
			   text_city.setText(""+city_a);
			   text_area.setText(""+area_a);
		   }
		  break;
       case R.id.linear_province:
       case R.id.linear_city:
       case R.id.linear_area:
    	   // Hides the keyboard before opening the popup, which fills the window from the bottom.
    	   InputMethodManager imm = 
		    	(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 	   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
		    	 showPopupWindow();
       	break;
       }
    }
    
    @TargetApi(19)
    private void initWindow() {
        // From API 19 both system bars are made translucent and the status bar gets a tint colour.
        // Older versions keep the default window.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
   
	 	//创建新房源发布第一步接口
    public void getData(){
  	 // Sends the confirmed names and ids from btn_comple and the typed street and address. Values
  	 // never set are passed as they stand.
  	 RequestParams params = new RequestParams();
		 params.add("dev", "android");
		 params.add("member_id", member_id);
		 params.add("houses_type", houses_type);
		 params.add("houses_class",houses_class);
		 params.add("houses_class_id",houses_class_id);
		 params.add("areaid_1", areaid_1);
		 params.add("areaid_2", areaid_2);
		 params.add("areaid_3", areaid_3);
		 params.add("province", province_a);
		 params.add("city", city_a);
		 params.add("area", area_a);
		 params.add("street", street);
		 params.add("address", address);
		 // Called after the fixed parameters so a subclass can add its own before the request is
		 // sent.
		 addLocation(params);
		 HttpClient.getUrl(Urls.PART_FIRST, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject responseA) {
					Log.v("demo","responseA= "+ responseA);
					super.onSuccess(statusCode, headers, responseA);
					 progressDialog.dismiss();
					try {
						// "datas" is read before the code is checked. If it is missing,
						// JSONException is caught and only printed, leaving the screen open with
						// the dialog gone.
						String json_array = responseA.getString("datas").toString();
						if (responseA.getInt("code") == 200) {
						      // On success "datas" is JSON text holding house_id; optString gives
						      // "" when absent. This screen stays open, so going back returns
						      // here.
						      String  house_id=new JSONObject(json_array).optString("house_id");
							  Intent intent =new Intent(Release_Address.this,Release_Information.class);
							  intent.putExtra("house_id", house_id);
							  startActivity(intent);
						} else if(responseA.getInt("code") == 400) {
							Toast.makeText(Release_Address.this, responseA.getString("datas"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
					
				}
				@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					progressDialog.dismiss();
					Toast.makeText(Release_Address.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressDialog.dismiss();
					Toast.makeText(Release_Address.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
				}
						});
	 
}

    /**
     * Adds the house's point to PART_FIRST. This screen has none; Release_Address_DiTu adds the
     * one it got from the location fix or its map.
     */
    protected void addLocation(RequestParams params) {
    }
    
    private void showPopupWindow() {
		// 设置popwindow布局
		View popupwindow = View.inflate(this, R.layout.layout_popupwindow_addaddr, null);
		// The wheels are rebuilt on each opening from whatever lists the fields hold then, and
		// each one is set to index 0 (the placeholder).
		wv_province = (WheelView) popupwindow.findViewById(R.id.province);
		wv_province.setData(provinces);
		wv_province.setDefault(0);
		wv_province.setOnSelectListener(new OnProvinceSelectListener());
		wv_city = (WheelView) popupwindow.findViewById(R.id.city);
		wv_city.setData(citys);
		wv_city.setDefault(0);
		wv_city.setOnSelectListener(new OnCitySelectListener());
		wv_area = (WheelView) popupwindow.findViewById(R.id.area);
		wv_area.setData(areas);
		wv_area.setDefault(0);
		wv_area.setOnSelectListener(new OnAreaSelectListener());
	    TextView  btn_close = (TextView) popupwindow.findViewById(R.id.btn_close);
	    btn_close.setOnClickListener(this);
		TextView btn_comple = (TextView) popupwindow.findViewById(R.id.btn_comple);
		btn_comple.setOnClickListener(this);
		// Full-screen, focusable and not closed by outside touches, so it ends only through
		// btn_close or btn_comple.
		popupWindow = new PopupWindow(popupwindow,
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.gray)));
		popupWindow.setOutsideTouchable(false);
		// 这里设置显示PopuWindow
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Runs on the main thread after a province is picked. It reloads cities for the new
	 * provinceId, then clears cityId and calls requesArea(null). The area wheel drops back to just
	 * the placeholder until a city is picked.
	 */
	private Handler provinceHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requesCity(provinceId);
				cityId=null;
				requesArea(cityId);
			}
		}

	};

	/**
	 * After a city pick, fetches the areas for cityId. A null cityId leaves only the placeholder.
	 */
	private Handler cityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requesArea(cityId);
			}
		}

	};
	
	private class OnProvinceSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			// Does nothing until the province list has loaded. The loop doesn't break, so the last
			// entry with that name wins. Choosing the placeholder matches nothing, so provinceId
			// stays null and the handler clears both lower wheels.
			if (!TextUtils.isEmpty(text) && province != null
					&& province.datas != null && province.datas.area_list != null) {
				provinceId = null;
				for (int i = 0; i < province.datas.area_list.size(); i++) {
					if (province.datas.area_list.get(i).area_name.equals(text)) {
						provinceId = province.datas.area_list.get(i).area_id;
					}
				}
				provinceHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void selecting(int id, String text) {
		}

	}

	private class OnCitySelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			if (!TextUtils.isEmpty(text) && city != null
					&& city.datas != null && city.datas.area_list != null) {
				cityId = null;
				for (int i = 0; i < city.datas.area_list.size(); i++) {
					if (city.datas.area_list.get(i).area_name.equals(text)) {
						cityId = city.datas.area_list.get(i).area_id;
					}
				}
				cityHandler.obtainMessage(0).sendToTarget();
			}
		}

		@Override
		public void selecting(int id, String text) {
		}

	}

	private class OnAreaSelectListener implements WheelView.OnSelectListener {

		@Override
		public void endSelect(int id, String text) {
			// Same lookup as above, but nothing below the area level needs reloading, so no
			// message is sent.
			if (!TextUtils.isEmpty(text) && area != null
					&& area.datas != null && area.datas.area_list != null) {
				areaId = null;
				for (int i = 0; i < area.datas.area_list.size(); i++) {
					if (area.datas.area_list.get(i).area_name.equals(text)) {
						areaId = area.datas.area_list.get(i).area_id;
					}
				}
			}
		}

		@Override
		public void selecting(int id, String text) {
		}

	}

	private void requesProvince() {
		RequestParams params = new RequestParams();
		HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.v("demo","\u83b7\u53d6\u7701\u4efd="+response);
					// The parsed result is kept in province so the select listener can map names
					// back to ids. The list is replaced rather than refilled, so an open wheel
					// holding the old list is not updated.
					province = (Province) JsonTool.getInstance().handle(response,Province.class);
					provinces = new ArrayList<String>();
					provinces.clear();
					provinces.add("\u8bf7\u9009\u62e9");
					if (province != null&& province.datas != null&& province.datas.area_list != null) {
						for (int i = 0; i < province.datas.area_list.size(); i++) {
							provinces.add(province.datas.area_list.get(i).area_name);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});

	}

	private void requesCity(String area_id) {		 
		// A new list is made on every call, even when no request follows, so its identity marks
		// the newest call.
		citys = new ArrayList<String>();
		citys.clear();
		citys.add("\u8bf7\u9009\u62e9");
		if (!TextUtils.isEmpty(area_id)) {
			RequestParams params = new RequestParams();
			params.add("area_id", "" + area_id);
			// Captures this call's list. If the province changes twice, the first reply sees citys
			// replaced by the second call's list and is dropped. Replies arriving out of order
			// cannot overwrite newer data.
			final ArrayList<String> requested = citys;
			HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (requested != citys) return;
					city = (Province) JsonTool.getInstance().handle(response,Province.class);
					if (city != null&& city.datas != null
							&& city.datas.area_list != null) {
						for (int i = 0; i < city.datas.area_list.size(); i++) {
							citys.add(city.datas.area_list.get(i).area_name);
						}
					}
					if (wv_city != null) {
						wv_city.resetData(citys);
					}
					wv_city.setDefault(0);
				}
			});
		} else {
			// With no id there is no request, and the wheel is reset to the placeholder at once if
			// the popup has been built.
			if (wv_city != null) {
				wv_city.resetData(citys);
				wv_city.setDefault(0);
			}
		}
	}

	private void requesArea(String area_id) {
		areas = new ArrayList<String>();
		areas.clear();
		areas.add("\u8bf7\u9009\u62e9");
		if (!TextUtils.isEmpty(area_id)) {
			RequestParams params = new RequestParams();
			params.add("area_id", "" + area_id);
			// Same newest-call guard as requesCity, here for the area list.
			final ArrayList<String> requested = areas;
			HttpClient.getUrl(Urls.AREA_LIST, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (requested != areas) return;
					area = (Province) JsonTool.getInstance().handle(response,Province.class);
					if (area != null&& area.datas != null
							&& area.datas.area_list != null) {
						for (int i = 0; i < area.datas.area_list.size(); i++) {
							areas.add(area.datas.area_list.get(i).area_name);
						}
					}
					if (wv_area != null) {
						wv_area.resetData(areas);
					}
					wv_area.setDefault(0);
				}
			});
		} else {
			if (wv_area != null) {
				wv_area.resetData(areas);
				wv_area.setDefault(0);
			}
		}
	}
}
