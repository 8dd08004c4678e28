/*
 * Shows a tenant's profile, fetched by the member id the caller passes as an intent extra.
 * onCreate shows a loading dialog, binds every view and only then calls member_info. member_info's
 * success handler fills the text fields, maps the sex code to a label and loads the avatar with
 * Glide. Every success or failure callback dismisses the dialog. The back icon closes the screen,
 * and the chat icon opens SocketioActivity.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class User_Detailed extends Activity implements View.OnClickListener {

    private ImageView iv_avatar;//用户头像
    private TextView tv_nickname;//用户昵称
    private TextView member_truename;//真实姓名
    private TextView sesame_credit;//芝麻信用
    private TextView verification;//实名认证
    private TextView member_identity;//身份证号
    private TextView member_passport;//护照
    private TextView member_phone;//手机号
    private TextView member_sex;//性别
    private TextView member_address;//居住地址
    private TextView member_hometown;//籍贯
    private TextView member_age;//年龄
    private TextView member_blood;//血型
    private TextView member_star;//星座
    private TextView member_education;//文化程度
    private TextView member_industry;//行业
    private TextView member_hobby;//兴趣爱好
    private ImageView iv_back;//返回键
    private TextView tv_title;//标题
    /**
     * Taken from the launching intent rather than from shared preferences; it is the only input to
     * the request.
     */
    private String member_id;
    /**
     * Shown in onCreate before the request and dismissed by whichever callback runs first.
     */
    private CommProgressDialog progressDialog;//加载动画

    /**
     * Tapping it opens SocketioActivity without passing any extras.
     */
    private ImageView image_socketio;//socketio聊天

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         /* 加载进度条 */
        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");//内容
        progressDialog.show();

        member_id = getIntent().getStringExtra("member_id");

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        setContentView(R.layout.user_detailed);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("房客信息");

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);//用户头像

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);//用户昵称

        member_truename = (TextView) findViewById(R.id.member_truename);//真实姓名

        sesame_credit = (TextView) findViewById(R.id.sesame_credit);//芝麻信用

        verification = (TextView) findViewById(R.id.verification);//实名认证

        member_identity = (TextView) findViewById(R.id.member_identity);//身份证号

        member_passport = (TextView) findViewById(R.id.member_passport);//护照

        member_phone = (TextView) findViewById(R.id.member_phone);//手机号

        member_sex = (TextView) findViewById(R.id.member_sex);//性别

        member_address = (TextView) findViewById(R.id.member_address);//居住地址

        member_hometown = (TextView) findViewById(R.id.member_hometown);//籍贯

        member_age = (TextView) findViewById(R.id.member_age);//年龄

        member_blood = (TextView) findViewById(R.id.member_blood);//血型

        member_star = (TextView) findViewById(R.id.member_star);//星座

        member_education = (TextView) findViewById(R.id.member_education);//文化程度

        member_industry = (TextView) findViewById(R.id.member_industry);//行业

        member_hobby = (TextView) findViewById(R.id.member_hobby);//兴趣爱好

        iv_back = (ImageView) findViewById(R.id.iv_back);//返回键
        iv_back.setOnClickListener(this);

        image_socketio = (ImageView) findViewById(R.id.image_socketio);
        image_socketio.setOnClickListener(this);

        // Called last because the response handlers write into the views bound above.
        member_info();//房客信息

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.image_socketio:
                Intent socket = new Intent(User_Detailed.this, SocketioActivity.class);
                startActivity(socket);

                break;
        }
    }

    /**
     * 房客详细信息
     */
    public void member_info() {

        // Urls.MEMBER_INFO is filled with "android" and then the member id, in that order.
        HttpClient.getUrl(String.format(Urls.MEMBER_INFO, "android", member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房东订单详情接口= " + response);
                super.onSuccess(statusCode, headers, response);

                // The dialog is dismissed before parsing, so a JSON error cannot leave it on
                // screen.
                progressDialog.dismiss();

                try {
                    // No "code" check is made. If "datas" is missing or is not object text, the
                    // exception is caught and only logged, and every field stays as the layout
                    // left it.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);

                    // The nickname view also shows member_truename; no separate nickname key is
                    // read.
                    tv_nickname.setText(object.optString("member_truename"));//真实姓名
                    member_truename.setText(object.optString("member_truename"));//真实姓名
                    // optString returns an empty string for any absent key, so missing fields show
                    // blank rather than failing.
                    sesame_credit.setText(object.optString("sesame_credit"));//芝麻信用
                    verification.setText(object.optString("verification"));//实名认证
                    member_identity.setText(object.optString("member_identity"));//身份证号
                    member_passport.setText(object.optString("member_passport"));//护照
                    member_phone.setText(object.optString("member_phone"));//手机号
                    member_address.setText(object.optString("member_address"));//居住地址
                    member_hometown.setText(object.optString("member_hometown"));//籍贯
                    member_age.setText(object.optString("member_age"));//年龄
                    member_blood.setText(object.optString("member_blood"));//血型
                    member_star.setText(object.optString("member_star"));//星座
                    member_education.setText(object.optString("member_education"));//文化程度
                    member_industry.setText(object.optString("member_industry"));//行业
                    member_hobby.setText(object.optString("member_hobby"));//兴趣爱好

                    // For example, "1" shows 男 and "0" shows 女. Any other value, including an
                    // absent key (read as ""), shows 保密.
                    if ("0".equals(object.optString("member_sex"))) {
                        member_sex.setText("女");//性别
                    } else if ("1".equals(object.optString("member_sex"))) {
                        member_sex.setText("男");//性别
                    } else {
                        member_sex.setText("保密");//性别
                    }

                    // The avatar URL comes from "member_avator"; an absent key passes an empty
                    // string to Glide.
                    Glide.with(User_Detailed.this)
                            .load(object.optString("member_avator"))
                            .into(iv_avatar);//用户头像


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failure calls super and dismisses the loading dialog.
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

            // Together with the two overloads above, this covers text, object and array error
            // bodies, so the dialog closes for each of those failure shapes.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }

        });

    }


}
