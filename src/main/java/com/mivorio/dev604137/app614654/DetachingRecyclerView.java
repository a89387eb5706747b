/*
 * Releases the list's adapter whenever the view leaves its window, so a detached list holds
 * neither an adapter nor its item views.
 */
package com.mivorio.dev604137.app614654;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes the current item views and recycles them, instead of keeping them
        // for a replacement adapter.
        swapAdapter(null, true);
    }
}
