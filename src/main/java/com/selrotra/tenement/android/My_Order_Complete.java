/*
 * Shows one order's details and ratings and lets the user write and submit a text comment for that
 * order. onCreate reads order_id from the launching intent, binds the views, shows a progress
 * dialog and calls landlord_comment, whose response fills the house, order, guest and rating
 * views. A text watcher shows a running character count as the user types. The submit button sends
 * the text and order id through LANDLORD_COMMENT; on code 200 the screen returns RESULT_OK and
 * closes, and on code 400 it shows the server's error text. Both requests share progressDialog,
 * which every success and failure callback dismisses.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick tells the back arrow and the submit button apart
 * by view id.
 */
public class My_Order_Complete extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView user_avatar;
    private ImageView house_image;
    private TextView house_title;
    private TextView order_date;
    private TextView order_price;
    private TextView user_name;
    private TextView clean_sanitation;
    private TextView description_match;
    private TextView content;
    private LinearLayout but_next;
    private EditText et_content;
    private TextView text_size;
    /**
     * Comes from the intent extra "order_id" and is sent by both requests; if the extra is absent,
     * getStringExtra gives null.
     */
    private String order_id;
    /**
     * Replaced with a new dialog on each submit, so the callbacks always dismiss the dialog
     * created most recently.
     */
    private CommProgressDialog progressDialog;
    /**
     * LANDLORD_COMMENT reads this field instead of taking a parameter, so onClick must store the
     * text before calling it.
     */
    private String str_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is drawn full screen from the
        // start.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置Activity全屏显示

        // Read before the first request is sent, because landlord_comment builds its URL from it.
        order_id = getIntent().getStringExtra("order_id");

        setContentView(R.layout.my_order_complete);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        house_image = (ImageView) findViewById(R.id.house_image);
        house_title = (TextView) findViewById(R.id.house_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("点评房客");
        order_date = (TextView) findViewById(R.id.order_date);
        order_price = (TextView) findViewById(R.id.order_price);
        user_avatar = (ImageView) findViewById(R.id.user_avatar);
        user_name = (TextView) findViewById(R.id.user_name);
        clean_sanitation = (TextView) findViewById(R.id.clean_sanitation);
        description_match = (TextView) findViewById(R.id.description_match);
        content = (TextView) findViewById(R.id.content);

        et_content = (EditText) findViewById(R.id.et_content);
        et_content.addTextChangedListener(mTextWatcher);
        text_size = (TextView) findViewById(R.id.text_size);
        but_next = (LinearLayout) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);

        // This dialog stays up until the info request completes.
        progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Called only after every view is bound, because the success callback writes into those
        // views.
        landlord_comment();
    }

    // Shows the current length and trims input beyond 200 characters
    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the sequence last passed to onTextChanged; afterTextChanged uses its length for
        // the counter and the limit check.
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The selection is captured before any deletion, because it gives the range to cut.
            editStart = et_content.getSelectionStart();
            editEnd = et_content.getSelectionEnd();
            text_size.setText(""+temp.length());
            if (temp.length() > 200) {
                Toast toast = Toast.makeText(My_Order_Complete.this, "你输入的字数已经超过了限制！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP,0,50);
                toast.show();
                // Deletes from one character before the cursor up to the selection end. For
                // example, with the cursor at 201 after typing the 201st character at the end, the
                // range 200 to 201 is removed, leaving 200 characters.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // Writing the shortened text back runs this watcher again, which now finds the
                // length within the limit and does no further trimming.
                et_content.setText(s);
                et_content.setSelection(tempSelection);

            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();break;

            case R.id.but_next:
                // The text is captured here and validated before any request is sent.
                str_content = et_content.getText().toString();
                // This TextUtils.isEmpty is true only for null or zero length, so text made only
                // of spaces still counts as content and is submitted.
                if (TextUtils.isEmpty(str_content)) {
                    Toast toast = Toast.makeText(My_Order_Complete.this, "内容不能为空", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP,0,50);
                    toast.show();
                }else{
                    // A fresh dialog is shown for the submit request and is dismissed by whichever
                    // callback fires.
                    progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    LANDLORD_COMMENT();
                }
                break;


        }
    }

    /**
     * Sends dev, order_id and the stored str_content as request parameters through
     * HttpClient.getUrl, then handles the JSON reply.
     */
    public void LANDLORD_COMMENT(){
        RequestParams params = new RequestParams();
        params.add("dev","android");
        params.add("order_id",order_id);
        params.add("content",str_content);

        HttpClient.getUrl(Urls.LANDLORD_COMMENT_SUBMIT, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Log.v("demo", "房东评论提交信息接口= " + response);

                super.onSuccess(statusCode, headers, response);
                // Dismissed before the response is examined, so the dialog closes even if parsing
                // fails below.
                progressDialog.dismiss();
                try {
                    // Code 200 sets RESULT_OK with an empty intent and closes the screen; codes
                    // other than 200 and 400 do nothing beyond closing the dialog.
                    if (response.getInt("code") == 200) {
                        Intent mIntent = new Intent();
                        setResult(RESULT_OK,mIntent);
                        finish();
                    }else if (response.getInt("code") == 400) {
                        // getString turns the "datas" value into text whether it is a nested
                        // object or a JSON string, and the result is then parsed again into an
                        // object.
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(My_Order_Complete.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP,0,50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed; the user sees no message and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Both failure overloads act alike; the library calls one or the other depending
                // on whether the error body parses as JSON.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(My_Order_Complete.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP,0,50);
                toast.show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(My_Order_Complete.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP,0,50);
                toast.show();
            }
        });
    }

    /**
     * Fetches the order's details by filling the two placeholders of Urls.LANDLORD_COMMENT_INFO
     * with "android" and order_id in that order.
     */
    public void landlord_comment(){

        HttpClient.getUrl(String.format(Urls.LANDLORD_COMMENT_INFO,"android", order_id), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Log.v("demo", "房东评论页面信息接口= " + response);

                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // Only code 200 fills the views; code 400 shows the server's error text
                    // instead.
                    if (response.getInt("code") == 200) {

                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);

                        house_title.setText(object.optString("house_title"));
                        // Joins date, night count and set count. For example, few_nights 3 and
                        // sets_num 1 give the date followed by "共3晚*1套".
                        order_date.setText(object.optString("date")+"    共"+object.optString("few_nights")+"晚*"+object.optString("sets_num")+"套");
                        order_price.setText("订单总额：￥"+object.optString("house_price")+"元");
                        user_name.setText(object.optString("user_name")+"      共"+object.optString("occupancy_number")+"人入住");
                        // optString gives an empty string for a missing key, so an absent score
                        // shows as a blank before its 分 label rather than throwing.
                        clean_sanitation.setText("整洁卫生："+object.optString("clean_sanitation")+"分      安全程度："+object.optString("safety_level")+"分      \n\n交通位置："+object.optString("traffic_location")+"分      描述相符："+object.optString("description_match")+"分");
                        description_match.setText("性价比："+object.optString("cost_performance")+"分");
                        content.setText(object.optString("content"));
                        // Glide loads both images asynchronously from the URLs in the response
                        // into their image views.
                        Glide.with(My_Order_Complete.this).load(object.optString("house_image")).into(house_image);
                        Glide.with(My_Order_Complete.this).load(object.optString("user_avatar")).into(user_avatar);
                    }else if (response.getInt("code") == 400) {
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(My_Order_Complete.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP,0,50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // This failure path matches the submit request's handling: close the dialog and
                // show a timeout toast near the top of the screen.
                progressDialog.dismiss();
                Toast toast = Toast.makeText(My_Order_Complete.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP,0,50);
                toast.show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(My_Order_Complete.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP,0,50);
                toast.show();
            }
        });
    }
}
