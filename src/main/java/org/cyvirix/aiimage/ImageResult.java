package org.cyvirix.aiimage;

/** Filled in by the native fetch of a processed picture: 0, or the error code. */
public class ImageResult {
    public int error;
}
