/*
 * Every request uses the house_id taken from the starting Intent. The list is fetched in onCreate,
 * and again after each delete succeeds and after each upload broadcast for this house. An upload
 * first copies the picked image into the cache directory. It then hands the file's path to
 * PicUploadService, so the upload is not tied to this page. The page only learns the outcome
 * through the service's local broadcast, which closes the upload dialog and triggers the refetch.
 */
package com.selrotra.tenement.figure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.Tool.JsonTool;
import com.selrotra.tenement.bin.HOUSE_FIGUREData;
import com.selrotra.tenement.bin.HOUSE_INFO;
import com.selrotra.tenement.figure.service.PicUploadService;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源照片：Release_Data 带 house_id 以请求码 2 打开。列出房源的照片（URL_PIC_GET），
 * "添加照片"从系统相册选一张，复制成本地文件交给 PicUploadService 上传（UPLOAD_FIGURE），
 * 传完收到它的广播后刷新；每张照片可删除（URL_PIC_DEL）。返回时带回一个空 Intent，Release_Data 刷新。
 */
public class UploadPicActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int PHOTO_PICK = 1;

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout linear_add;
    private GridView grid_pic;
    private String house_id;
    private CommProgressDialog progressDialog;
    /**
     * Backing list of the grid; PicAdapter reads it directly, so each change here must be followed
     * by notifyDataSetChanged.
     */
    private ArrayList<HOUSE_FIGUREData> figures = new ArrayList<HOUSE_FIGUREData>();
    private PicAdapter adapter;

    /** PicUploadService 传完一张：提示结果并重新取照片 */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts about another house are ignored; the null check also keeps a page opened
            // without house_id from throwing.
            if (house_id != null && house_id.equals(intent.getStringExtra("house_id"))) {
                // Closes the dialog that onActivityResult showed when the upload started.
                progressDialog.dismiss();
                Toast.makeText(UploadPicActivity.this, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                house_figure();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays up until the first reply of house_figure, success or failure, dismisses it.
        progressDialog = CommProgressDialog.createDialog(UploadPicActivity.this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Read before any request is built; it goes into both the list URL and the upload and
        // delete parameters.
        house_id = getIntent().getStringExtra("house_id");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.uploadpicactivity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("房源照片");
        linear_add = (LinearLayout) findViewById(R.id.linear_add);
        linear_add.setOnClickListener(this);
        grid_pic = (GridView) findViewById(R.id.grid_pic);
        adapter = new PicAdapter();
        grid_pic.setAdapter(adapter);
        // Paired with the unregister in onDestroy; uploads that finish after the page is gone
        // reach no receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver,
                new IntentFilter(PicUploadService.ACTION_UPLOADED));
        house_figure();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.linear_add:
                // ACTION_PICK on the external images collection opens a gallery; the chosen image
                // comes back as a content Uri in the result's data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_PICK);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // back() has already set the result and finished the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 带回非空 Intent，Release_Data 据此重新取房源信息（含首图）
     */
    private void back() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no data, so nothing is uploaded; resultCode itself is not
        // checked.
        if (requestCode == PHOTO_PICK && data != null && data.getData() != null) {
            // The upload needs a file path rather than a content Uri; a failed copy stops here
            // before any dialog is shown or the service is started.
            File file = copyToCache(data.getData());
            if (file == null) {
                Toast.makeText(this, "读取图片失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = CommProgressDialog.createDialog(UploadPicActivity.this, R.drawable.frame);
            progressDialog.setMessage("图片上传中请稍候...");
            progressDialog.show();
            Intent intent = new Intent(this, PicUploadService.class);
            intent.putExtra("house_id", house_id);
            intent.putExtra("path", file.getPath());
            // The service owns the upload from here and keeps running after this page closes,
            // until its pending count reaches zero.
            startService(intent);
        }
    }

    /**
     * 选中的图片复制到缓存目录，上传要的是文件
     */
    private File copyToCache(Uri uri) {
        // The timestamp gives each pick its own file name, so a queued upload's file is not
        // overwritten by the next pick.
        File file = new File(getCacheDir(), "figure_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The finally block still runs after this return and closes both streams.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 房源照片列表：datas.house_figure[]{figure_id, imageurl}
     */
    public void house_figure() {
        // Fills the URL's placeholders with "android" and house_id, in that order.
        String url = String.format(Urls.URL_PIC_GET, "android", house_id);
        HttpClient.getUrl(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房源照片= " + response);
                super.onSuccess(statusCode, headers, response);
                // Dismissed before parsing, so a malformed body still closes the dialog.
                progressDialog.dismiss();
                try {
                    // datas is parsed before the code is checked, so a reply without a datas value
                    // ends in the catch below and the grid stays as it was.
                    JSONObject object = new JSONObject(response.getString("datas"));
                    if (response.getInt("code") == 200) {
                        // Only the house_figure list of the mapped HOUSE_INFO is used.
                        HOUSE_INFO info = (HOUSE_INFO) JsonTool.getInstance().handle(object, HOUSE_INFO.class);
                        // Cleared before adding, so a refetch replaces the list; a null info or
                        // list leaves the grid empty.
                        figures.clear();
                        if (info != null && info.house_figure != null) {
                            figures.addAll(info.house_figure);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.getInt("code") == 400) {
                        // On 400 the server's error text is shown and the old photos stay; any
                        // other code changes nothing.
                        Toast.makeText(UploadPicActivity.this, object.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The library calls this overload when the error body is not JSON and the next one
                // when it is, so both close the dialog.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(UploadPicActivity.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UploadPicActivity.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 删除一张照片，成功后重新取列表
     */
    public void del_figure(String figure_id) {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        params.add("figure_id", figure_id);
        HttpClient.getUrl(Urls.URL_PIC_DEL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "删除房源照片= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success refetches the list instead of removing the row locally, so the grid
                    // shows what the server now holds.
                    if (response.getInt("code") == 200) {
                        house_figure();
                    } else if (response.getInt("code") == 400) {
                        // Only this branch reads datas, for the error text.
                        JSONObject object = new JSONObject(response.getString("datas"));
                        Toast.makeText(UploadPicActivity.this, object.optString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only the JSON-body failure is handled; a failure with a non-JSON body shows no
            // message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(UploadPicActivity.this, "访问链接超时", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the receiver never runs for a destroyed page.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        super.onDestroy();
    }

    // 照片适配器
    class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return figures.size();
        }

        @Override
        public Object getItem(int position) {
            return figures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(UploadPicActivity.this).inflate(R.layout.uploadpicactivity_item, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView text_delete = (TextView) view.findViewById(R.id.text_delete);
            final HOUSE_FIGUREData figure = figures.get(position);
            // Glide loads imageurl in the background and ties the request to this activity's
            // lifecycle.
            Glide.with(UploadPicActivity.this).load(figure.imageurl).into(image);
            text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // figure is captured per row, so each delete button sends its own photo's id.
                    del_figure(figure.figure_id);
                }
            });
            return view;
        }
    }
}
