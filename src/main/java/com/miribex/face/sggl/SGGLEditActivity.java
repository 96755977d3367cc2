/*
 * Hosts an editor screen that renders a cut-out effect in an SGGLView, fills its model slots with
 * the user's pictures, and exports the result as an image or as a saved project. onCreate reads
 * the effect, the picture paths and the video flag from the intent, picks one of two save buttons
 * and sets up the reward-ad controller. The first window focus calls loadSGGView, whose load
 * callback hides the loader and runs doLoadedAction to swap in the pictures and start playback. A
 * save click either opens the watch-ad dialog or goes straight to doShareAction, which saves one
 * frame when the view has no duration and a JSON project otherwise. mUserJsonPath, set after a
 * JSON save, makes the next focus gain reload that project and restart playback from zero.
 */
package com.miribex.face.sggl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import interstitial.IntAdManager;

import ads.NativeAdManager;

import ads.reward.RewardAdManager;

import com.miribex.face.sggl.ads.AdConfig;
import com.miribex.face.sggl.power.cutout.ArtCutOutWrap;
import com.miribex.face.sggl.res.EffectBean;
import com.miribex.face.sggl.utils.FileConfig;
import com.miribex.face.sggl.utils.FlurryEventUtils;
import com.miribex.face.sggl.view.LoadingView;
import com.miribex.face.sggl.view.PowerDialogController;
import com.miribex.face.sggl.view.RewardAdViewController;
import com.norratec.sggl.core.SGGLView;

import app.render.EffectModelList;
import app.render.SaveCallback;

import banner.BannerAdManager;

import java.util.Calendar;
import java.util.List;

public class SGGLEditActivity extends AppCompatActivity {

    /**
     * Appended to the timestamp name from getSaveFileDetailName: ".mp4" for the video path handed
     * to the share step, ".png" for a saved frame.
     */
    private final String videoExtension = ".mp4";
    private final String imageExtension = ".png";

    private LoadingView mLoadingView;
    SGGLView mSGGView;
    private String mSaveFileDetailName;
    /**
     * Created with the activity, so the delayed share runnables run on the thread that built the
     * activity.
     */
    Handler mHandler = new Handler();
    /**
     * Cleared on the first focus gain so the effect is loaded once, not on every return to the
     * window.
     */
    boolean isFirstFocus = true;

    protected FrameLayout layout_ad;

    private PowerDialogController mPowerDialogController = new PowerDialogController();

    View mSaveView;
    View mBackView;

    private RewardAdViewController mRewardAdViewController;

    EffectModelList mModelList;

    ImageView mPlayBtn;
    Bitmap playingState, pausingState;

    /**
     * Index i of this list is loaded into model slot i by doLoadedAction.
     */
    List<String> mUserPics;

    private EffectBean mCutEffectRes;
    private Bitmap mSrcBitmap;
    private boolean mIsMp4;

    /**
     * Non-null only between a successful JSON save and the next focus gain, which reloads it and
     * clears it.
     */
    String mUserJsonPath;

