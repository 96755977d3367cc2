package com.miribex.face.aicut.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Loads effect icons (URLs, files or asset paths) with Glide. */
public class GlideUtil {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** A path that is neither a URL nor an absolute file is an asset path. */
    static String toModel(String path) {
        if (path == null || path.contains("://") || path.startsWith("/")) return path;
        return ASSET_PREFIX + path;
    }

    public static void loadImage(Context context, String url, ImageView view, int cornerPx) {
        Glide.with(context).load(toModel(url)).transform(new CenterCrop(), new RoundedCorners(Math.max(1, cornerPx))).into(view);
    }

    public static void loadLocalImage(Context context, String path, ImageView view, int placeholder) {
        Glide.with(context).load(toModel(path)).placeholder(placeholder).into(view);
    }

    /** A round icon; the placeholder shows while loading and when there is no path. */
    public static void loadLocalRoundImage(Context context, String path, ImageView view, int placeholder) {
        Glide.with(context).load(toModel(path)).placeholder(placeholder).error(placeholder).transform(new CircleCrop()).into(view);
    }
}
