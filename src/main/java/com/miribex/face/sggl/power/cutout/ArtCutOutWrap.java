package com.miribex.face.sggl.power.cutout;

import android.graphics.Bitmap;

/** Hands the processed photo from the process screen to the editor. */
public class ArtCutOutWrap {
    public static Bitmap cartoon;
}
