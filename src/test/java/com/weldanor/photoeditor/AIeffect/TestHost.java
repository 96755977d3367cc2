package com.weldanor.photoeditor.AIeffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does around the app and Robolectric leaves out: the manifest's content providers,
 * and starting the launcher activity.
 */
public final class TestHost {
    private TestHost() {
    }

    public static void startProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The activity the manifest names for MAIN/LAUNCHER, created, started and resumed. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        startProviders();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }
}
