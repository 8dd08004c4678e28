/*
 * Builds an XListView over a two-item adapter in a bare activity, with pull-refresh and load-more
 * enabled and a listener counting each callback. The list is laid out at 480 by 800 so its views
 * have real sizes. One test clicks the footer to check that load-more fires once until
 * stopLoadMore and not at all once disabled. The other feeds raw touch events to check that only a
 * long enough downward drag refreshes.
 */
package com.selrotra.tenement.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.selrotra.tenement.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView list;
    /**
     * Counted by the listener and reset with each new test instance.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Measured and laid out by hand because the list is never attached to the activity's
        // window, so no layout pass would happen otherwise.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void footerLoadsMoreOnceUntilStopped() {
        View more = list.findViewById(R.id.xlistview_footer_content);
        more.performClick();
        // A second click while a load is running does not fire again.
        more.performClick();
        assertEquals(1, loads);
        // stopLoadMore ends the running load, so the next click fires again.
        list.stopLoadMore();
        more.performClick();
        assertEquals(2, loads);
        list.stopLoadMore();
        // With load-more disabled, the footer click fires nothing.
        list.setPullLoadEnable(false);
        more.performClick();
        assertEquals(2, loads);
    }

    @Test
    public void pullingDownFarEnoughRefreshes() {
        touch(MotionEvent.ACTION_DOWN, 10);
        // A 30-pixel drag ends with no refresh, while the 390-pixel drag below triggers one.
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals(0, refreshes);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 and metaState at 0; only the action and y vary.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }
}
