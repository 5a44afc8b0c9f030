package com.application.xeropan.utils;

import android.view.View;

/**
 * Fades; a "blow" fade also grows the view while it fades out and shrinks it back while it fades in.
 */
public class AnimationHelper {

    private static final float BLOW_SCALE = 1.2f;

    public static void alphaFadeInAnimation(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration);
    }

    public static void alphaFadeInWithBlowAnimation(View view, int duration) {
        view.setAlpha(0f);
        view.setScaleX(BLOW_SCALE);
        view.setScaleY(BLOW_SCALE);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(duration);
    }

    public static void alphaFadeOutWithBlowAnimation(View view, int duration, Runnable onEnd) {
        view.animate().alpha(0f).scaleX(BLOW_SCALE).scaleY(BLOW_SCALE).setDuration(duration).withEndAction(onEnd);
    }
}
