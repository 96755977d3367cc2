package org.obvivex.sysutillib.activity;

import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Common base of the app's screens: a back listener for the screens' back buttons and a
 * progress dialog for long work.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    private ProgressDialog processDialog;

    public void showProcessDialog() {
        if (isFinishing()) return;
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
            processDialog.setMessage("Loading...");
        }
        processDialog.show();
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        super.onDestroy();
    }

    /** Acts as the back key of the screen it is set on. */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
