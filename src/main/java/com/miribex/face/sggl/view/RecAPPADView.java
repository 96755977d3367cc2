/*
 * A banner that promotes another app. It inflates a layout with an image and a close button.
 * Tapping close hides the banner and notifies the listener; tapping the image opens the app's
 * store page and then notifies. download tries the market: URI first and falls back to a web store
 * link if that throws. show, hide and isShow switch between VISIBLE and GONE, so a hidden banner
 * takes no space.
 */
package com.miribex.face.sggl.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.sggl.R;

public class RecAPPADView  extends ConstraintLayout {
    /**
     * Used to start the store activities in download.
     */
    Context mContext;

    public interface OnRecAPPAdViewListener {
        void onClose();

        void onDownLoad();
    }

    private OnRecAPPAdViewListener mListener;
    private View mCloseBtn;
    private View mRecImage;

    public RecAPPADView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public RecAPPADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public RecAPPADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public RecAPPADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    public void setOnRecAPPAdViewListener(OnRecAPPAdViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Catching Throwable means any failure to start the market: intent, such as no app handling
     * that scheme, triggers the web fallback; a failure of the fallback is only printed.
     */
    private void download() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.example.imagestudio"));
            mContext.startActivity(intent);
        } catch (Throwable t) {
            try {
                //处理Google market没法跳转适配
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.imagestudio")));
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
        }
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.sggl_view_rec_app, this, true);
        mCloseBtn = v.findViewById(R.id.iv_rec_close);
        mRecImage = v.findViewById(R.id.iv_rec_img_crop);
        // The promotional image is set here in code as the view's background.
        mRecImage.setBackgroundResource(R.drawable.sggl_rec_app_piceditor);

        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner before notifying, so the listener sees it already GONE.
                hide();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        mRecImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified after the store launch is attempted, whether or not it
                // succeeded.
                download();
                if (mListener != null) {
                    mListener.onDownLoad();
                }
            }
        });
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

}
