/*
 * Wires SimpleWebViewActivity at runtime. onCreate copies the intent extras into the parent's
 * fields and then sets the layout, whose change notification looks up both views and calls init. A
 * nested builder lets callers put the three extras under the key constants and start the screen,
 * and it asks for a result only when the caller is an activity. The keys injectExtras_ reads must
 * stay identical to the ones the builder writes.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleWebViewActivity_
    extends SimpleWebViewActivity
    implements HasViews, OnViewChangedListener
{

    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    public static final String HIDE_COIN_EXTRA = "hideCoin";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration in init_ attaches to
        // it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are injected, so init, reached through setContentView and
        // onViewChanged, already sees title and url.
        setContentView(R.layout.activity_simple_web_view);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation is what runs onViewChanged, so any later setContentView call
        // repeats the view lookup and init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup is an unchecked cast. An id missing from the layout leaves the field null,
        // and init's call on it would throw.
        this.screenText = hasViews.internalFindViewById(R.id.screenText);
        this.webView = hasViews.internalFindViewById(R.id.webView);
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no bundle or an absent key, the field keeps its current value, so a key only
        // overwrites a field when it is present.
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                this.url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(HIDE_COIN_EXTRA)) {
                this.hideCoin = extras_.getBoolean(HIDE_COIN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the fields from the new intent, but the views are not refreshed, because init
        // is not called again here.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SimpleWebViewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so any other context starts the screen
            // plainly and requestCode is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

        public IntentBuilder_ hideCoin(boolean hideCoin) {
            return super.extra(HIDE_COIN_EXTRA, hideCoin);
        }
    }
}
