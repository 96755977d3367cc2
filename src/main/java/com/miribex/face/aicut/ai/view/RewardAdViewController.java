/*
 * Drives the gate in front of an effect: a watch-ad/buy-VIP dialog, plus an app-recommendation
 * panel used as a fallback, both added to the activity's watch_ad_dialog_container by setUpView.
 * Watching goes through showRewardAd, whose callbacks mark the effect as earned both in
 * AICutConfig and in an in-memory flag and then report to OnRewardAdViewListener. onStartToShare
 * is sent only on ad close with both marks set, or when the recommendation panel is closed.
 * setUpView must run before anything that touches the dialog, and setUpAdManager must run before
 * the watch button is used, because those fields are dereferenced without null checks.
 */
package com.miribex.face.aicut.ai.view;

import interstitial.IntAdManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.reward.RewardAdManager;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.utils.NetWorkUtil;

public class RewardAdViewController {

    private Activity mActivity;

    RewardAdManager mRewardAdManager;
    private EffectRes mEffectRes;

    private WatchAdDialogView mWatchAdDialog;
    private RecAPPADView mRecAPPAD;
    private OnRewardAdViewListener mCallback;
    private Bitmap mSrcBitmap;

    public void setUpView(Activity activity, EffectRes effectRes) {
        mActivity = activity;
        mEffectRes = effectRes;
        FrameLayout container = activity.findViewById(R.id.watch_ad_dialog_container);
        mWatchAdDialog = new WatchAdDialogView(mActivity);
        // In a FrameLayout later children draw on top, so the recommendation panel added below
        // covers this dialog whenever both are visible.
        container.addView(mWatchAdDialog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hideWatchAdDialog();
        mWatchAdDialog.setOnWatchDialogListener(new WatchAdDialogView.OnWatchDialogListener() {
            @Override
            public void onClose() {
                FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_AD_colse");
            }

            @Override
            public void onWatchAD() {
                onWatchADClick();
            }

            @Override
            public void onBuyVIP() {
                onBuyVIPClick();
            }
        });
        mRecAPPAD = new RecAPPADView(mActivity);
        container.addView(mRecAPPAD, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecAPPAD.hide();
        mRecAPPAD.setOnRecAPPAdViewListener(new RecAPPADView.OnRecAPPAdViewListener() {
            @Override
            public void onClose() {
                // Closing the recommendation panel goes straight to sharing, because
                // doShowRecADAction has already credited the reward before showing the panel.
                if (mCallback != null)
                    mCallback.onStartToShare();
            }

            @Override
            public void onDownLoad() {

            }
        });
    }

    public void setUpAdManager(RewardAdManager rewardAdManager, IntAdManager intAdManager) {
        mRewardAdManager = rewardAdManager;
    }

    /**
     * Fallback for when the reward ad cannot be shown: the user is still credited for the current
     * effect with both marks and onUserEarned, and sees the recommendation panel instead.
     */
    private void doShowRecADAction() {
        hideWatchAdDialog();
        if (mRecAPPAD != null) {
            mRecAPPAD.show();
        }
        AICutConfig.setUserEarnedFor(mActivity, getEffectName(mEffectRes));
        setUserEarnedForAI();
        if (mCallback != null)
            mCallback.onUserEarned();
    }

    private void showRecAd() {
        // Acts only while the dialog is up with its spinner showing, meaning the user is still
        // waiting on this ad; once a back press has hidden the spinner, a late failure grants
        // nothing.
        if (mWatchAdDialog.isShow() && mWatchAdDialog.isLoadingShow()) {
            hideWatchAdDialog();
            doShowRecADAction();
        }
    }

    private void onWatchADClick() {
        FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_ADwatch_click");
        // With no network the click is logged under a separate event and ends in a toast, so
        // neither the listener nor the ad manager is reached.
        if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
            FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_ADwatch_click_nonet");
            ToastUtil.showToast(mActivity, "Internet error，plesase check your network setting and try again");
            return;
        }
        if (mCallback != null)
            mCallback.onWatchAdClick();
        showRewardAd();
    }

    private void onBuyVIPClick() {
        FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_BuyVIP_click");
        if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
            FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_BuyVIP_click_nonet");
            ToastUtil.showToast(mActivity, "Internet error，plesase check your network setting and try again");
            return;
        }
        if (mCallback != null)
            mCallback.onBuyVIPClick();
    }

    private void showProcessing() {
        mWatchAdDialog.showLoading();
    }

    private void hideProcessing() {
        mWatchAdDialog.hideLoading();
    }

