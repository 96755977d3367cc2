/*
 * Shows a processing screen that crops the incoming image and runs a queue of cutout, AI and
 * caching tasks on the result. The image URI, effect and model count come from the launching
 * intent. Once the crop finishes, the inner dispatcher builds its task queue and runs it, and the
 * result listener reports each step's progress and failures back on the UI thread. When every task
 * is done and the screen is in the foreground, the cached file paths and the cropped bitmap are
 * handed on through gotoEditActivity. Otherwise the activity just finishes.
 */
package com.miribex.face.sggl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ads.NativeAdManager;

import com.miribex.face.sggl.power.AiImageQueueTask;
import com.miribex.face.sggl.power.CutPastQueueTask;
import com.miribex.face.sggl.power.PutPnGQueueTask;
import com.miribex.face.aicut.tasks.AiTask;
import com.miribex.face.aicut.tasks.TaskDispatcher;
import com.miribex.face.sggl.power.QueueTaskFailUtils;
import com.miribex.face.sggl.power.cutout.ArtCutOutWrap;
import com.miribex.face.sggl.power.preprocess.ProcessBean;
import com.miribex.face.sggl.power.preprocess.ProcessCmdManager;
import com.miribex.face.sggl.power.preprocess.ProcessListForEffect;
import com.miribex.face.sggl.power.preprocess.ProcessListForModel;
import com.miribex.face.sggl.res.EffectBean;
import com.miribex.face.sggl.utils.FileConfig;
import com.miribex.face.sggl.utils.FlurryEventUtils;
import com.miribex.face.sggl.view.BlurTransformation;
import com.miribex.face.sggl.view.PowerDialogController;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.crop.CropLauncher;
import photo.crop.OnCropFinishListener;

/**
 * Hosts the whole pipeline; getNativeManger and gotoEditActivity are public no-op hooks that a
 * subclass can override to supply an ad manager and the next screen.
 */
public class SGGLAIProcessActivity extends AppCompatActivity {

    /**
     * Effect read from the "effect_res" extra; it is passed to every PutPnG task and used to name
     * the cache files.
     */
    EffectBean mCutEffectRes;


    private ProcessListForEffect mProcessListForEffect;
    private ProcessCmdManager mProcessCmdManager;
    private Uri mImageUri;
    /**
     * Set before the crop is launched so that the crop, and so the task queue, is started at most
     * once per instance.
     */
    private boolean mIsDoCropImageAction;
    /**
     * True between onResume and onPause; decides whether a finished queue opens the result or just
     * closes the screen.
     */
    private boolean mIsActivityFront;
    private Bitmap mSrcBitmap;
    private ImageView mProcessingAnim;
    TextView mProgressTextView;

    ImageButton mBackBtn;

    boolean mIsCopyedSd = false;
    boolean mIsCropedImage = false;
    /**
     * Read from "model_num" with a default of -1, in which case the loops over model indexes add
     * no tasks and no paths.
     */
    int mModelNum = 0;
    private boolean mIsMp4 = false;
    private PowerDialogController mPowerDialogContoraller = new PowerDialogController();

    MyQueueDispatcher mMyQueueDispathcer = new MyQueueDispatcher();
    /**
     * Total number of steps shown in the progress text: the queued tasks plus one for the crop
     * step.
     */
    int mTotalTaskNumber = 0;

