/*
 * Takes a city or keyword from the user and passes it to the results screen. The recent-search
 * list comes from the local records table, and the two city grids come from separate HTTP
 * requests; all three lists share one click listener. Each accepted search first writes the name
 * to the records table, then rereads the list so the name appears at the top, then starts
 * Search_Display with the name as address and the check-in placeholder as date_start. onCreate
 * must find every view before queryData runs, because queryData writes straight into list_record
 * and clear_record.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.RecordSQLiteOpenHelper;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页：输入城市或关键字，热门城市、全部城市，最近搜索（records 表，新的在前，不重复，可清除）。
 * 选中后打开 Search_Display（address = 所选名称，date_start 为 "入住日期" 占位，与首页一致）。
 */
public class Search extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_search;
    private Button search_btn;
    private ListView list_record;
    private LinearLayout clear_record;
    private GridView grid_hot, grid_city;
    /**
     * Created once in onCreate; each write opens a writable database and closes it again.
     */
    private RecordSQLiteOpenHelper helper;
    /**
     * queryData replaces this list on every call instead of clearing it, so each adapter it builds
     * holds its own list.
     */
    private ArrayList<String> records = new ArrayList<String>();
    /**
     * Each network reply replaces these lists and then sets a new adapter on its grid.
     */
    private ArrayList<String> hot = new ArrayList<String>();
    private ArrayList<String> city = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must exist before queryData is called at the end of onCreate.
        helper = new RecordSQLiteOpenHelper(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索");

        et_search = (EditText) findViewById(R.id.et_search);
        // The keyboard's search key runs the same path as the search button. Returning true
        // consumes the action; any other action returns false and keeps its default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        clear_record = (LinearLayout) findViewById(R.id.clear_record);
        clear_record.setOnClickListener(this);

        // One listener serves all three lists. Every adapter here is an ArrayAdapter<String>, so
        // the cast holds, and tapping a city behaves exactly like typing it.
        AdapterView.OnItemClickListener pick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search((String) parent.getAdapter().getItem(position));
            }
        };
        list_record = (ListView) findViewById(R.id.list_record);
        list_record.setOnItemClickListener(pick);
        grid_hot = (GridView) findViewById(R.id.grid_hot);
        grid_hot.setOnItemClickListener(pick);
        grid_city = (GridView) findViewById(R.id.grid_city);
        grid_city.setOnItemClickListener(pick);

        // The local list is filled first. The two network calls can reply in either order, and
        // each reply fills only its own grid.
        queryData();
        search_city();
        city();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.search_btn:
                search(et_search.getText().toString().trim());
                break;
            case R.id.clear_record:
                // After every row is deleted, queryData builds an empty list, and a size of 0
                // hides clear_record.
                deleteData();
                queryData();
                break;
        }
    }

    /**
     * 记下这次搜索（放到最前），再打开搜索结果
     */
    private void search(String name) {
        // Both text callers trim first, so input of only spaces lands here. A blank city name
        // tapped in a grid also ends here.
        if (name.length() == 0) {
            Toast.makeText(this, "请输入城市或关键字", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is stored before the launch, so it is already at the top of the list when the
        // user comes back.
        insertData(name);
        queryData();
        Intent intent = new Intent(Search.this, Search_Display.class);
        intent.putExtra("address", name);
        // Search_Display.date turns this placeholder into an empty value, so no check-in filter is
        // sent.
        intent.putExtra("date_start", "入住日期");
        startActivity(intent);
    }

    /**
     * 同名的旧记录先删掉，新插入的 id 最大，所以排在最前
     */
    private void insertData(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Keeps one row per name. For searches "A", "B", "A", the rows end as B then A, and the
        // list shows A above B.
        db.execSQL("delete from records where name = ?", new Object[]{name});
        db.execSQL("insert into records(name) values(?)", new Object[]{name});
        db.close();
    }

    private void deleteData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }

    /**
     * 最近搜索，新的在前
     */
    private void queryData() {
        records = new ArrayList<String>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name like ? order by id desc ", new String[]{"%%"});
        while (cursor.moveToNext()) {
            records.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        // A new adapter is needed on each call because records now points to a fresh list.
        list_record.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, records));
        // The clear link is shown only when there is at least one record.
        clear_record.setVisibility(records.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /*
     * 热门城市
     */
    public void search_city() {
        // The format string in Urls.SEARCH_CITY is filled with the platform value "android".
        HttpClient.getUrl(String.format(Urls.SEARCH_CITY, "android"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "热门城市= " + response);
                super.onSuccess(statusCode, headers, response);
                // If the code is not 200, the grid gets an empty list. A JSONException partway
                // through keeps the names parsed before it.
                hot = new ArrayList<String>();
                try {
                    if (response.getInt("code") == 200) {
                        // datas holds JSON as a string, so it is parsed a second time.
                        JSONObject object = new JSONObject(response.getString("datas"));
                        JSONArray array = object.getJSONArray("city_list");
                        for (int i = 0; i < array.length(); i++) {
                            // optString returns "" for a missing city_name, which shows as a blank
                            // cell; tapping it triggers the empty-name toast.
                            hot.add(array.getJSONObject(i).optString("city_name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                grid_hot.setAdapter(new ArrayAdapter<String>(Search.this, android.R.layout.simple_list_item_1, hot));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the base handler runs, so on failure the grid keeps no adapter and shows
                // nothing.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /*
     * 全部城市
     */
    public void city() {
        // Same shape as search_city, but uses Urls.CITY and fills grid_city.
        HttpClient.getUrl(String.format(Urls.CITY, "android"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "城市= " + response);
                super.onSuccess(statusCode, headers, response);
                city = new ArrayList<String>();
                try {
                    if (response.getInt("code") == 200) {
                        JSONObject object = new JSONObject(response.getString("datas"));
                        JSONArray array = object.getJSONArray("city_list");
                        for (int i = 0; i < array.length(); i++) {
                            city.add(array.getJSONObject(i).optString("city_name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                grid_city.setAdapter(new ArrayAdapter<String>(Search.this, android.R.layout.simple_list_item_1, city));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