    private void showRewardAd() {
        // Clearing the in-memory mark first means an earlier persistent earned flag cannot by
        // itself pass onRewardAdClose; this showing must earn again.
        removeLastEarnedMarkForAI();
        // The configured timeout is multiplied by 1000 before it is passed, so a value of 10
        // becomes 10000.
        mRewardAdManager.showAd(mActivity, AICutConfig.getTimeOverTime() * 1000, new RewardAdManager.ShowCallback() {
            @Override
            public void showSucc() {
                // On success the dialog is dismissed and the next ad is preloaded, but only if the
                // user is still waiting with the spinner up.
                if (mWatchAdDialog.isShow() && mWatchAdDialog.isLoadingShow()) {
                    if (mRewardAdManager != null && mActivity != null) {
                        mRewardAdManager.loadAd(mActivity, null);
                    }
                    hideWatchAdDialog();
                }
            }

            @Override
            public void showFail(int code) {
                if (mWatchAdDialog.isShow() && mWatchAdDialog.isLoadingShow()) {
                    showRecAd();
                }
            }

            @Override
            public void onAdTimeOut() {
                if (mWatchAdDialog.isShow() && mWatchAdDialog.isLoadingShow()) {
                    showRecAd();
                }
            }

            @Override
            public void reloadAd() {
                // The spinner appears only through this callback, so the success, failure and
                // timeout branches that need isLoadingShow() do nothing unless the manager called
                // reloadAd first.
                showProcessing();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdEarn() {
                hideWatchAdDialog();
                AICutConfig.setUserEarnedFor(mActivity, getEffectName(mEffectRes));
                setUserEarnedForAI();
                if (mCallback != null)
                    mCallback.onUserEarned();
            }

            @Override
            public void onAdColse() {
                onRewardAdClose();
            }
        });
    }

    /**
     * In-memory counterpart of the AICutConfig mark; it lives only as long as this controller and
     * is reset by each showRewardAd.
     */
    private boolean isUserEarnedForAI;

    private boolean isUserEarnedForAI() {
        return isUserEarnedForAI;
    }

    private void removeLastEarnedMarkForAI() {
        isUserEarnedForAI = false;
    }

    private void setUserEarnedForAI() {
        isUserEarnedForAI = true;
    }

    private void onRewardAdClose() {
        hideWatchAdDialog();
        // Both marks are required: the persistent one, keyed by effect name (null when no effect
        // is set), and the in-memory one from this showing. Closing the ad before onAdEarn leaves
        // the in-memory flag false and ends in the retry toast.
        if (AICutConfig.isUserEarnedFor(mActivity, getEffectName(mEffectRes)) && isUserEarnedForAI()) {
            if (mCallback != null)
                mCallback.onStartToShare();
        } else {
            ToastUtil.showToast(mActivity, "Ad not finish yet,please try again!");
        }
    }

    private String getEffectName(EffectRes effectRes) {
        if (effectRes != null)
            return effectRes.getName();
        return null;
    }

    public void showWatchAdDialog() {
        FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_Vipdialog_show");
        mWatchAdDialog.show();
    }

    public void hideWatchAdDialog() {
        mWatchAdDialog.hide();
    }

    public void setPreviewImage(Bitmap previewImage) {
        if (mWatchAdDialog != null) {
            mWatchAdDialog.setPreviewImage(previewImage);
        }
    }

    public boolean onBackKeyPress() {
        // Back presses are handled innermost first. A visible spinner is dismissed and the ad
        // unhooked while the dialog stays open, and the next press closes the dialog. A visible
        // recommendation panel consumes the press without closing. Returning false lets the
        // activity handle it.
        if (mWatchAdDialog.isLoadingShow()) {
            hideProcessing();
            unListenAd();
            return true;
        }
        if (mWatchAdDialog.isShow()) {
            FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_AD_colse");
            hideWatchAdDialog();
            return true;
        }
        if (mRecAPPAD.isShow())
            return true;
        return false;
    }

    public void changeEffectRes(EffectRes effectRes) {
        mEffectRes = effectRes;
    }

    public void setOnRewardAdViewListener(OnRewardAdViewListener onRewardAdViewListener) {
        mCallback = onRewardAdViewListener;
    }

    public void unListenAd() {
        // Only forwards setShowing(true) to the manager, and does nothing before setUpAdManager.
        if (mRewardAdManager != null)
            mRewardAdManager.setShowing(true);
    }

    public interface OnRewardAdViewListener {
        void onUserEarned();

        void onBuyVIPClick();

        void onWatchAdClick();

        void onStartToShare();
    }
}
