/*
 * A ConstraintLayout that inflates a loading animation layout into itself once per constructor and
 * is shown or hidden by changing its visibility. show sets VISIBLE at once. hide posts the change
 * to INVISIBLE through post(), so it runs later on the UI thread, and INVISIBLE keeps the view's
 * layout space.
 */
package com.miribex.face.aicut.ai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.aicut.R;

public class LoadingView extends ConstraintLayout {
    private Context mContext;

    public LoadingView(Context context) {
        super(context);
        mContext = context;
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

    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.piclayer_view_loading_anmi, this, true);
    }

    /**
     * isShow counts only VISIBLE as shown, so it still returns true after hide is called and
     * before the posted runnable has run.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public LoadingView(Context context,
                         AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }
}
