/*
 * Shows save progress as a progress bar plus a percentage label, and keeps the two in step. Every
 * constructor calls init, which inflates view_power_save_progress into this layout and looks up
 * both child views.
 */
package com.miribex.face.sggl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.sggl.R;

public class SaveProgressView extends ConstraintLayout {

    private Context mContext;

    private ProgressBar mProgressBar;
    private TextView mTxtPercent;


    public SaveProgressView(Context context) {
        super(context);
        init(context);
    }

    public SaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_power_save_progress, this, true);
        mContext = context;


        mProgressBar = findViewById(R.id.progress_save_video);
        mTxtPercent = findViewById(R.id.txt_percent);
    }

    public void close() {
        // Only hides the view and keeps the last progress, so call resetProgress before reusing
        // it.
        setVisibility(GONE);
    }

    public void resetProgress() {
        mProgressBar.setProgress(0);
        mTxtPercent.setText("0%");
    }

    /**
     * The value is not clamped here. For example, 42 gives bar 42 and label "42%". ProgressBar
     * clamps to its own range, but the label shows the raw number.
     */
    public void setProgressValue(int value) {
        mProgressBar.setProgress(value);
        mTxtPercent.setText(value + "%");
    }

    public void setFinish(){
        // 100 matches a full bar only when the bar's max is the default 100.
        mProgressBar.setProgress(100);
        mTxtPercent.setText("100%");
    }
}
