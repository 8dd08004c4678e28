package com.selrotra.tenement.android;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void recentSearchesKeepTheNewestFirstWithoutRepeats() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        EditText field = (EditText) search.findViewById(R.id.et_search);

        for (String name : new String[]{"杭州", "苏州", "杭州"}) {
            field.setText(name);
            search.findViewById(R.id.search_btn).performClick();
        }

        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = ((ListView) search.findViewById(R.id.list_record)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((String) adapter.getItem(i));
        }
        assertEquals(Arrays.asList("杭州", "苏州"), shown);

        List<String> stored = new ArrayList<String>();
        Cursor cursor = new RecordSQLiteOpenHelper(search).getReadableDatabase()
                .rawQuery("select name from records order by id desc", null);
        while (cursor.moveToNext()) {
            stored.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(Arrays.asList("杭州", "苏州"), stored);
    }
}
