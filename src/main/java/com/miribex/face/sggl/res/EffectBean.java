/*
 * Holds one effect resource's metadata and fetches, unpacks and checks its zip in local storage.
 * save() picks the base folder and empties it on the first save, while a preference flag is still
 * unset. It then works out three paths under that folder on a background executor: the archive, a
 * "_temp" unpack folder and a "_data" folder. Any path whose canonical form leaves the base is
 * rejected. The loader copies the archive from a URL or from assets, then downLoadSuccess unzips
 * it into the temp folder, deletes the archive and renames temp to data; down() and error() are
 * reported on the main thread.
 */
package com.miribex.face.sggl.res;

import android.content.Context;
import android.text.TextUtils;

import app.zip.ZipUtils;

import com.miribex.face.aicut.ai.aicache.PiclayerAppExecutor;
import com.miribex.face.sggl.loader.ArtAsyncSourceLoader;
import com.miribex.face.sggl.utils.FileConfig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import util.PreferenceUtils;

public class EffectBean implements Serializable {
	private int id;
	private int app_id;
	private int height;
	private int width;
	private int is_hot;
	private int is_lock;
	private int is_music;
	private int is_new;
	private int position;
	private int sort_num;
	private int resVersion;
	private int resId;
	private String type;
	/**
	 * Version bounds default to "1.0" rather than null when the source data leaves them unset.
	 */
	private String min_version = "1.0";
	private String max_version = "1.0";
	private String name;
	private String uniqueId;
	private String desc;

	/**
	 * Defaults to an empty string, so getRawimg returns "" rather than null until it is set.
	 */
	private String rawimg = "";
	private String imgUrl;
	private String zipUrl;//下载zip的地址
	private String descripUrl;
	private String resName;
	private String iconUrl;
	private boolean rewarded;
	private int resIsCutout;//资源是否为抠过的图片


	// assets:应用程序安装包中的文件（本地)    online：网络文件(网络)
	public enum EffectResType{
		ASSETS, ONLINE
	}
	/**
	 * In save, ONLINE fetches the archive from getZipUrl() as a URL; any other value, including
	 * null, treats that same string as an asset name.
	 */
	private EffectResType resType;



	/**
	 * down() and error() are posted to the main thread, but progress() is called directly on
	 * whatever thread the loader reports progress from.
	 */
	public interface StoreCallback{
		void down();
		void error();
		void progress(int now, int max);
	}


	/**
	 * Opaque object a caller can attach; nothing in this class reads it.
	 */
	private Object mTag;

	public EffectResType getResType() {
		return resType;
	}

	public void setResType(EffectResType resType) {
		this.resType = resType;
	}

	public int getResIsCutout() {
		return resIsCutout;
	}

	public void setResIsCutout(int resIsCutout) {
		this.resIsCutout = resIsCutout;
	}


	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isRewarded() {
		return rewarded;
	}

	public void setRewarded(boolean rewarded) {
		this.rewarded = rewarded;
	}

	public String getDescripUrl() {
		return descripUrl;
	}

	public void setDescripUrl(String descripUrl) {
		this.descripUrl = descripUrl;
	}


	public int getImageHeight() {
		return height;
	}

	public void setImageHeight(int height) {
		this.height = height;
	}

	public int getImageWidth() {
		return width;
	}

	public void setImageWidth(int width) {
		this.width = width;
	}


	public String getRawimg() {
		return rawimg;
	}

	public void setRawimg(String rawimg) {
		this.rawimg = rawimg;
	}

	public int getSort_num() {
		return sort_num;
	}

	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	public int getResId() {
		return resId;
	}

	public int getResVersion() {
		return resVersion;
	}

	public void setResVersion(int resVersion) {
		this.resVersion = resVersion;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMin_version() {
		return min_version;
	}

	public void setMin_version(String min_version) {
		this.min_version = min_version;
	}

	public String getMax_version() {
		return max_version;
	}

	public void setMax_version(String max_version) {
		this.max_version = max_version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public int getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(int is_lock) {
		this.is_lock = is_lock;
	}

	public int getIs_music() {
		return is_music;
	}

	public void setIs_music(int is_music) {
		this.is_music = is_music;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Runs on the background executor. It unzips into the temp folder first and only then renames
	 * it to the data folder, so the data folder name is only reached after extraction finished.
	 */
	private void downLoadSuccess(final String fileName, final String desTempName, final String desName, final StoreCallback callback){

		PiclayerAppExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {

				try {
					ZipUtils.unzip(fileName, desTempName);
					// The archive is deleted only after unzip returns; if unzip throws, the
					// archive stays on disk and error() is reported.
					deleteUselessFile(fileName);
					renameFile(desTempName, desName);

					// down() is posted to the main thread; the catch below also reports error()
					// on the main thread.
					PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
						@Override
						public void run() {
							if(callback != null){
								callback.down();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					errorMethord(callback);
				}
			}
		});
	}

	/**
	 * Posts error() to the main thread; a null callback is ignored.
	 */
	private void errorMethord(final StoreCallback callback){
		PiclayerAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				if(callback != null){
					callback.error();
				}
			}
		});
	}


