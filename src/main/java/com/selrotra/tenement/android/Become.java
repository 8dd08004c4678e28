/*
 * Chooser screen: the personal button opens Become_data and the merchant button opens
 * Become_Merchant. Neither call finishes this activity, so it stays on the back stack beneath the
 * chosen screen.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selrotra.tenement.R;

public class Become
  extends Activity
  implements View.OnClickListener
{
  private ImageView iv_back;
  private Button merchant;
  private Button personal;
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.btn_ok: 
      finish();
      return;
    case R.id.personal: 
      // Neither intent carries extras, so the next screen starts with no data from here.
      Intent intent = new Intent(this, Become_data.class);
      startActivity(intent);
      return;
    case R.id.merchant: 
      Intent merchantIntent = new Intent(this, Become_Merchant.class);
      startActivity(merchantIntent);
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.become);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    // INVISIBLE rather than GONE keeps the icon's space in the layout while hiding it, and no
    // click listener is attached to it.
    this.iv_back.setVisibility(View.INVISIBLE);
    this.personal = ((Button)findViewById(R.id.personal));
    this.personal.setOnClickListener(this);
    this.merchant = ((Button)findViewById(R.id.merchant));
    this.merchant.setOnClickListener(this);
  }
}
