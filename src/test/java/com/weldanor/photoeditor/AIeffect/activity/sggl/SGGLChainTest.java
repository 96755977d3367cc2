/*
 * A single Robolectric test in native graphics mode follows an SGGL effect from home through
 * SGPreviewActivity, the intent GalleryActivity would forward, SGAIProcessActivity, SGEditActivity
 * and SGShareActivity. Each screen is built from the intent the previous one queued, passed
 * through TestHost.delivered, so the extras checked at each step are what one screen hands the
 * next. In the editor the test sets a surface size on the renderer and drags the model. It then
 * checks that the exported scene file keeps the moved x translation and the picture's name.
 */
package com.weldanor.photoeditor.AIeffect.activity.sggl;

import android.app.Activity;
import android.content.Intent;

import com.miribex.face.aicut.effect.material.EffectRes;
import com.miribex.face.sggl.R;
import com.miribex.face.sggl.res.EffectBean;
import com.norratec.sggl.core.SGGLView;
import com.weldanor.photoeditor.AIeffect.TestHost;
import com.weldanor.photoeditor.AIeffect.activity.HomeListActivity;
import com.weldanor.photoeditor.AIeffect.gallery.view.GalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.view.MotionEvent;

import java.io.File;

import gl.SceneUpdater;
import scene.EffectItem;
import scene.SceneGraph;

import standin.MediaStoreStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's SGGL item: preview, gallery, process, editor, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SGGLChainTest {
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void anSgglItemIsPreviewedProcessedEditedAndShared() throws Exception {
        server = TestHost.startServer();
        MediaStoreStandIn store = TestHost.installMediaStore(null);
        HomeListActivity home = (HomeListActivity) TestHost.launch().get();
        EffectRes res = TestHost.effect(home, "sggl_neon");
        // Dialogs recorded before this point are cleared, so the later getLatestDialog call only
        // sees dialogs raised during the chain.
        ShadowDialog.reset();
        home.onItemClick(res, EffectRes.Type.SGGL);
        Intent toPreview = shadowOf(home).getNextStartedActivity();
        assertEquals(SGPreviewActivity.class.getName(), toPreview.getComponent().getClassName());

        ActivityController<SGPreviewActivity> controller = Robolectric.buildActivity(SGPreviewActivity.class, TestHost.delivered(toPreview)).setup();
        // setup alone does not report window focus, so focus is sent before the test waits for the
        // scene.
        controller.windowFocusChanged(true);
        SGPreviewActivity preview = controller.get();
        SGGLView view = preview.findViewById(R.id.view_preview_sggl);
        TestHost.waitFor("the scene", 10000, () -> view.getModelList().size() == 1);
        assertTrue(view.hasDuration());
        // The start button is clicked again on each poll until an activity starts, since the model
        // list must be ready before the preview moves on.
        TestHost.waitFor("the model list handed on", 2000, () -> {
            preview.findViewById(R.id.sggl_btn_start_making).performClick();
            return shadowOf(preview).peekNextStartedActivity() != null;
        });
        Intent gallery = shadowOf(preview).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery does not start the processing screen itself in this test; the intent it
        // would start is read from next_activity_intent.
        Intent next = gallery.getParcelableExtra("next_activity_intent");
        assertEquals(SGAIProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("model_num", 0));
        assertTrue(next.getBooleanExtra("is_mp4", false));
        assertEquals("sggl_neon", ((EffectBean) next.getSerializableExtra("effect_res")).getResName());

        // the gallery hands on the picked photo: it is cut out and put into the model's picture
        next.setData(store.uriOf("Camera"));
        SGAIProcessActivity process = Robolectric.buildActivity(SGAIProcessActivity.class, TestHost.delivered(next)).setup().get();
        // The processing screen writes the cut-out as 0.png into the effect folder the preview
        // reported. It lists that name in user_pics for the editor.
        TestHost.waitFor("the editor", 20000, () -> shadowOf(process).peekNextStartedActivity() != null);
        Intent toEditor = shadowOf(process).getNextStartedActivity();
        assertEquals(SGEditActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList("0.png"), toEditor.getStringArrayListExtra("user_pics"));
        File folder = new File(view.getEffectPath());
        assertTrue(new File(folder, "0.png").isFile());

        // the editor puts the picture into the model's layer; a drag moves it; export saves the scene for the share screen
        ActivityController<SGEditActivity> editorController = Robolectric.buildActivity(SGEditActivity.class, TestHost.delivered(toEditor)).setup();
        editorController.windowFocusChanged(true);
        SGEditActivity editor = editorController.get();
        SGGLView editView = editor.findViewById(R.id.view_sggl);
        // The editor is ready when it holds one model whose path is 0.png and its play manager
        // reports state 1.
        TestHost.waitFor("the picture in the model", 10000, () -> editView.getModelList().size() == 1
                && "0.png".equals(editView.getModelList().getModelPath(0)) && editView.getPlayManager().getState() == 1);
        // Child 1 of the root group is taken as the picture's model, and the saved scene is read
        // at the same index.
        EffectItem model = (EffectItem) editView.renderer.getRootGroup().children.get(1);
        editView.renderer.screenSize = new SceneUpdater(); // the surface, as the device would give it
        editView.renderer.screenSize.width = 360;
        editView.renderer.screenSize.height = 480;
        // The graph is refreshed after the surface size is set, so the drag is mapped against 360
        // by 480.
        editView.refreshGraph();
        // matrix.g is read as the model's x translation. The drag goes DOWN at 180, MOVE at 180,
        // then MOVE at 200 with no UP, all at y 240. It must add exactly 20, so a g of 50 becomes
        // 70.
        float x = model.matrix.g;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 180}, {MotionEvent.ACTION_MOVE, 180}, {MotionEvent.ACTION_MOVE, 200}}) {
            editView.onTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], 240, 0));
        }
        assertEquals(x + 20, model.matrix.g, 0.01);
        editor.findViewById(R.id.view_top_export).performClick();
        TestHost.waitFor("the share screen", 5000, () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        assertEquals(SGShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertTrue(toShare.getBooleanExtra("key_share_video", false));
        assertTrue(toShare.getStringExtra("out_path").endsWith(".mp4"));
        // The scene is reloaded from effect_path to show that the drag and the picture name were
        // written to the file, not just kept in memory.
        SceneGraph saved = SceneGraph.fromFile(toShare.getStringExtra("effect_path"));
        assertTrue(new File(toShare.getStringExtra("effect_path")).getName().startsWith("toonlab_"));
        assertEquals(x + 20, saved.children.get(1).matrix.g, 0.01);
        assertEquals("0.png", ((EffectItem) saved.children.get(1)).filePath);

        // the share screen turns the scene into the video; Home, confirmed while it runs, goes back home
        SGShareActivity share = Robolectric.buildActivity(SGShareActivity.class, TestHost.delivered(toShare)).setup().get();
        assertEquals(android.view.View.VISIBLE, share.findViewById(R.id.save_gif).getVisibility());
        share.findViewById(R.id.btn_back_home).performClick();
        // Home while the video is being made asks for confirmation. Only after confirm does the
        // screen start HomeListActivity with shared set to true.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent home2 = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), home2.getComponent().getClassName());
        assertTrue(home2.getBooleanExtra("shared", false));
    }
}
