/*
 * Shows a square image thumbnail that, when selected, gets a colored border, a translucent tint
 * and its selection number centered in white. Selection state and number are plain fields read at
 * draw time. setSelected redraws only on a change, and onDraw layers the overlay over the image
 * the superclass draws.
 */
package com.weldanor.photoeditor.AIeffect.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import com.weldanor.photoeditor.AIeffect.R;

import org.obvivex.sysutillib.view.image.IgnoreRecycleImageView;

import util.DisplayUtil;

public class PickerImageView extends IgnoreRecycleImageView {

    public Uri uri;
    public int number;
    public boolean selected;
    public Paint borderPaint;
    public int borderWidth = 1;

    public final Paint textPaint = new Paint();
    public Rect textBounds;

    public PickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PickerImageView(Context context) {
        super(context);
        initPaints();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Invalidating only on a real change avoids a redraw when the same state is set again.
        boolean changed = selected != this.selected;
        this.selected = selected;
        if(changed) {
            invalidate();
        }
    }

    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.photoselector_common_main_color));
        // Every constructor calls this, so this border width replaces the field's initial value of
        // 1.
        borderWidth = DisplayUtil.dip2px(getContext(), 3f);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textBounds = new Rect();
    }

    public void drawSelectedOverlay(Canvas canvas) {
        if(selected) {
            int top = 0;
            int left = 0;

            // Four strips borderWidth thick run along the left, right, top and bottom edges.
            canvas.drawRect(left, top, left + borderWidth, getHeight(), borderPaint);
            canvas.drawRect(getWidth() - borderWidth, top, getWidth(), getHeight(), borderPaint);
            canvas.drawRect(left, top, getWidth(), top + borderWidth, borderPaint);
            canvas.drawRect(left, getHeight() - borderWidth, getWidth(), getHeight(), borderPaint);

            //draw text number
            textPaint.setTextSize(getWidth() / 2);
            final String text = number + "";
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // For a 200 px square with text bounds 40 wide and 70 tall, textX is 80 and textY is
            // 65. Subtracting the bounds' left and top moves from the glyph box to the baseline
            // origin that drawText expects.
            int textX = (getWidth() - textBounds.width()) / 2;
            int textY = (getHeight() - textBounds.height()) / 2;
            // The tint fills the whole view after the border, so the border sits under a
            // translucent layer and only the number is drawn above it.
            canvas.drawColor(Color.parseColor("#994285F4"));
            canvas.drawText(number + "", textX - textBounds.left, textY - textBounds.top, textPaint);
        }
    }


    public void recycleBitmap() {
        if(b != null){
            b.recycle();
        }
        b = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelectedOverlay(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reusing the width for the height keeps every cell square whatever height the layout
        // offers.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @Override
    public void setImageBitmap(Bitmap b){
        super.setImageBitmap(b);
    }
}
