package com.weldanor.photoeditor.AIeffect.activity.piclayer;

import android.content.Intent;
import android.os.Bundle;

import ads.NativeAdManager;

import ads.reward.RewardAdManager;

import com.miribex.face.aicut.activity.AiProcessingActivity;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.effect.manual.ManualAdjustMaskActivity;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.weldanor.photoeditor.AIeffect.application.App;

import adsdk.AdSdkInitializer;

import interstitial.IntAdManager;

import banner.BannerAdManager;

/**
 * 效果的处理界面
 */
public class PicLayerProcessingActivity extends AiProcessingActivity {

    String mType;
    EffectRes mEffectRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mEffectRes = (EffectRes) intent.getSerializableExtra("effect_res");

    }

    @Override
    public void jumpToMainEditor() {
        Intent intent = new Intent(this, PicLayerEffectEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", mType);
        intent.putExtra("effect_res", mEffectRes);
        intent.putExtra("photobgdata", photobgdata);
        intent.setData(mSrcPath);
        startActivity(intent);
        finish();
    }

    @Override
    public void jumpToManualAdjust(AIEffectBean aiEffectBean) {
        Intent intent = new Intent(this, PicLayerManualAdjustActivity.class);
        ManualAdjustMaskActivity.isAiFailed = true;
        intent.putExtra("curAIEffectBean", aiEffectBean);
        intent.putExtra("effect_res", mEffectRes);
        intent.putExtra("From", "AICutProcessing");
        intent.putExtra("photobgdata", photobgdata);
        intent.putExtra("fromReplace", mFromReplace);
        intent.setData(mSrcPath);
        startActivity(intent);
        finish();
    }

    @Override
    public NativeAdManager getNativeManger() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return null;
        return NativeAdManager.getInstance(App.getAppContext(), AdSdkInitializer.getProcessNativeAdId());
    }

    @Override
    public RewardAdManager getRewardAdManager() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return null;
        return RewardAdManager.getInstance(AdSdkInitializer.getRewardAdId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadBannerAd() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return;
        BannerAdManager.getInstance(AdSdkInitializer.getBannerAdId()).loadAd(this,null);
    }

    private void loadBaseIntAd() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        //  是否已经购买
        if (purchased) return;
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).loadAd(this, null);
    }
}
