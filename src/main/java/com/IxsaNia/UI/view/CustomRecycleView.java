package com.IxsaNia.UI.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that reports a rightward swipe at its start edge to a listener, as CustomViewPager
 * does on its first page.
 */
public class CustomRecycleView extends RecyclerView {
    float mStartDragX;
    float mStartDragY;
    OnSwipeOutListener mListener;

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(CustomRecycleView.OnSwipeOutListener listener) {
        mListener = listener;
    }

    /**
     * Every event passes here, whether a row or the list itself handles it. A lift more than 50 px
     * right of the down point, moving more sideways than up or down, fires the listener when the
     * list cannot scroll further left.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartDragX = ev.getX();
                mStartDragY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mStartDragX;
                if (dx > 50 && dx > Math.abs(ev.getY() - mStartDragY) && !canScrollHorizontally(-1) && mListener != null) {
                    mListener.onSwipeOutAtStart();
                    // The swipe is not also a tap on the row under it.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnSwipeOutListener {
        public void onSwipeOutAtStart();
    }
}
