package com.application.xeropan.shop.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.application.xeropan.R;

/**
 * The shop screen, shown over a container of the screen that opens it.
 */
public class ShopFragment extends Fragment {

    private FrameLayout root;
    private ProgressBar loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        root.setBackgroundResource(R.color.shop_screen_background);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.shop_screen_title);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        loading = new ProgressBar(inflater.getContext());
        loading.setVisibility(View.GONE);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    public void showShopScreen(ViewGroup container) {
        Context context = container.getContext();
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        container.setVisibility(View.VISIBLE);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(container.getId(), this).commitNowAllowingStateLoss();
    }

    public void hideShopScreen(ViewGroup container, Runnable onHidden) {
        getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        onHidden.run();
    }

    /**
     * After delayMillis the shop dims to alpha and shows its loading indicator.
     */
    public void showXLoading(int delayMillis, float alpha) {
        root.postDelayed(() -> {
            root.setAlpha(alpha);
            loading.setVisibility(View.VISIBLE);
        }, delayMillis);
    }
}
