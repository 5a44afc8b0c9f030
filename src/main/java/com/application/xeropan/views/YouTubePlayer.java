/*
 * Plays one clip of a YouTube video, given by a content asset's video id, start time and end time,
 * with an overlay offering a normal-speed and a slower start button. bind needs the child views to
 * be found first; it cues the clip at its start, hides the progress and seek bars where they are
 * set, and wires both buttons. A tap sets the rate, plays, fades the overlay out and shows the
 * bars. Player listeners watch position and state: when the clip passes its end or the video ends,
 * the clip is cued again and the overlay fades back in. Whenever playback starts, the app's
 * current audio is stopped and the OnStartVideoListener, if set, is told.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.content.ContentAssetModel;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.youtube_player)
public class YouTubePlayer extends ConstraintLayout {
    /**
     * Starts playback at 0.75 speed once bind has wired it.
     */
    @ViewById
    FrameLayout slowPlayButton;
    @ViewById
    FrameLayout playButton;


    /**
     * Overlay holding both speed buttons; it is faded in and out, and set GONE after a finished
     * hide.
     */
    @ViewById
    ConstraintLayout youtubePlayerSpeedChooser;
    @ViewById
    ConstraintLayout youtubeContainer;
    @ViewById
    YouTubePlayerView youtubePlayer;

    /**
     * Both bars are checked for null before each use in setYoutubePlayerControllersVisibility.
     */
    ProgressBar progressBar;
    YouTubePlayerSeekBar seekBar;


    /**
     * Cast to XActivity in bind and stopVideo, so it must be one; also passed to the audio
     * manager.
     */
    Context context;
    /**
     * Clip being played, set by bind; an end time of 0 turns off the past-the-end check in bind's
     * listener.
     */
    ContentAssetModel assetDTO;
    /**
     * Listener added by the latest speed choice, kept so the next choice can remove it before
     * adding its own.
     */
    AbstractYouTubePlayerListener playbackListener;

    public YouTubePlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * Told each time a registered player listener sees the PLAYING state; may be null.
     */
    OnStartVideoListener listener;

    public YouTubePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public YouTubePlayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void init(Context context){
        this.context = context;
    }

    /**
     * Each call adds another player listener, lifecycle observer and cue, without removing those
     * from earlier calls.
     */
    public void bind(ContentAssetModel assetDTO){
        this.assetDTO = assetDTO;
        setYoutubePlayerControllersVisibility(View.GONE);
        youtubePlayer.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onCurrentSecond(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // Past the clip's end: rewind to its start and offer the speed choice again
                if(second >= assetDTO.getEndTime() && assetDTO.getEndTime() != 0){
                    // cueVideo loads at the start time without playing, so the clip waits until a
                    // speed is chosen; e.g. start 30, end 45: a report of 45.2 lands here and the
                    // view is back at 30.
                    youTubePlayer.pause();
                    youTubePlayer.cueVideo(assetDTO.getYoutubeVideoId(), assetDTO.getStartTime());
                    showPlaybackSpeedUI();
                }
            }

            @Override
            public void onVideoDuration(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
                super.onVideoDuration(youTubePlayer, duration);

            }

            @Override
            public void onPlaybackRateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
                super.onPlaybackRateChange(youTubePlayer, playbackRate);
                Log.d("PLAYBACK","Playback changed to:" + playbackRate);
            }

            @Override
            public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
                // Any PLAYING state counts, whichever control started it.
                if(state == PlayerConstants.PlayerState.PLAYING){
                    // A failure from the audio manager is caught so the listener below is still
                    // told.
                    try {
                        XAudioManager_.getInstance_(context).stopCurrent();
                    }catch(Exception e){

                    }
                    if(listener != null){
                        listener.onEvent();
                    }
                }

            }
        });
        // Both buttons run the same three steps and differ only in the rate: 1.0 here, 0.75 for
        // the slow button.
        playButton.setOnClickListener((v)->{
            setPlaybackSpeedAndStart(1.0f);
            hidePlaybackSpeedUI();
            setYoutubePlayerControllersVisibility(View.VISIBLE);
        });
        slowPlayButton.setOnClickListener((v)->{
            setPlaybackSpeedAndStart(0.75f);
            hidePlaybackSpeedUI();
            setYoutubePlayerControllersVisibility(View.VISIBLE);
        });
        ((XActivity)context).getLifecycle().addObserver(youtubePlayer);
        // Runs once the player is ready; cueing shows the clip at its start but leaves it waiting
        // for a speed button.
        youtubePlayer.getYouTubePlayerWhenReady(player -> player.cueVideo(assetDTO.getYoutubeVideoId(), assetDTO.getStartTime()));
    }

    /**
     * Pauses, then releases the player view.
     */
    public void clear(){
        stopVideo();
        youtubePlayer.release();
    }


    /**
     * Fades from the overlay's current alpha to 0 over 100 ms, so a hide that interrupts a show
     * continues from where it is without a jump; at the end the overlay is set GONE so it no
     * longer takes taps.
     */
    private void hidePlaybackSpeedUI(){
        final AnimatorSet animatorSet =  new AnimatorSet();
        ViewGroup playbackChoser = youtubePlayerSpeedChooser;
        float fadeFrom =  playbackChoser.getAlpha();
        float fadeTo = 0;
        final ObjectAnimator fade = ObjectAnimator.ofFloat(playbackChoser,
                "alpha", fadeFrom, fadeTo);
        fade.setInterpolator(new LinearInterpolator());
        fade.setDuration(100);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                youtubePlayerSpeedChooser.setAlpha(0.0f);
                youtubePlayerSpeedChooser.setVisibility(GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide leaves the overlay transparent but not GONE.
                youtubePlayerSpeedChooser.setAlpha(0.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.play(fade);
        animatorSet.start();

    }
    /**
     * Applies one visibility to whichever of the progress bar and seek bar is non-null.
     */
    private void setYoutubePlayerControllersVisibility(int visibility){
        if(progressBar != null){
            progressBar.setVisibility(visibility);
        }

        if(seekBar != null){
            seekBar.setVisibility(visibility);
        }
    }
    /**
     * Makes the overlay VISIBLE as the fade starts, then fades alpha from its current value to 1
     * over 200 ms, twice the hide's length.
     */
    final void showPlaybackSpeedUI() {
        final AnimatorSet animatorSet =  new AnimatorSet();
        ViewGroup playbackChoser = youtubePlayerSpeedChooser;
        float fadeFrom =  playbackChoser.getAlpha();
        float fadeTo = 1;
        final ObjectAnimator fade = ObjectAnimator.ofFloat(playbackChoser,
                "alpha", fadeFrom, fadeTo);
        fade.setInterpolator(new LinearInterpolator());
        fade.setDuration(200);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                youtubePlayerSpeedChooser.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {
                youtubePlayerSpeedChooser.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.play(fade);
        animatorSet.start();

    }

    /**
     * Replaces any earlier listener; null turns the notifications off.
     */
    public void setListener(OnStartVideoListener listener){
        this.listener = listener;
    }
    /**
     * Posted to the UI thread; the pause runs at once if the player is ready, otherwise when it
     * becomes ready.
     */
    public void stopVideo(){
        ((XActivity)context).runOnUiThread(()-> youtubePlayer.getYouTubePlayerWhenReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer::pause));
    }
    /**
     * Runs once the player is ready: sets the rate, swaps in a fresh listener, then plays.
     */
    void setPlaybackSpeedAndStart(float speed){
        youtubePlayer.getYouTubePlayerWhenReady(youTubePlayer -> {
            // The rate is set before play() so playback starts at the chosen speed; the player's
            // page takes any rate, the library's rate enum has no 0.75.
            ((WebView) youTubePlayer).loadUrl("javascript:setPlaybackRate(" + speed + ")");
            // The listener of an earlier choice gives way to this one.
            if (playbackListener != null) {
                youTubePlayer.removeListener(playbackListener);
            }
            playbackListener = new AbstractYouTubePlayerListener(){
                @Override
                public void onCurrentSecond(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float second) {
                    super.onCurrentSecond(youTubePlayer, second);
                    // Pauses only when the reported second equals the end time; reports past it
                    // are handled by the listener from bind.
                    if(second == assetDTO.getEndTime()){
                        youTubePlayer.pause();
                    }
                }

                @Override
                public void onVideoDuration(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, float duration) {
                    super.onVideoDuration(youTubePlayer, duration);
                }

                @Override
                public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    // Same steps as bind's listener, so with both registered each PLAYING state
                    // reaches the OnStartVideoListener twice.
                    if(state == PlayerConstants.PlayerState.PLAYING){
                        try {
                            XAudioManager_.getInstance_(context).stopCurrent();
                        }catch(Exception e){

                        }
                        if(listener != null){
                            listener.onEvent();
                        }
                    }
                    // Video finished: cue the clip again and offer the speed choice
                    if(state == PlayerConstants.PlayerState.ENDED){
                        youTubePlayer.cueVideo(assetDTO.getYoutubeVideoId(), assetDTO.getStartTime());
                        showPlaybackSpeedUI();
                    }
                }

            };
            // Registered just before play() so the state changes of this playback reach it.
            youTubePlayer.addListener(playbackListener);
            youTubePlayer.play();
        });

    }


    /**
     * Callback for the start of playback; takes no arguments.
     */
    public interface OnStartVideoListener{
        void onEvent();
    }
}
