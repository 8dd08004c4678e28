/*
 * Subclass of the library's zoomable PhotoView under this package's name; each of its three
 * constructors passes straight to the library's, and it adds no behaviour.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片控件（PhotoView 库的 PhotoView）
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
