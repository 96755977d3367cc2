/*
 * Builds and shows modal AlertDialogs with one or two buttons for the effect screens. Each public
 * show method picks an icon, a message and button labels from the constants and passes them to a
 * private init-then-show pair. The init step inflates a layout into the shared dialogView field
 * and wires its buttons. The show step dismisses any earlier mDialog, wraps dialogView in a new
 * AlertDialog, sizes its window and adds a cancel handler. Because both steps share these two
 * fields, one instance keeps one visible dialog, and click handlers dismiss whatever mDialog holds
 * when they run.
 */
package com.miribex.face.aicut.ai.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.face.aicut.R;

import util.DisplayUtil;

public class EffectAIDialogContoraller {
    //-------------------------------------------- constants
    private static final String EXIT_BTN = "Exit";
    private static final String YES_BTN = "Yes";
    private static final String CANCEL_BTN = "Cancel";
    private static final String Try_AGAIN_BTN = "Try again";
    private static final String NEXT_BTN = "Next";
    private static final String SETTING_BTN = "Setting";
    private static final String GOTIT_BTN = "Got it";
    private static final String DOWNLOAD_FAILED_TIPS = "Download failed. Please check your network and try again ";
    private static final String NO_SAVE_BACK_TIPS = "Are you sure exit without save！";
    private static final String PROCESS_BACK_TIPS = "Just wait a minute, An amazing effect will be presented soon. Are you sure return？";
    private static final String PROCESS_FAIL_TIMEOUT_TIPS = "Service is busy ,please try later";
    private static final String PROCESS_FAIL_NO_Net_TIPS = "Your network connection failed. Please cheak your network and try again.";

    private static final String DOWNLOAD_CANCEL_TIPS = "The video will continue to download in the background and you can use it later";

    private static final String NO_FACE_TIPS = "Very sorry to recognition failed. Please refer to the template to choose a person picture.";

    /**
     * The dialog from the latest show call; each show call replaces it, and the button handlers
     * dismiss through this field.
     */
    private Dialog mDialog;
    /**
     * Content built by the latest init call and used by the next show call; it stays null until an
     * init call gets past its activity check.
     */
    private View dialogView;


    public EffectAIDialogContoraller() {
    }

    /**
     * Builds the icon, message and button layout and then shows it; both steps do nothing for a
     * null or finishing activity.
     */
    private  void initAndShowOneBtnDialog( Activity activity, OnDialogOneBtnCilckListener listener, int imgResId, String tips, String btnName ){
        initOneBtnDialogView(activity, listener, imgResId,tips,btnName );
        showOneBtnDialog(activity, listener);
    }

    /**
     * Builds the layout that carries its own picture and shows it on a transparent window
     * background.
     */
    private void initAndShowOneBtnHasImageDialog( Activity activity, OnDialogOneBtnCilckListener listener, String tips, String btnName ){
        initOneBtnImageDialogView(activity, listener,tips,btnName );
        showOneBtnHasImageDialog(activity, listener);
      }


    /**
     * hasClose controls whether the corner close button is shown; the left label goes to the
     * cancel button and the right label to the confirm button.
     */
    private void initAndShowTwoBtnsDialog(Activity activity, OnDialogTwoBtnClickListener listener, int iconRes,
                                          String tips, String leftBtnName, String rightBtnName, boolean hasClose) {

        initTwoBtnsDialogView(activity, listener, iconRes,tips,leftBtnName,rightBtnName, hasClose );
        showTwoBtnsDialog(activity, listener);
    }

