/*
 * Phone verification step that completes a registration. onCreate gathers the name, ID card,
 * email, sex, phone and bank details from the intent and member_id from preferences. It then shows
 * a progress dialog and calls getData to have a code sent to the phone. When the user taps
 * btn_yzm, a new dialog is shown and getData1 submits the typed code with all gathered fields to
 * the SAVE endpoint, opening Become_OK on code 200. Both requests dismiss the dialog through the
 * shared progressDialog field in every callback, so it must be assigned before each request
 * starts.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Become_Verification
  extends Activity
  implements View.OnClickListener
{
  private String bank_card;
  private String bank_type;
  private Button btn_yzm;
  private String e_mail;
  private EditText et_verification;
  private TextView jindu4;
  private ImageView iv_back;
  private String member_id;
  private String name;
  private String phone;
  private ProgressDialog progressDialog;
  /**
   * Starts as "1" and is replaced with datas.sendcode when the send request returns code 200;
   * optString gives an empty string if that key is absent. getData1 sends the typed code, not this
   * field.
   */
  private String sendcode = "1";
  private String sex;
  private String sfz;
  private SystemBarTintManager tintManager;
  
  /**
   * Makes the status and navigation bars translucent and tints the status bar with the zhuce
   * color; below API 19 nothing changes.
   */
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
  
  /**
   * Asks the server to send a code to phone. Failures only dismiss the dialog, so the user sees no
   * message in that case.
   */
  public void getData()
  {
    RequestParams params = new RequestParams();
    params.add("phone", this.phone);
    params.add("dev", "android");
    HttpClient.getUrl(Urls.SEND, params, new JsonHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        super.onFailure(statusCode, headers, responseString, throwable);
        Become_Verification.this.progressDialog.dismiss();
      }
      
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
      {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Become_Verification.this.progressDialog.dismiss();
      }
      
      public void onSuccess(int statusCode, Header[] headers, JSONObject response)
      {
        super.onSuccess(statusCode, headers, response);
        Become_Verification.this.progressDialog.dismiss();
        try
        {
          if (response.getInt("code") == 200)
          {
            // On success, datas is a JSON string that must be parsed again to reach sendcode.
            JSONObject datas = new JSONObject(response.getString("datas").toString());
            Become_Verification.this.sendcode = datas.optString("sendcode");
            Toast.makeText(Become_Verification.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            return;
          }
          if (response.getInt("code") == 400)
          {
            // On 400, datas is shown as raw text rather than parsed, so the toast shows whatever
            // the server put there.
            Toast.makeText(Become_Verification.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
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
  
  /**
   * Reads the code from the text box at call time, so it must run after onCreate has bound
   * et_verification. A response code other than 200 or 400 gives no feedback.
   */
  public void getData1()
  {
    RequestParams params = new RequestParams();
    params.add("member_id", this.member_id);
    params.add("code", this.et_verification.getText().toString());
    params.add("lord_name", this.name);
    params.add("id_card_no", this.sfz);
    params.add("lord_email", this.e_mail);
    params.add("lord_sex", this.sex);
    params.add("lord_phone", this.phone);
    params.add("bank_card", this.bank_card);
    params.add("bank_type", this.bank_type);
    params.add("dev", "android");
    HttpClient.getUrl(Urls.SAVE, params, new JsonHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        super.onFailure(statusCode, headers, responseString, throwable);
        Become_Verification.this.progressDialog.dismiss();
        // Unlike getData, this request tells the user about network failures.
        Toast.makeText(Become_Verification.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
      }
      
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
      {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Become_Verification.this.progressDialog.dismiss();
        Toast.makeText(Become_Verification.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
      }
      
      public void onSuccess(int statusCode, Header[] headers, JSONObject response)
      {
        super.onSuccess(statusCode, headers, response);
        Log.v("demo", "response=" + response);
        Become_Verification.this.progressDialog.dismiss();
        try
        {
          // A missing or non-numeric code throws JSONException, which is only printed.
          if (response.getInt("code") == 200)
          {
            Intent intent = new Intent(Become_Verification.this, Become_OK.class);
            Become_Verification.this.startActivity(intent);
            return;
          }
          if (response.getInt("code") == 400)
          {
            Toast.makeText(Become_Verification.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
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
    case R.id.btn_yzm: 
      // SAVE checks the typed code against the one sent to the phone
      this.progressDialog = new ProgressDialog(this);
      this.progressDialog.setMessage("加载中请稍等...");
      this.progressDialog.show();
      getData1();
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.member_id = getSharedPreferences("dddz", Context.MODE_PRIVATE).getString("member_id", "");
    // The dialog is shown before the getData call at the end of onCreate because getData's
    // callbacks dismiss it through this field.
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage("加载中请稍等...");
    this.progressDialog.show();
    this.name = getIntent().getStringExtra("name");
    this.sfz = getIntent().getStringExtra("sfz");
    this.e_mail = getIntent().getStringExtra("e_mail");
    this.sex = getIntent().getStringExtra("sex");
    this.phone = getIntent().getStringExtra("phone");
    this.bank_type = getIntent().getStringExtra("bank_type");
    this.bank_card = getIntent().getStringExtra("bank_card");
    setContentView(R.layout.become_verification);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.jindu4 = ((TextView)findViewById(R.id.jindu4));
    // Alpha 150 out of 255 leaves the jindu4 background about 59% opaque.
    this.jindu4.getBackground().setAlpha(150);
    this.btn_yzm = ((Button)findViewById(R.id.btn_yzm));
    this.btn_yzm.setOnClickListener(this);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    // Hidden with no listener, so back navigation from here is left to the system back key.
    this.iv_back.setVisibility(View.INVISIBLE);
    this.et_verification = ((EditText)findViewById(R.id.et_verification));
    getData();
  }
}
