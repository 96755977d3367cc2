/*
 * Callback for saving images locally; the failure callback carries the exception.
 */
package com.miribex.face.aicut.ai.aicache;

public interface OnImageSaveToLocalListener {
    void onSaveStart();
    void onSaveSuccess();
    void onSaveFail(Exception e);
}
