/*
 * Aged-paper sketch: the bitmap becomes grayscale, the overlay asset is screen-blended in first,
 * then the paper asset is multiplied over it so its darker texture shows through; apply passes
 * oldpaper.jpg as paper and pencil.jpg as overlay.
 */
package app.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import util.BitmapUtil;

import effects.BlendUtil;
import effects.ImageEffects;

public class OldPaperFilter {


    public static Bitmap apply(Resources res,Bitmap bitmap){

        return applyPaper(res,bitmap,"art/oldpaper.jpg","art/pencil.jpg");

    }

    public static Bitmap applyPaper(Resources res,Bitmap bitmap, String pathpaper, String pathOverlay) {

        Boolean preserveAlpha=false;

        Bitmap imgHB= ImageEffects.grayscale(bitmap,preserveAlpha);
        Bitmap out= BlendUtil.blend(imgHB,BitmapUtil.loadAsset(res,pathOverlay), PorterDuff.Mode.SCREEN,true);//lighten
        Bitmap imgPaper= BitmapUtil.loadAsset(res,pathpaper);
        out=BlendUtil.blend(out,imgPaper, PorterDuff.Mode.MULTIPLY,true);
        return out;

    }

}
