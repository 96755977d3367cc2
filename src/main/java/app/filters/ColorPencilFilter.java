/*
 * Grayscale pencil look: a grayscale copy of the bitmap is screen-blended with the overlay asset
 * and then with the paper asset, so both passes only lighten; the overlay goes first even though
 * it is the second path argument.
 */
package app.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import util.BitmapUtil;

import effects.BlendUtil;
import effects.ImageEffects;

public class ColorPencilFilter {


    public static Bitmap apply(Resources res,Bitmap bitmap){

        return applyPaper(res,bitmap,"art/colorpencil.jpg","art/pencil.jpg");

    }

    public static Bitmap applyPaper(Resources res,Bitmap bitmap, String pathpaper, String pathOverlay) {

        Boolean preserveAlpha=false;

        Bitmap imgHB= ImageEffects.grayscale(bitmap,preserveAlpha);
        Bitmap out= BlendUtil.blend(imgHB,BitmapUtil.loadAsset(res,pathOverlay), PorterDuff.Mode.SCREEN,true);//lighten
        Bitmap imgPaper= BitmapUtil.loadAsset(res,pathpaper);
        out=BlendUtil.blend(out,imgPaper, PorterDuff.Mode.SCREEN,true);
        return out;

    }

}
