/*
 * Runs a rewarded-ad flow over an activity. setUpView adds a WatchAdDialogView and a RecAPPADView,
 * both hidden, to the container watch_ad_dialog_container and routes their buttons back into this
 * controller. Tapping watch calls showRewardAd, which gives the RewardAdManager a ShowCallback.
 * That callback hides or swaps views, records mIsUserEarned, and forwards events to the
 * OnRewardAdViewListener. When the ad closes, mIsUserEarned chooses between asking the listener to
 * start sharing and showing a retry toast. setUpAdManager and setUpView must run before
 * showRewardAd or onBackKeyPress, because those calls use the manager and both views directly.
 */
package com.miribex.face.sggl.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.reward.RewardAdManager;

import com.miribex.face.sggl.R;
import com.miribex.face.sggl.utils.ToastUtil;

public class RewardAdViewController {
    /**
     * Package-private and assigned only by setUpAdManager. unListenAd and showSucc check it for
     * null, but showRewardAd calls it directly, so it must be set before a watch click.
     */
    RewardAdManager mRewardAdManager;
    private WatchAdDialogView mWatchAdDialog;
    private Activity mActivity;

    private RecAPPADView mRecAPPAD;

    /**
     * Cleared before each ad request and set by onAdEarn or by the RecAPPADView path.
     * onRewardAdClose reads it to choose between sharing and the retry toast.
     */
    private boolean mIsUserEarned;

    private OnRewardAdViewListener mCallback;


    /**
     * The RecAPPADView path counts as an earned reward, so the listener receives onUserEarned just
     * as it would for a finished ad.
     */
    private void doShowRecADAction() {
        hideWatchAdDialog();

        if (mRecAPPAD != null) {
            mRecAPPAD.show();
        }

        mIsUserEarned = true;
        if (mCallback != null) {
            mCallback.onUserEarned();
        }
    }

    private void onBuyVIPClick() {
        if (mCallback != null) {
            mCallback.onBuyVIPClick();
        }
    }

    private void onWatchADClick() {
        if (mCallback != null) {
            mCallback.onWatchAdClick();
        }
        // Reset before the ad is shown, so a close with no earn event from this attempt produces
        // the toast rather than sharing.
        mIsUserEarned = false;
        showRewardAd();
    }

    private void onRewardAdClose() {
        // Example: after onAdEarn sets the flag, closing leads to onStartToShare. If the ad is
        // closed first, the toast appears instead. The dialog is hidden in both cases.
        hideWatchAdDialog();

        if (mIsUserEarned) {
            if (mCallback != null) {
                mCallback.onStartToShare();
            }
        } else {
            ToastUtil.showToast(mActivity, "Ad not finish yet,please try again!");
        }
    }

    private void showProcessing() {
        mWatchAdDialog.showLoading();
    }

    private void hideProcessing() {
        mWatchAdDialog.hideLoading();
    }

    public void setUpAdManager(RewardAdManager rewardAdManager) {
        mRewardAdManager = rewardAdManager;
    }

    public void setUpView(Activity activity) {
        mActivity = activity;

        // Both views are added at full size on top of this container. RecAPPADView is added
        // second, so it is drawn above the dialog.
        FrameLayout rootView = mActivity.findViewById(R.id.watch_ad_dialog_container);

        mWatchAdDialog = new WatchAdDialogView(mActivity);
        rootView.addView(mWatchAdDialog, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Starts hidden; showWatchAdDialog reveals it.
        hideWatchAdDialog();

        mWatchAdDialog.setOnWatchDialogListener(new WatchAdDialogView.OnWatchDialogListener() {
            @Override
            public void onClose() {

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
        rootView.addView(mRecAPPAD, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        mRecAPPAD.hide();

        mRecAPPAD.setOnRecAPPAdViewListener(new RecAPPADView.OnRecAPPAdViewListener() {
            @Override
            public void onDownLoad() {

            }

            @Override
            public void onClose() {
                // Closing RecAPPADView goes straight to sharing, because doShowRecADAction has
                // already marked the reward as earned.
                if (mCallback != null) {
                    mCallback.onStartToShare();
                }
            }
        });


    }


    public void hideWatchAdDialog() {
        mWatchAdDialog.hide();
    }

    public void showWatchAdDialog() {
        mWatchAdDialog.show();
    }


    public void setPreviewImage(Context context,String imgUrl) {
        if (mWatchAdDialog != null) {
            mWatchAdDialog.setPreviewImage(context,imgUrl);
        }
    }



    /**
     * Returns true when back was consumed, checking states in order. If loading is showing, it
     * stops loading and calls unListenAd. If the dialog is visible, it hides it. If RecAPPADView
     * is showing, it consumes the press and does nothing else. Otherwise it returns false.
     */
    public boolean onBackKeyPress() {
        boolean intercept = false;

        if (mWatchAdDialog.isLoadingShow()) {
            intercept = true;
            hideProcessing();
            unListenAd();
        } else if (mWatchAdDialog.isShow()) {
            intercept = true;
            hideWatchAdDialog();
        } else if (mRecAPPAD.isShow()) {
            intercept = true;
        }


        return intercept;
    }


    public void unListenAd() {
        // Does nothing when no manager was set; otherwise it only calls setShowing(true) on it.
        if (mRewardAdManager != null) {
            mRewardAdManager.setShowing(true);
        }
    }


    private void showRewardAd() {
        mRewardAdManager.showAd(mActivity, 15000L, new RewardAdManager.ShowCallback() {
            @Override
            public void onAdEarn() {
                hideWatchAdDialog();
                mIsUserEarned = true;
                if (mCallback != null) {
                    mCallback.onUserEarned();
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void reloadAd() {
                // The loading indicator shown here is the state that showSucc, showFail and
                // onAdTimeOut check before they act.
                showProcessing();
            }

            @Override
            public void showSucc() {
                // Acts only when the dialog is visible with loading showing, meaning reloadAd ran.
                // It then requests another ad with a null callback and hides the dialog.
                if (mWatchAdDialog.isShow()) {
                    if (mWatchAdDialog.isLoadingShow()) {
                        if (mRewardAdManager != null && mActivity != null) {
                            mRewardAdManager.loadAd(mActivity, null);
                        }
                        hideWatchAdDialog();
                    }
                }
            }

            @Override
            public void showFail(int code) {
                // Switches to RecAPPADView only while loading is still showing. If back has
                // already cancelled loading, a failure is ignored.
                if (mWatchAdDialog.isShow()) {
                    if (mWatchAdDialog.isLoadingShow()) {
                        showRecAd();
                    }
                }
            }

            @Override
            public void onAdTimeOut() {
                // 广告展示超时，显示推荐广告
                if (mWatchAdDialog.isShow()) {
                    if (mWatchAdDialog.isLoadingShow()) {
                        showRecAd();
                    }

                }
            }

            @Override
            public void onAdColse() {
                onRewardAdClose();
            }
        });
    }

    private void showRecAd() {
        // The same visibility checks are repeated here, so the switch happens only while the
        // dialog is still waiting on a load.
        if (mWatchAdDialog.isShow()) {
            if (mWatchAdDialog.isLoadingShow()) {
                hideWatchAdDialog();
                doShowRecADAction();
            }
        }

    }


    /**
     * Events raised to the host. onStartToShare can come from the ad closing after an earn or from
     * RecAPPADView closing.
     */
    public interface OnRewardAdViewListener {

        void onWatchAdClick();

        void onBuyVIPClick();

        void onUserEarned();

        void onStartToShare();
    }

    public void setOnRewardAdViewListener(OnRewardAdViewListener callback) {
        mCallback = callback;
    }


}
