package com.application.xeropan.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.android.billingclient.api.SkuDetails;

import java.text.NumberFormat;
import java.util.Currency;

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

    /**
     * The Play Store price in its currency, without decimals when rounded.
     */
    public static String formatPriceFromPlayStore(SkuDetails skuDetails, Integer months, boolean rounded) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(skuDetails.getPriceCurrencyCode()));
        if (rounded) {
            format.setMaximumFractionDigits(0);
        }
        return format.format(skuDetails.getPriceAmountMicros() / 1000000d);
    }
}
