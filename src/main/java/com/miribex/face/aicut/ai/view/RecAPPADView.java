/*
 * Shows a full-size panel advertising another app: tapping the image sends the user to that app's
 * store listing, and the close button hides the panel. Each tap runs the view's own action first
 * and is then forwarded to an optional OnRecAPPAdViewListener. Visibility is the only state, and
 * show(), hide() and isShow() all work through it.
 */
package com.miribex.face.aicut.ai.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miribex.face.aicut.R;

public class RecAPPADView extends ConstraintLayout {

    private View mRecImage;
    private View mCloseBtn;

    Context mContext;
    RecBody mRecBody;

    private OnRecAPPAdViewListener mListener;

    public RecAPPADView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    // Opens the recommended app in the store app, falling back to the store web page.
    private void download() {
        // The market: scheme is handled by an installed store app; when no app takes it,
        // startActivity throws and the catch below retries with the web page, so the user can
        // still reach a listing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.example.piceditor"));
            mContext.startActivity(intent);
        } catch (Throwable e) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.piceditor")));
            } catch (Throwable e2) {
                // If the browser fallback also fails, the error is only printed and the tap shows
                // nothing to the user.
                e2.printStackTrace();
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void initView() {
        // Inflating with attachToRoot true returns this layout itself, so view.findViewById and
        // the plain findViewById below search the same tree.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.piclayer_view_rec_app, this, true);
        mCloseBtn = view.findViewById(R.id.iv_rec_close);
        mRecImage = findViewById(R.id.iv_rec_img_crop);
        mRecImage.setBackgroundResource(R.drawable.piclayer_rec_app_piceditor);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the listener runs, so a listener that checks isShow()
                // already sees it gone.
                hide();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mRecImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is opened first, and onDownLoad is sent even when both launches
                // failed, because download() catches its own errors.
                download();
                if (mListener != null) {
                    mListener.onDownLoad();
                }
            }
        });
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public class RecBody {

        int resId;
        String packageName;
        int recMode = -1;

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

    public interface OnRecAPPAdViewListener {
        void onClose();

        void onDownLoad();
    }
}
