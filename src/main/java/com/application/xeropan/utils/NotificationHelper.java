/*
 * Each info bar is a TextView laid over the activity's content frame at the top and kept in a
 * list. clear can then take every bar shown so far off its parent and empty the list.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.NotificationDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows in-app notifications as an info bar at the top of the screen.
 */
public class NotificationHelper {

    private final List<TextView> infoBars = new ArrayList<>();

    /**
     * Title over description, with the drawable of the icon name if there is one.
     */
    public void showInfoBar(Activity activity, NotificationDTO notification) {
        TextView bar = new TextView(activity);
        bar.setText(notification.getTitle() + "\n" + notification.getDescription());
        bar.setBackgroundResource(R.color.info_bar_background);
        bar.setTextColor(activity.getResources().getColor(R.color.info_bar_text));
        // getIdentifier gives 0 when the name matches no drawable, and 0 sets no start drawable,
        // so such a bar shows its text only.
        bar.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getIdentifier(notification.getIconName(), "drawable", activity.getPackageName()), 0, 0, 0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        infoBars.add(bar);
    }

    public void clear() {
        for (TextView bar : infoBars) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        infoBars.clear();
    }
}
