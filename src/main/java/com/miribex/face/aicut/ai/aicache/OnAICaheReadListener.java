/*
 * Callback for cache reads; onDoneSuccess receives bitmaps in an order set by each method.
 */
package com.miribex.face.aicut.ai.aicache;

import android.graphics.Bitmap;

public interface OnAICaheReadListener
{
    void onStart();
    void onDoneSuccess(Bitmap bitmap[]);
    void onDoneFail();

}
