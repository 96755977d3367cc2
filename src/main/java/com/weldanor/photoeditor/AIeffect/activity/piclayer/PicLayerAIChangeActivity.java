package com.weldanor.photoeditor.AIeffect.activity.piclayer;

import android.content.Intent;
import android.graphics.Bitmap;

import ads.NativeAdManager;

import com.miribex.face.aicut.activity.AIChangeActivity;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aionline.OnlineAIMaterialManager;
import com.miribex.face.aicut.effect.manual.ManualAdjustMaskActivity;
import com.weldanor.photoeditor.AIeffect.application.App;

import adsdk.AdSdkInitializer;

/**
 * AI 效果更换界面
 */
public class PicLayerAIChangeActivity extends AIChangeActivity {

    @Override
    public void jumpToManualAdjustActivity(Bitmap bitmap, AIEffectBean curAIEffectBean) {
        Intent intent = new Intent(PicLayerAIChangeActivity.this, PicLayerManualAdjustActivity.class);
        intent.putExtra("curAIEffectBean", curAIEffectBean);
        intent.putExtra("From", "AIChange");
        intent.setData(mSrcPath);
        ManualAdjustMaskActivity.isAiFailed = true;
        startActivityForResult(intent, 304);
    }

    @Override
    public void onApplayCurAIClick(Bitmap maskBitmap, Bitmap drawMaskBitmap, AIEffectBean curAIEffectBean) {
        Intent intent = new Intent(PicLayerAIChangeActivity.this, PicLayerEffectEditorActivity.class);
        intent.putExtra("curAIEffectBean", curAIEffectBean);
        intent.setData(mSrcPath);
        setResult(296, intent);
        finish();
    }

    @Override
    public NativeAdManager getNativeManger() {
        boolean purchased = App.purchased.getValue() != null && App.purchased.getValue();
        if (purchased) return null;
        return NativeAdManager.getInstance(App.getAppContext(), AdSdkInitializer.getProcessNativeAdId());
    }

    @Override
    public void initAiNetUrl() {
        OnlineAIMaterialManager.getInstance(this).setAiNetUrl("https://s1.materials.example/Material_library/public/V2/FaceCartoon/getGroupAiWithIcon");
        OnlineAIMaterialManager.getInstance(this).setPublicKey("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");
    }
}
