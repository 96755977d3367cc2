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
    public void anSgglItemIsPreviewedAndStartMakingOpensTheGallery() throws Exception {
        server = TestHost.startServer();
        HomeListActivity home = (HomeListActivity) TestHost.launch().get();
        EffectRes res = TestHost.effect(home, "sggl_neon");
        ShadowDialog.reset();
        home.onItemClick(res, EffectRes.Type.SGGL);
        Intent toPreview = shadowOf(home).getNextStartedActivity();
        assertEquals(SGPreviewActivity.class.getName(), toPreview.getComponent().getClassName());

        ActivityController<SGPreviewActivity> controller = Robolectric.buildActivity(SGPreviewActivity.class, TestHost.delivered(toPreview)).setup();
        controller.windowFocusChanged(true);
        SGPreviewActivity preview = controller.get();
        SGGLView view = preview.findViewById(R.id.view_preview_sggl);
        TestHost.waitFor("the scene", 10000, () -> view.getModelList().size() == 1);
        assertTrue(view.hasDuration());
        TestHost.waitFor("the model list handed on", 2000, () -> {
            preview.findViewById(R.id.sggl_btn_start_making).performClick();
            return shadowOf(preview).peekNextStartedActivity() != null;
        });
        Intent gallery = shadowOf(preview).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        Intent next = gallery.getParcelableExtra("next_activity_intent");
        assertEquals(SGAIProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("model_num", 0));
        assertTrue(next.getBooleanExtra("is_mp4", false));
        assertEquals("sggl_neon", ((EffectBean) next.getSerializableExtra("effect_res")).getResName());
    }
}
