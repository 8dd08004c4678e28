/*
 * Shows a form for a phone number and a bank card number, and looks up the card's bank type from a
 * card-identification endpoint. The focus listener calls getData1, which only updates the
 * card-type label. The submit button validates both fields and the agreement checkbox, shows a
 * progress dialog, and calls getData. On a success code, getData opens Income_Verification with
 * the phone, bank name, card number and lord_id. The bank_card field is shared: the focus listener
 * and the submit handler both write it, and both requests send whatever value it holds when they
 * are called.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class Income_YHK extends Activity implements View.OnClickListener {
    private Button btn_yhk;
    private ImageView iv_back;
    private SystemBarTintManager tintManager;
    private EditText et_name, et_hyk;
    private TextView text_yhk;
    private ProgressDialog progressDialog;
    /**
     * Holds the trimmed card number. It is overwritten on each focus loss and each submit, so a
     * lookup always uses the latest text.
     */
    private String bank_card;
    private CheckBox become_box;
    /**
     * Set to "1" while the agreement box is checked and "0" otherwise. It starts at "0", so a box
     * that was never touched blocks submission.
     */
    private String PD_BOX = "0";
    private String phone;
    private String lord_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent. The value is only passed through
        // to the verification screen and is never checked here.
        lord_id = getIntent().getStringExtra("lord_id");
        setContentView(R.layout.income_yhk);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        btn_yhk = (Button) findViewById(R.id.btn_yhk);
        btn_yhk.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        text_yhk = (TextView) findViewById(R.id.text_yhk);
        become_box = (CheckBox) findViewById(R.id.become_box);
        et_hyk = (EditText) findViewById(R.id.et_hyk);
        // Look up the card type once the card number field loses focus
        et_hyk.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus does nothing. An empty field still sends a request, with an empty
                // bank_card.
                if (hasFocus == false) {
                    bank_card = et_hyk.getText().toString().trim();
                    getData1();
                }
            }
        });
        become_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PD_BOX = "1";
                } else {
                    PD_BOX = "0";
                }

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_yhk:
                // Both values are trimmed, matching the checks below, so surrounding spaces
                // are neither validated nor sent.
                bank_card = et_hyk.getText().toString().trim();
                phone = et_name.getText().toString().trim();
                // Only the trimmed length is checked, not whether the text is digits. For example,
                // 10 characters are rejected and any 11 or more characters pass.
                if (et_name.getText().toString().trim().length() < 11) {
                    Toast.makeText(Income_YHK.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    break;
                } else if ((et_hyk.getText().toString().trim().length() != 16) && (et_hyk.getText().toString().trim().length() != 18) && (et_hyk.getText().toString().trim().length() != 19)) {
                    Toast.makeText(Income_YHK.this, "银行卡号必须为什么16位或者19位", Toast.LENGTH_SHORT).show();
                    break;
                } else if ("1".equals(PD_BOX)) {
                    // A new dialog is made on each submit and dismissed in getData's success
                    // and failure callbacks.
                    progressDialog = new ProgressDialog(Income_YHK.this);
                    progressDialog.setMessage("加载中请稍等...");
                    progressDialog.show();
                    getData();
                } else {
                    Toast.makeText(Income_YHK.this, "请阅读用户协议", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @TargetApi(19)
    private void initWindow() {
        // The translucent bars and the tint manager are set up only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.zhuce));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Sends bank_card with dev=android. On code 200 it shows the card type and moves on to
     * verification. On code 400 it toasts the server's "datas" text. Any other code only dismisses
     * the dialog.
     */
    public void getData() {
        RequestParams params = new RequestParams();
        params.add("bank_card", bank_card);
        params.add("dev", "android");
        HttpClient.getUrl(Urls.CARD_DISTINGUISH, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed before parsing, so it closes even when the response code
                // is unexpected or the JSON is malformed.
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        // "datas" is read as text and parsed again as an object. optString on
                        // "card_bank" gives an empty string if the key is missing, so the label
                        // and the extra can be blank.
                        String json_array = response.getString("datas").toString();
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(json_array);
                        String bank_type = jsonObject.optString("card_bank");
                        text_yhk.setText("卡类型:" + bank_type);
                        // The card number travels under the "hm" key, and the bank type under
                        // "bank_name".
                        Intent intent = new Intent(Income_YHK.this, Income_Verification.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("bank_name", bank_type);
                        intent.putExtra("hm", bank_card);
                        intent.putExtra("lord_id", lord_id);
                        startActivity(intent);
                    } else if (response.getInt("code") == 400) {
                        Toast.makeText(Income_YHK.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the user sees no message and stays on this
                    // screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The string-body and JSON-body failure overloads behave the same: they dismiss
                // the dialog and show the timeout toast, whatever the status code.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(Income_YHK.this, "访问链接超时", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(Income_YHK.this, "访问链接超时", Toast.LENGTH_SHORT).show();
            }


        });

    }

    /**
     * Same request as getData, but with no dialog and no navigation; only the card-type label or a
     * code-400 toast results. A string-body failure produces nothing visible.
     */
    public void getData1() {
        RequestParams params = new RequestParams();
        params.add("bank_card", bank_card);
        params.add("dev", "android");
        HttpClient.getUrl(Urls.CARD_DISTINGUISH, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("code") == 200) {
                        String json_array = response.getString("datas").toString();
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(json_array);
                        String sendcode = jsonObject.optString("card_bank");
                        text_yhk.setText("卡类型:" + sendcode);
                    } else if (response.getInt("code") == 400) {
                        Toast.makeText(Income_YHK.this, response.getString("datas"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }


        });

    }


}
