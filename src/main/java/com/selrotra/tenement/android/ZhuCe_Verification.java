/*
 * Verification-code step of sign-up: reads name, username and sendcode from the launching Intent
 * and dims the jindu2 to jindu4 labels. Its button opens ZhuCe_Password with name, username and
 * the typed code as sendcode, and the back icon finishes this screen.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ZhuCe_Verification extends Activity implements OnClickListener {
	private ImageView iv_back;// 返回
	private Button btn_verification;// 完成
	private String name;// 名字
	private String username;// 手机号
	private String sendcode;// 验证码
	private EditText et_verification;// 验证码输入框
	/**
	 * jindu2 to jindu4 are only dimmed in onCreate and take no clicks.
	 */
	private TextView jindu2;
	private TextView jindu3;
	private TextView jindu4;
	private SystemBarTintManager tintManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView; any missing extra stays null and is passed on as null.
		name = getIntent().getStringExtra("name");
		username = getIntent().getStringExtra("username");
		sendcode = getIntent().getStringExtra("sendcode");
		setContentView(R.layout.verification);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		jindu2 = (TextView) this.findViewById(R.id.jindu2);
		// Alpha 150 of 255 leaves each label background at about 59% opacity.
		jindu2.getBackground().setAlpha(150);
		jindu3 = (TextView) this.findViewById(R.id.jindu3);
		jindu3.getBackground().setAlpha(150);
		jindu4 = (TextView) this.findViewById(R.id.jindu4);
		jindu4.getBackground().setAlpha(150);
		btn_verification = (Button) this.findViewById(R.id.btn_verification);
		btn_verification.setOnClickListener(this);
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_verification = (EditText) this.findViewById(R.id.et_verification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Returns to the screen that launched this one; nothing typed here is kept.
			finish();
			break;
		case R.id.btn_verification:
			// 用户输入的验证码随注册提交，由 REGISTER 核对
			Intent intent = new Intent(ZhuCe_Verification.this,
					ZhuCe_Password.class);
			intent.putExtra("name", name);
			intent.putExtra("username", username);
			// Passed as typed, with no trimming or length check, so an empty field sends "" as
			// sendcode.
			intent.putExtra("sendcode", et_verification.getText().toString());
			startActivity(intent);
			break;

		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

}
