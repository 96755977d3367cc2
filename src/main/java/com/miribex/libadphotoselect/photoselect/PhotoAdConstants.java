/*
 * Holds the shared string constants of the photo ad code: the preferences file name and the keys
 * stored in it, the cache subdirectory for downloaded images, and two HTTP endpoint strings.
 */
package com.miribex.libadphotoselect.photoselect;

public class PhotoAdConstants {

	public final static String PREF_NAME = "photo_ad_pref";

	public final static String PREF_CONTENT_JSON = "photo_ad_content_json";

	public final static String PREF_CONTENT_VERSION = "photo_ad_content_version";

	public final static String PREF_PRELOAD_TIME = "photo_ad_pref_pre_load_time";

	public final static String PREF_CURRENT_SHOW_INDEX = "photo_ad_current_show_index";

	public final static String PREF_LAST_CLIENT_TIME = "photo_ad_last_get_client_time";

	public final static String PREF_SHOW_TYPE = "photo_ad_showtype";

	/**
	 * The leading slash lets callers append this directly to the cache directory, as in
	 * getCacheDir() + CACHE_DIR_NAME + "/" + name.
	 */
	public static final String CACHE_DIR_NAME = "/.norratec";

	public final static String AD_PROMOTE_URL = "http://s1.photoad.example/api/public/ad/ratio/getAdPromote";

	public final static String AD_INFO_URL = "http://h1.photoad.example/api/public/collect/adInfo";

}
