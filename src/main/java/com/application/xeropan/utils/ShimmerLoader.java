/*
 * Base class that drives a shimmer animation over a list of ShimmerFrameLayouts while content
 * loads. startLoading and stopLoading flip isShimming, call the subclass hooks onLoading or
 * onLoaded, and then configure and start, or stop and reset, every registered layout. Layouts
 * added while isShimming is true are started at once.
 */
package com.application.xeropan.utils;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public abstract class ShimmerLoader {

    private static final float BASE_ALPHA = 1f;
    private static final float HIGHLIGHT_ALPHA = 0.2f;
    private static final int BASE_DURATION = 1200;

    ArrayList<ShimmerFrameLayout> shimmerLayouts = new ArrayList<>();

    protected boolean isShimming = false;

    public ShimmerLoader() {
    }

    public ShimmerLoader(ShimmerFrameLayout shimmerFrameLayout) {
        shimmerLayouts.add(shimmerFrameLayout);
    }

    public ShimmerLoader(ArrayList<ShimmerFrameLayout> shimmerLayouts) {
        // Stores the caller's list itself, so later changes to that list change which layouts
        // startLoading and stopLoading touch.
        this.shimmerLayouts = shimmerLayouts;
    }

    public void addShimmerLayout(ShimmerFrameLayout shimmerLayout) {
        shimmerLayouts.add(shimmerLayout);
        if (isShimming) {
            shimmerLayout.startShimmer();
        }
    }

    public ArrayList<ShimmerFrameLayout> getShimmerLayouts() {
        return shimmerLayouts;
    }

    public void setShimmerLayouts(ArrayList<ShimmerFrameLayout> shimmerLayouts) {
        this.shimmerLayouts = shimmerLayouts;
    }

    public void startLoading() {
        isShimming = true;

        // The hook runs before any layout starts; likewise onLoaded in stopLoading runs before the
        // layouts stop.
        onLoading();

        for (final ShimmerFrameLayout shimmerLayout : shimmerLayouts) {
            // Each layout gets its own alpha shimmer: fully opaque base, highlight at 0.2 alpha,
            // one sweep per 1200 ms; autoStart is off, so the startShimmer call below is what
            // starts it.
            Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                    .setBaseAlpha(BASE_ALPHA)
                    .setHighlightAlpha(HIGHLIGHT_ALPHA)
                    .setDuration(BASE_DURATION)
                    .setAutoStart(false)
                    .build();

            shimmerLayout.setShimmer(shimmer);
            shimmerLayout.startShimmer();
        }
    }

    public void stopLoading() {
        isShimming = false;
        onLoaded();
        for (final ShimmerFrameLayout shimmerLayout : shimmerLayouts) {
            shimmerLayout.stopShimmer();
            // Clearing the shimmer drops the config set in startLoading, so every new start builds
            // a fresh one.
            shimmerLayout.setShimmer(null);
            shimmerLayout.clearAnimation();
        }
    }

    protected abstract void onLoaded();

    protected abstract void onLoading();
}
