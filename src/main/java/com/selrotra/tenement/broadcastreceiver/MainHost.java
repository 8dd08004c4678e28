package com.selrotra.tenement.broadcastreceiver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selrotra.tenement.fragment.BackHandledInterface;
import com.selrotra.tenement.fragment.BaseFragment;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the two tab hosts share (mMainActivity for the tenant, fMainActivity for the landlord): a row
 * of bottom tabs over a content frame, one page per tab (and pages reached otherwise), picked by the
 * "onekey" extra, also on a new intent to the running host (singleTask). The back key goes to the
 * page shown first.
 */
public abstract class MainHost extends FragmentActivity implements BackHandledInterface, View.OnClickListener {

    private BaseFragment[] fragments;
    private View[] tabs;
    private int[] tabIds;
    private BaseFragment selectedFragment;

    /** The host's layout and its content frame. */
    abstract int layout();

    abstract int content();

    /** The bottom tabs, in page order. */
    abstract int[] tabIds();

    /** How many pages: the tabs, and pages shown without a tab. */
    abstract int pages();

    /** The page the onekey extra names. */
    abstract int page(String onekey);

    /** Makes the fragment of a page. */
    abstract BaseFragment newPage(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        tabIds = tabIds();
        tabs = new View[tabIds.length];
        for (int k = 0; k < tabs.length; k++) {
            tabs[k] = findViewById(tabIds[k]);
            tabs[k].setOnClickListener(this);
        }
        fragments = new BaseFragment[pages()];
        for (int k = 0; k < fragments.length; k++) {
            // fragments kept by the fragment manager when the activity is recreated
            fragments[k] = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + k);
        }
        getData1();
        showTab(page(getIntent().getStringExtra("onekey")));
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
        showTab(page(intent.getStringExtra("onekey")));
    }

    @Override
    public void onClick(View v) {
        for (int k = 0; k < tabIds.length; k++) {
            if (v.getId() == tabIds[k]) {
                showTab(k);
            }
        }
    }

    /** Shows page index (creating its fragment the first time) and hides the others. */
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
            fragments[index] = newPage(index);
            ft.add(content(), fragments[index], "tab" + index);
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

    /**
     * 会员信息: keeps the member's landlord id (INDEX_MY member_info.lord_id) in "dddz" lord_id, read
     * by the message tabs, My_Order_Fragment, Income_Fragment and Refunp_Complete.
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
