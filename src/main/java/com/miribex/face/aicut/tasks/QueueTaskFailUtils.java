/*
 * Turns a failed AiTask into feedback for the user. showProcessFailDialog dispatches by task type.
 * A CutPastTask failure goes straight to the callback's onCutFail. An AiImageTask failure is
 * mapped from its AIImageError code to a no-network, no-face or timeout dialog run by the dialog
 * controller. Each dialog logs a Firebase analytics event when shown and forwards its buttons and
 * close to the matching QueueTaskFailCallBack methods. A null controller means no dialog is shown,
 * and a null callback drops the clicks.
 */
package com.miribex.face.aicut.tasks;

import android.app.Activity;
import android.app.Dialog;

import com.miribex.face.aicut.ai.view.EffectAIDialogContoraller;
import com.miribex.face.aicut.firebase.FireBasePointsUtil;

import org.cyvirix.aiimage.AIImageError;

/**
 * AiTask失败时的处理，包含两类，1.CutPastTask的异常，2.AiImageTask的异常
 */
public class QueueTaskFailUtils {

    EffectAIDialogContoraller mEffectAIDialogContoraller;

    QueueTaskFailCallBack mCallBack;

    /**
     * 构造函数，传入失败对话框控制器和回调
     */
    public QueueTaskFailUtils(EffectAIDialogContoraller dialogContoraller, QueueTaskFailCallBack callBack) {
        mEffectAIDialogContoraller = dialogContoraller;
        mCallBack = callBack;
    }

    /**
     * The two checks are independent; a task of any other AiTask type shows nothing.
     */
    public void showProcessFailDialog(Activity activity, AiTask task) {
        if (task instanceof CutPastTask) {
            doCutFailAction(activity, (CutPastTask) task);
        }
        if (task instanceof AiImageTask) {

            doAIImageFailAction(activity, (AiImageTask) task);
        }
    }

    /**
     * Cut failures get no dialog here; the screen handles them in onCutFail, and the task's error
     * code is not consulted.
     */
    private void doCutFailAction(Activity activity, CutPastTask task) {
        if(mCallBack != null) {
            mCallBack.onCutFail();
        }
    }

    private void doAIImageFailAction(Activity activity, AiImageTask task) {
        showAiImageFailDialog(activity, task);
    }

    /**
     * Codes 0 and -1 lead to the no-network dialog and 1 to the no-face dialog; any other code
     * shows nothing.
     */
    private void showCutPastFailDialog(Activity activity, CutPastTask task) {
        if (task.getErrorCode() == CutPastTask.FAIL_CALLBACK || task.getErrorCode() == CutPastTask.FAIL_OTHER_EXCEPTION) {
            showFailWithInternetCheck(activity);
        } else if (task.getErrorCode() == CutPastTask.FAIL_BMP_NULL) {
            showFailWithNoFace(activity);
        }
    }

    /**
     * 根据AI处理的错误信息显示对应的失败对话框
     */
    public void showAiImageFailDialog(Activity activity, AiImageTask task) {
        // Without a controller or a recorded error, nothing is shown, e.g. for a task that has not
        // failed.
        if (mEffectAIDialogContoraller == null || task == null || task.getError() == null) {
            return;
        }
        AIImageError.AIImageErrorCode code = task.getError().mCode;
        switch (code) {
            case AIIMAGE_NETWORK_ERROR:
                showFailWithInternetCheck(activity);
                break;
            case AIIMAGE_SERVER_ERROR:
                // Server errors that carry reference code 1006 are the one case sent to the
                // no-face dialog; other server errors get the timeout dialog.
                if (task.getError().mRefCode == 1006) {
                    showFailWithNoFace(activity);
                } else {
                    showFailWithTimeout(activity);
                }
                break;
            // Every other code, including immediate rejections recorded by AiImageTask.load, gets
            // the timeout dialog.
            default:
                showFailWithTimeout(activity);
                break;
        }

    }

    /**
     * One-button dialog: the button maps to onAINoFaceBtnClick and closing maps to
     * onAINoFaceCloseBtnClick; only the show is logged.
     */
    private void showFailWithNoFace(final Activity activity) {
        if (mEffectAIDialogContoraller == null) {
            return;
        }
        FireBasePointsUtil.sendFirebasePoint(activity, "cuteffect_processingfailface_show");
        mEffectAIDialogContoraller.showProcesxsFailNofaceDialog(activity,
                new EffectAIDialogContoraller.OnDialogOneBtnCilckListener() {
                    @Override
                    public void nextBtnCilck() {
                        if (mCallBack != null) {
                            mCallBack.onAINoFaceBtnClick();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (mCallBack != null) {
                            mCallBack.onAINoFaceCloseBtnClick();
                        }
                    }
                });
    }

    /**
     * Logs the show and the try-again click, but not the close, then forwards to the busy
     * callbacks.
     */
    private void showFailWithTimeout(final Activity activity) {
        if (mEffectAIDialogContoraller == null) {
            return;
        }
        FireBasePointsUtil.sendFirebasePoint(activity, "cuteffect_processingfailSer_show");
        mEffectAIDialogContoraller.showProcessFailTimeoutDialog(activity,
                new EffectAIDialogContoraller.OnDialogOneBtnCilckListener() {
                    @Override
                    public void nextBtnCilck() {
                        FireBasePointsUtil.sendFirebasePoint(activity, "cuteffect_processingSerTryagain_click");
                        if (mCallBack != null) {
                            mCallBack.onBusyTyrAgainBtnClick();
                        }
                    }

                    @Override
                    public void onClose() {
                        if (mCallBack != null) {
                            mCallBack.onBusyCloseBtnClose();
                        }
                    }
                });
    }

    private void showFailWithInternetCheck(final Activity activity) {
        if (mEffectAIDialogContoraller == null) {
            return;
        }
        FireBasePointsUtil.sendFirebasePoint(activity, "cuteffect_processingfailNet_show");
        // The negative button is settings and the positive one is try again; both clicks and the
        // show are logged, but the close is not.
        mEffectAIDialogContoraller.showNoNetDialog(activity, new EffectAIDialogContoraller.OnDialogTwoBtnClickListener() {
            @Override
            public void negativeBtnCilck(Dialog dialog) {
                FireBasePointsUtil.sendFirebasePoint(activity, "cuteffect_processingNetSetting_click");
                if (mCallBack != null) {
                    mCallBack.onAINoNetSettingBtnClick();
                }
            }

            @Override
            public void positivaBtnClick() {
                FireBasePointsUtil.sendFirebasePoint(activity, "cuteffect_processingNetTryagain_click");
                if (mCallBack != null) {
                    mCallBack.onAINoNetTryAgainBtnClick();
                }
            }

            @Override
            public void onClose() {
                if (mCallBack != null) {
                    mCallBack.onAINoNetCloseBtnClick();
                }
            }
        });
    }
}
