/*
 * Help menu screen whose three rows each open a separate help activity. Back returns to
 * fMainActivity when the launching intent's "PD" extra is "FD" and to mMainActivity otherwise,
 * passing "onekey" "0" in both cases.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;

public class Help_Mr extends Activity implements OnClickListener{

	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout linear_unsubscribe;
	private LinearLayout linear_payment;
	private LinearLayout linear_price;
	private String PD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read once in onCreate and used only by the back button to pick which main activity to
		// return to.
		PD = intent.getStringExtra("PD");
		setContentView(R.layout.help_mr);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    tv_title = (TextView)findViewById(R.id.tv_title);
	    tv_title.setText("帮助");
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		linear_unsubscribe = (LinearLayout)findViewById(R.id.linear_unsubscribe);
		linear_unsubscribe.setOnClickListener(this);
		linear_payment = (LinearLayout)findViewById(R.id.linear_payment);
		linear_payment.setOnClickListener(this);
		linear_price = (LinearLayout)findViewById(R.id.linear_price);
		linear_price.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				// A missing PD extra is null, which does not equal "FD", so it takes the
				// mMainActivity branch.
				if ("FD".equals(PD)){
					Intent intent2 = new Intent(Help_Mr.this, fMainActivity.class);
					intent2.putExtra("onekey", "0");
					startActivity(intent2);
				}else{
					Intent intent2 = new Intent(Help_Mr.this, mMainActivity.class);
					intent2.putExtra("onekey", "0");
					startActivity(intent2);
				}
				break;
			case R.id.linear_unsubscribe:
				Intent intent = new Intent(Help_Mr.this, Unsubscribe.class);
				startActivity(intent);
				break;
			case R.id.linear_payment:
				Intent intent1 = new Intent(Help_Mr.this, Help_Unsubscribe.class);
				startActivity(intent1);
				break;
			case R.id.linear_price:
				Intent intent2 = new Intent(Help_Mr.this, Help_Book_Price.class);
				startActivity(intent2);
				break;
		}
	}
}
