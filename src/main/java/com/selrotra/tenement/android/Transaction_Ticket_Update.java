/*
 * Loads one order's current details from the server and shows them on this screen. It lets the
 * user replace the guest list through the Transaction_Check_In picker and change the contact name
 * and phone. It then sends the change back as an edit request. The flow runs in order: onCreate
 * shows a progress dialog and calls order_id(); the detail callback dismisses the dialog and fills
 * both the views and the shared persons list. onActivityResult replaces that list with the
 * picker's result. The but_next click checks the list and the contact fields before edit_order()
 * sends the persons' ids with member_id and order_id.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.bin.Person;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改订单：待确认的订单换入住人、改联系人（EDIT_ORDER）。订单现有的内容从订单详情（ORDER_ID）读来。
 * 保存成功后把非空的 Intent 交回调用者（它们只在 data 非空时刷新列表）。
 */
public class Transaction_Ticket_Update extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, house_title, text_date, few_nights, sets_num, order_price, text_check_in;
    private LinearLayout linear_check_in;
    private EditText edit_name, edit_phone;
    private Button but_next;
    private CommProgressDialog progressDialog;
    private String order_id, member_id;
    /**
     * Shared by the detail load, the picker result and the save; each refill clears it first so
     * guests never pile up across loads, and edit_order() sends the ids in this list's order.
     */
    private ArrayList<Person> persons = new ArrayList<Person>();// 入住人

    /**
     * Reads the member and order ids before any request can need them, binds the views, then
     * starts the detail load behind a progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the keyboard hidden when the screen opens, even though the layout holds two edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SharedPreferences sp = getSharedPreferences("dddz", MODE_PRIVATE);
        // Falls back to "" when no member_id was ever saved under the "dddz" preferences; that
        // value is still sent as member_id by edit_order().
        member_id = sp.getString("member_id", "");
        // Null when the caller passed no "order_id" extra; it is used unchanged in both the detail
        // URL and the edit request.
        order_id = getIntent().getStringExtra("order_id");
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.transaction_ticket_update);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改订单");
        house_title = (TextView) findViewById(R.id.house_title);
        text_date = (TextView) findViewById(R.id.text_date);
        few_nights = (TextView) findViewById(R.id.few_nights);
        sets_num = (TextView) findViewById(R.id.sets_num);
        order_price = (TextView) findViewById(R.id.order_price);
        linear_check_in = (LinearLayout) findViewById(R.id.linear_check_in);
        linear_check_in.setOnClickListener(this);
        text_check_in = (TextView) findViewById(R.id.text_check_in);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        but_next = (Button) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);

        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        // The dialog is shown before order_id() starts the request, and every callback of that
        // request dismisses it, so it never outlives the load.
        progressDialog.show();
        order_id();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.linear_check_in:
                // No PD "my": the guest list opens in pick mode and returns the Parcelable list "list".
                Intent intent = new Intent(this, Transaction_Check_In.class);
                // Request code 1 is the only one onActivityResult accepts; changing it here means
                // changing it there too.
                startActivityForResult(intent, 1);
                break;
            case R.id.but_next:
                String str_name = edit_name.getText().toString();
                String str_phone = edit_phone.getText().toString();
                // The checks run in this order and stop at the first failure with a toast: no
                // guests, then an empty contact name, then a phone that isMobileNO rejects. Only a
                // zero-length name counts as empty, so a name made only of spaces passes.
                if (persons.size() == 0) {
                    showToast("请选择入住人");
                    return;
                }
                if (TextUtils.isEmpty(str_name)) {
                    showToast("联系人姓名不能为空");
                    return;
                }
                if (!Transaction_Check_In_Update.isMobileNO(str_phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                edit_order(str_name, str_phone);
                break;
            default:
                break;
        }
    }

    /**
     * Toasts are placed at the top of the screen, 50 pixels down, rather than at the default
     * bottom position.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(Transaction_Ticket_Update.this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    /**
     * Rebuilds the guest line from the persons list, so it must be called after every change to
     * that list. With two persons it reads 入住人（2人）： followed by their two names joined by
     * listToString.
     */
    private void showPersons() {
        ArrayList<String> names = new ArrayList<String>();
        for (Person person : persons) {
            names.add(person.getTrue_name());
        }
        text_check_in.setText("入住人（" + persons.size() + "人）：" + Transaction_Check_In.listToString(names));
    }

    /**
     * 订单现有的内容
     */
    public void order_id() {
        // The detail URL is built from the ORDER_ID template with "android" and order_id as its
        // two arguments.
        HttpClient.getUrl(String.format(Urls.ORDER_ID, "android", order_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "修改订单-订单详情= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // datas is parsed before the code check, so if datas is missing or is not a
                    // JSON object the JSONException is caught below and every view stays empty;
                    // both the 200 and 400 branches read from this object.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);
                    if (response.getInt("code") == 200) {
                        // optString gives "" for a missing key, so an absent field shows as blank
                        // text, or as an empty number inside the 共…晚 and 预订数量…套 labels, rather
                        // than failing.
                        house_title.setText(object.optString("house_title"));
                        text_date.setText(object.optString("date"));
                        few_nights.setText("共" + object.optString("few_nights") + "晚");
                        sets_num.setText("预订数量" + object.optString("sets_num") + "套");
                        order_price.setText("总价：￥" + object.optString("price"));
                        edit_name.setText(object.optString("contact_name"));
                        edit_phone.setText(object.optString("contact_phone"));
                        // Unlike the fields above, getJSONArray throws if occupancy_list is
                        // missing; the text views are already filled by then, but the guest list
                        // and its label are left as they were.
                        JSONArray array = object.getJSONArray("occupancy_list");
                        persons.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            Person person = new Person();
                            // Only id, true_name and id_number are read, so each loaded Person
                            // keeps a null phone.
                            person.setId(object1.optString("id"));
                            person.setTrue_name(object1.optString("true_name"));
                            person.setId_number(object1.optString("id_number"));
                            persons.add(person);
                        }
                        showPersons();
                    } else if (response.getInt("code") == 400) {
                        showToast(object.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 编辑订单
     */
    public void edit_order(String contact_name, String contact_phone) {
        // The occupancy_id value is the persons' ids, in list order, joined by listToString; the
        // contact fields arrive already checked by the but_next branch.
        ArrayList<String> ids = new ArrayList<String>();
        for (Person person : persons) {
            ids.add(person.getId());
        }
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("member_id", member_id);
        params.add("order_id", order_id);
        params.add("occupancy_id", Transaction_Check_In.listToString(ids));
        params.add("contact_name", contact_name);
        params.add("contact_phone", contact_phone);
        // No progress dialog is shown for this request; the response alone decides whether the
        // screen closes.
        HttpClient.getUrl(Urls.EDIT_ORDER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "编辑订单接口= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // On 200 the result is set before finish() so the caller receives RESULT_OK;
                    // the body's datas is not read on success.
                    if (response.getInt("code") == 200) {
                        showToast("修改成功");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (response.getInt("code") == 400) {
                        // datas is parsed only on a 400, to show the server's error text; a
                        // JSONException here is caught and no toast appears.
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        showToast(object.optString("error"));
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
                showToast("访问链接超时");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            ArrayList<Person> list = bundle.getParcelableArrayList("list");
            persons.clear();
            persons.addAll(list);
            showPersons();
        }
    }
}
