/*
 * Shows a two-button dialog and reports which button was tapped to a listener given at show time.
 * The content view is built in onCreate through initViews, so the buttons exist only once show()
 * has created the dialog. showDialog stores the listener before showing, and onClick picks the
 * callback by view id. Neither button dismisses the dialog here; that is left to the listener.
 */
package app.rate2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.miribex.face.rate.R;

import util.DisplayUtil;

public class RateDialog extends AlertDialog implements View.OnClickListener {
    public Button negativeButton;
    public Button positiveButton;

    public interface RateDialogListener {
        public void onPositive();

        public void onNegative();
    }

    public RateDialogListener listener;
    public Context context;

    public RateDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    public final void initViews() {
        View view = View.inflate(context, R.layout.lib2_face_rate_dialog_rate, null);

        negativeButton = (Button) view.findViewById(R.id.btn_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_positive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        this.setContentView(view);

        // A touch outside cancels the dialog without calling either listener method.
        this.setCanceledOnTouchOutside(true);

        // If the window can't be sized, the error is only printed and the dialog keeps its default
        // width.
        try {
            //dialog 的宽、高
            Window window = this.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is the screen width minus 100dp; for example, a 1080-pixel screen where dip2px
            // returns 300 leaves 780 pixels.
            p.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 100F);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);


        } catch (Exception e) {
            e.printStackTrace();
        }


        view.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 500);

    }

    public void showDialog(RateDialogListener listener) {
        // The listener may be null; clicks are then ignored by onClick.
        this.listener = listener;
        this.show();
    }

    @Override
    public void onClick(View v) {

        // Clicks from any view other than the two buttons fall through both branches and do
        // nothing.
        int id = v.getId();
        if (id == R.id.btn_negative) {
            if (listener != null) {
                listener.onNegative();
            }
        } else if (id == R.id.btn_positive) {
            if (listener != null) {
                listener.onPositive();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate so the window exists to be sized.
        initViews();
    }
}
