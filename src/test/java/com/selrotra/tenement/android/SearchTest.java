/*
 * Exercises the search screen. Typed searches are kept in the local SQLite records table and shown
 * newest first, and the suggestion grids load from the test backend. A picked city starts the
 * result list, and clearing empties both the list and the table. shown reads an adapter's items as
 * strings, and stored queries the table directly, so persistence is checked apart from what the
 * list displays.
 */
package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.TestServer;
import com.selrotra.tenement.utils.RecordSQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestServer.start().reset();
    }

    /**
     * A null adapter yields an empty list, because the loop condition checks it; each item is cast
     * to String, so the adapters read here must hold strings.
     */
    private static List<String> shown(AdapterView<?> view) {
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            shown.add((String) adapter.getItem(i));
        }
        return shown;
    }

    private static List<String> stored(Search search) {
        List<String> stored = new ArrayList<String>();
        // A new helper on the activity's context reads the same database the screen writes;
        // ordering by id desc gives newest first, matching the list's order.
        Cursor cursor = new RecordSQLiteOpenHelper(search).getReadableDatabase()
                .rawQuery("select name from records order by id desc", null);
        while (cursor.moveToNext()) {
            stored.add(cursor.getString(0));
        }
        cursor.close();
        return stored;
    }

    @Test
    public void recentSearchesKeepTheNewestFirstWithoutRepeats() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);

        // 杭州 is searched twice: the repeat moves to the top instead of adding a second row, so
        // three clicks leave two entries with 杭州 first.
        for (String name : new String[]{"杭州", "苏州", "杭州"}) {
            field.setText(name);
            search.findViewById(R.id.search_btn).performClick();
        }

        ListView recent = (ListView) search.findViewById(R.id.list_record);
        assertEquals(Arrays.asList("杭州", "苏州"), shown(recent));
        assertEquals(Arrays.asList("杭州", "苏州"), stored(search));

        // the suggestions: hot cities (those with houses on sale) and every city
        final GridView hot = (GridView) search.findViewById(R.id.grid_hot);
        final GridView city = (GridView) search.findViewById(R.id.grid_city);
        // Both grids are filled from backend responses, so the test waits for both adapters before
        // reading them.
        TestServer.idleUntil(() -> hot.getAdapter() != null && city.getAdapter() != null);
        assertEquals(Arrays.asList("杭州市", "苏州市"), shown(hot));
        assertTrue(shown(city).toString(), shown(city).containsAll(Arrays.asList("宁波市", "南京市", "深圳市")));

        // a picked suggestion is searched and becomes the newest recent search
        for (int i = 0; i < 3; i++) {
            // Each typed search also started an activity; draining those three intents leaves the
            // suggestion click's intent next in the queue.
            shadowOf(search).getNextStartedActivity(); // the three typed searches
        }
        // The position is looked up by label, so the test does not depend on where 南京市 falls in
        // the grid.
        city.performItemClick(null, shown(city).indexOf("南京市"), 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(Search_Display.class.getName(), next.getComponent().getClassName());
        assertEquals("南京市", next.getStringExtra("address"));
        // date_start carries 入住日期, the value these tests also pass when no dates were picked.
        assertEquals("入住日期", next.getStringExtra("date_start"));
        // The picked suggestion now leads, ahead of the two typed searches.
        assertEquals(Arrays.asList("南京市", "杭州", "苏州"), shown(recent));

        search.findViewById(R.id.clear_record).performClick();
        assertEquals(0, shown(recent).size());
        // Once the history is empty, the clear control hides itself.
        assertEquals(View.GONE, search.findViewById(R.id.clear_record).getVisibility());
        assertEquals(0, stored(search).size());
    }

    @Test
    public void anEmptySearchIsRefused() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("  ");
        // Whitespace-only input counts as empty: a toast appears, no activity is started and no
        // row is stored.
        search.findViewById(R.id.search_btn).performClick();

        assertEquals("请输入城市或关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(0, stored(search).size());
    }
}
