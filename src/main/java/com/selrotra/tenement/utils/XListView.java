/*
 * The header and footer are inflated once in init and added as non-selectable rows. The header's
 * visible height is the layout height of its content view, which drags at the top of the list grow
 * and shrink. On release, that height decides between starting a refresh and collapsing the
 * header. Loading starts from either the footer click or the scroll state reaching idle at the
 * last row, both through startLoadMore. The mRefreshing and mLoading flags block repeat callbacks
 * until stopRefresh or stopLoadMore clears them. The view listens to its own scroll state.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotra.tenement.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 第一行是刷新头（平时高度为 0，不可点击），最后一行是“查看更多”脚；
 * 下拉超过刷新头的高度再松手回调 onRefresh，滑到底或点“查看更多”回调 onLoadMore。
 * 数据加载完后调用 stopRefresh / stopLoadMore 复原。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 下拉距离与刷新头伸出高度之比 */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    private View mHeaderContent;
    private View mHeaderProgress;
    private TextView mHeaderHint;
    /**
     * The header's full height, read once in init; it is both the pull threshold and the height
     * held while refreshing.
     */
    private int mHeaderHeight;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterHint;
    private boolean mRefreshEnable = true;
    private boolean mLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * -1 means no touch baseline; every action other than DOWN and MOVE resets it.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progress);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        // This is the declared layout height, not a measured one, so it is available before any
        // layout pass.
        mHeaderHeight = header.findViewById(R.id.xlistview_header_box).getLayoutParams().height;
        // Added with no data and as not selectable, so tapping the header never counts as an item
        // click.
        addHeaderView(header, null, false);

        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = footer.findViewById(R.id.xlistview_footer_progress);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        // Clicks still go through startLoadMore's checks, so a load in progress is not repeated.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        // The registration goes through super; any later setOnScrollListener on this view replaces
        // it and ends scroll-triggered loading.
        super.setOnScrollListener(this);
    }

    /**
     * This only gates new pulls; a refresh already running still ends through stopRefresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        // Hiding the footer pairs with the mLoadEnable check in startLoadMore, so neither clicks
        // nor scrolling load.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        // Calls made while not refreshing do nothing.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
            setHeaderVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights from upward drags clamp to 0.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startRefresh() {
        mRefreshing = true;
        // The header is held at full height for the whole refresh.
        setHeaderVisibleHeight(mHeaderHeight);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // While a load is outstanding, repeated idle-at-bottom events or clicks add no further
        // onLoadMore.
        if (!mLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no baseline only sets one, giving a delta of 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在列表顶端往下拉：刷新头跟着伸出
                if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || dy > 0)) {
                    // The header moves less than the finger: a 90 px drag adds 50 px. Once the
                    // header is partly out, upward drags shrink it as well.
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + dy / PULL_RATIO));
                    // The hint switches to ready once the header passes its full height.
                    mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the growing header row pinned at the top.
                    setSelection(0);
                }
                break;
            default:
                mLastY = -1;
                if (!mRefreshing) {
                    // With a full height of 60, releasing at 75 starts a refresh; releasing at 40
                    // collapses the header.
                    if (mRefreshEnable && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
                    }
                }
                break;
        }
        // Every event still reaches ListView, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停在最后一行（“查看更多”）时加载下一页
        if (scrollState == SCROLL_STATE_IDLE && !mRefreshing && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer rows, so count - 1 is the footer row.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
