/*
 * Hosts a photo picker: a ViewPager shows one page per folder reported by the presenter, and a
 * horizontal RecyclerView strip lists the photos already picked. Picks from a page, the system
 * gallery or the camera all reach addimg. With a limit of 1 (single mode), addimg forwards the uri
 * at once, to the Intent passed in NEXT_ACTIVITY_INTENT or back as the result. Otherwise it hands
 * the uri to the presenter, which calls back through onAddItem, onDeleteItem, updateUi and
 * onNextBtnClick to update the strip, the counter and the result. onCreate must read the intent
 * extras and build the presenter before binding views and running iniActivity, because that setup
 * reads maxSelectNum, isSingle and the presenter's lists.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.utils.FixExceptionLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.weldanor.photoeditor.AIeffect.R;
import com.weldanor.photoeditor.AIeffect.application.App;
import com.weldanor.photoeditor.AIeffect.gallery.model.MediaOptions;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads.NativeAdManager;

import adsdk.AdSdkInitializer;

import interstitial.IntAdManager;

import app.gallery.presenter.PhotoPickerContract;
import app.gallery.presenter.PhotoPickerPresenter;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import util.DisplayUtil;
import util.PreferenceUtils;

/**
 * takePicture carries the CAMERA permission annotation. onOpenCamera goes through
 * CameraPermissions.takePictureWithPermission instead of calling it directly, and
 * onRequestPermissionsResult forwards results to CameraPermissions as well.
 */
@RuntimePermissions
public class GalleryActivity extends FragmentActivityTemplate implements PickerListener {
    /**
     * Extra keys read in onCreate: an Intent to launch with the chosen uri, the selection limit
     * (missing means MAX_IMAGE_SUM, and 1 switches to single mode), and whether the tips overlay
     * may show.
     */
    public static final String NEXT_ACTIVITY_INTENT = "next_activity_intent";
    public static final String MAX_SELECT_PIC_NUMBER_KEY = "max_select_pic_number_key";
    public static final String SHOW_PEOPLE_TIPS_KEY = "show_people_tip_key";

    private PhotoPickerContract galleryPresent;
    public View okButton;
    public TabLayout tab;
    public LinearLayout cover_ll;
    public ImageView cover_img;
    public RecyclerView recyclerView;
    public TextView selectImageNum;
    public View gallery_bottom_bar;
    public TextView tv_selected;
    public ViewPager pager;

    private TabPagerAdapter pagerAdapter;
    private boolean fromReselect;

    private GallerySelectedAdapter selectedListAdapter;
    private Intent nextActivity;
    /**
     * Overwritten from the intent in onCreate; the field default only applies when no intent is
     * present.
     */
    private int maxSelectNum = 20;
    /**
     * Debounce flag: isNotCanClick clears it and a handler callback sets it back after 500 ms.
     */
    private boolean canClick = true;
    private boolean isSingle = false;
    /**
     * Created with the activity, so callbacks run on the main thread; onDestroy drops pending
     * callbacks and nulls it.
     */
    private Handler handler = new Handler();
    public static final int MAX_IMAGE_SUM = 20;
    /**
     * Set once the delayed result in onNextBtnClick(List) is scheduled, so later calls schedule
     * nothing more.
     */
    private boolean isOpen = false;
    private boolean mIsFromReplace;
    private boolean isShowPeopleTip;
    private boolean mIsFromHome;
    /**
     * Output location of the latest camera capture: added on RESULT_OK for request 6, deleted on
     * RESULT_CANCELED.
     */
    private Uri tempUri;
    private boolean hasSelectSingleImg;

