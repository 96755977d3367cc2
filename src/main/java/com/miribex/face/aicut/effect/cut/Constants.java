/*
 * Holds string keys for a saved image's path, URI, width and height, for local image and
 * background URIs and for intnet_from, plus the package names of three external apps.
 */
package com.miribex.face.aicut.effect.cut;

public class Constants {

    public static final String IMAGE_SAVE_PATH = "image_save_path";
    public static final String IMAGE_SAVE_URI = "image_save_uri";
    public static final String IMAGE_SAVE_WIDTH = "image_save_width";
    public static final String IMAGE_SAVE_HEIGHT = "image_save_height";

    public static final String LOCA_IMAGE_URI = "loca_image_uri";
    public static final String LOCA_BG_URI = "loca_bg_uri";
    public static final String INTNET_FROM = "intnet_from";


    /**
     * Unlike the keys above, these three package names are not final, so any code can reassign
     * them at run time.
     */
    public static String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static String TWITTER_PACKAGE = "com.twitter.android";
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";

}
