/*
 * Robolectric tests of the picture-effect editor. openEditor follows the app's own route: home
 * resolves an effect, PicLayerProcessingActivity cuts out the photo, and
 * PicLayerEffectEditorActivity is built from the intent it queued. save presses OK and decodes the
 * PNG handed to ShareActivity, and select taps an effect in the editor's strip by name. One test
 * saves a drip, a double-exposure and a Transparent result in turn and compares them. The other
 * checks that a video effect asks for a reward ad and reaches the share screen through the close
 * fallback.
 */
package com.weldanor.photoeditor.AIeffect.activity.piclayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.effect.cut.EffectRecyclerAdapter;
import com.miribex.face.aicut.effect.material.EffectManagerNew;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.aicut.effect.view.BaseCutView;
import com.miribex.face.aicut.effect.view.DoubleExposureView;
import com.miribex.face.aicut.effect.view.DripCutView;
import com.miribex.face.aicut.effect.view.VideoEfView;
import com.weldanor.photoeditor.AIeffect.TestHost;
import com.weldanor.photoeditor.AIeffect.activity.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

import standin.MediaStoreStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** The editor for a photo cut out for the effect, as the processing screen opens it. */
    static PicLayerEffectEditorActivity openEditor(String effectName, MediaStoreStandIn store) throws Exception {
        // Home is launched only so that TestHost.effect can look up the named EffectRes.
        Activity home = TestHost.launch().get();
        EffectRes res = TestHost.effect(home, effectName);
        // The extras match the ones GalleryTest checks on a pick: type "uri", the effect, its AI
        // bean, and the Camera photo as data.
        Intent intent = new Intent().putExtra("type", "uri").putExtra("effect_res", res)
                .putExtra("curAIEffectBean", res.getAiEffectBean()).setData(store.uriOf("Camera"));
        Activity processing = Robolectric.buildActivity(PicLayerProcessingActivity.class, intent).setup().get();
        // The cut-out runs in the background. peekNextStartedActivity leaves the intent queued, so
        // the next statement can still take it.
        TestHost.waitFor("the cut-out", 20000, () -> shadowOf(processing).peekNextStartedActivity() != null);
        PicLayerEffectEditorActivity editor = Robolectric.buildActivity(PicLayerEffectEditorActivity.class,
                TestHost.delivered(shadowOf(processing).getNextStartedActivity())).setup().get();
        // The effect view is added to the container after the activity is set up, so an empty
        // container means it is not ready.
        TestHost.waitFor("the effect view", 10000, () -> container(editor).getChildCount() > 0);
        return editor;
    }

    static ViewGroup container(Activity editor) {
        return editor.findViewById(R.id.ly_spiral_container);
    }

    /** Saves, and returns the PNG the share screen is opened with. */
    static Bitmap save(Activity editor) throws Exception {
        editor.findViewById(R.id.top_ok_container).performClick();
        // Only a ShareActivity intent ends the wait. Peeking keeps it queued, so
        // getNextStartedActivity below takes exactly that intent.
        TestHost.waitFor("the share screen", 15000, () -> {
            Intent next = shadowOf(editor).peekNextStartedActivity();
            return next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The share screen receives the saved image as a string extra "uri". It is read back
        // through the content resolver, the same way as the source photo.
        Uri saved = Uri.parse(shadowOf(editor).getNextStartedActivity().getStringExtra("uri"));
        try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The index found in getEffectsForEditor is passed to setResClick, which relies on the strip's
     * adapter positions following that same list. A name with no match fails with an
     * AssertionError carrying the name.
     */
    private static void select(Activity editor, String name) throws Exception {
        List<EffectRes> effects = EffectManagerNew.getInstance(editor).getEffectsForEditor();
        for (int i = 0; i < effects.size(); i++) {
            if (name.equals(effects.get(i).getName())) {
                RecyclerView strip = editor.findViewById(R.id.effectRecyclerView);
                ((EffectRecyclerAdapter) strip.getAdapter()).setResClick(i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void eachPictureEffectSavesItsCompositeAndOpensShare() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        PicLayerEffectEditorActivity editor = openEditor("drip_classic", store);
        Bitmap source;
        // The unedited photo is decoded from the same uri so the first save can be compared with
        // it.
        try (InputStream in = editor.getContentResolver().openInputStream(store.uriOf("Camera"))) {
            source = BitmapFactory.decodeStream(in);
        }
        assertTrue(container(editor).getChildAt(0) instanceof DripCutView);
        Bitmap drip = save(editor);
        // The drip save must differ from the source photo, which shows the effect was drawn into
        // the saved image.
        assertTrue(!drip.sameAs(source));

        select(editor, "de_night");
        // Switching to de_night ends only when a DoubleExposureView replaces the drip view, and
        // this wait is longer than the Transparent one.
        TestHost.waitFor("the download and switch", 15000, () -> container(editor).getChildAt(0) instanceof DoubleExposureView);
        Bitmap doubleExposure = save(editor);
        assertTrue(!doubleExposure.sameAs(drip));

        select(editor, "Transparent");
        TestHost.waitFor("the switch", 5000, () -> container(editor).getChildAt(0) instanceof BaseCutView);
        Bitmap transparent = save(editor);
        assertNotNull(transparent);
        // The save goes through PNG, so a zero alpha at the corner outside the cut-out survives
        // the round trip.
        assertEquals("the cut-out keeps its transparent surround", 0, Color.alpha(transparent.getPixel(0, 0)));
    }

    @Test
    public void aRecVideoEffectSavesAfterTheWatchAdFallback() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        PicLayerEffectEditorActivity editor = openEditor("drip_video", store);
        assertTrue(container(editor).getChildAt(0) instanceof VideoEfView);
        // For this effect OK does not save straight away; it must show the watch-ad button.
        editor.findViewById(R.id.top_ok_container).performClick();
        View watch = editor.findViewById(R.id.tv_btn_watche_ad);
        assertTrue("a rec effect asks for the reward ad", watch.isShown());

        watch.performClick();
        // The wait tests iv_rec_close for null before calling isShown, because the fallback view
        // may not exist until the ad path ends.
        TestHost.waitFor("the fallback offer", 40000, () -> editor.findViewById(R.id.iv_rec_close) != null
                && editor.findViewById(R.id.iv_rec_close).isShown());
        editor.findViewById(R.id.iv_rec_close).performClick();
        TestHost.waitFor("the share screen", 20000, () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // A video effect hands the share screen a file path under uri_video instead of a uri, and
        // that file must not be empty.
        assertTrue(new java.io.File(share.getStringExtra("uri_video")).length() > 0);
    }
}
