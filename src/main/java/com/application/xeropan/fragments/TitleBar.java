package com.application.xeropan.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.utils.AnimationHelper;

/**
 * A screen's title bar: its title and the user's coins (points).
 */
public class TitleBar extends Fragment {

    private TextView title;
    private TextView coin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(inflater.getContext());
        title = new TextView(inflater.getContext());
        coin = new TextView(inflater.getContext());
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(coin);
        return bar;
    }

    public void init(Activity activity, String title) {
        this.title.setText(title);
        updateCoin(false);
    }

    public void updateCoin(boolean animate) {
        XeropanApplication app = (XeropanApplication) requireActivity().getApplication();
        if (app.getUser() != null && app.getUser().getLevel() != null) {
            coin.setText(String.valueOf(app.getUser().getLevel().getPoints()));
            if (animate) {
                AnimationHelper.alphaFadeInWithBlowAnimation(coin, 300);
            }
        }
    }
}
