/*
 * Shows the details of one order. onCreate reads order_id and PD from the launching Intent, binds
 * the views, shows a progress dialog and calls getData. getData fetches the order, fills the views
 * and keeps lord_id, house_id, order_type and the two rule texts in fields for the click handlers;
 * it also writes landlord data into the "dddz" preferences. PD decides whether going back just
 * finishes or opens mMainActivity, and a policy tap builds a rule popup through dialog() and then
 * shows it.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程详情
 *
 */


public class Journey_Detailed_XX extends Activity implements OnClickListener{

	private ImageView iv_back,iv_avatar,journey_image,socketio_image;
	private TextView lord_name,house_name,live_day,out_day,tenant_num,order_amount,text_e_mail,text_telephone,order_state_type,lord_name_a,tv_title;
	private LinearLayout policy,house_rule,inear_journey,linear,but_next,telephone;
	private SystemBarTintManager tintManager;
/**
 * PD and order_id come from the Intent. lord_id, house_id, order_type, rule and rule_a stay null
 * until getData's success callback sets them, so a tap before the response arrives passes null
 * extras on.
 */
private String PD,lord_id,order_id,order_type,house_id,rule,rule_a,PD_D;
	private ImageView detailed_tiao;
	private LayoutInflater inflater;//加载器
	private PopupWindow window;//窗口
	private View view;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown before the request starts and is dismissed only in the success and
		// failure callbacks of getData.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("加载中请稍等...");
		progressDialog.show();
		order_id=getIntent().getStringExtra("order_id");
		PD=getIntent().getStringExtra("PD");
		setContentView(R.layout.journey_detailed_xx);
		// FLAG_FULLSCREEN is used for both the flags and the mask, so only the fullscreen bit of
		// the window flags is changed.
		getWindow().setFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN),
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		inear_journey=(LinearLayout)findViewById(R.id.inear_journey);
		// Alpha runs from 0 to 255, so 100 makes the background about 39% opaque.
		inear_journey.getBackground().setAlpha(100);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		socketio_image=(ImageView)findViewById(R.id.socketio_image);
		socketio_image.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("订单详细");
		journey_image=(ImageView)findViewById(R.id.journey_image);
		iv_avatar=(ImageView)findViewById(R.id.iv_avatar);
		lord_name=(TextView)findViewById(R.id.lord_name);
		lord_name_a=(TextView)findViewById(R.id.lord_name_a);

		house_name=(TextView)findViewById(R.id.house_name);
		live_day=(TextView)findViewById(R.id.live_day);
		out_day=(TextView)findViewById(R.id.out_day);
		tenant_num=(TextView)findViewById(R.id.tenant_num);
		order_amount=(TextView)findViewById(R.id.order_amount);
		detailed_tiao=(ImageView)findViewById(R.id.detailed_tiao);
		detailed_tiao.setOnClickListener(this);
		house_rule=(LinearLayout)findViewById(R.id.house_rule);
		house_rule.setOnClickListener(this);

		policy=(LinearLayout)findViewById(R.id.policy);
		policy.setOnClickListener(this);


		text_e_mail=(TextView)findViewById(R.id.text_e_mail);
		text_telephone=(TextView)findViewById(R.id.text_telephone);
		linear=(LinearLayout)findViewById(R.id.linear);
		linear.setOnClickListener(this);

		but_next=(LinearLayout)findViewById(R.id.but_next);
		but_next.setOnClickListener(this);
		telephone=(LinearLayout)findViewById(R.id.telephone);
		telephone.setOnClickListener(this);
		order_state_type=(TextView)findViewById(R.id.order_state_type);

		getData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// PD equal to "1" means this screen just closes. Any other value, null included,
			// starts mMainActivity with the extra onekey set to "1" and leaves this activity on
			// the stack.
			if ("1".equals(PD)) {
				finish();
			}else{
				Intent intent_key=new Intent(Journey_Detailed_XX.this,mMainActivity.class);
				intent_key.putExtra("onekey", "1");
				startActivity(intent_key);
			}
			break;
			case  R.id.but_next:
				// Refund screen gets this order's id with order_type fixed at "1", not the
				// order_type read from the response.
				Intent refunp=new Intent(this,Refunp.class);
				refunp.putExtra("order_id",order_id);
				refunp.putExtra("order_type","1");
				startActivity(refunp);
				break;
			case  R.id.linear:
				// Passes house_id from getData together with a fixed PDXS value of "2".
				Intent trans=new Intent(this,Transaction_Detailed.class);
				trans.putExtra("house_id",house_id);
				trans.putExtra("PDXS","2");
				startActivity(trans);
				break;
			case  R.id.detailed_tiao:
				// Forwards every id this screen holds, PD included, so the next screen can apply
				// the same back behaviour.
				Intent detail=new Intent(this,Journey_Detailed.class);
				detail.putExtra("house_id",house_id);
				detail.putExtra("order_id",order_id);
				detail.putExtra("lord_id",lord_id);
				detail.putExtra("order_type",order_type);
				detail.putExtra("PD",PD);
				startActivity(detail);
				break;
			case  R.id.socketio_image:
				Intent xx=new Intent(this,SocketioActivity.class);
				startActivity(xx);
				break;
			case R.id.house_rule:
				Intent cen=new Intent(this, Unsubscribe.class);
				startActivity(cen);
				break;
			case R.id.policy:
				// PD_D is set before dialog() reads it. Any value other than "1" makes dialog()
				// fill the popup with rule_a under the house rules heading.
				PD_D="2";
				dialog();
				// dialog() has just built a new PopupWindow, so this check reads the state of that
				// new window.
				if ((!window.isShowing())) {//弹出窗口
					show();
				}else{
					house_rule.setClickable(true);
					window.dismiss();//隐藏窗口
				}
				break;
			case R.id.telephone:
				String num = text_telephone.getText().toString();
				// ACTION_CALL dials the number shown in text_telephone at once, without the dialer
				// confirming first, and needs the CALL_PHONE permission. An empty field gives the
				// URI "tel:".
				Intent it_telephone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ num));
				startActivity(it_telephone);
				break;
		default:
			break;
		}
	}

	@TargetApi(19)
	private void initWindow() {//沉浸式状态栏
		// The translucent status and navigation bar flags exist from API 19, and the guard keeps
		// older devices from applying them.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.write));
			tintManager.setStatusBarTintEnabled(true);
		}
	}
	
