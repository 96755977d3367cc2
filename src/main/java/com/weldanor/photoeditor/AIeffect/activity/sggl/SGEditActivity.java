/*
 * Specializes the sggl edit screen: it picks the folder results are saved to, forwards finished
 * results to SGShareActivity, and runs banner, interstitial and reward ads around editing. Each ad
 * method first checks App.purchased and, when it holds true, does nothing or returns null.
 * onCreate places the banner by the remote banner_position value and shows an "enter"
 * interstitial. onResume resumes the banner and preloads the next interstitial, and onPause pauses
 * it. buyVIP opens billing and watches the purchase flag so that a completed purchase goes on to
 * closeDialogAndShare.
 */
package com.weldanor.photoeditor.AIeffect.activity.sggl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.lifecycle.Observer;

import adsdk.AdSdkInitializer;

import banner.BannerAd;
import banner.BannerAdManager;

import com.applovin.mediation.MaxAd;
import com.miribex.face.sggl.SGGLEditActivity;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.application.App;
import com.weldanor.photoeditor.AIeffect.bill.BillingActivity;

import app.ads2.InterAdPresenter;
import interstitial.IntAdManager;

import java.io.File;

import remoteconfig.RemoteConfig;

import ads.reward.RewardAdManager;

public class SGEditActivity extends SGGLEditActivity {
    @Override
    public void gotoShareActivity(String mShareMp4Path, String videoName, boolean isShareVideo) {
        Intent intent = new Intent(this, SGShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("effect_path", mShareMp4Path);
        bundle.putBoolean("key_share_video", isShareVideo);
        // A video result is stored under out_path inside the bundle, while a still image path goes
        // straight onto the intent as keyShareBmpPath; putExtras then adds the bundle's entries to
        // the same intent, so both arrive as extras.
        if (isShareVideo) {
            bundle.putString("out_path", videoName);
        } else {
            intent.putExtra("keyShareBmpPath", videoName);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // The interstitial is requested only after the share screen has been started, tagged with
        // the "save" placement.
        showBaseIntAd("save");
    }

    @Override
    public String getSaveDir() {
        // Builds the public Movies directory plus a folder named after the app's app_name string,
        // for example ".../Movies/AppName".
        String stringBuilder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + File.separator
                + getResources().getString(R.string.app_name);
        File savedir = new File(stringBuilder);
        // The folder is created, parents included, only when it does not yet exist.
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        // The returned path always ends with a separator, such as ".../Movies/AppName/", so
        // callers can append a file name directly.
        if (!stringBuilder.endsWith(File.separator)) {
            stringBuilder += File.separator;
        }
        return stringBuilder;
    }

    @Override
    public void onBackConfirm() {
        // The base confirmation handling runs first, then the "back" interstitial is requested.
        super.onBackConfirm();
        showBaseIntAd("back");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A banner_position of 0 puts the banner in the bottom slot; any other value puts it in
        // the top slot.
        if (RemoteConfig.getLong("banner_position") == 0) {
            showBannerAd(false);
        } else {
            showBannerAd(true);
        }
        // Showing the "enter" interstitial follows the banner setup, so both start on first
        // creation.
        showBaseIntAd("enter");
    }

    @Override
    public void onPause() {
        super.onPause();
        // mBannerAd is set only after a banner has loaded, so it stays null for purchasers and
        // before the first load.
        if (mBannerAd != null) mBannerAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerAd != null) mBannerAd.resume();
        // Preloads an interstitial on every resume so one may be ready for the next showBaseIntAd
        // call.
        loadBaseIntAd();
    }

    @Override
    public BannerAdManager getBannerAdManager() {
        if (Boolean.TRUE.equals(App.purchased.getValue())) {
            return null;
        } else {
            return BannerAdManager.getInstance(AdSdkInitializer.getBannerAdId());
        }
    }

    @Override
    public void showBaseIntAd(String from) {
        if (Boolean.TRUE.equals(App.purchased.getValue())){
            return;
        }
        // The placement string ("enter", "save" or "back" in this class) is passed through so the
        // presenter can treat each trigger separately.
        InterAdPresenter.showAdForPlacement(this, from);
    }

    @Override
    public void loadBaseIntAd() {
        if (Boolean.TRUE.equals(App.purchased.getValue())){
            return;
        }
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).loadAd(this, null);
    }

    @Override
    public void buyVIP() {
        startActivity(new Intent(this, BillingActivity.class));
        // The observer is bound to this activity's lifecycle; LiveData delivers the latest value
        // once the activity is started again, so a purchase made in BillingActivity is seen on
        // return.
        App.purchased.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Null or false values are ignored, and any exception from closeDialogAndShare is
                // only printed.
                if (aBoolean != null && aBoolean) {
                    try {
                        closeDialogAndShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Holds the last loaded banner so that onPause and onResume can pause and resume it.
     */
    BannerAd mBannerAd;

    @Override
    public void showBannerAd(boolean b) {
        if (Boolean.TRUE.equals(App.purchased.getValue())) {
            return;
        }

        // The inherited layout_ad field receives the chosen slot before the ad is shown into it,
        // and the other slot is hidden, so only one slot is visible.
        if (b) {
            layout_ad = findViewById(com.miribex.face.aicut.R.id.ad_banner_top);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_top).setVisibility(View.VISIBLE);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_bottom).setVisibility(View.GONE);
        } else {
            layout_ad = findViewById(com.miribex.face.aicut.R.id.ad_banner_bottom);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_bottom).setVisibility(View.VISIBLE);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_top).setVisibility(View.GONE);
        }

        // Purchasers have already returned above, so getBannerAdManager yields a manager here.
        if (getBannerAdManager() != null) {
            getBannerAdManager().showAd(this, 4000, layout_ad, new BannerAdManager.BannerAdListener() {
                @Override
                public void onAdLoaded(BannerAd ad) {
                    // This is the only callback that keeps state; failures, clicks, closes and
                    // timeouts are ignored.
                    mBannerAd = ad;
                }

                @Override
                public void onAdLoadFailed(BannerAd ad, MaxAd error) {
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdColse() {

                }

                @Override
                public void onAdTimeOut() {

                }

                @Override
                public void showFail(int errorCode) {

                }

                @Override
                public void reloadAd() {

                }
            });
        }
    }

    @Override
    public boolean isVIP() {
        // A null purchase value counts as not VIP.
        return Boolean.TRUE.equals(App.purchased.getValue());
    }

    @Override
    public RewardAdManager getRewardAdManager() {
        // Purchasers get no reward manager, so the base class receives null.
        if (Boolean.TRUE.equals(App.purchased.getValue())) {
            return null;
        } else {
            return RewardAdManager.getInstance(AdSdkInitializer.getRewardAdId());
        }
    }

}
