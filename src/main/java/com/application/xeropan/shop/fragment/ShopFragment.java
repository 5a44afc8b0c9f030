/*
 * Shows a shop screen as a single text view. The opening screen puts it into one of its
 * containers, removes it again, or dims it into a loading state after a delay.
 */
package com.application.xeropan.shop.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.application.xeropan.R;

/**
 * The shop screen, shown in a container of the screen that opens it.
 */
public class ShopFragment extends Fragment {

    private TextView root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new TextView(inflater.getContext());
        root.setText(R.string.shop_screen_title);
        root.setBackgroundResource(R.color.shop_screen_background);
        return root;
    }

    public void showShopScreen(ViewGroup container) {
        Context context = container.getContext();
        // Unwraps ContextWrapper layers until the hosting activity is reached. Every context on
        // the way must be a ContextWrapper for the cast to hold.
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The container is made visible before the fragment replaces whatever it held. The commit
        // runs at once, even after the activity has saved its state.
        container.setVisibility(View.VISIBLE);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(container.getId(), this).commitNowAllowingStateLoss();
    }

    public void hideShopScreen(ViewGroup container, Runnable onHidden) {
        // The fragment is removed through the manager that holds it and the commit runs at once,
        // so onHidden runs after the removal.
        getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        onHidden.run();
    }

    /**
     * After delayMillis the shop dims to alpha and says that it is loading.
     */
    public void showXLoading(int delayMillis, float alpha) {
        // Needs onCreateView to have run first, since root is set there. The change is posted on
        // the view, so it runs on the UI thread once the delay has passed.
        root.postDelayed(() -> {
            root.setAlpha(alpha);
            root.setText(R.string.ux_button_loading);
        }, delayMillis);
    }
}