    /**
     * Skips loading only when App.purchased holds TRUE; a null or false value still loads. Any
     * exception from the ad manager is logged and ignored.
     */
    private void checkAndReloadAd() {
        if (Boolean.TRUE.equals(App.purchased.getValue())) {
            return;
        }
        try {
            NativeAdManager nativeAdManager = NativeAdManager.getInstance(this.getApplicationContext(), AdSdkInitializer.getProcessNativeAdId());
            if (nativeAdManager != null) {
                nativeAdManager.loadAd(this.getApplicationContext(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理添加图片数据
     */
    public void addimg(Uri uri) {
        if (isSingle) {
            hasSelectSingleImg = true;
            if (isNotCanClick()) {
                return;
            }
            if (nextActivity != null) {
                if (mIsFromReplace) {
                    nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nextActivity.putExtra("fromReplace", true);
                    finish();
                }
                nextActivity.setData(uri);
                startActivity(nextActivity);
                checkAndReloadAd();
                if (mIsFromHome) {
                    FireBasePointsUtil.sendFirebasePoint(GalleryActivity.this, "cuteffect_galleryphoto_click");
                }
            } else {
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            galleryPresent.addPhoto(uri);
        }
    }

    /**
     * Shows the full-screen preview overlay; a null uri shows it without loading a new image, so
     * the previous picture stays. Glide loads with the application context.
     */
    public void cover(Boolean Boolean, Uri uri) {
        if (Boolean) {
            cover_ll.setVisibility(View.VISIBLE);
            if (uri != null) {

                Glide.with(this.getApplicationContext()).load(uri).into(cover_img);
            }
        } else {
            cover_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the content entry behind tempUri. It is needed because createImageUri inserts the
     * MediaStore row before the camera runs, so a cancelled capture would otherwise leave an empty
     * entry.
     */
    public void deleteTemp() {
        if (tempUri != null) {
            getContentResolver().delete(tempUri, null, null);
        }
    }

    /**
     * Fallback target when no MediaStore uri could be made: a file named by the current time as
     * yyyyMMdd_HHmmss.jpg under Pictures/abc on external storage. Only the parent directories are
     * created, not the file. Returns null when that location is not mounted.
     */
    private File createImageFile() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        String fileName = time + ".jpg";
        File file = new File
                (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pictures" + File.separator + "abc");

        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, fileName);
        String state = EnvironmentCompat.getStorageState(file);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Does nothing if no app handles ACTION_IMAGE_CAPTURE or neither uri can be made. The uri is
     * kept in tempUri before launching because the camera writes to it and returns no data of its
     * own; request code 6 pairs with onActivityResult.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri uri = createImageUri();
            if (uri == null) {
                File file = null;
                file = createImageFile();
                if (file != null) {
                    uri = Uri.fromFile(file);
                }
            }
            if (uri != null) {

                tempUri = uri;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // Lets the camera app write to the uri passed as EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 6);
            }
        }
    }

    @NeedsPermission(android.Manifest.permission.CAMERA)
    public void takePicture() {
        openCamera();
    }

    /**
     * Inserts an image row whose display name is the current millisecond time. On Android Q and
     * later it is placed under Pictures/preventpro. The insert may return null, which makes
     * openCamera fall back to createImageFile.
     */
    private Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // sdk >= 29
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/preventpro");
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns false only when opening the stream throws FileNotFoundException. A null stream, an
     * IOException on close, or any other Throwable all yield true. An opened stream is closed
     * before returning.
     */
    public boolean uriCanuse(Uri uri) {
        try {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (inputStream == null) {
                return true;
            }
            inputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable ex) {
            return true;
        }
        return true;
    }

    /**
     * Requests an interstitial for the ad unit id from AdSdkInitializer, with this activity as
     * context.
     */
    public void loadBaseIntAd() {
        IntAdManager.getInstance(AdSdkInitializer.getAdUnitId()).loadAd(this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        View view = findViewById(R.id.btn_gallery_camera);
        // The camera button is hidden only on the one device matched by isShowCameraBtnDevice.
        if (!isShowCameraBtnDevice()) {
            view.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        if (intent != null) {
            maxSelectNum = intent.getIntExtra(MAX_SELECT_PIC_NUMBER_KEY, MAX_IMAGE_SUM);
            // A limit of exactly 1 selects single mode; for example, an extra of 3 keeps multi
            // mode with a counter of "(0/3)".
            isSingle = (maxSelectNum == 1);
            isShowPeopleTip = intent.getBooleanExtra(SHOW_PEOPLE_TIPS_KEY, false);
            nextActivity = intent.getParcelableExtra(NEXT_ACTIVITY_INTENT);
            mIsFromReplace = intent.getBooleanExtra("fromReplace", false);
            mIsFromHome = intent.getBooleanExtra("isFromHomeForPoint", false);
            if (mIsFromHome) {
                FireBasePointsUtil.sendFirebasePoint(GalleryActivity.this, "cuteffect_gallery_show");
            }
        }
        // The presenter gets this activity as its listener. It must exist before iniActivity,
        // which passes its selected list to the strip adapter and whose pager adapter asks it for
        // folder counts and names.
        galleryPresent = new PhotoPickerPresenter(this);
        initButterKnife();

        iniActivity();

        // Any non-empty value swaps the back icon for a close icon and sets fromReselect.
        String str = getIntent().getStringExtra("use_close_btn");
        if (str != null && str.length() > 0) {
            ImageView imageView = findViewById(R.id.btn_collage_back);
            imageView.setImageResource(R.drawable.ic_effect_close);
            fromReselect = true;
        }
    }

    /**
     * Binds the view fields and click handlers. It must run before iniActivity, which dereferences
     * cover_img, pager, tab, recyclerView and tv_selected.
     */
    public void initButterKnife() {
        cover_img = findViewById(R.id.cover_img);
        cover_ll = findViewById(R.id.cover_ll);
        okButton = findViewById(R.id.gallery_next);
        recyclerView = findViewById(R.id.gallery_recycler_view);
        selectImageNum = findViewById(R.id.gallery_num);
        tv_selected = findViewById(R.id.tv_selected);
        tab = findViewById(R.id.indicator);
        pager = findViewById(R.id.pager);
        gallery_bottom_bar = findViewById(R.id.gallery_bottom_bar);

        findViewById(R.id.gallery_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextBtnClick();
            }
        });
        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClick();
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryClick();
            }
        });
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
    }

    /**
     * Wires the preview overlay, the tips overlay, the folder pager with its tabs and the
     * selected-photo strip. onRequestPermissionsResult also reruns it, posted to the handler,
     * after request code 10 is granted.
     */
    public void iniActivity() {
        findViewById(R.id.gallery_back).setOnClickListener(v -> finish());

        // Consumes every touch on the preview image, so nothing under it reacts; lifting the
        // finger hides the overlay.
        cover_img.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                cover_ll.setVisibility(View.GONE);
            }
            return true;
        });

        final ViewGroup tipsView = (ViewGroup) findViewById(R.id.tips_dialog);
        // isFirstOpen writes its flag as a side effect. The short-circuit means the flag is used
        // up only on screens that ask for tips.
        if (isShowPeopleTip && isFirstOpen()) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.findViewById(R.id.btn_next).setOnClickListener(v -> tipsView.setVisibility(View.GONE));
        }

