/*
 * Application subclass that, at process start, sets the shared context, initialises the GPUImage
 * native library, then sets up the ad SDKs and ad config, the download folder, and the billing
 * lifecycle observer on the process lifecycle. It also holds process-wide static state: the
 * purchase flag that screens observe and the current app-open ad loader.
 */
package com.weldanor.photoeditor.AIeffect.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.miribex.face.aicut.activity.FileConfig;
import com.weldanor.photoeditor.AIeffect.ad.appopen_ad.AppOpenManager;
import com.weldanor.photoeditor.AIeffect.ad.appopen_ad.AppOpenAdLoader;
import com.weldanor.photoeditor.AIeffect.bill.BillingClientLifecycle;
import com.google.android.gms.ads.MobileAds;

import adsdk.AdSdkInitializer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import config.ConfigFetcher;

import download.FileDownloadManager;

import adconfig.AdManager;

public class App extends Application {
    public static Context appContext;
    /**
     * Process-wide purchase flag, false until billing code sets it; BillingActivity finishes
     * itself when it turns true.
     */
    public static MutableLiveData<Boolean> purchased = new MutableLiveData<>(false);
    public AppOpenManager appOpenManager;
    public static AppOpenAdLoader appOpenLoader;

    /**
     * Sends the user to the home screen, then ends the process; FLAG_ACTIVITY_NEW_TASK is needed
     * because the context may be the application context rather than an activity.
     */
    public static void restartApp(Context context) {
        Intent mStartActivity = new Intent(Intent.ACTION_MAIN);
        mStartActivity.addCategory(Intent.CATEGORY_HOME);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Reads the asset in 4 KB chunks; on an IOException it returns the bytes read so far (possibly
     * none, giving an empty string), decoded with the platform default charset.
     */
    public static String readAssetAsString(Context context, String filePath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(context.getAssets().open(filePath));
            byte[] buf = new byte[4096];
            int len;
            while ((len = bufferedInputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e2) {
        } finally {
            try{
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            }catch (IOException e){

            }
        }
        return outputStream.toString();
    }

    /**
     * All steps share one try, so an exception in any step skips the ones after it; for example,
     * AppOpenManager is not created if the ad config fails to load.
     */
    public final void initAds() {
        try {
            MobileAds.initialize(this);
            initAppLovin();
            AdSdkInitializer.init();
            AdManager.getInstance().loadConfig(this, "ad_json_local.json");
            AdManager.getInstance().setLimit(6);
            appOpenManager = new AppOpenManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initAppLovin() {
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                Log.d("xxy", "applovin初始化成功");
            }
        });
    }

    public final void initDownloads() {
        try {
            ConfigFetcher.getInstance().init(this);
            FileDownloadManager.getInstance().setDownloadFolder(FileConfig.getOkDownloadFolder(appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because initDownloads reads appContext for the download folder.
        appContext = this.getApplicationContext();
        try {
            GPUImageNativeLibrary.initGpuNativeLibrary(appContext);
        }catch (Exception | Error e){
            // If the native library fails to initialise, the process is ended through restartApp
            // and none of the later setup runs.
            restartApp(appContext);
            return;
        }
        initAds();
        initDownloads();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(BillingClientLifecycle.getInstance(this));
    }
}