public void getData() {
	// The format fills the URL pattern from Urls with the platform "android" and then the order
	// id, in that order.
	HttpClient.getUrl(String.format(Urls.MEMBER_ORDER_INFO,"android",order_id),
			new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.v("demo", "response= " + response);
			super.onSuccess(statusCode, headers, response);
			progressDialog.dismiss();
			try {
				// "datas" holds a JSON string. Its "desc" field is itself a JSON string, so the
				// data is parsed twice before the order fields can be read.
				String  json_array =response.getString("datas").toString();
				String desc=new JSONObject(json_array).getString("desc").toString();
				JSONObject object = new JSONObject(desc);

				// optString returns "" for missing keys, so absent fields blank the views instead
				// of throwing.
				Glide.with(getApplicationContext()).load(object.optString("house_image")).into(journey_image);
				Glide.with(getApplicationContext()).load(object.optString("lord_image")).into(iv_avatar);
				lord_name.setText(object.optString("lord_name"));
				lord_name_a.setText(object.optString("lord_name"));
				house_name.setText(object.optString("house_name"));
				live_day.setText(object.optString("live_day"));
				out_day.setText(object.optString("out_day"));
				// A tenant_num of 2 displays as "2人/晚".
				tenant_num.setText(object.optString("tenant_num")+"人/晚");
				order_amount.setText("￥"+object.optString("order_amount"));
				text_e_mail.setText(object.optString("lord_email"));
				text_telephone.setText(object.optString("lord_phone"));
				lord_id=object.optString("lord_id");
				rule=object.optString("policy");
				rule_a=object.optString("house_rule");
				house_id=object.optString("house_id");
				order_state_type.setText(object.optString("order_state_type"));
				// order_type takes the same order_state_type string that is shown on screen and is
				// passed to Journey_Detailed.
				order_type=object.optString("order_state_type");
				// Stores landlord and order data for other screens, and sets socketio_pd to "1".
				SharedPreferences share = getSharedPreferences("dddz",
						Activity.MODE_PRIVATE);
				Editor editor = share.edit();
				editor.putString("lord_member_id", object.optString("lord_member_id"));
				editor.putString("lord_name", object.optString("lord_name"));
				editor.putString("iv_avatar1", object.optString("lord_image"));
				editor.putString("o_id", object.optString("order_id"));
				editor.putString("socketio_pd", "1");
				// commit() writes synchronously on the main thread and returns whether the write
				// succeeded, which is ignored here.
				editor.commit();

			} catch (JSONException e) {
				// A parse failure leaves the views and fields as they were, after the progress
				// dialog has already been dismissed.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// Both failure overloads do the same thing: dismiss the progress dialog and show a
			// short "加载失败" toast.
			progressDialog.dismiss();
			Toast.makeText(Journey_Detailed_XX.this, "加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			progressDialog.dismiss();
			Toast.makeText(Journey_Detailed_XX.this, "加载失败", Toast.LENGTH_SHORT).show();
		}
	});
}


	private void show() {
		// Centres the popup on the window that holds house_rule, which serves only as the anchor
		// token.
		window.showAtLocation(house_rule, Gravity.CENTER, 0, 0);//设置窗口所在地方

	}
	/**
	 * Each call inflates a new layout and replaces window and view, so any earlier PopupWindow is
	 * no longer referenced from here.
	 */
	public void dialog(){//窗口弹出
		inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view =inflater.inflate(R.layout.dialog_rule, null);
		// MATCH_PARENT in both directions makes the popup cover the whole window. Being focusable
		// lets it take key events such as back.
		window=new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//弹出窗口大小
		window.setFocusable(true);//窗口里面的控件获取到焦点
		// PD_D "1" shows the cancellation policy text (rule), and any other value shows the house
		// rules text (rule_a). Both texts come from getData and are null before it succeeds.
		if("1".equals(PD_D)){
			TextView ruleT=(TextView) view.findViewById(R.id.qiang_dd);
			TextView rule=(TextView) view.findViewById(R.id.success_alip);
			ruleT.setText("退订政策");
			rule.setText(this.rule);
		}else{
			TextView ruleT=(TextView) view.findViewById(R.id.qiang_dd);
			TextView rule=(TextView) view.findViewById(R.id.success_alip);
			ruleT.setText("《房屋守则》");
			rule.setText(rule_a);
		}
		ImageView qiang_qq=(ImageView) view.findViewById(R.id.qiang_qq);
		// The close icon dismisses this popup and makes house_rule clickable again.
		qiang_qq.setOnClickListener(new OnClickListener() {//关闭窗口
			@Override
			public void onClick(View v) {
				house_rule.setClickable(true);
				window.dismiss();//隐藏窗口
			}
		});
	}
	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as iv_back, based on PD.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("1".equals(PD)) {
				finish();
			}else{
				Intent intent_key=new Intent(Journey_Detailed_XX.this,mMainActivity.class);
				intent_key.putExtra("onekey", "1");
				startActivity(intent_key);
			}
			// Returns false after handling back without calling super, so only the PD branch above
			// runs for this key. Other keys go to the default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
