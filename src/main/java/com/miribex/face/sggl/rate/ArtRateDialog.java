/*
 * Shows a five-star rating prompt and routes the user by the score they pick. The dialog's views
 * are built only in onCreate, so they exist once show() has been called. Half a second later it
 * plays a staggered demo that fills all five stars and then clears them. A star tap cancels any
 * pending animation, styles the dialog for a low or high score and animates the chosen stars. The
 * button then either opens the store listing (five stars) or a feedback form (fewer stars). Either
 * way it records a preference flag, notifies ArtRateAgent and dismisses.
 */
package com.miribex.face.sggl.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.miribex.face.sggl.R;
import com.miribex.face.sggl.utils.ArtEventUtils;

import util.PreferenceUtils;
import common.FeedbackDialog;
import util.DisplayUtil;

public class ArtRateDialog extends AlertDialog implements  View.OnClickListener{

    private static final String TAG = "RateDialog";
    private Context mContext;
    /**
     * Chooses what the action button does: true opens the store, false opens feedback. Only the
     * five-star tap sets it back to true after a lower tap.
     */
    private boolean rate = true;
    private TextView rate_msg_t, rate_msg, iv_rate;
    private View rate_icon;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the dialog; all delayed star animations and the demo reset go through it.
     */
    private Handler handler = new Handler();
    private ImageView iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5;
    /**
     * Star count from the last animation request; onClick reads it to build event labels such as
     * "Rate_4". It is 0 if the button is pressed before any star is chosen.
     */
    private int starNum;

