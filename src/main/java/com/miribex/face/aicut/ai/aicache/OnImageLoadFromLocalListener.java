/*
 * Callback for loading bitmaps from local storage; the failure callback carries the exception.
 */
package com.miribex.face.aicut.ai.aicache;

import android.graphics.Bitmap;

public interface OnImageLoadFromLocalListener
{
    void onLoadStart();
    void onLoadSuccess(Bitmap bitmaps[]);
    void onLoadFail(Exception e);
}
