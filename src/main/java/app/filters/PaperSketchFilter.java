/*
 * Pencil-on-paper sketch: the bitmap is multiplied by a paper asset, made grayscale, then
 * screen-blended with a pencil asset, and a null or recycled input or intermediate ends the chain
 * with null. addEdgeShade stands apart and draws a soft translucent band right of a copy's centre
 * line.
 */
package app.filters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import util.BitmapUtil;

import effects.BlendUtil;
import effects.ImageEffects;

public class PaperSketchFilter {


  public static Bitmap apply(Resources res, Bitmap bitmap){

        if (bitmap==null || bitmap.isRecycled())
            return null;
        return applyPaperPencil(res,bitmap,"art/paper.jpg","art/pencil.jpg");

    }

    public static Bitmap applyPaperPencil(Resources res,Bitmap bitmap, String pathpaper, String pathOverlay) {

        Bitmap out;
        Bitmap imgPaper;
        Bitmap imgPencil;

        if (bitmap==null || bitmap.isRecycled())
            return null;

        imgPaper= BitmapUtil.loadAsset(res,pathpaper);
        out= BlendUtil.blend(bitmap,imgPaper, PorterDuff.Mode.MULTIPLY,false);



        if (out==null || out.isRecycled())
            return null;

        out= ImageEffects.grayscale(out,true);
        imgPencil=BitmapUtil.loadAsset(res,pathOverlay);

        if (out==null || out.isRecycled())
            return null;
        out=BlendUtil.blend(out,imgPencil,PorterDuff.Mode.SCREEN,true);
        return out;

    }

    // Copies the image and paints a blurred strip, sampled from its centre column, over the middle.
    public static Bitmap addEdgeShade(Bitmap bmp) {
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(result);
        Paint paint=new Paint();
        canvas.drawBitmap(bmp, 0, 0, paint);

        paint.setAlpha(90);
        Rect r1 = new Rect(bmp.getWidth()/2, 0, bmp.getWidth()/2+5, bmp.getHeight());

        // Five-pixel column starting at the centre; createBitmap throws IllegalArgumentException
        // unless width/2 + 5 fits, so the input must be at least 9 pixels wide.
        Bitmap inner = Bitmap.createBitmap(bmp,bmp.getWidth()/2,0,5,bmp.getHeight());

        BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        // With no local matrix the shader is anchored at the canvas origin, so across the
        // rectangle at x ≥ width/2 CLAMP repeats the strip's last column; for width 100 that is
        // source column 54.
        paint.setShader(new BitmapShader(inner,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
        paint.setMaskFilter(filter);

        // The band is 25 pixels wide, painted at alpha 90 of 255 and blurred by 15 pixels, so its
        // edges fade into the copy.
        canvas.drawRect(bmp.getWidth()/2,0,bmp.getWidth()/2+25,bmp.getHeight(), paint);
        return result;

    }
}
