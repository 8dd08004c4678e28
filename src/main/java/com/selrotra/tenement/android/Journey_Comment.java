/*
 * Lets a guest rate an order on five bars, write a comment and attach up to five gallery photos,
 * then submits them in two stages. Each picked photo is copied into a cache file, queued in
 * photos, and shown as a thumbnail in linear_image. On submit, comment sends the text and integer
 * ratings; on code 200 it sets commented and calls upload, which sends the head of the queue,
 * removes it after a 200 and calls itself until the queue is empty, then toasts and finishes.
 * Because commented stays true after a failed photo, the next button press skips validation and
 * resumes uploading the remaining photos instead of sending the comment again.
 */
package com.selrotra.tenement.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.Tool.CommProgressDialog;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房客评论订单：评分、评论内容、照片（最多5张）
 */
public class Journey_Comment extends Activity implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult handles only results carrying this code.
     */
    private static final int PHOTO_PICK = 1;
    /**
     * Caps the queue: with five photos queued, a sixth tap on linear_add only shows the limit
     * toast.
     */
    private static final int MAX_PHOTO = 5;

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView house_image, lord_image;
    private TextView house_title, house_name, order_date, lord_name;
    private RatingBar clean_sanitation, safety_level, traffic_location, description_match, cost_performance;
    private EditText et_content;
    private LinearLayout linear_image;// 已选照片
    private LinearLayout linear_add;// 添加照片
    private Button btn_comment;
    private String order_id, member_id;
    private CommProgressDialog progressDialog;
    /**
     * Upload queue whose first element is the one being sent; an element leaves only after its
     * upload returns 200 or its file cannot be opened.
     */
    private ArrayList<File> photos = new ArrayList<File>();// 待上传的照片
    /**
     * Set once the comment request returns 200; from then on the submit button only drives upload.
     */
    private boolean commented = false;// 评论已提交，只剩照片未传完

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置Activity全屏显示
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        // Same preference file and key as the other screens use for the logged-in member.
        member_id = getSharedPreferences("dddz", MODE_PRIVATE).getString("member_id", "");

        setContentView(R.layout.journey_comment);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("写评论");

        house_image = (ImageView) findViewById(R.id.house_image);
        house_title = (TextView) findViewById(R.id.house_title);
        house_name = (TextView) findViewById(R.id.house_name);
        order_date = (TextView) findViewById(R.id.order_date);
        lord_image = (ImageView) findViewById(R.id.lord_image);
        lord_name = (TextView) findViewById(R.id.lord_name);
        // These intent extras only fill the header; none of them is sent with the comment.
        Glide.with(this).load(intent.getStringExtra("house_image")).into(house_image);
        Glide.with(this).load(intent.getStringExtra("lord_image")).into(lord_image);
        house_title.setText(intent.getStringExtra("house_title"));
        house_name.setText(intent.getStringExtra("house_name"));
        order_date.setText(intent.getStringExtra("order_date"));
        lord_name.setText(intent.getStringExtra("lord_name"));

        clean_sanitation = (RatingBar) findViewById(R.id.clean_sanitation);
        safety_level = (RatingBar) findViewById(R.id.safety_level);
        traffic_location = (RatingBar) findViewById(R.id.traffic_location);
        description_match = (RatingBar) findViewById(R.id.description_match);
        cost_performance = (RatingBar) findViewById(R.id.cost_performance);

        et_content = (EditText) findViewById(R.id.et_content);
        linear_image = (LinearLayout) findViewById(R.id.linear_image);
        linear_add = (LinearLayout) findViewById(R.id.linear_add);
        linear_add.setOnClickListener(this);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.linear_add:// 从相册中取图片
                // Counts queued files, not thumbnails; a pick whose copy fails is never added, so
                // it does not use up a slot.
                if (photos.size() >= MAX_PHOTO) {
                    Toast toast = Toast.makeText(Journey_Comment.this, "最多上传" + MAX_PHOTO + "张照片", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    // The chosen image comes back through onActivityResult with PHOTO_PICK.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, PHOTO_PICK);
                }
                break;

            case R.id.btn_comment:
                // After the comment is accepted, ratings and text are not checked again and no
                // second comment is sent.
                if (commented) {
                    // 评论已提交，继续上传剩下的照片
                    showDialog();
                    upload();
                } else if (clean_sanitation.getRating() < 1 || safety_level.getRating() < 1 || traffic_location.getRating() < 1
                        || description_match.getRating() < 1 || cost_performance.getRating() < 1) {
                    Toast toast = Toast.makeText(Journey_Comment.this, "请为每一项评分", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    Toast toast = Toast.makeText(Journey_Comment.this, "内容不能为空", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                } else {
                    showDialog();
                    comment();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Creates a fresh dialog each time and replaces the field, so the callbacks dismiss whichever
     * dialog was opened last.
     */
    private void showDialog() {
        progressDialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with a content URI is handled; resultCode itself is not read.
        if (requestCode == PHOTO_PICK && data != null && data.getData() != null) {
            // 把选中的图片复制成文件，提交时再上传
            File file = new File(getCacheDir(), "comment_" + System.currentTimeMillis() + ".jpg");
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = getContentResolver().openInputStream(data.getData());
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy returns before the file is queued or a thumbnail is added; the
                // finally block still closes both streams.
                return;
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
            // Queued only after the copy has completed without error.
            photos.add(file);
            ImageView image = new ImageView(this);
            // Converts 64 dp to pixels, e.g. density 2.0 gives 128 px thumbnails with a 16 px
            // right margin.
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 8;
            image.setLayoutParams(lp);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linear_image.addView(image);
            Glide.with(this).load(file).into(image);
        }
    }

    // 添加评论
    public void comment() {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("order_id", order_id);
        params.add("member_id", member_id);
        params.add("content", et_content.getText().toString());
        // The float rating is truncated toward zero, so a 3.5 would be sent as "3".
        params.add("clean_sanitation", String.valueOf((int) clean_sanitation.getRating()));
        params.add("safety_level", String.valueOf((int) safety_level.getRating()));
        params.add("traffic_location", String.valueOf((int) traffic_location.getRating()));
        params.add("description_match", String.valueOf((int) description_match.getRating()));
        params.add("cost_performance", String.valueOf((int) cost_performance.getRating()));
        HttpClient.getUrl(Urls.MEMBER_COMMENT, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "房客评论接口= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("code") == 200) {
                        // Set before upload starts so that a later photo failure leaves the
                        // comment marked as sent.
                        commented = true;
                        upload();
                    } else if (response.getInt("code") == 400) {
                        // On 400 commented stays false, so the next press validates and sends the
                        // comment again.
                        progressDialog.dismiss();
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(Journey_Comment.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                Toast toast = Toast.makeText(Journey_Comment.this, "访问链接超时", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }

    // 逐张上传评论照片，传完后返回
    private void upload() {
        // This is also where a comment with no photos ends: the dialog closes, a success toast
        // shows and the screen finishes.
        if (photos.isEmpty()) {
            progressDialog.dismiss();
            Toast toast = Toast.makeText(Journey_Comment.this, "评论成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
            finish();
            return;
        }
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("order_id", order_id);
        params.add("member_id", member_id);
        try {
            // Always sends the head of the queue; put can throw if that cache file no longer
            // exists.
            params.put("image", photos.get(0));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An unopenable file is dropped and the next one is tried; the recursion is bounded by
            // the queue length, at most five.
            photos.remove(0);
            upload();
            return;
        }
        HttpClient.getUrl(Urls.MEMBER_IMAGE, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "评论图片接口= " + response);
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("code") == 200) {
                        // Removed only after the server accepts it, so a failed upload leaves the
                        // same photo first for the retry.
                        photos.remove(0);
                        upload();
                    } else if (response.getInt("code") == 400) {
                        progressDialog.dismiss();
                        String json_array = response.getString("datas").toString();
                        JSONObject object = new JSONObject(json_array);
                        Toast toast = Toast.makeText(Journey_Comment.this, object.optString("error"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                progressDialog.dismiss();
                // Shown for any failure that carries a JSON body; the queue is left as it was for
                // a retry.
                Toast toast = Toast.makeText(Journey_Comment.this, "上传图片失败", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }
}