    /**
     * One listener serves both save buttons; the view id decides whether the ad dialog or the
     * direct share runs.
     */
    public class SaveClickHelper implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The button is disabled for 100 ms, so a second tap inside that window is ignored and
            // does not start a second save.
            mSaveView.setClickable(false);
            mSaveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSaveView.setClickable(true);
                }
            }, 100);
            if (mCutEffectRes != null) {
                FlurryEventUtils.sendFlurryEvent(mCutEffectRes.getName() + "_edit", "save_click", mCutEffectRes.getResName());
            }
            if (v.getId() == R.id.view_top_export_ad) {
                showRewardAd();
            } else if(v.getId() == R.id.view_top_export) {
                doShareAction();
            }
        }
    }

    /**
     * Has side effects as well as a result: on a null or recycled bitmap it shows a toast and
     * finishes the activity, and the true result tells the caller to stop its setup.
     */
    private boolean isBitmapRecycled(Bitmap bitmap){
        if (null == bitmap || bitmap.isRecycled()) {
            Toast.makeText(SGGLEditActivity.this, "Sorry, image error, please try again!", Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sggl_activity_edit);
        Intent intent = getIntent();
        mCutEffectRes = (EffectBean) intent.getSerializableExtra("effect_res");
        mUserPics = intent.getStringArrayListExtra("user_pics");
        mIsMp4 = intent.getBooleanExtra("is_mp4", false);
        mSGGView = findViewById(R.id.view_sggl);
        mPlayBtn = findViewById(R.id.icon_main_paly);
        mPlayBtn.setOnClickListener(new PlayVideoBtnClick());
        // The loader is shown before anything is checked and stays up until a load callback hides
        // it.
        showLoadProcessing();
        // The source bitmap comes from a static field of ArtCutOutWrap, not from the intent.
        mSrcBitmap = ArtCutOutWrap.cartoon;
        if (isBitmapRecycled(mSrcBitmap)) {
            return;
        }
        ImageView bitmapView = (ImageView)findViewById(R.id.bitmap);
        bitmapView.setImageBitmap(mSrcBitmap);
        // The bitmap is attached but kept invisible; it still takes up layout space.
        bitmapView.setVisibility(View.INVISIBLE);
        // Rewarded effects get the ad-gated button unless isVIP is true; isVIP returns false here,
        // so only isRewarded decides. Only the chosen button stays visible and gets the listener.
        if (mCutEffectRes.isRewarded() && !isVIP()) {
            mSaveView = findViewById(R.id.view_top_export_ad);
            findViewById(R.id.view_top_export).setVisibility(View.GONE);
        } else {
            mSaveView = findViewById(R.id.view_top_export);
            findViewById(R.id.view_top_export_ad).setVisibility(View.GONE);
        }
        mSaveView.setVisibility(View.VISIBLE);
        mSaveView.setOnClickListener(new SaveClickHelper());
        mBackView = findViewById(R.id.pm_top_back_container);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backImp();
            }
        });

        // These decoded icons are only checked for null or recycling before pause and resume. The
        // button image itself is set from the resource ids.
        pausingState = BitmapFactory.decodeResource(getResources(), R.mipmap.sggl_ic_play);
        playingState = BitmapFactory.decodeResource(getResources(), R.mipmap.sggl_ic_pause);
        initData();
        initRewardedAd();

        if (mCutEffectRes != null) {
            FlurryEventUtils.sendFlurryEvent(mCutEffectRes.getName() + "_edit", "edit_show", mCutEffectRes.getResName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // updateLayers runs inside a try because the view may already be torn down. Nulling the
        // field afterwards makes the guards in pausePlay, resumePlay and the play button return
        // early.
        if (mSGGView != null) {
            try {
                mSGGView.updateLayers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSGGView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Can run before the effect is loaded; resumePlay then returns early when the play manager
        // is still null.
        resumePlay();
        NativeAdManager.getInstance(this, AdConfig.getShareNativeFirebasePid()).loadAd(this, null);
        FlurryEventUtils.logActiveUser(this, "Main_Video_Cut", "ai_main_result");

        reloadRewardedAds();
    }

    private void initData() {
        if (mSGGView == null) {
            return;
        }
        if (mIsMp4) {
            mPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mPlayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The mModelList null check makes this run once. Every changeModel call shares one callback,
     * so with three pictures playback may be started with auto-stop up to three times, once per
     * successful swap.
     */
    private void doLoadedAction() {
        if (mModelList == null) {
            mModelList = mSGGView.getModelList();
            SaveCallback callback = new SaveCallback() {
                @Override
                public void done(Boolean aBoolean, String s) {
                    super.done(aBoolean, s);
                    if (aBoolean) {
                        mSGGView.getPlayManager().setAutoStop(true);
                        mSGGView.getPlayManager().start();
                    }
                }
            };
            // The model list is already cached at this point, so with no pictures a later call
            // will not try again.
            if(mUserPics == null) {
                return;
            }
            for (int i = 0 ; i < mUserPics.size(); i++) {

                String bitmapPath = mUserPics.get(i);
                mModelList.changeModel(i, bitmapPath, callback);
            }
        }
    }

    public void showBannerAd(boolean show) {

    }

    /**
     * Shows the play icon and pauses; the check on playingState skips both steps if that bitmap is
     * gone.
     */
    private void pausePlay() {
        if (mSGGView == null) {
            return;
        }
        if (mSGGView.getPlayManager() != null) {
            if (playingState != null && !playingState.isRecycled()) {
                mPlayBtn.setImageResource(R.mipmap.sggl_ic_play);
                mSGGView.getPlayManager().pause();
            }

        }
    }

    /**
     * Mirror of pausePlay: shows the pause icon and resumes playback.
     */
    private void resumePlay() {
        if (mSGGView == null) {
            return;
        }
        if (mSGGView.getPlayManager() != null) {
            if (pausingState != null && !pausingState.isRecycled()) {
                mPlayBtn.setImageResource(R.mipmap.sggl_ic_pause);
                mSGGView.getPlayManager().resume();
            }
        }
    }

    /**
     * Loads the effect's JSON asynchronously. On success, hiding the loader is posted to the UI
     * thread, while refreshGraph and doLoadedAction run directly in the callback. On failure the
     * loader stays visible.
     */
    private void loadSGGView(){
        String jsonPath = FileConfig.getCutEffectResJsonPath(this, mCutEffectRes);
        try {
            mSGGView.setClearColor(getResources().getColor(R.color.mainColor,getTheme()));
            mSGGView.loadAsync(jsonPath, new SaveCallback() {
                @Override
                public void done(Boolean success, String s) {
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadProcessing();
                            }
                        });
                        mSGGView.refreshGraph();
                        doLoadedAction();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PlayVideoBtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSGGView == null) {
                return;
            }
            if (mSGGView.getPlayManager() == null) {
                return;
            }
            // state 1 pauses playback, states 0 and 2 resume it
            switch (mSGGView.getPlayManager().getState()) {
                case 0:
                case 2:
                    resumePlay();
                    break;
                case 1:
                    pausePlay();
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for the first focus gain, by which point the view is attached and laid
        // out.
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false;
            loadSGGView();
        }
        // After a JSON save, regaining focus (for example, on return from sharing) reloads the
        // saved project and shows the loader until it finishes.
        if (hasFocus && mUserJsonPath != null && mSGGView != null) {
            showLoadProcessing();
            mSGGView.loadAsync(mUserJsonPath, new SaveCallback() {
                @Override
                public void done(Boolean aBoolean, String s) {
                    if (aBoolean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadProcessing();
                            }
                        });
                    }
                }
            });
            // Seek and resume are issued right after the load starts, without waiting for its
            // callback.
            mSGGView.getPlayManager().seekTo(0L);
            mSGGView.getPlayManager().resume();
            // Cleared so the reload happens once per save.
            mUserJsonPath = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlay();
    }

    private void hideLoadProcessing() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
    }

    /**
     * The loading view is looked up on first use and reused after that.
     */
    private void showLoadProcessing() {
        if (mLoadingView == null) {
            mLoadingView = (LoadingView) findViewById(R.id.ly_loading_view);
        }
        mLoadingView.show();
    }

    @Override
    public void onBackPressed() {
        backImp();
    }

    /**
     * Any exception from loading the ad is printed and swallowed. While getRewardAdManager returns
     * null, nothing is loaded.
     */
    private void reloadRewardedAds() {
        try {
            if (getRewardAdManager() != null) {
                getRewardAdManager().loadAd(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRewardedAd() {
        mRewardAdViewController = new RewardAdViewController();
        mRewardAdViewController.setUpView(this);
        mRewardAdViewController.setUpAdManager(getRewardAdManager());
        // Watching an ad pauses playback first. onStartToShare runs a GC, then shares 200 ms later
        // through mHandler.
        mRewardAdViewController.setOnRewardAdViewListener(new RewardAdViewController.OnRewardAdViewListener() {
            @Override
            public void onWatchAdClick() {
                mSGGView.getPlayManager().pause();
                reloadRewardedAds();
            }

            @Override
            public void onBuyVIPClick() {
                buyVIP();
            }

            @Override
            public void onUserEarned() {

            }

            @Override
            public void onStartToShare() {
                System.gc();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doShareAction();
                    }
                },200);
            }
        });
        reloadRewardedAds();
    }

    /**
     * Back never finishes the screen directly; only the dialog's positive button reaches
     * onBackConfirm, and the other buttons leave the screen open.
     */
    private void backImp() {
        if (mPowerDialogController != null) {
            mPowerDialogController.showMainBackDialog(this, new PowerDialogController.OnDialogBtnClickListener() {
                @Override
                public void onKeyBack() {

                }

                @Override
                public void negativeBtnCilck() {

                }

                @Override
                public void positivaBtnClick() {
                    onBackConfirm();
                }
            });
        }
    }

    public void onBackConfirm() {
        FlurryEventUtils.logActiveUser(SGGLEditActivity.this, "sggl_edit", "sggl_back_confirm");
        finish();
    }

    /**
     * A fresh timestamp name is stored in a field because the save callbacks read it later. A view
     * with a duration is saved as a JSON project, otherwise as one PNG frame. Exceptions are
     * printed and the share is dropped.
     */
    private void doShareAction() {
        try {
            mSaveFileDetailName = getSaveFileDetailName();
            if (mSGGView.hasDuration()) {
                saveCurrentJson(mSGGView);
            } else {
                saveImage(mSGGView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delayed share as onStartToShare, but it hides the watch-ad dialog first.
     */
    public void closeDialogAndShare() {
        if (mRewardAdViewController != null) {
            mRewardAdViewController.hideWatchAdDialog();
        }
        System.gc();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShareAction();
            }
        },200);
    }

    /**
     * Asks for a fresh ad, then shows the dialog with the effect's preview image.
     */
    private void showRewardAd(){
        reloadRewardedAds();
        mRewardAdViewController.setPreviewImage(this, mCutEffectRes.getImgUrl());
        mRewardAdViewController.showWatchAdDialog();
    }

    public String getSaveDir() {
        return null;
    }

    public void gotoShareActivity(String userJsonPath, String previewPath, boolean isVideo) {

    }

    /**
     * Saves the current frame as a PNG at quality 100. The callback posts all UI work to the UI
     * thread, and the progress overlay is hidden on both success and failure.
     */
    private void saveImage(SGGLView sggView){
        String imgSavePath = getSaveDir() + mSaveFileDetailName + imageExtension;
        Toast.makeText(this, "save image begin", Toast.LENGTH_LONG).show();
        final FrameLayout imageSaveProgress = (FrameLayout) findViewById(R.id.img_loading_or_save_progress);
        imageSaveProgress.setVisibility(View.VISIBLE);
        SaveCallback imageSaveCallback = new SaveCallback() {
            @Override
            public void done(Boolean b, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b) {
                            Toast.makeText(SGGLEditActivity.this, "save image done", Toast.LENGTH_LONG).show();
                            // mUserJsonPath is passed as it stands; no JSON is written on the
                            // image path.
                            gotoShareActivity(mUserJsonPath, imgSavePath, false);
                            // Rebuilds the same path as imgSavePath so the media scanner indexes
                            // the new file.
                            String data = getSaveDir() + mSaveFileDetailName + imageExtension;
                            scanFileSys(data);
                        } else {
                            Toast.makeText(SGGLEditActivity.this, "save image fail", Toast.LENGTH_LONG).show();
                            Toast.makeText(SGGLEditActivity.this, "save failed, please try again", Toast.LENGTH_SHORT).show();
                        }

                        imageSaveProgress.setVisibility(View.GONE);
                    }
                }
                );
            }
        };
        sggView.saveFrame(imgSavePath, Bitmap.CompressFormat.PNG, 100, imageSaveCallback);
    }

    /**
     * Writes the project JSON into the effect's own folder. On success it refreshes the layers and
     * passes the share step an .mp4 path under the save directory with the same timestamp name.
     */
    public void saveCurrentJson(final SGGLView sggView) {
        SaveCallback saveCallback = new SaveCallback() {
            @Override
            public void cancelled(String path) {
                super.cancelled(path);
            }

            @Override
            public void progressUpdate(int progress, String str) {
                super.progressUpdate(progress, str);
            }

            @Override
            public void done(Boolean aBoolean, String s) {
                if (aBoolean) {
                    mSGGView.updateLayers();
                    String data = getSaveDir() + mSaveFileDetailName + videoExtension;
                    // The path is only published once the file is fully written, so a focus gain
                    // never reloads a missing or partial file.
                    String jsonPath = sggView.getEffectPath() + mSaveFileDetailName + ".json";
                    runOnUiThread(() -> {
                        mUserJsonPath = jsonPath;
                        gotoShareActivity(mUserJsonPath, data, true);
                    });
                } else {
                    runOnUiThread(() -> Toast.makeText(SGGLEditActivity.this, "save fail, please try again", Toast.LENGTH_SHORT).show());

                }
            }
        };
        String jsonName = mSaveFileDetailName + ".json";
        // mUserJsonPath is set only when the save is done, so a focus gain during saving does not
        // reload from this path.
        String jsonSavePath = sggView.getEffectPath() + jsonName;
        sggView.saveAsync(jsonSavePath, saveCallback);
    }

    /**
     * Builds a name from the current local time, joining each field with no separator or padding.
     */
    public String getSaveFileDetailName(){
        Calendar cal = Calendar.getInstance();
        long timeInMillis = System.currentTimeMillis();
        cal.setTimeInMillis(timeInMillis);
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY) ;
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millisecond = cal.get(Calendar.MILLISECOND);

        // For example, hour 14, minute 3, second 9 and millisecond 42 add "143942" after the year,
        // month and day digits.
        String name = "toonlab_" + Integer.toString(year)
                + Integer.toString(month)
                + Integer.toString(day)
                + Integer.toString(hour)
                + Integer.toString(minute)
                + Integer.toString(second)
                + Integer.toString(millisecond);
        return name;
    }

    public boolean isVIP(){
        return false;
    }

    public void buyVIP(){
    }

    /**
     * Asks the media scanner to index the saved file; with no MIME type given, the type is taken
     * from the file extension. Any failure is swallowed.
     */
    private void scanFileSys(String path){
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{ path }, null, null);
        } catch (Throwable e) {

        }

    }

    public void showBaseIntAd(String key) {

    }

    public void loadBaseIntAd(){

    }

    public RewardAdManager getRewardAdManager() {
        return null;
    }

    public BannerAdManager getBannerAdManager() {
        return null;
    }

    public IntAdManager getIntAdManager() {
        return null;
    }
}
