package com.miribex.face.aicut.effect.manual;

import android.content.Context;
import android.util.AttributeSet;

import org.obvivex.sysutillib.view.image.IgnoreRecycleImageView;

/** The processing screen's photo view: it never draws a bitmap that has been recycled. */
public class NoRecycleImageView extends IgnoreRecycleImageView {
    public NoRecycleImageView(Context context) {
        super(context);
    }

    public NoRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
