package com.norritec.Activity_faq;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import app.bowling.util.AndroidVersion;

/**
 * Shows one HTML page of the assets, with its path under src/main/assets and the screen title
 * passed as "html" and "title" extras.
 */
public class Activity_webview extends MyLangCompat {
    WebView webView;
    String html = "";
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = (WebView) findViewById(R.id.webview);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            html = b.getString("html", "");
            title = b.getString("title", "");
        }
        setTitle(title);
        webView.loadUrl("file:///android_asset/" + html);
    }
}
