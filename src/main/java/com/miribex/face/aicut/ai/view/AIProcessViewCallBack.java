/*
 * Callback contract through which AIProcessViewController reports intermediate task results, final
 * bitmaps, failure, abandon confirmation and dialog button outcomes to the screen hosting an AI
 * effect.
 */
package com.miribex.face.aicut.ai.view;

import android.graphics.Bitmap;

import com.miribex.face.aicut.tasks.AiTask;

/**
 * 单个AI类型控制View回调
 */
public interface AIProcessViewCallBack {
    // 执行进度发生变化
    void updateProcessUI(AiTask last, Bitmap result);

    void onCutFail();

    void onAbandonConfirm();

    void onAllTaskFinsh(Bitmap mAIResultBtimap, Bitmap mAIMaskBtimap);

    void onAITryAgain();

    void onAIErrorDialogClose();

    void onNetDialogClose();

}
