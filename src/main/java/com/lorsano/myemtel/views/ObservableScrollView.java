/*
 * Scroll container that reports scrolling to two listeners. onScrollChanged passes each position
 * change as a delta to OnScrollChangedListener. It also compares that delta with the previous one,
 * kept in diff, to tell ScrollListener when the vertical direction turns. Separately, onTouchEvent
 * measures how far the finger travelled between press and release, and reports a direction when
 * that travel is long enough. Every event still reaches ScrollView, so scrolling itself is
 * unchanged.
 */
package com.lorsano.myemtel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lorsano.myemtel.listener.ScrollListener;

public class ObservableScrollView extends ScrollView {
    /**
     * Swipe length in pixels that must be exceeded before a direction is reported from touch.
     */
    private static final int MIN_DISTANCE = 100;
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Vertical delta from the previous scroll callback. It starts at 0, so the first movement is
     * never treated as a reversal.
     */
    private int diff = 0;
    private float downY;
    private float upY;
    private ScrollListener scrollListener;

    /**
     * Receives the horizontal and vertical change since the last callback, not absolute positions.
     */
    public interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t);
    }

    public ObservableScrollView(Context context) {
        super(context);

    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollListener = scrollListener;
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.scrollListener = scrollListener;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // ScrollListener is notified from this method only while an OnScrollChangedListener is
        // set.
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l - oldl, t - oldt);

            // Notify only when the vertical scroll direction reverses; a growing position is a
            // scroll down, as in onTouchEvent.
            if (diff < 0 && (t - oldt) > 0) {
                scrollListener.isScrollDown(true);
            } else if (diff > 0 && (t - oldt) < 0) {
                scrollListener.isScrollDown(false);
            }
            // Stored after the checks so the next call compares against this delta; a zero delta
            // resets diff, so the movement right after it reports nothing.
            diff = t - oldt;
        }
    }

    public void setOnScrollChangedListener(
            OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Y relative to this view, kept until release.
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                upY = event.getY();
                // Positive when the finger moved up the screen. For example, pressing at y=500 and
                // lifting at y=380 gives 120, which passes the 100 threshold and reports a scroll
                // down.
                float deltaY = downY - upY;

                // A deltaY of 0 can never get past this check, so exactly one of the two branches
                // below runs.
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    if (deltaY < 0) {
                        scrollListener.isScrollDown(false);
                        return super.onTouchEvent(event);
                    }
                    if (deltaY > 0) {
                        scrollListener.isScrollDown(true);
                        return super.onTouchEvent(event);
                    }
                }

                return super.onTouchEvent(event);
            }
        }
        // Other actions, such as moves, go straight to ScrollView, which does the actual
        // scrolling.
        return super.onTouchEvent(event);
    }
}
