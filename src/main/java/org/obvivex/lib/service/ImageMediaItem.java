package org.obvivex.lib.service;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import org.obvivex.sysutillib.media.MediaItemRes;

import java.io.File;

/** One photo of the media store, or the camera tile a photo grid may start with. */
public class ImageMediaItem extends MediaItemRes {
    private boolean cameraItem;

    public String getMediaId() {
        return mediaId;
    }

    public String getPath() {
        return path;
    }

    public boolean isCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }

    /** The media store's uri of the photo, or its file's uri when it has no media id. */
    public Uri getImageUri() {
        if (mediaId != null) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(mediaId));
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
