/*
 * A ConstraintLayout overlay that inflates a tips layout into itself and is shown or hidden by
 * changing its own visibility rather than by opening a window. show and hide switch between
 * VISIBLE and GONE, and isShow counts only VISIBLE as shown. Each constructor stores the context
 * and calls initView, whose OK button logs an analytics event through FireBasePointsUtil and then
 * hides the overlay.
 */
package com.miribex.face.aicut.ai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;

public class CutFailTipsDialog extends ConstraintLayout{
    private Context mContext;

    View mClose;
    public CutFailTipsDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root and attach set to true, the layout's children are added to this
        // view and the returned view is this view itself, so the button lookup searches the
        // inflated content.
        View view = inflater.inflate(R.layout.piclayer_ly_back_dialog3, this, true);
        mClose = view.findViewById(R.id.tipDialogOkBtn);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FireBasePointsUtil.sendFirebasePoint(mContext, "cuteffect_processingOK_click");
                // GONE also gives up the overlay's layout space until show is called again.
                hide();
            }
        });



    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public CutFailTipsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CutFailTipsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


}
