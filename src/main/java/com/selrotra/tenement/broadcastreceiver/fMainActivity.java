package com.selrotra.tenement.broadcastreceiver;

import com.selrotra.tenement.R;
import com.selrotra.tenement.fragment.BaseFragment;
import com.selrotra.tenement.fragment.Income_Fragment;
import com.selrotra.tenement.fragment.My_FD_Fragment;
import com.selrotra.tenement.fragment.My_Order_Fragment;
import com.selrotra.tenement.fragment.Release_Mr_Fragment;
import com.selrotra.tenement.fragment.Socketio_FD_Fragment;

/**
 * 房东主界面: the landlord tab host. Tabs 房源 Release_Mr_Fragment, 订单 My_Order_Fragment,
 * 消息 Socketio_FD_Fragment, 我的 My_FD_Fragment, and 收入明细 Income_Fragment for onekey "4" (reached
 * from 我的, not a bottom tab). The "onekey" extra picks the tab, also on a new intent to the running
 * host (singleTask); any other value or none shows 房源.
 */
public class fMainActivity extends MainHost {

    @Override
    int layout() {
        return R.layout.f_main;
    }

    @Override
    int content() {
        return R.id.f_main_content;
    }

    @Override
    int[] tabIds() {
        return new int[]{R.id.f_main_tab0, R.id.f_main_tab1, R.id.f_main_tab2, R.id.f_main_tab3};
    }

    @Override
    int pages() {
        return 5;
    }

    @Override
    int page(String onekey) {
        if ("1".equals(onekey)) {
            return 1;
        } else if ("2".equals(onekey)) {
            return 2;
        } else if ("3".equals(onekey)) {
            return 3;
        } else if ("4".equals(onekey)) {
            return 4;
        }
        return 0;
    }

    @Override
    BaseFragment newPage(int index) {
        switch (index) {
            case 0:
                return new Release_Mr_Fragment();
            case 1:
                return new My_Order_Fragment();
            case 2:
                // Socketio_FD_Fragment reads role and lord_id from this activity's intent
                getIntent().putExtra("role", "2");
                getIntent().putExtra("lord_id", getSharedPreferences("dddz", MODE_PRIVATE).getString("lord_id", ""));
                return new Socketio_FD_Fragment();
            case 3:
                return new My_FD_Fragment();
            default:
                return new Income_Fragment();
        }
    }
}
