/*
 * Builds the second privacy dialog, which the user cannot cancel; it restates that agreement is
 * required and has the same two tappable policy links. Each constructor stores the context before
 * setupViews inflates dialog_privacy_confirm, attaches the spans and sizes the window. Unlike
 * PrivacyDialog, the linked text goes into welcomeText, and setShowName writes the closing line
 * into agreeText. A link tap goes through openPolicy, which reads the URL from PolicyTracker at
 * tap time.
 */
package com.valvatec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DisplayUtil;

public class PrivacyDialogConfirm extends Dialog {

    public Context context;

    public TextView welcomeText;
    public TextView agreeText;
    public View dividerView;
    public View extraView;

    public PrivacyDialogConfirm(@NonNull Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    /**
     * Final because every constructor calls it, after context is assigned.
     */
    public final void setupViews() {
        View rootView = View.inflate(context, R.layout.dialog_privacy_confirm, null);

        welcomeText = rootView.findViewById(R.id.wel);
        agreeText = rootView.findViewById(R.id.agree2);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("In order to use our product and services, you need to agree to");
        ssb.append("Terms of Service");
        ssb.append(" and ");
        ssb.append("Privacy Policy");
        ssb.append(" to continue using.");
        ClickableSpan termsOfUseSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                openPolicy(PolicyTracker.termsUrl, "Terms of Service");
            }
        };

       ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                openPolicy(PolicyTracker.privacyUrl, "Privacy Policy");
            }
        };
        // The offsets follow the appended text: the first string is 62 characters with no trailing
        // space, so "Terms of Service" spans 62–78 and, after the 5-character " and ", "Privacy
        // Policy" spans 83–97; any edit to these strings requires new offsets.
        ssb.setSpan(termsOfUseSpan, 62, 78, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(privacySpan, 83, 97, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Replaces the underline span's default drawing with a color change only, leaving the
        // underline to the ClickableSpan.
        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#44D7B6"));
            }
        }, 62, 78, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#44D7B6"));
            }
        }, 83, 97, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        welcomeText.setText(ssb);
        // Needed so that taps on the clickable spans reach their onClick.
        welcomeText.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(rootView);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The width is 86% of the screen width, truncated to whole pixels, so 720 pixels gives
        // 619.
        layoutParams.width = (int) (DisplayUtil.getScreenWidth(context) * 0.86);
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);//点击外部是否消失
        setCancelable(false);//返回键是否消失
    }

    /**
     * Does nothing unless context is an Activity. Otherwise it logs the tap to Flurry, then starts
     * PrivacyPolicyActivity with title, URL and upload_point extras, and shows a toast if starting
     * fails.
     */
    public void openPolicy(String url, String policyTitle) {
        try {
            if (context != null && context instanceof Activity) {
                PolicyTracker.logPolicyClick("click");
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                intent.putExtra("policy_title", policyTitle);
                intent.putExtra("url", url);
                intent.putExtra("upload_point", true);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            if (context != null) {
                Toast.makeText(context, "please reopen app and retry", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Overwrites agreeText after construction, so "Demo" shows "We hope you enjoy Demo". It is
     * skipped if the layout lacks agree2.
     */
    public void setShowName(String showName) {
        if (agreeText != null) {
            agreeText.setText("We hope you enjoy " + showName);
        }
    }

    public PrivacyDialogConfirm(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupViews();
    }

    public PrivacyDialogConfirm(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setupViews();
    }
}
