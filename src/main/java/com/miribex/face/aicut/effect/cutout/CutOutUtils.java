/*
 * Stateless helpers for the cut-out pipeline. They convert bitmaps to and from Base64 JPEG, write
 * bitmaps to files, merge a mask's alpha with a sticker's colour, derive save names from a key and
 * locate a mask's visible pixels. The bounds helpers scan every second row and column for alpha
 * above 30. getMaskRect returns a padded box or an empty Rect, getMaskCenter a fractional centre,
 * and getSrcRect just the whole bitmap.
 */
package com.miribex.face.aicut.effect.cutout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutOutUtils {
    /**
     * Decodes Base64 text to a bitmap. Any exception while decoding is caught, so a null return
     * means the text or the image data could not be decoded.
     */
    public static Bitmap stringtoBitmap(String imgBase64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(imgBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Encodes as JPEG at quality 60, which drops alpha, then as Base64 with Android's DEFAULT
     * flag, so the text contains line breaks. The bitmap must be non-null.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);

        return string;
    }

    /**
     * Replaces the file with a quality-100 JPEG and returns true, or false when the file cannot be
     * opened or written.
     */
    public static boolean writeBitmapToPath(Bitmap bitmap, File file) {
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream _f = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, _f);
            _f.flush();
            _f.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * PNG version that keeps alpha; failures are only printed, so the caller gets no result.
     */
    public static void writePngBitmapToPath(Bitmap bitmap, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream _f = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, _f);
            _f.flush();
            _f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the colour of the sticker with the alpha of the mask.
     */
    public static Bitmap getCutPasteBmp(Bitmap sticker, Bitmap mask) {
        if (sticker == null || sticker.isRecycled() || mask == null || mask.isRecycled()) {
            return null;
        }

        // Both bitmaps must be the same size, because pixels are paired by index.
        int w = mask.getWidth();
        int h = mask.getHeight();
        if (w != sticker.getWidth() || h != sticker.getHeight()) {
            Log.e("Test", "Size Changed!");
            return null;
        }
        // Both arrays hold w*h ARGB ints read row by row.
        int[] cutMask = new int[w * h];
        int[] cutout = new int[w * h];
        mask.getPixels(cutMask, 0, w, 0, 0, w, h);
        sticker.getPixels(cutout, 0, w, 0, 0, w, h);

        // Takes alpha from the mask and RGB from the sticker: mask 0x80000000 with sticker
        // 0xFF112233 gives 0x80112233. The & 0xFF after the signed shift keeps only the top byte.
        for (int i = 0; i < cutout.length; i++) {
            int aa = cutMask[i] >> 24 & 0xFF;
            int ca = cutout[i] & 0xFFFFFF;
            int a = (aa << 24) | ca;
            cutout[i] = a;
        }
        Bitmap stickWithMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        stickWithMask.setPixels(cutout, 0, w, 0, 0, w, h);
        return stickWithMask;
    }

    /**
     * Builds a file name from the key's hashCode, writing a minus sign as "n": hash -123 gives
     * "Mask_n123.data" and 123 gives "Mask_123.data". Equal keys give equal names, but different
     * keys can share a hash and so a name.
     */
    public static String getMaskSaveName(String key) {

        int name = key.hashCode();
        String fileName = "Mask_" + name;
        if (name < 0) {
            String strName = name + "";
            fileName = "Mask_n" + strName.substring(1);
        }
        fileName += ".data";
        return fileName;
    }

    /**
     * Same scheme with a "Sticker_" prefix and ".png", for example "Sticker_n123.png".
     */
    public static String getStickerSaveName(String key) {
        int name = key.hashCode();
        String fileName = "Sticker_" + name;
        if (name < 0) {
            String strName = name + "";
            fileName = "Sticker_n" + strName.substring(1);
        }
        fileName += ".png";
        return fileName;
    }

    /**
     * Centre of the box holding samples with alpha above 30, x as a fraction of the width and y of
     * the height. Only every second row and column is sampled, so an edge can be off by one pixel.
     * With no such sample, the bounds stay at the whole bitmap. For example, w=100, left=10 and
     * right=89 give x=(11+90)/200=0.505. The mask must be non-null.
     */
    public static PointF getMaskCenter(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixel = new int[w * h];

        mask.getPixels(pixel, 0, w, 0, 0, w, h);
        boolean isFound = false;
        int top = 0;
        int bottom = h - 1;
        int left = 0;
        int right = w - 1;
        float centerX = 0;
        float centerY = 0;
        final int thr = 30;

        // Stops at the first sampled row from the top that holds such a pixel; the three scans
        // below do the same from the bottom, left and right.
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha
                if (alpha > thr) {
                    top = y;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }

        isFound = false;
        // Starts at h - 1, so for an even height it samples odd rows while the top scan samples
        // even ones.
        for (int y = h - 1; y >= 0; y -= 2) {
            for (int x = 0; x < w; x += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha
                if (alpha > thr) {
                    bottom = y;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }

        isFound = false;
        for (int x = 0; x < w; x += 2) {
            for (int y = 0; y < h; y += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha

                if (alpha > thr) {
                    left = x;

                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }

        isFound = false;
        for (int x = w - 1; x >= 0; x -= 2) {
            for (int y = 0; y < h; y += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha
                if (alpha > thr) {
                    right = x;

                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        // The +1 on each edge is part of the formula, so a fully transparent 100-wide mask keeps
        // left 0 and right 99 and gives x=(1+100)/200=0.505.
        centerX = (left + 1 + right + 1) / (2.0f * (float) w);
        centerY = (top + 1 + bottom + 1) / (2.0f * (float) h);
        PointF pointf = new PointF(centerX, centerY);
        return pointf;
    }

    /**
     * Returns the mask's full bounds without looking at pixels, or an empty Rect for a null or
     * recycled mask.
     */
    public static Rect getSrcRect(Bitmap mask) {
        if (mask == null || mask.isRecycled()) {
            return new Rect(0, 0, 0, 0);
        }
        int w = mask.getWidth();
        int h = mask.getHeight();

        Rect srcRect = new Rect(0, 0, w, h);
        return srcRect;
    }
    /**
     * Uses the same scans as getMaskCenter, but returns an empty Rect when no sampled pixel has
     * alpha above 30.
     */
    public static Rect getMaskRect(Bitmap mask) {
        if (mask == null || mask.isRecycled()) {
            return new Rect(0, 0, 0, 0);
        }
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixel = new int[w * h];

        mask.getPixels(pixel, 0, w, 0, 0, w, h);
        boolean isFound = false;
        int top = 0;
        int bottom = h - 1;
        int left = 0;
        int right = w - 1;
        final int thr = 30;

        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha
                if (alpha > thr) {
                    top = y;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        // No visible sample in any sampled row means none exists in the sampled grid, so the
        // remaining scans are skipped.
        if (!isFound) {
            return new Rect(0, 0, 0, 0);
        }

        isFound = false;
        for (int y = h - 1; y >= 0; y -= 2) {
            for (int x = 0; x < w; x += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha
                if (alpha > thr) {
                    bottom = y;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }

        isFound = false;
        for (int x = 0; x < w; x += 2) {
            for (int y = 0; y < h; y += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha

                if (alpha > thr) {
                    left = x;

                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        if (!isFound) {
            return new Rect(0, 0, 0, 0);
        }

        isFound = false;
        for (int x = w - 1; x >= 0; x -= 2) {
            for (int y = 0; y < h; y += 2) {
                int alpha = (pixel[y * w + x] >> 24) & 0xFF; // 颜色分量alpha
                if (alpha > thr) {
                    right = x;

                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }

        // pad the bounds by 5 pixels, clamped to the bitmap
        {
            left = left - 5;

            if (left < 0) {
                left = 0;
            }

            right = right + 5;
            if (right >= w) {
                right = w - 1;
            }

            top = top - 5;

            if (top < 0) {
                top = 0;
            }

            bottom = bottom + 5;
            if (bottom >= h) {
                bottom = h - 1;
            }
        }
        // Right and bottom are clamped to w - 1 and h - 1. With w=100 and visible samples at x
        // 10..90 the rect runs from left 5 to right 95; a sample at x 98 leaves right at 99.
        Rect srcRect = new Rect(left, top, right, bottom);
        return srcRect;
    }

    /**
     * Merges like getCutPasteBmp, then keeps only cropRect. cropRect must be non-null and lie
     * within the mask, since setPixels reads rows of width w from its top-left corner.
     */
    public static Bitmap getCutPasteCropBmp(Bitmap sticker, Bitmap mask,
                                            Rect cropRect) {
        if (sticker == null || sticker.isRecycled() || mask == null || mask.isRecycled()) {
            return null;
        }
        int w = mask.getWidth();
        int h = mask.getHeight();
        if (w != sticker.getWidth() || h != sticker.getHeight()) {
            Log.e("Test", "Size Changed!");
            return null;
        }
        int[] cutMask = new int[w * h];
        int[] cutout = new int[w * h];
        mask.getPixels(cutMask, 0, w, 0, 0, w, h);
        sticker.getPixels(cutout, 0, w, 0, 0, w, h);

        for (int i = 0; i < cutout.length; i++) {
            int aa = cutMask[i] >> 24 & 0xFF;
            int ca = cutout[i] & 0xFFFFFF;
            int a = (aa << 24) | ca;
            cutout[i] = a;
        }
        int newW = w;
        int newH = h;

        Bitmap stickWithMask = null;
        // An empty or inverted cropRect falls back to the whole merged image.
        int bw = cropRect.right - cropRect.left;
        int bh = cropRect.bottom - cropRect.top;
        if (bw > 0 && bh > 0) {
            stickWithMask = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            // The offset points at cropRect's top-left in the row-major array, with the full width
            // as stride: cropRect (10,20,60,50) on w=100 reads from index 2010 into a 50x30
            // bitmap.
            stickWithMask.setPixels(cutout, cropRect.top * w + cropRect.left, newW, 0, 0, stickWithMask.getWidth(),
                    stickWithMask.getHeight());
        } else {
            // Copies the whole merged array, giving the same result as getCutPasteBmp.
            stickWithMask = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
            stickWithMask.setPixels(cutout, 0, w, 0, 0, w, h);
        }

        return stickWithMask;
    }


}
