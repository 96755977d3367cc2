/*
 * Maps a selected star count from 0 to 5 onto an emoji image, a title and an info text. Zero hides
 * the image and title and sets only the info text. Stars one to three share one title and one info
 * text and differ only in their emoji, while four and five each have their own strings.
 */
package com.miribex.face.rate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds no state, so one instance can serve any number of view sets.
 */
public class RatingDisplayHelper {
    /**
     * 根据选中的星数显示评分内容。
     *
     * @param selectedNum  选中的星数
     * @param starImageView 星级图片的 ImageView
     * @param star3Title   标题的 TextView
     * @param star3Info    描述信息的 TextView
     */
    public void showRating(int selectedNum, ImageView starImageView, TextView star3Title, TextView star3Info) {
        // Values outside 0 to 5 match no case, so the three views keep whatever they showed
        // before.
        switch (selectedNum) {
            case 0:
                showStar0(starImageView, star3Title, star3Info);
                break;
            case 1:
                showStar1(starImageView, star3Title, star3Info);
                break;
            case 2:
                showStar2(starImageView, star3Title, star3Info);
                break;
            case 3:
                showStar3(starImageView, star3Title, star3Info);
                break;
            case 4:
                showStar4(starImageView, star3Title, star3Info);
                break;
            case 5:
                showStar5(starImageView, star3Title, star3Info);
                break;
        }
    }

    // 0 星评分
    public final void showStar0(ImageView starImageView, TextView star3Title, TextView star3Info) {
        // GONE removes the image and title from the layout as well as hiding them. The image
        // resource is left as it was, since each later showStar call sets a new one before showing
        // it.
        starImageView.setVisibility(View.GONE);
        star3Title.setVisibility(View.GONE);
        star3Info.setText(R.string.lib2_face_rate_rate_star0_info);
    }

    // 1 星评分
    public final void showStar1(ImageView starImageView, TextView star3Title, TextView star3Info) {
        starImageView.setImageResource(R.drawable.lib2_face_rate_emoji_1star);
        star3Title.setText(R.string.lib2_face_rate_rate_star1_2_3_title);
        star3Info.setText(R.string.lib2_face_rate_rate_star1_2_3_info);
        // Visibility is restored after the content is set because showStar0 may have set both
        // views to GONE.
        starImageView.setVisibility(View.VISIBLE);
        star3Title.setVisibility(View.VISIBLE);
    }

    // 2 星评分
    public final void showStar2(ImageView starImageView, TextView star3Title, TextView star3Info) {
        starImageView.setImageResource(R.drawable.lib2_face_rate_emoji_2star);
        star3Title.setText(R.string.lib2_face_rate_rate_star1_2_3_title);
        star3Info.setText(R.string.lib2_face_rate_rate_star1_2_3_info);
        starImageView.setVisibility(View.VISIBLE);
        star3Title.setVisibility(View.VISIBLE);
    }

    // 3 星评分
    public final void showStar3(ImageView starImageView, TextView star3Title, TextView star3Info) {
        starImageView.setImageResource(R.drawable.lib2_face_rate_emoji_3star);
        star3Title.setText(R.string.lib2_face_rate_rate_star1_2_3_title);
        star3Info.setText(R.string.lib2_face_rate_rate_star1_2_3_info);
        starImageView.setVisibility(View.VISIBLE);
        star3Title.setVisibility(View.VISIBLE);
    }

    // 4 星评分
    public final void showStar4(ImageView starImageView, TextView star3Title, TextView star3Info) {
        starImageView.setImageResource(R.drawable.lib2_face_rate_emoji_4star);
        // Four stars switch to their own title and info strings instead of the text shared by one
        // to three.
        star3Title.setText(R.string.lib2_face_rate_rate_star4_title);
        star3Info.setText(R.string.lib2_face_rate_rate_star4_info);
        starImageView.setVisibility(View.VISIBLE);
        star3Title.setVisibility(View.VISIBLE);
    }

    // 5 星评分
    public final void showStar5(ImageView starImageView, TextView star3Title, TextView star3Info) {
        starImageView.setImageResource(R.drawable.lib2_face_rate_emoji_5star);
        star3Title.setText(R.string.lib2_face_rate_rate_star5_title);
        star3Info.setText(R.string.lib2_face_rate_rate_star5_info);
        starImageView.setVisibility(View.VISIBLE);
        star3Title.setVisibility(View.VISIBLE);
    }
}