    /**
     * Returns null here, so initNativeAd leaves the container empty unless a subclass supplies a
     * manager.
     */
    public NativeAdManager getNativeManger() {
        return null;
    }
    public void initNativeAd(){
        ViewGroup container = findViewById(R.id.native_container);
        NativeAdManager nativeAdManager = getNativeManger();
        if(nativeAdManager == null){
            return;
        }
        // The ad callbacks are all empty, so showing or failing to show an ad does not change the
        // processing flow.
        nativeAdManager.showAd(this, container, 15000L, R.layout.sggl_native_ad, new NativeAdManager.ShowCallback() {
            @Override
            public void showFail(int i) {

            }

            @Override
            public void showSucc() {

            }

            @Override
            public void onAdColse() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void reloadAd() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the confirmation dialog instead of closing the screen directly.
        backImpl();
    }


    String pass_path;

    /**
     * Setup order matters: the views and intent data must be in place before the crop starts,
     * because the crop callback writes to the progress text and the preview view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sggl_activity_process);

        Intent i = getIntent();
        // The image URI comes from the intent data first, and from the "uri" parcelable extra when
        // the data is null.
        mImageUri = i.getData();
        mCutEffectRes = (EffectBean) i.getSerializableExtra("effect_res");
        if (mImageUri == null) {
            mImageUri = i.getParcelableExtra("uri");
        }

        mBackBtn = (ImageButton) findViewById(R.id.prepare_back);
        mBackBtn.setOnClickListener(new BackClickHelper());

        mProgressTextView = (TextView) findViewById(R.id.pp_progress_text);

        mProcessingAnim = (ImageView) findViewById(R.id.processing_anmi_container);
        mModelNum = i.getIntExtra("model_num", -1);
        mIsMp4 = i.getBooleanExtra("is_mp4", false);
        initNativeAd();
        // Shows a blurred copy of the source image as the background while processing runs.
        Glide.with(this).load(mImageUri).transform(new BlurTransformation(this, 25)).into((ImageView) findViewById(R.id.img_srcBitmap));
        // Must run before the crop callback, because initQueueTask reads the effect process list
        // that this call loads.
        intiProcessCmds();
        //开启剪裁
        implBitmapCrop();

    }

    /**
     * Only the positive dialog button finishes the activity; the negative button and the dialog's
     * key-back do nothing.
     */
    private void backImpl() {
        if (mPowerDialogContoraller != null) {
            mPowerDialogContoraller.showProcessBackDialog(this, new PowerDialogController.OnDialogBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    finish();
                }

                @Override
                public void negativeBtnCilck() {

                }

                @Override
                public void onKeyBack() {

                }
            });
        }
    }


    //bitmap crop