	/**
	 * Canonical paths resolve ".." and symlinks, and a trailing separator is added so a sibling
	 * such as "/a/bx" does not match base "/a/b". Example: base "/a/b" with path "/a/b/../c"
	 * becomes "/a/c", which does not start with "/a/b/", so it returns false.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base += File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Does nothing if either path is empty.
	 */
	private void renameFile(String path,String newPath){
		if(TextUtils.isEmpty(path)){
			return;
		}
		if(TextUtils.isEmpty(newPath)){
			return;
		}
		File oldFile = new File(path);
		File newFile = new File(newPath);
		oldFile.renameTo(newFile);
	}


	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory. If listFiles
	 * returns null, the directory is left in place.
	 */
	public void deleteDirectory(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			deleteDirectory(files[i]);
		}
		file.delete();
	}

	/**
	 * For a directory this removes its contents but keeps the directory itself; any other path is
	 * deleted directly. Exceptions are swallowed.
	 */
	public void deleteUselessFile(String file) {
		try {

			// 清除存贮效果的文件夹
			File fold = new File(file);
			if (fold.isDirectory()) {
				File[] files = fold.listFiles();
				if (files == null || files.length == 0) {
					return;
				}
				for (int i = 0; i < files.length; i++) {
					File f = files[i];

					if (f.isDirectory()) {
						deleteDirectory(f);
					} else {
						f.delete();
					}
				}
			} else {
				fold.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 资源是否存在
	 */
	public boolean isContentExits(Context context){
		// Returns true only when both the data path and the config file exist. Data without a
		// config file is treated as partial: its contents are removed and false is returned.
		boolean result = false;

		String fileName = FileConfig.getCutEffectResDataPath(context, this);
		File file = new File(fileName);

		String configFileName = FileConfig.getCutEffectResConfigFilePathName(context, this);
		File file1 = new File(configFileName);
		if(file.exists()){
			if(file1.exists()){
				result = true;
			}else{
				deleteUselessFile(fileName);
			}
		}
		return result;
	}

	/**
	 * 保存资源到本地存储
	 * @param context
	 * @param callback
	 */
	public void save(final Context context, final StoreCallback callback){

		final String basePath = FileConfig.getCutEffectPath(context);
		// Preference file "cuteffect", key "is_first"; a missing or empty value marks the first
		// save.
		String isFirst = PreferenceUtils.getString(context, "cuteffect", "is_first");
		if(TextUtils.isEmpty(isFirst)){
			deleteUselessFile(basePath);					//第一次保存时，先删除以前的残留文件数据
			PreferenceUtils.putString(context, "cuteffect", "is_first","1");
		}

		// The loader is created on the calling thread and given the base folder as its cache
		// directory before the background work starts.
		final ArtAsyncSourceLoader artAsyncSourceLoader = new ArtAsyncSourceLoader();
		artAsyncSourceLoader.setCacheDir(basePath);

		PiclayerAppExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// An empty zip URL reports error() through the callback.
				if(!TextUtils.isEmpty(getZipUrl())){
					try {
						// Example: base "/x/effects" and resName "glow" give the archive
						// "/x/effects/glow", temp "/x/effects/glow_temp/" and data
						// "/x/effects/glow_data/".
						String path = basePath;
						if(!path.endsWith(File.separator)){
							path += File.separator;
						}
						final String fileName = path + getResName();
						final String desTempName = path+getResName()+"_temp"+File.separator;
						final String desName = path+getResName()+"_data"+File.separator;

						// A resName containing ".." could point these paths outside the base
						// folder, so such names end with error() and no download.
						if(!isInsideFolder(path, fileName) || !isInsideFolder(path, desTempName) || !isInsideFolder(path, desName)){
							errorMethord(callback);
							return;
						}

						// When the loader finishes, its down() starts the unzip step. Progress is
						// forwarded to the caller unchanged.
						ArtAsyncSourceLoader.SimpleCallback simpleCallback = new ArtAsyncSourceLoader.SimpleCallback() {
							@Override
							public void down() {
								downLoadSuccess(fileName, desTempName, desName, callback);
							}

							@Override
							public void downloadProgress(int progress, int total) {
								if(callback != null){
									callback.progress(progress, total);
								}
							}
						};

						if(resType == EffectResType.ONLINE){
							artAsyncSourceLoader.saveToDiskFromUrl(getZipUrl(), fileName, simpleCallback);
						}else{
							artAsyncSourceLoader.saveToDiskFromAssets(context, getZipUrl(), fileName, simpleCallback);
						}
					} catch (Exception e) {
						e.printStackTrace();
                        errorMethord(callback);
					}
				} else {
					errorMethord(callback);
				}

			}
		});

	}
}
