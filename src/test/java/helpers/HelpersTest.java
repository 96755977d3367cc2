package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.norratec.sggl.core.SGException;
import com.weldanor.photoeditor.AIeffect.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.AlphaTrack;
import animation.RotateTrack;
import app.consent.PublisherSegmentation;
import app.eventbus.subscriber.IndexedSubscriberInfo;
import app.eventbus.subscriber.SubscriberMethodInfo;
import app.filters.OldPaperFilter;
import app.share.TwitterShare;
import app.timeout.TimeoutDurationKt;
import config.SharePackages;
import photo.crop.CropRunner;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import standin.MediaStoreStandIn;

/** The helper classes that no screen calls yet, each on real input. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void anArtFilterGivesAChangedPictureOfTheSameSize() {
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A solid red start makes any change visible, and the red against green gap below measures
        // how much of the cast is left.
        photo.eraseColor(Color.RED);
        Bitmap out = OldPaperFilter.apply(RuntimeEnvironment.getApplication().getResources(), photo);
        assertEquals(30, out.getWidth());
        assertEquals(20, out.getHeight());
        int pixel = out.getPixel(5, 5);
        assertNotEquals(Color.RED, pixel);
        // grayscale under the paper: no red cast left
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 60);
    }

    @Test
    public void tracksInterpolateRepeatAndHold() throws SGException {
        // Keys at times 0 and 2 with values 0 and 1, repeated twice, so the two cycles end at time
        // 4.
        AlphaTrack alpha = new AlphaTrack();
        alpha.keyTimes.addAll(Arrays.asList(0f, 2f));
        alpha.keyValues.addAll(Arrays.asList(0f, 1f));
        alpha.repeatCount = 2;
        // Time 1 is halfway from 0 to 2, so the value is halfway from 0 to 1: 0.5.
        assertEquals(0.5f, alpha.getAlphaAt(1f), 1e-4);
        // 3 minus one 2-second cycle is 1, which again gives 0.5.
        assertEquals(0.5f, alpha.getAlphaAt(3f), 1e-4); // second cycle
        // 9 lies past the end of both cycles at 4, so the track holds the last value.
        assertEquals(1f, alpha.getAlphaAt(9f), 1e-4);   // held after the last cycle
        // A time before the first key also gives the last value, 1, not the first.
        assertEquals(1f, alpha.getAlphaAt(-1f), 1e-4);  // before the start

        RotateTrack rotate = new RotateTrack();
        rotate.keyTimes.addAll(Arrays.asList(0f, 1f));
        rotate.keyValues.addAll(Arrays.asList(0f, 90f));
        // Sixteen floats take a 4 by 4 matrix.
        float[] during = new float[16];
        float[] after = new float[16];
        rotate.getRotationAt(0.999f).toArray(during);
        // 5 lies past the last key at 1, so the track holds 90.
        rotate.getRotationAt(5f).toArray(after);
        assertEquals(during[0], after[0], 0.01);  // the held angle is in degrees too
        // 1 matches the sine of 90 degrees, so the held angle is exactly the last key.
        assertEquals(1f, after[1], 1e-4);

        // Two key times with one value left: the lookup must throw SGException rather than read
        // past the values.
        alpha.keyValues.remove(1);
        try {
            alpha.getAlphaAt(1f);
            // An AssertionError is not an SGException, so it escapes the catch and fails the test
            // if nothing threw.
            throw new AssertionError("keys without values");
        } catch (SGException expected) {
        }
    }

    @Test
    public void durationsBecomeDelayMillisAsDocumented() {
        // A negative duration gives no delay.
        assertEquals(0, TimeoutDurationKt.toDelayMillis(Duration.ofMillis(-5)));
        // A duration above zero but under a millisecond rounds up to 1.
        assertEquals(1, TimeoutDurationKt.toDelayMillis(Duration.ofNanos(1)));
        // 1.9 ms gives 1: from one millisecond up, the fraction is cut off, not rounded.
        assertEquals(1, TimeoutDurationKt.toDelayMillis(Duration.ofNanos(1_900_000)));
        // Long.MAX_VALUE seconds overflows as milliseconds and is clamped to Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, TimeoutDurationKt.toDelayMillis(Duration.ofSeconds(Long.MAX_VALUE)));
        // A millisecond count just under the limit comes back unchanged, so the clamp applies only
        // on overflow.
        assertEquals(Long.MAX_VALUE - 1, TimeoutDurationKt.toDelayMillis(Duration.ofMillis(Long.MAX_VALUE - 1)));
    }

    @Test
    public void aCropGivesTheDownscaledPhoto() throws Exception {
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        Bitmap[] cropped = new Bitmap[1];
        CropRunner runner = new CropRunner();
        // The picture is the first image of the Camera bucket, and 64 is the largest side the
        // cropped result may have.
        runner.setUri(RuntimeEnvironment.getApplication(), store.uriOf("Camera"), 64);
        runner.setListener(bitmap -> cropped[0] = bitmap);
        // The crop finishes asynchronously, so the result is awaited below, not read right after.
        runner.start2();
        TestHost.waitFor("the crop", 10000, () -> cropped[0] != null);
        // Only the longer side is checked, since the picture's proportions depend on the source
        // image.
        assertTrue(Math.max(cropped[0].getWidth(), cropped[0].getHeight()) <= 64);
    }

    @Test
    public void aMaskCropKeepsTheTopAndBottomRows() {
        // a head touching the top edge over a wider body
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The default Paint is opaque, so the drawn pixels get full alpha. This head spans rows 0
        // to 50.
        new android.graphics.Canvas(mask).drawRect(30, 0, 70, 50, new android.graphics.Paint());
        // The body spans rows 30 to 90, so together the filled rows are 0 through 89 and rows 90
        // to 99 stay empty.
        new android.graphics.Canvas(mask).drawRect(10, 30, 90, 90, new android.graphics.Paint());
        // A height of 90 means the crop keeps both the row on the top edge and the last filled
        // row.
        assertEquals(90, com.miribex.face.aicut.utils.EffectUtils.getAlphaMaskBitmap(mask).getHeight());
    }

    @Test
    public void aTallMaskCentresByItsHeight() {
        Bitmap mask = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // The filled rows are 100 to 199 of 200, whose centre is 150 / 200 = 0.75. Dividing by the
        // width of 100 would give 1.5 instead.
        new android.graphics.Canvas(mask).drawRect(0, 100, 100, 200, new android.graphics.Paint());
        assertEquals(0.75, com.miribex.face.aicut.utils.EffectUtils.getMaskCenter(mask).y, 0.01);
        // Both mask utilities must agree on the same centre.
        assertEquals(0.75, com.miribex.face.aicut.effect.cutout.CutOutUtils.getMaskCenter(mask).y, 0.01);
    }

    @Test
    public void aBrokenArchiveIsReportedToItsCaller() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("index.json"));
            // A fixed seed makes the noise, and so the cut archive, the same on every run.
            byte[] noise = new byte[4096];
            new java.util.Random(1).nextBytes(noise);
            zip.write(noise);
        }
        java.io.File archive = java.io.File.createTempFile("broken", ".zip");
        // Only the first half of the archive's bytes is kept, which cuts the entry and drops the
        // zip's closing directory.
        java.nio.file.Files.write(archive.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
        String out = java.nio.file.Files.createTempDirectory("out").toFile().getCanonicalPath();
        // The unzip must throw an IOException to its caller rather than end quietly with a partial
        // folder.
        assertThrows(java.io.IOException.class, () -> app.zip.ZipUtils.unzip(archive.getPath(), out));
    }

    @Test
    public void aSaveThatCannotOpenItsFileIsReportedOnTheMainThread() throws Exception {
        List<Boolean> onMain = new java.util.ArrayList<>();
        // a file stands where the save folder should go
        java.io.File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // A plain file now takes the name of the save folder, so the saver cannot open its output
        // file there.
        assertTrue(new java.io.File(pictures, "Saved").createNewFile());
        // The order is init, then setListener, then saveBitmap, so the listener is in place before
        // the save starts.
        save.ImageSaver saver = save.ImageSaver.getInstance();
        saver.init(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "photo",
                SaveDIR.APPPICTURES, "Saved", Bitmap.CompressFormat.PNG);
        saver.setListener(new save.SaveListener() {
            @Override
            public void onSaveDone(Uri fileUri) {
                // A success here would mean the picture was written despite the file in the
                // folder's place.
                throw new AssertionError("saved without its folder");
            }

            @Override
            public void onSavingException(Exception e) {
                // The thread check is recorded and asserted later on the test thread, where a
                // failure counts.
                onMain.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
            }
        });
        saver.saveBitmap();
        TestHost.waitFor("the failure", 5000, () -> !onMain.isEmpty());
        assertTrue(onMain.get(0));
    }

    @Test
    public void theBatchSaverWritesEachPictureToTheMediaStore() throws Exception {
        TestHost.installMediaStore(null);
        Bitmap photo = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
        Map<String, Bitmap> bitmaps = new HashMap<>();
        bitmaps.put("first", photo);
        // The same bitmap under two keys must still give two separate entries.
        bitmaps.put("second", photo);
        List<List<Uri>> saved = new java.util.ArrayList<>();
        save.BatchImageSaver saver = save.BatchImageSaver.getInstance();
        saver.init(RuntimeEnvironment.getApplication(), bitmaps, SaveDIR.PICTURES, "Batch", Bitmap.CompressFormat.PNG, false);
        saver.setCallback(new save.BatchImageSaver.BatchSaveListener() {
            @Override
            public void onBatchSaved(List<Uri> uris) {
                saved.add(uris);
            }

            @Override
            public void onSaveFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        saver.saveAll();
        TestHost.waitFor("the batch", 10000, () -> !saved.isEmpty());
        // One uri per map entry, delivered in a single onBatchSaved call.
        assertEquals(2, saved.get(0).size());
        for (Uri uri : saved.get(0)) {
            // Reading back through the content resolver opens the stored file. A width of 12 shows
            // real image data was written, not just an empty entry.
            Bitmap back = android.graphics.BitmapFactory.decodeStream(
                    RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
            assertEquals(12, back.getWidth());
        }
    }

    @Test
    public void aSharePresetSendsToItsAppOnlyWhenInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // Before the package is installed, the share must start nothing.
        TwitterShare.shareUri(activity, photo);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = SharePackages.TWITTER;
        // Installing a package under the preset's name is enough for the next share to go through.
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        TwitterShare.shareUri(activity, photo);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(SharePackages.TWITTER, sent.getPackage());
        // The photo travels as EXTRA_STREAM of an ACTION_SEND aimed at that one package.
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    public static class Subscriber {
        /**
         * onEvent is public so that getMethod below can find it by name.
         */
        public void onEvent(String event) {
        }
    }

    @Test
    public void anIndexedSubscriberFindsItsMethods() throws Exception {
        IndexedSubscriberInfo info = new IndexedSubscriberInfo(Subscriber.class, false, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", String.class, org.greenrobot.eventbus.ThreadMode.MAIN, 2, true)});
        // The expected method is built with EventBus's own SubscriberMethod, so the name, event
        // type, thread mode, priority 2 and sticky flag must all carry over.
        assertEquals(new org.greenrobot.eventbus.SubscriberMethod(Subscriber.class.getMethod("onEvent", String.class),
                String.class, org.greenrobot.eventbus.ThreadMode.MAIN, 2, true), info.getSubscriberMethods()[0]);
        // The test expects no super-subscriber info for this class.
        assertEquals(null, info.createSuperSubscriberInfo());
    }

    @Test
    public void publisherSegmentsReachListenersOnceTheFetchEnds() {
        List<Map<String, String>> seen = new java.util.ArrayList<>();
        // The listener is added before the refresh, so it sees that refresh's result.
        PublisherSegmentation.addListener(seen::add);
        PublisherSegmentation.refreshSegments();
        // The check runs right after the call, with no wait, so the fetch must have ended within
        // refreshSegments.
        assertTrue(PublisherSegmentation.isFetchCompleted());
        // Exactly one call, with an empty map: a fetch that yields nothing still reaches the
        // listener once.
        assertEquals(Arrays.asList(new HashMap<String, String>()), seen);
    }
}
