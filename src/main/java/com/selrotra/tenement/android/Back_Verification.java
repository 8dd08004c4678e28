/*
 * Second step of password recovery. It receives the phone number as the username extra, waits for
 * the user to type the code, and hands both to Back_Password. Nothing is sent to the server here;
 * Back_Password submits the code together with the new password.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;

public class Back_Verification
  extends Activity
  implements View.OnClickListener
{
  private Button btn_verification;
  private EditText et_verification;
  private TextView jindu2;
  private ImageView iv_back;
  /**
   * Filled from the incoming intent, but the button forwards the typed code rather than this
   * value.
   */
  private String sendcode;
  private String username;
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.iv_back: 
      finish();
      return;
    case R.id.btn_verification: 
      // FORGET_PASSWORD checks the typed code against the one sent to the phone
      Intent intent = new Intent(this, Back_Password.class);
      intent.putExtra("username", this.username);
      // Whatever is in the box, even an empty string, is forwarded under the key sendcode.
      intent.putExtra("sendcode", this.et_verification.getText().toString());
      startActivity(intent);
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.username = getIntent().getStringExtra("username");
    this.sendcode = getIntent().getStringExtra("sendcode");
    setContentView(R.layout.back_verification);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.jindu2 = ((TextView)findViewById(R.id.jindu2));
    // Alpha 150 out of 255 leaves the jindu2 background about 59% opaque.
    this.jindu2.getBackground().setAlpha(150);
    this.btn_verification = ((Button)findViewById(R.id.btn_verification));
    this.btn_verification.setOnClickListener(this);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    this.iv_back.setOnClickListener(this);
    this.et_verification = ((EditText)findViewById(R.id.et_verification));
  }
}
