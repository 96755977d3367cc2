/*
 * Builds a centered privacy dialog that the user cannot cancel, whose body text has tappable Terms
 * of Service and Privacy Policy links. Each constructor stores the context and then runs
 * setupViews, which inflates the layout, attaches the spans and sizes the window. A link tap calls
 * openPolicy with a URL read from PolicyTracker at tap time, so the URLs can be assigned after the
 * dialog is built. openPolicy logs the tap and starts PrivacyPolicyActivity. setWelcomeText fills
 * the heading that setupViews found.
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

public class PrivacyDialog extends Dialog {

    public TextView welcomeText;
    public TextView agreeText;
    public View dividerView;
    public View extraView;
    public Context context;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    /**
     * Final because every constructor calls it, and it must run after this.context is set, since
     * both the inflation and the width calculation use that field.
     */
    public final void setupViews() {
        View rootView = View.inflate(context, R.layout.dialog_privacy, null);
        agreeText = rootView.findViewById(R.id.agree1);
        welcomeText = rootView.findViewById(R.id.wel);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("We are committed to protecting your privacy and personal data. Please be sure to carefully read ");
        ssb.append("Terms of Service");
        ssb.append(" and ");
        ssb.append("Privacy Policy");
        ssb.append(" which provide more details on how we collect and use data.");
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
        // The offsets are character positions in the appended text: the first string is 96
        // characters, so "Terms of Service" (16) spans 96–112, " and " adds 5, and "Privacy
        // Policy" (14) spans 117–131; changing any appended string requires recomputing all four
        // ranges.
        ssb.setSpan(termsOfUseSpan, 96, 112, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(privacySpan, 117, 131, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Overrides updateDrawState without calling super, so this span only recolors its range,
        // and the underline comes from the ClickableSpan's default drawing.
        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#44D7B6"));
            }
        }, 96, 112, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#44D7B6"));
            }
        }, 117, 131, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreeText.setText(ssb);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        setContentView(rootView);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The width is 86% of the screen width, truncated, so a 1080-pixel screen gives 928
        // pixels.
        layoutParams.width = (int) (DisplayUtil.getScreenWidth(context) * 0.86);
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);//点击外部是否消失
        setCancelable(false);//返回键是否消失
    }

    /**
     * Only an Activity context starts the policy screen, so any other context or null makes the
     * tap do nothing. If starting the screen throws, a toast appears instead of a crash.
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
     * Does nothing if the layout lacks the wel view; for example "Demo" shows "Welcome to Demo !".
     */
    public void setWelcomeText(String showName) {
        if (welcomeText != null) {
            welcomeText.setText("Welcome to " + showName + " !");
        }
    }

    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setupViews();
    }

    public PrivacyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setupViews();
    }
}
