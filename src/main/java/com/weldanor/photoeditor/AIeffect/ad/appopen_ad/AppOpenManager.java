/*
 * Ties app-open ads to the app's lifecycle. Construction registers for activity callbacks and
 * process lifecycle events, creates the shared App.appOpenLoader and asks it to load. The activity
 * callbacks track the most recently started or resumed activity. Each time the whole process comes
 * to the foreground, the loader is given that activity and asked to show an ad.
 */
package com.weldanor.photoeditor.AIeffect.ad.appopen_ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.weldanor.photoeditor.AIeffect.application.App;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final Application myApplication;
    private Activity currentActivity;

    /**
     * Constructor.
     */
    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        // Activity callbacks track the current screen, while the process observer gets ON_START
        // only when the app as a whole enters the foreground, not on each screen change.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // onStart reads App.appOpenLoader, so it relies on this assignment having run first.
        App.appOpenLoader = new AppOpenAdLoader("base_appopenad",myApplication);
        App.appOpenLoader.loadNextAd();
    }


    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // currentActivity may be null when no activity has started yet or after a destroy cleared
        // it; the loader gets it as is.
        App.appOpenLoader.setActivity(currentActivity);
        App.appOpenLoader.showAd();
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Both start and resume update the reference, so it follows whichever activity most
        // recently came forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroyed activity clears the reference, even one that is not the current activity,
        // until the next start or resume sets it again.
        currentActivity = null;
    }
}
