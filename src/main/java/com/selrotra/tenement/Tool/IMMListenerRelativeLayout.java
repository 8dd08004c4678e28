/*
 * Watches every global layout pass and compares the window's visible bottom with the root view
 * height to tell whether the soft keyboard is showing. A listener is called only when that state
 * flips.
 */
package com.selrotra.tenement.Tool;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.selrotra.tenement.Interface.InputWindowListener;

/**
 * 监听软键盘弹出与收起的 RelativeLayout：窗口可见区域比根视图矮了四分之一以上即认为键盘已弹出
 */
public class IMMListenerRelativeLayout extends RelativeLayout {

    private InputWindowListener listener;
    private boolean shown;

    public IMMListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int rootHeight = getRootView().getHeight();
                // Worked example: a root height of 1920 and a visible bottom of 1100 give a gap of
                // 820. That is more than 1920 / 4 = 480, so the keyboard counts as shown.
                boolean now = rootHeight - r.bottom > rootHeight / 4;
                // Layout passes happen often, so the change check keeps show() and hidden() from
                // firing again for the same state.
                if (now != shown) {
                    shown = now;
                    if (listener != null) {
                        if (now) {
                            listener.show();
                        } else {
                            listener.hidden();
                        }
                    }
                }
            }
        });
    }

    public void setListener(InputWindowListener listener) {
        this.listener = listener;
    }
}
