/*
 * Shows whether each of six description texts of a house is filled in, and opens Release_Title for
 * any of them. onCreate shows a progress dialog and calls house_info, which fetches the house's
 * "desc" section, caches the six strings and labels each row 已填写 or 未填写. Tapping a row starts
 * Release_Title with request code 2, passing house_id, that row's cached text and a "PD" key
 * naming the field. When it returns a result intent, the data is fetched again. Leaving by the
 * back icon or the back key reports RESULT_OK.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源描述
 */
public class Release_Describe extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Clickable rows, one per description field; each row pairs with the status labels text
     * through text5 in the same order.
     */
    private LinearLayout linear_house_tile,linear_house_desc,linear_house_interior,linear_house_food,linear_house_scenery,linear_house_traffic;
    private String house_id;
    /**
     * Latest values from house_info, passed to Release_Title as extras. They stay null until a
     * load succeeds, so a row tapped before that passes a null value.
     */
    private String house_tile,house_desc,house_interior,house_food,house_scenery,house_traffic;
    private TextView text,text1,text2,text3,text4,text5;
    /**
     * Shown in onCreate and dismissed in the success and failure callbacks of house_info.
     */
    private CommProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        house_id = getIntent().getStringExtra("house_id");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.release_describe);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房源描述");
        linear_house_tile = (LinearLayout) findViewById(R.id.linear_house_tile);
        linear_house_tile.setOnClickListener(this);
        text  = (TextView) findViewById(R.id.text);
        linear_house_desc = (LinearLayout) findViewById(R.id.linear_house_desc);
        linear_house_desc.setOnClickListener(this);
        text1  = (TextView) findViewById(R.id.text1);
        linear_house_interior = (LinearLayout) findViewById(R.id.linear_house_interior);
        linear_house_interior.setOnClickListener(this);
        text2  = (TextView) findViewById(R.id.text2);
        linear_house_food = (LinearLayout) findViewById(R.id.linear_house_food);
        linear_house_food.setOnClickListener(this);
        text3  = (TextView) findViewById(R.id.text3);
        linear_house_scenery = (LinearLayout) findViewById(R.id.linear_house_scenery);
        linear_house_scenery.setOnClickListener(this);
        text4  = (TextView) findViewById(R.id.text4);
        linear_house_traffic = (LinearLayout) findViewById(R.id.linear_house_traffic);
        linear_house_traffic.setOnClickListener(this);
        text5  = (TextView) findViewById(R.id.text5);
        progressDialog = CommProgressDialog.createDialog(this,R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        house_info();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns RESULT_OK with an empty intent, the same as the back key in onKeyDown, so
            // the caller sees the same result however the user leaves.
            case R.id.iv_back:
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                finish();
                break;
            // Each row case follows one pattern: an extra named after the field carries its
            // current text, and "PD" carries that same name to tell Release_Title which field it
            // is handling.
            case R.id.linear_house_tile:
                Intent intent_describe = new Intent(this, Release_Title.class);
                intent_describe.putExtra("house_id", house_id);
                intent_describe.putExtra("house_tile", house_tile);
                intent_describe.putExtra("PD", "house_tile");
                // All six rows share request code 2, so onActivityResult cannot tell which field
                // changed and reloads all of them.
                startActivityForResult(intent_describe, 2);
            break;
            case R.id.linear_house_desc:
                Intent intent_desc = new Intent(this, Release_Title.class);
                intent_desc.putExtra("house_id", house_id);
                intent_desc.putExtra("house_desc", house_desc);
                intent_desc.putExtra("PD", "house_desc");
                startActivityForResult(intent_desc, 2);
                break;
            case R.id.linear_house_interior:
                Intent intent_interior = new Intent(this, Release_Title.class);
                intent_interior.putExtra("house_id", house_id);
                intent_interior.putExtra("house_interior", house_interior);
                intent_interior.putExtra("PD", "house_interior");
                startActivityForResult(intent_interior, 2);
                break;
            case R.id.linear_house_food:
                Intent intent_food = new Intent(this, Release_Title.class);
                intent_food.putExtra("house_id", house_id);
                intent_food.putExtra("house_food", house_food);
                intent_food.putExtra("PD", "house_food");
                startActivityForResult(intent_food, 2);
                break;
            case R.id.linear_house_scenery:
                Intent intent_scenery = new Intent(this, Release_Title.class);
                intent_scenery.putExtra("house_id", house_id);
                intent_scenery.putExtra("house_scenery", house_scenery);
                intent_scenery.putExtra("PD", "house_scenery");
                startActivityForResult(intent_scenery, 2);
                break;
            case R.id.linear_house_traffic:
                Intent intent_traffic = new Intent(this, Release_Title.class);
                intent_traffic.putExtra("house_id", house_id);
                intent_traffic.putExtra("house_traffic", house_traffic);
                intent_traffic.putExtra("PD", "house_traffic");
                startActivityForResult(intent_traffic, 2);
                break;
            default:
                break;
        }
    }
  //房源信息接口
    public void house_info(){
        String url = String.format(Urls.HOUSE_INFO, "android", house_id, "desc");
        HttpClient.getUrl(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源信息接口= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // Codes other than 200 leave the cached values and labels as they were, with
                    // no message.
                    if (response.getInt("code") == 200) {
                        // getString yields the value's text whether "datas" is a nested object or
                        // a JSON-encoded string, and the text is parsed again here; "desc" is
                        // unwrapped the same way in the next step.
                        String json_array = response.getString("datas").toString();
                        JSONObject jsonObject = new JSONObject(json_array);

                        JSONObject json_array1 = new JSONObject(jsonObject.getString("desc"));
                        // optString gives an empty string for a missing key, so a field absent
                        // from the response counts as not filled.
                        house_tile = json_array1.optString("house_tile");
                        house_desc = json_array1.optString("house_desc");
                        house_interior = json_array1.optString("house_interior");
                        house_food = json_array1.optString("house_food");
                        house_scenery = json_array1.optString("house_scenery");
                        house_traffic = json_array1.optString("house_traffic");
                        // isEmpty is true for null or an empty string. All six labels are
                        // rewritten on every code-200 load, so a text that has been cleared flips
                        // back to 未填写.
                        if(!TextUtils.isEmpty(house_tile)){
                            text.setText("已填写");
                        }else {
                            text.setText("未填写");
                        }
                        if(!TextUtils.isEmpty(house_desc)){
                            text1.setText("已填写");
                        }else {
                            text1.setText("未填写");
                        }
                        if(!TextUtils.isEmpty(house_interior)){
                            text2.setText("已填写");
                        }else {
                            text2.setText("未填写");
                        }
                        if(!TextUtils.isEmpty(house_food)){
                            text3.setText("已填写");
                        }else {
                            text3.setText("未填写");
                        }
                        if(!TextUtils.isEmpty(house_scenery)){
                            text4.setText("已填写");
                        }else {
                            text4.setText("未填写");
                        }
                        if(!TextUtils.isEmpty(house_traffic)){
                            text5.setText("已填写");
                        }else {
                            text5.setText("未填写");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure arrives through one of these two overloads, depending on whether the
                // error body is a JSON object; both close the dialog and show the same toast.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(Release_Describe.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(Release_Describe.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键：设置结果后关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent();
            setResult(RESULT_OK, intent1);
            finish();// 注销该Activity
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If Release_Title returns without a result intent, the reload is skipped and the labels
        // keep their previous state.
        if (data == null){
            return;
        } else{
            Bundle bunde = data.getExtras();
            // Reloads for request code 2, which every row uses, whatever the result code, as long
            // as a result intent came back.
            switch (requestCode){
                case 2:
                    house_info();
                    break;
            }
        }
    }
}
