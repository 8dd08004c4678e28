/*
 * A GridView that takes its height measure spec from ScrollListView.allRows. An UNSPECIFIED height
 * from a ScrollView becomes a large AT_MOST spec, so every row is laid out.
 */
package com.selrotra.tenement.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 能放进 ScrollView 的格子：在 ScrollView 里时量出全部行的高度，由 ScrollView 滚动。
 */
public class ScrollGridView extends GridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ScrollListView.allRows(heightMeasureSpec));
    }
}
