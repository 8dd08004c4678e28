package com.selrotra.tenement.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a text (and its link) through Android's own share sheet.
 */
public class UmengShareUtils {

    private Activity mActivity;
    private String content;
    private String title;
    private String url;

    public UmengShareUtils(Activity activity, String content) {
        this.mActivity = activity;
        this.content = content;
    }

    /**
     * imageUrl is taken for the callers' sake; a plain-text share carries no image.
     */
    public UmengShareUtils(Activity activity, String content, String title, String url, String imageUrl) {
        this.mActivity = activity;
        this.content = content;
        this.title = title;
        this.url = url;
    }

    /**
     * Opens the share sheet with the title as subject and the content followed by the link.
     */
    public void share() {
        String text = content;
        if (!TextUtils.isEmpty(url)) {
            text = TextUtils.isEmpty(content) ? url : content + " " + url;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Called from the callers' onActivityResult. The share sheet signs in to nothing and sends
     * no result back, so there is nothing to finish here.
     */
    public void authSSO(int requestCode, int resultCode, Intent data) {
    }
}
