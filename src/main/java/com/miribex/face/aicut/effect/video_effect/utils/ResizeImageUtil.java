/*
 * Returns a new bitmap cut to even width and height and, when its shorter side exceeds pix, scaled
 * down so that side equals pix while keeping the aspect ratio; null or recycled input gives null.
 */
package com.miribex.face.aicut.effect.video_effect.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ResizeImageUtil {
    public static Bitmap resize(Bitmap bitmap, int pix) {
        if(bitmap == null || bitmap.isRecycled()){
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        //图片像素为奇数时减一像素，变成偶数像素，解决编辑奇数宽或高像素图片报错，录制带有裁剪图片出错
        if (w > 0 && w % 2 !=0){
            w = w - 1;
        }
        if (h > 0 && h % 2!=0){
            h = h - 1;
        }

        Matrix matrix = new Matrix();
        float multiple = 1.0f;
        //避免bitmap太大
        int min = Math.min(w, h);
        if(min > pix){
            // E.g. 1081x2000 with pix 720: w drops to 1080, min is 1080 and multiple is 720/1080 =
            // 0.6667, giving about 720x1333.
            multiple = 1.0f * pix / min ;
        }
        matrix.postScale(multiple, multiple);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
