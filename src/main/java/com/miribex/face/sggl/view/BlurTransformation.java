/*
 * A Glide bitmap transformation that blurs images with RenderScript's intrinsic blur. transform
 * copies the source into a mutable ARGB_8888 bitmap, blurs from an input allocation into an output
 * allocation, copies the result back into that copy and destroys the allocations and the script.
 * outWidth and outHeight are not used. The disk cache key includes the radius, so each radius gets
 * its own cache entries.
 */
package com.miribex.face.sggl.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private RenderScript rs;
    /**
     * Passed straight to ScriptIntrinsicBlur.setRadius, which accepts values above 0 up to 25.
     */
    private int radius;

    public BlurTransformation(Context context, int radius) {
        rs = RenderScript.create(context);
        this.radius = radius;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The copy is both the allocation's source and the destination of the result, so the
        // incoming bitmap is left unchanged.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation
                .USAGE_SHARED);
        Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 matches the four 8-bit channels of the ARGB_8888 copy made above.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        scriptIntrinsicBlur.destroy();

        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("blur transformation" + radius).getBytes());
    }
}
