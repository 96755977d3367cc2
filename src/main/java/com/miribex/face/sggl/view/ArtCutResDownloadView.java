/*
 * A full-screen overlay that shows a loading indicator while an EffectBean saves itself, and
 * reports success only after the save has finished and an optional minimum display time has
 * passed. startDownload makes the view visible, stores the bean, may schedule a delay runnable,
 * and posts the shared save runnable. Two flags, mIsDownloadDone and mIsTimeDelayOk, gate success:
 * whichever of the save's completion or the delay runnable comes second calls downloadSuc and then
 * goneMethod. goneMethod hides the view, cancels both pending runnables and clears the bean, and
 * completion or error callbacks that arrive after that are dropped by their visibility checks.
 */
package com.miribex.face.sggl.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.NativeAdManager;

import com.miribex.face.sggl.R;
import com.miribex.face.sggl.ads.AdConfig;
import com.miribex.face.sggl.res.EffectBean;
import com.wang.avi.AVLoadingIndicatorView;

import java.math.BigDecimal;

public class ArtCutResDownloadView extends FrameLayout {
    /**
     * Listener for the overlay; progress receives the raw counts from the save before they are
     * formatted as a percentage.
     */
    public interface DownloadCallback {
        void downloadError();
        void downloadSuc(EffectBean effectBean);

        void progress(int current, int total);
    }

    private Context mContext;
    private EffectBean cutEffectRes;
    private AVLoadingIndicatorView progressBar;
    private int fadeDuration = 2000;
    private DownloadCallback mDownloadCallback;
    private TextView mPrgText;
    private TextView mPrgTip;
    /**
     * Reset by startDownload and set true only inside the posted completion callback; it stays
     * true after success until the next startDownload.
     */
    private boolean mIsDownloadDone;

    public ArtCutResDownloadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ArtCutResDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArtCutResDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides the view first, so the listener's downloadError runs with the overlay already gone and
     * the bean cleared.
     */
    private void downError() {
        goneMethod();
        if (mDownloadCallback != null)
            mDownloadCallback.downloadError();
    }

    private ViewGroup getNatvieAdContainer() {
        return findViewById(R.id.prg_natvie_container);
    }

