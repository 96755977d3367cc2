/*
 * Callback for cache writes and deletions, reporting the start and then success or failure.
 */
package com.miribex.face.aicut.ai.aicache;

public interface OnAICaheWriteListener {
    void onStart();
    void onDoneSuccess();
    void onDoneFail();
}
