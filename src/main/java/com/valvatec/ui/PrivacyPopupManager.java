/*
 * Runs the two-step privacy consent flow for one Activity and records consent in preferences.
 * showPrivacyDialog shows the first dialog only while no agreement is stored. Agreeing there saves
 * the agreement and notifies the listener, while declining opens the confirm dialog. In the
 * confirm dialog, agreeing saves and notifies, but declining only calls onDisagree, so nothing is
 * stored and the next showPrivacyDialog call asks again. The listener field is read when a button
 * is tapped, so setListener may follow the show call.
 */
package com.valvatec.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import util.PreferenceUtils;

public class PrivacyPopupManager {
    public Activity activity;
    public String showName;
    public PolicyListener listener;

    public PrivacyPopupManager(Activity activity, String showName) {
        this.activity = activity;
        this.showName = showName;
    }

    /**
     * Any non-empty stored value counts as agreement, while null or empty means the dialog must be
     * shown.
     */
    public boolean needsAgreement() {
        String agree = PreferenceUtils.getString(activity, "privacy","agree");
        return !TextUtils.isEmpty(agree) ? false : true;
    }

    public final void saveAgreement() {
        PreferenceUtils.putString(activity, "privacy","agree", "true");
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the stored-agreement check so it can run right after the first dialog is declined, and
     * returns quietly if the activity is finishing. Exceptions, such as a missing button view, are
     * printed and swallowed, so no callback follows.
     */
    public final void showConfirmDialog() {
        try {
            if (activity.isFinishing()) return;
            FirebaseAnalytics.getInstance(activity).logEvent("policypop2_show", null);
            final PrivacyDialogConfirm dialog = new PrivacyDialogConfirm(activity, R.style.PrivacyDialogTheme);
            dialog.setShowName(this.showName);
            dialog.show();
            dialog.findViewById(R.id.iv_confirm_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    FirebaseAnalytics.getInstance(activity).logEvent("policypop2_agree_click", null);
                    // Here onAgree runs before saveAgreement, so needsAgreement() still returns
                    // true inside the callback; the first dialog saves before notifying.
                    if (listener != null) {
                        listener.onAgree();
                    }
                    saveAgreement();
                }
            });
            dialog.findViewById(R.id.tv_confirm_noagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    FirebaseAnalytics.getInstance(activity).logEvent("policypop2_disagree_click", null);
                    if (listener != null) {
                        listener.onDisagree();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPrivacyDialog() {
        try {
            if (!needsAgreement()) {
                return;
            }
            if (activity.isFinishing()) return;
            final PrivacyDialog dialog = new PrivacyDialog(activity, R.style.PrivacyDialogTheme);
            dialog.setWelcomeText(this.showName);
            dialog.show();
            FirebaseAnalytics.getInstance(activity).logEvent("policypop1_show", null);
            dialog.findViewById(R.id.iv_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    saveAgreement();
                    if (listener != null) {
                        listener.onAgree();
                    }
                    FirebaseAnalytics.getInstance(activity).logEvent("policypop1_agree_click", null);
                }
            });
            dialog.findViewById(R.id.tv_noagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm dialog is shown before this one is dismissed, so it appears
                    // before the first dialog closes.
                    showConfirmDialog();
                    FirebaseAnalytics.getInstance(activity).logEvent("policypop1_disagree_click", null);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PolicyListener {
        public void onAgree();

        public void onDisagree();
    }

}
