/*
 * Shows one of two static pages in a WebView. The pageflag extra chooses both the title and the
 * page file name under the server's GARVALIA_WZCWEB path.
 */
package com.garvalia.my.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.garvalia.R;
import com.garvalia.base.BaseActivity;
import com.garvalia.base.UitlBase;

/**
 * 隐私政策、用户协议
 */
public class SecretActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_secret);
            String pageflag = getIntent().getStringExtra("pageflag");
            // Only yszc gets the privacy policy title; any other flag, including a missing one,
            // gets the user agreement title.
            setTitle("yszc".equals(pageflag) ? "隐私政策" : "用户协议");
            WebView webView = findViewById(R.id.secret_wv);
            // The flag is concatenated as is, so a null extra becomes the text null in the page
            // name.
            webView.loadUrl(UitlBase.URL + "GARVALIA_WZCWEB/" + pageflag + ".html");
        } catch (Exception e) {
            // Any failure while building the screen is passed to showMsg instead of escaping
            // onCreate.
            showMsg(this, e.getMessage());
        }
    }
}
