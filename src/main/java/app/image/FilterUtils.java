/*
 * Renders a GPUImage filter onto a bitmap off screen and frees filter textures. filterBitmap
 * checks its inputs and delegates with destroy enabled. filterBitmapDestroying prepares the filter
 * and each group member, then draws through a GPUImageRenderer attached to an OffscreenRenderer
 * sized to the input, and releases the GL objects. On failure it cleans up whatever was created
 * and returns the rendered bitmap if one exists, otherwise the input.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

import render.OffscreenRenderer;

public class FilterUtils {
    public static Bitmap filterBitmap(Bitmap bitmap, GPUImageFilter filter){
        // A null filter, a null bitmap or a recycled bitmap returns the input exactly as it came.
        if(filter == null || bitmap == null || bitmap.isRecycled()){
            return bitmap;
        }
        return filterBitmapDestroying(bitmap, filter, true);
    }

    //滤镜最后是否要destroy取决于filter内部是否保存决定
    public static Bitmap filterBitmapDestroying(Bitmap bitmap, GPUImageFilter filter, boolean destroyFilter){
        //0，参数检查
        if(filter == null || bitmap == null || bitmap.isRecycled()){
            return bitmap;
        }

        //以下资源申明，全部拿出来，用于catch中的回收
        jp.co.cyberagent.android.gpuimage.GPUImageRenderer gpuImage = null;
        OffscreenRenderer renderer = null;
        Bitmap r = null;
        //1，预处理
        try {
            prepareFilter(filter);
            //滤镜组中的每个滤镜也要预处理
            if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) {
                List<GPUImageFilter> fs = ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) filter).getFilters();
                for (int i = 0; i < fs.size(); i++) {
                    prepareFilter(fs.get(i));
                }
            }
            //2，执行
            gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImageRenderer(filter);
            gpuImage.setImageBitmap(bitmap, false);
            // Applies a vertical flip with no rotation, the same setting prepareFilter gives
            // texture filters.
            gpuImage.setRotation(Rotation.NORMAL, false, true);
            renderer = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
            renderer.setRenderer(gpuImage);
            r = renderer.getBitmap();
            gpuImage.deleteImage();
            renderer.release();
            //3，处理结束
            if(destroyFilter) {
                //已经释放过，出错时不再重复释放
                gpuImage = null;
                renderer = null;
                // If destroy throws, r is already set, so the catch block returns the rendered
                // bitmap rather than the input.
                filter.destroy();
            }
            return r;
        }catch (Exception e){
            // Exception is handled here and any other Throwable, such as OutOfMemoryError, below.
            // Both paths release what is still referenced and prefer r over the input. If cleanup
            // itself throws in this branch, the input is returned even when r exists.
            try {
                if(destroyFilter) {
                    filter.destroy();
                }
                if (gpuImage != null) {
                    gpuImage.deleteImage();
                }
                if (renderer != null) {
                    renderer.release();
                }
                if (r != null) {
                    return r;
                }
                return bitmap;
            }catch (Throwable e1){
                return bitmap;
            }
        }catch (Throwable e){
            try {
                if(destroyFilter) {
                    filter.destroy();
                }
                if (gpuImage != null) {
                    gpuImage.deleteImage();
                }
                if (renderer != null) {
                    renderer.release();
                }
            }catch (Throwable e1){
            }
            // Here the result check sits outside the inner try, so a rendered bitmap is returned
            // even when cleanup fails.
            if (r != null) {
                return r;
            }
            return bitmap;
        }
    }

    /**
     * Sets a vertical flip only on mix-blend texture filters; other filter types are left alone.
     */
    public static void prepareFilter(GPUImageFilter filter){
        //小滤镜 或 纹理滤镜 初始化设置
        if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter texFilter = (jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) filter;
            texFilter.setRotation(Rotation.NORMAL, false, true);
        }
    }

    public static void recycleBitmaps(GPUImageFilter filter){
        recycleTextures(filter, true);
    }

    /**
     * For a group, member textures are recycled whatever isRecycleSecondBmp says; the flag only
     * gates a single mix-blend filter. Nested groups are not searched.
     */
    public static void recycleTextures(GPUImageFilter filter, boolean isRecycleSecondBmp){
        //滤镜组
        if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) {
            List<GPUImageFilter> fs = ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) filter).getFilters();
            for (GPUImageFilter f : fs) {
                if(f instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter){
                    jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter texFilter = (jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) f;
                    Bitmap bmp = texFilter.getBitmap();
                    if(bmp != null && !bmp.isRecycled()){
                        bmp.recycle();
                    }else {
                        // Skips a null or already recycled texture and moves on to the next
                        // member.
                        continue;
                    }
                }
            }
            //单个滤镜
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter texFilter = (jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter) filter;
            Bitmap bmp = texFilter.getBitmap();
            if(isRecycleSecondBmp && bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
    }

}
