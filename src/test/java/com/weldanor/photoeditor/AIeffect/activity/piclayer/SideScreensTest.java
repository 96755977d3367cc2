/*
 * Tests of the two screens the picture editor opens for a result: manual mask adjustment and AI
 * style change. Each test opens the editor with EditorTest.openEditor and makes it start the side
 * screen. openFor builds that screen from the queued request, the test drives it and checks its
 * result code, and returnTo passes the result back and waits for the editor to replace its mask
 * bitmap. stroke and draw convert bitmap coordinates into touches on a SplashView and force draws
 * so the touches reach the mask.
 */
package com.weldanor.photoeditor.AIeffect.activity.piclayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.effect.manual.SplashView;
import com.miribex.face.aicut.effect.material.EffectRes;
import com.weldanor.photoeditor.AIeffect.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.MediaStoreStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static <T extends Activity> T openFor(Activity editor, Class<T> screen) throws Exception {
        // The request is only peeked, so returnTo can later take the same intent for
        // receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, TestHost.delivered(started.intent)).setup().get();
    }

    /** Hands the side screen's result to the editor, which reloads the cut-out from the cache. */
    private static void returnTo(PicLayerEffectEditorActivity editor, Activity side) throws Exception {
        // mMaskBitmap is declared on EffectEditActivity, so the field is looked up there rather
        // than on the subclass. The reload is detected by a change of reference: only a new bitmap
        // object ends the wait, and filling the old one in place would time out.
        java.lang.reflect.Field mask = com.miribex.face.aicut.activity.EffectEditActivity.class.getDeclaredField("mMaskBitmap");
        mask.setAccessible(true);
        Object before = mask.get(editor);
        // receiveResult needs the original request intent, taken here from the for-result queue,
        // along with the code and data the side screen set.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                shadowOf(side).getResultCode(), shadowOf(side).getResultIntent());
        TestHost.waitFor("the editor to reload", 10000, () -> {
            try {
                return mask.get(editor) != before;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked IllegalAccessException, so it is wrapped in
                // an AssertionError to fail the test.
                throw new AssertionError(e);
            }
        });
    }

    /** A one-point stroke at bitmap pixel (bx, by), then a draw that applies it to the mask. */
    private static void stroke(SplashView splash, int bx, int by) {
        Bitmap src = splash.getResultBitmap();
        // A bitmap pixel is mapped into view coordinates across the span between
        // m_transformedPoints[0..1] and [2..3], scaled by the view size. For example, with points
        // 20 and 340, width 320 and bx 100, ex is 20 + 100 × 320 / 320 = 120.
        float ex = splash.m_transformedPoints[0] + bx * (splash.m_transformedPoints[2] - splash.m_transformedPoints[0]) / splash.getWidth();
        float ey = splash.m_transformedPoints[1] + by * (splash.m_transformedPoints[3] - splash.m_transformedPoints[1]) / splash.getHeight();
        long t = SystemClock.uptimeMillis();
        // The sequence is DOWN at the point, a MOVE 4 px to the right, then UP back at the point,
        // with a draw after every event rather than one at the end.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float dx = action == MotionEvent.ACTION_MOVE ? 4 : 0;
            splash.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ex + dx, ey, 0));
            draw(splash);
        }
        assertNotNull(src);
    }

    private static void draw(View view) {
        // Math.max(1, …) keeps createBitmap from getting a zero size when the view has not been
        // laid out.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void manualAdjustPaintsAndErasesTheMaskAndReturns293() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        PicLayerEffectEditorActivity editor = EditorTest.openEditor("drip_classic", store);
        // onCutBtnClicked makes the editor start the manual screen for a result, which openFor
        // then expects at the head of the queue.
        editor.onCutBtnClicked();
        PicLayerManualAdjustActivity manual = openFor(editor, PicLayerManualAdjustActivity.class);
        TestHost.waitFor("the photo and mask", 10000, () -> manual.findViewById(R.id.top_ok_container).getVisibility() == View.VISIBLE);
        ViewGroup container = manual.findViewById(R.id.color_splash_view);
        // Robolectric does not lay out views here, so an exact 320 by 300 measure and layout give
        // the SplashView a size. Without it, stroke's division by width and height would have
        // nothing to scale by.
        container.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 320, 300);
        SplashView splash = (SplashView) container.getChildAt(0);
        // A first draw comes before reading the result bitmap, which the test then reads as the
        // mask.
        draw(splash);
        Bitmap mask = splash.getResultBitmap();
        // The sample point sits 8 px in from the bottom-right corner and must be transparent
        // before any stroke.
        int bx = mask.getWidth() - 8, by = mask.getHeight() - 8;
        assertEquals(0, Color.alpha(mask.getPixel(bx, by)));

        stroke(splash, bx, by);
        assertTrue("painted where stroked", Color.alpha(splash.getResultBitmap().getPixel(bx, by)) > 0);
        manual.findViewById(R.id.splash_undu_container).performClick();
        // After undo the view is drawn again before the pixel is read, just as after a stroke.
        draw(splash);
        assertEquals("undo removes the stroke", 0, Color.alpha(splash.getResultBitmap().getPixel(bx, by)));

        // A fully opaque pixel is needed so that erasing can show as a drop below 255.
        // splash_sub_Linear is clicked before the stroke, so that stroke lowers alpha instead of
        // painting.
        int[] kept = opaquePixel(splash.getResultBitmap());
        manual.findViewById(R.id.splash_sub_Linear).performClick();
        stroke(splash, kept[0], kept[1]);
        assertTrue("erased where stroked", Color.alpha(splash.getResultBitmap().getPixel(kept[0], kept[1])) < 255);

        manual.findViewById(R.id.top_ok_container).performClick();
        // The screen finishes only after OK has set its result, so the result code below is read
        // from a finished screen.
        TestHost.waitFor("the result", 10000, manual::isFinishing);
        assertEquals(293, shadowOf(manual).getResultCode());
        returnTo(editor, manual);
    }

    private static int[] opaquePixel(Bitmap bitmap) {
        // The scan starts a quarter of the way into each axis and goes row by row, returning the
        // first pixel with alpha 255. If none is found it fails the test.
        for (int y = bitmap.getHeight() / 4; y < bitmap.getHeight(); y++) {
            for (int x = bitmap.getWidth() / 4; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) return new int[]{x, y};
            }
        }
        throw new AssertionError("no opaque mask pixel");
    }

    @Test
    public void aiChangeListsOriginalAndPlaceholdersAndReturns296() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        PicLayerEffectEditorActivity editor = EditorTest.openEditor("drip_classic", store);
        // The AI bean comes from the effect_res extra the editor was opened with, and it is passed
        // into jumpToAIChangeActivity.
        editor.jumpToAIChangeActivity(((EffectRes) editor.getIntent().getSerializableExtra("effect_res")).getAiEffectBean());
        PicLayerAIChangeActivity change = openFor(editor, PicLayerAIChangeActivity.class);
        RecyclerView styles = change.findViewById(R.id.recycle_view_ai_style_list);
        // The adapter is set and filled after setup, so the wait checks for a null adapter before
        // counting items.
        TestHost.waitFor("the style list", 10000, () -> styles.getAdapter() != null && styles.getAdapter().getItemCount() > 0);
        assertEquals("Original and three placeholders", 4, styles.getAdapter().getItemCount());

        TestHost.waitFor("the cut-out", 10000, () -> {
            // OK is clicked inside the wait on every poll until a click makes the screen finish,
            // which happens once the cut-out is ready.
            change.findViewById(R.id.top_ok_container).performClick();
            return change.isFinishing();
        });
        assertEquals(296, shadowOf(change).getResultCode());
        Intent result = shadowOf(change).getResultIntent();
        // The result intent must carry the chosen bean under curAIEffectBean, the same key the
        // editor's launch intent uses.
        assertNotNull(result.getSerializableExtra("curAIEffectBean"));
        returnTo(editor, change);
    }
}
