/*
 * Picks one picture from the gallery or camera for a given effect and passes it to startAIProcess,
 * together with the effect, the model count and the video flag. Pictures arrive through
 * onCameraTakePictureFinish, onSelectPictureFinish or pictureSelected; each one null-checks the
 * URI and then calls onUriComplate. There, haveselect lets only the first URI through until
 * onResume resets it.
 */
package com.miribex.face.sggl;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.miribex.face.sggl.res.EffectBean;
import com.miribex.face.sggl.utils.ArtEventUtils;
import com.miribex.face.sggl.utils.FlurryEventUtils;
import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNew;

import java.io.File;

import org.obvivex.lib.loader.LocalImageLoaderLruCache;

public class SGGLPhotoSelector extends SinglePhotoSelectorActivityNew {

	/**
	 * Blocks a second selection once one has been accepted; onResume clears it.
	 */
	private boolean haveselect=false;
	public static final String SELECTPICTUREPATH = "uri";

	private EffectBean mCutEffectRes;
	int mModelNum = 0;
	private boolean mIsMp4;

	public void startAIProcess(Uri data, EffectBean effectBean, int modelNum, boolean isMp4, boolean takePicture) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mCutEffectRes = (EffectBean) getIntent().getSerializableExtra("effect_res");
        // finish() does not stop onCreate, so setup returns early when the effect is missing.
        if (mCutEffectRes == null) {
        	finish();

			Toast.makeText(this, "The material has error", Toast.LENGTH_SHORT).show();
			return;
		}
        // Defaults to -1 when the caller gives no model count.
        mModelNum = getIntent().getIntExtra("model_num", -1);
        mIsMp4 = getIntent().getBooleanExtra("is_mp4", false);
        setDirListHideIconVisible(true);
		ArtEventUtils.fireBaseEvent("home_gallery_show");
		ArtEventUtils.pointItemEvent(this, "Gallery", "Gallery", "normal_show");
	}

	@Override
	public Uri createUriAt24(File imageFile) {
		// getUriForFile throws if no FileProvider is registered under this authority.
		Uri imageUri = FileProvider.getUriForFile(SGGLPhotoSelector.this, "com.photoeditor.photo.effects.fileprovider", imageFile);
		return imageUri;	
	}

	@Override
	public void onCameraTakePictureException(String errorMessage) {

	}

	@Override
	public void onCameraTakePictureFinish(final Uri saveUri) {
		if (saveUri==null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
			return;
		}
		// true marks the camera as the source, and this flag is passed on to startAIProcess.
		onUriComplate(saveUri, true);
	}
	

	@Override
	public void onSelectPictureException(String errorMsg) {

	}

	@Override
	public void onSelectPictureFinish(final Uri data) {
		if (data==null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
			return;
		}
		onUriComplate(data,false);
	}

	@Override
	public void onBackIml() {

	}

	@Override
	public void onResume() {
		super.onResume();
		haveselect=false;
        FlurryEventUtils.logActiveUser(SGGLPhotoSelector.this, "Main_Video_Cut", "gallery");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared thumbnail cache when the picker closes.
		LocalImageLoaderLruCache.getInstance().clearCache();
	}
	
	/**
	 * The first URI wins; later calls return until onResume clears the flag.
	 */
	public void onUriComplate(Uri saveUri,boolean isByCamera){
		if(haveselect){
			return;
		}
		haveselect=true;

		start(saveUri, isByCamera);
	}

	@Override
	public void pictureSelected(Uri uri) {
		if (uri == null) {
			Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
			return;
		}
		onUriComplate(uri, false);
	}
	
	/**
	 * Logs the selection event, then hands over to startAIProcess.
	 */
	public void start(Uri uri, boolean isByCamera) {
		if (uri == null) {
			return;
		}
		ArtEventUtils.pointItemEvent(this, "Gallery", "Gallery", "normal_Next");
		ArtEventUtils.fireBaseEvent("home_gallery_next");
		startAIProcess(uri, mCutEffectRes, mModelNum, mIsMp4, isByCamera);
	}
}
