/*
 * Callback pair that PhotoAdManager.downloadImage invokes when an image download ends; neither
 * method receives any data.
 */
package com.miribex.libadphotoselect.photoselect;

public interface ImageDownloadListener {
    void onFailure();

    void onSuccess();
}
