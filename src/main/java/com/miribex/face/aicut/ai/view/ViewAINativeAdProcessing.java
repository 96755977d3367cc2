/*
 * A full-screen loading overlay with a slot for a native ad: getNativeAdParent returns the
 * fl_native container that the ad goes into. The close button only notifies
 * OnProcessingCloseListener and, unlike the dialog views, does not hide the overlay, so the
 * listener has to call hide(). show() records when the overlay appeared.
 */
package com.miribex.face.aicut.ai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.aicut.R;

public class ViewAINativeAdProcessing extends ConstraintLayout {

    private View mClose;
    private OnProcessingCloseListener mListener;

    private Context mContext;

    public ViewAINativeAdProcessing(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Zero until the first show(), then set to the current time on each show.
     */
    private long mStarShowTime;

    public void hide() {
        if (mStarShowTime != 0) {
            System.currentTimeMillis();
        }
        setVisibility(View.GONE);
    }

    public void initView() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.piclayer_view_task_ad_processing, this, true);
        mClose = view.findViewById(R.id.iv_loading_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        mStarShowTime = System.currentTimeMillis();
        setVisibility(View.VISIBLE);
    }

    public ViewAINativeAdProcessing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ViewAINativeAdProcessing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void setOnProcessingCloseListener(OnProcessingCloseListener l) {
        mListener = l;
    }

    public ViewGroup getNativeAdParent() {
        // Looked up on every call rather than cached; like findViewById, it returns null if the
        // layout has no fl_native.
        return findViewById(R.id.fl_native);
    }

    public interface OnProcessingCloseListener {
        void onClose();
    }
}
