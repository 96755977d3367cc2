/*
 * Runs a five-star rating view: a Lottie animation plays first, then a row of gray stars appears
 * and the fifth star wobbles, and only after that wobble ends do the stars accept touches. A press
 * lights a gray star, and a release recolors the row through updateStars. updateStars reads and
 * writes the shared starStates list and reports the resulting count to the OnStarSelectedListener.
 * dimFirstStar starts a separate chain of scale animations passed from star 1 to star 5, each end
 * callback starting the next, which finishes by resetting the images and wobbling again.
 */
package com.miribex.face.rate.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.miribex.face.rate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 评级View 引导五星引导
 * <p>
 * 结合星星旋转与缩放动画，并允许用户点击星星以更新其颜色状态。
 * </p>
 */
public class StarAnimView extends LinearLayout {
    /**
     * Fields are public and are also read through the static accessors below; init fills every
     * view reference from the inflated layout.
     */
    public LottieAnimationView lottieView;
    public View grayStarList;
    public ImageView star1Gray, star2Gray, star3Gray, star4Gray, star5Gray;
    /**
     * Duration of each step in the dimFirstStar scale chain; the rotation uses its own fixed 1000
     * ms.
     */
    public long animDuration = 300; // 动画时长设置为 300ms
    public Context  context;
    // 存储每个星星的颜色状态：0 为灰色，1 为黄色（多出的最后一项供第 5 颗星判断下一颗状态）
    public ArrayList<Integer> starStates = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0));

    public StarAnimView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StarAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * These static accessors and forwarders take the view as an argument; the inner listeners and
     * animator callbacks reach fields and methods through them.
     */
    public static LottieAnimationView getLottieView(StarAnimView starAnimView) {
        return starAnimView.lottieView;
    }

    public static View getGrayStarList(StarAnimView starAnimView) {
        return starAnimView.grayStarList;
    }

    public static ImageView getStar1Gray(StarAnimView starAnimView) {
        return starAnimView.star1Gray;
    }

    public static ImageView getStar2Gray(StarAnimView starAnimView) {
        return starAnimView.star2Gray;
    }

    public static ImageView getStar3Gray(StarAnimView starAnimView) {
        return starAnimView.star3Gray;
    }

    public static ImageView getStar4Gray(StarAnimView starAnimView) {
        return starAnimView.star4Gray;
    }

    public static ImageView getStar5Gray(StarAnimView starAnimView) {
        return starAnimView.star5Gray;
    }

    public static ArrayList<Integer> getStarStates(StarAnimView starAnimView) {
        return starAnimView.starStates;
    }

    public static void runRotateAnimation(StarAnimView starAnimView) {
        starAnimView.startRotateAnimation();
    }

    public static void lightStar(StarAnimView starAnimView, ImageView starImageView, int state) {
        starAnimView.setStarLight(starImageView, state);
    }

    /**
     * 初始化视图并设置动画。
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a root and attachToRoot true, inflate returns the root itself, so view is this
        // StarAnimView and the delayed post below runs on it.
        View view = inflater.inflate(R.layout.lib2_face_rate_view_star_anim_lottie, this, true);

        // 初始化星星视图
        star1Gray = findViewById(R.id.start1_gray);
        star2Gray = findViewById(R.id.start2_gray);
        star3Gray = findViewById(R.id.start3_gray);
        star4Gray = findViewById(R.id.start4_gray);
        star5Gray = findViewById(R.id.start5_gray);
        lottieView = findViewById(R.id.lottie_view);
        // At 1.5x speed the Lottie animation plays faster than its own timing, but the switch to
        // the gray stars still happens at a fixed 1800 ms.
        lottieView.setSpeed(1.5f);
        grayStarList = findViewById(R.id.gray_star_list);

        // 1.8秒后隐藏Lottie动画并显示灰色星星
        view.postDelayed(() -> {
            // Until the rotation started here ends, this class installs no touch listeners, so
            // taps on the stars during the Lottie phase and the wobble have no effect.
            getLottieView(StarAnimView.this).setVisibility(View.INVISIBLE); // 隐藏 Lottie 动画
            getGrayStarList(StarAnimView.this).setVisibility(View.VISIBLE); // 显示 灰色星星 列表
            startRotateAnimation(); // 开始旋转动画
        }, 1500+300);
    }

    /**
     * 启动旋转动画效果。
     */
    public final void startRotateAnimation() {
        // Six evenly spaced keyframes over 1000 ms give five 200 ms segments: the angle holds at 0
        // until 200 ms, reaches 20 degrees at 400 ms, 0 at 600 ms, 20 at 800 ms and 0 at the end.
        ValueAnimator animator = ValueAnimator.ofInt(0, 0, 20, 0, 20, 0);
        animator.addUpdateListener(animation -> applyRotation(animation)); // 更新旋转
        animator.setDuration(1000); // 动画时长设置为 1 秒
        animator.setInterpolator(new LinearInterpolator()); // 使用线性插值器以保证平滑旋转
        animator.start();

        // 设置监听器以检测动画结束
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished rotation installs a fresh set of listeners, replacing the ones a
                // previous rotation set on the same stars.
                onRotationFinished(StarAnimView.this); // 动画结束后触发回调
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 旋转动画结束后的回调方法，设置星星点击监听器。
     */
    public static void onRotationFinished(StarAnimView starAnimView) {
        starAnimView.setupTouchListeners();
    }

    /**
     * 应用旋转动画效果。
     */
    public final void applyRotation(ValueAnimator animation) {
        int degrees = (Integer) animation.getAnimatedValue();
        // Only the fifth star rotates; the other four stay still during the wobble.
        star5Gray.setRotation(degrees);
    }

    /**
     * 设置每个星星的点击监听器，用于更新颜色和状态。
     */
    public final void setupTouchListeners() {
        star1Gray.setOnTouchListener(new Star1TouchListener());
        star2Gray.setOnTouchListener(new Star2TouchListener());
        star3Gray.setOnTouchListener(new Star3TouchListener());
        star4Gray.setOnTouchListener(new Star4TouchListener());
        star5Gray.setOnTouchListener(new Star5TouchListener());
    }

    /**
     * Receives the number of stars lit after a release, from 0 to 5, as computed in toggleStar.
     */
    public interface OnStarSelectedListener {
        void onStarSelected(int starCount);
    }

    /**
     * When this is null, toggleStar skips the notification and only the images and starStates
     * change.
     */
    public OnStarSelectedListener starSelectedListener;



    /**
     * 为第 1 个星星实现触摸监听器的内部类。
     */
    public class Star1TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // Returning true for every action claims the gesture, which is what lets this listener
            // receive ACTION_UP after ACTION_DOWN.
            if (action == MotionEvent.ACTION_DOWN) {
                // The press shows the light image only for a gray star; the release then decides
                // the final colors for the whole row.
                setStarLight(getStar1Gray(StarAnimView.this), getStarStates(StarAnimView.this).get(0));
            } else if (action == MotionEvent.ACTION_UP) {
                // The position passed is one-based while starStates is zero-based, so star 1 reads
                // index 0.
                selectStars(StarAnimView.this, getStarStates(StarAnimView.this).get(0), 1);
            }
            return true;
        }
    }

    /**
     * 为第 2 个星星实现触摸监听器的内部类。
     */
    public class Star2TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setStarLight(getStar2Gray(StarAnimView.this), getStarStates(StarAnimView.this).get(1));
            } else if (action == MotionEvent.ACTION_UP) {
                // Stars 2 to 4 follow the same pattern, each reading the index equal to its
                // position minus one.
                selectStars(StarAnimView.this, getStarStates(StarAnimView.this).get(1), 2);
            }
            return true;
        }
    }

    /**
     * 为第 3 个星星实现触摸监听器的内部类。
     */
    public class Star3TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setStarLight(getStar3Gray(StarAnimView.this), getStarStates(StarAnimView.this).get(2));
            } else if (action == MotionEvent.ACTION_UP) {
                selectStars(StarAnimView.this, getStarStates(StarAnimView.this).get(2), 3);
            }
            return true;
        }
    }

    /**
     * 为第 4 个星星实现触摸监听器的内部类。
     */
    public class Star4TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setStarLight(getStar4Gray(StarAnimView.this), getStarStates(StarAnimView.this).get(3));
            } else if (action == MotionEvent.ACTION_UP) {
                selectStars(StarAnimView.this, getStarStates(StarAnimView.this).get(3), 4);
            }
            return true;
        }
    }

    /**
     * 为第 5 个星星实现触摸监听器的内部类。
     */
    public class Star5TouchListener implements View.OnTouchListener {
        public int pressCount = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setStarLight(getStar5Gray(StarAnimView.this), getStarStates(StarAnimView.this).get(4));
            } else if (action == MotionEvent.ACTION_UP) {
                // For star 5, toggleStar checks starStates index 5, the extra entry that nothing
                // sets, so a lit fifth star turns gray again on release and reports 4.
                selectStars(StarAnimView.this, getStarStates(StarAnimView.this).get(4), 5);
            }
            return true;
        }
    }

    /**
     * 星星为灰色状态时，按下即显示高亮图片。
     */
    public final void setStarLight(ImageView starImageView, int state) {
        // state is the starStates value of the pressed star, 0 for gray; a yellow star keeps its
        // image during the press.
        if (state == 0) {
            starImageView.setImageResource(R.drawable.lib2_face_rate_rate_star_light);
        }
    }

    /**
     * The touch listeners ignore the returned state; starStates has already been updated by the
     * time this returns.
     */
    public static int selectStars(StarAnimView starAnimView, int starStates, int clickedPosition) {
        return starAnimView.updateStars(starStates, clickedPosition);
    }

    /**
     * 根据点击的星星位置更新所有星星的颜色状态。
     * @param starStates 被点击星星的当前状态
     * @param clickedPosition 用户点击的星星位置（从 1 开始）
     * @return 更新后的状态，0 为灰色，1 为黄色
     */
    public final int updateStars(int starStates, int clickedPosition) {
        // Stars before the clicked one turn yellow, stars after it turn gray, and the clicked one
        // toggles. Example with all stars gray: a release on star 3 gives yellow, yellow, yellow,
        // gray, gray and reports 3. Releasing star 3 again, with star 4 gray, turns it gray and
        // reports 2.
        ImageView[] views = {star1Gray, star2Gray, star3Gray, star4Gray, star5Gray};
        List<ImageView> viewArray = new ArrayList<>(Arrays.asList(views));
        for (int index = 0; index < views.length; index++) {
            if (index < clickedPosition - 1) {
                selectStar(viewArray.get(index), index);
            } else if (index > clickedPosition - 1) {
                unselectStar(viewArray.get(index), index);
            } else if (index == clickedPosition - 1) {
                // toggleStar reads the next star's state before the loop reaches and grays it. So
                // with stars 1 to 5 lit, a release on star 3 keeps it yellow, grays 4 and 5 and
                // reports 3.
                starStates = toggleStar(starStates, viewArray.get(index), index);
            }
        }
        return starStates;
    }

    /**
     * 将星星设置为灰色以表示取消选择状态。
     */
    public final void unselectStar(ImageView starImageView, int state) {
        // The second parameter is the star's index, 0 to 4, into starStates, not a color state.
        starImageView.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        getStarStates(this).set(state, 0);
    }

    /**
     * 将星星设置为黄色以表示选择状态。
     */
    public final void selectStar(ImageView starImageView, int state) {
        starImageView.setImageResource(R.drawable.lib2_face_rate_rate_star_yellow);
        getStarStates(this).set(state, 1);
    }

    /**
     * 在灰色和黄色之间切换星星的状态。
     */
    public final int toggleStar(int currentState, ImageView starImageView, int state) {
        // A lit star turns gray only when the star after it is gray, reporting its own index as
        // the new count; otherwise it becomes or stays yellow and reports index plus one.
        if (currentState == 1 && getStarStates(this).get(state + 1) == 0) {
            unselectStar(starImageView, state);
            if (starSelectedListener != null) {
                starSelectedListener.onStarSelected(state);
            }
            return 0;
        } else {
            selectStar(starImageView, state);
            if (starSelectedListener != null) {
                starSelectedListener.onStarSelected(state + 1);
            }
            return 1;
        }
    }

    /**
     * 重置所有星星为灰色状态。
     */
    public final void resetAllStars() {
        // Only the images change; starStates keeps its values, so the next release still toggles
        // against the earlier selection.
        star1Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        star2Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        star3Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        star4Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        star5Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
    }

    /**
     * 将第一个星星设置为灰色。
     */
    public void dimFirstStar() {
        star1Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
        // Starts a chain: star 1 scales from 1 to 0.3 and back to 1 within animDuration, and each
        // end starts the next star at 0.4. The five steps take 1500 ms before the reset and
        // rotation.
        animateStarScale(star1Gray, 1, 0.3f, 1, animDuration);
    }

    /**
     * 为星星应用缩放动画，并在动画结束时触发下一个星星的亮起。
     */
    public final void animateStarScale(final ImageView starImageView, float startScale, final float midScale, float endScale, long duration) {
        // Three keyframes split the duration in half: with the default 300 ms, that is 150 ms down
        // to midScale and 150 ms back.
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, midScale, endScale);
        animator.addUpdateListener(animation -> applyScaleAnimation(starImageView, midScale, animation)); // 处理缩放动画

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This end callback is what links the chain; nothing else advances it to the next
                // star.
                triggerNextStar(StarAnimView.this, starImageView); // 确保调用下一个星星动画
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator()); // 使用线性插值器使动画更平滑
        animator.start();
    }

    public static void triggerNextStar(StarAnimView starAnimView, ImageView currentStar) {
        starAnimView.animateNextStar(currentStar);
    }

    /**
     * 动画结束后触发下一星星的亮起动画。
     */
    public final void animateNextStar(ImageView currentStar) {
        if(StarAnimView.this.star1Gray.equals(currentStar)) {
            // Each next star is first set gray and then lit again by applyScaleAnimation near
            // midScale.
            star2Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
            animateStarScale(star2Gray, 1, 0.4f, 1, animDuration);
        }else if(StarAnimView.this.star2Gray.equals(currentStar)) {
            star3Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
            animateStarScale(star3Gray, 1, 0.4f, 1, animDuration);
        }else if(StarAnimView.this.star3Gray.equals(currentStar)) {
            star4Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
            animateStarScale(star4Gray, 1, 0.4f, 1, animDuration);
        }else if(StarAnimView.this.star4Gray.equals(currentStar)) {
            star5Gray.setImageResource(R.drawable.lib2_face_rate_rate_star_grey);
            animateStarScale(star5Gray, 1, 0.4f, 1, animDuration);
        }else if(StarAnimView.this.star5Gray.equals(currentStar)) {
            // After the fifth star the images go gray and the wobble repeats, and the end of that
            // wobble installs new touch listeners; the chain does not restart on its own.
            resetAllStars();
            startRotateAnimation();
        }
    }

    /**
     * 应用星星的缩放动画效果。
     */
    public static void applyScaleAnimation(ImageView starImageView, float midScale, ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        starImageView.setScaleX(scale);
        starImageView.setScaleY(scale);

        // 动画达到中间值时更改图片
        if ((int)(scale * 10) == (int)(midScale*10)) {
            starImageView.setImageResource(R.drawable.lib2_face_rate_rate_star_light);
        }
    }

    /**
     * 设置星星选择事件的监听器。
     */
    public void setOnStarSelectedListener(OnStarSelectedListener listener) {
        // A new listener replaces the old one; passing null stops the notifications.
        this.starSelectedListener = listener;
    }
}
