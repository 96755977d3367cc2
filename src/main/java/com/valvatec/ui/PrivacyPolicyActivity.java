package com.valvatec.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/** Shows the terms or the privacy policy: the page at the "url" extra under "policy_title". */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ((TextView) findViewById(R.id.policy_title)).setText(getIntent().getStringExtra("policy_title"));
        findViewById(R.id.policy_back).setOnClickListener(v -> finish());
        WebView page = findViewById(R.id.policy_web);
        String url = getIntent().getStringExtra("url");
        if (url != null) page.loadUrl(url);
    }
}
