/*
 * Two-pass texture: spot.jpg is screen-blended with the bitmap to lighten it, then oldpaper2.jpg
 * is multiplied over the result to darken it, each path overridable through applyPaper.
 */
package app.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import util.BitmapUtil;

import effects.BlendUtil;

public class SpotFilter {


    public static Bitmap apply(Resources res,Bitmap bitmap){

        return applyPaper(res,bitmap,"art/spot.jpg","art/oldpaper2.jpg");

    }

    public static Bitmap applyPaper(Resources res,Bitmap bitmap, String pathpaper, String pathblot) {


        Bitmap out= BlendUtil.blend(bitmap,BitmapUtil.loadAsset(res,pathpaper), PorterDuff.Mode.SCREEN,false);//lighten
        out=BlendUtil.blend(out,BitmapUtil.loadAsset(res,pathblot), PorterDuff.Mode.MULTIPLY,true);
        return out;

    }

}
