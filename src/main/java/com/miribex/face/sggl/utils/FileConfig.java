/*
 * Builds the file-system paths for downloaded effect resources and per-page cached pictures. Each
 * path sits under an "effect" folder in the app's external files directory, with one
 * "<resName>_data" folder per EffectBean.
 */
package com.miribex.face.sggl.utils;

import android.content.Context;

import com.miribex.face.sggl.res.EffectBean;

import java.io.File;

public class FileConfig {
	static public String TAG ="PowerEffect";


	
	/**
	 * Appends the platform separator only when it is not already there, so "/a/b" becomes "/a/b/"
	 * and "/a/b/" is returned unchanged.
	 */
	static public String addFileSearator(String path) {
		if (!path.endsWith(File.separator)) {
			return path + File.separator;
		}

		return path;
	}


	
	// 效果图
	static public String getCutEffectPath(Context context) {
		String path = null;
		// Uses the app-specific external files directory.
		path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "effect";
		path = addFileSearator(path);
		return path;
	}

	/**
	 * For a resource named "x" this gives "<external>/effect/x_data/index.json".
	 */
	static public String getCutEffectResJsonPath(Context context, EffectBean item) {
		if(item == null) {
			return null;
		}
		String path = getCutEffectPath(context) + item.getResName() + "_data" + File.separator + "index.json";
		return path;
	}

	/**
	 * Returns the same path as getCutEffectResJsonPath.
	 */
	static public String getCutEffectResConfigFilePathName(Context context, EffectBean item) {
		if(item == null) {
			return null;
		}
		String path = getCutEffectPath(context) + item.getResName() + "_data" + File.separator + "index.json";
		return path;
	}


	/**
	 * Returns the resource's data folder with a trailing separator, so callers can append a file
	 * name directly.
	 */
	static public String getCutEffectResDataPath(Context context, EffectBean item) {
		if(item == null) {
			return null;
		}
		return getCutEffectPath(context) + item.getResName() +"_data" + File.separator;
	}


	/**
	 * Cached pictures share the resource's data folder instead of having a folder of their own.
	 */
	static public String getUserEffectPicCachePath(Context context, EffectBean item) {
		String path = null;
		path = getCutEffectResDataPath(context, item);

		return path;
	}
	/**
	 * Only the page number is used, so page 3 becomes "3.png" and the context and item arguments
	 * have no effect on the name.
	 */
	static public String getUserEffectPicCacheFileName(Context context, EffectBean item, int iPage ) {
		String fileName = null;
		fileName = "" +  iPage + ".png";
		return fileName;
	}

	/**
	 * For resource "x" and page 3 this gives "<external>/effect/x_data/3.png".
	 */
	static public String getUserEffectPicCacheFilePathName(Context context, EffectBean item, int iPage ) {
		String pathName = null;
		pathName = getUserEffectPicCachePath(context, item) + getUserEffectPicCacheFileName(context, item, iPage);
		return pathName;
	}


}
