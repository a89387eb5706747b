/*
 * Grid layout manager that adjusts its column count to the RecyclerView's width. On attach it
 * keeps a weak reference to the RecyclerView and recomputes the span count. If the view has not
 * been laid out yet, a one-shot global layout listener recomputes after layout. With the
 * adaptive-grid setting on, the count is chosen so each column's width comes closest to the width
 * the configured count would give across the whole screen. setSpanCount keeps the spanCount field
 * in step, so each recomputation starts from the last applied count.
 */
package com.mivorio.dev604137.app614654;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Mirror of the superclass span count, updated by setSpanCount. It is the starting value for
     * computeSpanCount.
     */
    protected int spanCount;
    /**
     * Weak, so the manager does not keep the RecyclerView alive. It is cleared on detach, after
     * which computeSpanCount returns its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removing the listener first makes it fire only once. The pre-Jelly Bean method is
            // the older name of the same call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager)recyclerView.getLayoutManager())
                    .setSpanCount(computeSpanCount(spanCount));
        }
    }

    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null)
            return spanCount;
        // A width of 0 means no layout has happened yet. The current count is kept until the
        // listener fires.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return spanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.isAdaptiveGridEnabled(context)) {
            int width = recyclerView.getWidth();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // The column width the configured count would give if the grid spanned the full
            // screen.
            int target = screenWidth / spanCount;
            int bestDelta = Integer.MAX_VALUE;

            int startValue = spanCount;
            int bestValue = startValue;
            int lastDelta = Integer.MAX_VALUE;

            int currentValue;
            int currentDelta;

            // Try increasing column counts and stop once the column width moves away from the target again
            for (int ix = 0; ix < 9; ix++) {
                currentValue = startValue + ix;

                // Integer division, as in this example: screen 1080 with spanCount 2 gives a
                // target of 540. On a 1600-wide view, 2 columns give delta 260, 3 give 7 and 4
                // give 140. Since 140 is both not better and larger than the last delta, the loop
                // stops and 3 is chosen, from at most 9 candidates.
                currentDelta = Math.abs((width / currentValue) - target);

                if (currentDelta < bestDelta) {
                    bestDelta = currentDelta;
                    bestValue = currentValue;
                } else if (currentDelta > lastDelta) {
                    break;
                }

                lastDelta = currentDelta;
            }

            spanCount = bestValue;
        } else {
            recyclerView.getWidth();
        }

        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<RecyclerView>(recyclerView);

        // The width-based count needs the RecyclerView, so it is computed only once the reference
        // is set.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the mirror field aligned with every change, including the one made from the layout
        // listener.
        this.spanCount = spanCount;
    }

}
