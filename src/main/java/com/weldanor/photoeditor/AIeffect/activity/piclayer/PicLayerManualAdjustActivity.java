package com.weldanor.photoeditor.AIeffect.activity.piclayer;

import android.content.Intent;

import com.miribex.face.aicut.effect.manual.ManualAdjustMaskActivity;
import com.miribex.face.aicut.effect.material.EffectRes;

public class PicLayerManualAdjustActivity extends ManualAdjustMaskActivity {

    @Override
    public void backToAIChangeActivity(int ai_change_code) {
        super.backToAIChangeActivity(ai_change_code);
        setResult(ai_change_code);
        finish();

    }

    @Override
    public void backToEditorActivity(int backToEditorActivityCode) {
        super.backToEditorActivity(backToEditorActivityCode);
        setResult(backToEditorActivityCode);
        finish();
    }

    @Override
    public void jumpToEditorActivity(EffectRes effectRes, String outputJsonString) {
        super.jumpToEditorActivity(effectRes, outputJsonString);
        Intent intent = new Intent(PicLayerManualAdjustActivity.this, PicLayerEffectEditorActivity.class);
        intent.putExtra("effect_res", effectRes);
        if (null != outputJsonString && outputJsonString.length() > 0) {
            intent.putExtra("photobgdata", outputJsonString);
        }
        intent.putExtra("fromReplace", mFromReplace);
        intent.setData(mSrcImagPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
