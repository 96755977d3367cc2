/*
 * Takes an image URI and an AI effect from the launching Intent, scales the image in the
 * background, shows it, and passes it to AIProcessViewController to run the effect. The
 * controller's callbacks update the preview and then either open the editor or manual adjustment,
 * or close the screen. setupView must run before initData, because the crop callback writes to
 * srcImgView and the task runs through mAIProcessAdView. mIsActivityFront, set in onResume and
 * onPause, decides whether a late result navigates or just finishes. mBitmaps gathers every bitmap
 * the callbacks deliver so onDestroy can recycle them together with mSrcBitmap.
 */
package com.miribex.face.aicut.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ads.NativeAdManager;

import ads.reward.RewardAdManager;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aicache.AICacheHelper;
import com.miribex.face.aicut.ai.view.AIProcessViewCallBack;
import com.miribex.face.aicut.ai.view.AIProcessViewController;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.effect.manual.NoRecycleImageView;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.tasks.AiTask;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.miribex.face.aicut.utils.OtherUtil;

import java.util.ArrayList;

import photo.crop.CropExecutor;
import photo.crop.OnCropFinishListener;

import banner.BannerAdManager;

import interstitial.IntAdManager;

public class AiProcessingActivity extends AppCompatActivity {
    /**
     * Data URI of the launching Intent; it is read for scaling and also passed as a string to the
     * AI task.
     */
    protected Uri mSrcPath;
    private NoRecycleImageView srcImgView;
    protected AIEffectBean mAIEffectBean = null;
    private Handler mHandler = new Handler();
    /**
     * Every bitmap delivered by the task callbacks, kept only so onDestroy can recycle them.
     */
    private ArrayList<Bitmap> mBitmaps = new ArrayList<>();
    private AIProcessViewController mAIProcessAdView;

    private AICacheHelper mAICaCheHelper;
    protected boolean mFromReplace;
    protected String photobgdata;
    protected boolean mIsFromHome;
    private Bitmap mSrcBitmap;
    /**
     * True between onResume and onPause; the task callbacks read it to choose between navigating
     * and finishing.
     */
    private boolean mIsActivityFront;

