/*
 * A FrameLayout that stops its parent from taking over touches while a gesture is in progress, so
 * a map inside it can be dragged.
 */
package com.selrotra.tenement.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 地图容器：手指在地图上时，外层 ScrollView 不拦截触摸，地图可以拖动
 */
public class MapContainer extends FrameLayout {

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Parents are blocked from intercepting on every event except UP and CANCEL, which release
        // the block once the gesture ends.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return super.onInterceptTouchEvent(ev);
    }
}
