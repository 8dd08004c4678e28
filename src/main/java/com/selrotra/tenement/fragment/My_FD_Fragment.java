/*
 * Shows the signed-in landlord's "my" page: it checks the stored member id, binds the header, menu
 * rows and banner carousel, and asks the server for the member's profile. index_my fills the
 * labels and stores the URLs, ids and state codes from the response in fields. onClick and the
 * banner listener read those fields later to decide which screen to open. Until the response
 * arrives, those fields are still unset. onBackPressed uses a two-step counter, so leaving the app
 * takes two back presses.
 */
package com.selrotra.tenement.fragment;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.selrotra.tenement.android.Become_Merchant;
import com.selrotra.tenement.android.Login_verification;
import com.selrotra.tenement.android.My_Comment;
import com.selrotra.tenement.android.My_Housekeeper;
import com.selrotra.tenement.android.My_Intent_lock;
import com.selrotra.tenement.android.My_Set_Up;
import com.selrotra.tenement.android.Set_Up;
import com.selrotra.tenement.android.Style_Three_LX;
import com.selrotra.tenement.android.Transaction_Detailed;
import com.selrotra.tenement.android.Web_Activity;
import com.selrotra.tenement.bin.SYBannerData;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row and icon uses this fragment as its click listener; onClick tells them apart by view id.
 */
