/*
 * Gates taking a picture in the gallery activity behind the camera runtime permission. It shoots
 * at once if already granted and otherwise asks, and the activity must forward the permission
 * result here so approval leads to the picture.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

public final class CameraPermissions {

    public static final int REQUEST_CAMERA = 0;

    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static void takePictureWithPermission(final GalleryActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.takePicture();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    public static void onRequestPermissionsResult(final GalleryActivity activity, final int requestCode,
                                           final int[] grantResults) {
        // Results for any other request code are ignored, so only this camera request can trigger
        // a picture.
        if (requestCode != REQUEST_CAMERA) return;

        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.takePicture();
        }
    }
}
