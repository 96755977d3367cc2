/*
 * Texturises a bitmap with two assets: the first path, blot.jpg from apply, is blended in with
 * PorterDuff SCREEN, which lightens, and the result is then blended with the second, kraft.jpg,
 * using MULTIPLY, which darkens.
 */
package app.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import util.BitmapUtil;

import effects.BlendUtil;

public class BlotFilter {


    public static Bitmap apply(Resources res,Bitmap bitmap){

        return applyPaper(res,bitmap,"art/blot.jpg","art/kraft.jpg");

    }

    public static Bitmap applyPaper(Resources res,Bitmap bitmap, String pathpaper, String pathblot) {


        Bitmap out= BlendUtil.blend(bitmap,BitmapUtil.loadAsset(res,pathpaper), PorterDuff.Mode.SCREEN,false);//lighten
        out=BlendUtil.blend(out,BitmapUtil.loadAsset(res,pathblot), PorterDuff.Mode.MULTIPLY,true);
        return out;

    }

}
