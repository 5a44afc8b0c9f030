package com.application.xeropan.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.concurrent.TimeUnit;

/**
 * The YouTube service is not reached: the player's own JavaScript bridge is driven as the
 * IFrame page would drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerTest {

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void speedChoiceStartsTheClipPlayingStopsAppSoundAndTheEndTimeCuesItAgain() throws Exception {
        XActivity activity = Robolectric.buildActivity(XActivity.class).setup().get();
        YouTubePlayer player = YouTubePlayer_.build(activity);
        activity.setContentView(player);
        int[] started = {0};
        player.setListener(() -> started[0]++);
        player.bind(new Gson().fromJson("{youtubeVideoId:'clip1', startTime:12, endTime:20}", ContentAssetModel.class));

        // The player starts its page once the network is reported up.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        WebView webView = webViewIn(player);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:cueVideo('clip1', 12.0)", shadowOf(webView).getLastLoadedUrl());

        player.slowPlayButton.performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals("javascript:playVideo()", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, player.youtubePlayerSpeedChooser.getVisibility());

        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("sound"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer sound = new MediaPlayer();
        sound.setDataSource("sound");
        sound.prepare();
        sound.start();
        Field current = XAudioManager.class.getDeclaredField("currentPlayer");
        current.setAccessible(true);
        current.set(XAudioManager_.getInstance_(activity), sound);
        bridge.sendStateChange("PLAYING");
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertNull(current.get(XAudioManager_.getInstance_(activity)));
        assertEquals(2, started[0]);

        bridge.sendVideoCurrentTime("20");
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, player.youtubePlayerSpeedChooser.getVisibility());
    }
}
