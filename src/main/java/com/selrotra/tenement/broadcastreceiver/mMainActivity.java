package com.selrotra.tenement.broadcastreceiver;

import com.selrotra.tenement.R;
import com.selrotra.tenement.fragment.BaseFragment;
import com.selrotra.tenement.fragment.IndexFragment;
import com.selrotra.tenement.fragment.Journey_Fragment;
import com.selrotra.tenement.fragment.My_Fragment;
import com.selrotra.tenement.fragment.Socketio_Fragment;

/**
 * 房客主界面: the tenant tab host (launcher). Tabs 首页 IndexFragment, 旅程 Journey_Fragment,
 * 消息 Socketio_Fragment, 我的 My_Fragment. The "onekey" extra ("0".."3") picks the tab, also on a
 * new intent to the running host (singleTask); any other value ("a" = home) or none shows 首页.
 */
public class mMainActivity extends MainHost {

    @Override
    int layout() {
        return R.layout.m_main;
    }

    @Override
    int content() {
        return R.id.m_main_content;
    }

    @Override
    int[] tabIds() {
        return new int[]{R.id.m_main_tab0, R.id.m_main_tab1, R.id.m_main_tab2, R.id.m_main_tab3};
    }

    @Override
    int pages() {
        return 4;
    }

    @Override
    int page(String onekey) {
        if ("1".equals(onekey)) {
            return 1;
        } else if ("2".equals(onekey)) {
            return 2;
        } else if ("3".equals(onekey)) {
            return 3;
        }
        return 0;
    }

    @Override
    BaseFragment newPage(int index) {
        switch (index) {
            case 0:
                return new IndexFragment();
            case 1:
                return new Journey_Fragment();
            case 2:
                // Socketio_Fragment reads role and lord_id from this activity's intent
                getIntent().putExtra("role", "1");
                getIntent().putExtra("lord_id", getSharedPreferences("dddz", MODE_PRIVATE).getString("lord_id", ""));
                return new Socketio_Fragment();
            default:
                return new My_Fragment();
        }
    }
}
