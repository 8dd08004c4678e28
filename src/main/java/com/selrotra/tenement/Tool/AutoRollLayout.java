/*
 * Shows a horizontally paged banner of images loaded from item URLs, with one indicator dot per
 * item and optional automatic advancing. setItems stores the list, rebuilds the dots, refreshes
 * the pager adapter and marks page 0; the pager adapter builds each page from that same list, so
 * items, page count and dot count stay in step. A shared static Handler drives rollRunnable, which
 * moves to the next page every ROLL_DELAY and wraps to the first. A touch pauses it, lifting the
 * finger resumes it, and detaching from the window cancels it. Single taps are reported to the
 * OnItemClickListener as the current page index.
 */
package com.selrotra.tenement.Tool;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.utils.HBApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动滚动图片控件
 */
public class AutoRollLayout extends FrameLayout {

    /**
     * Milliseconds between automatic page advances, and also the wait before the first advance
     * after each restart.
     */
    protected static final long ROLL_DELAY = 3000;
    /**
     * Static, so one Handler serves every AutoRollLayout; each instance posts and removes only its
     * own rollRunnable.
     */
    private static Handler handler = new Handler();
    List<? extends IShowItem> items;
    OnItemClickListener oicl;
    /**
     * False by default, so no page moves until setAllowAutoRoll(true) is called.
     */
    boolean allowAutoRoll;
    private ViewPager viewpager;
    private LinearLayout dotContainer;
    private TextView titleTv;
    private ImageLoader imageLoader;
    private GestureDetector gestureDetector;
    Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending copies posted by setItems, setAllowAutoRoll, attaching or a
            // touch release, so this runnable keeps a single timer chain going.
            handler.removeCallbacks(this);
            // When auto-roll is off the runnable does not repost itself, which ends the chain
            // until something posts it again.
            if (allowAutoRoll) {
                int currentIndex = viewpager.getCurrentItem();
                int nextIndex = 0;
                // Wraps past the last page: with 3 items, index 2 goes back to 0, while index 1
                // goes on to 2.
                if (currentIndex == pagerAdapter.getCount() - 1) {
                    nextIndex = 0;
                } else {
                    nextIndex = currentIndex + 1;
                }
                viewpager.setCurrentItem(nextIndex);
                handler.postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public AutoRollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AutoRollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRollLayout(Context context) {
        this(context, null);
    }

    public void setOnItemClickListener(OnItemClickListener oicl) {
        this.oicl = oicl;
    }

    private void init() {
        // Inflates the layout holding the pager and dot container; the findViewById lookups below
        // depend on it.
        View.inflate(getContext(), R.layout.layout_auto_a, this);
        imageLoader = HBApplication.initImageLoader(getContext());
        viewpager = (ViewPager) findViewById(R.id.arl_view_pager);
        dotContainer = (LinearLayout) findViewById(R.id.arl_dot_container);
        // pagerAdapter, viewPageOtl, opcl and ogl are field initialisers, which run before the
        // constructor body, so they are already set here.
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOnTouchListener(viewPageOtl);
        viewpager.addOnPageChangeListener(opcl);
        gestureDetector = new GestureDetector(getContext(), ogl);
    }

    /**
     * items must not be null, since the loop walks it; each call replaces the old dots and
     * restarts the timer.
     */
    public void setItems(List<? extends IShowItem> items) {
        this.items = items;
        // 8 dp converted to pixels, used for each dot's width, height and right-hand gap.
        int dotWithd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, getResources().getDisplayMetrics());
        dotContainer.removeAllViews();
        for (IShowItem item : items) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.dot);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dotWithd, dotWithd);
            llp.rightMargin = dotWithd;
            dotContainer.addView(dot, llp);
        }
        pagerAdapter.notifyDataSetChanged();
        // Marks the first dot as current straight away instead of waiting for a pager callback.
        opcl.onPageSelected(0);
        // Posted even when auto-roll is off; the runnable then only clears itself.
        handler.postDelayed(rollRunnable, ROLL_DELAY);
    }

    /**
     * Posting at once lets true start the chain, and lets false end it on the next run because run
     * stops reposting.
     */
    public void setAllowAutoRoll(boolean allowAutoRoll) {
        this.allowAutoRoll = allowAutoRoll;
        handler.postDelayed(rollRunnable, ROLL_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(rollRunnable, ROLL_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching so no page changes are scheduled for a view that has left the
        // window.
        handler.removeCallbacks(rollRunnable);
        super.onDetachedFromWindow();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the ImageView itself, the object instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView that the image loader fills asynchronously, caching
            // in memory and on disk and applying EXIF orientation.
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            imageLoader.displayImage(items.get(position).getImageUrl(), iv, options);
            container.addView(iv);
            return iv;
        }
    };

    private ViewPager.OnPageChangeListener opcl = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Leaves only the current page's dot disabled and enables all others; getChildAt(i)
            // relies on setItems having made one dot per item.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (i == position) {
                    dotContainer.getChildAt(i).setEnabled(false);
                } else {
                    dotContainer.getChildAt(i).setEnabled(true);
                }
                dotContainer.getChildAt(i).setEnabled(i != position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private View.OnTouchListener viewPageOtl = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the detector so single taps are recognised alongside swipes.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pauses auto-roll while the finger is down; ACTION_UP posts it again after a
                    // full delay.
                    handler.removeCallbacks(rollRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(rollRunnable, ROLL_DELAY);
                    break;

                default:
                    break;
            }
            // Returning false lets the ViewPager still handle the drag itself.
            return false;
        }
    };

    private GestureDetector.OnGestureListener ogl = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (oicl != null) {
                oicl.onItemClick(viewpager.getCurrentItem());
            }
            return false;
        }
    };

    public interface IShowItem {
        String getImageUrl();

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
