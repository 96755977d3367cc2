package com.miribex.face.aicut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.tasks.AiImageTask;
import com.weldanor.photoeditor.AIeffect.TestHost;
import com.weldanor.photoeditor.AIeffect.activity.piclayer.PicLayerEffectEditorActivity;
import com.weldanor.photoeditor.AIeffect.activity.piclayer.PicLayerManualAdjustActivity;
import com.weldanor.photoeditor.AIeffect.activity.piclayer.PicLayerProcessingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.MediaStoreStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProcessingTest {
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The named effect from the catalogue of a fresh start. */
    private EffectRes effect(String name) throws Exception {
        Activity home = TestHost.launch().get();
        EffectRes res = TestHost.effect(home, name);
        ShadowDialog.reset(); // past the privacy dialog of the first start
        return res;
    }

    private static Uri photo(MediaStoreStandIn store, String bucket) {
        return store.uriOf(bucket);
    }

    private static Activity process(EffectRes res, Uri photo, long timeoutMs) throws Exception {
        Intent intent = new Intent().putExtra("type", "uri").putExtra("effect_res", res)
                .putExtra("curAIEffectBean", res.getAiEffectBean()).setData(photo);
        Activity processing = Robolectric.buildActivity(PicLayerProcessingActivity.class, intent).setup().get();
        TestHost.waitFor("the processing result", timeoutMs, () -> shadowOf(processing).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null);
        return processing;
    }

    private static List<File> cached(Activity activity) {
        List<File> files = new ArrayList<>();
        collect(new File(FileConfig.getAIImagesCacheDir(activity)), files);
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    @Test
    public void aCutEffectReachesTheEditorWithItsCachedPngs() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        EffectRes res = effect("drip_classic");
        Uri photo = photo(store, "Camera");
        Activity processing = process(res, photo, 20000);
        Intent editor = shadowOf(processing).getNextStartedActivity();
        assertEquals(PicLayerEffectEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
        assertEquals("drip_classic", ((EffectRes) editor.getSerializableExtra("effect_res")).getName());
        assertEquals(3, cached(processing).size());
    }

    @Test
    public void anAiEffectReachesTheEditorWithItsStyledPng() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        Activity processing = process(effect("drip_cartoon"), photo(store, "Camera"), 20000);
        assertEquals(PicLayerEffectEditorActivity.class.getName(),
                shadowOf(processing).getNextStartedActivity().getComponent().getClassName());
        List<File> files = cached(processing);
        assertEquals(3, files.size());
        assertTrue(files.stream().anyMatch(f -> f.getName().startsWith("AIResult_Cartoon")));
    }

    @Test
    public void largeUploadsShrinkToTheServerLimit() {
        AiImageTask task = new AiImageTask(RuntimeEnvironment.getApplication());
        task.setAIEffectBean(new AIEffectBean());
        AiImageTask.AiBitmapFactory factory = task.new AiBitmapFactory();
        Bitmap photo = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        factory.setAiType("Cartoon");
        Bitmap upload = factory.forRequest(photo);
        long area = (long) upload.getWidth() * upload.getHeight();
        assertTrue(area <= 1920 * 1080 && area > 1920 * 1080 / 2);
        // a type read from data, not the literal: sides are halved between one and four times the limit
        factory.setAiType(new String("sr"));
        assertEquals(1200, factory.forRequest(photo).getWidth());
    }

    @Test
    public void aPhotoWithNoSubjectGetsTheNoFaceDialog() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        process(effect("drip_cartoon"), photo(store, "Screenshots"), 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the no-face dialog", dialog.findViewById(R.id.iv_clear_tips_close));
    }

    @Test
    public void withoutTheServerTheNoNetworkDialogShows() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        EffectRes res = effect("drip_cartoon");
        server.stop();
        server = null;
        process(res, photo(store, "Camera"), 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the two-button no-network dialog", dialog.findViewById(R.id.confirm));
    }

    @Test
    public void aFailedCutOpensManualAdjust() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        Activity processing = process(effect("drip_classic"), photo(store, "Screenshots"), 20000);
        Intent next = shadowOf(processing).getNextStartedActivity();
        assertEquals(PicLayerManualAdjustActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AICutProcessing", next.getStringExtra("From"));
    }
}
