/*
 * Builds and shows centered dialogs with fixed text for leaving a screen, processing failures, a
 * missing face and download prompts. Each public method picks a message and button labels, then
 * takes either the two-button path or the one-button path. Each path inflates dialogView first and
 * then wraps it in a new AlertDialog stored in mDialog. Button taps and a back-key release dismiss
 * the dialog before the listener is called. Touches outside the dialog never close it.
 */
package com.miribex.face.sggl.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.face.sggl.R;

import util.DisplayUtil;

/**
 * Power效果
 */

public class PowerDialogController {
    private final static String EXIT_BTN = "Exit";
    private final static String CANCEL_BTN = "Cancel";
    private final static String Try_AGAIN_BTN = "Try again";
    private final static String GOTIT_BTN = "Got it";
    private final static String NEXT_BTN = "Next";
    private final static String PROCESS_BACK_TIPS = "Just wait a minute, An amazing video will be presented soon. Are you sure return？";
    /**
     * Used by both showMainBackDialog and showSaveBackDialog, so those two dialogs are identical.
     */
    private final static String NO_SAVE_BACK_TIPS = "The video has not been saved. Your video is wonderful. Are you sure you want to return？";
    private final static String NO_FACE_TIPS = "Very sorry to recognition failed. Please refer to the template to choose a person picture.";
    private final static String PROCESS_FAIL_NO_Net_TIPS = "Processing failed. Please check your network and try again";
    private final static String PROCESS_FAIL_TIMEOUT_TIPS = "Wow, so many people like you are using effects at the same time, the server is busy, please try again ";
    private final static String DOWNLOAD_CANCEL_TIPS = "The video will continue to download in the background and you can use it later";
    private final static String DOWNLOAD_FAILED_TIPS = "Download failed. Please check your network and try again ";
    /**
     * Holds only the latest dialog; the button and key handlers dismiss through this field, not
     * through the dialog that created them.
     */
    private Dialog mDialog;
    /**
     * Written by the init methods and read by the show methods, so each init must come before its
     * show on the same instance.
     */
    private View dialogView;

    /**
     * For the two-button dialogs: negativeBtnCilck fires for the left (cancel) button,
     * positivaBtnClick for the right (confirm) button, and onKeyBack for a back-key release.
     */
    public interface OnDialogBtnClickListener {
        void onKeyBack();

        void negativeBtnCilck();

        void positivaBtnClick();
    }

    /**
     * For the one-button dialogs; nextBtnCilck fires for the single button, whatever its label.
     */
    public interface OnNoFaceNextCilckListener {
        void onKeyBack();

        void nextBtnCilck();
    }