    public ArtRateDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
    }

    /**
     * Called from onCreate, so every view field stays null until the dialog is first shown.
     */
    private void init() {
        View view = View.inflate(mContext, R.layout.layout_rate_dialog, null);
        rate_icon = view.findViewById(R.id.rate_icon);

        iv_star_1 = view.findViewById(R.id.iv_star_1);
        iv_star_1.setOnClickListener(this);
        iv_star_2 = view.findViewById(R.id.iv_star_2);
        iv_star_2.setOnClickListener(this);
        iv_star_3 = view.findViewById(R.id.iv_star_3);
        iv_star_3.setOnClickListener(this);
        iv_star_4 = view.findViewById(R.id.iv_star_4);
        iv_star_4.setOnClickListener(this);
        iv_star_5 = view.findViewById(R.id.iv_star_5);
        iv_star_5.setOnClickListener(this);
        iv_rate =  view.findViewById(R.id.rate_btn);
        iv_rate.setOnClickListener(this);
        rate_msg_t = view.findViewById(R.id.rate_msg_t);
        rate_msg = view.findViewById(R.id.rate_msg);
        this.setContentView(view);

        // The window width is the screen width minus 100dp. On a 1080px screen at density 3, that
        // is 1080 - 300 = 780px. Any failure here leaves the theme's default size.
        try {
            //get window of Dialog and set left&right space
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            //set screen width
            params.width =  DisplayUtil.getScreenWidth(mContext) -  DisplayUtil.dip2px(mContext, 100.0f);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(params);
        } catch (Exception ignored) {
        }
        setCanceledOnTouchOutside(false);
        // Starts the demo after 500ms, which gives the layout time to run before playIndicateAni
        // reads the view positions.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playIndicateAni();
            }
        }, 500);
    }

    /**
     * Drives the intro demo, which only calls it with 5. In that branch no alpha animation runs,
     * and stars 1 to 4 fill at 333, 666, 999 and 1332ms. Star 5 then gets two larger bumps at 1665
     * and 1998ms through star6Scale.
     */
    private void initAnim(int starNum) {
        this.starNum = starNum;
        if (starNum == 1) {
            animAlpha(333, iv_star_1);
            handler.postDelayed(star1Scale, 333);
        } else if (starNum == 2) {
            animAlpha(333, iv_star_1, iv_star_2);
            handler.postDelayed(star1Scale, 333);
            handler.postDelayed(star2Scale, 333 + 999);
        } else if (starNum == 3) {
            animAlpha(333, iv_star_1, iv_star_2, iv_star_3);
            handler.postDelayed(star1Scale, 333);
            handler.postDelayed(star2Scale, 333 + 999);
            handler.postDelayed(star3Scale, 333 + 1332);
        } else if (starNum == 4) {
            animAlpha(333, iv_star_1, iv_star_2, iv_star_3, iv_star_4);
            handler.postDelayed(star1Scale, 333);
            handler.postDelayed(star2Scale, 333 + 999);
            handler.postDelayed(star3Scale, 333 + 1332);
            handler.postDelayed(star4Scale, 333 + 1665);
        } else {
            handler.postDelayed(star1Scale, 333);
            handler.postDelayed(star2Scale, 333 + 333);
            handler.postDelayed(star3Scale, 333 + 666);
            handler.postDelayed(star4Scale, 333 + 999);
            handler.postDelayed(star6Scale, 333 + 1332);
            handler.postDelayed(star6Scale, 333 + 1665);
        }
    }

    /**
     * Animates a user's choice: the chosen stars fade over 186ms, then fill one by one. Star 1
     * starts at 186ms and each next star follows 62ms later, so four stars finish starting at
     * 372ms. Any value above 4 is treated as five stars.
     */
    private void playAnim(int starNum) {
        this.starNum = starNum;
        if (starNum == 1) {
            animAlpha(186, iv_star_1);
            handler.postDelayed(star1Scale, 186);
        } else if (starNum == 2) {
            animAlpha(186, iv_star_1, iv_star_2);
            handler.postDelayed(star1Scale, 186);
            handler.postDelayed(star2Scale, 248);
        } else if (starNum == 3) {
            animAlpha(186, iv_star_1, iv_star_2, iv_star_3);
            handler.postDelayed(star1Scale, 186);
            handler.postDelayed(star2Scale, 248);
            handler.postDelayed(star3Scale, 310);
        } else if (starNum == 4) {
            animAlpha(186, iv_star_1, iv_star_2, iv_star_3, iv_star_4);
            handler.postDelayed(star1Scale, 186);
            handler.postDelayed(star2Scale, 248);
            handler.postDelayed(star3Scale, 310);
            handler.postDelayed(star4Scale, 372);
        } else {
            animAlpha(186, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5);
            handler.postDelayed(star1Scale, 186);
            handler.postDelayed(star2Scale, 248);
            handler.postDelayed(star3Scale, 310);
            handler.postDelayed(star4Scale, 372);
            handler.postDelayed(star5Scale, 434);
        }
    }

    /**
     * Star 1 fades out and back in, while the others only fade out. Those others stay invisible
     * until their scale runnable resets alpha to 1.
     */
    private void animAlpha(long duration, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view == iv_star_1) {
                ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f, 1f})
                        .setDuration(duration).start();
            } else {
                ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f})
                        .setDuration(duration).start();
            }
        }
    }

    private Runnable star1Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_1, 248);
        }
    };

    private Runnable star2Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_2, 248);
        }
    };

    private Runnable star3Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_3, 248);
        }
    };

    private Runnable star4Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_4, 248);
        }
    };

    private Runnable star5Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_5, 248);
        }
    };


    /**
     * Gives the fifth star a bigger 1.5x pulse than star5Scale's 1.2x. The intro demo uses it
     * twice to emphasise the top score.
     */
    private Runnable star6Scale = new Runnable() {
        @Override
        public void run() {
            animScale2(iv_star_5, 248);
        }
    };

    /**
     * Scales the star from 0.9 up to 1.2 and back to 1.0 on both axes together. At the same moment
     * it swaps in the checked image and forces full opacity, which ends any earlier fade.
     */
    private void animScale(ImageView view, long duration) {

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{0.9f, 1.2f, 1.0f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{0.9f, 1.2f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setDuration(duration);
        set.start();
        view.setImageResource(R.drawable.art_rate_view_dialog_star_checked);
        view.setAlpha(1.0f);
    }

    /**
     * Same as animScale but with a 1.5 peak.
     */
    private void animScale2(ImageView view, long duration) {

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{0.9f, 1.5f, 1.0f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{0.9f, 1.5f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.setDuration(duration);
        set.start();
        view.setImageResource(R.drawable.art_rate_view_dialog_star_checked);
        view.setAlpha(1.0f);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // Clears every pending runnable: the demo steps, its 2600ms reset and the staggered fills
        // from an earlier tap. This stops late callbacks from refilling stars the new choice
        // should leave empty.
        handler.removeCallbacksAndMessages(null);
        rate_msg.setVisibility(View.INVISIBLE);
        // Each star branch only resets the stars above the tapped one. The stars up to it are
        // refilled by playAnim's scale runnables.
        if (vId == R.id.iv_star_1) {
            iv_star_2.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            iv_star_3.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            iv_star_4.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            iv_star_5.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            rate_icon.setBackgroundResource(R.drawable.art_exit_dialog_title);
            rate_msg_t.setText("Oh,my god!");
            rate = false;
            iv_rate.setText(mContext.getResources().getString(R.string.art_feed_us));
            checkRateButton();
            playAnim(1);

        } else if (vId == R.id.iv_star_2) {
            iv_star_3.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            iv_star_4.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            iv_star_5.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            rate_icon.setBackgroundResource(R.drawable.art_exit_dialog_title);
            rate = false;
            iv_rate.setText(mContext.getResources().getString(R.string.art_feed_us));
            rate_msg_t.setText("Oh,my god!");
            checkRateButton();
            playAnim(2);

        }else if (vId == R.id.iv_star_3) {
            iv_star_4.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            iv_star_5.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            rate_icon.setBackgroundResource(R.drawable.art_exit_dialog_title);
            rate = false;
            iv_rate.setText(mContext.getResources().getString(R.string.art_feed_us));
            rate_msg_t.setText("Oh,my god!");
            checkRateButton();
            playAnim(3);

        }else if (vId == R.id.iv_star_4) {
            iv_star_5.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            rate_icon.setBackgroundResource(R.drawable.art_rate_icon);
            rate = false;
            iv_rate.setText(mContext.getResources().getString(R.string.art_feed_us));
            rate_msg_t.setText("We like you too!");
            checkRateButton();
            playAnim(4);

        }else if (vId == R.id.iv_star_5) {
            rate = true;
            iv_rate.setText(mContext.getResources().getString(R.string.art_rate_us));
            rate_icon.setBackgroundResource(R.drawable.art_rate_icon3);
            rate_msg_t.setText("We like you so much!");
            checkRateButton();
            playAnim(5);
        } else if(vId == R.id.rate_btn){
            // In both routes the analytics call runs in its own try, so a logging failure cannot
            // stop the navigation.
            if (rate) {
                try {
                    ArtEventUtils.pointItemEvent(mContext, "Rate", "Rate", "Rate_"+starNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mContext.getPackageName()));
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(mContext, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
                    }

                    PreferenceUtils.putString(mContext.getApplicationContext(), "is_rate_this_time", "key", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ArtRateAgent.setRateOrFeedBack(mContext);
                    dismiss();
                }
            } else {
                try {
                    ArtEventUtils.pointItemEvent(mContext, "Rate", "Rate", "Feedback_"+starNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PreferenceUtils.putString(mContext.getApplicationContext(), "is_rate_this_time", "key", "1");
                    // The cast needs the dialog to have been built with an Activity context. Any
                    // exception here, a failed cast included, is caught, and the dialog still
                    // dismisses.
                    FeedbackDialog feedback = new FeedbackDialog((Activity) mContext);
                    feedback.setAppName(mContext.getString(R.string.app_name));
                    feedback.setEmail(mContext.getString(R.string.feedback_email));
                    feedback.show();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ArtRateAgent.setRateOrFeedBack(mContext);
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The Show event is logged after super.show(), which is what triggers onCreate and init the
     * first time.
     */
    @Override
    public void show() {
        super.show();
        try {
            ArtEventUtils.pointItemEvent(mContext, "Rate", "Rate", "Show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The Back event is logged after the superclass has handled the back press. Pending
        // handler callbacks are not removed here.
        super.onBackPressed();
        try {
            ArtEventUtils.pointItemEvent(mContext, "Rate", "Rate", "Back");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check guards against the runnable firing before init has assigned the star views.
     */
    private void playIndicateAni() {
        if (iv_star_1 == null || iv_star_5 == null) {
            return;
        }
        int first = iv_star_1.getLeft();
        int firstHalf = iv_star_1.getWidth() / 2;
        int last = iv_star_5.getLeft();
        int lastHalf = iv_star_5.getWidth() / 2;
        initAnim(5);
        // The reset at 2600ms comes after the last demo pulse ends (1998 + 248 = 2246ms), so all
        // five stars are cleared once the demo is over.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_star_1.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
                iv_star_2.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
                iv_star_3.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
                iv_star_4.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
                iv_star_5.setImageResource(R.drawable.art_rate_view_dialog_star_unchecked);
            }
        }, 2600);
    }



    /**
     * Reveals the action button once a star is chosen. It is changed only if it is currently GONE,
     * so INVISIBLE is left as it is.
     */
    private void checkRateButton() {
        if (iv_rate != null) {
            if (iv_rate.getVisibility() == View.GONE) {
                iv_rate.setVisibility(View.VISIBLE);
            }
        }
    }
}
