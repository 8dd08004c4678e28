/*
 * Final step of password recovery. It takes the phone number and code passed in by the previous
 * screen, lets the user type a new password and optionally reveal it, and submits all three to the
 * server. onCreate must run first, because it fills username and sendcode from the intent extras
 * and binds the views that onClick reads. onClick validates the input and calls getData. Its
 * asynchronous callback opens Login_Name on code 200 and shows the server's error on code 400. On
 * failure or unparsable JSON it shows a network-error toast.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Back_Password
  extends Activity
  implements View.OnClickListener
{
  private Button btn_password;
  private EditText et_password;
  private ImageView image_password;
  /**
   * Tap counter for the eye icon. Starting at 2, the first tap gives 3, which is odd, so the
   * password is shown first and hidden again on the next tap.
   */
  private int i = 2;
  private ImageView iv_back;
  private String password;
  private String sendcode;
  private String username;
  
  /**
   * Sends dev, phone, new_password and sendcode in one request. A response code other than 200 or
   * 400 falls through with no feedback to the user.
   */
  public void getData()
  {
    RequestParams params = new RequestParams();
    params.add("dev", "android");
    params.add("phone", this.username);
    params.add("new_password", this.password);
    params.add("sendcode", this.sendcode);
    HttpClient.getUrl(Urls.SORGET_PASSWORD, params, new JsonHttpResponseHandler()
    {
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        super.onFailure(statusCode, headers, responseString, throwable);
        Toast.makeText(Back_Password.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
      }
      
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
      {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Toast.makeText(Back_Password.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
      }
      
      public void onSuccess(int statusCode, Header[] headers, JSONObject response)
      {
        Log.v("demo", "responseA= " + response);
        super.onSuccess(statusCode, headers, response);
        try
        {
          // getInt throws JSONException when code is absent or not numeric, and that lands in the
          // catch below.
          if (response.getInt("code") == 200)
          {
            Intent intent = new Intent(Back_Password.this, Login_Name.class);
            Back_Password.this.startActivity(intent);
            return;
          }
          if (response.getInt("code") == 400)
          {
            // datas arrives as a JSON string and is parsed again. optString yields empty toast
            // text if it holds no error key.
            Toast.makeText(Back_Password.this, new JSONObject(response.getString("datas")).optString("error"), Toast.LENGTH_SHORT).show();
            return;
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          Toast.makeText(Back_Password.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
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
    case R.id.image_password: 
      // toggles between visible (144) and hidden (129) password input
      this.i += 1;
      if (this.i % 2 == 1)
      {
        this.et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        return;
      }
      this.et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      return;
    case R.id.btn_password: 
      // Both checks trim the text first. Input of only spaces counts as empty, and "  abc  " fails
      // the six-character minimum with a length of 3.
      if (this.et_password.getText().toString().trim().equals(""))
      {
        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      if (this.et_password.getText().toString().trim().length() < 6)
      {
        Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
        return;
      }
      // The untrimmed text is what gets sent, so "abcdef " passes the checks and reaches the
      // server with its trailing space.
      this.password = this.et_password.getText().toString();
      getData();
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.username = getIntent().getStringExtra("username");
    this.sendcode = getIntent().getStringExtra("sendcode");
    setContentView(R.layout.back_password);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.btn_password = ((Button)findViewById(R.id.btn_password));
    this.btn_password.setOnClickListener(this);
    this.image_password = ((ImageView)findViewById(R.id.image_password));
    this.image_password.setOnClickListener(this);
    this.et_password = ((EditText)findViewById(R.id.et_password));
    this.et_password.setOnClickListener(this);
    this.iv_back = ((ImageView)findViewById(R.id.iv_back));
    this.iv_back.setOnClickListener(this);
  }
}
