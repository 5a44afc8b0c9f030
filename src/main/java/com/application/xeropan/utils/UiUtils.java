package com.application.xeropan.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class UiUtils {

    /**
     * True when the screen has a display cutout (notch) over the activity's window.
     */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
