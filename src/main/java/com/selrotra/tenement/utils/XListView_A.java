package com.selrotra.tenement.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页房源列表：与 XListView 相同的下拉刷新、上拉加载列表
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
}
