package com.weldanor.photoeditor.AIeffect.activity.piclayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import ads.NativeAdManager;

import ads.reward.RewardAdManager;

import com.applovin.mediation.MaxAd;
import com.miribex.face.aicut.activity.EffectEditActivity;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.effect.manual.ManualAdjustMaskActivity;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.activity.ShareActivity;
import com.weldanor.photoeditor.AIeffect.application.App;
import com.weldanor.photoeditor.AIeffect.bill.BillingActivity;
import com.weldanor.photoeditor.AIeffect.gallery.view.GalleryActivity;

import adsdk.AdSdkInitializer;

import app.ads2.InterAdPresenter;
import interstitial.IntAdManager;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import remoteconfig.RemoteConfig;

import save.BitmapSaver;

import banner.BannerAd;
import banner.BannerAdManager;

/**
 * 效果的编辑主界面
 */

public class PicLayerEffectEditorActivity extends EffectEditActivity {

    BannerAd mBannerAd;

    @Override
    public void buyVIP() {
        Intent it = new Intent(PicLayerEffectEditorActivity.this, BillingActivity.class);
        startActivity(it);

        App.purchased.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean purchased) {
                if (purchased != null && purchased) {
                    try {
                        closeDialogAndShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void saveImage(Bitmap bitmap, boolean makeTransparent) {
        BitmapSaver.saveBitmap(PicLayerEffectEditorActivity.this, bitmap, SaveDIR.PICTURES, getResources().getString(R.string.app_name), Bitmap.CompressFormat.PNG, new MySaveDoneListener(PicLayerEffectEditorActivity.this, makeTransparent, bitmap));
    }

    /**
     * 保存图片成功后跳转到分享界面
     */
    @Override
    public void onSaveDoneGoShare(String info, boolean make_transparent) {
        super.onSaveDoneGoShare(info, make_transparent);
        loadShareNativeAd();
        // 跳转到分享页面
        Intent intent = new Intent(this, ShareActivity.class);
        if (!make_transparent) {
            intent.putExtra("uri", info);
        } else {
            intent.putExtra("uri_video", info);
        }
        startActivity(intent);
        showBaseIntAd("save");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isBottomBanner = RemoteConfig.getLong("banner_position") == 0;
        if (isBottomBanner) {
            showBannerAd(false);
        } else {
            showBannerAd(true);
        }
        showBaseIntAd("enter");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mBannerAd != null) {
                mBannerAd.resume();
            }
            loadBaseIntAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerAd != null) {
            mBannerAd.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        mBannerAd = null;
    }

    private void loadShareNativeAd() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (!purchased) {
            NativeAdManager nativeAdManager = NativeAdManager.getInstance(App.getAppContext(), AdSdkInitializer.getShareNativeAdId());
            if (nativeAdManager != null)
                nativeAdManager.loadAd(PicLayerEffectEditorActivity.this, null);
        }
    }

    @Override
    public void openGalleryReselectBg() {
        Intent it = new Intent(this, GalleryActivity.class);
        it.putExtra("max_select_pic_number_key", 1);
        it.putExtra("show_people_tip_key", true);
        it.setData(mSrcPath);
        it.putExtra("use_close_btn","true");
        startActivityForResult(it, 56);
        overridePendingTransition(R.anim.piclayer_activity_in, R.anim.piclayer_activity_out);
    }

    @Override
    public void reSelectUserPhoto(String newPhotobgData, EffectRes newAIEffectRes) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", 1);
        intent.putExtra("show_people_tip_key", true);
        intent.putExtra("use_close_btn","true");
        intent.putExtra("fromReplace", true);
        Intent nextIntent = new Intent(this, PicLayerProcessingActivity.class);
        nextIntent.putExtra("type", "uri");
        nextIntent.putExtra("effect_res", newAIEffectRes);
        nextIntent.putExtra("fromReselect", "true");
        nextIntent.putExtra("curAIEffectBean", newAIEffectRes.getAiEffectBean());
        if (newPhotobgData != null) {
            nextIntent.putExtra("photobgdata", newPhotobgData);
        }
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("next_activity_intent", nextIntent);
        startActivity(intent);
    }

    @Override
    public void jumpToManualAdjustActivity(AIEffectBean curAIEffectBean) {
        Intent intent = new Intent(PicLayerEffectEditorActivity.this, PicLayerManualAdjustActivity.class);
        ManualAdjustMaskActivity.isAiFailed = false;
        intent.putExtra("From", "MainEditor");
        intent.putExtra("curAIEffectBean", curAIEffectBean);
        intent.setData(mSrcPath);
        startActivityForResult(intent, 292);
    }

    @Override
    public void jumpToAIChangeActivity(AIEffectBean curAIEffectBean) {
        Intent intent = new Intent(PicLayerEffectEditorActivity.this, PicLayerAIChangeActivity.class);
        intent.setData(mSrcPath);
        intent.putExtra("curAIEffectBean", curAIEffectBean);
        startActivityForResult(intent, 295);
    }

    @Override
    public void onBackConfirm() {
        super.onBackConfirm();
        showBaseIntAd("back");
    }

    @Override
    public BannerAdManager getBannerAdManager() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return null;
        return BannerAdManager.getInstance(AdSdkInitializer.getBannerAdId());
    }

    @Override
    public RewardAdManager getRewardAdManager() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return null;
        return RewardAdManager.getInstance(AdSdkInitializer.getRewardAdId());
    }

    @Override
    public void showBaseIntAd(String adshowLocation) {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return;
        InterAdPresenter.showAdForPlacement(this, adshowLocation);
    }

    @Override
    public void loadBaseIntAd() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return;
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).loadAd(this, null);
    }

    @Override
    public void showBannerAd(boolean isTop) {
        //  是否已经购买
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return;

        if (isTop) {
            layout_ad = findViewById(com.miribex.face.aicut.R.id.ad_banner_top);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_top).setVisibility(View.VISIBLE);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_bottom).setVisibility(View.GONE);
        } else {
            layout_ad = findViewById(com.miribex.face.aicut.R.id.ad_banner_bottom);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_bottom).setVisibility(View.VISIBLE);
            findViewById(com.miribex.face.aicut.R.id.ad_banner_top).setVisibility(View.GONE);

        }

        // Banner 广告
        if (getBannerAdManager() != null) {
            getBannerAdManager().showAd(this, 4000L, layout_ad, new BannerAdManager.BannerAdListener() {
                @Override
                public void onAdLoaded(BannerAd bannerAd) {
                    mBannerAd = bannerAd;
                }

                @Override
                public void onAdTimeOut() {

                }

                @Override
                public void showFail(int code) {

                }

                @Override
                public void onAdColse() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void reloadAd() {

                }

                @Override
                public void onAdLoadFailed(BannerAd bannerAd, MaxAd loadFailedAd) {

                }
            });
        }
    }

    @Override
    public boolean isVIP() {
        return App.purchased.getValue() != null && App.purchased.getValue();
    }
}
