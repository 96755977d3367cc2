/*
 * Asks for a star rating and routes the answer: the user picks stars on a StarAnimView, and the
 * button label and emoji text follow the choice. Pressing rate sends five stars to this app's
 * store page and any other nonzero count to a feedback dialog. showRateDialog casts the context to
 * Activity for that FeedbackDialog, then shows the prompt and bumps a show counter kept in
 * preferences. The counter (rateTimes) and the chosen starCount are shared by the star listener,
 * the rate button and the cancel listener. Together they tag each analytics event, so the show,
 * rate and cancel events of one prompt share a "rate_pop_N" category.
 */
package app.rate2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.face.rate.R;
import com.miribex.face.rate.RatingDisplayHelper;
import com.miribex.face.rate.view.StarAnimView;

import ads.util.AdEventLogger;
import common.FeedbackDialog;
import util.DisplayUtil;
import util.PreferenceUtils;

public class RateStarDialog extends AlertDialog {

    public interface RateCallback {
        public void onRate(int rate);
    }


    public ImageView icon;
    public TextView titleText, detailText;
    public Button rateButton;
    /**
     * Zero means no star is chosen yet; the rate button ignores clicks while it is zero.
     */
    public int starCount;
    public RateCallback callback;
    public Context context;
    public FeedbackDialog feedbackDialog;

    public RateStarDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    public RateStarDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The number of times the prompt has been shown, after the increment in showRateDialog.
     */
    public int rateTimes;


    public final void initViews() {
        View view = View.inflate(context, R.layout.lib2_face_rate_dialog_star_lottie, null);
        icon = (ImageView) view.findViewById(R.id.icon_emoji);
        titleText = (TextView) view.findViewById(R.id.txt_title_info);
        detailText = (TextView) view.findViewById(R.id.txt_detail_info);
        StarAnimView star_Anim = (StarAnimView) view.findViewById(R.id.star_Anim);
        rateButton = (Button) view.findViewById(R.id.btn_rate);

        star_Anim.setOnStarSelectedListener(new StarSelectedListener());

        rateButton.setOnClickListener(new RateButtonClickListener());

        this.setContentView(view);

        // A touch outside cancels the dialog, which fires the cancel listener below.
        this.setCanceledOnTouchOutside(true);

        try {
            //dialog 的宽、高
            Window window = this.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is the screen width minus 50dp, so this dialog is wider than RateDialog on the
            // same screen.
            p.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 50F);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);


        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                // For example, three stars chosen and then cancelled on the second show logs
                // category "rate_pop_2" and label "3_cancel_2".
                AdEventLogger.logEvent("Rate_2.0", "rate_pop_" + rateTimes, starCount + "_cancel_" + rateTimes);

            }
        });

    }


    public void showRateDialog(String appName, String email, RateCallback callback) {
        this.callback = callback;

        // Needs an Activity context; any other Context fails this cast.
        feedbackDialog = new FeedbackDialog((Activity) context);
        feedbackDialog.setAppName(appName);
        feedbackDialog.setEmail(email);

        this.show();


        // The count is read, incremented and written back so it grows across launches; the new
        // value tags the events that follow.
        rateTimes = PreferenceUtils.getInt(context, "face_rate", "rate_star_times");
        rateTimes++;
        PreferenceUtils.putInt(context, "face_rate", "rate_star_times", rateTimes);

        // On the third show this logs "rate_pop_3" with label "ask_show_3".
        AdEventLogger.logEvent("Rate_2.0", "rate_pop_" + rateTimes, "ask_show_" + rateTimes);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public class StarSelectedListener implements StarAnimView.OnStarSelectedListener {

        @Override
        public void onStarSelected(int rating) {

            // Stored so the rate button and cancel listener later read the latest choice.
            starCount = rating;

            if (starCount == 0) {
                // nothing selected: dimmed button
                rateButton.setText(R.string.lib2_face_rate_rate_star_btn_txt);
                // The 0.3 alpha only dims the button; it stays clickable, and the zero check in
                // RateButtonClickListener stops the action.
                rateButton.setAlpha(.3F);
            } else if (starCount == 5) {
                rateButton.setText(R.string.lib2_face_rate_rate_star5_btn_txt);
                rateButton.setAlpha(1F);
            } else {
                rateButton.setText(R.string.lib2_face_rate_rate_star_btn_txt);
                rateButton.setAlpha(1F);
            }

            // A new RatingDisplayHelper is made on each selection and given the rating plus the
            // icon and the two text views.
            new RatingDisplayHelper().showRating(rating, icon, titleText, detailText);
        }
    }

    public class RateButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (starCount == 0) {//no rate
                return;
            }

            if (callback != null) {
                // The callback gets every nonzero rating before the store or feedback screen
                // opens.
                callback.onRate(starCount);
            }

            //跳转到 商店。
            if (starCount == 5) {
                // Only five stars go to the store; one to four open the feedback dialog prepared
                // in showRateDialog.
                openPlayStore(context);
            } else {
                feedbackDialog.show();
            }
            // dismiss() does not fire the cancel listener, so a rated prompt logs only the rate
            // event below.
            RateStarDialog.this.dismiss();
            // For example, four stars on the first show logs label "4_rate_1".
            AdEventLogger.logEvent("Rate_2.0", "rate_pop_" + rateTimes, starCount + "_rate_" + rateTimes);

        }
    }


    /**
     * Sends an untargeted market: URI for this app's own package name, with no NEW_TASK flag, so
     * it expects an Activity.
     */
    public final void openPlayStore(Context hostActivity) {
        try {
            hostActivity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + hostActivity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // ActivityNotFoundException means nothing handles market: links; the user sees a short
            // toast instead.
            Toast.makeText(hostActivity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }
}
