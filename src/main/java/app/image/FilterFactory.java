/*
 * Builds GPUImage filters from asset files, colours and bitmaps. The concrete class is either
 * fixed or passed as a Class and created with newInstance. Each factory starts from a plain
 * GPUImageFilter and replaces it only when setup succeeds, so a missing asset, a failed decode or
 * a failed instantiation falls back to that base filter instead of throwing. createRadialMapFilter
 * differs: it picks between two fixed classes and returns null when building fails.
 */
package app.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import curve.CurveFilter;

import java.io.IOException;
import java.io.InputStream;

import opacitycurve.OpacityCurveFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import radial.CircleMapFilter;
import radial.RadialMapFilter;

public class FilterFactory {

    /**
     * Loads an acv curve from the asset path into a CurveFilter. Only IOException is caught, so
     * any other exception thrown while loading reaches the caller.
     */
    public static GPUImageFilter createAcvFilter(Context context, String lutFilePath) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            CurveFilter baseFilter = new CurveFilter();
            AssetManager mng = context.getResources().getAssets();
            InputStream is = mng.open(lutFilePath);
            baseFilter.loadAcv(is);
            filter = baseFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    //根据Acv createAcvFilter
    public static GPUImageFilter createAcvFilterWithOpacity(Context context, String lutFilePath, float opacity) {
        // Same curve loading as createAcvFilter but with OpacityCurveFilter; the opacity is
        // applied after the curve is loaded and is passed through unchecked.
        GPUImageFilter filter = new GPUImageFilter();
        try {
            OpacityCurveFilter baseFilter = new OpacityCurveFilter();
            AssetManager mng = context.getResources().getAssets();
            InputStream is = mng.open(lutFilePath);
            baseFilter.loadAcv(is);
            baseFilter.setOpacity(opacity);
            filter = baseFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Reflective variant: clazz needs an accessible no-argument constructor. Because every
     * Exception is caught here, an instantiation failure also falls back to the plain filter.
     */
    public static GPUImageFilter createAcvFilterWithOpacityOfClass(Context mActivity, String lutFilePath, float opacity, Class<? extends OpacityCurveFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            OpacityCurveFilter baseFilter = clazz.newInstance();
            AssetManager mng = mActivity.getResources().getAssets();
            InputStream is = mng.open(lutFilePath);
            baseFilter.loadAcv(is);
            baseFilter.setOpacity(opacity);
            filter = baseFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Like createAcvFilterWithOpacityOfClass but with no opacity; clazz is instantiated through
     * its no-argument constructor.
     */
    public static GPUImageFilter createAcvFilterOfClass(Context mActivity, String lutFilePath, Class<? extends CurveFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            CurveFilter baseFilter = clazz.newInstance();
            AssetManager mng = mActivity.getResources().getAssets();
            InputStream is = mng.open(lutFilePath);
            baseFilter.loadAcv(is);
            filter = baseFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Turns one ARGB colour int into a 1×1 ARGB_4444 bitmap used as the blend texture, then sets
     * the mix amount. For example, 0xFFFF0000 gives a one-pixel opaque red texture. ARGB_4444
     * keeps only 4 bits per channel, so colours are quantised.
     */
    public static GPUImageFilter createColorBlendFilter(final Context mActivity, int color, float blend, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter blendFilter = clazz.newInstance();
            blendFilter.setBitmap(Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_4444));
            blendFilter.setMix(blend);
            filter = blendFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Builds two one-pixel ARGB_4444 bitmaps, one for each colour, and passes them to c and d in
     * that order.
     */
    public static GPUImageFilter createDualColorFilter(final Context mActivity, int color1, int color2, Class<? extends org.obvivex.instafilter.filter.gpu.father.c_2> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            org.obvivex.instafilter.filter.gpu.father.c_2 dualFilter = clazz.newInstance();
            dualFilter.c(Bitmap.createBitmap(new int[]{color1}, 1, 1, Bitmap.Config.ARGB_4444));
            dualFilter.d(Bitmap.createBitmap(new int[]{color2}, 1, 1, Bitmap.Config.ARGB_4444));
            filter = dualFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Same one-pixel colour texture as createColorBlendFilter, but no mix value is set here.
     */
    public static GPUImageFilter createColorFilter(final Context mActivity, int color, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter baseFilter = clazz.newInstance();
            baseFilter.setBitmap(Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_4444));
            filter = baseFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * Attaches the given bitmap as the texture; a null bitmap is passed on as is.
     */
    public static GPUImageFilter createBitmapFilter(final Context mActivity, Bitmap bitmap, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter baseFilter = clazz.newInstance();
            baseFilter.setBitmap(bitmap);
            filter = baseFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * Only instantiates clazz, leaving the texture unset for the caller to supply later.
     */
    public static GPUImageFilter createFilterOfClass(final Context mActivity, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter baseFilter = clazz.newInstance();
            filter = baseFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * Decodes the named asset into the texture. try-with-resources closes the stream before
     * setBitmap, and a null decode result, such as from an unreadable image, keeps the plain
     * filter.
     */
    public static GPUImageFilter createBlendFilter(final Context mActivity, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz, String fileName) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter blendFilter = clazz.newInstance();
            AssetManager mng = mActivity.getResources().getAssets();
            Bitmap bitmap;
            try (InputStream is = mng.open(fileName)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            if (bitmap != null) {
                blendFilter.setBitmap(bitmap);
                filter = blendFilter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Reads a curve in the dat format instead of acv and records the format string on the filter.
     * As in createAcvFilter, only an IOException falls back to the plain filter.
     */
    public static GPUImageFilter createDatFilter(Context mActivity, String datFilePath) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            CurveFilter baseFilter = new CurveFilter();
            AssetManager mng = mActivity.getResources().getAssets();
            InputStream is = mng.open(datFilePath);
            baseFilter.loadDat(is);
            baseFilter.setFormat("dat");
            filter = baseFilter;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Opens both assets in one try-with-resources, so both streams close even if the second open
     * fails. The decoded bitmaps go to c and d exactly as decoded, including null.
     */
    public static GPUImageFilter createLayerMapFilter(final Context mActivity, String layer, String map, Class<? extends org.obvivex.instafilter.filter.gpu.father.c_2> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            org.obvivex.instafilter.filter.gpu.father.c_2 dualFilter = clazz.newInstance();
            AssetManager mng = mActivity.getResources().getAssets();
            Bitmap layerBitmap;
            Bitmap mapBitmap;
            try (InputStream layerIs = mng.open(layer); InputStream mapIs = mng.open(map)) {
                layerBitmap = BitmapFactory.decodeStream(layerIs);
                mapBitmap = BitmapFactory.decodeStream(mapIs);
            }
            dualFilter.c(layerBitmap);
            dualFilter.d(mapBitmap);
            filter = dualFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }


    /**
     * Same asset-decoding path as createBlendFilter; a null decode result keeps the plain filter.
     */
    public static GPUImageFilter createMapFilter(final Context mActivity, String map, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        try {
            jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter baseFilter = clazz.newInstance();
            AssetManager am = mActivity.getResources().getAssets();
            Bitmap bitmap;
            try (InputStream is = am.open(map)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            if (bitmap != null) {
                baseFilter.setBitmap(bitmap);
                filter = baseFilter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Decodes the map in its own try, so a missing asset leaves bitmap null instead of aborting.
     * The filter is then constructed directly with pf, min and max, because these classes take
     * constructor arguments and are not created by newInstance.
     */
    public static GPUImageFilter createRadialMapFilter(final Context mActivity, String map, PointF pf, float min, float max, Class<? extends jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter> clazz) {
        GPUImageFilter filter = new GPUImageFilter();
        Bitmap bitmap = null;
        try {
            AssetManager am = mActivity.getResources().getAssets();
            try (InputStream is = am.open(map)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Compares class identity, so a subclass of RadialMapFilter or CircleMapFilter matches
            // neither branch and the plain filter is returned.
            if (clazz == RadialMapFilter.class) {
                jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter baseFilter = new RadialMapFilter(pf, min, max);
                baseFilter.setBitmap(bitmap);
                filter = baseFilter;
            } else if (clazz == CircleMapFilter.class) {
                jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter baseFilter = new CircleMapFilter(pf, min, max);
                baseFilter.setBitmap(bitmap);
                filter = baseFilter;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other factories, a failure here returns null. FilterUtils.filterBitmap
            // returns the input bitmap unchanged for a null filter.
            filter = null;
        }
        return filter;
    }

}
