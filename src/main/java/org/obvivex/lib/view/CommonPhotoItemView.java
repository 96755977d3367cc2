package org.obvivex.lib.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miribex.libadphotoselect.R;

/**
 * The photo cell of the common grid: a selection mark, with the number of times the photo is
 * chosen in multi-select, and loading that the grid starts and stops.
 */
public class CommonPhotoItemView extends PhotoItemView {
    public CommonPhotoItemView(Context context) {
        super(context);
    }

    /** Back to loading as set, without starting a load. */
    public void resetState() {
        paused = false;
    }

    public void startLoad() {
        resumeLoad();
    }

    public void stopLoad() {
        pauseLoad();
    }

    public void setMultiSelectViewVisable(boolean visible, int count) {
        setSingleSelectViewVisable(visible, count);
        TextView counter = findViewById(R.id.txtSelectCount);
        counter.setText(String.valueOf(count));
        counter.setVisibility(visible && count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSingleSelectViewVisable(boolean visible, int count) {
        findViewById(R.id.imgSelectView).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
