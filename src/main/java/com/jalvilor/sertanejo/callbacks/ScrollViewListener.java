package com.jalvilor.sertanejo.callbacks;

import com.jalvilor.sertanejo.extras.ObservableScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    /** The view is scrolled to the bottom. */
    void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    /** The user's touch has ended. */
    void onScrollFinish(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
