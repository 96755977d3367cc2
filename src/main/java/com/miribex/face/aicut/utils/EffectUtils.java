/*
 * Pixel helpers for cut-out images: they find the box or center of the opaque part of a mask, crop
 * to it, copy a mask's alpha onto a photo's colors, and turn bitmaps into Base64 JPEG text or
 * files and back. Most scans step two pixels at a time, so found edges can be one pixel off. Mask
 * cache paths join FileConfig's folder for a key with a name built from the key's hash.
 */
package com.miribex.face.aicut.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import com.miribex.face.aicut.activity.FileConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EffectUtils {

    /**
     * JPEG at quality 60 drops alpha and loses detail; stringtoBitmap reverses the encoding.
     */
    public static final String bitmaptoString(Bitmap bitmap) {

        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }
    /**
     * Crops to the content around the center column: it walks right from the center and left from
     * just left of it, two columns at a time, until a column has no nonzero pixel, then finds the
     * lowest nonzero row between those columns. For a 10×10 bitmap with an opaque block in columns
     * 3..6 and rows 2..7 it stops at columns 7 and 2 and crops x 2, y 2, 5 wide, 6 high. An empty
     * bitmap yields a 1×1 crop at column w/2 - 1.
     */
    public static Bitmap getAlphaMaskBitmap(Bitmap bmp)
    {
        int minX = 0;
        int maxX = bmp.getWidth()-1;
        int minY = 0;
        boolean minYFound = false;
        int maxY = 0;
        Calendar now = Calendar.getInstance();
        {
            int y=0;
            // Each column is scanned top down in steps of two, so a top edge on an odd row is seen
            // one row late.
            for (int xTmp=bmp.getWidth()/2; xTmp<bmp.getWidth();xTmp+=2) {
                for (y = 0; y < bmp.getHeight(); y+=2) {
                    if(bmp.getPixel(xTmp,y)!=0){
                        // minYFound tells whether a row is set yet. The first hit replaces it, and
                        // later hits keep the smallest row.
                        if (!minYFound) {
                            minY = y;
                            minYFound = true;
                        }
                        minY = Math.min(minY, y);
                        break;
                    }
                }
                // An empty column leaves y at or past the last row, as does a hit on the last row;
                // either ends the walk and marks the right bound.
                if (y >= bmp.getHeight() - 1)
                {
                    maxX = xTmp;
                    break;
                }
            }
        }
        {
            int y=0;
            int xTmp = bmp.getWidth()/2 - 1;
            for (xTmp=xTmp; xTmp>=0;xTmp-=2) {
                for (y = 0; y < bmp.getHeight(); y+=2) {
                    if(bmp.getPixel(xTmp, y)!=0){
                        if (!minYFound) {
                            minY = y;
                            minYFound = true;
                        }
                        minY = Math.min(minY, y);
                        break;
                    }
                }
                if (y >= bmp.getHeight() - 1)
                {
                    minX = xTmp;
                    break;
                }
            }
        }
        // A full-step scan from the bottom up, stopping at minY, keeps the largest row with
        // content across the columns in range.
        for (int xTmp=minX; xTmp<=maxX;xTmp++)
        {
            for (int yTmp = bmp.getHeight() - 1; yTmp >= minY; yTmp--) {
                if (bmp.getPixel(xTmp, yTmp) != 0) {
                    maxY = Math.max(maxY, yTmp);
                    break;
                }
            }
        }
        int x1 = (int) Math.max(minX, 0.0f);
        int y1 = (int) Math.max(minY, 0.0f);
        // maxX is the first empty column, so maxX - minX ends the crop one column before it; the
        // +1 on height keeps row maxY itself.
        int width = Math.min(maxX - minX, bmp.getWidth() - x1);
        int height = Math.min(maxY - minY + 1, bmp.getHeight() - y1);

        // If the box runs past an edge the crop falls back to the full width or height from zero.
        if (x1 + width > bmp.getWidth()) {
            width = bmp.getWidth();
            x1 = 0;
        }
        if (y1 + height > bmp.getHeight()) {
            height = bmp.getHeight();
            y1 = 0;
        }
        Calendar later = Calendar.getInstance();
        long duration = later.getTimeInMillis() - now.getTimeInMillis();
        Log.i("xx"," 运行时间 cutStickerBitmap " + duration);
        return Bitmap.createBitmap(bmp, x1, y1, width, height);
    }

    /**
     * No separator is added, so the folder FileConfig returns must end with one.
     */
    public static final String getCacheMaskPath(Context ctx, String uniqKey) {
        return getMaskCacheDir(ctx, uniqKey) + getMaskSaveName(uniqKey);
    }

    /**
     * Returns null when either bitmap is null or recycled or their sizes differ.
     */
    public static Bitmap getCutPasteBmp(Bitmap front, Bitmap maskBmp) {
        //check parameters
        if (!(front != null && !front.isRecycled()) ||
                !(maskBmp != null && !maskBmp.isRecycled())) {
            return null;
        }

        int w = maskBmp.getWidth();
        int h = maskBmp.getHeight();
        if (w != front.getWidth() || h != front.getHeight()) {
            Log.e("Test", "Size Changed!");
            return null;
        }

        int[] intBuffer = new int[w * h];
        maskBmp.getPixels(intBuffer, 0, w, 0, 0, w, h);

        int w1 = front.getWidth();
        int h1 = front.getHeight();
        int[] intBuffer1 = new int[w1 * h1];
        front.getPixels(intBuffer1, 0, w1, 0, 0, w1, h1);

        // Alpha comes from the mask and RGB from the photo: mask 0x80123456 over photo 0xFF112233
        // gives 0x80112233.
        for (int i = 0; i < w * h; i++) {
            int color1 = intBuffer[i];
            color1 &= 0xff000000;
            int color2 = intBuffer1[i];
            color2 &= 0xffffff;
            color2 |= color1;
            intBuffer1[i] = color2;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(intBuffer1, 0, w, 0, 0, w, h);

        return bitmap;
    }

    /**
     * Same alpha merge as getCutPasteBmp; a rect with zero or negative width or height gives the
     * whole merged image instead of a crop.
     */
    public static Bitmap getCutPasteCropBmp(Bitmap front, Bitmap maskBmp, Rect rect) {
        //check parameters
        if (!(front != null && !front.isRecycled()) ||
                !(maskBmp != null && !maskBmp.isRecycled())) {
            return null;
        }

        int w = maskBmp.getWidth();
        int h = maskBmp.getHeight();
        if (w != front.getWidth() || h != front.getHeight()) {
            Log.e("Test", "Size Changed!");
            return null;
        }

        int[] intBuffer = new int[w * h];
        maskBmp.getPixels(intBuffer, 0, w, 0, 0, w, h);

        int w1 = front.getWidth();
        int h1 = front.getHeight();
        int[] intBuffer1 = new int[w1 * h1];
        front.getPixels(intBuffer1, 0, w1, 0, 0, w1, h1);

        for (int i = 0; i < w * h; i++) {
            int color1 = intBuffer[i];
            color1 &= 0xff000000;
            int color2 = intBuffer1[i];
            color2 &= 0xffffff;
            color2 |= color1;
            intBuffer1[i] = color2;
        }
        Bitmap disBitmap;
        if (rect.right - rect.left <= 0 || rect.bottom - rect.top <= 0) {
            disBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            disBitmap.setPixels(intBuffer1, 0, w, 0, 0, w, h);
        } else {
            disBitmap = Bitmap.createBitmap(rect.right - rect.left, rect.bottom - rect.top, Bitmap.Config.ARGB_8888);
            // Offset w1 * top + left is the rect's top-left pixel in the full buffer and stride w1
            // steps one source row: for w1 = 100 and rect (10, 20, 60, 70) it starts at 2010 and
            // copies 50×50 pixels. The rect must lie inside the image.
            disBitmap.setPixels(intBuffer1, w1 * rect.top + rect.left, w1, 0, 0, disBitmap.getWidth(), disBitmap.getHeight());
        }
        return disBitmap;
    }

    public static final String getMaskCacheDir(Context ctx, String uniqKey) {
        return FileConfig.getCutMaskCacheDir(ctx, uniqKey);
    }

    /**
     * Four scans in steps of two find the first rows and columns from each side with alpha above
     * 30, and the box center is returned as a fraction of width and height. With no such pixel the
     * box stays the whole image.
     */
    public static PointF getMaskCenter(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] intBuffer = new int[w * h];
        bmp.getPixels(intBuffer, 0, w, 0, 0, w, h);

        int top = 0, bottom = 0, left = 0, right = 0;

        bottom = h - 1;
        right = w - 1;
        boolean bDone = false;
        for (int y = 0; y < h && !bDone; y += 2) {
            for (int x = 0; x < w && !bDone; x += 2) {
                int color = intBuffer[y * w + x];
                // Shift then mask 0xFF gives alpha in 0..255 even when the int is negative.
                int a = (color >> 24) & 0xFF;
                if (a > 30) {
                    top = y;
                    bDone = true;
                }
            }
        }
        bDone = false;
        // Bottom and right scans start at the last index, so for an even size they test the other
        // parity of rows or columns than the top and left scans.
        for (int y = bottom; y >= 0 && !bDone; y -= 2) {
            for (int x = 0; x < w && !bDone; x += 2) {
                int color = intBuffer[y * w + x];
                int a = (color >> 24) & 0xFF;
                if (a > 30) {
                    bottom = y;
                    bDone = true;
                }
            }
        }
        bDone = false;
        for (int x = 0; x < w && !bDone; x += 2) {
            for (int y = 0; y < h && !bDone; y += 2) {
                int color = intBuffer[y * w + x];
                int a = (color >> 24) & 0xFF;
                if (a > 30) {
                    left = x;
                    bDone = true;
                }
            }
        }

        bDone = false;
        for (int x = right; x >= 0 && !bDone; x -= 2) {
            for (int y = 0; y < h && !bDone; y += 2) {
                int color = intBuffer[y * w + x];
                int a = (color >> 24) & 0xFF;
                if (a > 30) {
                    right = x;
                    bDone = true;
                }
            }
        }
        // Adding 1 to each side turns indexes into one-based positions: left 20 and right 60 in a
        // 100-wide mask give (61 + 21) / 2 / 100 = 0.41.
        PointF center = new PointF((right + 1 + left + 1) / 2.0f / w, (top + 1 + bottom + 1) / 2.0f / h);
        return center;
    }

    /**
     * Stepped alpha scans as in getMaskCenter, then the box is padded by 5 pixels and clamped to
     * the image; null, recycled or fully transparent input, or a caught error, gives an empty
     * Rect.
     */
    public static Rect getMaskRect(Bitmap bmp) {
        try {
            int w = 0;
            int h = 0;
            if (!(bmp != null && !bmp.isRecycled())) {
                return new Rect(0, 0, 0, 0);
            }

            w = bmp.getWidth();
            h = bmp.getHeight();
            int[] intBuffer = new int[w * h];
            bmp.getPixels(intBuffer, 0, w, 0, 0, w, h);

            int top = 0, bottom = 0, left = 0, right = 0;
            boolean bFind = false;

            bottom = h - 1;
            right = w - 1;

            // Top and left scans stop before the last two rows and columns, and the bottom and
            // right scans before the first two; a missing bottom or right hit leaves h - 1 or w -
            // 1.
            for (int y = 0; y < h - 2; y += 2) {
                for (int x = 0; x < w - 2; x += 2) {
                    if (((intBuffer[y * w + x] >> 24) & 0xFF) > 30) {
                        top = y;
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    break;
                }
            }
            if (!bFind) {
                return new Rect(0, 0, 0, 0);
            }

            bFind = false;
            for (int y = bottom; y - 2 >= 0 && !bFind; y -= 2) {
                for (int x = 0; x < w - 2; x += 2) {
                    if (((intBuffer[y * w + x] >> 24) & 0xFF) > 30) {
                        bottom = y;
                        bFind = true;
                        break;
                    }
                }
            }

            bFind = false;
            for (int x = 0; x < w - 2 && !bFind; x += 2) {
                for (int y = 0; y < h - 2; y += 2) {
                    if (((intBuffer[y * w + x] >> 24) & 0xFF) > 30) {
                        left = x;
                        bFind = true;
                        break;
                    }
                }
            }
            if (!bFind) {
                return new Rect(0, 0, 0, 0);
            }

            bFind = false;
            for (int x = right; x - 2 >= 0 && !bFind; x -= 2) {
                for (int y = 0; y < h - 2; y += 2) {
                    if (((intBuffer[y * w + x] >> 24) & 0xFF) > 30) {
                        right = x;
                        bFind = true;
                        break;
                    }
                }
            }

            int disRight, disBottom, disLeft, disTop;
            // For w = 100, right 96 and left 3, padding gives right 99 (101 is clamped to w - 1)
            // and left 0.
            disRight = right + 5 >= w ? w - 1 : right + 5;
            disBottom = bottom + 5 >= h ? h - 1 : bottom + 5;
            disLeft = left - 5 >= 0 ? left - 5 : 0;
            disTop = top - 5 >= 0 ? top - 5 : 0;

            Rect rect = new Rect(disLeft, disTop, disRight, disBottom);

            return rect;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return new Rect(0, 0, 0, 0);
    }

    /**
     * Uses the key's hashCode and writes a negative one with n in place of the minus: hash -123
     * gives Mask_n123.data, 123 gives Mask_123.data. Keys with equal hashes share a name.
     */
    public static final String getMaskSaveName(String uniqKey) {
        int code = uniqKey.hashCode();
        String shortName = "Mask_" + code;
        if (code < 0) {
            shortName = "Mask_n" + ("" + code).substring(1);
        }
        shortName = shortName + ".data";
        return shortName;
    }

    /**
     * Invalid Base64 (caught) or bytes BitmapFactory cannot decode give null.
     */
    public static final Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Replaces any existing file with a quality-100 JPEG, which drops alpha; false means the file
     * could not be opened, for example in a missing folder, or written.
     */
    public static boolean writeBitmapToPath(Bitmap bmp, File file) {
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * As writeBitmapToPath but as PNG, which keeps alpha.
     */
    public static boolean writePngBitmapToPath(Bitmap bmp, File file){
        try {
            if (file.exists()){
                file.delete();
            }
            FileOutputStream  out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
