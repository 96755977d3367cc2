/*
 * Converts a file path into a content Uri through the app's FileProvider.
 */
package com.miribex.face.sggl.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class PathAndUriTransform {


    static public Uri toUri(Context context, String path) {
        File file = new File(path);
        // The authority is the package name plus ".fileprovider". FileProvider throws if the file
        // lies outside the paths that provider is configured to share.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);

        return uri;
    }
}