    /**
     * Guard for onBackImpl; it is false for 500 ms after a back click.
     */
    boolean ClickAble = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piclayer_activity_cut_ai);
        setupView();
        initData();

        if (mIsFromHome) {
            FireBasePointsUtil.sendFirebasePoint(this, "cuteffect_processing_show");
        }
    }

    /**
     * Called by initIntentData for each missing input. The fields it checks stay null, so initData
     * returns before any scaling starts.
     */
    private void handleError() {
        ToastUtil.showToast(this, "Sorry, Can't find your image! Please try again");
        finish();
    }

    private void cropBitmap() {
        // Upper bound passed to CropExecutor so that large photos are scaled down before the AI
        // step.
        final int maxSize = OtherUtil.getMaxSize(AiProcessingActivity.this);
        CropExecutor.init(this);
        CropExecutor mBitManager = CropExecutor.getInstance();
        mBitManager.setUri(this, mSrcPath, maxSize);
        mBitManager.setListener(new OnCropFinishListener() {
            @Override
            public void onBitmapCropFinish(final Bitmap bmp) {
                // runOnUiThread moves the work to the main thread, where the view can be updated
                // and the task started; bmp is captured, so the work still has the bitmap after
                // the release below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSrcBitmap = bmp;
                        srcImgView.setImageBitmap(bmp);
                        doAiTaskExecute(bmp);
                    }
                });
                // Releases the shared executor right after posting, before the posted runnable has
                // necessarily run.
                CropExecutor.release();
            }
        });
        mBitManager.execute();
    }

    public void initData() {
        mAICaCheHelper = new AICacheHelper(this);
        mAICaCheHelper.initAICacheHelper();
        initIntentData();
        // A missing URI or effect has already triggered handleError and finish, so no scaling is
        // started.
        if (mSrcPath == null || mAIEffectBean == null) {
            return;
        }
        cropBitmap();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            handleError();
            return;
        }
        mSrcPath = intent.getData();
        if (mSrcPath == null) {
            handleError();
            return;
        }
        mAIEffectBean = (AIEffectBean) intent.getSerializableExtra("curAIEffectBean");
        if (mAIEffectBean == null) {
            handleError();
            return;
        }
        mFromReplace = intent.getBooleanExtra("fromReplace", false);
        String fromReselect = intent.getStringExtra("fromReselect");
        // photobgdata is read only when fromReselect is a non-empty string; otherwise it stays
        // null.
        if (fromReselect != null && fromReselect.length() > 0) {
            photobgdata = intent.getStringExtra("photobgdata");
        }
        mIsFromHome = intent.getBooleanExtra("isFromHomeForPoint", false);
    }



    private void setupView() {
        srcImgView = findViewById(R.id.aiResultView);
        srcImgView.setImageBitmap(null);
        mAIProcessAdView = new AIProcessViewController();
        mAIProcessAdView.setUpView(this);
        mAIProcessAdView.setUpNativeManager(getNativeManger());
        findViewById(R.id.top_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });
    }

    private void doAiTaskExecute(final Bitmap bitmap) {
        if (mAIEffectBean == null) {
            return;
        }
        // Effect name followed by the current time in milliseconds, so each call, including each
        // retry, gets a different key.
        String mUniqueKey = mAIEffectBean.getName() + System.currentTimeMillis();
        mAIProcessAdView.startAiTaskExecute(mUniqueKey, bitmap, mAIEffectBean, mSrcPath.toString(), mAICaCheHelper,
                new AIProcessViewCallBack() {
                    @Override
                    public void updateProcessUI(AiTask aiTask, Bitmap bitmap) {
                        srcImgView.setImageBitmap(bitmap);
                        // The bitmap is displayed and also recorded so that onDestroy recycles it.
                        mBitmaps.add(bitmap);
                    }

                    @Override
                    public void onAllTaskFinsh(Bitmap srcBitmap, Bitmap dstBitmap) {
                        mBitmaps.add(srcBitmap);
                        mBitmaps.add(dstBitmap);
                        // If the result arrives while the activity is in the background, the
                        // screen closes instead of opening the editor.
                        if (mIsActivityFront) {
                            jumpToMainEditor();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onNetDialogClose() {
                        finish();
                    }

                    @Override
                    public void onAIErrorDialogClose() {
                        finish();
                    }

                    @Override
                    public void onAITryAgain() {
                        // This bitmap is the scaled bitmap passed to doAiTaskExecute, not a
                        // processed one, so a retry starts from the source image again.
                        doAiTaskExecute(bitmap);
                    }

                    @Override
                    public void onAbandonConfirm() {
                        finish();
                    }

                    @Override
                    public void onCutFail() {
                        // A failed cut leads to manual adjustment only when the activity is in
                        // front.
                        if (mIsActivityFront) {
                            jumpToManualAdjust(mAIEffectBean);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Empty here; it is public, so a subclass can override it to open the editor after all tasks
     * finish.
     */
    public void jumpToMainEditor() {
        //do nothing
    }

    public void jumpToManualAdjust(AIEffectBean aiEffectBean) {
        //do nothing
    }

    public void onBackImpl() {
        if (!ClickAble)
            return;

        // ignore repeated back clicks for a short while
        ClickAble = false;
        // Clears the guard after 500 ms, so a second click within that time is ignored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClickAble = true;
            }
        }, 500);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (srcImgView != null) {
            // Detaches the bitmap from the view before the bitmaps are recycled.
            srcImgView.setImageBitmap(null);
        }
        BitmapUtils.checkAndRecycleBitmap(mSrcBitmap);
        mSrcBitmap = null;
        for (int index = 0; index < mBitmaps.size(); index++) {
            BitmapUtils.checkAndRecycleBitmap(mBitmaps.get(index));
        }
        mBitmaps.clear();
        if (mAICaCheHelper != null) {
            // Stops the worker thread started by initAICacheHelper in initData.
            mAICaCheHelper.quitWorkThread();
        }
    }

    private void checkAndReloadAd() {
        try {
            if (getRewardAdManager() != null) {
                getRewardAdManager().loadAd(this, null);
            }
            if (getIntAdManager() != null) {
                getIntAdManager().loadAd(this, null);
            }
            if (getNativeManger() != null) {
                getNativeManger().loadAd(this, null);
            }
            if (getBannerAdManager() != null) {
                getBannerAdManager().loadAd(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Closes this instance and starts a new one with the new Intent, so the new image goes
        // through onCreate from the beginning.
        finish();
        startActivity(intent);
    }

    public RewardAdManager getRewardAdManager() {
        return null;
    }

    public IntAdManager getIntAdManager() {
        return null;
    }

    public BannerAdManager getBannerAdManager() {
        return null;
    }

    /**
     * Returns null here; setupView passes this value to the controller.
     */
    public NativeAdManager getNativeManger() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the controller's processing view is showing, the back key opens the abandon
            // dialog and the key event is consumed.
            if (mAIProcessAdView != null && mAIProcessAdView.isShow()) {
                mAIProcessAdView.showAIAdbandonDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsActivityFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsActivityFront = true;
    }
}
