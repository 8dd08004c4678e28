/*
 * Turns vertical drags and flings into a selected index plus a pixel offset, both fed through
 * moveBy, which shifts the index each time the offset passes half a row and clamps at the first
 * and last items. On release, computeScroll runs the fling through the Scroller, then a short snap
 * that cancels the leftover offset. It then reports endSelect if the index differs from the one
 * saved when the gesture began. onDraw paints the rows around the index from selected and offset
 * alone, so every state change only needs an invalidate.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停稳后回调 endSelect
 */
public class WheelView extends View {

    /** 可见的行数，选中行在正中 */
    private static final int SHOW_COUNT = 5;

    /**
     * selecting can fire many times in one gesture, once per row crossed; endSelect fires from
     * setDefault and at most once per settle.
     */
    public interface OnSelectListener {
        /** 选择停稳 */
        void endSelect(int id, String text);

        /** 滚动中经过某一项 */
        void selecting(int id, String text);
    }

    private ArrayList<String> data = new ArrayList<String>();
    private int selected;
    /** 选中行相对正中的偏移（像素），向下为正 */
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Animates both the fling and the snap; its positions are consumed frame by frame in
     * computeScroll.
     */
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * The Scroller's previous y, so moveBy gets only each frame's change; it is reset to 0 because
     * every fling and snap starts at y 0.
     */
    private int lastScrollY;
    /**
     * True from finger lift until the snap finishes; computeScroll does nothing while it is false.
     */
    private boolean settling;
    /** 这次拖动开始时的选中项：停稳后选中项变了才回调 endSelect */
    private int downSelected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * selected is kept, so with a shorter list getSelectedText gives "" for an index past the end.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        invalidate();
    }

    /** 换一组数据，回到第一项 */
    public void resetData(ArrayList<String> data) {
        this.data = data;
        // Stopping the Scroller and clearing settling keeps a running fling from moving the index
        // in the new list or reporting endSelect.
        scroller.forceFinished(true);
        settling = false;
        selected = 0;
        offset = 0;
        invalidate();
    }

    /** 选中第 index 项，并按选择停稳回调 */
    public void setDefault(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        scroller.forceFinished(true);
        settling = false;
        selected = index;
        offset = 0;
        invalidate();
        // endSelect fires even when index equals the current selection.
        if (onSelectListener != null) {
            onSelectListener.endSelect(selected, getSelectedText());
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        return selected < data.size() ? data.get(selected) : "";
    }

    private float itemHeight() {
        // A 500 px tall view gives 100 px rows.
        return (float) getHeight() / SHOW_COUNT;
    }

    /** 移动 dy 像素，越过半行就换选中项；到了第一项或最后一项还往外移时返回 false */
    private boolean moveBy(float dy) {
        float h = itemHeight();
        int old = selected;
        boolean moved = true;
        // With h 100 and offset 0, dy 130 makes offset 130; that passes 50, so selected drops by
        // one and offset becomes 30. Downward moves pick earlier items.
        offset += dy;
        while (offset > h / 2 && selected > 0) {
            selected--;
            offset -= h;
        }
        while (offset < -h / 2 && selected < data.size() - 1) {
            selected++;
            offset += h;
        }
        // At either end an outward offset is dropped to 0; the false return tells computeScroll to
        // stop the fling.
        if ((selected == 0 && offset > 0) || (selected >= data.size() - 1 && offset < 0)) {
            offset = 0;
            moved = false;
        }
        if (old != selected && onSelectListener != null) {
            onSelectListener.selecting(selected, getSelectedText());
        }
        invalidate();
        return moved;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the gesture is not consumed.
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                // Catching a fling that is still settling keeps the earlier downSelected, so one
                // endSelect covers the whole run of gestures.
                if (!settling) {
                    downSelected = selected;
                }
                settling = false;
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int vy = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                settling = true;
                lastScrollY = 0;
                // The y bounds are wide enough never to matter; moveBy stops the fling at the
                // ends. With zero velocity the fling ends at once and the snap follows.
                scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!settling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            if (!moveBy(scroller.getCurrY() - lastScrollY)) {
                scroller.forceFinished(true);
            }
            lastScrollY = scroller.getCurrY();
            postInvalidate();
        } else if ((int) offset != 0) {
            // 回弹到行中
            lastScrollY = 0;
            // Scrolls by minus the truncated offset over 200 ms; e.g. offset 30 scrolls to -30,
            // and moveBy brings offset to 0.
            scroller.startScroll(0, 0, 0, (int) -offset, 200);
            postInvalidate();
        } else {
            // Offsets under one pixel, such as 0.7, skip the snap and are simply zeroed here.
            settling = false;
            offset = 0;
            invalidate();
            if (selected != downSelected && onSelectListener != null) {
                onSelectListener.endSelect(selected, getSelectedText());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        // Two lines mark the bounds of the centre row.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        // One extra row on each side is drawn so rows partly scrolled into view appear; indices
        // outside the list are skipped.
        for (int i = selected - SHOW_COUNT / 2 - 1; i <= selected + SHOW_COUNT / 2 + 1; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            // With h 100, centre 250, the next row and offset -30, y is 320.
            float y = centerY + (i - selected) * h + offset;
            // 离正中越远，字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f));
            // Text size runs from 0.4h to 0.6h and alpha from 80 to 255. With y 320 and a height
            // of 500, scale is 1 - 70/250 = 0.72, giving size 0.544h and alpha 206.
            paint.setTextSize(h * (0.4f + 0.2f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the glyphs on y.
            canvas.drawText(data.get(i), x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
