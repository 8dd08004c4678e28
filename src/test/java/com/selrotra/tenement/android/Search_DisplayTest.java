/*
 * Tests the result list for a city and provides open and titles, which the date, price and filter
 * tests reuse to check what a search returns. open waits until the loading dialog is dismissed;
 * titles renders each row that is not a header or footer and reads its title. The test seeds extra
 * houses so paging shows: ten rows first, the remaining two after a footer click, then an
 * end-of-list toast and a hidden footer.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Search_DisplayTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    /** Opens the result list with the intent a caller built and waits for the first page. */
    static Search_Display open(Intent intent) {
        Search_Display display = Robolectric.buildActivity(Search_Display.class, intent).setup().get();
        // Precondition: the activity shows a dialog while loading; idling continues until that
        // dialog is no longer showing.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return display;
    }

    /** The titles of the rows the list shows. */
    static List<String> titles(Search_Display display) {
        ListView list = (ListView) display.findViewById(R.id.list_search);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header and footer views have no house_title view, so they are skipped; titles
            // therefore lists only house rows, in adapter order.
            if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                View row = adapter.getView(i, null, list);
                titles.add(((TextView) row.findViewById(R.id.house_title)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aCityShowsItsHousesPageByPageAndARowOpensTheHouse() throws Exception {
        // eleven more houses on sale in 杭州 (12 with the seed's two), and one not on sale
        for (int i = 0; i < 11; i++) {
            // Copies seed house 2 through its JSON text, so the seed row is left untouched, and
            // drops house_id so the copy does not carry the seed's id.
            JSONObject house = new JSONObject(server.state().find("house", "house_id", "2").toString());
            house.remove("house_id");
            // i == 10 marks only the last copy as editing: 10 copies are on sale, 12 on-sale
            // houses with the seed's two, and the editing one must stay hidden.
            server.state().insert("house", house.put("state", i == 10 ? "editing" : "on sale"));
        }
        // the home's city banner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_Display.class);
        intent.putExtra("address", "杭州市");
        intent.putExtra("date_start", "入住日期");
        final Search_Display display = open(intent);
        // The first page holds ten of the twelve on-sale houses.
        assertEquals(10, titles(display).size());
        assertEquals("步行十分钟到西湖，安静明亮", titles(display).get(0));

        final View more = display.findViewById(R.id.xlistview_footer_content);
        more.performClick();
        // The footer click loads the second page, adding the remaining two.
        TestServer.idleUntil(() -> titles(display).size() == 12);
        more.performClick();
        TestServer.idleUntil(() -> "没有更多房源了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, titles(display).size());
        assertEquals(View.GONE, more.getVisibility());

        ListView list = (ListView) display.findViewById(R.id.list_search);
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(display).getNextStartedActivity();
        assertEquals(Transaction_Detailed.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("house_id"));
    }
}
