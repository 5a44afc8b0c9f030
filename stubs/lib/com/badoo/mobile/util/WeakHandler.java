/*
 * Stand-in for Badoo's android-weak-handler (com.badoo.mobile:android-weak-handler), which no
 * registry serves here: the members the app calls, posting to the main thread's Handler.
 */
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }
}
