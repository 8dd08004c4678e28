/*
 * Drives the landlord host on its listings tab against the reset test backend. It checks the list
 * of five houses newest first, takes one house down and deletes another through confirmation
 * popups, then checks which activity and house_id a row click, a row's price action and the
 * publish button each start. The login and an unpublished house are set up before the host is
 * built, so the first load includes that house.
 */
package com.selrotra.tenement.fragment;

import static com.selrotra.tenement.android.ReleaseSteps.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.android.Release_Data;
import com.selrotra.tenement.android.Release_Information;
import com.selrotra.tenement.android.Release_Price_Date;
import com.selrotra.tenement.android.Release_YI_FABU;
import com.selrotra.tenement.android.ReleaseSteps;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.broadcastreceiver.fMainActivity;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My listings, tab "0" of the landlord host: each house with its state, and what a row offers. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseMrFragmentTest {

    /**
     * Reset before each test; its state() is read to confirm take-downs and deletions.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        // Logs in before the host is built, because the host reads the login during setup.
        ReleaseSteps.login();
    }

    private static Query_bin row(ListView list, int k) {
        // Adapter items are Query_bin, read by list position.
        return (Query_bin) list.getAdapter().getItem(k);
    }

    /**
     * Pops the next started intent and renders its class and house_id as one string. A missing
     * extra prints as "null".
     */
    private static String started(ShadowActivity host) {
        Intent next = host.getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("house_id");
    }

    @Test
    public void myHousesAreListedTakenDownDeletedAndOpened() throws Exception {
        // The house id is taken from the returned record so that later starts can be compared
        // against it.
        JSONObject fresh = ReleaseSteps.newHouse(server).put("part_num", "2");
        String freshId = fresh.getString("house_id");
        fMainActivity host = Robolectric.buildActivity(fMainActivity.class,
                new Intent().putExtra("onekey", "0")).setup().get();
        ShadowActivity shadow = shadowOf(host);
        // The empty body drains every intent queued by the other tabs while they loaded, so
        // started only sees the starts this test causes.
        while (shadow.getNextStartedActivity() != null) {
            // drop what the other tabs started while they loaded
        }
        final ListView list = (ListView) host.findViewById(R.id.list_mr);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // newest first: the house being published, then the four seed houses on sale
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("未发布", row(list, 0).getHouse_state());
        // An unpriced house shows a prompt instead of a price.
        assertEquals("请填写价格", row(list, 0).getHouse_price());
        assertEquals("4", row(list, 1).getHouse_id());
        assertEquals("已上架", row(list, 1).getHouse_state());

        // take house 4 down (only a house on sale offers it), after the confirmation
        View onSale = list.getAdapter().getView(1, null, list);
        // Only a house on sale shows the lease action; the unpublished row hides it.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.lease).getVisibility());
        assertEquals(View.VISIBLE, onSale.findViewById(R.id.lease).getVisibility());
        // do_type opens the take-down confirmation.
        onSale.findViewById(R.id.do_type).performClick();
        assertEquals("你确定要下架房源吗？", ((TextView) popup().getContentView().findViewById(R.id.text_bt)).getText().toString());
        popup().getContentView().findViewById(R.id.linear_ok).performClick();
        // Taking a house down keeps it listed, so the wait checks that the count is still 5 and
        // row 1 now reads as off sale.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 5 && "已下架".equals(row(list, 1).getHouse_state()));
        assertEquals("房源下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals("off sale", server.state().find("house", "house_id", "4").optString("state"));

        // delete house 3
        list.getAdapter().getView(2, null, list).findViewById(R.id.image_delete).performClick();
        popup().getContentView().findViewById(R.id.linear_ok).performClick();
        // Deleting removes the row, so the list shrinks to 4 and the backend record is gone.
        TestServer.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().find("house", "house_id", "3"));

        // a row opens where its house stands; 调价 opens the custom prices; 发布 starts a new house
        list.performItemClick(null, 0, 0);
        assertEquals(Release_Information.class.getName() + " " + freshId, started(shadow));
        list.performItemClick(null, 1, 1);
        assertEquals(Release_Data.class.getName() + " 4", started(shadow));
        // Row 2 is house 2 now that house 3 is deleted, and its lease action starts
        // Release_Price_Date.
        list.getAdapter().getView(2, null, list).findViewById(R.id.lease).performClick();
        assertEquals(Release_Price_Date.class.getName() + " 2", started(shadow));
        host.findViewById(R.id.linear_mr).performClick();
        // Publishing a new house passes no house_id, so the rendered extra is null.
        assertEquals(Release_YI_FABU.class.getName() + " null", started(shadow));
    }
}
