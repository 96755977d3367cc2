/*
 * Implements an abstract single-photo picker screen: it fills a grid with images from a default
 * album, offers a folder list built by a background media scan, and starts either the camera or
 * the system document picker. Grid taps, camera results and picker results reach subclasses
 * through abstract callbacks and empty hooks, which subclasses may override. The grid fragment,
 * folder adapter, isShowDirList and mSelectPostion are shared by the folder-button handler, the
 * list-item handler, onScanFinish and resetGrid. Setup order matters: ad type and grid metrics
 * must be set before initADRec and init, because both read them.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.photoselect.PhotoGalleryAdapter.ViewType;
import com.miribex.libadphotoselect.photoselect.ViewAdPhotoAd.OnGalleryPhotoAdListener;

import dirlist.DirListAdapter;

import imagepick.ImageUriUtil;

import java.io.File;
import java.util.List;

import mediascan.DirInfo;
import mediascan.OnScanFinishListener;
import mediascan.PhotoScanner;
import mediascan.ScanFactory;
import mediascan.ScanManager;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import com.miribex.face.aicut.utils.NetWorkUtil;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoChooseBarView;

/**
 * Subclasses must implement the four picture and camera callbacks. Grid taps arrive through
 * photoItemSelected, because this activity registers itself as the fragment's listener.
 */