    private void implBitmapCrop() {
        // Guards against launching the crop twice.
        if (!mIsDoCropImageAction) {
            mIsDoCropImageAction = true;
            // A null or recycled bitmap from the crop ends the activity with an error toast, so
            // the queue never runs on an unusable image.
            CropLauncher.cropUri(this, mImageUri, 1680, new OnCropFinishListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        Toast.makeText(SGGLAIProcessActivity.this, "Sorry, process error, please try again!", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    mSrcBitmap = bitmap;
                    mIsCropedImage = true;
                    // Always builds the queue for model id 0, so the process list comes from model
                    // 0 or from the default tasks.
                    mMyQueueDispathcer.initQueueTask(SGGLAIProcessActivity.this, 0);
                    // Example: the default path with mModelNum 2 queues one cut task and two
                    // PutPnG tasks, so the count is 3, the total becomes 4 and the text reads "1 /
                    // 4".
                    mTotalTaskNumber = mMyQueueDispathcer.getLeftTaskNumber();
                    mTotalTaskNumber++;
                    mProgressTextView.setText("Loading ... 完成裁剪图片  1 / " + String.valueOf(mTotalTaskNumber));
                    try {
                        // If queue loading throws, the user sees the same error toast and the
                        // activity closes before the preview is shown.
                        mMyQueueDispathcer.AsyncLoad(bitmap, new MyQueueResultListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SGGLAIProcessActivity.this, "Sorry, process error, please try again!", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    ImageView iv = (ImageView) findViewById(R.id.imageView2);
                    iv.setImageBitmap(mSrcBitmap);
                    iv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void intiProcessCmds() {
        mProcessCmdManager = ProcessCmdManager.getInstance();
        mProcessListForEffect = mProcessCmdManager.getEffectProcessList();
    }


    /**
     * Clearing the flag here means a queue that completes while the screen is in the background
     * ends the activity instead of opening the result.
     */
    @Override
    public void onPause() {
        super.onPause();
        startProcessing();
        mIsActivityFront = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        startProcessing();
        mIsActivityFront = true;
        FlurryEventUtils.logActiveUser(this,"Main_Video_Cut","ai_cut_process");
    }

    /**
     * Stops the frame animation when the screen is no longer visible.
     */
    @Override
    public void onStop() {
        stopProcessing();
        super.onStop();
    }

    /**
     * Requires the view's background to be an AnimationDrawable; any other background makes this
     * cast throw.
     */
    private void startProcessing() {
        AnimationDrawable anim = (AnimationDrawable) mProcessingAnim
                .getBackground();

        anim.start();
    }

    private void stopProcessing() {
        AnimationDrawable anim = (AnimationDrawable) mProcessingAnim
                .getBackground();

        anim.stop();
    }


    /**
     * Builds one cache file name per model index from the effect and the index, matching the
     * indexes used by the PutPnG tasks.
     */
    private void onAIProcessFinish() {
        ArrayList<String> filepath = new ArrayList<>();
        for(int i = 0; i < mModelNum; ++i) {
            filepath.add(  FileConfig.getUserEffectPicCacheFileName(this, mCutEffectRes, i) );
        }


        // The cropped bitmap is passed on through a static field rather than through the intent.
        ArtCutOutWrap.cartoon = mSrcBitmap;
        gotoEditActivity(mCutEffectRes, filepath, mIsMp4);

        finish();
    }

    /**
     * Empty in this class; a subclass provides navigation to the editing screen.
     */
    public void gotoEditActivity(EffectBean effectRes, ArrayList<String> effectFilePath, boolean isMp4) {
    }


    /**
     * Builds the task queue in the shared mTaskQueue, which the base dispatcher then runs in
     * insertion order.
     */
    public class MyQueueDispatcher extends TaskDispatcher {

        @Override
        public void initQueueTask(Context context, int modelid) {
            // Clearing first means a repeated call replaces the queue instead of appending to it.
            mTaskQueue.clear();
            // Falls back to the default tasks when no effect process list exists or the model id
            // is not below its size.
            if (mProcessListForEffect == null || modelid >= mProcessListForEffect.getSize()) {
                //没有可用的处理流程时执行默认流程
                doDefaultTask();
            } else {
                // The task list for the model is fetched from the command manager, not from the
                // effect list that was bounds-checked above.
                ProcessListForModel processListForModel = mProcessCmdManager.getModelProcessList(modelid);
                doProcessListTask(processListForModel,modelid);
            }
        }

        private void doProcessListTask(ProcessListForModel processListForModel,int modelid) {
            if (processListForModel == null || processListForModel.getSize() <= 0) {
                doDefaultTask();
            } else {
                for (int i = 0; i < processListForModel.getSize(); i++) {
                    ProcessBean processBean = processListForModel.getProcessBeanFromProcessList(i);
                    // A null entry ends the loop and returns early, so the final PutPnG task is
                    // not appended in that case.
                    if (processBean == null) {
                        return;
                    }
                    // Only the names "cut" and "ai" add tasks; any other name is skipped and keeps
                    // no slot in the queue.
                    switch (processBean.getName()) {
                        case "cut":
                            mTaskQueue.add(initCutTask(SGGLAIProcessActivity.this));
                            break;
                        case "ai":
                            mTaskQueue.add(initAiTask(SGGLAIProcessActivity.this, processBean.getValue()));
                            break;
                        default:
                            break;
                    }
                }
                // One caching task for this model always comes after the listed steps.
                mTaskQueue.add(initPutPngTask(SGGLAIProcessActivity.this, modelid));
            }
        }

        /**
         * The default queue is one cutout followed by one caching task for each model index from 0
         * to mModelNum - 1.
         */
        private void doDefaultTask() {
            mTaskQueue.add(initCutTask(SGGLAIProcessActivity.this));
            for(int i = 0; i < mModelNum; ++i ) {
                mTaskQueue.add(initPutPngTask(SGGLAIProcessActivity.this, i));
            }

        }

        /**
         * Each task gets its own listener instance and then runs in the order it was queued.
         */
        private CutPastQueueTask initCutTask(Context context) {
            CutPastQueueTask cutQueuTask = (new CutPastQueueTask(context));
            cutQueuTask.setOnQueueTaskListener(new ImplOnQueueTaskListener());
            return cutQueuTask;
        }

        private AiImageQueueTask initAiTask(Context context, String deepLearnType) {
            AiImageQueueTask deepLearnQueueTask = new AiImageQueueTask(context);
            deepLearnQueueTask.setType(deepLearnType);
            deepLearnQueueTask.setOnQueueTaskListener(new ImplOnQueueTaskListener());
            return deepLearnQueueTask;
        }

        private PutPnGQueueTask initPutPngTask(Context mContext, int modelid) {
            PutPnGQueueTask putPnGQueueTask = new PutPnGQueueTask(mContext, mCutEffectRes, modelid);
            putPnGQueueTask.setOnQueueTaskListener(new ImplOnQueueTaskListener());
            return putPnGQueueTask;
        }

    }


    /**
     * The dispatcher's callbacks may arrive off the main thread, so each one posts its view work
     * through runOnUiThread.
     */
    public class MyQueueResultListener implements TaskDispatcher.QueueResultListener {

        @Override
        public void onAllTaskFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the result if the activity is already closing, for example after the
                    // back dialog was confirmed.
                    if (isFinishing()) {
                        return;
                    }
                    //在前台时进入结果处理，否则直接结束
                    if (mIsActivityFront) {
                        onAIProcessFinish();
                    } else {
                        finish();
                    }

                }
            });

        }

        @Override
        public void onOneTaskBeginToLoad(final AiTask queueTask, final int position, int totalTaskNum) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The offset of 2 makes queue position 0 show as step 2, because step 1 is the
                    // crop. Example: position 1 of 4 total shows "3/4".
                    int currentLoad = position + 2;
                    if (queueTask instanceof CutPastQueueTask) {
                        mProgressTextView.setText("Loading ... 开始执行抠图操作 " + String.valueOf(currentLoad) + "/" + String.valueOf(mTotalTaskNumber));

                    }
                    if (queueTask instanceof AiImageQueueTask) {
                        mProgressTextView.setText("Loading ... 开始执行AI图像操作 " + String.valueOf(currentLoad) + "/" + String.valueOf(mTotalTaskNumber));

                    }
                    if (queueTask instanceof PutPnGQueueTask) {
                        mProgressTextView.setText("Loading ... 开始执行缓存图像操作 " + String.valueOf(currentLoad) + "/" + String.valueOf(mTotalTaskNumber));

                    }
                }
            });


        }

        @Override
        public void onOneTaskSuccBeforeLoadNext(final AiTask queueTask, final Bitmap bitmap, final AiTask nextTask, final int position, final int totalTaskNum) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentLoad = position + 2;
                    if (queueTask instanceof CutPastQueueTask) {
                        mProgressTextView.setText("Loading ... 完成抠图操作  " + String.valueOf(currentLoad) + "/" + String.valueOf(mTotalTaskNumber));
                    }
                    if (queueTask instanceof AiImageQueueTask) {
                        mProgressTextView.setText("Loading ... 完成AI图像操作  " + String.valueOf(currentLoad) + "/" + String.valueOf(mTotalTaskNumber));
                    }
                    if (queueTask instanceof PutPnGQueueTask) {
                        mProgressTextView.setText("Loading ... 完成缓存图像操作  " + String.valueOf(currentLoad) + "/" + String.valueOf(mTotalTaskNumber));

                    }
                    // The preview shows each task's output bitmap, and keeps the previous one when
                    // the output is null or recycled.
                    ImageView iv = (ImageView) findViewById(R.id.imageView2);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iv.setImageBitmap(bitmap);
                        iv.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        /**
         * The progress text names the failed task type, and the cutout case also shows the task's
         * error code and info.
         */
        @Override
        public void onFail(final AiTask queueTask) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (queueTask instanceof CutPastQueueTask) {
                        mProgressTextView.setText("抠图失败 ErrorCode：" + ((CutPastQueueTask) queueTask).getErrorCode() + "ErrorInfo：" + ((CutPastQueueTask) queueTask).getErrorInfo());
                    }
                    if (queueTask instanceof AiImageQueueTask) {
                        mProgressTextView.setText("Loading ... AI任务执行失败 ");
                    }
                    if (queueTask instanceof PutPnGQueueTask) {
                        mProgressTextView.setText("Loading ... 缓存任务执行失败  ");

                    }
                    // The failure dialog shares this activity's dialog controller, so it uses the
                    // same dialog handling as the back prompt.
                    QueueTaskFailUtils queueTaskFailUtils = new QueueTaskFailUtils(mPowerDialogContoraller);
                    queueTaskFailUtils.showProcessFailDialog(SGGLAIProcessActivity.this, queueTask);
                }
            });

        }
    }

    /**
     * Routes the on-screen back button through onBackPressed, so it shows the same confirmation
     * dialog.
     */
    public class BackClickHelper implements View.OnClickListener {

        public BackClickHelper() {
            super();
        }

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

}