public class My_FD_Fragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout linear_myx6, linear_income, rl1, linear_qh, rl2, linear_lock;
    private LinearLayout linear_myx4, rl4, linear_enterprise, linear_comment;
    public ProgressDialog progressDialog;
    private ImageView setup, iv_avatar;
    private TextView tv_nickname, tv_phone, text_judge, member_type, lord_comment, invitation_price, lord_income;
    /**
     * All of these except member_id are filled from the member_info object in index_my; member_id
     * comes from local preferences.
     */
    private String member_id, brand_story_url, lord_story_url, share_activity_id, is_lord, lord_id, lord_state, zmxy_url;
    private AutoRollLayout auto;
    /**
     * Back-press state: 1 means the next press only warns, 2 means the next press sends the user
     * to the home screen.
     */
    private int i = 1;
    private boolean hadIntercept;

    /**
     * Only inflates the layout and reads the member id; all view binding waits for onViewCreated,
     * which needs the id read here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing key yields the empty string, which onViewCreated treats as signed out.
        member_id = mActivity.getSharedPreferences("dddz", mActivity.MODE_PRIVATE).getString("member_id", "");

        View view = inflater.inflate(R.layout.my_fd_fragment, null);




        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Any id shorter than two characters, including the empty default, counts as not logged
        // in.
        super.onViewCreated(view, savedInstanceState);


        if (member_id.length()<2){

            // On this branch no views are bound and index_my is not called, so the page stays
            // empty behind the login screen.
            Toast.makeText(mActivity, "您尚未登陆，请先登录！", Toast.LENGTH_SHORT).show();

            Intent intent1 = new Intent(mActivity, Login_verification.class);
            startActivity(intent1);
        }

        else {

            //品牌故事
            rl2 = (LinearLayout) view.findViewById(R.id.rl2);
            rl2.setOnClickListener(this);

            //联系我们
            rl4 = (LinearLayout) view.findViewById(R.id.rl4);
            rl4.setOnClickListener(this);

            rl1 = (LinearLayout) view.findViewById(R.id.rl1);
            rl1.setOnClickListener(this);

            //头像
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_avatar.setOnClickListener(this);

            //昵称
            tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

            //手机号
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);

            //用户身份
            member_type = (TextView) view.findViewById(R.id.member_type);

            //切换为房客
            text_judge = (TextView) view.findViewById(R.id.text_judge);

            linear_qh = (LinearLayout) view.findViewById(R.id.linear_qh);
            linear_qh.setOnClickListener(this);

            //设置
            setup = (ImageView) view.findViewById(R.id.setup);
            setup.setOnClickListener(this);

            //广告
            auto = (AutoRollLayout) view.findViewById(R.id.auto);
            // Banner taps go to oicl, which maps the tapped index into the JUMP_TYPE and
            // JUMP_CONTENT arrays that index_my builds.
            auto.setOnItemClickListener(oicl);

            //点评
            lord_comment = (TextView) view.findViewById(R.id.lord_comment);

            invitation_price = (TextView) view.findViewById(R.id.invitation_price);

            //业主收入
            lord_income = (TextView) view.findViewById(R.id.lord_income);

            //芝麻信用
            linear_myx6 = (LinearLayout) view.findViewById(R.id.linear_myx6);
            linear_myx6.setOnClickListener(this);

            //收钥匙
            linear_lock = (LinearLayout) view.findViewById(R.id.linear_lock);
            linear_lock.setOnClickListener(this);

            //我的管家
            linear_myx4 = (LinearLayout) view.findViewById(R.id.linear_myx4);
            linear_myx4.setOnClickListener(this);

            //房东收入
            linear_income = (LinearLayout) view.findViewById(R.id.linear_income);
            linear_income.setOnClickListener(this);

            //切换为企业房东
            linear_enterprise = (LinearLayout) view.findViewById(R.id.linear_enterprise);
            linear_enterprise.setOnClickListener(this);

            //我的点评
            linear_comment = (LinearLayout) view.findViewById(R.id.linear_comment);
            linear_comment.setOnClickListener(this);



            // Runs last, after every view that the response writes to has been looked up, since
            // onSuccess sets text on these fields.
            index_my();


        }

    }

    @Override
    public void onClick(View v) {

        // Cases that need server data read fields that index_my sets, so before the response
        // arrives they pass null extras.
        switch (v.getId()) {

            //个人信息
            case R.id.iv_avatar:
                Intent intent_set = new Intent(mActivity, My_Set_Up.class);
                // The "FD" extra tells the target screen it was opened from the landlord side.
                intent_set.putExtra("PD", "FD");
                startActivity(intent_set);
                break;

            //设置
            case R.id.setup:
                Intent intent4 = new Intent(mActivity, Set_Up.class);
                intent4.putExtra("PD", "FD");
                // Sends the phone number as currently displayed, which is empty until index_my has
                // filled tv_phone.
                intent4.putExtra("member_phone", tv_phone.getText().toString());
                startActivity(intent4);
                break;

            //我的点评
            case R.id.linear_comment:
                Intent intent_comment = new Intent(mActivity, My_Comment.class);
                intent_comment.putExtra("lord_id", lord_id);
                startActivity(intent_comment);
                break;

            //我的收钥匙
            case R.id.linear_lock:
                Intent intent_lock = new Intent(mActivity, My_Intent_lock.class);
                startActivity(intent_lock);
                break;

            //我的管家
            case R.id.linear_myx4:
                Intent intent_myx4 = new Intent(mActivity, My_Housekeeper.class);
                startActivity(intent_myx4);
                break;

            //房东收入
            case R.id.linear_income:
                Intent intent_income = new Intent(mActivity, fMainActivity.class);
                // The "onekey" value is passed to the landlord main activity as a string, here "4"
                // for the income entry.
                intent_income.putExtra("onekey","4");
                startActivity(intent_income);
                break;

            //芝麻信用
            case R.id.linear_myx6:
                Intent intent_myx9_ = new Intent(mActivity, Style_Three_LX.class);
                intent_myx9_.putExtra("http_url", zmxy_url);
                intent_myx9_.putExtra("title", "芝麻信用");
                startActivity(intent_myx9_);
                break;

            //企业房东
            case R.id.linear_enterprise:
                // lord_state picks the action: "2" only shows a notice, "1" opens the merchant
                // sign-up, "4" shows a dialog, and any other value, including null before the
                // response, does nothing.
                if ("2".equals(lord_state)) {
                    Toast toast2 = Toast.makeText(mActivity, "你已经是企业房东", Toast.LENGTH_LONG);
                    //toast显示在顶部
                    toast2.setGravity(Gravity.TOP, 0, 50);
                    toast2.show();
                } else {
                    if ("1".equals(lord_state)){
                        Intent intent1 = new Intent(mActivity, Become_Merchant.class);
                        startActivity(intent1);
                    }
                    else {
                        if ("4".equals(lord_state)) {
                            final Dialog dialog2;
                            //设置布局
                            LayoutInflater inflater2 = mActivity.getLayoutInflater();
                            View layout2 = inflater2.inflate(R.layout.enterprise_dialog, null);

                            TextView btn_true = (TextView) layout2.findViewById(R.id.btn_true);

                            // Declared final above so the two anonymous button listeners can
                            // dismiss this same dialog.
                            dialog2 = new Dialog(mActivity, R.style.dialog);

                            layout2.findViewById(R.id.btn_false).setOnClickListener(new View.OnClickListener() {


                                @Override
                                public void onClick(View v) {

                                    // ACTION_CALL dials the hotline directly instead of opening
                                    // the dialer, then the dialog is closed.
                                    Intent intentdh = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));

                                    startActivity(intentdh);

                                    dialog2.dismiss();

                                }
                            });

                            btn_true.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The confirm button only closes the dialog; nothing else
                                    // changes.
                                    dialog2.dismiss();

                                }
                            });

                            // The content view must be set before the window attributes are
                            // changed and the dialog is shown.
                            dialog2.setContentView(layout2);

                            Window dialogWindow2 = dialog2.getWindow();
                            WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
                            // Width is 85 percent of the display width, truncated to an int; for
                            // example, a 1080-pixel-wide display gives 918.
                            lp2.width = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.85);
                            dialogWindow2.setGravity(Gravity.CENTER);
                            dialogWindow2.setAttributes(lp2);
                            dialog2.show();


                        }
                    }

                }
                break;

            //分享活动
            case R.id.rl1:
                Intent intent6 = new Intent(mActivity, Web_Activity.class);
                intent6.putExtra("jump_content", share_activity_id);
                startActivity(intent6);
                break;

            //品牌故事
            case R.id.rl2:
                Intent intent2 = new Intent(mActivity, Style_Three_LX.class);
                intent2.putExtra("title", "品牌故事");
                intent2.putExtra("http_url", brand_story_url);
                startActivity(intent2);
                break;

            //联系我们
            case R.id.rl4:
                // Places the same direct call as the enterprise dialog, without any confirmation
                // step.
                Intent intentdh = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                startActivity(intentdh);
                break;

            //切换成房客
            case R.id.linear_qh:
                // Opens the tenant main activity with "onekey" set to "3", switching the user from
                // the landlord side to the tenant side.
                Intent intent_qh = new Intent(mActivity, mMainActivity.class);
                intent_qh.putExtra("onekey","3");
                startActivity(intent_qh);
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the page data for member_id and fills the header, the stored fields and the banner
     * arrays in one success callback.
     */
    public void index_my() {


        // The format fills the URL template's placeholders in order: the platform string first,
        // then the member id.
        HttpClient.getUrl(String.format(Urls.INDEX_MY, "android",member_id ), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.v("demo", "中心首页= " + response);
                // Each JSONException below aborts the rest of this block, so values already set
                // stay, and later ones keep their old values.
                super.onSuccess(statusCode, headers, response);
                try {
                    // The payload nests twice: "datas" is read as a string and parsed again, then
                    // "member_info" inside it is parsed the same way.
                    String json_array = response.getString("datas").toString();
                    JSONObject object = new JSONObject(json_array);

                    String array = object.getString("member_info").toString();

                    JSONObject object1 = new JSONObject(array); //member_info


                    // optString returns an empty string for missing keys, so absent values show as
                    // blank text rather than failing.
                    tv_nickname.setText(object1.optString("member_truename"));

                    tv_phone.setText(object1.optString("member_phone"));

                    member_type.setText(object1.optString("member_type"));

                    // The counts and amounts are shown as received, with a suffix or currency sign
                    // added; for example, a lord_income of 120 is shown as ￥120.
                    lord_comment.setText(object1.optString("lord_comment")+"条点评");

                    invitation_price.setText("￥"+object1.optString("invitation_price"));

                    lord_income.setText("￥"+object1.optString("lord_income"));

                    // Glide is told to skip both the memory cache and the disk cache, so the
                    // avatar is downloaded again on every load.
                    Glide.with(mActivity.getApplicationContext()).load(object1.optString("avator")).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_avatar);

                    brand_story_url = object1.optString("brand_story_url");

                    lord_story_url = object1.optString("lord_story_url");

                    share_activity_id = object1.optString("share_activity_id");

                    is_lord = object1.optString("is_lord");

                    lord_id = object1.optString("lord_id");

                    lord_state = object1.optString("lord_state");

                    zmxy_url = object1.optString("zmxy_url");


                        // Set unconditionally, whatever is_lord or lord_state hold.
                        text_judge.setText("切换成房客");


                    //广告
                    SYBannerData homeBanner = (SYBannerData) JsonTool.getInstance().handle(object.optJSONObject("member_info"), SYBannerData.class);

                    auto.setItems(homeBanner.banner);

                    JSONArray array_banner = object1.getJSONArray("banner");

                    // The arrays are reallocated on each response, so their length always matches
                    // the latest banner list; with 3 banners the valid indices are 0 to 2.
                    JUMP_TYPE = new String[array_banner.length()];
                    JUMP_CONTENT = new String[array_banner.length()];

                    if (array_banner != null && !array_banner.equals("[]")) {

                        for (int j = 0; j < array_banner.length(); j++) {
                            JSONObject object2 = array_banner.getJSONObject(j);

                            // Each banner's jump_type and jump_content are stored at the banner's
                            // own index, so a tap at index j finds its data at j.
                            JUMP_TYPE[j] = object2.optString("jump_type");

                            JUMP_CONTENT[j] = object2.optString("jump_content");

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are only passed on to the handler's default behaviour; the page keeps
                // whatever it showed before.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }

    /**
     * 广告点击，按jump_type跳转
     */
    private AutoRollLayout.OnItemClickListener oicl = new AutoRollLayout.OnItemClickListener() {

        // The index from the carousel is used directly as a position in the parallel JUMP arrays.
        @Override
        public void onItemClick(int index) {

            // Known jump types open a house detail, a web page, an activity page, or the landlord
            // model flow; an unknown type does nothing.
            if ("house".equals(JUMP_TYPE[index])) {

                Intent intent = new Intent(mActivity, Transaction_Detailed.class);
                // For "house" banners, jump_content holds the house id.
                intent.putExtra("house_id", JUMP_CONTENT[index]);
                startActivity(intent);
            }

            else if ("url".equals(JUMP_TYPE[index])) {

                Intent intent2 = new Intent(mActivity, Style_Three_LX.class);
                intent2.putExtra("http_url", JUMP_CONTENT[index]);
                // For "url" banners, jump_content is used as the address to load, under a fixed
                // title.
                intent2.putExtra("title", "活动");
                startActivity(intent2);
            }

            //活动详情
            else if ("share_activity".equals(JUMP_TYPE[index])) {
                Intent intent = new Intent(mActivity, Web_Activity.class);
                intent.putExtra("jump_content", JUMP_CONTENT[index]);
                startActivity(intent);
            }
            else if ("model".equals(JUMP_TYPE[index])) {
                // An is_lord value of 1, 2 or 4 opens the landlord main activity with "onekey" set
                // to "3"; any other value, including empty, opens the become-a-landlord screen.
                if ("1".equals(is_lord) || "2".equals(is_lord) || "4".equals(is_lord)) {
                    Intent intent1 = new Intent(mActivity, fMainActivity.class);
                    intent1.putExtra("onekey", "3");
                    startActivity(intent1);
                } else {

                    Intent intent1 = new Intent(mActivity, Become.class);
                    startActivity(intent1);
                }
            }


        }
    };

    /**
     * Parallel arrays filled by index_my, one entry per banner; oicl reads them by the tapped
     * index.
     */
    private String JUMP_TYPE[], JUMP_CONTENT[];


    /**
     * 【再按一次退出】事件处理方法
     */
    @Override
    public boolean onBackPressed() {
        // With i at 1 the first press only warns and arms the counter; a second press while i is 2
        // resets it and opens the home screen.
        if (i == 1) {


            Toast.makeText(mActivity, "按两次退出应用", Toast.LENGTH_SHORT).show();
            i = 2;
        } else {

            if (i == 2) {
                i = 1;
                Intent i = new Intent(Intent.ACTION_MAIN);
                // FLAG_ACTIVITY_NEW_TASK together with CATEGORY_HOME brings up the launcher; the
                // app goes to the background and is not finished.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);

            }


            // Set on every press after the first, including the one that opens the home screen.
            hadIntercept = true;


        }
        // Always returns true, so every back press is treated as handled here.
        return true;
    }


}