public abstract class SinglePhotoSelectorActivityNew extends FragmentActivityTemplate
		implements PhotoGridFragmentNew.OnPhotoItemSelectedListener {
  
	/**
	 * Created by whichever path first shows a folder. Later paths reuse it by clearing its bitmaps
	 * and swapping its data. It is nulled after dispose so that a later call creates a fresh one.
	 */
	PhotoGridFragmentNew gridFragement = null;
	ImageView btn_gallery;
	ImageView btn_camera;

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a document-picker
	 * result.
	 */
	public static final int CAMERA_WITH_DATA = 2;
	public static final int SIZE_PICK_IMAGE = 1;
	PhotoChooseBarView chooseBarView;

	/**
	 * Only initPhotoAd creates this, and initADRec calls initPhotoAd only when the network is
	 * available. Otherwise it stays null and init reports ad_failed.
	 */
	ViewAdPhotoAd mViewAdPhotoAd;
	public FrameLayout ad_banner;
	/**
	 * Holds -1 until a row in the folder list is tapped. resetGrid uses it to choose between
	 * rescanning the default album and reloading the chosen folder.
	 */
	int mSelectPostion = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_single_photo_selector);

		// The ad type and the column settings (4 replaces the field default of 3) must be set
		// before initADRec and init. The ad view and the grid fragment are both built from these
		// values.
		getAdShowType();
		setGridColumnCnt(4);
		setGridColumnSpacingPix(2);

		initADRec();

		init();
	}

	@Override
	public void onDestroy() {

		// Releases the scanner, grid, list and adapter. Nulling mListView makes any pending
		// animation callback in hideDictoryList return early.
		ScanManager.dispose();

		if (gridFragement != null) {
			gridFragement.dispose();
			gridFragement = null;
		}
		if (mListView != null) {
			mListView.removeAllViewsInLayout();
		}

		mListView = null;
		if (adapter != null)
			adapter.dispose();
		adapter = null;
		super.onDestroy();
	}

	/**
	 * Releases the same resources as onDestroy but does not touch the activity lifecycle, so a
	 * subclass can free memory while the activity stays alive.
	 */
	public void onDestroyRes() {

		ScanManager.dispose();
		if (gridFragement != null) {
			gridFragement.dispose();
			gridFragement = null;
		}
		if (mListView != null) {
			mListView.removeAllViewsInLayout();
			mListView = null;
		}

		if (adapter != null)
			adapter.dispose();
		adapter = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items means the menu has no entries.
		return true;
	}

	protected ListView mListView;

	/**
	 * Set true by initADRec when the network is reachable. initPhotoAd clears it when no ad object
	 * is chosen. init shows the banner only when this is true and mShowAdType is 1.
	 */
	private boolean isNetWorkAccess = false;

	/**
	 * The ad picked round-robin by initPhotoAd. If it stays null, the banner is disabled.
	 */
	AdInfo mPhotoAdObject;

	public class OnCameraClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onCameraClick();
		}
	}

	public class OnGalleryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onGellaryClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Closes the scan progress dialog so that it does not stay up while the activity is
		// paused.
		dismissProcessDialog();
		super.onPause();
	}

	/**
	 * Folder name searched first by init. It is reset to "camera" when the first search finds
	 * nothing.
	 */
	protected String defaultAlbum = "camera";
	private boolean isShowPeopleTip = false;

	/**
	 * Binds the views, shows a one-time tip, shows or hides the ad banner, wires the buttons and
	 * the folder list, then loads the first grid from the default album, falling back to other
	 * folders.
	 */
	public void init() {
		if (mListView != null)
			mListView.removeAllViewsInLayout();
		mListView = null;
		mListView = (ListView) findViewById(R.id.listView1);
		tx_title = (TextView) findViewById(R.id.tx_title);
		ad_banner = (FrameLayout) findViewById(R.id.ad_banner);

		// The preference defaults to true and is set to false the moment the tip is shown, so only
		// the first launch shows it.
		isShowPeopleTip = ConfigPrefs.getBooleanOrDefault(this, "isShowPeopleTip", true);
		final ViewGroup tipsDialog = (ViewGroup) findViewById(R.id.tips_dialog);
		if (isShowPeopleTip) {
			ConfigPrefs.putBoolean(this, "isShowPeopleTip", false);
			tipsDialog.setVisibility(View.VISIBLE);
			tipsDialog.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tipsDialog.setVisibility(View.GONE);
				}
			});
			// 拦截点击，防止穿透到下层
			tipsDialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// The banner appears only when the ad type is 1, the network is reachable and an ad view
		// exists. Every other case reports ad_failed. The two outer cases also empty and hide the
		// banner.
		if (mShowAdType == 1) {
			if (isNetWorkAccess == true) {
				if (mViewAdPhotoAd != null) {
					onAdAnalystic("ad_showed");
					ad_banner.setVisibility(View.VISIBLE);
					// Adding a view that already has a parent throws, so the ad view is added only
					// when the banner is empty, for example when init runs a second time.
					if (ad_banner.getChildCount() <= 0)
						ad_banner.addView(mViewAdPhotoAd);
					mViewAdPhotoAd.bindAd();
					ad_banner.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mViewAdPhotoAd.handleClick();
							onAdAnalystic("ad_clicked");
						}
					});
				} else {
					onAdAnalystic("ad_failed");
				}
			} else {
				onAdAnalystic("ad_failed");
				ad_banner.removeAllViews();
				ad_banner.setVisibility(View.GONE);
			}
		} else {
			onAdAnalystic("ad_failed");
			ad_banner.removeAllViews();
			ad_banner.setVisibility(View.GONE);

		}

		btn_camera = (ImageView) findViewById(R.id.single_selector_camera);
		btn_camera.setOnClickListener(new OnCameraClickListener());

		btn_gallery = (ImageView) findViewById(R.id.single_selector_gallery);
		btn_gallery.setOnClickListener(new OnGalleryClickListener());

		// Shares its logic with onKeyDown: an open folder list is closed first, and only otherwise
		// does the back action run.
		findViewById(R.id.back_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowDirList) {
					hideDictoryList();
					isShowDirList = false;
				} else
					onBackIml();
			}
		});
		selectDir = (ImageView) findViewById(R.id.selectDoc);
		findViewById(R.id.selectDoc_container).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			

				// On the first opening there is no adapter, so an asynchronous scan starts and the
				// progress dialog stays until onScanFinish. Later openings reuse the adapter and
				// show the list at once.
				if (isShowDirList == false) {
					isShowDirList = true;

					showProcessDialog();

					if (adapter == null) {
						ScanFactory photoScanner = new ScanFactory();

						PhotoScanner.initInstance(SinglePhotoSelectorActivityNew.this, photoScanner);

						PhotoScanner ps = PhotoScanner.getInstance();
						ps.setScanFinishListener(new OnScanFinishListener() {
							@Override
							public void onScanFinished(DirInfo dirs) {
								SinglePhotoSelectorActivityNew.this.onScanFinish(dirs);
								// The scanner singleton is released right after its result has
								// been handed to onScanFinish.
								PhotoScanner.releaseInstance();
							}
						});
						ps.startScan();
					} else {
						mListView.setVisibility(View.VISIBLE);
						dismissProcessDialog();
						
						if (isShowHideDirIcon)
							selectDir.setImageResource(R.drawable.ps_ic_select_dir_hide);
						tx_title.setText(getResources().getString(R.string.select_pic_doc));
						showListAnimation();
					}

					// This hook runs on every opening, whether or not a scan was needed.
					OnSelectDictoryClicked();

				} else {
					isShowDirList = false;
					hideDictoryList();
					selectDir.setImageResource(R.drawable.ps_ic_select_dir);
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap that arrives before the adapter exists is turned into a folder-button
				// click, which starts the scan.
				if (adapter == null) {
					findViewById(R.id.selectDoc_container).performClick();
					return;
				}

				// When firstImageIsCamera is set, a camera placeholder is put at the front of the
				// adapter's own list, so later reads see it. The first-item check keeps this to
				// one placeholder: [a, b] becomes [cam, a, b], and a second tap sees cam first and
				// changes nothing.
				List<ImageMediaItem> dirList = (List<ImageMediaItem>) adapter.getItem(position);
				if (firstImageIsCamera && dirList.size() > 0 && dirList.get(0).isCameraItem() == false) {
					ImageMediaItem item = new ImageMediaItem();
					item.setCameraItem(true);
					dirList.add(0, item);
				}

				mSelectPostion = position;

				if (gridFragement == null) {

					// On first creation the data is passed with false; on later swaps it is passed
					// with true. commitAllowingStateLoss avoids the exception a plain commit
					// throws after state has been saved.
					gridFragement = PhotoGridFragmentNew
							.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);

					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
					gridFragement.setSingleSelector(true);
					gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragement.setOnPhotoItemSelected(SinglePhotoSelectorActivityNew.this);
					gridFragement.setDisplayData(dirList, false);
				} else {
					// Cached bitmaps of the previous folder are cleared before the data is
					// replaced. show brings the fragment back in case it was hidden.
					gridFragement.clearBitmapMemory();

					gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragement.setDisplayData(dirList, true);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(gridFragement);
					ft.commitAllowingStateLoss();
				}

				String dirName = adapter.getDirName(position);
				tx_title.setText(dirName);

				// Fades the list out. The animation alone does not change visibility, so
				// onAnimationEnd sets INVISIBLE, restores the folder icon or its container, and
				// removes the dim background that showListAnimation set.
				Animation animation = AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this,
						R.anim.disappear);
				mListView.startAnimation(animation);

				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// isShowDirList is reset only when the animation ends, so a back press
						// during the fade still treats the list as open.
						isShowDirList = false;
						mListView.clearAnimation();
						mListView.setVisibility(View.INVISIBLE);
						if (isShowHideDirIcon)
							selectDir.setImageResource(R.drawable.ps_ic_select_dir);
						else
							findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);

						findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));

					}
				});
			}

		});

		ScanFactory photoScanner = new ScanFactory();

		DirInfo allPictureDir = null;
		// 先找默认相册目录
		String channelInfo = getString(R.string.app_name).replace(" ", "");
		String searchDir = channelInfo.equals(defaultAlbum) ? Environment.getExternalStorageDirectory().toString()
				+ File.separator + defaultAlbum
				: Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
						.toString()
						+ File.separator + defaultAlbum;

		// This scan is synchronous and runs on the main thread. A null result triggers the
		// fallback below.
		allPictureDir = photoScanner.scanDirectory(this, searchDir);

		// 不存在，则找相机目录
		if (allPictureDir == null) {
			// The fallback is always DCIM/camera. The title is set only when the first search
			// succeeded.
			defaultAlbum = "camera";
			allPictureDir = photoScanner.scanDirectory(
					this,
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
							.toString()
							+ File.separator
							+ defaultAlbum);
		} else {
			tx_title.setText(defaultAlbum);
		}

		if (allPictureDir != null) {
			List<List<ImageMediaItem>> dirInfo = allPictureDir.getImageDirs();
			// A folder that exists but holds no image groups falls back to the public Pictures
			// folder.
			if (dirInfo.size() == 0) {
				allPictureDir = photoScanner.scanDirectory(this, Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
				dirInfo = allPictureDir.getImageDirs();
			}

			// Still empty: the full asynchronous scan starts with isFirstLoadNull set, so
			// onScanFinish fills the grid with the first folder instead of opening the list.
			if (dirInfo.size() == 0) {
				if (adapter == null) {
					isFirstLoadNull = true;
					fillAdapter();
				} else {
					List<ImageMediaItem> dirList = (List<ImageMediaItem>) adapter.getItem(0);
					if (firstImageIsCamera && dirList.size() > 0 && dirList.get(0).isCameraItem() == false) {
						ImageMediaItem item = new ImageMediaItem();
						item.setCameraItem(true);
						dirList.add(0, item);
					}

				}
				return;
			}

			// The first image group found becomes the initial grid content.
			List<ImageMediaItem> dirList = dirInfo.get(0);
			if (firstImageIsCamera && dirList.size() > 0 && dirList.get(0).isCameraItem() == false) {
				ImageMediaItem item = new ImageMediaItem();
				item.setCameraItem(true);
				dirList.add(0, item);
			}

			// Only this creation path hands the banner ad view to the fragment through
			// setPhotoAdView.
			if (dirInfo.size() != 0 && gridFragement == null) {
				gridFragement = PhotoGridFragmentNew
						.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
				gridFragement.setSingleSelector(true);
				gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
				FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
				gridFragement.setOnPhotoItemSelected(this);
				gridFragement.setPhotoAdView(mViewAdPhotoAd);
				gridFragement.setDisplayData(dirList, false);

			} else if (dirInfo.size() != 0 && gridFragement != null) {
				gridFragement.clearBitmapMemory();

				gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
				gridFragement.setDisplayData(dirList, true);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(gridFragement);
				ft.commitAllowingStateLoss();
			} else if (dirList.size() > 0 && gridFragement == null) {
				gridFragement = PhotoGridFragmentNew
						.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
				gridFragement.setSingleSelector(true);
				gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
				gridFragement.setOnPhotoItemSelected(SinglePhotoSelectorActivityNew.this);
				gridFragement.setDisplayData(dirList, false);
				FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
			} else if (dirList.size() > 0 && gridFragement != null) {
				gridFragement.clearBitmapMemory();

				gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
				gridFragement.setDisplayData(dirList, true);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(gridFragement);
				ft.commitAllowingStateLoss();
			}
		}

	}

	/**
	 * init reads this during onCreate. For the first grid to get the camera placeholder, it must
	 * be set before onCreate reaches init.
	 */
	private boolean firstImageIsCamera = false;

	public void setFirstImageIsCamera(boolean camera) {
		firstImageIsCamera = camera;
	}

	@Override
	public void photoItemSelected(ImageMediaItem item, View v) {

		if (item.isCameraItem()) {
			onCameraClick();
		} else {

			Uri imageUri = Uri.fromFile(new File(item.getPath()));

			pictureSelected(imageUri);
			pictureSelected2(imageUri, item.getImageUri());
			pictureSelected3(item);
		}
	}

	/**
	 * Set by onCameraClick and read back in onActivityResult when the camera returns.
	 */
	File cameraPhotoFile = null;
	Uri cameraPhotoUri = null;

	public void onGellaryClick() {
		try {
			// The document picker is opened for image types. Any failure to start it, such as no
			// app able to handle the intent, is passed to onSelectPictureException as the
			// exception text.
			Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(i, SIZE_PICK_IMAGE);
		} catch (Exception e) {
			onSelectPictureException(e.toString());
		}
	}

	public void onCameraClick() {
		try {
			// Runs only when external storage is mounted. Otherwise nothing is launched and no
			// callback fires.
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				// Captures go into a dot-named folder under the app's external Pictures folder,
				// which is created on demand.
				File tmpDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/.tmpb/");
				if (!tmpDir.exists()) {
					tmpDir.mkdirs();
				}
				// The millisecond timestamp gives each capture a different file name.
				cameraPhotoFile = new File(tmpDir, "capture" + System.currentTimeMillis() + ".jpg");
				Uri photoUri = Uri.fromFile(cameraPhotoFile);
				try {
					// 跳转到相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri;
					// The camera is given a MediaStore content Uri for the file rather than a file
					// Uri. It is kept in cameraPhotoUri so onActivityResult can report it.
					imageUri = createUriAt24(cameraPhotoFile);
					cameraPhotoUri = imageUri;
					// The existing flags plus the read grant are added, letting the camera app
					// access the Uri.
					int flag = intent.getFlags();
					flag |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
					intent.addFlags(flag);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, CAMERA_WITH_DATA);

				} catch (Exception e) {
					e.printStackTrace();
					onCameraTakePictureException(e.toString());
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, are ignored and no callback fires.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SIZE_PICK_IMAGE:

				// The picker's data Uri is tried first, then the intent extras through
				// ImageUriUtil. If both yield nothing, take_pic_fail is reported.
				Uri uri = data.getData();
				if (uri == null) {
					if (data.getExtras() != null)
						uri = ImageUriUtil.getUriFromIntent(SinglePhotoSelectorActivityNew.this, data);
				}
				if (uri == null) {
					onSelectPictureException(getResources().getString(R.string.take_pic_fail));
				} else {
					onSelectPictureFinish(uri);
				}

				break;

			case CAMERA_WITH_DATA: // 照相机程序返回的
				try {
					// Makes sure the temporary capture folder exists before the result is handled.
					File tmpDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/.tmpb/");
					if (!tmpDir.exists()) {
						tmpDir.mkdirs();
					}
					// The camera wrote to the inserted MediaStore row; without one, it returns the
					// picture in the extras.
					Uri uri2 = cameraPhotoUri;
					// A Uri stored by onCameraClick is reported without looking at the extras.
					// Without it, the extras are tried, and if they are missing too, pic_not_exist
					// is reported.
					if (uri2 != null) {
						onCameraTakePictureFinish(uri2);
					} else {
						if (data.getExtras() != null) {
							Uri uri1 = ImageUriUtil.getUriFromIntent(SinglePhotoSelectorActivityNew.this,
									data);
							onCameraTakePictureFinish(uri1);
						} else {
							onCameraTakePictureException(getResources().getString(R.string.pic_not_exist));
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					onCameraTakePictureException(e.toString());
				}

				break;
			}
		}
	}

	public abstract void onCameraTakePictureFinish(Uri uri);

	public abstract void onCameraTakePictureException(String ex);

	public abstract void onSelectPictureFinish(Uri uri);

	public abstract void onSelectPictureException(String ex);

	/**
	 * Receives ad_request, ad_showed, ad_clicked and ad_failed. It does nothing by default.
	 */
	public void onAdAnalystic(String str) {
	}

	/**
	 * Builds the banner ad view, forwards its show and click events to the two event hooks, and
	 * picks one ad round-robin from getGalleryNorraTecAds.
	 */
	public void initPhotoAd() {
		if (mShowAdType != 1) {
			mViewAdPhotoAd = new ViewAdPhotoAd(SinglePhotoSelectorActivityNew.this, ViewType.BANNER_AD_VIEW_TYPE);
		} else {
			mViewAdPhotoAd = new ViewAdPhotoAd(SinglePhotoSelectorActivityNew.this, ViewType.BANNER_AD_VIEW_TYPE);
		}

		if (mViewAdPhotoAd != null) {
			mViewAdPhotoAd.setOnGalleryPhotoAdListener(new OnGalleryPhotoAdListener() {

				@Override
				public void onAdShow(String adPlatformType, ViewType viewType) {
					onAdShowEvent(adPlatformType, viewType);
				}

				@Override
				public void onAdClick(String adPlatformType, ViewType viewType) {
					onAdClickEvent(adPlatformType, viewType);
				}
			});
		}

		// 广告按顺序循环展示，当前索引保存在 SharedPreferences 中
		List<AdInfo> adList = getGalleryNorraTecAds();

		// With 3 ads and a stored index of 2, the third ad is shown and (2+1)%3 = 0 is stored. If
		// the list has shrunk below the stored index, no ad is picked this time, but the index
		// still wraps: size 2 and index 5 store 0.
		if (adList != null && adList.size() > 0) {
			SharedPreferences p = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE);
			int index = p.getInt("photo_ad_current_show_index", 0);
			if (index < adList.size()) {
				mPhotoAdObject = adList.get(index);
			}
			p = getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE);
			p.edit().putInt("photo_ad_current_show_index", (index + 1) % adList.size()).commit();
		} else {
			// With no ads, the network flag is cleared so init hides the banner, and the ad type
			// is persisted.
			isNetWorkAccess = false;
			mShowAdType = 1;
			setAdShowType();

		}

		// Also covers the case where the stored index was out of range and no ad was picked.
		if (mPhotoAdObject == null) {
			isNetWorkAccess = false;
			mShowAdType = 1;
			setAdShowType();

		}

		// The grid metrics are passed so the ad view can match the grid cells. This is why they
		// must be set before initADRec.
		mViewAdPhotoAd.setPhotoColumn(GridColumnCnt, GridColumnSpacingPix);

		mViewAdPhotoAd.setPhotoAdContent(mPhotoAdObject);
	}

	public void onAdShowEvent(String adPlatformType, ViewType viewType) {
	}

	public void onAdClickEvent(String adPlatformType, ViewType viewType) {
	}

	/**
	 * The network check decides whether an ad view exists at all.
	 */
	public void initADRec() {
		if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
			isNetWorkAccess = true;
			initPhotoAd();
			onAdAnalystic("ad_request");
		} else {
			isNetWorkAccess = false;
			mShowAdType = 1;
			setAdShowType();

		}
	}

	/**
	 * Stores the current ad type under photo_ad_showtype. commit writes synchronously.
	 */
	public void setAdShowType() {
		getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_showtype", mShowAdType)
				.commit();
	}

	/**
	 * Hook called each time the folder list is opened. Empty by default.
	 */
	public void OnSelectDictoryClicked() {
		;
	}

	/**
	 * Runs when back is pressed while the folder list is closed. The default closes the activity.
	 */
	public void onBackIml() {
		finish();
	}

	/**
	 * createUriAt24 gets its ContentResolver through this method.
	 */
	public Context getMyContext() {
		return this;
	}

	/**
	 * 由外部设置每行列数
	 * 
	 * @param gridColumnCnt
	 */
	public void setGridColumnCnt(int gridColumnCnt) {
		// onCreate sets 4 before init. A value set after onCreate affects only fragments created
		// later.
		GridColumnCnt = gridColumnCnt;
	}

	/**
	 * 由外部设置左右间距
	 * 
	 * @param gridColumnSpacingPix
	 */
	public void setGridColumnSpacingPix(int gridColumnSpacingPix) {
		GridColumnSpacingPix = gridColumnSpacingPix;
	}

	/**
	 * Field defaults; onCreate replaces them with 4 columns and 2 px spacing.
	 */
	private int GridColumnCnt = 3;
	private int GridColumnSpacingPix = 2;

	/**
	 * 1 is the only value the shown code assigns. The banner is shown only for 1, and the value is
	 * passed to every new grid fragment.
	 */
	private int mShowAdType = 1;

	/**
	 * Assigns the field rather than returning it. onCreate calls it first, so an override can
	 * choose another type before the ads are set up.
	 */
	public void getAdShowType() {
		mShowAdType = 1;
	}

	/**
	 * Returns no ads by default, so initPhotoAd takes its no-ad path. Subclasses supply the list.
	 */
	public List<AdInfo> getGalleryNorraTecAds() {
		return null;
	}

	/**
	 * Fades the folder list out. mListView is checked again inside the callback because onDestroy
	 * may null it while the animation runs.
	 */
	public void hideDictoryList() {

		if (mListView == null)
			return;
		Animation animation = AnimationUtils.loadAnimation(SinglePhotoSelectorActivityNew.this,
				R.anim.disappear);
		mListView.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mListView == null)
					return;
				mListView.clearAnimation();
				mListView.setVisibility(View.INVISIBLE);
				if (isShowHideDirIcon)
					selectDir.setImageResource(R.drawable.ps_ic_select_dir);
				else
					findViewById(R.id.selectDoc_container).setVisibility(View.VISIBLE);
				// Removes the dim background set when the list was shown.
				findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#00000000"));

			}
		});
	}

	TextView tx_title;

	private ImageView selectDir;
	/**
	 * When true, the folder button stays visible and swaps its icon while the list is open. When
	 * false, its container is hidden instead.
	 */
	public boolean isShowHideDirIcon = false;
	/**
	 * True from the moment the list starts opening until its close animation ends.
	 */
	public boolean isShowDirList = false;
	/**
	 * Set by init when the default album is empty and consumed once by onScanFinish.
	 */
	public boolean isFirstLoadNull = false;
	DirListAdapter adapter;

	public void setDirListHideIconVisible(boolean show) {
		isShowHideDirIcon = show;
	}

	/**
	 * Starts the same asynchronous scan as the folder button, but without opening the list or
	 * showing the dialog. It does nothing once an adapter exists.
	 */
	private void fillAdapter() {
		if (adapter == null) {

			ScanFactory photoScanner = new ScanFactory();
			PhotoScanner.initInstance(SinglePhotoSelectorActivityNew.this, photoScanner);


			PhotoScanner ps = PhotoScanner.getInstance();

			ps.setScanFinishListener(new OnScanFinishListener() {
				@Override
				public void onScanFinished(DirInfo dirs) {
					SinglePhotoSelectorActivityNew.this.onScanFinish(dirs);
					PhotoScanner.releaseInstance();
				}
			});
			ps.startScan();

		}
	}

	/**
	 * A null result shows a toast. Otherwise a new adapter is built and bound. If the list was
	 * already released, it returns after building the adapter.
	 */
	final void onScanFinish(DirInfo dirs) {
		if (dirs != null) {
			dismissProcessDialog();

			List<List<ImageMediaItem>> data = dirs.getImageDirs();

			adapter = new DirListAdapter(SinglePhotoSelectorActivityNew.this);
			if (mListView == null)
				return;
			adapter.setListView(mListView);
			adapter.setData(dirs, data);

			mListView.setAdapter(adapter);

			// First-load case: the grid is filled with the first folder and the method returns
			// without opening the list.
			if (isFirstLoadNull) {
				isFirstLoadNull = false;

				// With no folders, the grid is left as it is.
				if (adapter.getCount() <= 0)
					return;
				List<ImageMediaItem> dirList = (List<ImageMediaItem>) adapter.getItem(0);
				if (firstImageIsCamera && dirList.size() > 0 && dirList.get(0).isCameraItem() == false) {
					ImageMediaItem item = new ImageMediaItem();
					item.setCameraItem(true);
					dirList.add(0, item);
				}

				if (dirList.size() > 0 && gridFragement == null) {
					gridFragement = PhotoGridFragmentNew
							.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
					gridFragement.setSingleSelector(true);
					gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragement.setOnPhotoItemSelected(this);
					gridFragement.setDisplayData(dirList, false);
					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
				} else if (dirList.size() > 0 && gridFragement != null) {
					gridFragement.clearBitmapMemory();

					gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragement.setDisplayData(dirList, true);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(gridFragement);
					ft.commitAllowingStateLoss();
				}
				return;
			}

			// Normal case, after the folder button was pressed: the list and grid container are
			// shown, the title changes and the folder icon is updated.
			mListView.setVisibility(View.VISIBLE);
			findViewById(R.id.container).setVisibility(View.VISIBLE);

			tx_title.setText(getResources().getString(R.string.select_pic_doc));
			if (isShowHideDirIcon)
				selectDir.setImageResource(R.drawable.ps_ic_select_dir_hide);
			else
				findViewById(R.id.selectDoc_container).setVisibility(View.INVISIBLE);

			showListAnimation();
		} else {
			dismissProcessDialog();

			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Fades the list in. When the fade ends, the background is dimmed with black at alpha 0x77
	 * (119 of 255).
	 */
	private void showListAnimation() {

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.appear);
		mListView.startAnimation(animation);

		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.piccontainer).setBackgroundColor(Color.parseColor("#77000000"));
			}
		});
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The reverse conversion: 28 px at density 2.75 gives about 10.18 + 0.5, truncated to 10.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Inserts a MediaStore image row whose DATA column is the file's absolute path and returns its
	 * content Uri. A null from insert makes onActivityResult fall back to the intent extras.
	 */
	public Uri createUriAt24(File file) {

		ContentValues contentValues = new ContentValues(1);
		contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		Uri uri = getMyContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				contentValues);

		return uri;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the on-screen back button and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowDirList) {
				hideDictoryList();
				isShowDirList = false;
			} else
				onBackIml();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		// Scanning is disposed each time the activity stops, as well as in onDestroy.
		ScanManager.dispose();
		super.onStop();
	}

	/**
	 * Selection hooks, called in this order with the file Uri, then the file Uri plus the item's
	 * own Uri, then the item itself.
	 */
	public void pictureSelected(Uri uri) {
	}

	public void pictureSelected2(Uri uri, Uri localUri) {
	}

	public void pictureSelected3(ImageMediaItem item) {
	}

	// 刷新 某项
	public void resetGrid() {
		// -1 means no folder has been chosen: DCIM/camera is rescanned with Pictures as the
		// fallback, and the title becomes lib_album. Otherwise the chosen folder is reloaded from
		// the adapter.
		if (mSelectPostion == -1) {

			ScanFactory photoScanner = new ScanFactory();

			DirInfo allPictureDir;
			allPictureDir = photoScanner.scanDirectory(this, Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
					+ "/camera");
			if (allPictureDir != null) {
				List<List<ImageMediaItem>> dirInfo = allPictureDir.getImageDirs();
				if (dirInfo.size() == 0) {
					allPictureDir = photoScanner.scanDirectory(this, Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
					dirInfo = allPictureDir.getImageDirs();
				}

				// With no image groups, dirList is null and the grid is left unchanged.
				List<ImageMediaItem> dirList = dirInfo.size() != 0 ? dirInfo.get(0) : null;
				if (firstImageIsCamera && dirList != null && dirList.get(0).isCameraItem() == false) {
					ImageMediaItem item = new ImageMediaItem();
					item.setCameraItem(true);
					dirList.add(0, item);
				}

				if (dirInfo.size() != 0 && gridFragement == null) {
					gridFragement = PhotoGridFragmentNew
							.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
					gridFragement.setSingleSelector(true);
					gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragement.setOnPhotoItemSelected(this);
					gridFragement.setDisplayData(dirList, false);
					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
				} else if (dirInfo.size() != 0) {
					gridFragement.clearBitmapMemory();

					gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
					gridFragement.setDisplayData(dirList, true);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.show(gridFragement);
					ft.commitAllowingStateLoss();
				}

			}

			tx_title.setText(getResources().getString(R.string.lib_album));
		} else {
			// As in the list-item handler, a missing adapter turns into a folder-button click that
			// starts the scan.
			if (adapter == null) {
				findViewById(R.id.selectDoc_container).performClick();
				return;
			}

			List<ImageMediaItem> dirList = (List<ImageMediaItem>) adapter.getItem(mSelectPostion);
			if (firstImageIsCamera && dirList.size() > 0 && dirList.get(0).isCameraItem() == false) {
				ImageMediaItem item = new ImageMediaItem();
				item.setCameraItem(true);
				dirList.add(0, item);
			}

			if (gridFragement == null) {
				gridFragement = PhotoGridFragmentNew
						.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
				gridFragement.setSingleSelector(true);
				gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
				gridFragement.setOnPhotoItemSelected(this);
				gridFragement.setDisplayData(dirList, false);
				FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
			} else {
				gridFragement.clearBitmapMemory();

				gridFragement.setContext(SinglePhotoSelectorActivityNew.this);
				gridFragement.setDisplayData(dirList, true);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.show(gridFragement);
				ft.commitAllowingStateLoss();
			}

			// The title follows the reloaded folder's name.
			String dirName = adapter.getDirName(mSelectPostion);
			tx_title.setText(dirName);
		}
	}

}
