/*
 * Drives one AI effect run on an Activity: it shows a processing overlay with an optional native
 * ad, hands the source bitmap to AIProcessingMinTimer, and turns the timer's task callbacks into
 * UI updates through AIProcessViewCallBack. setUpView must run before startAiTaskExecute, because
 * it creates the overlay and the error dialog controller and stores the Activity that every later
 * step uses. Intermediate results update the kept result and mask bitmaps. When the run ends in
 * success or failure, all bitmaps are first written through AICacheHelper, and only after that
 * write succeeds does the host get onAllTaskFinsh or an error dialog appear. Every callback is
 * checked against the current run ID and a cancel flag, so results from an abandoned or superseded
 * run are dropped.
 */
package com.miribex.face.aicut.ai.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.NativeAdManager;

import com.miribex.face.aicut.R;
import com.miribex.face.aicut.ai.AICutConfig;
import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aicache.AICacheHelper;
import com.miribex.face.aicut.ai.aicache.OnAICaheWriteListener;
import com.miribex.face.aicut.ai.aicache.OnImageSaveToLocalListener;
import com.miribex.face.sggl.utils.ToastUtil;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;
import com.miribex.face.aicut.tasks.AiImageTask;
import com.miribex.face.aicut.tasks.AiTask;
import com.miribex.face.aicut.tasks.CutPastTask;
import com.miribex.face.aicut.tasks.QueueTaskFailCallBack;
import com.miribex.face.aicut.tasks.QueueTaskFailUtils;
import com.miribex.face.aicut.utils.BitmapUtils;
import com.miribex.face.aicut.utils.NetWorkUtil;

/**
 * 内部包含AI Cut Tasks 和 AI-Cache-helper (保存缓存)操作
 */
public class AIProcessViewController {
    /**
     * Mask from the last CutPastTask of the current run; it is reset to null at each start and
     * handed to the cache write and to onAllTaskFinsh.
     */
    private Bitmap mAIMaskBtimap;
    /**
     * Result image: at start it is the input bitmap for the Cut type and null for other types, and
     * each AiImageTask result then replaces it.
     */
    private Bitmap mAIResultBtimap;
    /**
     * Source image fed to the task queue and saved with the results. It is only replaced when the
     * new bitmap passes BitmapUtils.checkBitmap, so a failing bitmap leaves the previous run's
     * source in place.
     */
    private Bitmap mSrcBitmap;

    /**
     * Set by the abandon dialog and cleared at each start; while it is true, checkCanCallBack
     * rejects every callback even when the ID matches.
     */
    private boolean isCancelProcess = false;//指当前processUnique返回ui

    /**
     * 当前的AI EefectBean name + 当前的时间
     * 目的：保证两次Cut操作，为[路由行为]。
     * info 在进行AI操作后，点击Back或CancelFront。需要重新启动
     */
    private String mCurProcessUniqueID;

    /**
     * Full-screen processing overlay added into progress_ad_container; its close action opens the
     * abandon dialog.
     */
    private ViewAINativeAdProcessing mProgressingAdView;
    /**
     * Optional; while it is null, showProcessing shows the overlay without an ad.
     */
    NativeAdManager mNatvieAdManger;

    private AIEffectBean mCurAIEffectBean;//保存用于Ai
    /**
     * Stored at each start and used by the dialog handlers and the final callbacks; intermediate
     * results go to the callback captured by that start call.
     */
    private AIProcessViewCallBack mCallBack;//for [中间结果]

    private Activity mActivity;

