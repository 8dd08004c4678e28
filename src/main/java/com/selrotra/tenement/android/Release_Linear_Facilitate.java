/*
 * Lets the user pick facilities for a house listing and saves the choice. onCreate reads house_id
 * from the Intent, shows a loading dialog and calls house_facilitie_name. That call fetches the
 * facility groups, flattens the entries of the "common", "additional" and "special" groups into
 * data_fc in response order, and hands the list to CustomAdapter. On the button press, the keys of
 * CustomAdapter's selection map are used as positions in data_fc. The chosen names are joined with
 * commas by listToString and sent by PART_ORTHER, and a 200 response finishes the activity with
 * RESULT_OK. The toolbar back image and the back key also finish with RESULT_OK and an empty
 * Intent.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.CustomAdapter;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
配套设施2
* */
public class Release_Linear_Facilitate extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private Button button;

    private String house_id;
    private ListView list;

    /**
     * Facility entries in adapter order; the selection map's keys index into this list, so it must
     * keep the same order as the list given to CustomAdapter.
     */
    private List<ItemEntity> data_fc = new ArrayList<ItemEntity>();
    /**
     * Each holds only the last entry built for its group; data_fc holds all of them.
     */
    private ItemEntity itemEntity_fc, itemEntity_fc1, itemEntity_fc2;

    /**
     * Shared by the load and the save; each request's callbacks dismiss whichever instance is
     * current at that moment.
     */
    private CommProgressDialog progressDialog;

    /**
     * Replaced on each button press by CustomAdapter.getIsSelected(); keys are list positions and
     * values are checked states.
     */
    private HashMap<Integer,Boolean>  isSelected = new HashMap<Integer,Boolean> ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        house_id = intent.getStringExtra("house_id");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.release_linear_facilitate);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("配套设施");

        list = (ListView) findViewById(R.id.list);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        // Shown before the load request; house_facilitie_name's callbacks dismiss it.
        progressDialog = CommProgressDialog.createDialog(Release_Linear_Facilitate.this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        house_facilitie_name();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Returns the same RESULT_OK with an empty Intent as a successful save, so the
                // caller receives an identical result whether or not anything was saved.
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                finish();
                break;

            case R.id.button:
                isSelected = CustomAdapter.getIsSelected();
                Iterator<Map.Entry<Integer, Boolean>> iter = isSelected.entrySet().iterator();
                ArrayList<String> list = new ArrayList<String>();

                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    // The key goes through text back to an int (for example, key 2 becomes "2",
                    // then 2, then data_fc.get(2)). The value is compared as text, so only Boolean
                    // true counts and a null value, printed as "null", is skipped.
                    String key = entry.getKey() + "";
                    int ts = Integer.valueOf(key);
                    if ("true".equals(entry.getValue() + "")) {
                        list.add(data_fc.get(ts).getContent());
                    }
                }
                // Names are joined in the map's iteration order; for example, "A" and "B" give
                // "A,B". No selection gives an empty string, which shows the toast instead of
                // sending a request.
                String TS = listToString(list);

                if (TextUtils.isEmpty(TS)) {
                    Toast toast = Toast.makeText(Release_Linear_Facilitate.this, "请选择房源设施", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    // A fresh dialog replaces the field, so the save callbacks dismiss this one.
                    progressDialog = CommProgressDialog.createDialog(Release_Linear_Facilitate.this, R.drawable.frame);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();

                    PART_ORTHER(TS);
                }
                break;
        }
    }

    /*
     提交所选房源设施
     */
    public void PART_ORTHER(String house_facilities) {
        // part_type is always sent as "2"; house_facilities is the comma-joined name list.
        RequestParams params = new RequestParams();
        params.add("house_id", house_id);
        params.add("dev", "android");
        params.add("part_type", "2");
        params.add("house_facilities", house_facilities);
        HttpClient.getUrl(Urls.PART_ORTHER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so a missing "code" (which throws JSONException,
                // caught below) still closes the dialog.
                progressDialog.dismiss();
                try {
                    // On 200, shows a toast and finishes with RESULT_OK. On 400, shows the "datas"
                    // text and keeps the screen open for another try. Other codes only close the
                    // dialog.
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(Release_Linear_Facilitate.this, "保存成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();

                        Intent intent1 = new Intent();
                        setResult(RESULT_OK, intent1);
                        finish();
                    } else if (response.getInt("code") == 400) {
                        Toast toast = Toast.makeText(Release_Linear_Facilitate.this, response.getString("datas"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads share showRequestFailed, which closes the dialog and
                // shows the message.
                showRequestFailed("保存失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showRequestFailed("保存失败");
            }
        });
    }

    public void house_facilitie_name() {
        // The HOUSE_FACILITIE_NAME pattern is filled by String.format with "android", house_id and
        // "facilitie" in that order, so its placeholders must expect them in that order.
        HttpClient.getUrl(String.format(Urls.HOUSE_FACILITIE_NAME, "android", house_id, "facilitie"), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源所有设施信息接口= " + response);
                super.onSuccess(statusCode, headers, response);
                JSONArray objects;
                JSONArray objects_conent;

                try {
                    // Dismissed as the first step inside the try, so any parse error below still
                    // leaves the dialog closed.
                    progressDialog.dismiss();
                    // If "datas" is missing or not a JSON object, the JSONObject constructor
                    // throws and the catch is reached with data_fc unchanged.
                    String res = response.optString("datas").toString();

                    JSONObject json = new JSONObject(res);
                    objects = json.optJSONArray("facilitie");
                    // optJSONArray returns null when "facilitie" is missing or not an array, which
                    // skips the loop.
                    if (objects != null && !objects.equals("[]")) {
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject object1 = objects.getJSONObject(i);
                            // Every item of a known group becomes one entry: the title is the
                            // group's name, the content is the item's name and the url is the
                            // item's image. For example, a "common" group named X with two items
                            // adds two entries titled X. Groups of any other type are ignored.
                            if ("common".equals(object1.optString("type"))) {
                                objects_conent = object1.optJSONArray("content");
                                if (objects_conent != null && !objects_conent.equals("[]")) {
                                    for (int j = 0; j < objects_conent.length(); j++) {
                                        JSONObject object2 = objects_conent.getJSONObject(j);
                                        itemEntity_fc = new ItemEntity(object1.optString("name"),
                                                object2.optString("name"),
                                                object2.optString("image"));
                                        data_fc.add(itemEntity_fc);
                                    }
                                }
                            } else if ("additional".equals(object1.optString("type"))) {
                                objects_conent = object1.optJSONArray("content");
                                if (objects_conent != null && !objects_conent.equals("[]")) {
                                    for (int j = 0; j < objects_conent.length(); j++) {
                                        JSONObject object2 = objects_conent.getJSONObject(j);
                                        itemEntity_fc1 = new ItemEntity(object1.optString("name"),
                                                object2.optString("name"),
                                                object2.optString("image"));
                                        data_fc.add(itemEntity_fc1);
                                    }
                                }
                            } else if ("special".equals(object1.optString("type"))) {
                                objects_conent = object1.optJSONArray("content");
                                if (objects_conent != null && !objects_conent.equals("[]")) {
                                    for (int j = 0; j < objects_conent.length(); j++) {
                                        JSONObject object2 = objects_conent.getJSONObject(j);
                                        itemEntity_fc2 = new ItemEntity(object1.optString("name"),
                                                object2.optString("name"),
                                                object2.optString("image"));
                                        data_fc.add(itemEntity_fc2);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops filling partway through; entries added before it stay in
                    // data_fc and are still shown.
                    e.printStackTrace();
                }

                // Set after the try, so the list is attached even after a partial or failed parse.
                // The adapter receives the application context, not the activity.
                CustomAdapter customAdapter = new CustomAdapter(getApplication(), data_fc);
                list.setAdapter(customAdapter);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showRequestFailed("加载失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showRequestFailed("加载失败");
            }
        });
    }

    /**
     * Used by both requests' failure paths: closes the current dialog and shows the message near
     * the top of the screen, offset 50 pixels down.
     */
    private void showRequestFailed(String message) {
        progressDialog.dismiss();
        Toast toast = Toast.makeText(Release_Linear_Facilitate.this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    /**
     * Returns null for a null list and an empty string for an empty list. flag skips the separator
     * before the first item, so ["A","B","C"] gives "A,B,C" with no trailing comma.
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

    /**
     * One selectable facility. The content (the facility name) is what the button press submits;
     * the title is the group name and the url is the image from the response.
     */
    public class ItemEntity {
        public String getTitle() {
            return mTitle;
        }

        public String getContent() {
            return mContent;
        }

        public String getUrl() {
            return mUrl;
        }

        private String mTitle;
        private String mUrl;
        private String mContent;

        public ItemEntity(String pTitle, String pContent, String pUrl) {
            mTitle = pTitle;
            mContent = pContent;
            mUrl = pUrl;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as iv_back; any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent();
            setResult(RESULT_OK, intent1);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