        pagerAdapter = new TabPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tab.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Claims the gesture when a second finger goes down. Since onTouchEvent does nothing,
        // multi-touch on the strip never reaches the item views.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // 创建一个线性布局管理器
        FixExceptionLinearLayoutManager layoutManager = new FixExceptionLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the presenter's selected list. Taps remove a photo only while the
        // strip is idle, so a tap during a fling or drag is ignored.
        selectedListAdapter = new GallerySelectedAdapter(this, galleryPresent.getSelectedPhotos());
        selectedListAdapter.setItemClickListener((parent, view, position, id) -> {
            if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                galleryPresent.removePhoto(position);
            }
        });
        recyclerView.setAdapter(selectedListAdapter);

        // Adds a 10 dp left inset to the first item only, converted to pixels once.
        final int dp = DisplayUtil.dip2px(this, 10);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = dp;
                }
            }
        });
        // With a limit of 20 this reads "Select 1–20 photos".
        tv_selected.setText("Select " + "1" + "–" + maxSelectNum + " photos");
        // Single mode needs no strip or Next button, so the bottom bar is hidden and the pager's
        // bottom margin is zeroed to fill the space.
        if (isSingle) {
            gallery_bottom_bar.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) pager.getLayoutParams()).bottomMargin = 0;
        }
    }

    /**
     * False only when the brand, lower-cased, is "lge" and the device is "dh0lm".
     */
    private boolean isShowCameraBtnDevice() {
        if ("lge".equals(Build.BRAND.toLowerCase()) && "dh0lm".equals(Build.DEVICE)) {
            return false;
        }

        return true;
    }

    /**
     * The first call stores "true" and returns true; later calls see a non-empty value and return
     * false, so the tips show once per install.
     */
    private boolean isFirstOpen() {
        if (TextUtils.isEmpty(PreferenceUtils.getString(this, "GalleryTips", "firstOpen"))) {
            PreferenceUtils.putString(this, "GalleryTips", "firstOpen", "true");
            return true;
        }

        return false;
    }

    /**
     * Counts selected entries whose string form equals the uri, so a uri added twice gives 2. A
     * null uri or an empty selection gives 0.
     */
    public int getUriNum(Uri uri) {
        int num = 0;
        if (uri == null || galleryPresent.getSelectedCount() == 0) {
            return num;
        }

        for (Uri itemUri : galleryPresent.getSelectedPhotos()) {
            if (itemUri.toString().equals(uri.toString())) {
                num++;
            }
        }

        return num;
    }

    /**
     * Returns false and locks for 500 ms on the first call; calls during the lock return true.
     * Camera, gallery, Next, delete and single-mode addimg share the lock, so a tap on one blocks
     * the others too.
     */
    public boolean isNotCanClick() {
        if (!canClick) {
            return true;
        }
        canClick = false;
        handler.postDelayed(() -> canClick = true, 500);
        return false;
    }

    public void onCameraClick() {
        if (isNotCanClick()) {
            return;
        }
        galleryPresent.pickFromCamera();
    }

    public void onGalleryClick() {
        if (isNotCanClick()) {
            return;
        }
        galleryPresent.pickFromGallery();
    }

    public void onNextBtnClick() {
        if (isNotCanClick()) {
            return;
        }
        galleryPresent.next();
    }

    public void onDeleteClick() {
        if (isNotCanClick()) {
            return;
        }
        galleryPresent.deleteAll();
    }

    @Override
    public void onResume() {
        // The count is read before the presenter's resume runs, so the label shows the selection
        // as it stood before resume.
        String selectedNum = String.valueOf(galleryPresent.getSelectedCount());
        super.onResume();
        galleryPresent.resume();

        if (!isSingle) {
            selectImageNum.setText("(" + selectedNum + "/" + maxSelectNum + ")");
        }
    }

    /**
     * Schedules the result once per activity: after 200 ms each uri's string form goes into the
     * "paths" list of a RESULT_OK intent, and the screen closes.
     */
    @Override
    public void onNextBtnClick(List<Uri> list) {
        if (!isOpen) {
            handler.postDelayed(() -> {
                ArrayList<String> paths = new ArrayList<>();
                for (Uri uri : list) {
                    paths.add(uri.toString());
                }
                // Multi-select hands its picks back the way single mode hands its one uri.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
                finish();
            }, 200);
            isOpen = true;
        }
    }

    @Override
    public void onOpenCamera() {
        CameraPermissions.takePictureWithPermission(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (galleryPresent.getSelectedCount() > 0) {
            selectedListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Results go first to CameraPermissions. Request code 10 is handled here as well: a grant
     * reruns iniActivity on the handler, and a denial or an empty result closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.post(() -> iniActivity());
            } else {
                finish();
            }
        }
    }

    /**
     * Opens the system picker for images with request code 9. If no app can handle it, the
     * exception is logged and nothing else happens.
     */
    @Override
    public void onOpenGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A null data intent throws inside the try and is only logged. The uri must pass
            // uriCanuse before it is added.
            if (requestCode == 9) {
                try {
                    Uri uri = data.getData();
                    if (uriCanuse(uri) && uri != null) {
                        addimg(uri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 6) {
                // The adapter check ensures iniActivity has run; the camera result carries no uri,
                // so the saved tempUri is used.
                if (selectedListAdapter != null && tempUri != null) {
                    addimg(tempUri);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Only a cancelled camera capture cleans up, since only that path inserted an entry in
            // advance.
            if (requestCode == 6) {
                deleteTemp();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        galleryPresent.pause();
    }

    @Override
    public void onDestroy() {
        // Pending callbacks, including the debounce reset and the delayed result, are dropped so
        // none runs after destruction.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
        galleryPresent.destroy();
    }

    @Override
    public void onDeleteItem(int position) {
        selectedListAdapter.removeData(position);
        recyclerView.scrollToPosition(position - 1);
    }

    /**
     * Refreshes the counter and the page most recently set as primary by the pager adapter.
     */
    @Override
    public void updateUi() {
        selectImageNum.setText("(" + galleryPresent.getSelectedCount() + "/" + maxSelectNum + ")");
        pagerAdapter.getCurrentFragment().refresh();
        tab.invalidate();
    }

    @Override
    public void onDeleteAll() {
        okButton.setVisibility(View.GONE);
        tab.invalidate();
        selectedListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddItem(int position) {
        selectedListAdapter.addData(position);
        recyclerView.scrollToPosition(position);
        okButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowMaxSelectedTips() {
        Toast.makeText(this, "You can add at most " + maxSelectNum + " stickers", Toast.LENGTH_SHORT).show();
    }

    /**
     * Pages ask this before adding; it is true while the presenter reports room left.
     */
    public boolean isCanSelected() {
        return !galleryPresent.isSelectionFull();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getSelectMaxNumber() {
        return maxSelectNum;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pager pages are GalleryPager views, one per presenter folder, built on demand and released
     * when the pager discards them. The current page is remembered for updateUi.
     */
    public class TabPagerAdapter extends PagerAdapter {
        GalleryPager fragment;

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            GalleryPager pager = (GalleryPager) object;
            pager.release();
            container.removeView(pager);
        }

        @Override
        public int getCount() {
            return galleryPresent.getFolderCount();
        }

        /**
         * Uses the last path segment with its first letter upper-cased; for example
         * "/sdcard/DCIM/camera" becomes "Camera". An empty segment or null path throws, and the
         * title stays "unknow".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String folderPath = galleryPresent.getFolderName(position);
            String result = "unknow";
            try {
                String name = folderPath.substring(folderPath.lastIndexOf("/") + 1);
                result = name.substring(0, 1).toUpperCase() + name.substring(1);
            } catch (Exception e) {
            }
            return result;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is built for photos only, with an empty preselection, its folder name and
            // the selection limit.
            GalleryPager pager = GalleryPager.create(GalleryActivity.this, new MediaOptions.Builder()
                    .setPhotoEnabled(true).setVideoEnabled(false).photosOnly().setSelectedMedia(new ArrayList<>()).build(), galleryPresent.getFolderName(position), maxSelectNum);
            container.addView(pager);
            return pager;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are their own views, so identity is the match.
            return view == object;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pager calls this for the visible page; updateUi refreshes whichever page was
            // stored here.
            fragment = (GalleryPager) object;
            super.setPrimaryItem(container, position, object);
        }

        public GalleryPager getCurrentFragment() {
            return fragment;
        }
    }

}
