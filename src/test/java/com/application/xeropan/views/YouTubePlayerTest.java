/*
 * Plays a YouTubePlayer clip without a YouTube service by calling the JavaScript bridge methods
 * its page would call, then reads back the javascript: URLs the player loads into its WebView. It
 * checks that readiness cues the clip at its startTime, and that a speed choice sets the rate and
 * then plays after a delay. It also checks that a PLAYING state stops the app's current sound and
 * notifies the listener, and that reaching endTime shows the speed chooser again.
 */
package com.application.xeropan.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.content.ContentAssetModel;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerTest {

    @Test
    public void speedChoiceStartsTheClipPlayingStopsAppSoundAndTheEndTimeCuesItAgain() throws Exception {
        XActivity activity = Robolectric.buildActivity(XActivity.class).setup().get();
        YouTubePlayer player = YouTubePlayer_.build(activity);
        activity.setContentView(player);
        int[] started = {0};
        // Counts listener calls in a one-element array so the lambda can change it.
        player.setListener(() -> started[0]++);
        player.bind(new Gson().fromJson("{youtubeVideoId:'clip1', startTime:12, endTime:20}", ContentAssetModel.class));

        // No YouTube service: the player's JavaScript bridge is driven as its page would.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The WebView sits two levels down inside the youtubePlayer view. The bridge is fetched by
        // the name under which it is registered as a JavaScript interface.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) player.youtubePlayer).getChildAt(0)).getChildAt(0);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        ShadowLooper.idleMainLooper();
        // startTime 12 becomes the cue position 12.0.
        assertEquals("javascript:cueVideo('clip1', 12.0)", shadowOf(webView).getLastLoadedUrl());

        player.slowPlayButton.performClick();
        assertEquals("javascript:setPlaybackRate(0.75)", shadowOf(webView).getLastLoadedUrl());
        // playVideo is loaded only after a delay, so the looper is advanced 150 ms before
        // checking.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals("javascript:playVideo()", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, player.youtubePlayerSpeedChooser.getVisibility());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("sound"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer sound = new MediaPlayer();
        sound.setDataSource("sound");
        sound.prepare();
        sound.start();
        // Reflection sets XAudioManager's currentPlayer to a started MediaPlayer, so the effect of
        // PLAYING on app sound can be observed.
        Field current = XAudioManager.class.getDeclaredField("currentPlayer");
        current.setAccessible(true);
        current.set(XAudioManager_.getInstance_(activity), sound);
        bridge.sendStateChange("PLAYING");
        ShadowLooper.idleMainLooper();
        // END shows the sound was released rather than paused. The listener count is already 2
        // after this first round.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertEquals(2, started[0]);

        // A current time of 20 equals endTime. After 250 ms the speed chooser is visible again,
        // ready for the next choice.
        bridge.sendVideoCurrentTime("20");
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, player.youtubePlayerSpeedChooser.getVisibility());

        // A second choice starts the clip again, and each start is told as often as the first.
        player.playButton.performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        bridge.sendStateChange("PLAYING");
        ShadowLooper.idleMainLooper();
        // The second round adds two more listener calls, the same as the first round.
        assertEquals(4, started[0]);
    }
}
