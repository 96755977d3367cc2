/*
 * Chooses one of three failure dialogs for a finished AI task and shows it through the
 * PowerDialogController. The choice depends on the task's type and its error: a no-face case, a
 * network case, or a catch-all timeout case. Every button and the back key of each dialog finish
 * the given activity, so the process screen always closes once the user responds.
 */
package com.miribex.face.sggl.power;

import android.app.Activity;

import com.miribex.face.aicut.tasks.AiTask;
import com.miribex.face.sggl.view.PowerDialogController;

import org.cyvirix.aiimage.AIImageError;

/**
 * Tells the user why a process step failed: no network, no face found, or the server busy. Any
 * button of the dialog ends the process screen.
 */
public class QueueTaskFailUtils {
    private final PowerDialogController mController;

    public QueueTaskFailUtils(PowerDialogController controller) {
        mController = controller;
    }

    public void showProcessFailDialog(final Activity activity, AiTask task) {
        // Shared by the network and timeout dialogs; all three actions finish the activity.
        PowerDialogController.OnDialogBtnClickListener close = new PowerDialogController.OnDialogBtnClickListener() {
            @Override
            public void onKeyBack() {
                activity.finish();
            }

            @Override
            public void negativeBtnCilck() {
                activity.finish();
            }

            @Override
            public void positivaBtnClick() {
                activity.finish();
            }
        };
        // Only an AiImageQueueTask carries an AIImageError; for any other task the error is null.
        AIImageError error = task instanceof AiImageQueueTask ? ((AiImageQueueTask) task).getError() : null;
        // No-face means a CutPastQueueTask that failed with FAIL_BMP_NULL, or an AiImageQueueTask
        // whose error is a server error with ref code 1006.
        boolean noFace = task instanceof CutPastQueueTask ? ((CutPastQueueTask) task).getErrorCode() == CutPastQueueTask.FAIL_BMP_NULL
                : error != null && error.mCode == AIImageError.AIImageErrorCode.AIIMAGE_SERVER_ERROR && error.mRefCode == 1006;
        if (noFace) {
            mController.showProcesxsFailNofaceDialog(activity, new PowerDialogController.OnNoFaceNextCilckListener() {
                @Override
                public void onKeyBack() {
                    activity.finish();
                }

                @Override
                public void nextBtnCilck() {
                    activity.finish();
                }
            });
        } else if (task instanceof CutPastQueueTask || (error != null && error.mCode == AIImageError.AIImageErrorCode.AIIMAGE_NETWORK_ERROR)) {
            mController.showProcessFailNoNetworkDialog(activity, close);
        } else {
            // Everything left, including a null task or a null error, gets the timeout dialog.
            mController.showProcessFailTimeoutDialog(activity, close);
        }
    }
}
