/*
 * A ViewPager that reports a rightward swipe made on its first page to an OnSwipeOutListener. Both
 * touch hooks record the down x position while on page 0 and reset it to 0 elsewhere. onTouchEvent
 * then compares the up position against it and notifies the listener when the finger moved right
 * by more than 50 pixels. Normal paging still works because both hooks return the superclass
 * result.
 */
package com.IxsaNia.UI.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Start x of the current gesture, shared by both touch hooks; 0 when not on the first page.
     */
    float mStartDragX;
    OnSwipeOutListener mListener;

    public void setOnSwipeOutListener(CustomViewPager.OnSwipeOutListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0) {
            int action = ev.getAction();
            float x = ev.getX();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mStartDragX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, down at x 100 and up at 151 fires the listener (151 > 150),
                    // while up at 150 does not and resets the start to 0.
                    if (mStartDragX + 50 < x) {
                        if (mListener != null) {
                            mListener.onSwipeOutAtStart();
                        }
                    } else {
                        mStartDragX = 0;
                    }
                    break;
            }
        } else {
            mStartDragX = 0;
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the down position here as well, because this hook sees a down event before the
        // page's child views do.
        if (getCurrentItem() == 0) {
            int action = ev.getAction();
            float x = ev.getX();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mStartDragX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        } else {
            mStartDragX = 0;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Callback for a rightward swipe that ends while the pager is on its first page.
     */
    public interface OnSwipeOutListener {
        public void onSwipeOutAtStart();
    }
}
