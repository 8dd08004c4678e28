/*
 * Adds nothing but a measuring rule to XListView; every constructor passes straight through, so
 * init's header and footer setup runs unchanged.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.selrotra.tenement.Tool.ScrollListView;

/**
 * 首页房源列表：与 XListView 相同的下拉刷新、上拉加载列表。
 * 在 ScrollView 里时量出全部行的高度，由 ScrollView 滚动。
 */
public class XListView_A extends XListView {

    public XListView_A(Context context) {
        super(context);
    }

    public XListView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView_A(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced, by ScrollListView.allRows; the width spec passes
        // through as given.
        super.onMeasure(widthMeasureSpec, ScrollListView.allRows(heightMeasureSpec));
    }
}
