/*
 * Checks the filter screen round trip. The result list for a city starts the filter activity; the
 * test builds it from that intent, ticks options and reads its result intent. Feeding that result
 * back to the list must narrow it to one house. Facilities are first written onto two seed houses,
 * so the facility filter has something to match. options and tick render grid rows with getView to
 * reach each label and checkbox.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Search_ScreenTest {

    private Backend server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
    }

    /** The labels a grid of options shows. */
    private static List<String> options(GridView grid) {
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is rendered fresh with a null convertView, so the label comes straight from
            // the adapter's data.
            shown.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.content)).getText().toString());
        }
        return shown;
    }

    private static void tick(GridView grid, int position) {
        // Clicks the checkbox on a freshly rendered row, not one attached to the grid; the
        // expected result extras show the tick still reaches the screen's state.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.checkBox1).performClick();
    }

    @Test
    public void theChosenFiltersComeBackAndNarrowTheResults() throws Exception {
        // facilities as the publish flow stores them
        server.state().find("house", "house_id", "3").put("house_facilities", "无线网络,空调");
        server.state().find("house", "house_id", "4").put("house_facilities", "无线网络");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_Display.class);
        intent.putExtra("address", "苏州");
        intent.putExtra("date_start", "入住日期");
        final Search_Display display = Search_DisplayTest.open(intent);
        // Both 苏州 seed houses show before any filter is applied.
        assertEquals(2, Search_DisplayTest.titles(display).size());

        display.findViewById(R.id.search_screen).performClick();
        Intent forFilters = shadowOf(display).getNextStartedActivity();
        Search_Screen screen = Robolectric.buildActivity(Search_Screen.class, forFilters).setup().get();
        final GridView prices = (GridView) screen.findViewById(R.id.grid_frist);
        final GridView districts = (GridView) screen.findViewById(R.id.grid_frist1);
        TestServer.idleUntil(() -> prices.getAdapter() != null && districts.getAdapter() != null);
        assertEquals(Arrays.asList("200元以下", "200-300元", "300-500元", "500元以上"), options(prices));
        assertEquals(Arrays.asList("姑苏区", "吴中区"), options(districts));

        // Index 2 is the third price option, 300-500元, which comes back as price 300-500.
        tick(prices, 2);
        tick(districts, 0);
        screen.findViewById(R.id.checkBox2).performClick();
        screen.findViewById(R.id.checkBox3).performClick();
        for (int i = 0; i < 3; i++) {
            // Three taps on jia produce number 3 in the result.
            screen.findViewById(R.id.jia).performClick();
        }
        screen.findViewById(R.id.search_yes).performClick();

        Intent filters = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("300-500", filters.getStringExtra("price"));
        assertEquals("3室及以上", filters.getStringExtra("layout"));
        assertEquals("姑苏区", filters.getStringExtra("district"));
        assertEquals("无线网络", filters.getStringExtra("facilitie"));
        assertEquals("3", filters.getStringExtra("number"));

        // Returns the same request intent with the result, so the list reloads with the filters;
        // the wait ends when just one title remains.
        shadowOf(display).receiveResult(forFilters, Activity.RESULT_OK, filters);
        TestServer.idleUntil(() -> Search_DisplayTest.titles(display).equals(Arrays.asList("带小院的苏式老宅")));
    }
}