    private void initOneBtnDialogView( Activity activity, OnDialogOneBtnCilckListener listener, int imgResId, String tips, String btnName ){
        try {
            // A null or finishing activity cannot host a dialog. Returning here leaves dialogView
            // unchanged, and the show step runs the same check, so nothing is shown.
            if(null == activity  || activity.isFinishing()){
                return;
            }
            // Inflated with no parent; the show step gives it to the dialog builder.
            dialogView = View.inflate(activity, R.layout.piclayer_dialog_one_btn, null);

            ImageView closeBtn = dialogView.findViewById(R.id.iv_dialog_close);
            android.widget.ImageView iv_dialog_icon = dialogView.findViewById(R.id.iv_dialog_icon);
            TextView dialog_tips_info = dialogView.findViewById(R.id.dialog_tips_info);
            TextView tv_dialog_btn_tryagain = dialogView.findViewById(R.id.tv_dialog_btn_tryagain);

            iv_dialog_icon.setImageResource(imgResId);
            dialog_tips_info.setText(tips);
            tv_dialog_btn_tryagain.setText(btnName);

            tv_dialog_btn_tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first and the main button is reported afterwards; if
                    // either step throws, the error is printed and the dialog is dismissed again.
                    try {
                        mDialog.dismiss();
                        if(null != listener){
                            listener.nextBtnCilck();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close control dismisses the dialog and reports onClose only;
                    // nextBtnCilck is not called.
                    if (null != mDialog) {
                        mDialog.dismiss();
                        if(null != listener)
                            listener.onClose();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building is printed and nothing more. For example, a view id the
            // layout lacks gives a null view and a NullPointerException, which can leave
            // dialogView only partly wired.
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as initOneBtnDialogView with the image layout: only the button label
     * is set, and the close control is looked up as a plain View.
     */
    private void initOneBtnImageDialogView( Activity activity, OnDialogOneBtnCilckListener listener,String tips,String btnName ){

        try {
            if (null == activity || activity.isFinishing()) {
                return;
            }
            dialogView = View.inflate(activity, R.layout.piclayer_dialog_one_btn_has_img, null);

            TextView tv_dialog_btn_tryagain = dialogView.findViewById(R.id.tv_dialog_btn_tryagain);
            View closeBtn  = dialogView.findViewById(R.id.iv_clear_tips_close);


            tv_dialog_btn_tryagain.setText(btnName);

            tv_dialog_btn_tryagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mDialog.dismiss();
                        if(null != listener){
                            listener.nextBtnCilck();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDialog) {
                        mDialog.dismiss();
                        if(null != listener)
                            listener.onClose();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initTwoBtnsDialogView(Activity activity, OnDialogTwoBtnClickListener listener,int iconRes,  String tips, String leftBtnName, String rightBtnName, boolean hasClose) {

        try {
            if(null == activity  || activity.isFinishing()){
                return;
            }
            dialogView = View.inflate(activity, R.layout.piclayer_dialog_two_btn, null);
            ImageView closeBtn = dialogView.findViewById(R.id.iv_dialog_close);
            // GONE removes the close button from the layout instead of just hiding it, so the rest
            // of the layout does not keep space for it.
            if(hasClose){
                closeBtn.setVisibility(View.VISIBLE);
            }else{
                closeBtn.setVisibility(View.GONE);

            }
            android.widget.ImageView iv_dialog_icon = dialogView.findViewById(R.id.iv_dialog_icon);
            TextView dialog_tips_info = dialogView.findViewById(R.id.dialog_tips_info);
            TextView cancelButton = dialogView.findViewById(R.id.cancel);
            TextView confirmButton = dialogView.findViewById(R.id.confirm);

            iv_dialog_icon.setImageResource(iconRes);
            dialog_tips_info.setText(tips);
            cancelButton.setText(leftBtnName);
            confirmButton.setText(rightBtnName);
            //设置确定按钮监听
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The confirm button always dismisses before it reports positivaBtnClick.
                        mDialog.dismiss();
                        listener.positivaBtnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDialog.dismiss();
                    }
                }
            });
            // 设置取消按钮监听
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel does not dismiss the dialog. It passes the open dialog to
                    // negativeBtnCilck, and the caller decides whether to close it, so a left
                    // button such as Setting can leave it open.
                    if (null != mDialog) {
                        listener.negativeBtnCilck(mDialog);
                    }
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mDialog) {
                        mDialog.dismiss();
                        if(null != listener)
                            listener.onClose();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Replaces any earlier dialog with a new AlertDialog around dialogView. The background, width
     * and gravity of the window are applied after show().
     */
    private void showOneBtnDialog(Activity activity, OnDialogOneBtnCilckListener listener) {

        if (null != activity && !activity.isFinishing()) {
            try {
                // Dismissing the old dialog first keeps one dialog on screen per controller. A
                // failure here is printed and does not stop the new dialog.
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // A view can have only one parent, and setView would fail if dialogView were still
            // inside an earlier dialog's content. Removing all views from that parent detaches it
            // first.
            ViewGroup vp = (ViewGroup) dialogView.getParent();
            if (null != vp) {
                vp.removeAllViews();
            }
            builder.setView(dialogView);
            mDialog = builder.create();
            // Touching outside does not close the dialog. The back key still cancels it, which
            // runs the cancel listener set below.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            Window window = mDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.piclayer_dialog_bg);
            activity.getWindowManager();

            WindowManager.LayoutParams p = window.getAttributes();

            // The width is the screen width less the pixels for 114 dip. For example, a 1080px
            // screen where 114 dip is 342px gives a 738px-wide dialog, centered by the gravity
            // below.
            p.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 114.0F);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);

            // A back-key cancel is reported as onClose, the same as the close control.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialog.dismiss();
                    if(null != listener)
                        listener.onClose();
                }
            });
        }

    }


    /**
     * Works like showOneBtnDialog, but the window background is transparent and only 30 dip is
     * taken off the screen width.
     */
    private void showOneBtnHasImageDialog(Activity activity,OnDialogOneBtnCilckListener listener ) {

        if (null != activity && !activity.isFinishing()) {
            try {
                if (null != mDialog) {
                    mDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            ViewGroup vp = (ViewGroup) dialogView.getParent();
            if (null != vp) {
                vp.removeAllViews();
            }
            builder.setView(dialogView);
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            Window window = mDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.piclayer_bg_tranaparent);
            activity.getWindowManager();

            WindowManager.LayoutParams p = window.getAttributes();

            p.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 30.0F);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialog.dismiss();
                    if(null != listener)
                        listener.onClose();
                }
            });
        }

    }


    /**
     * Unlike the one-button show methods, this dismisses the earlier dialog before the activity
     * check, so the old dialog closes even when the activity is finishing.
     */
    private void showTwoBtnsDialog(Activity activity,OnDialogTwoBtnClickListener listener) {
        try {
            if (null != mDialog) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != activity && !activity.isFinishing()) {

            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            ViewGroup vp = (ViewGroup) dialogView.getParent();
            if (null != vp) {
                vp.removeAllViews();
            }
            builder.setView(dialogView);
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            Window window = mDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.piclayer_dialog_bg);
            activity.getWindowManager();

            WindowManager.LayoutParams p = window.getAttributes();

            p.width = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 120.0F);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialog.dismiss();
                    if(null != listener)
                        listener.onClose();
                }
            });
        }

    }




    /**
     * Shown when leaving without saving: Cancel on the left, Exit on the right, and no close
     * button.
     */
    public void showMainBackDialog (Activity activity, OnDialogTwoBtnClickListener listener) {
        initAndShowTwoBtnsDialog(  activity,   listener, R.drawable.piclayer_dialog_icon_bulb, NO_SAVE_BACK_TIPS, CANCEL_BTN, EXIT_BTN,false );
    }

    /**
     * Network failure: the left Setting button goes to negativeBtnCilck, which leaves the dialog
     * open, and the right Try again button goes to positivaBtnClick after a dismiss.
     */
    public void showNoNetDialog (Activity activity, OnDialogTwoBtnClickListener listener) {
        initAndShowTwoBtnsDialog(  activity,   listener, R.drawable.piclayer_dialog_icon_wifi, PROCESS_FAIL_NO_Net_TIPS, SETTING_BTN, Try_AGAIN_BTN,true );

    }

    /**
     * Back press while processing: the close button is shown, and Yes confirms leaving.
     */
    public void showProcessBackDialog (Activity activity, OnDialogTwoBtnClickListener listener) {
        initAndShowTwoBtnsDialog(  activity,   listener, R.drawable.piclayer_dialog_icon_bulb, PROCESS_BACK_TIPS, CANCEL_BTN, YES_BTN,true );
    }



    /**
     * Timeout dialog with an hourglass icon; Try again reports nextBtnCilck.
     */
    public void showProcessFailTimeoutDialog (Activity activity, OnDialogOneBtnCilckListener listener) {
        initAndShowOneBtnDialog(  activity,   listener, R.drawable.piclayer_dialog_icon_hourglass, PROCESS_FAIL_TIMEOUT_TIPS, Try_AGAIN_BTN );
    }

    /**
     * No-face dialog: passes null for the tips and sets only the Got it label on the image layout.
     */
    public void showProcesxsFailNofaceDialog (Activity activity, OnDialogOneBtnCilckListener listener) {
        initAndShowOneBtnHasImageDialog(  activity,   listener, null, GOTIT_BTN );
    }


    /**
     * Two-button callbacks. positivaBtnClick comes after the dismiss, negativeBtnCilck receives
     * the dialog while it is still open, and onClose covers both the close button and a back-key
     * cancel.
     */
    public interface OnDialogTwoBtnClickListener {
        public void positivaBtnClick();
        public void negativeBtnCilck(Dialog dialog);
        public void onClose();
    }


    /**
     * One-button callbacks. nextBtnCilck comes after the main button dismisses the dialog, and
     * onClose covers the close control and a back-key cancel.
     */
    public interface OnDialogOneBtnCilckListener{
        public void nextBtnCilck();
        public void onClose();
    }

}
