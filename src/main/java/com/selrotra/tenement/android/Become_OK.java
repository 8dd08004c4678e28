/*
 * Closing confirmation screen. Its back icon is hidden, so the ok button is the only on-screen way
 * forward; it opens mMainActivity with the extra onekey set to "0". The activity does not finish
 * itself, so it stays beneath the new one on the back stack.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class Become_OK
  extends Activity
  implements View.OnClickListener
{
  private Button btn_ok;
  private ImageView iv_back;
  private SystemBarTintManager tintManager;
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.iv_back: 
      finish();
      return;
    case R.id.btn_ok: 
      Intent intent = new Intent(this, mMainActivity.class);
      // The value is the string "0", not an int, matching what Become_Sex passes to fMainActivity.
      intent.putExtra("onekey", "0");
      startActivity(intent);
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.become_ok);
    // Passing FLAG_FULLSCREEN as both value and mask changes only that bit and leaves the other
    // window flags as they are.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.btn_ok = ((Button)findViewById(R.id.btn_ok));
    this.btn_ok.setOnClickListener(this);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    this.iv_back.setVisibility(View.INVISIBLE);
  }
  
  // translucent status and navigation bars with a tinted status bar
  @TargetApi(19)
  private void initWindow()
  {
    // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist from API 19, so older devices
    // keep their default bars.
    if (Build.VERSION.SDK_INT >= 19)
    {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      this.tintManager = new SystemBarTintManager(this);
      this.tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
      this.tintManager.setStatusBarTintEnabled(true);
    }
  }
}
