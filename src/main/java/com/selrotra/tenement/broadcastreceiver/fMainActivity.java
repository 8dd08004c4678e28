package com.selrotra.tenement.broadcastreceiver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selrotra.tenement.R;
import com.selrotra.tenement.fragment.BackHandledInterface;
import com.selrotra.tenement.fragment.BaseFragment;
import com.selrotra.tenement.fragment.Income_Fragment;
import com.selrotra.tenement.fragment.My_FD_Fragment;
import com.selrotra.tenement.fragment.My_Order_Fragment;
import com.selrotra.tenement.fragment.Release_Mr_Fragment;
import com.selrotra.tenement.fragment.Socketio_FD_Fragment;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房东主界面: the landlord tab host. Tabs 房源 Release_Mr_Fragment, 订单 My_Order_Fragment,
 * 消息 Socketio_FD_Fragment, 我的 My_FD_Fragment, and 收入明细 Income_Fragment for onekey "4" (reached
 * from 我的, not a bottom tab). The "onekey" extra picks the tab, also on a new intent to the running
 * host (singleTask); any other value or none shows 房源.
 */
public class fMainActivity extends FragmentActivity implements BackHandledInterface, View.OnClickListener {

    private BaseFragment[] fragments = new BaseFragment[5];
    private View[] tabs;
    private BaseFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_main);
        tabs = new View[]{findViewById(R.id.f_main_tab0), findViewById(R.id.f_main_tab1),
                findViewById(R.id.f_main_tab2), findViewById(R.id.f_main_tab3)};
        for (int k = 0; k < fragments.length; k++) {
            if (k < tabs.length) {
                tabs[k].setOnClickListener(this);
            }
            // fragments kept by the fragment manager when the activity is recreated
            fragments[k] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + k);
        }
        getData1();
        showTab(getIntent().getStringExtra("onekey"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getData1();
        // the screen that sends the member back here may have changed what the tabs show (login,
        // logout, a new order, becoming a landlord): they are made again and load afresh
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int k = 0; k < fragments.length; k++) {
            if (fragments[k] != null) {
                ft.remove(fragments[k]);
                fragments[k] = null;
            }
        }
        ft.commit();
        showTab(intent.getStringExtra("onekey"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_main_tab0:
                showTab(0);
                break;
            case R.id.f_main_tab1:
                showTab(1);
                break;
            case R.id.f_main_tab2:
                showTab(2);
                break;
            case R.id.f_main_tab3:
                showTab(3);
                break;
            default:
                break;
        }
    }

    private void showTab(String onekey) {
        if ("1".equals(onekey)) {
            showTab(1);
        } else if ("2".equals(onekey)) {
            showTab(2);
        } else if ("3".equals(onekey)) {
            showTab(3);
        } else if ("4".equals(onekey)) {
            showTab(4);
        } else {
            showTab(0);
        }
    }

    /** Shows tab index (creating its fragment the first time) and hides the others. */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int k = 0; k < fragments.length; k++) {
            if (k != index && fragments[k] != null) {
                ft.hide(fragments[k]);
            }
            if (k < tabs.length) {
                tabs[k].setSelected(k == index);
            }
        }
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[0] = new Release_Mr_Fragment();
                    break;
                case 1:
                    fragments[1] = new My_Order_Fragment();
                    break;
                case 2:
                    // Socketio_FD_Fragment reads role and lord_id from this activity's intent
                    getIntent().putExtra("role", "2");
                    getIntent().putExtra("lord_id", getSharedPreferences("dddz", MODE_PRIVATE).getString("lord_id", ""));
                    fragments[2] = new Socketio_FD_Fragment();
                    break;
                case 3:
                    fragments[3] = new My_FD_Fragment();
                    break;
                default:
                    fragments[4] = new Income_Fragment();
                    break;
            }
            ft.add(R.id.f_main_content, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        // BaseFragment sets itself only in onStart, which a shown tab does not pass again
        selectedFragment = fragments[index];
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        // hidden tabs start again with the activity too: only the shown one takes the back key
        if (!selectedFragment.isHidden()) {
            this.selectedFragment = selectedFragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the fragments' own startActivityForResult answers are passed on by FragmentActivity
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 会员信息: keeps the member's landlord id (INDEX_MY member_info.lord_id) in "dddz" lord_id, read
     * by the message tab, My_Order_Fragment, Income_Fragment and Refunp_Complete.
     */
    public void getData1() {
        String member_id = getSharedPreferences("dddz", MODE_PRIVATE).getString("member_id", "");
        HttpClient.getUrl(String.format(Urls.INDEX_MY, "android", member_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject object = new JSONObject(response.getString("datas"));
                    JSONObject member_info = new JSONObject(object.getString("member_info"));
                    getSharedPreferences("dddz", MODE_PRIVATE).edit().putString("lord_id", member_info.optString("lord_id")).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
