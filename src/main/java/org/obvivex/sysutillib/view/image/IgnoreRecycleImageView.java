package org.obvivex.sysutillib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that skips drawing once its bitmap has been recycled instead of crashing. */
public class IgnoreRecycleImageView extends AppCompatImageView {
    /** The bitmap set last through setImageBitmap. */
    protected Bitmap b;

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        b = bm;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (b != null && b.isRecycled()) return;
        super.onDraw(canvas);
    }
}