    /**
     * Inflating with this view as the root attaches the layout's children here, which is why the
     * findViewById calls below resolve.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sggl_view_download, this, true);
        mContext = context;
        progressBar = findViewById(R.id.view_downloading);

        mPrgText = findViewById(R.id.prg_text);
        mPrgTip = findViewById(R.id.prg_tip);

        // Swallow clicks so they don't reach views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Can be called repeatedly; removing runnables that are no longer queued has no effect.
     */
    public void goneMethod() {
        try {
            setVisibility(GONE);
            // This removes a save that has not started yet and a pending minimum-time runnable.
            removeCallbacks(runnable);
            removeCallbacks(mDelayRunnable);
            // With the bean cleared, the save runnable's null check makes it skip the save if it
            // still runs.
            cutEffectRes = null;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires mContext to be an Activity, because of the casts below. The ad container is made
     * visible before the manager is asked to fill it.
     */
    public void initNativeAd() {
        getNatvieAdContainer().setVisibility(VISIBLE);
        NativeAdManager nativeAdsManager = NativeAdManager.getInstance(getContext(), AdConfig.getAiNativeFirebasePid());
        // Both showSucc and showFail request a new ad load; click, reload and close events are
        // ignored.
        nativeAdsManager.showAd((Activity) mContext, getNatvieAdContainer(), 5000L, R.layout.sggl_native_ad, new NativeAdManager.ShowCallback() {
            @Override
            public void showSucc() {
                nativeAdsManager.loadAd((Activity) mContext, null);
            }

            @Override
            public void showFail(int errorCode) {
                nativeAdsManager.loadAd((Activity) mContext, null);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void reloadAd() {

            }

            @Override
            public void onAdColse() {
            }
        });
    }

    /**
     * True when no minimum time was requested, or once the delay runnable has run.
     */
    boolean mIsTimeDelayOk = false;
    private Runnable mDelayRunnable;

    /**
     * isShowTime is the minimum display time in milliseconds, as passed to postDelayed. Example:
     * with 1500 and a save that finishes at 400 ms, the completion callback only sets
     * mIsDownloadDone; at 1500 ms the delay runnable sees both flags and reports success. If the
     * save ends at 3000 ms instead, the delay runnable only sets its flag, and the completion
     * callback reports success.
     */
    public void startDownload(EffectBean cutEffectRes1, int isShowTime, boolean isShowText) {
        try {
            if (this.getVisibility() == VISIBLE)
                return;

            // A call while the view is already visible returns above, so a running download is
            // never restarted. The flags are reset here before anything is posted.
            mIsTimeDelayOk = isShowTime <= 0;
            mIsDownloadDone = false;
            setVisibility(VISIBLE);
            // With a null bean the overlay stays visible, but no save or delay runnable is posted,
            // so only goneMethod will hide it.
            if (cutEffectRes1 == null)
                return;
            cutEffectRes = cutEffectRes1;
            if (isShowTime > 0) {
                mDelayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //视频是否下载好
                        mIsTimeDelayOk = true;
                        if (mIsDownloadDone && mIsTimeDelayOk) {
                            if (mDownloadCallback != null)
                                mDownloadCallback.downloadSuc(cutEffectRes1);
                            goneMethod();
                        }
                    }
                };
                postDelayed(mDelayRunnable, isShowTime);
            }
            if (progressBar != null && mContext != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Posting defers the save to a later pass of the main loop, after the progress
            // indicator is shown.
            post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared instance, so goneMethod's removeCallbacks can cancel it. Completion and error are
     * re-posted to this view's queue before they touch the flags, and an exception thrown by save
     * itself is routed to downError.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (progressBar != null && cutEffectRes != null)
                    cutEffectRes.save(getContext(), new EffectBean.StoreCallback() {
                        @Override
                        public void down() {
                            // Once the view is GONE, whether canceled or already finished, a late
                            // completion is ignored.
                            ArtCutResDownloadView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    //视频是否下载好
                                    if (ArtCutResDownloadView.this.getVisibility() == View.GONE)
                                        return;
                                    mIsDownloadDone = true;
                                    // If the minimum time is still pending, only the flag is set
                                    // and the delay runnable reports success later.
                                    if (mIsDownloadDone && mIsTimeDelayOk) {
                                        if (mDownloadCallback != null)
                                            mDownloadCallback.downloadSuc(cutEffectRes);
                                        goneMethod();
                                    }
                                }
                            });
                        }

                        @Override
                        public void error() {
                            ArtCutResDownloadView.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An error that arrives after the overlay was hidden is
                                    // dropped, so a canceled download produces no downloadError.
                                    if (ArtCutResDownloadView.this.getVisibility() == View.GONE)
                                        return;
                                    downError();
                                }
                            });
                        }

                        @Override
                        public void progress(int current, int total) {
                            // Progress is forwarded to the listener at once, even after the view
                            // is hidden; only the text update is posted to mPrgText's queue.
                            if (mDownloadCallback != null)
                                mDownloadCallback.progress(current, total);
                            mPrgText.post(new Runnable() {
                                @Override
                                public void run() {
                                    float prg = ((float) current / total);
                                    BigDecimal decimal = new BigDecimal(prg);
                                    // The ratio is rounded half-up to two decimals, then scaled to
                                    // a whole percent. Example: current 1 of total 8 gives 0.125,
                                    // which becomes 0.13 and then "13%"; 2 of 3 gives about
                                    // 0.6667, which becomes "67%".
                                    int per = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
                                    mPrgText.setText(String.valueOf(per) + "%");
                                }
                            });
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
                downError();
            }
        }
    };

    public void setDownLoadCallback(DownloadCallback downloadCallback) {
        mDownloadCallback = downloadCallback;
    }

    public boolean getIsDownloadDone() {
        return mIsDownloadDone;
    }

}
