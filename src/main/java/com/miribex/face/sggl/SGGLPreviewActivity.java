/*
 * Previews the effect resource passed in the intent under "effect_res", downloading its content
 * first when it is not already on disk, and then loading it into an SGGLView. Loading needs two
 * conditions: the content is present, and the window has gained focus for the first time.
 * LoadHelper records each as a flag, and whichever of initData, DownloadHelper.downloadSuc or
 * onWindowFocusChanged sets the second flag starts the load. When the asynchronous load succeeds,
 * doLoadedAction starts playback and stores the model list and play manager. The start button and
 * the tap-to-pause handler both need those stored values.
 */
package com.miribex.face.sggl;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miribex.face.sggl.power.preprocess.ProcessCmdManager;
import com.miribex.face.sggl.res.EffectBean;
import com.miribex.face.sggl.utils.FileConfig;
import com.miribex.face.sggl.utils.FlurryEventUtils;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.sggl.view.ArtCutResDownloadView;
import com.miribex.face.sggl.view.PowerDialogController;
import com.norratec.sggl.core.SGGLView;

import app.render.EffectModelList;
import app.render.FrameQueue;
import app.render.SaveCallback;

import util.DisplayUtil;

public class SGGLPreviewActivity extends AppCompatActivity {

    SGGLView mPreviewSGGView;

    TextView mEffectName;
    ImageButton mBackBtn;
    private View mGoView;

    ImageView mPlayBtn;

    /**
     * Stays null until the UI-thread runnable in doLoadedAction assigns it, so resumePlay,
     * pausePlay and tap toggling do nothing before a successful load.
     */
    FrameQueue mSGPlayerManager;

    /**
     * Filled from the view after loading; until then the start button shows an error toast instead
     * of continuing.
     */
    EffectModelList mModelList;

    private EffectBean mCutEffectRes;

    ArtCutResDownloadView mDownloadView;

    /**
     * Limits the focus-triggered load to the first focus gain; later focus changes, such as a
     * dialog closing, do not reload.
     */
    boolean isFirstFocus = true;

    PowerDialogController mPowerDialogContoraller = new PowerDialogController();

    int mNativeAdMinDelayTime = 5000;

    boolean isShowNative = true;

    private LoadHelper mLoadHelper = new LoadHelper();


