/*
 * The gate dialog shows a preview of the user's image with close, watch-ad and buy-VIP buttons,
 * and a loading spinner inside it. Close hides the dialog before telling OnWatchDialogListener;
 * the other two buttons only notify the listener and leave the dialog and spinner as they are.
 * Dialog and spinner visibility are separate states: show() resets the spinner to hidden, while
 * hide() leaves the spinner as it is and clears the preview image.
 */
package com.miribex.face.aicut.ai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.aicut.R;

public class WatchAdDialogView extends ConstraintLayout {
    private View mCloseBtn;
    private View mWatchADBtn;
    private View mBuyVIPBtn;
    private View mLoadingView;
    private ImageView mUserImageView;

    private Context mContext;
    private OnWatchDialogListener mListener;

    public WatchAdDialogView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public void hide() {
        setVisibility(View.GONE);
        // Dropping the bitmap releases the dialog's reference to it, so callers must call
        // setPreviewImage again after each hide and before the next show if they want an image.
        setPreviewImage(null);
    }

    /**
     * Set by showLoading to the moment the spinner appeared, and zero until then.
     */
    private long mStarShowTime;

    public void hideLoading() {
        if (mStarShowTime != 0) {
            System.currentTimeMillis();
        }
        mLoadingView.setVisibility(View.GONE);
    }

    public void initView() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.piclayer_dialog_watch_reward_ad, this, true);
        mCloseBtn = view.findViewById(R.id.iv_watch_ad_dialog_close);
        mWatchADBtn = view.findViewById(R.id.tv_btn_watche_ad);
        mBuyVIPBtn = view.findViewById(R.id.tv_btn_buy_vip);
        mUserImageView = view.findViewById(R.id.iv_user_img);
        mLoadingView = view.findViewById(R.id.AVLoadingIndicatorView_loading_ad_anim);
        // Starts hidden, so isLoadingShow() is false until showLoading is called.
        mLoadingView.setVisibility(View.GONE);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mWatchADBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onWatchAD();
                }
            }
        });
        mBuyVIPBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBuyVIP();
                }
            }
        });
    }

    public boolean isLoadingShow() {
        // Reads only the spinner, whether or not the dialog itself is visible; callers combine it
        // with isShow().
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void setPreviewImage(Bitmap previewImage) {
        // Passing null clears the image.
        mUserImageView.setImageBitmap(previewImage);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // A reopened dialog always starts without the spinner, so a loading state left from a
        // previous attempt cannot make the controller's guards treat an ad as pending.
        mLoadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        mStarShowTime = System.currentTimeMillis();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public WatchAdDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WatchAdDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public WatchAdDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    public void setOnWatchDialogListener(OnWatchDialogListener listener) {
        this.mListener = listener;
    }

    public interface OnWatchDialogListener {
        void onWatchAD();

        void onClose();

        void onBuyVIP();
    }
}
