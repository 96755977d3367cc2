/*
 * A full-size overlay that shows a preview image, close, watch and buy buttons, and a loading
 * indicator. Button taps go to an OnWatchDialogListener, and the preview is loaded with Glide. The
 * view's own visibility and the indicator's visibility serve as its state, read by isShow and
 * isLoadingShow. show always clears loading, so loading is seen only when showLoading follows
 * show.
 */
package com.miribex.face.sggl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.sggl.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

public class WatchAdDialogView extends ConstraintLayout {

    private OnWatchDialogListener mListener;

    private View mCloseBtn;
    private View mWatchADBtn;
    private View mBuyVIPBtn;

    private View mLoadingView;

    private Context mContext;

    /**
     * Milliseconds when loading was last shown; set by showLoading and zero until then.
     */
    private long mStarShowTime;

    private ImageView mUserImageView;



    public WatchAdDialogView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public WatchAdDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public WatchAdDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public WatchAdDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sggl_dialog_watch_reward_ad, this, true);

        mCloseBtn = view.findViewById(R.id.iv_watch_ad_dialog_close);
        mWatchADBtn = view.findViewById(R.id.tv_btn_watche_ad);
        mBuyVIPBtn = view.findViewById(R.id.tv_btn_buy_vip);
        mUserImageView = view.findViewById(R.id.iv_user_img);

        mLoadingView = view.findViewById(R.id.AVLoadingIndicatorView_loading_ad_anim);
        // Starts hidden, so isLoadingShow is false until showLoading is called.
        mLoadingView.setVisibility(GONE);

        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides before notifying, so the listener sees the dialog already gone.
                hide();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        mWatchADBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Watch and buy taps do not change visibility; the listener decides what happens
                // next.
                if (mListener != null) {
                    mListener.onWatchAD();
                }
            }
        });

        mBuyVIPBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onBuyVIP();
                }
            }
        });
    }

    /**
     * Does nothing before initView has found the image view. imgUrl must be non-null because
     * toLowerCase is called on it.
     */
    public void setPreviewImage(Context context,String imgUrl) {
        if (mUserImageView != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            WeakReference<ImageView> imageViewWeakReference = new WeakReference<>(
                    mUserImageView);
            // GIF detection uses only the case-insensitive suffix. For example, "a.GIF" loads as a
            // GIF, while "a.gif?s=1" loads as a bitmap.
            if (imgUrl.toLowerCase().endsWith("gif")) {
                Glide.with(context).asGif()
                        .load(imgUrl)
                        .apply(requestOptions)
                        .into(imageViewWeakReference.get());
            } else {
                Glide.with(context).asBitmap()
                        .load(imgUrl) //图片地址
                        .apply(requestOptions)
                        .into(imageViewWeakReference.get());
            }
        }
    }

    public void setOnWatchDialogListener(OnWatchDialogListener listener) {

        mListener = listener;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Showing the dialog always clears any earlier loading state.
        mLoadingView.setVisibility(GONE);
    }

    public boolean isShow() {
        return (getVisibility() == VISIBLE);
    }

    public void showLoading() {
        // Does not make the dialog visible; it only turns on the indicator.
        mStarShowTime = System.currentTimeMillis();
        mLoadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        if (mStarShowTime != 0) {
            System.currentTimeMillis();
        }
        mLoadingView.setVisibility(GONE);
    }

    public boolean isLoadingShow() {
        return (mLoadingView.getVisibility() == VISIBLE);
    }





    public interface OnWatchDialogListener {
        void onClose();

        void onWatchAD();

        void onBuyVIP();
    }


}
