/*
 * A Gallery subclass that adds no behavior. Its three constructors pass their arguments to Gallery
 * so it can be built in code or inflated from XML.
 */
package com.selrotra.tenement.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滑动的图片画廊
 */
public class GalleryView extends Gallery {

    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
