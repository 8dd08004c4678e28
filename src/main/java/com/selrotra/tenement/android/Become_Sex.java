/*
 * The user picks one of two images, which sets lord_sex. That value is sent to the
 * INDIVIDUAL_LANDLORD endpoint together with the name, ID card number and email from the intent
 * and the member_id stored in preferences. onClick shows a progress dialog before calling
 * Individual_landlord, and every callback of that request dismisses it, so the dialog must exist
 * before the request starts. On code 200 an analytics event is logged and fMainActivity opens; on
 * code 400 the server's error is shown. Analytics session tracking is paired in onResume and
 * onPause.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Become_Sex
  extends Activity
  implements View.OnClickListener
{
  private String id_card_no;
  private ImageView iv_back;
  private String lord_email;
  private String lord_name;
  private String lord_sex;
  private String member_id;
  private ProgressDialog progressDialog;
  private ImageView sex_lr;
  private ImageView sex_nr;
  private SystemBarTintManager tintManager;
  
  /**
   * Posts all five fields in one request. Network failures only dismiss the dialog, so the user
   * sees no message in that case.
   */
  public void Individual_landlord()
  {
    RequestParams params = new RequestParams();
    params.add("member_id", this.member_id);
    params.add("lord_name", this.lord_name);
    params.add("id_card_no", this.id_card_no);
    params.add("lord_email", this.lord_email);
    params.add("lord_sex", this.lord_sex);
    HttpClient.getUrl(Urls.INDIVIDUAL_LANDLORD, params, new JsonHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        super.onFailure(statusCode, headers, responseString, throwable);
        Become_Sex.this.progressDialog.dismiss();
      }
      
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
      {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Become_Sex.this.progressDialog.dismiss();
      }
      
      public void onSuccess(int statusCode, Header[] headers, JSONObject response)
      {
        super.onSuccess(statusCode, headers, response);
        Become_Sex.this.progressDialog.dismiss();
        try
        {
          // A missing or non-numeric code throws JSONException, which is only printed. Codes other
          // than 200 and 400 leave the screen unchanged.
          if (response.getInt("code") == 200)
          {
            MobclickAgent.onEvent(Become_Sex.this, "dd_ios_personal_landlord_register_succe");
            Toast toast = Toast.makeText(Become_Sex.this, "认证完成", Toast.LENGTH_SHORT);
            // Gravity.TOP with a y offset of 50 pixels shows the toast near the top of the screen
            // instead of in the default bottom position.
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
            Intent intent = new Intent(Become_Sex.this, fMainActivity.class);
            intent.putExtra("onekey", "0");
            Become_Sex.this.startActivity(intent);
            return;
          }
          if (response.getInt("code") == 400)
          {
            // datas holds a JSON string that is parsed again, and optString returns an empty
            // string if error is missing.
            JSONObject datas = new JSONObject(response.getString("datas").toString());
            Toast toast = Toast.makeText(Become_Sex.this, datas.optString("error"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
            return;
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.iv_back: 
      finish();
      return;
    case R.id.sex_nr: 
      // sex_nr maps to "1" and sex_lr to "0". The chosen value is stored before the request
      // because Individual_landlord reads it from this field.
      this.lord_sex = "1";
      // A new dialog is made for each tap, and the request callbacks dismiss whichever dialog this
      // field holds when they run.
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setMessage("加载中请稍等...");
      this.progressDialog.show();
      Individual_landlord();
      return;
    case R.id.sex_lr: 
      this.lord_sex = "0";
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setMessage("加载中请稍等...");
      this.progressDialog.show();
      Individual_landlord();
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With no stored member_id, the empty default is sent as it is.
    this.member_id = getSharedPreferences("dddz", Context.MODE_PRIVATE).getString("member_id", "");
    this.lord_name = getIntent().getStringExtra("name");
    this.id_card_no = getIntent().getStringExtra("sfz");
    this.lord_email = getIntent().getStringExtra("e_mail");
    // Logged every time this screen is created, before the layout is set.
    MobclickAgent.onEvent(this, "dd_ios_personal_landlord_register_select_sex");
    setContentView(R.layout.become_sex);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.sex_nr = ((ImageView)findViewById(R.id.sex_nr));
    this.sex_nr.setOnClickListener(this);
    this.sex_lr = ((ImageView)findViewById(R.id.sex_lr));
    this.sex_lr.setOnClickListener(this);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    this.iv_back.setOnClickListener(this);
  }
  
  // translucent status and navigation bars with a tinted status bar
  @TargetApi(19)
  private void initWindow()
  {
    if (Build.VERSION.SDK_INT >= 19)
    {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      this.tintManager = new SystemBarTintManager(this);
      this.tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
      this.tintManager.setStatusBarTintEnabled(true);
    }
  }
  
  protected void onPause()
  {
    super.onPause();
    // Pairs with onResume so the analytics library can time the visit to this screen.
    MobclickAgent.onPause(this);
  }
  
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
