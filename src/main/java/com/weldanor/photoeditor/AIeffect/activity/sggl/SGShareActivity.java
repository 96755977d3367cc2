/*
 * Adapts the sggl share screen to this app. It preloads an interstitial on creation and fills the
 * native_container frame with a native ad. Going home reopens HomeListActivity with a shared flag.
 * Interstitial loading and native ad showing are skipped whenever App.purchased holds true.
 */
package com.weldanor.photoeditor.AIeffect.activity.sggl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import ads.NativeAdManager;

import adsdk.AdSdkInitializer;

import com.miribex.face.sggl.R;
import com.miribex.face.sggl.SGGLShareActivity;
import com.weldanor.photoeditor.AIeffect.activity.HomeListActivity;
import com.weldanor.photoeditor.AIeffect.application.App;

import interstitial.IntAdManager;

public class SGShareActivity extends SGGLShareActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloads an interstitial unless the user has purchased, then sets up its manager.
        loadBaseIntAd();
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId());
    }

    @Override
    public void backToHome() {
        // The base class's own handling runs first; starting the home screen is wrapped so any
        // exception is only printed.
        super.backToHome();
        try {
            Intent intent = new Intent(this, HomeListActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing HomeListActivity to the front, finishes
            // the activities above it and delivers this intent through onNewIntent rather than
            // creating a new instance; shared=true travels with it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("shared", true);
            startActivity(intent);
            // Passing 0 for both animations removes the transition.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBaseIntAd(){
        if (Boolean.TRUE.equals(App.purchased.getValue())){
            return;
        }
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).loadAd(this, null);
    }

    @Override
    public void showNativeAd() {
        if (Boolean.TRUE.equals(App.purchased.getValue())){
            return;
        }
        FrameLayout frame = findViewById(R.id.native_container);
        NativeAdManager ad = NativeAdManager.getInstance(App.getAppContext(),AdSdkInitializer.getShareNativeAdId());
        // A null manager ends the method without touching the frame; all events of the show
        // callback are ignored.
        if (ad == null){
            return;
        }
        ad.showAd(this, frame, 5000, R.layout.native_ad_style, new NativeAdManager.ShowCallback() {
            @Override
            public void showFail(int eCode) {

            }

            @Override
            public void showSucc() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdColse() {

            }

            @Override
            public void reloadAd() {

            }
        });
    }
}
