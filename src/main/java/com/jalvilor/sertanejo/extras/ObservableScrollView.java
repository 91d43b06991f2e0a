package com.jalvilor.sertanejo.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.jalvilor.sertanejo.callbacks.ScrollViewListener;

/**
 * A ScrollView that tells its ScrollViewListener when it scrolls, when it reaches the bottom and
 * when a touch ends.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            // A ScrollView holds one child: its bottom reached means the end of the content.
            View child = getChildAt(getChildCount() - 1);
            if (child.getBottom() <= getHeight() + y) {
                mScrollViewListener.onScrollEnded(this, x, y, oldx, oldy);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mScrollViewListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mScrollViewListener.onScrollFinish(this, getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(ev);
    }
}
