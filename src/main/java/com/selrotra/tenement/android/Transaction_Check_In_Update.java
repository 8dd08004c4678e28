/*
 * Shows a saved check-in person's name, ID number and phone, all taken from the launching intent,
 * and lets the user change or delete that entry on the server. onCreate reads member_id from the
 * "dddz" preferences and the intent extras. It unlocks the three fields only when real_name is
 * "0"; otherwise it locks them and hides the modify button. Tapping modify checks the fields and
 * then calls edit(). Tapping delete builds a confirm popup through dialoge(), and its OK button
 * calls del(). Both requests end the activity with RESULT_OK when the server answers code 200,
 * which lets the caller know that the entry changed.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.IDCard;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Transaction_Check_In_Update extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout delete;
    private PopupWindow window;
    private LayoutInflater inflater;
    private View view;
    /**
     * Copies of the launching intent's extras; real_name alone decides whether the form is
     * editable.
     */
    private String true_name, real_name,id_number_info;
    private String id,phone;
    private EditText edit_name,edit_id,edit_number;
    /**
     * Snapshot of the three fields, taken in onClick just before edit() runs; edit() reads these
     * fields rather than the views, so they must be set first.
     */
    private String str_name,str_id,str_numder;
    private LinearLayout linear_red, linear_green,modify;
    private TextView text;
    /**
     * Read from preferences in onCreate and sent with both the edit and delete requests; it is an
     * empty string when the preference is absent.
     */
    private String member_id;
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("dddz", Context.MODE_PRIVATE);
        member_id = preferences.getString("member_id", "");
        // Key of the entry being edited, sent as "id" by both edit() and del(); getStringExtra
        // gives null when the extra is missing.
        id = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");
        id_number_info = getIntent().getStringExtra("id_number_info");
        true_name = getIntent().getStringExtra("true_name");
        real_name = getIntent().getStringExtra("real_name");
        // Runs full screen and keeps the soft keyboard hidden until the user taps a field.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.transaction_check_in_update);

        linear_red = (LinearLayout) findViewById(R.id.linear_red);
        linear_red.setOnClickListener(this);

        linear_green = (LinearLayout) findViewById(R.id.linear_green);
        linear_green.setOnClickListener(this);

        text = (TextView) findViewById(R.id.text);
        modify = (LinearLayout) findViewById(R.id.modify);
        modify.setOnClickListener(this);

        edit_name = (EditText) findViewById(R.id.edit_name);
        // The fields are prefilled before the branch below decides whether they can be edited.
        edit_name.setText(true_name);
        edit_id = (EditText) findViewById(R.id.edit_id);
        edit_id.setText(id_number_info);
        edit_number = (EditText) findViewById(R.id.edit_number);
        edit_number.setText(phone);

        // Constant-first equals means a missing real_name (null) is not an error and simply takes
        // the else branch. Example: "0" shows the red banner with editable fields; "1" or null
        // shows the green banner, locks the fields and hides modify.
        if("0".equals(real_name)){
            linear_red.setVisibility(View.VISIBLE);
            linear_green.setVisibility(View.GONE);
            edit_name.setEnabled(true);
            edit_id.setEnabled(true);
            edit_number.setEnabled(true);
        }else{
            text.setVisibility(View.GONE);
            modify.setVisibility(View.GONE);
            linear_red.setVisibility(View.GONE);
            linear_green.setVisibility(View.VISIBLE);
            edit_name.setEnabled(false);
            edit_id.setEnabled(false);
            edit_number.setEnabled(false);
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("编辑常用入住人");

        delete = (LinearLayout) findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_red:
            case R.id.linear_green:
                // Both banners lead to the same authentication screen, whichever of them is
                // showing.
                Intent intent = new Intent(this, Check_In_Authentication_Activity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.modify:

                str_name = edit_name.getText().toString();
                str_id = edit_id.getText().toString();
                str_numder = edit_number.getText().toString();

                // The name is the only required field; an empty name stops here before any other
                // check.
                if (TextUtils.isEmpty(str_name)) {
                    Toast toast = Toast.makeText(Transaction_Check_In_Update.this, "姓名不能为空", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    return;
                }
                // The phone is optional: it is checked only when something was typed, so an empty
                // phone is sent as an empty string.
                if (!TextUtils.isEmpty(str_numder)) {
                    if (!isMobileNO(str_numder)) {
                        Toast toast = Toast.makeText(Transaction_Check_In_Update.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        return;
                    }
                }
                // The ID is always passed to IDCardValidate, even when empty. Any non-empty string
                // it returns is treated as an error message, shown as a toast, and the edit is not
                // sent.
                IDCard idCard = new IDCard();
                try {
                    String PDSFZ = idCard.IDCardValidate(str_id);
                    if (PDSFZ.length() != 0) {
                        Toast toast = Toast.makeText(Transaction_Check_In_Update.this, PDSFZ, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                edit();

                break;
            case R.id.delete:
                // dialoge() must run first because it assigns window, which is read on the next
                // line.
                dialoge();
                if (!window.isShowing()) {
                    showe(delete);
                } else {
                    delete.setClickable(true);
                    window.dismiss();
                }

                break;
            default:
                break;
        }
    }

    private void showe(View view) {
        // Centres the popup on the screen, relative to the given view's window; window must
        // already be built by dialoge().
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Inflates dialog_deposit into a full-size focusable popup and sets its message to a delete
     * confirmation. Cancel only dismisses the popup. OK starts del() and dismisses at once,
     * without waiting for the server's reply.
     */
    public void dialoge() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_deposit, null);
        window = new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        TextView text = (TextView) view.findViewById(R.id.text_bt);
        text.setText("你确定要删除吗？");
        LinearLayout qx = (LinearLayout) view.findViewById(R.id.qx);
        LinearLayout linear_ok = (LinearLayout) view.findViewById(R.id.linear_ok);
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        linear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del();
                window.dismiss();
            }
        });
    }

    /**
     * Sends dev, member_id and id to Urls.DEL. Code 200 returns RESULT_OK and closes the screen.
     * Code 400 shows the server's error text, and any other code is ignored.
     */
    public void del() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("id", id);
        HttpClient.getUrl(Urls.DEL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                Log.v("demo", "删除入住人信息= " + jsonObject);
                super.onSuccess(i, headers, jsonObject);
                try {
                    if (jsonObject.getInt("code") == 200) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        if (jsonObject.getInt("code") == 400) {
                            // "datas" is read as text and parsed again, so it must hold a JSON
                            // object. optString gives "" when there is no "error" key, which would
                            // show an empty toast.
                            String json_array = jsonObject.getString("datas").toString();
                            JSONObject object = new JSONObject(json_array);
                            Toast toast = Toast.makeText(Transaction_Check_In_Update.this, object.optString("error"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 50);
                            toast.show();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast toast = Toast.makeText(Transaction_Check_In_Update.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }

    /**
     * Sends the values captured in onClick together with the entry id to Urls.EDIT_. A 200 reply
     * shows a success toast, sets RESULT_OK and finishes. A 400 reply shows the server's error
     * text.
     */
    public void edit() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("true_name", str_name);
        params.add("id_number", str_id);
        params.add("phone", str_numder);
        params.add("id", id);
        HttpClient.getUrl(Urls.EDIT_, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.v("demo", "修改入住人信息接口= " + jsonObject);
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    if (jsonObject.getInt("code") == 200) {
                        Toast toast = Toast.makeText(Transaction_Check_In_Update.this, "修改成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        if (jsonObject.getInt("code") == 400) {
                            String json_array = jsonObject.getString("datas").toString();
                            JSONObject object = new JSONObject(json_array);
                            Toast toast = Toast.makeText(Transaction_Check_In_Update.this, object.optString("error"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 50);
                            toast.show();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast toast = Toast.makeText(Transaction_Check_In_Update.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }

    /**
     * Returns false for null or empty input. Otherwise matches() requires the whole string to fit
     * the pattern. Example: "13912345678" passes. "12912345678" fails on its second digit, and the
     * 10-digit "1391234567" fails on length.
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
}
