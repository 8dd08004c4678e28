/*
 * Registration step that asks for a password and checks it. The name and username from the
 * previous step are carried forward. When the password passes, it is sent with those values and
 * the incoming sendcode to ZhuCe_Address.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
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

/**
 * 注册：设置密码，再进入 ZhuCe_Address
 */
public class ZhuCe_Password extends Activity implements OnClickListener {
	private ImageView iv_back;// 返回
	private TextView tv_title;
	private Button btn_password;// 下一步
	private EditText et_password;// 密码输入框
	private String name;// 名字
	private String username;// 手机号

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the launching Intent; each is null if that extra was not passed and is
		// forwarded as null.
		name = getIntent().getStringExtra("name");
		username = getIntent().getStringExtra("username");
		setContentView(R.layout.zhu_ce_password);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置密码");
		btn_password = (Button) findViewById(R.id.btn_password);
		btn_password.setOnClickListener(this);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_password:
			// Both checks use the trimmed text: "" or only spaces gives the empty message, and "
			// 12345 " trims to 5 characters and gives the too-short message.
			if (et_password.getText().toString().trim().equals("")) {
				Toast.makeText(ZhuCe_Password.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (et_password.getText().toString().trim().length() < 6) {
				Toast.makeText(ZhuCe_Password.this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ZhuCe_Password.this, ZhuCe_Address.class);
				intent.putExtra("name", name);
				intent.putExtra("username", username);
				// The untrimmed text is sent, so "123456 " passes the 6-character check and is
				// forwarded with its trailing space.
				intent.putExtra("password", et_password.getText().toString());
				intent.putExtra("sendcode", getIntent().getStringExtra("sendcode"));
				// This screen is not finished, so going back from ZhuCe_Address returns here with
				// the password still typed.
				startActivity(intent);
			}
			break;
		}
	}
}
