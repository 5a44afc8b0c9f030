/*
 * Checks that ShimmerLoader starts and stops shimmering on every layout it holds, including one
 * added while loading. It also checks that onLoading and then onLoaded are each called once.
 */
package com.application.xeropan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShimmerLoaderTest {

    private final StringBuilder hooks = new StringBuilder();

    @Test
    public void startAndStopShimmerEveryLayoutIncludingOnesAddedWhileLoading() {
        ShimmerFrameLayout first = new ShimmerFrameLayout(RuntimeEnvironment.getApplication());
        ShimmerFrameLayout late = new ShimmerFrameLayout(RuntimeEnvironment.getApplication());
        ShimmerLoader loader = new ShimmerLoader(first) {
            @Override
            protected void onLoaded() {
                hooks.append("loaded;");
            }

            @Override
            protected void onLoading() {
                hooks.append("loading;");
            }
        };

        loader.startLoading();
        assertTrue(first.isShimmerStarted());
        // A layout added during loading starts shimmering at once, without waiting for another
        // startLoading.
        loader.addShimmerLayout(late);
        assertTrue(late.isShimmerStarted());

        loader.stopLoading();
        assertFalse(first.isShimmerStarted());
        assertFalse(late.isShimmerStarted());
        // Each hook fired once, in start-then-stop order.
        assertEquals("loading;loaded;", hooks.toString());
    }
}
