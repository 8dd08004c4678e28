/*
 * Loads search filter options from a server, shows them in two grids, and returns the user's
 * choices to the calling screen as an activity result. onCreate reads saved coordinates and the
 * address extra, wires the views, then starts the request in search_condition. The response fills
 * data_fc (prices) and data_fc1 (districts), and each list is given to its grid adapter. When
 * search_yes is clicked, the selection maps come from static getters on the two adapters, and
 * their integer keys are used as positions into those same lists. Tapped layout and facility
 * checkboxes and the counter are then joined into strings, and the screen finishes.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.bin.Query_bin;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.SearchAdapter;
import com.selrotra.tenement.utils.Search_AAdapter;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells the jia, jian and search_yes views
 * apart by their view id.
 */
public class Search_Screen extends Activity implements View.OnClickListener {

    private GridView grid_frist, grid_frist1;
    private TextView search_yes;
    /**
     * Holds the entry built most recently while a response is parsed, and is overwritten on each
     * loop pass.
     */
    private ItemEntity itemEntity_fc, itemEntity_fc1;
    /**
     * Keeps price options in server order; a position here is the key that SearchAdapter's
     * selection map is read with.
     */
    private List<ItemEntity> data_fc = new ArrayList<ItemEntity>();
    private List<ItemEntity> data_fc1 = new ArrayList<ItemEntity>();
    /**
     * Replaced by the adapter's map when search_yes is clicked, so this initial empty map is never
     * read.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> isSelected1 = new HashMap<Integer, Boolean>();
    private CheckBox checkBox, checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7, checkBox8, checkBox9;
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    private List<CheckBox> checkBoxList1 = new ArrayList<CheckBox>();
    private TextView data_sum, jia, jian;
    /**
     * Guest count shown in data_sum; the jian branch keeps it at zero or above, and jia has no
     * upper limit.
     */
    private int data = 0;
    private String house_latitude, house_longitude, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to "", and that value still goes into the request URL.
        SharedPreferences mySharedPreferences = getSharedPreferences("dddz", Activity.MODE_PRIVATE);
        house_latitude = mySharedPreferences.getString("house_latitude_sy", "");
        house_longitude = mySharedPreferences.getString("house_longitude_sy", "");
        // Null when the starting intent carries no "address" extra.
        address= getIntent().getStringExtra("address");
        setContentView(R.layout.search_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        grid_frist = (GridView) findViewById(R.id.grid_frist);
        grid_frist1 = (GridView) findViewById(R.id.grid_frist1);
        search_yes = (TextView) findViewById(R.id.search_yes);
        search_yes.setOnClickListener(this);
        //CheckBox
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkBox7);
        checkBox8 = (CheckBox) findViewById(R.id.checkBox8);
        checkBox9 = (CheckBox) findViewById(R.id.checkBox9);
        jia = (TextView) findViewById(R.id.jia);
        jia.setOnClickListener(this);
        jian = (TextView) findViewById(R.id.jian);
        jian.setOnClickListener(this);
        data_sum = (TextView) findViewById(R.id.data_sum);
        // The order of these adds sets the order of labels in the joined result: the first three
        // boxes are layouts and the rest are facilities.
        checkBoxList.add(checkBox);
        checkBoxList.add(checkBox1);
        checkBoxList.add(checkBox2);
        checkBoxList1.add(checkBox3);
        checkBoxList1.add(checkBox4);
        checkBoxList1.add(checkBox5);
        checkBoxList1.add(checkBox6);
        checkBoxList1.add(checkBox7);
        checkBoxList1.add(checkBox8);
        checkBoxList1.add(checkBox9);
        // The request is asynchronous, so both grids stay empty until onSuccess runs.
        search_condition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jia:
                data++;
                data_sum.setText(data + "");
                break;