    private void initAndShowNormalDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener, String tips, String btnLeft, String btnRight) {
        initNormalDialogView(con, onDialogBtnClickListener, tips, btnLeft, btnRight);
        showNormalDialog(con, onDialogBtnClickListener);
    }

    private void initAndShowOneBtnDialog(Activity con, final OnNoFaceNextCilckListener onNoFaceNextCilckListener, String tips, String btn, boolean isBgDialog) {
        initOneBtnDialogView(con, onNoFaceNextCilckListener, tips, btn, isBgDialog);
        showOneBtnDialog(con, onNoFaceNextCilckListener, isBgDialog);
    }

    private void initNormalDialogView(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener, String tips, String btnLeft, String btnRight) {
        try {
            // For a missing or finishing activity nothing is inflated; the matching show method
            // makes the same check and also does nothing.
            if (con == null || con.isFinishing()) {
                return;
            }
            dialogView = View.inflate(con, R.layout.dialog_power_back, null);
            TextView dialog_tips_info = dialogView.findViewById(R.id.dialog_tips_info);
            TextView cancel = dialogView.findViewById(R.id.cancel);
            TextView confirm = dialogView.findViewById(R.id.confirm);
            dialog_tips_info.setText(tips);
            cancel.setText(btnLeft);
            confirm.setText(btnRight);
            // Dismisses before calling the listener; any exception from either is printed and the
            // dismiss is tried again.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        onDialogBtnClickListener.positivaBtnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }

                }
            });
            // Both the dismiss and the listener call are skipped if no dialog has been created
            // yet.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        onDialogBtnClickListener.negativeBtnCilck();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOneBtnDialogView(Activity con, final OnNoFaceNextCilckListener onNoFaceNextCilckListener, String tips, String btn, boolean isBgshow) {
        try {
            if (con == null || con.isFinishing()) {
                return;
            }
            dialogView = View.inflate(con, R.layout.dialog_power_noface, null);
            TextView dialog_tips_info = dialogView.findViewById(R.id.dialog_tips_info);
            TextView noface_next = dialogView.findViewById(R.id.noface_next);
            dialog_tips_info.setText(tips);
            noface_next.setText(btn);

            ImageView img = dialogView.findViewById(R.id.model_img);
            // The image is shown only for the no-face dialog; showOneBtnDialog then uses a smaller
            // side margin.
            if (!isBgshow) {
                img.setVisibility(View.GONE);
            }
            noface_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        if (onNoFaceNextCilckListener != null) {
                            onNoFaceNextCilckListener.nextBtnCilck();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNormalDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        if (con != null && !con.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            // A view that already has a parent cannot be set into a new dialog, so dialogView is
            // detached from any earlier container first.
            ViewGroup v = (ViewGroup) dialogView.getParent();
            if (v != null)
                v.removeAllViews();

            builder.setView(dialogView);
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            // The window attributes are changed only after show, where they take effect on the
            // visible window.
            mDialog.show();
            Window window = mDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.power_dialog_bg);
            WindowManager wm = con.getWindowManager();
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            // The window spans the screen width minus 100 dp.
            p.width = DisplayUtil.getScreenWidth(con) - DisplayUtil.dip2px(con, 100.0F);

            window.setAttributes(p); // 设置生效
            window.setGravity(Gravity.CENTER);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    int repeatCount = event.getRepeatCount();
                    int action = event.getAction();
                    // Only the release of the back key is handled, and returning true consumes it,
                    // so the dialog's default back handling does not also run. Every other key
                    // event is passed on.
                    if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        if (onDialogBtnClickListener != null) {
                            onDialogBtnClickListener.onKeyBack();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void showOneBtnDialog(Activity con, final OnNoFaceNextCilckListener onNoFaceNextCilckListener, boolean isBgshow) {
        if (con != null && !con.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            ViewGroup v = (ViewGroup) dialogView.getParent();
            if (v != null)
                v.removeAllViews();

            builder.setView(dialogView);
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            Window window = mDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.power_dialog_bg);
            WindowManager wm = con.getWindowManager();
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            // The variant with the model image is wider, with a 62 dp margin instead of 100 dp.
            if (isBgshow) {
                p.width = DisplayUtil.getScreenWidth(con) - DisplayUtil.dip2px(con, 62.0F); // 宽度
            } else {
                p.width = DisplayUtil.getScreenWidth(con) - DisplayUtil.dip2px(con, 100.0F);
            }
            window.setAttributes(p); // 设置生效
            window.setGravity(Gravity.CENTER);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    int repeatCount = event.getRepeatCount();
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        if (onNoFaceNextCilckListener != null) {
                            onNoFaceNextCilckListener.onKeyBack();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * One button labelled "Got it" and no model image; a back-key release calls onKeyBack instead
     * of nextBtnCilck.
     */
    public void showDownloadCancelDialog(Activity con, final OnNoFaceNextCilckListener onNoFaceNextCilckListener) {
        initAndShowOneBtnDialog(con, onNoFaceNextCilckListener, DOWNLOAD_CANCEL_TIPS, GOTIT_BTN, false);
    }

    /**
     * The right button is "Try again", reported through positivaBtnClick; "Cancel" goes to
     * negativeBtnCilck.
     */
    public void showDownloadFailDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        initAndShowNormalDialog(con, onDialogBtnClickListener, DOWNLOAD_FAILED_TIPS, CANCEL_BTN, Try_AGAIN_BTN);
    }

    public void showMainBackDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        initAndShowNormalDialog(con, onDialogBtnClickListener, NO_SAVE_BACK_TIPS, CANCEL_BTN, EXIT_BTN);
    }

    public void showProcessBackDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        initAndShowNormalDialog(con, onDialogBtnClickListener, PROCESS_BACK_TIPS, CANCEL_BTN, EXIT_BTN);
    }

    public void showProcessFailNoNetworkDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        initAndShowNormalDialog(con, onDialogBtnClickListener, PROCESS_FAIL_NO_Net_TIPS, CANCEL_BTN, Try_AGAIN_BTN);
    }

    public void showProcessFailTimeoutDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        initAndShowNormalDialog(con, onDialogBtnClickListener, PROCESS_FAIL_TIMEOUT_TIPS, CANCEL_BTN, Try_AGAIN_BTN);
    }

    /**
     * The only caller that shows the model image, so this dialog is also wider.
     */
    public void showProcesxsFailNofaceDialog(Activity con, final OnNoFaceNextCilckListener onNoFaceNextCilckListener) {
        initAndShowOneBtnDialog(con, onNoFaceNextCilckListener, NO_FACE_TIPS, NEXT_BTN, true);
    }

    public void showSaveBackDialog(Activity con, final OnDialogBtnClickListener onDialogBtnClickListener) {
        initAndShowNormalDialog(con, onDialogBtnClickListener, NO_SAVE_BACK_TIPS, CANCEL_BTN, EXIT_BTN);
    }
}
