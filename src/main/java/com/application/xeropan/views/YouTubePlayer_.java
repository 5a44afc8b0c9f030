/*
 * Inflates the youtube_player layout into the view and fills the @ViewById fields of
 * YouTubePlayer. Each constructor registers the view with its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged to look
 * the children up by id. The build methods construct and finish inflation in one step for views
 * made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YouTubePlayer_ extends YouTubePlayer implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static YouTubePlayer build(Context context, AttributeSet attrs) {
        YouTubePlayer_ instance = new YouTubePlayer_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static YouTubePlayer build(Context context, AttributeSet attrs, int defStyleAttr) {
        YouTubePlayer_ instance = new YouTubePlayer_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static YouTubePlayer build(Context context) {
        YouTubePlayer_ instance = new YouTubePlayer_(context);
        instance.onFinishInflate();
        return instance;
    }

    public YouTubePlayer_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public YouTubePlayer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public YouTubePlayer_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration, then restores the previous one,
        // so the listener is registered on onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.youtube_player, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view at that id, or a
        // ClassCastException follows at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be set before bind runs, since bind uses the buttons and the player
        // view.
        youtubeContainer = (ConstraintLayout) hasViews.internalFindViewById(R.id.youtubeContainer);
        slowPlayButton = (FrameLayout) hasViews.internalFindViewById(R.id.slowPlayButton);
        playButton = (FrameLayout) hasViews.internalFindViewById(R.id.playButton);
        youtubePlayerSpeedChooser = (ConstraintLayout) hasViews.internalFindViewById(R.id.youtubePlayerSpeedChooser);
        youtubePlayer = (YouTubePlayerView) hasViews.internalFindViewById(R.id.youtubePlayer);
    }
}
