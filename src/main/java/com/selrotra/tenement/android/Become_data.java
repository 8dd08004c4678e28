/*
 * Checks the name, ID number and email for the personal-landlord first step, then opens Become_Sex
 * with the three trimmed values. The checks run in order and stop at the first failure, each with
 * its own top toast. The ID number goes through IDCard.IDCardValidate: an empty result counts as a
 * pass, any other result is shown as the error, and a ParseException shows a fixed invalid-number
 * message. This screen sends nothing to the server and stays on the back stack behind Become_Sex.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.IDCard;

import cz.msebera.android.httpclient.util.TextUtils;

import java.text.ParseException;

/**
 * 个人房东认证第一步：填写姓名、身份证号、邮箱，下一步选择性别并提交（Become_Sex）
 */
public class Become_data extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_name;//姓名
    private EditText et_sfz;//身份证号
    private EditText et_email;//邮箱
    private Button btn_next;//下一步

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.become_data);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人房东");
        et_name = (EditText) findViewById(R.id.et_name);
        et_sfz = (EditText) findViewById(R.id.et_sfz);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // Trimmed once here; the same values are used both for the checks and as the
                // extras passed on.
                String name = et_name.getText().toString().trim();
                String sfz = et_sfz.getText().toString().trim();
                String e_mail = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast toast = Toast.makeText(Become_data.this, "请输入姓名", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    return;
                }
                IDCard idCard = new IDCard();
                try {
                    // An empty returned string lets the flow continue; any other text is the
                    // reason shown to the user.
                    String PDSFZ = idCard.IDCardValidate(sfz);
                    if (PDSFZ.length() != 0) {
                        Toast toast = Toast.makeText(Become_data.this, PDSFZ, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(Become_data.this, "身份证号码无效", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    return;
                }
                // Email is checked only for being non-empty.
                if (TextUtils.isEmpty(e_mail)) {
                    Toast toast = Toast.makeText(Become_data.this, "请输入邮箱", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    return;
                }
                // The next screen receives the trimmed values under the keys name, sfz and e_mail,
                // so renaming a key here changes what it gets.
                Intent intent = new Intent(Become_data.this, Become_Sex.class);
                intent.putExtra("name", name);
                intent.putExtra("sfz", sfz);
                intent.putExtra("e_mail", e_mail);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
