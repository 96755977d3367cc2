/*
 * Scrolls a RecyclerView so the target item ends up centred in the visible area rather than just
 * brought into view. smoothScrollToPosition builds a CenterSmoothScroller for the requested
 * position and hands it to the layout manager's own startSmoothScroll. The constructors only pass
 * their arguments to the base class.
 */
package com.miribex.face.aicut.effect.cut;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.utils.FixExceptionLinearLayoutManager;

public class CenterLayoutManager extends FixExceptionLinearLayoutManager {
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CenterLayoutManager(Context context) {
        super(context);
    }

    /**
     * A new scroller is made for every request, so each call starts a fresh animation toward the
     * given adapter position.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Scrolls so that the center of the target view lines up with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // The snap preference is ignored. Example: a box of 0..1000 has centre 500 and a view
            // of 100..300 has centre 200, so this returns 300 and the view moves 300 pixels toward
            // the end. Integer division truncates odd widths.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
