/*
 * An overlay that inflates a loading-animation layout and toggles its own visibility. show applies
 * at once, but hide is posted to the view's queue. So if hide is followed at once by show, the
 * posted hide runs last and the view ends up invisible. hide uses INVISIBLE, so the view keeps its
 * layout space, and isShow reports true only for VISIBLE.
 */
package com.miribex.face.sggl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.sggl.R;

/**
 * loading动画
 */
public class LoadingView extends ConstraintLayout {
    private Context mContext;

    public LoadingView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    public void hide() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Each constructor calls this once. Because the layout is attached to this view, calling it
     * again would add a second copy of the layout.
     */
    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sggl_view_loading_anmi, this, true);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

}
