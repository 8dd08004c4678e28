/*
 * Settings screen: opens the profile, password and about pages, clears the cache, and logs the
 * user out. The "PD" extra decides which main screen the back arrow and the back key return to.
 * Both the cache and logout actions show the same constant_dialog layout at three quarters of the
 * screen width, and act only when its confirm button is pressed. Logout clears the push alias
 * through setJPushAlias, removes the saved account keys from the "dddz" preferences, and then
 * opens the login screen.
 */
package com.selrotra.tenement.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selrotra.tenement.R;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.utils.CleanMessageUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Set;

/**
 * 设置
 * 
 */
public class Set_Up extends Activity implements View.OnClickListener {

    private SystemBarTintManager tintManager;
    private ImageView iv_back;
    private TextView tv_title;
    private Button set_up_but;
    private LinearLayout lianear_set_up;
    private LinearLayout adout_us;
    private LinearLayout empty;
    private LinearLayout update_password;
    /**
     * Compared only against "FD"; any other value, null included, picks mMainActivity.
     */
    private String PD;// 判断是否房东

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the lianear_set_up case reads the extra again from the intent instead of
        // using this field.
        PD = getIntent().getStringExtra("PD");
        setContentView(R.layout.set_up);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("设置");

        lianear_set_up = (LinearLayout) findViewById(R.id.lianear_set_up);
        lianear_set_up.setOnClickListener(this);
        adout_us = (LinearLayout) findViewById(R.id.adout_us);
        adout_us.setOnClickListener(this);
        set_up_but = (Button) findViewById(R.id.set_up_but);
        set_up_but.setOnClickListener(this);
        update_password = (LinearLayout) findViewById(R.id.update_password);
        update_password.setOnClickListener(this);
        empty = (LinearLayout) findViewById(R.id.empty);
        empty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // Starts a main screen with "onekey" set to "3" and does not call finish, so this
            // screen stays in the back stack.
            if ("FD".equals(PD)) {
                Intent intent_desc = new Intent(this, fMainActivity.class);
                intent_desc.putExtra("onekey", "3");
                startActivity(intent_desc);
            } else {
                Intent intent_main = new Intent(this, mMainActivity.class);
                intent_main.putExtra("onekey", "3");
                startActivity(intent_main);
            }
            break;
        case R.id.empty:
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with a null parent; the dialog below becomes its container through
            // setContentView.
            View layout = inflater.inflate(R.layout.constant_dialog, null);
            Button btn_true = (Button) layout.findViewById(R.id.btn_true);
            TextView tv_con = (TextView) layout.findViewById(R.id.tv_con);
            tv_con.setText("是否清除当前缓存");
            TextView tv_mag = (TextView) layout.findViewById(R.id.tv_mag);
            // INVISIBLE hides the secondary message but still keeps its space in the dialog
            // layout.
            tv_mag.setVisibility(View.INVISIBLE);
            btn_true.setText("确定");
            // Declared final so the button listeners below can dismiss this dialog.
            final Dialog dialog = new Dialog(Set_Up.this, R.style.dialog);
            layout.findViewById(R.id.btn_false).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            btn_true.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears the cache through the application context, so the call does not hold
                    // on to this activity.
                    CleanMessageUtil.clearAllCache(getApplicationContext());
                    dialog.dismiss();
                    Toast toast = Toast.makeText(Set_Up.this, "清理成功",
                            Toast.LENGTH_LONG);
                    // The toast is placed at the top of the screen, 50 pixels down.
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                }
            });
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is 75% of the display width, cut down to an int; a 1080-pixel-wide display
            // gives a dialog 810 pixels wide.
            lp.width = (int) (getWindowManager().getDefaultDisplay()
                    .getWidth() * 0.75);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            dialog.show();
            break;

        case R.id.set_up_but:
            // Reuses the variables declared in the empty case, since switch cases share one scope;
            // each is given a fresh value here.
            inflater = getLayoutInflater();
            layout = inflater.inflate(R.layout.constant_dialog, null);
            btn_true = (Button) layout.findViewById(R.id.btn_true);
            tv_con = (TextView) layout.findViewById(R.id.tv_con);
            tv_con.setText("是否退出当前账号");
            tv_mag = (TextView) layout.findViewById(R.id.tv_mag);
            tv_mag.setVisibility(View.INVISIBLE);
            btn_true.setText("确定");
            final Dialog dialog1 = new Dialog(Set_Up.this, R.style.dialog);
            layout.findViewById(R.id.btn_false).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
            btn_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置极光推送别名为空
                    setJPushAlias(Set_Up.this, "");
                    // Twelve keys are removed, each through its own edit and commit, so every
                    // removal is written synchronously before the next one starts.
                    final SharedPreferences sharedPreferences = getSharedPreferences(
                            "dddz", Context.MODE_PRIVATE);
                    sharedPreferences.edit().remove("member_id").commit();
                    sharedPreferences.edit().remove("house").commit();
                    sharedPreferences.edit().remove("username").commit();
                    sharedPreferences.edit().remove("member_shop_id").commit();
                    sharedPreferences.edit().remove("truename").commit();
                    sharedPreferences.edit().remove("lord_id").commit();
                    sharedPreferences.edit().remove("lord_name").commit();
                    sharedPreferences.edit().remove("iv_avatar").commit();
                    sharedPreferences.edit().remove("iv_avatar1").commit();
                    sharedPreferences.edit().remove("lord_member_id").commit();
                    sharedPreferences.edit().remove("o_id").commit();
                    sharedPreferences.edit().remove("house_image").commit();
                    // The login screen opens on top of this one, which is not finished.
                    Intent intent = new Intent(Set_Up.this,
                            Login_verification.class);
                    startActivity(intent);
                    dialog1.dismiss();
                    
                }
            });
            dialog1.setContentView(layout);
            dialogWindow = dialog1.getWindow();
            lp = dialogWindow.getAttributes();
            lp.width = (int) (getWindowManager().getDefaultDisplay()
                    .getWidth() * 0.75);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            dialog1.show();
            break;
        case R.id.lianear_set_up:
            Intent intent = new Intent(this, My_Set_Up.class);
            // The extra is read again from the intent rather than taken from PD; both hold the
            // same value.
            intent.putExtra("PD", getIntent().getStringExtra("PD"));
            startActivity(intent);
            break;
        case R.id.update_password:
            Intent intent_update = new Intent(this,
                    Update_Password_Activity.class);
            // Forwards the phone number from this screen's own launching intent, which may be
            // null.
            intent_update.putExtra("member_phone",
                    getIntent().getStringExtra("member_phone"));
            startActivity(intent_update);
            break;
        case R.id.adout_us:
            Intent intent_about = new Intent(this, My_About_Us.class);
            startActivity(intent_about);
        }
    }

    @TargetApi(19)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.write));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /** 极光推送设置别名回调 */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // The tag string is declared but gotResult never uses it.
        String TAG = "JPush";

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is taken as success; other codes only build a local message string.
            switch (code) {
            case 0:
                break;
            default:
                String logs = "Failed with errorode" + code;
            }
        }

    };

    /** 设置极光推送别名 **/
    public static void setJPushAlias(Context context, String alias) {
        Log.v("JPush", "alias别名=" + alias);
        // Tags are passed as null and the alias as given; the result arrives in the shared static
        // mAliasCallback.
        JPushInterface.setAliasAndTags(context, alias, null, mAliasCallback);
    }

    // 重写返回键，点击返回到对应页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same PD branch as the iv_back button, opening the matching main
        // screen with "onekey" set to "3".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("FD".equals(PD)) {
                Intent intent_desc = new Intent(this, fMainActivity.class);
                intent_desc.putExtra("onekey", "3");
                startActivity(intent_desc);
            } else {
                Intent intent_main = new Intent(this, mMainActivity.class);
                intent_main.putExtra("onekey", "3");
                startActivity(intent_main);
            }
            // The back key never reaches super.onKeyDown, so the default back handling is skipped
            // for it; all other keys still go through super below.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
