package com.selrotra.tenement.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.broadcastreceiver.mMainActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    @Test
    public void theStartShowsTheHomeFilledFromTheServer() throws Exception {
        JSONObject house = new JSONObject(server.state().find("house", "house_id", "1").toString());
        house.remove("house_id");
        server.state().insert("house", house.put("house_name", "新上架的湖景房"));

        mMainActivity home = Robolectric.buildActivity(mMainActivity.class).setup().get();
        final ViewPager banner = (ViewPager) home.findViewById(R.id.arl_view_pager);
        final ListView list = (ListView) home.findViewById(R.id.list);
        TestServer.idleUntil(() -> banner.getAdapter().getCount() > 0 && list.getAdapter() != null);

        assertEquals("杭州市", ((TextView) home.findViewById(R.id.amap_city)).getText().toString());
        assertEquals(server.state().where("banner", "banner_place", "index").size(), banner.getAdapter().getCount());
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> shown = new ArrayList<String>();
        for (int k = 0; k < rows.getCount(); k++) {
            shown.add(((IndexFragment.ItemEntity) rows.getItem(k)).getContent());
        }
        assertEquals(server.state().where("house", "state", "on sale").size(), shown.size());
        assertTrue(shown.toString(), shown.contains("新上架的湖景房"));
    }
}