    public SGGLPreviewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sggl_activity_preview);
        // The extra can be absent, in which case initData and the tail of initView return early
        // and no download, load or touch handling is set up.
        mCutEffectRes = (EffectBean) getIntent().getSerializableExtra("effect_res");
        initView();
        initData();
    }


    private void initData() {

        if (mCutEffectRes == null) {
            return;
        }

        mEffectName.setText(mCutEffectRes.getResName());

        loadGifOrBitmapFor(mCutEffectRes);

        // Content already on disk skips the download and marks the downloaded flag. The load still
        // waits, because the focused flag is only set by the first window focus, which comes after
        // onCreate.
        if (mCutEffectRes.isContentExits(this)) {
            hidePreviewGif();
            findViewById(R.id.view_loading_container).setVisibility(View.GONE);
            mLoadHelper.setIsDownload(true);
            mLoadHelper.doLoadWithStatusContorl();
        } else {
            mDownloadView.startDownload(mCutEffectRes, mNativeAdMinDelayTime, isShowNative);
        }
        // The touch listener is attached only when a resource exists, since the early return above
        // skips it otherwise.
        mPreviewSGGView.setOnTouchListener(new OnSGGViewTouchClick());
    }

    private void loadGifOrBitmapFor(EffectBean tmpCutRes) {
    }

    private void initView() {

        mDownloadView = (ArtCutResDownloadView) findViewById(R.id.view_preview_downloading);
        mDownloadView.setDownLoadCallback(new DownloadHelper());

        mEffectName = (TextView) findViewById(R.id.preview_effect_name);

        mBackBtn = (ImageButton) findViewById(R.id.preview_back);
        mBackBtn.setOnClickListener(new BackClickHelper());

        mGoView = findViewById(R.id.sggl_btn_start_making);
        mGoView.setOnClickListener(new GoClickHelper());

        mPlayBtn = (ImageView) findViewById(R.id.icon_play_video);

        mPreviewSGGView = findViewById(R.id.view_preview_sggl);
        mPreviewSGGView.touchMode = 0;

        // Called before the null check below because it handles a null resource itself.
        setScaleTypeFor(mCutEffectRes);
        if (mCutEffectRes == null) {
            return;
        }
        ((TextView) findViewById(R.id.sggl_txt_from_group)).setText("@From " + mCutEffectRes.getDesc());
        if (mCutEffectRes.getIconUrl().endsWith("gif")) {
            ((ImageView) findViewById(R.id.sggl_iv_from_group)).setImageResource(R.mipmap.sggl_ic_video);
        } else {
            ((ImageView) findViewById(R.id.sggl_iv_from_group)).setImageResource(R.mipmap.sggl_ic_image);
        }

    }


    private void setScaleTypeFor(EffectBean tmpCutRes) {

        if (tmpCutRes == null || tmpCutRes.getImageHeight() == 0 || tmpCutRes.getImageWidth() == 0) {
            return;
        }

        int imageWidth = tmpCutRes.getImageWidth();
        int imageHeight = tmpCutRes.getImageHeight();
    }


    /**
     * Retry path for the failure dialog's positive button, using the same delay and ad arguments
     * as the first download.
     */
    private void ReDoDownload() {
        if (mDownloadView != null && mCutEffectRes != null) {
            mDownloadView.startDownload(mCutEffectRes, mNativeAdMinDelayTime, isShowNative);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Exceptions from updateLayers are printed and swallowed so teardown continues. Nulling
        // the view afterwards makes later load callbacks and touch events hit their null checks
        // and return.
        if (mPreviewSGGView != null) {
            try {
                mPreviewSGGView.updateLayers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPreviewSGGView = null;
        }


    }

    private void showDownloadFailDialog() {
        if (mPowerDialogContoraller != null) {
            // Both the negative button and the back key close the activity; only the positive
            // button retries.
            mPowerDialogContoraller.showDownloadFailDialog(this, new PowerDialogController.OnDialogBtnClickListener() {


                @Override
                public void negativeBtnCilck() {
                    finish();
                }

                @Override
                public void positivaBtnClick() {
                    ReDoDownload();
                }

                @Override
                public void onKeyBack() {
                    finish();
                }

            });
        }
    }

    private void showDownloadCancelDialog() {
        if (mPowerDialogContoraller != null) {
            // Every choice in the cancel dialog closes the activity.
            mPowerDialogContoraller.showDownloadCancelDialog(this, new PowerDialogController.OnNoFaceNextCilckListener() {
                @Override
                public void nextBtnCilck() {
                    finish();
                }

                @Override
                public void onKeyBack() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While the content is not on disk, meaning the download is running or has failed, back
        // asks for confirmation instead of closing straight away.
        if (mCutEffectRes != null && !mCutEffectRes.isContentExits(this)) {
            showDownloadCancelDialog();
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Before a successful load the player manager is null, so resuming here only takes effect
        // on later returns to the screen.
        resumePlay();
        FlurryEventUtils.logActiveUser(this, "Main_Video_Cut", "preview");
    }

    private void resumePlay() {
        if (mSGPlayerManager != null) {
            mPlayBtn.setVisibility(View.GONE);
            mSGPlayerManager.resume();
        }
    }

    private void pausePlay() {
        if (mSGPlayerManager != null) {
            mPlayBtn.setVisibility(View.VISIBLE);
            mSGPlayerManager.pause();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pausing also shows the play icon, which resumePlay hides again.
        pausePlay();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && isFirstFocus) {
            isFirstFocus = false;

            mLoadHelper.setIsFocused(true);
            mLoadHelper.doLoadWithStatusContorl();

        }
    }


    public class GoClickHelper implements View.OnClickListener {

        boolean clickFlag = false;

        @Override
        public void onClick(View v) {

            // The checks run in order: resource present, content on disk, load succeeded, model
            // list captured. Each one that fails stops the click, and only the download and
            // model-list checks tell the user why.
            if (mCutEffectRes == null) {
                return;
            }


            if (!mCutEffectRes.isContentExits(SGGLPreviewActivity.this)) {
                ToastUtil.showCenterToast(getApplicationContext(), "Wait a minute, the video is downloading");

                return;
            }

            if (!mLoadHelper.getIsLoadSuccess()) {
                return;
            }


            if (mModelList == null) {
                ToastUtil.showCenterToast(getApplicationContext(), "error, please try again later");
                return;
            }

            if (clickFlag) {
                return;
            }

            // The flag is set here and cleared after startSelectPhoto returns in this same call,
            // so it only blocks a click that arrives while that call is still running.
            clickFlag = true;

            ProcessCmdManager pc = ProcessCmdManager.getInstance();
            int modelCount = mModelList.size();

            // Hands the model list to the shared ProcessCmdManager instance before the next step,
            // so that step can read it from there.
            pc.setEffectProcessList(mModelList);

            // Falls back to false once onDestroy has nulled the view.
            boolean hasDuration = mPreviewSGGView != null ? mPreviewSGGView.hasDuration() : false;
            // The event name joins getName with "_click", so a resource named "x" logs "x_click".
            String clickEvent = mCutEffectRes.getName() + "_click";
            FlurryEventUtils.sendFlurryEvent(clickEvent, "start_click", mCutEffectRes.getResName());

            startSelectPhoto(mCutEffectRes, modelCount, hasDuration);

            clickFlag = false;
        }
    }

    public void startSelectPhoto(EffectBean cutRes, int modelCout, boolean hasDuration) {
    }

    public class BackClickHelper implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Routes through onBackPressed so the cancel dialog also applies to the on-screen back
            // button.
            onBackPressed();

        }
    }

    private void doLoadedAction() {

        // Also guards the case where the load callback arrives after onDestroy has nulled the
        // view.
        if (mPreviewSGGView == null || mPreviewSGGView.getPlayManager() == null) {
            return;
        }

        mPreviewSGGView.refreshGraph();

        // Auto-stop is set before start so it already applies to the first playback.
        mPreviewSGGView.getPlayManager().setAutoStop(true);


        mPreviewSGGView.getPlayManager().start();

        // The fields read by the click and touch handlers are assigned on the main thread, where
        // those handlers run. Each is assigned only if still null, so a repeated load keeps the
        // first values.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mModelList == null) {
                    mModelList = mPreviewSGGView.getModelList();
                }

                if (mSGPlayerManager == null) {
                    mSGPlayerManager = mPreviewSGGView.getPlayManager();
                }
            }
        });

    }

    /**
     * Sizes the view to cover the screen while keeping the image's aspect ratio, letting one side
     * overflow. For example, a 1080x1920 screen gives 0.5625. A 1000x1000 image (ratio 1.0) takes
     * the else branch and becomes 1920x1920, while a 500x1000 image (ratio 0.5) becomes 1080x2160.
     */
    private void setSacleRuleFor(SGGLView mPreviewSGGView, EffectBean fromRes) {
        if (fromRes == null) return;

        float sx = (float) DisplayUtil.getScreenWidth(this) / DisplayUtil.getScreenHeight(this);
        float modelRatio = (float) fromRes.getImageWidth() / fromRes.getImageHeight();

        ViewGroup.LayoutParams lp = mPreviewSGGView.getLayoutParams();

        if (sx > modelRatio) {
            lp.width = DisplayUtil.getScreenWidth(this);
            lp.height = (int) (DisplayUtil.getScreenWidth(this) / modelRatio);
        } else {
            lp.height = DisplayUtil.getScreenHeight(this);
            lp.width = (int) (DisplayUtil.getScreenHeight(this) * modelRatio);
        }
        mPreviewSGGView.setLayoutParams(lp);
    }

    /**
     * Holds three flags: downloaded and focused, which gate the load, and load success, which the
     * start button checks.
     */
    public class LoadHelper {

        boolean mIsDownload;
        boolean mIsFocused;
        boolean mIsLoadSuc;

        public void doLoadGGLView() {
            String targetPath = FileConfig.getCutEffectResJsonPath(SGGLPreviewActivity.this, mCutEffectRes);
            try {
                mPreviewSGGView.setClearColor(getResources().getColor(R.color.mainColor,null));
                mPreviewSGGView.loadAsync(targetPath, new SaveCallback() {
                    @Override
                    public void done(final Boolean isSuccess, String message) {
                        // A failed load leaves the success flag false, so the start button stays
                        // silent rather than showing an error.
                        if (isSuccess) {
                            setIsLoadSuccess(true);
                            doLoadedAction();
                        }
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void doLoadWithStatusContorl() {
            // Both flags must be true, so the call that sets the second flag starts the load and
            // the earlier call does nothing.
            if (mIsDownload && mIsFocused) {
                hidePreviewGif();
                doLoadGGLView();
            }
        }

        private void setIsLoadSuccess(boolean b) {
            mIsLoadSuc = b;
        }

        public boolean getIsDownload() {
            return mIsDownload;
        }

        public boolean getIsFocused() {
            return mIsFocused;
        }

        public boolean getIsLoadSuccess() {
            return mIsLoadSuc;
        }

        public void setIsDownload(boolean mIsDownload) {
            this.mIsDownload = mIsDownload;
        }

        public void setIsFocused(boolean mIsFocused) {
            this.mIsFocused = mIsFocused;
        }
    }

    private void hidePreviewGif() {
    }

    public class OnSGGViewTouchClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                managerPlayOrPause();
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }

        private void managerPlayOrPause() {
            if (mPreviewSGGView == null) {
                return;
            }

            // Only content with a duration can be paused or resumed by tapping.
            if (!mPreviewSGGView.hasDuration()) {
                return;
            }


            if (mSGPlayerManager == null) {
                return;
            }

            int playerState = mSGPlayerManager.getState();

            // State 1 pauses, states 0 and 2 resume, and any other value leaves playback
            // unchanged.
            switch (playerState) {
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

    public class DownloadHelper implements ArtCutResDownloadView.DownloadCallback {
        @Override
        public void progress(int amountDownloaded, int fileSize) {

        }

        @Override
        public void downloadError() {
            // The loading container is hidden before the failure dialog appears, so the dialog is
            // not shown over it.
            findViewById(R.id.view_loading_container).setVisibility(View.GONE);
            showDownloadFailDialog();

        }

        @Override
        public void downloadSuc(EffectBean cutRes) {
            // Marks the content as downloaded. The load starts now if first focus has already
            // happened, otherwise when it does.
            mLoadHelper.setIsDownload(true);
            mLoadHelper.doLoadWithStatusContorl();
            findViewById(R.id.view_loading_container).setVisibility(View.GONE);
        }
    }
}
