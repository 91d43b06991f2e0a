package com.jalvilor.sertanejo.extras;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header placed over the top of a RecyclerView in the same FrameLayout. The list's first row is
 * pushed down by the header's height and the header scrolls away with the list.
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView mRecycler;

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * headerAlreadyAligned: the header already stands over the list in the layout, so it is not
     * moved in the view hierarchy.
     */
    public void attachTo(final RecyclerView recycler, boolean headerAlreadyAligned) {
        mRecycler = recycler;
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = getHeight();
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first row's offset is the header's height, known only once it is laid out.
        if (mRecycler != null) {
            mRecycler.invalidateItemDecorations();
        }
    }
}
