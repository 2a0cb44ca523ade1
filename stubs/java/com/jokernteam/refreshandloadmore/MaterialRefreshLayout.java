package com.jokernteam.refreshandloadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in (stubs/) for the maker's refresh-and-load-more layout, which is not served. It wraps a
 * list: pulling down while the list is at its top calls onRefresh (while refresh is on), and
 * reaching the end of the list calls onRefreshLoadMore (while load-more is on), once each until
 * finishRefresh / finishRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE = 100;

    private MaterialRefreshListener listener;
    private boolean refresh = true;
    private boolean loadMore = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private float downY;

    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    /**
     * What a pull does.
     */
    public void autoRefresh() {
        if (refresh && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    /**
     * What reaching the end of the list does.
     */
    public void autoRefreshLoadMore() {
        if (loadMore && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onRefreshLoadMore(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoRefreshLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View child = getChildAt(0);
            return ev.getY() - downY > 0 && child != null && !child.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE) {
            autoRefresh();
        }
        return true;
    }
}
