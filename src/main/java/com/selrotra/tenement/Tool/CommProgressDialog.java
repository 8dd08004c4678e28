/*
 * A loading dialog that can only be built through createDialog, because the constructor is
 * private. The factory inflates the layout, centers the window, and caches the frame animation and
 * message view in fields. The animation runs only while the dialog is started and stops in onStop.
 */
package com.selrotra.tenement.Tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.tenement.R;

/**
 * 加载中对话框：播放帧动画并显示一行提示文字
 */
public class CommProgressDialog extends Dialog {

    private AnimationDrawable animation;
    private TextView message;

    private CommProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * animResId 为 animation-list 帧动画，如 R.drawable.frame
     */
    public static CommProgressDialog createDialog(Context context, int animResId) {
        CommProgressDialog dialog = new CommProgressDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.comm_progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        ImageView image = (ImageView) dialog.findViewById(R.id.comm_progress_image);
        image.setImageResource(animResId);
        // The cast needs animResId to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        dialog.animation = (AnimationDrawable) image.getDrawable();
        dialog.message = (TextView) dialog.findViewById(R.id.comm_progress_message);
        return dialog;
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        animation.start();
    }

    @Override
    protected void onStop() {
        // Stops the frames before the dialog's own stop handling, so no animation keeps running
        // while the dialog is hidden.
        animation.stop();
        super.onStop();
    }
}
