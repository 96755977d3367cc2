/*
 * Lets the user pick several device photos, with an ad slot, in a full-screen screen. A media scan
 * fills an album list; tapping an album shows a reusable grid fragment over it, and picked photos
 * go into a choose bar whose count appears in the header as "count of max". The visibility of
 * listView1 and the grid's hidden state together decide what Back does: hide the grid, or finish.
 * Each creation rotates an ad type from 1 to 3 stored in preferences and builds an ad view from
 * JSON also kept there. The ad shows as a banner only for type 1 with network; otherwise the
 * banner is removed.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import album.AlbumListAdapter;

import com.alibaba.fastjson.JSON;
import com.miribex.libadphotoselect.R;

import java.util.List;

import mediascan.ImageMediaSource;
import mediascan.MediaScanListener;
import mediascan.MediaScanResult;
import mediascan.MediaScanner;
import mediascan.ScanTaskService;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PreferenceUtils;

/**
 * Receives photo taps from the grid fragment and add, delete and confirm callbacks from the choose
 * bar.
 */
public class MultiPhotoSelectorActivityNew extends FragmentActivityTemplate implements PhotoGridFragmentNew.OnPhotoItemSelectedListener, PhotoChooseBarView.OnChooseClickListener {

    ListView listView1;
    AlbumListAdapter adapter;
    Button btOK;
    PhotoGridFragmentNew gridFragement;
    PhotoChooseBarView chooseBarView;
    TextView tx_title;
    View btBack;
    TextView tx_middle;

    /**
     * Format string that takes two numbers, the selected count and the maximum; it is loaded in
     * onCreate, so header updates only work after that.
     */
    String confirm;
    int max = 9;
    int min = 1;

    //添加广告view
    public FrameLayout ad_banner;
    ViewAdPhotoAd mViewAdPhotoAd;
    /**
     * Rotating ad layout: 1 banner, 2 small, 3 big; reset to 1 whenever no ad can be shown.
     */
    private int mShowAdType = 1;

    /**
     * Overwritten to 4 in onCreate before the ad view or grid fragment reads it.
     */
    private int GridColumnCnt = 3;
    private int GridColumnSpacingPix = 2;

