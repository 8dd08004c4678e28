package com.selrotra.tenement;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.fragment.IndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app: the backend stand-in, then the launcher activity mMainActivity on its home
 * tab, until the home has loaded; prints what the first screen shows. Not part of the test run
 * (surefire runs *Test classes); run it with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        TestServer.start();
        mMainActivity home = Robolectric.buildActivity(mMainActivity.class).setup().get();
        final TextView city = (TextView) home.findViewById(R.id.amap_city);
        final ViewPager banner = (ViewPager) home.findViewById(R.id.arl_view_pager);
        final ListView list = (ListView) home.findViewById(R.id.list);
        // INDEX_ONE fills the banner, INDEX_TWO sets the house list's adapter
        TestServer.idleUntil(() -> banner.getAdapter().getCount() > 0 && list.getAdapter() != null);

        System.out.println("city: " + city.getText());
        System.out.println("banners: " + banner.getAdapter().getCount());
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        System.out.println("houses: " + rows.getCount());
        for (int k = 0; k < rows.getCount(); k++) {
            IndexFragment.ItemEntity row = (IndexFragment.ItemEntity) rows.getItem(k);
            System.out.println("  " + row.getTitle() + " | " + row.getContent() + " | ￥" + row.getHouse_price() + "/晚");
        }
    }
}
