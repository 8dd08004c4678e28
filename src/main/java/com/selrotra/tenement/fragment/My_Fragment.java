/*
 * Builds the member profile screen. It reads the stored member_id, and if that id has at least two
 * characters it binds the widgets and calls index_my to fetch the member summary; otherwise it
 * sends the user to login. index_my fills the text, avatar and banner, and stores URLs, ids and
 * landlord flags in fields that onClick and the banner listener read later. Until the first
 * response has been parsed, those handlers see null values. Returning from the favorites screen
 * with a result refreshes the data, and a counter field turns back presses into a two-step exit.
 */
package com.selrotra.tenement.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.AutoRollLayout;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.android.Become;
import com.selrotra.tenement.android.Collection_Activity;
import com.selrotra.tenement.android.Discodunt_Mr;
import com.selrotra.tenement.android.Login_verification;
import com.selrotra.tenement.android.My_Set_Up;
import com.selrotra.tenement.android.Set_Up;
import com.selrotra.tenement.android.Style_Three_LX;
import com.selrotra.tenement.android.Transaction_Check_In;
import com.selrotra.tenement.android.Transaction_Detailed;
import com.selrotra.tenement.android.Web_Activity;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.bin.SYBannerData;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Fragment extends BaseFragment implements View.OnClickListener {
    public ProgressDialog progressDialog;
    private LinearLayout full_order_,payment_a_,stay_a_,complete_;
    private LinearLayout myx3_,myx6_,myx4_,myx9_;
    private LinearLayout rl2,rl3,rl4,rl6,rl7,rl8;
    private ImageView iv_avatar,setup;
    private TextView  tv_nickname, tv_phone;
    private AutoRollLayout auto;
    private TextView invitation_price,mansong_price,house_collection;
    private String member_id;
    /**
     * Story page URLs set by index_my and sent as the http_url extra by the rl6 and rl7 clicks;
     * null before the first response.
     */
    private String brand_story_url,lord_story_url;
    /**
     * share_activity_id feeds the rl3 click; is_lord is compared with "1", "2" and "4" both when
     * labelling linear_qh and in the banner model branch.
     */
    private String share_activity_id,is_lord;
    /**
     * lord_state "3" makes the linear_qh click stop with a review-pending toast.
     */
    private String lord_id,lord_state;
    private String zmxy_url;
    /**
     * Back-press state: 1 means the next press only warns, 2 means the next press leaves for the
     * home screen; onBackPressed toggles between them.
     */
    private int i = 1;
    private boolean hadIntercept;
    private TextView member_type,text_judge;
    private LinearLayout linear_qh;
    /**
     * Parallel arrays indexed by banner position, rebuilt on every index_my response; oicl reads
     * both at the clicked position.
     */
    private String[] JUMP_TYPE,JUMP_CONTENT;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflation so onViewCreated can choose between the login redirect and
        // binding; the empty-string default makes a missing id fail the length check there.
        member_id = mActivity.getSharedPreferences("dddz",mActivity.MODE_PRIVATE).getString("member_id","");
        View view = inflater.inflate(R.layout.my_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ids shorter than two characters, including the empty default, count as logged out. In
        // that branch no view is bound and no request is sent, so every view field stays null.
        if (member_id.length()<2){
            Toast.makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_SHORT).show();
            Intent intent1 = new Intent(mActivity,Login_verification.class);
            startActivity(intent1);
        }else {
            // Each clickable row registers this fragment, so every tap lands in onClick, which
            // switches on the view id.
            rl2 = (LinearLayout) view.findViewById(R.id.rl2);
            rl2.setOnClickListener(this);
            rl3 = (LinearLayout) view.findViewById(R.id.rl3);
            rl3.setOnClickListener(this);
            rl4 = (LinearLayout) view.findViewById(R.id.rl4);
            rl4.setOnClickListener(this);
            rl6 = (LinearLayout) view.findViewById(R.id.rl6);
            rl6.setOnClickListener(this);
            rl7 = (LinearLayout) view.findViewById(R.id.rl7);
            rl7.setOnClickListener(this);
            rl8 = (LinearLayout) view.findViewById(R.id.rl8);
            rl8.setOnClickListener(this);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_avatar.setOnClickListener(this);
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            member_type = (TextView) view.findViewById(R.id.member_type);
            text_judge = (TextView) view.findViewById(R.id.text_judge);
            linear_qh = (LinearLayout) view.findViewById(R.id.linear_qh);
            linear_qh.setOnClickListener(this);
            setup = (ImageView) view.findViewById(R.id.setup);
            setup.setOnClickListener(this);
            auto = (AutoRollLayout) view.findViewById(R.id.auto);
            // Banner taps go to oicl instead of onClick because they carry an item position rather
            // than a view id.
            auto.setOnItemClickListener(oicl);
            full_order_ = (LinearLayout) view.findViewById(R.id.full_order_);
            full_order_.setOnClickListener(this);
            payment_a_ = (LinearLayout) view.findViewById(R.id.payment_a_);
            payment_a_.setOnClickListener(this);
            stay_a_ = (LinearLayout) view.findViewById(R.id.stay_a_);
            stay_a_.setOnClickListener(this);
            complete_ = (LinearLayout) view.findViewById(R.id.complete_);
            complete_.setOnClickListener(this);
            myx3_ = (LinearLayout) view.findViewById(R.id.myx3_);
            myx3_.setOnClickListener(this);
            myx4_ = (LinearLayout) view.findViewById(R.id.myx4_);
            myx4_.setOnClickListener(this);
            myx6_ = (LinearLayout) view.findViewById(R.id.myx6_);
            myx6_.setOnClickListener(this);
            myx9_ = (LinearLayout) view.findViewById(R.id.myx9_);
            myx9_.setOnClickListener(this);
            invitation_price = (TextView) view.findViewById(R.id.invitation_price);
            mansong_price = (TextView) view.findViewById(R.id.mansong_price);
            house_collection = (TextView) view.findViewById(R.id.house_collection);

            // Called only after all views are bound, since the response handler writes straight
            // into them.
            index_my();

        }
    }

    @Override
    public void onClick(View v) {
        // Entries that are not built yet all show the same top-anchored "under development" toast;
        // the rest open activities with extras taken from fields that index_my stored.
        switch (v.getId()) {
            case R.id.iv_avatar:
                Intent intent_tx = new Intent(mActivity, My_Set_Up.class);
                intent_tx.putExtra("PD", "FK");
                startActivity(intent_tx);
                break;
            case R.id.setup:
                //------/------设置/--------//
                Intent intent_setup= new Intent(mActivity, Set_Up.class);
                intent_setup.putExtra("PD","FK");
                // Sends the phone text currently shown, which is whatever the last index_my
                // response set, or the layout's own text before that.
                intent_setup.putExtra("member_phone",tv_phone.getText().toString());
                startActivity(intent_setup);
                break;

            case R.id.rl2:
                //------/------我的优惠券/--------//
                Intent intent2 = new Intent(mActivity, Discodunt_Mr.class);
                startActivity(intent2);
                break;

            case R.id.rl4:
                //------/------入住合同/--------//
                Intent intent4 = new Intent(mActivity, Transaction_Check_In.class);
                intent4.putExtra("PD","my");
                startActivity(intent4);
                break;
            case R.id.linear_qh:
                //------/------切换/--------//
                if ("3".equals(lord_state)) {
                    Toast toast_ = Toast.makeText(mActivity,"申请房东审核中",Toast.LENGTH_SHORT);
                    toast_.setGravity(Gravity.TOP,0,50);
                    toast_.show();
                    return;
                }
                // The branch follows the label text that index_my chose from is_lord, so the
                // "成为房东" string here and the one set in index_my must stay identical.
                if("成为房东".equals(text_judge.getText().toString())){
                    Intent intent1 = new Intent(mActivity,Become.class);
                    startActivity(intent1);
                }else {
                    // onekey "3" is the same extra the banner model branch sends when opening this
                    // screen.
                    Intent intent = new Intent(mActivity, fMainActivity.class);
                    intent.putExtra("onekey", "3");
                    startActivity(intent);
                }
                break;

            case R.id.full_order_:
                //------/------全部订单/--------//
                Toast toast = Toast.makeText(mActivity,"正在开发中敬请期待.....",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP,0,50);
                toast.show();
                break;
            case R.id.payment_a_:
                //------/------待支付/--------//
                Toast toast1 = Toast.makeText(mActivity,"正在开发中敬请期待.....",Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.TOP,0,50);
                toast1.show();
                break;
            case R.id.stay_a_:
                //------/------待评论/--------//
                Toast toast2 = Toast.makeText(mActivity,"正在开发中敬请期待.....",Toast.LENGTH_LONG);
                toast2.setGravity(Gravity.TOP,0,50);
                toast2.show();
                break;
            case R.id.complete_:
                //------/------已完成/--------//
                Toast toast3 = Toast.makeText(mActivity,"正在开发中敬请期待.....",Toast.LENGTH_LONG);
                toast3.setGravity(Gravity.TOP,0,50);
                toast3.show();

                break;

            case R.id.rl3:
                //------/------邀请好友/--------//
                Intent intent3 = new Intent(mActivity, Web_Activity.class);
                // Uses the id from the last index_my response; before that response it is still
                // null.
                intent3.putExtra("jump_content", share_activity_id);
                startActivity(intent3);
                break;

            case R.id.myx3_:
                //------/------房源收藏/--------//
                Intent intent_myx3_ = new Intent(mActivity, Collection_Activity.class);
                // Request code 2 is matched in onActivityResult to reload the summary, so the
                // favorites count updates on return.
                startActivityForResult(intent_myx3_,2);
                break;
            case R.id.myx4_:
                //------/------我的寓馆豆/--------//
                Toast toast5 = Toast.makeText(mActivity,"正在开发中敬请期待.....",Toast.LENGTH_LONG);
                toast5.setGravity(Gravity.TOP,0,50);
                toast5.show();
                break;
            case R.id.myx6_:
                //------/------授权芝麻信用/--------//
                Intent intent_myx6_ = new Intent(mActivity, Style_Three_LX.class);
                // Credit authorization page URL taken from member_info by index_my.
                intent_myx6_.putExtra("http_url", zmxy_url);
                intent_myx6_.putExtra("title", "授权芝麻信用");
                startActivity(intent_myx6_);
                break;

            case R.id.rl7:

                //------/------房东故事/--------//
                Intent intent7 = new Intent(mActivity, Style_Three_LX.class);
                intent7.putExtra("title", "房东故事");
                intent7.putExtra("http_url", lord_story_url);
                startActivity(intent7);

                break;

            case R.id.rl6:

                //------/------品牌故事/--------//
                Intent intent6 = new Intent(mActivity, Style_Three_LX.class);
                intent6.putExtra("title", "品牌故事");
                intent6.putExtra("http_url", brand_story_url);
                startActivity(intent6);

                break;

            case R.id.myx9_:

                Toast toast6 = Toast.makeText(mActivity,"正在开发中敬请期待.....",Toast.LENGTH_LONG);
                toast6.setGravity(Gravity.TOP,0,50);
                toast6.show();
                break;

            case R.id.rl8:
                //------/------联系客服/--------//

                Intent intentdh = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));

                startActivity(intentdh);

                break;
            default:
                break;
        }
    }

    /**
     * Requests the member summary, with "android" and member_id formatted into INDEX_MY, and on
     * success fills the screen and caches values for the click handlers. It runs again after a
     * result from the favorites screen, each time overwriting the cached fields and the banner
     * arrays. Failures only reach the superclass callback, so earlier values stay on screen.
     */
    public void index_my() {

        HttpClient.getUrl(String.format(Urls.INDEX_MY, "android", member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "中心首页= " + response);
                super.onSuccess(statusCode, headers, response);

                try {
                    // datas is taken as a string and reparsed into its own object; a missing datas
                    // key throws JSONException, which the catch below only prints, leaving the
                    // screen unfilled.
                    String json_array = response.getString("datas").toString();//得到键为datas的value值
                    JSONObject object = new JSONObject(json_array);

                    // JsonTool maps member_info into SYBannerData, whose banner field feeds the
                    // rolling view; the same banner array is also walked by hand below to fill the
                    // jump arrays.
                    SYBannerData homeBanner = (SYBannerData) JsonTool.getInstance().handle(
                            object.optJSONObject("member_info"),SYBannerData.class);
                    auto.setItems(homeBanner.banner);


                    // member_info is reparsed on its own for the plain fields; optString returns
                    // an empty string for a missing key, so absent values show as blank text
                    // instead of failing.
                    String array = object.getString("member_info").toString();//得到键为member_info的value值
                    JSONObject object1 = new JSONObject(array);


                    tv_nickname.setText(object1.optString("member_truename"));
                    tv_phone.setText(object1.optString("member_phone"));

                    member_type.setText(object1.optString("member_type"));

                    // Memory and disk caching are both disabled, so each load fetches the avatar
                    // again and a changed avatar appears on the next refresh.
                    Glide.with(mActivity.getApplicationContext()).load(object1.optString("avator")).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_avatar);
                    brand_story_url = object1.optString("brand_story_url");
                    lord_story_url = object1.optString("lord_story_url");
                    share_activity_id = object1.optString("share_activity_id");
                    is_lord = object1.optString("is_lord");
                    lord_id = object1.optString("lord_id");//房东ID:lord_id
                    lord_state = object1.optString("lord_state");

                    //邀请好友。无门槛赚钱优惠券，满送优惠券，房源收藏个数
                    invitation_price.setText("￥" + object1.optString("invitation_price"));
                    mansong_price.setText("￥" + object1.optString("mansong_price"));
                    house_collection.setText("共" + object1.optString("house_collection") + "个房源");

                    //app芝麻信用授权地址
                    zmxy_url = object1.optString("zmxy_url");

                    // is_lord values 1, 2 and 4 count as landlord; the label chosen here later
                    // decides whether the linear_qh click opens the landlord screen or the
                    // application screen.
                    if ("1".equals(is_lord) || "2".equals(is_lord) || "4".equals(is_lord)) {
                        text_judge.setText("切换成房东");
                    } else {
                        text_judge.setText("成为房东");
                    }

                    //---广告语遍历
                    JSONArray array_banner = object1.getJSONArray("banner");
                    JUMP_TYPE = new String[array_banner.length()];
                    JUMP_CONTENT = new String[array_banner.length()];
                    if (array_banner == null || array_banner.equals("[]")) {
                        return;
                    }
                    // Fills type and content for each banner in order; a missing key becomes an
                    // empty string, which matches no branch in oicl, so that banner does nothing
                    // when tapped.
                    for (int j = 0; j < array_banner.length(); j++) {
                        Query_bin list = new Query_bin();
                        JSONObject object2 = array_banner.getJSONObject(j);
                        JUMP_TYPE[j] = object2.optString("jump_type");
                        JUMP_CONTENT[j] = object2.optString("jump_content");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // No message or retry is shown; the screen keeps whatever the previous response
                // set.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });
    }

    //点击
    private AutoRollLayout.OnItemClickListener oicl = new AutoRollLayout.OnItemClickListener() {
        // Maps the tapped banner's jump_type to a screen: house opens the listing detail with the
        // content as house_id, url opens the web page screen titled 活动, share_activity opens the
        // share page, and model opens the landlord screen or the landlord application depending on
        // is_lord. Any other type is ignored. position indexes the arrays index_my filled in
        // banner order.
        @Override
        public void onItemClick(int position) {

            if ("house".equals(JUMP_TYPE[position])) {

                Intent intent = new Intent(mActivity, Transaction_Detailed.class);
                intent.putExtra("house_id", JUMP_CONTENT[position]);
                startActivity(intent);

            } else if ("url".equals(JUMP_TYPE[position])) {

                Intent intent = new Intent(mActivity, Style_Three_LX.class);
                intent.putExtra("http_url", JUMP_CONTENT[position]);
                intent.putExtra("title", "活动");
                startActivity(intent);

            } else if ("share_activity".equals(JUMP_TYPE[position])) {

                Intent intent = new Intent(mActivity, Web_Activity.class);
                intent.putExtra("jump_content", JUMP_CONTENT[position]);
                startActivity(intent);

            } else if ("model".equals(JUMP_TYPE[position])) {

                if ("1".equals(is_lord) || "2".equals(is_lord)||"4".equals(is_lord)){
                    Intent intent = new Intent(mActivity, fMainActivity.class);
                    intent.putExtra("onekey","3");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mActivity, Become.class);
                    startActivity(intent);//申请
                }

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so the favorites screen must return an Intent for the
        // refresh to happen; only request code 2 then triggers index_my.
        if (data==null)
        {
            return;
        }
        Bundle bundle=data.getExtras();
        switch (requestCode)
        {
            case 2:
                index_my();//房源收藏
                break;

            default:
                break;
        }

    }

    /**
     * Turns back presses into a two-step exit: the first press shows a toast and sets i to 2, the
     * second resets i to 1 and starts the home screen as a new task, leaving this app in the
     * background. It returns true every time. Nothing resets i over time, so a second press
     * arriving any time later still exits.
     */
    @Override
    public boolean onBackPressed() {

        if (i == 1) {

            Toast.makeText(mActivity, "按两次退出应用", Toast.LENGTH_SHORT).show();
            i = 2;
        } else {
            if (i == 2) {
                i = 1;
                // This local Intent named i hides the counter field, which was already reset to 1
                // on the line above.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
            hadIntercept = true;
        }
        return true;
    }
}
