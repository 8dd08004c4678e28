/*
 * Edits the languages of the house passed as house_id through a multi-choice list of thirteen
 * fixed names. onCreate shows a progress dialog and calls house_lord_info, which reads
 * language_info, splits it on commas and checks the matching rows. Saving joins the checked names
 * in array order with commas and sends them through get_edit; on code 200 the screen returns
 * RESULT_OK and finishes. Each network step creates a dialog in the shared progressDialog field,
 * and its callbacks dismiss it.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房东语言设置（房源 house_id）：多选常用语言，按已有的语言预先勾选，保存后把结果交回个性设置
 */
public class Language_Activity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Row positions equal indices into languages; both the preselection and the save loop depend
     * on that match.
     */
    private ListView list;
    private Button button;
    private String house_id;
    private CommProgressDialog progressDialog;

    /**
     * 可选语言，保存时按此顺序用逗号连接
     */
    private String[] languages = {"中文", "英语", "粤语", "日语", "韩语", "法语", "德语", "西班牙语",
            "意大利语", "葡萄牙语", "俄语", "阿拉伯语", "泰语"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used both in the URL of the initial read and as a parameter of the save.
        house_id = getIntent().getStringExtra("house_id");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.language_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("语言");

        list = (ListView) findViewById(R.id.list);
        // Multiple choice mode makes the list keep a checked state per row for isItemChecked and
        // setItemChecked.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(Language_Activity.this,
                android.R.layout.simple_list_item_multiple_choice, languages));
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        // Shown before the read starts; the read's callbacks dismiss it.
        progressDialog = CommProgressDialog.createDialog(Language_Activity.this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        house_lord_info();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.button:
                // Joined in array order, not tap order: checking 日语 then 英语 (indices 3 and 1)
                // gives "英语,日语".
                StringBuilder checked = new StringBuilder();
                for (int i = 0; i < languages.length; i++) {
                    if (list.isItemChecked(i)) {
                        if (checked.length() > 0) {
                            checked.append(",");
                        }
                        checked.append(languages[i]);
                    }
                }
                String language = checked.toString();
                // Empty only when no row is checked; the save is not sent then.
                if (TextUtils.isEmpty(language)) {
                    Toast toast = Toast.makeText(Language_Activity.this, "请选择语言", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    progressDialog = CommProgressDialog.createDialog(Language_Activity.this, R.drawable.frame);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    get_edit(language);
                }
                break;
        }
    }

    /**
     * 读取房东已设置的语言并勾选
     */
    public void house_lord_info() {
        // The URL template is filled with "android" and house_id; this request carries no
        // RequestParams.
        HttpClient.getUrl(String.format(Urls.HOUSE_LORD_INFO, "android", house_id), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房东语言信息= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        JSONObject data = response.getJSONObject("datas");
                        // optString yields an empty string when the key is absent, which leaves
                        // every row unchecked.
                        String language_info = data.optString("language_info");
                        if (!TextUtils.isEmpty(language_info)) {
                            // Split on bare commas, so stored names must equal the array text
                            // exactly; "中文,日语" checks rows 0 and 3, and names not in the array are
                            // ignored.
                            List<String> had = Arrays.asList(language_info.split(","));
                            for (int i = 0; i < languages.length; i++) {
                                // Every row is set, so rows absent from the stored list are
                                // explicitly unchecked.
                                list.setItemChecked(i, had.contains(languages[i]));
                            }
                        }
                    } else if (response.getInt("code") == 400) {
                        // Here datas is read directly as a JSON object.
                        JSONObject data = response.getJSONObject("datas");
                        Toast toast = Toast.makeText(Language_Activity.this, data.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures only close the dialog; the list keeps whatever check state it had.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 保存所选语言，成功后返回个性设置（它会重新读取房东信息）
     */
    public void get_edit(String language) {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        // The comma-joined names built in onClick, e.g. "中文,英语".
        params.add("language", language);
        HttpClient.getUrl(Urls.HOUSE_LORD_EDIT, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "修改语言= " + response);
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        Toast toast = Toast.makeText(Language_Activity.this, "保存成功", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                        // The intent carries no data, so the caller learns only that the result is
                        // RESULT_OK.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (response.getInt("code") == 400) {
                        JSONObject data = response.getJSONObject("datas");
                        Toast toast = Toast.makeText(Language_Activity.this, data.optString("error"), Toast.LENGTH_SHORT);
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
                // On failure the screen stays open with the user's selection, so saving can be
                // tried again.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
            }
        });
    }
}
