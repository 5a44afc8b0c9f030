/*
 * Declares a screen into which AndroidAnnotations injects three values from the starting intent
 * and two views from the layout. Once the views are bound, init puts the title into the text view
 * and loads the url into the web view.
 */
package com.application.xeropan;

import android.widget.TextView;
import android.webkit.WebView;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A screen that other screens start. Shows its title and loads its url.
 */
@EActivity(R.layout.activity_simple_web_view)
public class SimpleWebViewActivity extends XActivity {

    @Extra
    String title;

    @Extra
    String url;

    @Extra
    boolean hideCoin;

    @ViewById
    TextView screenText;

    @ViewById
    WebView webView;

    @AfterViews
    void init() {
        screenText.setText(title);
        webView.loadUrl(url);
    }
}
