/*
 * Fills in the hooks of the effect list screen for this app. It points the effect manager and the
 * cutout call at the app's server. It sends a tapped effect either to the SGGL preview or through
 * the photo picker to the processing screen, and opens the paywall or reward ads on request. It
 * also keeps the VIP state in step with App.purchased and shows the rate prompt when a share
 * screen returns here.
 */
package com.weldanor.photoeditor.AIeffect.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.face.aicut.activity.EffectListActivity;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.effect.material.EffectManagerNew;
import com.miribex.face.aicut.effect.material.EffectOnlineJson;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.utils.AIRsaUtils;
import com.miribex.face.sggl.res.EffectBean;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.activity.piclayer.PicLayerProcessingActivity;
import com.weldanor.photoeditor.AIeffect.activity.sggl.SGPreviewActivity;
import com.weldanor.photoeditor.AIeffect.application.App;
import com.weldanor.photoeditor.AIeffect.bill.BillingActivity;
import com.weldanor.photoeditor.AIeffect.gallery.view.GalleryActivity;

import com.valvatec.ui.PolicyTracker;
import com.valvatec.ui.PrivacyPopupManager;

import ads.reward.RewardAdManager;
import app.rate.RateHelper;
import adsdk.AdSdkInitializer;

/** The home screen: the effect waterfall, wired to the app's server, ads and purchase state. */
public class HomeListActivity extends EffectListActivity {
    /** Asset holding the bundled effects (EffectLocalJson). */
    public static final String LOCAL_EFFECTS_ASSET = "effect_local/effects.json";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observed with this activity as owner, so updates stop once it is destroyed; a null value
        // counts as not purchased.
        App.purchased.observe(this, purchased -> setVip(purchased != null && purchased));
        // Checked in onCreate as well as in onNewIntent, since a return from sharing may create
        // this screen anew or reuse it with a new intent.
        onBackFromShare(getIntent());
        askPrivacyAgreement();
    }

    /** Until the user agrees, the privacy dialog shows at start; disagreeing closes the app. */
    private void askPrivacyAgreement() {
        // the links the paywall names
        PolicyTracker.termsUrl = "http://app.example/TermsofService/";
        PolicyTracker.privacyUrl = "http://app.example/PrivacyPolicy/";
        PrivacyPopupManager privacy = new PrivacyPopupManager(this, getString(R.string.app_name));
        // The links are set before this check, so they are in place even when the dialog is not
        // shown.
        if (!privacy.needsAgreement()) return;
        privacy.setListener(new PrivacyPopupManager.PolicyListener() {
            @Override
            public void onAgree() {
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
        privacy.showPrivacyDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onBackFromShare(intent);
    }

    /** Back from a share screen ("backhome" or, from SGGL, "shared"): the home page's rate prompt. */
    private void onBackFromShare(Intent intent) {
        // Either extra alone is enough; an intent with neither leaves the prompt unshown.
        if (intent.getBooleanExtra("backhome", false) || intent.getBooleanExtra("shared", false)) {
            new RateHelper(true).tryShowRate(this);
        }
    }

    @Override
    public void initEffectAiUrl() {
        EffectManagerNew manager = EffectManagerNew.getInstance(this);
        // The resource is joined to the path with no separator, so it must end with one; the same
        // base also serves the cutout endpoint set below.
        manager.setEffectAiUrl(getString(R.string.server_base_url) + "effect/list");
        manager.setPublicKey(AIRsaUtils.PublurKey2);
        manager.setAssetsEffectResRootPath(LOCAL_EFFECTS_ASSET);
        AICutConfig.CUT_UTL = getString(R.string.server_base_url) + "cutout";
    }

    /** The photo picker, whose pick opens the processing screen for the effect. */
    @Override
    public void doShowGallery(EffectRes res, EffectRes.Type type) {
        // SGGL effects skip the picker: their material is copied into an EffectBean marked ONLINE,
        // with the material's zip and image as download and icon, and previewed directly.
        if (type == EffectRes.Type.SGGL) {
            EffectOnlineJson.DataBean.Material material = res.getMaterial();
            EffectBean effect = new EffectBean();
            effect.setName(res.getName());
            effect.setDesc(res.getGroupname());
            effect.setResName(material.getName());
            effect.setZipUrl(material.getData_zip());
            effect.setIconUrl(material.getImage());
            effect.setResType(EffectBean.EffectResType.ONLINE);
            startActivity(new Intent(this, SGPreviewActivity.class).putExtra("effect_res", effect));
            return;
        }
        // For every other type, the processing intent is built first and carried inside the
        // gallery intent under NEXT_ACTIVITY_INTENT, with at most one photo to pick.
        Intent next = new Intent(this, PicLayerProcessingActivity.class);
        next.putExtra("type", "uri");
        next.putExtra("effect_res", res);
        next.putExtra("curAIEffectBean", res.getAiEffectBean());
        Intent gallery = new Intent(this, GalleryActivity.class);
        gallery.putExtra(GalleryActivity.MAX_SELECT_PIC_NUMBER_KEY, 1);
        gallery.putExtra("isFromHomeForPoint", true);
        gallery.putExtra(GalleryActivity.NEXT_ACTIVITY_INTENT, next);
        startActivity(gallery);
    }

    @Override
    public void doJumpToVIP() {
        startActivity(new Intent(this, BillingActivity.class));
    }

    @Override
    public RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance(AdSdkInitializer.getRewardAdId());
    }
}
