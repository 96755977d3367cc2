/*
 * Hooks the sggl AI-processing screen into this app. When processing finishes, it opens
 * SGEditActivity with the effect, the user's picture paths and the video flag. It supplies a
 * native ad manager only while the purchase flag is not true.
 */
package com.weldanor.photoeditor.AIeffect.activity.sggl;

import android.content.Intent;
import android.os.Bundle;

import ads.NativeAdManager;

import adsdk.AdSdkInitializer;

import com.miribex.face.sggl.SGGLAIProcessActivity;
import com.miribex.face.sggl.res.EffectBean;
import com.weldanor.photoeditor.AIeffect.application.App;

import java.util.ArrayList;

public class SGAIProcessActivity extends SGGLAIProcessActivity {
    @Override
    public void gotoEditActivity(EffectBean effectSeriesItem, ArrayList<String> user_pics, boolean isMp4) {
        // The extras effect_res, user_pics and is_mp4 are the whole hand-off to the edit screen;
        // the picture paths travel as a string array list.
        Intent intent = new Intent(this, SGEditActivity.class);
        intent.putExtra("effect_res", effectSeriesItem);
        intent.putStringArrayListExtra("user_pics", user_pics);
        intent.putExtra("is_mp4", isMp4);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public NativeAdManager getNativeManger() {

        // Boolean.TRUE.equals treats a null purchase value as not purchased, so a manager is
        // returned until the flag is actually true; purchasers get null instead of a manager.
        if (Boolean.TRUE.equals(App.purchased.getValue())) {
            return null;
        } else {
            return NativeAdManager.getInstance(getApplicationContext(), AdSdkInitializer.getProcessNativeAdId());
        }
    }
}
