package com.weldanor.photoeditor.AIeffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.MediaStoreStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does around the app and Robolectric leaves out: the manifest's content providers,
 * and starting the launcher activity.
 */
public final class TestHost {
    private TestHost() {
    }

    /** The stand-in server at the app's setting; stop it after the test. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT, StandInServer.defaultData());
        assertTrue("port " + StandInServer.DEFAULT_PORT + " is free", server != null);
        return server;
    }

    /** A media store with a copy of the sample photos of stubs/host/photos (or of folder). */
    public static MediaStoreStandIn installMediaStore(File folder) throws IOException {
        File photos = new File("../stubs/host/photos");
        File copy = Files.createTempDirectory("photos").toFile();
        try (java.util.stream.Stream<Path> all = Files.walk((folder != null ? folder : photos).toPath())) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = copy.toPath().resolve((folder != null ? folder : photos).toPath().relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return MediaStoreStandIn.install(copy);
    }

    /** Home's effect of that name, once the server's catalogue has come in. */
    public static com.miribex.face.aicut.effect.material.EffectRes effect(Activity home, String name) throws InterruptedException {
        com.miribex.face.aicut.effect.material.EffectRes[] found = new com.miribex.face.aicut.effect.material.EffectRes[1];
        waitFor(name + " in the catalogue", 10000, () -> {
            for (com.miribex.face.aicut.effect.material.EffectRes res
                    : com.miribex.face.aicut.effect.material.EffectManagerNew.getInstance(home).getEffectsForHome()) {
                if (name.equals(res.getName())) found[0] = res;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // the looper's clock keeps pace with the wall clock, so delayed work comes due
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The intent as the started activity gets it: through a parcel, extras as new objects. */
    public static Intent delivered(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Each test is a new process: the effect catalogue an earlier test loaded is not there. */
    public static void freshProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = com.miribex.face.aicut.effect.material.EffectManagerNew.class.getDeclaredField("dataWrapper");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void startProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** The activity the manifest names for MAIN/LAUNCHER, created, started and resumed. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        freshProcess();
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