    /**
     * Also cleared by initPhotoAd when no ad data is usable, so in the end it means the banner may
     * show.
     */
    private boolean isNetWorkAccess = false; //是否有网络连接
    /**
     * Entry of the stored "ad_promote" array chosen by the rotating show index; stays null if none
     * is found.
     */
    AdInfo mPhotoAdObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_photo_selector);

        //get ad type
        getAdShowType();
        //set pic column cnt
        setGridColumnCnt(4);
        // Column count and spacing must be set before initPhotoAd passes them to the ad view.
        setGridColumnSpacingPix(2);

        // getAdShowType already saved the rotated type, so forcing 1 offline makes the next launch
        // rotate to 2.
        if(PhotoAdManager.isNetworkAvailable(this)) {
            isNetWorkAccess = true;
            initPhotoAd();
            //ad analystic
            onAdAnalystic("ad_request");
        } else {
            isNetWorkAccess = false;
            mShowAdType = 1;
            setAdShowType();
        }

        // Started again in onStart and stopped in onStop and onDestroy, so it tracks the visible
        // lifecycle.
        ScanTaskService.start();

        // showNorraTecAd at the end of onCreate may hide this banner again when no ad can be
        // shown.
        ad_banner = (FrameLayout) findViewById(R.id.ad_banner);
        ad_banner.setVisibility(View.VISIBLE);

        listView1 = (ListView) findViewById(R.id.listView1);
        btOK = findViewById(R.id.btOK);

        confirm = this.getResources().getString(R.string.photo_selected);
        tx_middle = findViewById(R.id.tx_middle);
        // The header starts at zero selected out of the default max of 9.
        String tx = String.format(confirm, 0, max);
        tx_middle.setText(tx);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBarView.confirmChoose();
            }
        });
        // init must come before getInstance; the listener releases the singleton after use, so
        // each new scan needs a fresh init.
        MediaScanner.init(this, new ImageMediaSource());
        MediaScanner scanner = MediaScanner.getInstance();
        scanner.setOnScanFinishListener(new MediaScanListener() {
            @Override
            public void onScanFinished(MediaScanResult scanResult) {
                onScanFinish(scanResult);
                MediaScanner.release();
                // Runs only after the results have been handed to onScanFinish and the scanner
                // released.
                dismissProcessDialog();
            }
        });
        scanner.startScan();
        tx_title = findViewById(R.id.tx_title);
        btBack = findViewById(R.id.back_container);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is made invisible only after gridFragement is assigned, so the else
                // branch never sees a null fragment.
                if (listView1.getVisibility() == View.VISIBLE) {
                    onBackImpl();
                } else if (!gridFragement.isHidden()) {
                    tx_title.setText(getResources().getString(R.string.lib_album));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Frees the grid's bitmaps before hiding it, because the fragment is kept and
                    // reused.
                    gridFragement.clearBitmapMemory();
                    gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
                    ft.hide(gridFragement);
                    // Allows committing after state has been saved, where a plain commit would
                    // throw.
                    ft.commitAllowingStateLoss();
                    listView1.setVisibility(View.VISIBLE);
                }
            }
        });
        chooseBarView = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
        chooseBarView.setOnChooseClickListener(this);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is the image list of one album bucket.
                List<ImageMediaItem> listItems = (List<ImageMediaItem>) adapter.getItem(position);

                // The fragment is created and added once; later taps reuse it with new data and
                // only show it again (the true flag marks the reload).
                if (gridFragement == null) {
                    // The ad type is passed so the grid can place mViewAdPhotoAd for types 2 and
                    // 3, which the banner does not show.
                    gridFragement = PhotoGridFragmentNew.newInstance(GridColumnCnt, mShowAdType, GridColumnSpacingPix);
                    gridFragement.setSingleSelector(false);
                    gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
                    gridFragement.setOnPhotoItemSelected((MultiPhotoSelectorActivityNew.this));
                    gridFragement.setPhotoAdView(mViewAdPhotoAd);
                    gridFragement.setDisplayData(listItems, false);
                    getSupportFragmentManager().beginTransaction().add(R.id.container, gridFragement).commitAllowingStateLoss();
                } else {
                    gridFragement.clearBitmapMemory();
                    gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
                    gridFragement.setDisplayData(listItems, true);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.show(gridFragement);
                    ft.commitAllowingStateLoss();
                }
                String colName = adapter.getAlbumName(position);
                tx_title.setText(colName);
                // INVISIBLE rather than GONE keeps the list's layout space while the grid covers
                // it.
                listView1.setVisibility(View.INVISIBLE);

            }

        });
        // Must run after initPhotoAd, which may have lowered mShowAdType or isNetWorkAccess.
        showNorraTecAd();
    }

    public Context getMyContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Each helper is disposed and nulled so later callbacks see null instead of released
        // objects.
        ScanTaskService.stop();
        if (gridFragement != null) {
            gridFragement.dispose();
            gridFragement = null;
        }
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        if (chooseBarView != null) {
            chooseBarView.dispose();
            chooseBarView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        ScanTaskService.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        ScanTaskService.stop();
        super.onStop();
    }

    public void onBackImpl() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, even if neither branch acts, so the framework never
        // finishes the activity on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listView1.getVisibility() == View.VISIBLE) {
                onBackImpl();
            } else if (!gridFragement.isHidden()) {
                tx_title.setText(getResources().getString(R.string.lib_album));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                gridFragement.clearBitmapMemory();
                gridFragement.setContext(MultiPhotoSelectorActivityNew.this);
                ft.hide(gridFragement);
                ft.commitAllowingStateLoss();
                listView1.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void onScanFinish(MediaScanResult scanResult) {

        if (scanResult != null) {

            // One inner list per album bucket.
            List<List<ImageMediaItem>> imageList = scanResult.getBucketList();
            Log.v("lb", String.valueOf(imageList.size()));

            adapter = new AlbumListAdapter(this);
            // Gives the adapter its list view before data is set, so it can refer to the list.
            if (listView1 != null) adapter.setListView(listView1);
            adapter.setData(scanResult, imageList);

            listView1.setAdapter(adapter);
        } else {
            // On a null result the list keeps no adapter and stays empty.
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    private void showNorraTecAd() {
        // Only type 1 with network uses the banner; types 2 and 3 reach the user only through the
        // grid fragment.
        if (mShowAdType == 1) {
            if (isNetWorkAccess) {
                if(mViewAdPhotoAd != null){
                    //ad analystic
                    onAdAnalystic("ad_showed");

                    ad_banner.setVisibility(View.VISIBLE);
                    // showNorraTecAd can run again, so the ad view is only added if the banner is
                    // still empty.
                    if (ad_banner.getChildCount() <= 0) {
                        ad_banner.addView(mViewAdPhotoAd);
                    }
                    // bindAd runs on every call, even when the view was already added.
                    mViewAdPhotoAd.bindAd();

                    ad_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewAdPhotoAd.handleClick();
                            //ad analystic
                            onAdAnalystic("ad_clicked");
                        }
                    });
                } else {
                    //ad analystic
                    onAdAnalystic("ad_failed");
                }
            } else {
                //ad analystic
                onAdAnalystic("ad_failed");

                // Removing the children and hiding the banner frees its screen space when no
                // banner ad applies.
                ad_banner.removeAllViews();
                ad_banner.setVisibility(View.GONE);
            }
        } else {
            //ad analystic
            onAdAnalystic("ad_failed");

            ad_banner.removeAllViews();
            ad_banner.setVisibility(View.GONE);
        }
    }

    /**
     * 把列表中非空的图片加入选择栏，并更新已选数目
     */
    public void ChooseBarViewAddMediaItem(List<ImageMediaItem> list) {
        if (chooseBarView == null) {
            return;
        }
        // Null entries are skipped; the shown count is read back from the bar, so duplicate or
        // over-max handling is left to the bar.
        for (int i = 0; i < list.size(); i++) {
            ImageMediaItem item = list.get(i);
            if (item != null) {
                chooseBarView.addItem(item);
            }
        }
        if (tx_middle != null) {
            String tx = String.format(confirm, chooseBarView.getItemCount(), max);
            tx_middle.setText(tx);
        }
    }

    /**
     * 选择的时候会调用这个
     */
    @Override
    public void photoItemSelected(ImageMediaItem photoItem, View v) {
        // Called by the grid fragment for each tapped photo; the header count is read from the bar
        // after adding.
        chooseBarView.addItem(photoItem);
        String tx = String.format(confirm, chooseBarView.getItemCount(), max);
        tx_middle.setText(tx);
    }

    @Override
    public void choosedClick(List<Uri> uris) {
    }

    @Override
    public void choosedClick2(List<Uri> uris, List<ImageMediaItem> choosedItem) {

    }

    @Override
    public void ItemDelete(ImageMediaItem photoItem) {
        // The bar has already removed the item, so its count is the new selection size.
        String tx = String.format(confirm, chooseBarView.getItemCount(), max);
        tx_middle.setText(tx);
    }

    public List<Uri> getChoosedUris() {
        return chooseBarView.getChoosedUris();
    }

    /*********
     * multiphotoselect under ad code [S]
     *************/
    /**
     * 获取广告显示方式
     */
    public void getAdShowType() {
        // Stored value 1 gives 2, 2 gives 3, and 3 becomes 4, which wraps to 1; the default 1
        // makes the first launch type 2.
        int show_count = getSharedPreferences("photo_ad_pref", MODE_PRIVATE).getInt("photo_ad_showtype", 1);
        show_count ++;
        if(show_count > 3) {
            show_count = 1;
        }
        mShowAdType = show_count;
        //save to sharepreference
        setAdShowType();
    }

    /*
       * setAdShowtype
       */
    public void setAdShowType() {
        // commit writes the preference synchronously before returning.
        getSharedPreferences("photo_ad_pref", MODE_PRIVATE).edit().putInt("photo_ad_showtype", mShowAdType).commit();
    }

    /**
     * 分析所要显示的广告的数据信息
     */
    public void initPhotoAd() {
        // Any value outside 1 to 3 falls back to the banner layout.
        switch (mShowAdType) {
            case 1:
                mViewAdPhotoAd = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                mViewAdPhotoAd = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                mViewAdPhotoAd = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                mViewAdPhotoAd = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }

        //获取广告内容数据
        String mStrAdContentData = PreferenceUtils.getString(this, "photo_ad_pref", "photo_ad_content_json");

        // Every failure path below falls back to type 1 with isNetWorkAccess false, and
        // showNorraTecAd then hides the banner.
        if(mStrAdContentData != null) {
            try {
                JSONObject jsonObj = new JSONObject(mStrAdContentData);
                JSONArray jsonArray = jsonObj.getJSONArray("ad_promote");
                if (jsonArray.length() > 0) {
                    // Rotating index: with 3 entries, a stored 2 shows entry 2 and saves 0.
                    int indexCurrShow = getSharedPreferences("photo_ad_pref", MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
                    // If the array shrank, for example stored 5 with length 3, no ad is parsed and
                    // 6 % 3 = 0 is saved.
                    if(indexCurrShow < jsonArray.length()) {
                        // fastjson maps the entry's JSON text onto AdInfo fields.
                        mPhotoAdObject = JSON.parseObject(jsonArray.getString(indexCurrShow), AdInfo.class);
                    }
                    //更新下一次显示index
                    getSharedPreferences("photo_ad_pref", MODE_PRIVATE).edit().putInt("photo_ad_current_show_index", (indexCurrShow + 1) % jsonArray.length()).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isNetWorkAccess = false;
                mShowAdType = 1;
                setAdShowType();
            }
        } else {
            isNetWorkAccess = false;
            mShowAdType = 1;
            setAdShowType();
        }

        // Also covers an out-of-range index and an ad string that parsed without error but gave no
        // object.
        if(mPhotoAdObject == null) {
            isNetWorkAccess = false;
            mShowAdType = 1;
            setAdShowType();
        }

        //设置列数
        mViewAdPhotoAd.setPhotoColumn(GridColumnCnt, GridColumnSpacingPix);
        // The ad view gets the columns and content even when the content is null.
        mViewAdPhotoAd.setPhotoAdContent(mPhotoAdObject);
    }

    /**
     * 设置选择图片的列数
     * @param columnCnt
     */
    public void setGridColumnCnt(int columnCnt) {
        this.GridColumnCnt = columnCnt;
    }
    /**
     * 设置选择图片的行列间距
     * @param spacingPix
     */
    public void setGridColumnSpacingPix(int spacingPix) {
        this.GridColumnSpacingPix = spacingPix;
    }

    /*
     * 更新最大可以选择的图片数目
     */
    public void setMaxPickPhotos(int maxPhoto) {
        // The header resets to zero selected whatever the bar holds; confirm, tx_middle and
        // chooseBarView must already be set, so call after onCreate.
        String tx = String.format(confirm, 0, maxPhoto);
        tx_middle.setText(tx);
        chooseBarView.setMax(maxPhoto);
        max = maxPhoto;
    }

    /*
     * 设置当前所有view的背景色
     */
    public void setSelectorColor(int color) {
        // color is a color resource id, resolved by getColor before it is applied to each area.
        findViewById(R.id.topbar).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.listView1).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.middlelayout).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.photoChooseBarView1).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.layout_bottom).setBackgroundColor(getResources().getColor(color));
    }

    /**
     * 统计分析
     * @param message
     */
    public void onAdAnalystic(String message) {
    }

    /*********
     * multiphotoselect under ad code [E]
     *************/


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
