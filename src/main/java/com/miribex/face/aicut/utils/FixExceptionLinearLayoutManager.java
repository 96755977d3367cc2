/*
 * Extends LinearLayoutManager only to wrap onLayoutChildren: an IndexOutOfBoundsException during
 * layout is logged and that layout pass is dropped instead of crashing. The list keeps what was
 * last laid out until the next layout pass runs.
 */
package com.miribex.face.aicut.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives RecyclerView's "Inconsistency detected" IndexOutOfBounds,
 * thrown when the data changes between a notify and the next layout.
 */
public class FixExceptionLinearLayoutManager extends LinearLayoutManager {
    public FixExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    public FixExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixExceptionLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught; any other exception from layout still
            // propagates.
            Log.w("FixExceptionLLM", "layout skipped: " + e.getMessage());
        }
    }
}
