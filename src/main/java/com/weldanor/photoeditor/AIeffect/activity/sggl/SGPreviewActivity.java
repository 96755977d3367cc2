/*
 * Starts photo picking from the sggl effect preview. The gallery opens for a single photo with the
 * people tip shown. It carries a ready-made intent for SGAIProcessActivity that holds the chosen
 * effect, model_num and the video flag.
 */
package com.weldanor.photoeditor.AIeffect.activity.sggl;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.face.sggl.SGGLPreviewActivity;
import com.miribex.face.sggl.res.EffectBean;
import com.weldanor.photoeditor.AIeffect.gallery.view.GalleryActivity;

public class SGPreviewActivity extends SGGLPreviewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startSelectPhoto(EffectBean mEffectItem, int model_num, boolean isMp4) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("max_select_pic_number_key", 1);
        intent.putExtra("show_people_tip_key", true);
        intent.putExtra("isFromHomeForPoint",true);
        // The processing intent is nested in the gallery intent under next_activity_intent rather
        // than started here, so processing opens only from the gallery's side.
        Intent aiProcessIntent = new Intent(this, SGAIProcessActivity.class);
        // The uri extra is a fixed literal "uri", not a real URI.
        aiProcessIntent.putExtra("uri","uri");
        aiProcessIntent.putExtra("effect_res", mEffectItem);
        aiProcessIntent.putExtra("model_num", model_num);
        aiProcessIntent.putExtra("is_mp4", isMp4);
        intent.putExtra("next_activity_intent", aiProcessIntent);
        startActivity(intent);
    }
}
