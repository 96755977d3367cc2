/*
 * Shows download progress as a ring bar inflated from a layout into this ConstraintLayout. Every
 * constructor runs initView, which attaches the layout and zeroes the bar. setProgress then writes
 * straight to the bar, while show and hide only queue visibility changes on the view's message
 * queue.
 */
package com.miribex.face.aicut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.aicut.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class DownLoadProgressView extends ConstraintLayout {

    private RingProgressBar mProgressBar;
    private int mProgress = 0;


    public DownLoadProgressView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DownLoadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownLoadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DownLoadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if(getContext()!=null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is true, so the layout's views become children of this view and
            // findViewById below can find the bar.
            inflater.inflate(R.layout.piclayer_download_progress, this, true);

            mProgressBar = findViewById(R.id.progress_bar_dl);
            mProgressBar.setProgress(0);
        }
    }

    public boolean isShowing() {
        // Reflects the visibility already applied, so right after show or hide it still returns
        // the old state until the posted runnable has run.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike show and hide, this is not posted, so it updates the bar on the calling thread at
     * once.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        mProgressBar.setProgress(progress);
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
            }
        });
    }

    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }
}
