package com.application.xeropan.core;

import android.media.MediaPlayer;

import org.androidannotations.annotations.EBean;

/**
 * App-wide singleton for the app's own sounds; a video that starts playing stops the current one.
 */
@EBean(scope = EBean.Scope.Singleton)
public class XAudioManager {

    protected MediaPlayer currentPlayer;

    public void stopCurrent() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
