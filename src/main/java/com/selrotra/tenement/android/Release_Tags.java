/*
 * Sends the tags the user checks for one house, at most three, to the server. onCreate reads
 * house_id from the launching Intent and calls house_tags, which fetches the tag list, fills
 * data_fc1 with ItemEntity rows and binds a Tags_Adapter to the grid. On the next button, onClick
 * reads the adapter's position-to-checked map and turns checked positions back into names through
 * data_fc1. It joins those names with commas and passes them to house_information. A 200 reply
 * returns RESULT_OK and closes the screen; the back button closes it without setting a result.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Tags_Adapter;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//房源标签

public class Release_Tags extends Activity implements View.OnClickListener{
    private ImageView iv_back;
    private GridView grid_frist1;
    private ItemEntity itemEntity_fc1;
    private TextView tv_title;
    private LinearLayout but_next;
    private String house_id;
    /**
     * Rows in the order the server returned them. A row's index is the grid position that the
     * selection map uses as its key, so the list and the grid must stay aligned.
     */
    private List<ItemEntity> data_fc1 = new ArrayList<ItemEntity>();
    /**
     * Replaced in onClick by the map from Tags_Adapter. Keys are grid positions and values say
     * whether that row is checked.
     */
    private HashMap<Integer, Boolean> isSelected1= new HashMap<Integer, Boolean>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before house_tags runs, because both the tag request URL and the update request
        // carry this id.
        house_id = getIntent().getStringExtra("house_id");
        setContentView(R.layout.release_tags);
        grid_frist1 = (GridView) findViewById(R.id.grid_frist1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房源标签");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        but_next = (LinearLayout) findViewById(R.id.but_next);
        but_next.setOnClickListener(this);
        //第一次标签展示
        house_tags();
    }

    public void onClick(View v){
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_next:
                // Fetched again on every tap so that the latest checks in the grid are used.
                isSelected1 = Tags_Adapter.getIsSelected();
                // 得到第一个GridView选中的item项
                Iterator<Map.Entry<Integer, Boolean>> iter2 = isSelected1.entrySet()
                        .iterator();
                List<String> list2= new ArrayList<String>();
                while (iter2.hasNext()) {
                    // Keys go to String and back to int, and values are compared as the text
                    // "true", so only a Boolean true counts as checked. Each key must be a valid
                    // index into data_fc1, or get() throws.
                    Map.Entry entry = (Map.Entry) iter2.next();
                    Object key = entry.getKey();
                    String TS0 = key + "";
                    int val = Integer.valueOf(TS0);//用于储存第一个GridView获取的position信息
                    if ("true".equals(entry.getValue() + "")) {
                        list2.add(data_fc1.get(val).getName());
                    }
                }
                Log.v("demo","list2="+list2.size());
                // Example: checked names "A" and "B" become "A,B"; with nothing checked this is
                // the empty string, which the else branch still sends.
                String   TS=listToString( list2);
                Log.v("demo","TS="+TS);
                // The request is sent only when at most three tags are selected. With more, only
                // the toast shows.
                if( list2.size()>3){
                    Toast toast = Toast.makeText(this,"最多只能选择3条标签", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP,0,50);
                    toast.show();
                }else{
                    //房源信息修改接口
                    house_information(TS);
                }

                break;
            default:
                break;
        }
    }

    //房源信息修改接口
    public void house_information(final String TS){
        // Request fields: the platform, the update kind "tags", the comma-joined names and the
        // house id.
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("type", "tags"); //修改房源标签
        params.add("house_tags", TS); //标签
        params.add("house_id", house_id); //房源编号
        Log.v("demo","params="+params);
        HttpClient.getUrl(Urls.HOUSE_INFORMATION, params,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源信息修改接口=" + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only code 200 closes the screen, returning RESULT_OK with an empty Intent.
                    // On 400 the "datas" text is parsed as a JSON object and its "error" is shown;
                    // any other code does nothing visible.
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(Release_Tags.this, "修改成功", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        Intent mIntent = new Intent();
                        Release_Tags.this.setResult(RESULT_OK, mIntent);
                        Release_Tags.this.finish();
                    }else if (response.getInt("code") == 400) {
                        String json_array=response.getString("datas").toString();
                        JSONObject object=new JSONObject(json_array);
                        Toast toast = Toast.makeText(Release_Tags.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // This failure path shows no toast, unlike the JSON-body failure below.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast toast = Toast.makeText(Release_Tags.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }

    //第一次标签展示
    public void house_tags(){
        // The format string receives "android" and house_id as its two arguments.
        HttpClient.getUrl(String.format(Urls.HOUSE_TAGS, "android",house_id),new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源标签= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("code") == 200) {
                        String json_array=response.getString("datas").toString();
                        JSONObject object=new JSONObject(json_array);
                        // Each element's "is_select" and "name" are read with optString, so a
                        // missing key yields "" instead of throwing.
                        JSONArray jsonArray = object.getJSONArray("tags");
                        if (jsonArray != null && !jsonArray.equals("[]")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                itemEntity_fc1 = new ItemEntity(jsonObject.optString("is_select"), jsonObject.optString("name"));
                                // data_fc1 is not cleared anywhere, so a second call would append
                                // the same rows again; onCreate calls this method once.
                                data_fc1.add(itemEntity_fc1);
                            }
                        }
                    }else if (response.getInt("code") == 400) {
                        String json_array=response.getString("datas").toString();
                        JSONObject object=new JSONObject(json_array);
                        Toast toast = Toast.makeText(Release_Tags.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is built after the try block, so it is bound even after a 400 reply
                // or a parse error, over whatever rows were added, possibly none.
                Tags_Adapter tags = new Tags_Adapter(getApplication(), data_fc1);
                grid_frist1.setAdapter(tags);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });
    }

    /**
     * One tag row holding the raw "is_select" text and the display name from the server; getTitle
     * returns "" for every row.
     */
    public class ItemEntity {
        private String mIs_select;
        private String mName;
        public ItemEntity(String pIs_select, String pName) {
            this.mIs_select = pIs_select;
            this.mName = pName;
        }
        public String getIs_select() {
            return mIs_select;
        }
        public String getName() {
            return mName;
        }
        public String getTitle() {
            return "";
        }
    }

    //将GridVeiw中获取的值转为string
    public static String listToString(List<String> stringList) {

        // A null list yields null, not an empty string.
        if (stringList == null) {

            return null;

        }

        StringBuilder result = new StringBuilder();

        // flag is false only before the first element, so commas go between names and never in
        // front of the first one.
        boolean flag = false;

        for (String string : stringList) {

            if (flag) {

                result.append(",");

            } else {

                flag = true;

            }

            result.append( string );

        }

        return result.toString();

    }
}