            case R.id.jian:
                // Example: at 0, a tap makes -1, which resets to 0 and shows a toast, and the
                // label is left unchanged at 0.
                data--;
                if (data < 0) {
                    data = 0;
                    Toast.makeText(this, "不能小于0", Toast.LENGTH_SHORT).show();
                } else {
                    data_sum.setText(data + "");
                }
                break;
            case R.id.search_yes:
                //价格
                isSelected = SearchAdapter.getIsSelected();
                // hashMap循环
                Iterator<Map.Entry<Integer, Boolean>> iter = isSelected.entrySet().iterator();
                List<String> list = new ArrayList<String>();
                // Each entry maps a grid position to whether it is ticked, and names are added in
                // the map's iteration order rather than in grid order.
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    // The key goes to text and back to an int, so key 2 becomes "2", then 2, and
                    // reads data_fc.get(2).
                    String s = (String) ("" + entry.getKey());
                    int ts = Integer.valueOf(s);
                    String key = "" + entry.getValue();
                    // The value is compared as text, so a null value becomes "null" and is skipped
                    // like false.
                    if ("true".equals(key)) {
                        list.add(data_fc.get(ts).getName());
                    }
                }
                // Example: chosen names ["A", "B"] give "A,B"; no choice gives "".
                String TS = listToString(list);
                Log.v("demo", "TS=" + TS);
                //户型
                List<String> list1 = new ArrayList<String>();
                for (CheckBox checkbox : checkBoxList) {
                    if (checkbox.isChecked()) {
                        list1.add(checkbox.getText().toString());
                    }
                }
                String TS1 = listToString(list1);
                Log.v("demo", "TS1=" + TS1);
                //行政区
                isSelected1 = Search_AAdapter.getIsSelected();
                // hashMap循环
                Iterator<Map.Entry<Integer, Boolean>> iter2 = isSelected1.entrySet().iterator();
                List<String> list2 = new ArrayList<String>();
                // Same loop as for prices, but the keys index into data_fc1.
                while (iter2.hasNext()) {
                    Map.Entry entry = iter2.next();
                    String s = (String) ("" + entry.getKey());
                    int ts = Integer.valueOf(s);
                    String key = "" + entry.getValue();
                    if ("true".equals(key)) {
                        list2.add(data_fc1.get(ts).getName());
                    }
                }
                String TS2 = listToString(list2);
                Log.v("demo", "TS2=" + TS2);
                //配套设施
                List<String> list3 = new ArrayList<String>();
                // Only the checkbox label text is sent, so a facility's visible text is also its
                // value.
                for (CheckBox checkbox : checkBoxList1) {
                    if (checkbox.isChecked()) {
                        list3.add(checkbox.getText().toString());
                    }
                }
                String TS3 = listToString(list3);
                Log.v("demo", "TS3=" + TS3);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Each value but number (the guest count) is a comma-joined list of labels. It is ""
                // when nothing in that group is chosen.
                bundle.putString("price", TS);
                bundle.putString("layout", TS1);
                bundle.putString("district", TS2);
                bundle.putString("facilitie", TS3);
                bundle.putString("number", data + "");
                intent.putExtras(bundle);
                // The caller receives RESULT_OK with the bundle, and finish() closes this screen
                // right after.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /*
    * 筛选条件接口
    * */
    public void search_condition() {
        // The format arguments go in a fixed order: "android", an empty string, address,
        // longitude, then latitude.
        HttpClient.getUrl(String.format(Urls.SEARCH_CONDITION, "android", "", address, house_longitude, house_latitude),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.v("demo", "搜索条件接口= " + response);
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // "datas" holds JSON text that is parsed a second time into an object.
                            String json_array = response.getString("datas").toString();
                            JSONObject object = new JSONObject(json_array);
                            // getJSONArray throws JSONException when "price" is missing or not an
                            // array, which jumps to the catch and leaves both grids without
                            // adapters.
                            JSONArray array = object.getJSONArray("price");//售价
                            if (array != null && !array.equals("[]")) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    Query_bin car = new Query_bin();
                                    car.setWords(object1.optString("words"));
                                    car.setName(object1.optString("name"));
                                    // Each price entry uses "words" as the content and "name" as
                                    // the label later returned to the caller.
                                    itemEntity_fc = new ItemEntity(object1.optString("words"), object1.optString("name"));
                                    data_fc.add(itemEntity_fc);
                                }
                            }
                            grid_frist.setAdapter(new SearchAdapter(Search_Screen.this, data_fc));
                            // District entries are plain strings, so each one serves as both
                            // content and name; an exception here leaves the price grid already
                            // filled.
                            JSONArray array1 = object.getJSONArray("district_ary");//行政区
                            if (array1 != null && !array1.equals("[]")) {
                                for (int i = 0; i < array1.length(); i++) {
                                    Query_bin car = new Query_bin();
                                    car.setArea(array1.getString(i));
                                    car.setName(array1.getString(i));
                                    itemEntity_fc1 = new ItemEntity(array1.getString(i), array1.getString(i));
                                    data_fc1.add(itemEntity_fc1);
                                }
                            }
                            grid_frist1.setAdapter(new Search_AAdapter(Search_Screen.this, data_fc1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * Inner (non-static) class that pairs a content value with a display name, and each instance
     * keeps a reference to the enclosing activity.
     */
    public class ItemEntity {
        private String mContent;
        private String mName;

        public ItemEntity(String pContent, String pName) {
            mContent = pContent;
            mName = pName;
        }

        public String getContent() {
            return mContent;
        }

        /**
         * Always returns "" whatever the entity holds.
         */
        public String getTitle() {
            return "";
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Returns null for a null list and "" for an empty one; the flag makes a comma go before every
     * element but the first, so ["A", "B", "C"] gives "A,B,C" with no trailing comma.
     */
    public static String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }
}
