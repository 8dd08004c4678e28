package com.selrotra.tenement.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 能放进 ScrollView 的列表：在 ScrollView 里时量出全部行的高度，由 ScrollView 滚动。
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, allRows(heightMeasureSpec));
    }

    /** The height to measure with: every row when the parent leaves the height open (a ScrollView). */
    public static int allRows(int heightMeasureSpec) {
        return View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
    }
}
