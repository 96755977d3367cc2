/*
 * Grayscale old-film look: the bitmap is made grayscale with preserveAlpha false, screen-blended
 * with the first asset to lighten it, then multiplied by the second asset to darken it; apply
 * supplies moviespot.jpg and oldmovie.jpg.
 */
package app.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import util.BitmapUtil;

import effects.BlendUtil;
import effects.ImageEffects;

public class MovieSpotFilter {


    public static Bitmap apply(Resources res,Bitmap bitmap){

        return applyPaper(res,bitmap,"art/moviespot.jpg","art/oldmovie.jpg");

    }

    public static Bitmap applyPaper(Resources res,Bitmap bitmap, String pathpaper, String pathblot) {

        Boolean preserveAlpha=false;

        Bitmap imgHB= ImageEffects.grayscale(bitmap,preserveAlpha);
        Bitmap imgPaper= BitmapUtil.loadAsset(res,pathpaper);
        Bitmap out= BlendUtil.blend(imgHB,imgPaper, PorterDuff.Mode.SCREEN,true);//lighten
        out=BlendUtil.blend(out,BitmapUtil.loadAsset(res,pathblot), PorterDuff.Mode.MULTIPLY,true);
        return out;

    }

}
