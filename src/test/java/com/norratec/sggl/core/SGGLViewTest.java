/*
 * Loads the sggl_neon sample effect into an SGGLView, swaps the model's image for a generated red
 * picture, drags it with touch events and saves and reloads the scene, checking each step's effect
 * on the scene graph. A second test builds a one-layer video scene over a Robolectric metadata
 * retriever to check that a looping clip restarts. Asynchronous load, change and save calls are
 * made blocking through await, which waits on their SaveCallback.
 */
package com.norratec.sggl.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.render.SaveCallback;
import geometry.AffineMatrix;
import gl.SceneUpdater;
import scene.EffectItem;
import scene.SceneGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The GL view's scene: loaded from an effect's index.json, edited by the user, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SGGLViewTest {

    /**
     * Copies only the top level of the sample folder into a temp folder, so the test can write
     * 0.png and the saved JSON without changing the sample.
     */
    private static File effectFolder() throws Exception {
        File folder = Files.createTempDirectory("sggl").toFile();
        for (File f : new File("../stubs/server/data/materials/sggl_neon").listFiles()) {
            Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
        }
        return folder;
    }

    /**
     * Blocks until the callback runs or 10 seconds pass, failing on timeout; the one-element array
     * carries the result out of the anonymous class, and a null succeeded would throw on unboxing.
     */
    private static boolean await(java.util.function.BiConsumer<String, SaveCallback> call, String path) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] ok = new boolean[1];
        call.accept(path, new SaveCallback() {
            @Override
            public void done(Boolean succeeded, String message) {
                ok[0] = succeeded;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return ok[0];
    }

    /**
     * Down time and event time are both now, with no meta state; only action and position matter
     * to the view.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void loadsTheEffectSwapsTheModelImageDragsTheHitLayerAndSavesTheScene() throws Exception {
        File folder = effectFolder();
        SGGLView view = new SGGLView(RuntimeEnvironment.getApplication());
        assertTrue(await(view::loadAsync, new File(folder, "index.json").getPath()));

        SceneGraph root = view.renderer.getRootGroup();
        // The sample scene has two layers, one of which is a user model.
        assertEquals(2, root.children.size());
        assertEquals(1, view.getModelList().size());
        assertTrue(view.hasDuration());
        assertEquals(360, root.sceneInfo.bounds.width(), 0.01);
        // The effect path ends with a separator, so file names can be appended directly, as the
        // save path below does.
        assertEquals(folder.getPath() + "/", view.getEffectPath());
        // The model's pre_process block is kept as raw JSON text, not parsed.
        assertEquals("{\"process_list\":[{\"type\":\"image\",\"name\":\"cut\"}]}", view.getModelList().models.get(0).listener.preProcess);

        // the user's picture goes into the model's layer
        Bitmap photo = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "0.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is relative to the effect folder, where 0.png was just written.
        assertTrue(await((p, cb) -> view.getModelList().changeModel(0, p, cb), "0.png"));
        EffectItem model = (EffectItem) root.children.get(1);
        assertEquals("0.png", model.filePath);
        // The layout keeps the picture's own 90 px width.
        assertEquals(90, model.layout.width, 0);
        assertEquals(4, model.matrix.a, 0.001);

        // the picture fills the model's place; on a surface as big as the scene, a drag moves the layer under the finger as far
        view.renderer.screenSize = new SceneUpdater();
        view.renderer.screenSize.width = 360;
        view.renderer.screenSize.height = 480;
        view.refreshGraph();
        // This keeps the old matrix object; the asserts below hold only because the drag assigns a
        // new matrix to model.matrix instead of changing this one.
        AffineMatrix before = model.matrix;
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 180, 240));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 180, 240));
        // The finger moves from (180, 240) to (210, 280), so the translation grows by 30 in g and
        // 40 in h while the scale stays.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 210, 280));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 210, 280));
        assertEquals(before.g + 30, model.matrix.g, 0.01);
        assertEquals(before.h + 40, model.matrix.h, 0.01);
        assertEquals(before.a, model.matrix.a, 0.001);

        // saved and read again, the scene is the edited one
        String saved = view.getEffectPath() + "toonlab_1.json";
        assertTrue(await(view::saveAsync, saved));
        SceneGraph again = SceneGraph.fromFile(saved);
        again.prepare(new app.render.FrameRenderer(RuntimeEnvironment.getApplication()));
        EffectItem reloaded = (EffectItem) again.children.get(1);
        assertEquals("0.png", reloaded.filePath);
        assertEquals(model.matrix.g, reloaded.matrix.g, 0.01);
        // The sample scene's 3000 ms duration survives the save.
        assertEquals(3000, again.sceneInfo.duration);
        assertEquals(root.children.get(0).name, again.children.get(0).name);
        assertEquals(model.preProcess, again.children.get(1).preProcess);
    }

    @Test
    public void aLoopingVideoLayerStartsOverAfterItsEnd() throws Exception {
        File folder = Files.createTempDirectory("sggl").toFile();
        Files.write(new File(folder, "index.json").toPath(), ("{\"duration\": 3000, \"layers\": ["
                + "{\"name\": \"clip\", \"path\": \"clip.mp4\", \"type\": \"video\"}]}").getBytes());
        DataSource clip = DataSource.toDataSource(folder.getPath() + "/clip.mp4");
        // The clip reports 2000 ms, shorter than the scene's 3000 ms.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The only registered frame is 6 px wide, at 500,000 microseconds, so a layout width of 6
        // shows the draw fetched that frame.
        ShadowMediaMetadataRetriever.addFrame(clip, 500_000, Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888));
        SceneGraph scene = SceneGraph.fromFile(new File(folder, "index.json").getPath());
        app.render.FrameRenderer renderer = new app.render.FrameRenderer(RuntimeEnvironment.getApplication());
        scene.prepare(renderer);
        // A 1 by 1 quad renderer lets draw run without a real surface.
        renderer.quadRenderer = new gl.QuadRenderer(RuntimeEnvironment.getApplication(), 1, 1);
        // Elapsed time 2500 ms with a 2000 ms clip: 2500 minus 2000 leaves 500 ms, the registered
        // frame's time.
        renderer.frameQueue.elapsed = 2500;
        scene.children.get(0).draw(AffineMatrix.identity());
        // 2500 ms into the scene is 500 ms into the 2000 ms clip
        assertEquals(6, ((EffectItem) scene.children.get(0)).layout.width, 0);
    }
}
