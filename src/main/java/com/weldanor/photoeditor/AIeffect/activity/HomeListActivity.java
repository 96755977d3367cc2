package com.weldanor.photoeditor.AIeffect.activity;

import android.os.Bundle;

import com.miribex.face.aicut.activity.EffectListActivity;
import com.miribex.face.aicut.effect.material.EffectManagerNew;
import com.miribex.face.aicut.utils.AIRsaUtils;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.application.App;

import ads.reward.RewardAdManager;
import adsdk.AdSdkInitializer;

/** The home screen: the effect waterfall, wired to the app's server, ads and purchase state. */
public class HomeListActivity extends EffectListActivity {
    /** Asset holding the bundled effects (EffectLocalJson). */
    public static final String LOCAL_EFFECTS_ASSET = "effect_local/effects.json";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.purchased.observe(this, purchased -> setVip(purchased != null && purchased));
    }

    @Override
    public void initEffectAiUrl() {
        EffectManagerNew manager = EffectManagerNew.getInstance(this);
        manager.setEffectAiUrl(getString(R.string.server_base_url) + "effect/list");
        manager.setPublicKey(AIRsaUtils.PublurKey2);
        manager.setAssetsEffectResRootPath(LOCAL_EFFECTS_ASSET);
    }

    @Override
    public RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance(AdSdkInitializer.getRewardAdId());
    }
}
