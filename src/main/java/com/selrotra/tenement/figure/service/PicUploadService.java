/*
 * Tracks how many uploads are running in pending. Each start command with a path adds one and
 * posts that file with its house_id. Each finished upload, whatever its outcome, subtracts one and
 * broadcasts the outcome. The service stops once pending is back to zero. A command without a path
 * only stops the service when nothing is pending, so it never cuts a running upload short.
 */
package com.selrotra.tenement.figure.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrotra.tenement.utils.HttpClient;
import com.selrotra.tenement.utils.Urls;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源照片后台上传：UploadPicActivity 每选一张照片就带 house_id 和 path（本地文件）启动一次，
 * 这里把文件以 image 上传到 UPLOAD_FIGURE；每张传完发一条本地广播 ACTION_UPLOADED（house_id、
 * message），照片页据此刷新。没有待传的照片时停掉自己（Release_Data 不带任务启动它时也是这样）。
 */
public class PicUploadService extends Service {

    /**
     * Local broadcast action; UploadPicActivity registers for it and reads the house_id and
     * message extras.
     */
    public static final String ACTION_UPLOADED = "com.selrotra.tenement.figure.UPLOADED";

    /** 正在上传的张数 */
    private int pending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated the same as one without a path.
        String path = intent == null ? null : intent.getStringExtra("path");
        if (path == null) {
            if (pending == 0) {
                stopSelf();
            }
        } else {
            // Counted before the request starts, so finished can subtract even when it runs at
            // once for a missing file.
            pending++;
            upload(intent.getStringExtra("house_id"), path);
        }
        // If the process is killed, the service is not recreated and uploads in flight are not
        // retried.
        return START_NOT_STICKY;
    }

    private void upload(final String house_id, String path) {
        RequestParams params = new RequestParams();
        params.add("dev", "android");
        params.add("house_id", house_id);
        try {
            // RequestParams.put throws FileNotFoundException when the file is missing, and that
            // case reports back at once without any request.
            params.put("image", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finished(house_id, "上传失败，请重新选择图片");
            return;
        }
        HttpClient.getUrl(Urls.UPLOAD_FIGURE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("demo", "上传房源图片= " + response);
                super.onSuccess(statusCode, headers, response);
                // Kept for codes other than 200 and 400, and when the code cannot be read.
                String message = "上传失败";
                try {
                    if (response.getInt("code") == 200) {
                        message = "上传成功";
                    } else if (response.getInt("code") == 400) {
                        // On 400 the text comes from datas.error (empty when the key is absent);
                        // if datas cannot be parsed, the catch keeps the default.
                        message = new JSONObject(response.getString("datas")).optString("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finished(house_id, message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                finished(house_id, "访问链接超时");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                finished(house_id, "访问链接超时");
            }
        });
    }

    private void finished(String house_id, String message) {
        // Every path through upload ends here once: missing file, success, or either failure
        // overload.
        pending--;
        Intent intent = new Intent(ACTION_UPLOADED);
        intent.putExtra("house_id", house_id);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // With two uploads in flight the first reply leaves pending at 1 and the service keeps
        // running; the second brings it to 0 and stops it.
        if (pending == 0) {
            stopSelf();
        }
    }
}