    /**
     * Attaches the overlay to the Activity layout, starts it hidden and builds the error dialog
     * handlers. If the layout has no progress_ad_container, findViewById returns null and addView
     * throws a NullPointerException.
     */
    public void setUpView(Activity activity) {
        this.mActivity = activity;
        //progressing view
        ViewGroup llProgressAdContainer = (FrameLayout) mActivity.findViewById(R.id.progress_ad_container);
        mProgressingAdView = new ViewAINativeAdProcessing(mActivity);
        ViewAINativeAdProcessing.OnProcessingCloseListener onProcessingCloseListener = new ViewAINativeAdProcessing.OnProcessingCloseListener() {
            @Override
            public void onClose() {
                showAIAdbandonDialog();
            }
        };
        mProgressingAdView.setOnProcessingCloseListener(onProcessingCloseListener);
        llProgressAdContainer.addView(mProgressingAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay stays hidden until showProcessing runs in startAiTaskExecute.
        hideProcessing();

        initErrorDialog();
    }

    /**
     * 出错处理工具类
     */
    private EffectAIDialogContoraller mDialogContraller;//处理错误Dialog
    /**
     * Maps the buttons of the failure dialogs to host callbacks: the no-face button and every
     * close button report onAIErrorDialogClose, the try-again buttons report onAITryAgain, and the
     * settings button opens the system Wi-Fi settings.
     */
    private QueueTaskFailCallBack mQueueFailCallBack;//监听错误回调

    private void initErrorDialog() {
        mDialogContraller = new EffectAIDialogContoraller();
        mQueueFailCallBack = new QueueTaskFailCallBack() {
            @Override
            public void onAINoFaceBtnClick() {
                if (mCallBack != null) {
                    mCallBack.onAIErrorDialogClose();
                }
            }

            @Override
            public void onAINoFaceCloseBtnClick() {
                if (mCallBack != null) {
                    mCallBack.onAIErrorDialogClose();
                }
            }

            @Override
            public void onAINoNetCloseBtnClick() {
                if (mCallBack != null) {
                    mCallBack.onAIErrorDialogClose();
                }
            }

            @Override
            public void onAINoNetSettingBtnClick() {
                openSystemWifiSetting();
            }

            @Override
            public void onAINoNetTryAgainBtnClick() {
                if (mCallBack != null) {
                    mCallBack.onAITryAgain();
                }
            }

            @Override
            public void onBusyCloseBtnClose() {
                if (mCallBack != null) {
                    mCallBack.onAIErrorDialogClose();
                }
            }

            @Override
            public void onBusyTyrAgainBtnClick() {
                if (mCallBack != null) {
                    mCallBack.onAITryAgain();
                }
            }

            @Override
            public void onCutFail() {
                if (mCallBack != null) {
                    mCallBack.onCutFail();
                }
            }
        };
    }

    /**
     * Stores the ad manager and builds the show listener used by showProcessNativeAd. After an ad
     * shows successfully, the listener asks the manager to load the next one; it ignores the other
     * events. Without this call no ad is shown during processing.
     */
    public void setUpNativeManager(NativeAdManager nativeAdManager) {
        this.mNatvieAdManger = nativeAdManager;
        mNativeAdMangerShowAdListener = new NativeAdManager.ShowCallback() {
            @Override
            public void reloadAd() {

            }

            @Override
            public void showFail(int num) {

            }

            @Override
            public void onAdColse() {

            }


            @Override
            public void showSucc() {
                if (mNatvieAdManger != null && mActivity != null) {
                    mNatvieAdManger.loadAd(mActivity, null);
                }
            }

            @Override
            public void onAdClick() {

            }

        };
    }

    /**
     * Created only in setUpNativeManager; showProcessNativeAd is reached only when the manager was
     * set, so the listener exists there.
     */
    NativeAdManager.ShowCallback mNativeAdMangerShowAdListener;

    /**
     * 放弃处理Dialog
     */
    public void showAIAdbandonDialog() {
        // Local copy, so the null check and the call use the same reference; nothing is shown
        // before setUpView has built the dialog controller.
        EffectAIDialogContoraller dialogContraller = mDialogContraller;
        if (dialogContraller != null) {
            dialogContraller.showProcessBackDialog(mActivity, new EffectAIDialogContoraller.OnDialogTwoBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    if (mCurAIEffectBean != null) {
                        // Replaces the running ID and sets isCancelProcess, so callbacks still
                        // arriving from the abandoned run fail checkCanCallBack. If no effect bean
                        // is stored, no cancel happens and only the overlay is hidden.
                        String stopProcessUniqueID = mCurAIEffectBean.getName() + System.currentTimeMillis();
                        cancelProcess(stopProcessUniqueID);
                    }
                    hideProcessing();
                    if (mCallBack != null) {
                        mCallBack.onAbandonConfirm();
                    }
                }

                @Override
                public void negativeBtnCilck(Dialog dialog) {
                    // Declining only dismisses the dialog; the tasks keep running and the overlay
                    // stays up.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClose() {

                }
            });
        }
    }

    /**
     * 开始执行启动AI-Tasks
     * 通知当前View，才且输出结果
     */
    public void startAiTaskExecute(String processUniqueID, Bitmap bmp,
                                   AIEffectBean AiEffectBean,
                                   String originSrcPath,
                                   AICacheHelper aiCacheHelper,
                                   AIProcessViewCallBack aiProcessViewCallBack) {
        //step0 保存ID + 设置回调
        this.mCurProcessUniqueID = processUniqueID;
        // Every later callback must carry the ID stored here, so a new start makes a previous
        // run's callbacks fail in the same way a cancel does.
        this.mCallBack = aiProcessViewCallBack;

        //step1 设置底图
        if (BitmapUtils.checkBitmap(bmp)) {
            this.mSrcBitmap = bmp;
        }
        //step2 保存当前中间态AI BEAN
        this.mCurAIEffectBean = AiEffectBean;

        //step3 当前网络环境设置
        if (isNoNetAndShowDialog()) {
            // With no network the run ends before the overlay is shown or the result bitmaps are
            // reset; the no-network dialog lets the host retry through onAITryAgain.
            return;
        }

        //step4 正式执行Process
        showProcessing();
        // getAi_type is read without a null check, so a null effect bean throws here.
        String type = AiEffectBean.getAi_type();
        //step5 设置初始化结果
        mAIMaskBtimap = null;
        mAIResultBtimap = null;
        // For type "Cut" the input bitmap is the starting result, so a run with no AiImageTask
        // still ends with it; for any other type the result stays null until an AiImageTask
        // reports.
        if ("Cut".equals(type)) {//step5-1 对于 Cut Bitmap
            mAIResultBtimap = bmp;
        }

        //step6 初始化队列
        isCancelProcess = false;

        // A new timer object is created for each run, and its listener routes success,
        // intermediate and failure callbacks to the handlers below, each tagged with the ID given
        // here. The queue receives mSrcBitmap, which differs from bmp when bmp failed the check.
        new AIProcessingMinTimer(mActivity, AiEffectBean).startAllTasks(mCurProcessUniqueID,null,
                new AIProcessingMinTimer.ProcessBListener() {
            @Override
            public void onAllTaskSuccess(String currentTaskUniqueID) {
                onCutAiFinish(currentTaskUniqueID, aiCacheHelper, originSrcPath);

            }

            @Override
            public void onOneTaskSuccBeforeLoadNext(String currentTaskUniqueID, AiTask task, Bitmap bitmap) {
                onCutAiMidResult(currentTaskUniqueID, task, bitmap, aiProcessViewCallBack);

            }

            @Override
            public void onTaskFail(String currentTaskUniqueID, AiTask lastTask) {
                onCutAiFail(currentTaskUniqueID, aiCacheHelper, originSrcPath, lastTask);
            }
        }, mSrcBitmap);
    }

    //////============= 开始中止处理 ==============
    private void cancelProcess(String processUniqueID) {
        // This only marks the run as cancelled; the task queue and the timer keep going, and their
        // callbacks are ignored from now on.
        mCurProcessUniqueID = processUniqueID;
        isCancelProcess = true;
    }

    /**
     * Gate used before and inside each posted UI runnable. It passes only when the ID equals the
     * current run ID, the run was not cancelled, and the Activity exists and is not finishing.
     * Example: after an abandon, a finish callback carrying the old ID returns false, so nothing
     * is saved.
     */
    private boolean checkCanCallBack(String currentTaskUniqueID) {
        if (currentTaskUniqueID == null)
            return false;
        if (currentTaskUniqueID.equals(mCurProcessUniqueID) && !isCancelProcess && mActivity != null && !mActivity.isFinishing()) {
            return true;
        }
        return false;
    }
    ////// //step8 一个Ai Task执行完毕

    /**
     * 在执行了一个有效 Ai Task，更新当前 ui and 中间结果
     * mAIResultBtimap
     * mAIMaskBtimap
     */

    private void onCutAiMidResult(String currentTaskUniqueID, AiTask task, Bitmap bitmap, AIProcessViewCallBack callBack) {
        // Checked twice: here to avoid posting stale work, and again on the UI thread, because a
        // cancel or a new start can happen in between.
        if (!checkCanCallBack(currentTaskUniqueID)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkCanCallBack(currentTaskUniqueID)) {
                    return;
                }
                updateBitmapsFromMidTaskResult(task, bitmap);
                if (callBack != null) callBack.updateProcessUI(task, bitmap);
            }
        });
    }

    /**
     * 当前Task执行完毕，更新并且据当前状态保存
     * mAIResultBtimap
     * mAIMaskBtimap
     */
    private void updateBitmapsFromMidTaskResult(AiTask task, Bitmap taskResultBitmap) {
        // Image tasks replace the result bitmap and cut-paste tasks replace the mask; results from
        // other task types only reach the UI and are not kept.
        if (task instanceof AiImageTask) {
            mAIResultBtimap = taskResultBitmap;
        } else if (task instanceof CutPastTask) {
            mAIMaskBtimap = taskResultBitmap;
        }
    }

    private void updateBitmapFromLastTaskResult(AIProcessingMinTimer.ProcessBListener listener, Bitmap maskBitmap) {
        this.mAIMaskBtimap = maskBitmap;
    }
    ////// AI执行完毕回调

    /**
     * Ai cut操作失败
     * 1：保存三张图片
     * 在所有图片保存结束之后显示失败Dialog
     */

    private void onCutAiFail(String currentTaskUniqueID,
                             AICacheHelper aiCacheHelper,
                             String originSrcPhoto,
                             AiTask lastTask) {
        // A failed run still saves its source, result and mask. The failure dialog appears only
        // after that save succeeds; a failed save closes the screen instead.
        if (!checkCanCallBack(currentTaskUniqueID)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveAllBitmaps(getAIName(), originSrcPhoto, aiCacheHelper, new OnImageSaveToLocalListener() {
                    @Override
                    public void onSaveFail(Exception e) {
                        onSavePNGFail(currentTaskUniqueID);
                    }

                    @Override
                    public void onSaveSuccess() {
                        onAIFailAndSavePNGSuccess(currentTaskUniqueID, lastTask);
                    }

                    @Override
                    public void onSaveStart() {

                    }
                });
            }
        });

    }

    private String getAIName() {
        // The literal text "null" is used when no effect bean is stored; the value is passed to
        // the cache write as the effect name.
        String aiName = "null";
        if (mCurAIEffectBean != null) {
            aiName = mCurAIEffectBean.getName();
        }
        return aiName;
    }
    ////// Ai 总体任务执行完毕回调

    /**
     * Ai cut操作成功
     * 1：保存三张图片
     * <p>
     * 在所有图片保存结束之后回调结果
     */
    private void onCutAiFinish(String currentTaskUniqueID, AICacheHelper
            aiCacheHelper, String originSrcPhoto) {
        // Same stale-run check as the failure path; the host hears of success only after the
        // bitmaps are written.
        if (!checkCanCallBack(currentTaskUniqueID)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveAllBitmaps(getAIName(), originSrcPhoto, aiCacheHelper, new OnImageSaveToLocalListener() {
                    @Override
                    public void onSaveFail(Exception e) {
                        onSavePNGFail(currentTaskUniqueID);
                    }

                    @Override
                    public void onSaveSuccess() {
                        onAISuccessAndSavePNGSuccess(currentTaskUniqueID);
                    }

                    @Override
                    public void onSaveStart() {

                    }
                });
            }
        });

    }

    /**
     * 保存Png输出结果到专门的文件夹原文件
     */
    private void saveAllBitmaps(String currentAINeme, String
            originSrcPhotoPath, AICacheHelper aiCacheHelper, OnImageSaveToLocalListener
                                        imageSaveListener) {
        // Writes the source, result and mask as they are kept at this moment. Each event is posted
        // to the UI thread, so the listener runs there whichever thread the helper reports on.
        aiCacheHelper.saveAllAITmpBmp(mActivity, mSrcBitmap, mAIResultBtimap, mAIMaskBtimap, currentAINeme, originSrcPhotoPath, new OnAICaheWriteListener() {
            @Override
            public void onStart() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageSaveListener != null) {
                            imageSaveListener.onSaveStart();
                        }
                    }
                });

            }

            @Override
            public void onDoneSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageSaveListener != null) {
                            imageSaveListener.onSaveSuccess();
                        }
                    }
                });

            }

            @Override
            public void onDoneFail() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageSaveListener != null) {
                            // The cause of the failure is not passed on; the listener receives a
                            // plain Exception.
                            imageSaveListener.onSaveFail(new Exception());
                        }
                    }
                });

            }
        });

    }

    /**
     * PNG保存到本地失败，提示并关闭页面
     */
    private void onSavePNGFail(String currentTaskUniqueID) {
        // For both successful and failed runs, a failed cache write hides the overlay, shows a
        // toast and finishes the Activity.
        if (!checkCanCallBack(currentTaskUniqueID)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProcessing();
                ToastUtil.showToast(mActivity, "sorry, something error");
                mActivity.finish();
            }
        });

    }
    ////// 错误回调展示ERROR Dialog


    /**
     * Bitmap和PNG All操作成功
     * Ai一次性任务执行完毕
     */
    private void onAISuccessAndSavePNGSuccess(String currentTaskUniqueID) {
        if (!checkCanCallBack(currentTaskUniqueID)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    // Hands over the bitmaps as kept after the last intermediate update. The
                    // overlay is not hidden here, so hiding it is left to the host.
                    mCallBack.onAllTaskFinsh(mAIResultBtimap, mAIMaskBtimap);
                }
            }
        });
    }

    /**
     * Bitmap和PNG保存操作成功
     * Ai失败了
     */
    private void onAIFailAndSavePNGSuccess(String currentTaskUniqueID, AiTask lastTask) {
        if (!checkCanCallBack(currentTaskUniqueID)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProcessing();
                // lastTask, the task the queue reported as failed, is passed to the dialog helper;
                // that dialog's buttons are routed through mQueueFailCallBack.
                QueueTaskFailUtils taskFailUtils = new QueueTaskFailUtils(mDialogContraller, mQueueFailCallBack);
                taskFailUtils.showProcessFailDialog(mActivity, lastTask);
            }
        });

    }

    ////// =========== 网络检测 ==========
    private void openSystemWifiSetting() {
        // Skipped once the Activity is gone or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            NetWorkUtil.jumpToSystemWifiSetting(mActivity);
        }

    }

    /**
     * 网络检测并且相应Dialog，
     *
     * @return 无网络并已显示Dialog时返回true
     */
    private boolean isNoNetAndShowDialog() {
        // Hides the overlay and logs a Firebase event before the dialog opens. It returns true
        // even when no dialog controller exists, so the run still stops.
        boolean internetAvailable = NetWorkUtil.isNetworkAvailable(mActivity);
        if (!internetAvailable) {
            hideProcessing();
            if (mDialogContraller != null) {
                FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_processingfailNet_show");
                // The positive button retries through the host, the negative button opens the
                // Wi-Fi settings, and closing the dialog reports onNetDialogClose.
                mDialogContraller.showNoNetDialog(mActivity, new EffectAIDialogContoraller.OnDialogTwoBtnClickListener() {
                    @Override
                    public void positivaBtnClick() {
                        FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_processingNetTryagain_click");
                        if (mCallBack != null) {
                            mCallBack.onAITryAgain();
                        }

                    }

                    @Override
                    public void negativeBtnCilck(Dialog dialog) {
                        FireBasePointsUtil.sendFirebasePoint(mActivity, "cuteffect_processingNetSetting_click");
                        openSystemWifiSetting();

                    }

                    @Override
                    public void onClose() {
                        if (mCallBack != null) {
                            mCallBack.onNetDialogClose();
                        }
                    }

                });
            }

            return true;
        }
        return false;
    }

    private void showProcessing() {
        // The ad is requested into the overlay's bottom ad container before the overlay is shown.
        if (mNatvieAdManger != null) {
            showProcessNativeAd();
        }

        if (mProgressingAdView != null) {
            mProgressingAdView.show();
        }
    }

    private void showProcessNativeAd() {
        // 开始加载Process底部广告
        ViewGroup bottom = mProgressingAdView.getNativeAdParent();
        // Native ad style "1" selects the first layout; any other value, including null, selects
        // the second.
        if ("1".equals(AICutConfig.getNativeAdStyle())) {
            mNatvieAdManger.showAd(mActivity, bottom, 5000L, R.layout.piclayer_native_ad_layout_admob_aicut, mNativeAdMangerShowAdListener);
        } else {
            mNatvieAdManger.showAd(mActivity, bottom, 5000L, R.layout.piclayer_native_ad_layout_admob2_aicut, mNativeAdMangerShowAdListener);
        }
    }

    public void hideProcessing() {
        if (mProgressingAdView != null) {
            mProgressingAdView.hide();
        }
    }


    /**
     * Reads the overlay directly, so calling this before setUpView throws a NullPointerException.
     */
    public boolean isShow() {
        return mProgressingAdView.isShow();
    }

    public interface OnAIProgressViewListener {
        void onCancel();

        void onSucess();
    }
}
