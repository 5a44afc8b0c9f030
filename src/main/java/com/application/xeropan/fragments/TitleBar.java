/*
 * Title bar fragment that builds its row in code: a title that fills the free width, the user's
 * points, and a menu icon hidden until the menu version of init runs. Either init must run after
 * onCreateView, as both write to its views. The menu version rebuilds a PopupMenu on each tap,
 * using list indexes as item ids to map a tap back to its DropDownModel. The remaining methods
 * only restyle the views.
 */
package com.application.xeropan.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.ux.dropdown.model.DropDownModel;

import java.util.List;

/**
 * A screen's title bar: its title, the user's coins (points) and, on screens that give one, a menu.
 */
public class TitleBar extends Fragment {

    public interface DropDownListener {
        void onItemSelected(DropDownModel menuItem);
    }

    private LinearLayout bar;
    private TextView title;
    private TextView coin;
    private TextView settingsIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = new LinearLayout(inflater.getContext());
        title = new TextView(inflater.getContext());
        coin = new TextView(inflater.getContext());
        settingsIcon = new TextView(inflater.getContext());
        settingsIcon.setText(R.string.title_bar_menu);
        settingsIcon.setVisibility(View.GONE);
        // Width 0 with weight 1 gives the title all the space left over, pushing coin and icon to
        // the end of the horizontal row.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(coin);
        bar.addView(settingsIcon);
        return bar;
    }

    public void init(Activity activity, String title) {
        this.title.setText(title);
        // The first fill is never animated.
        updateCoin(false);
    }

    public void updateCoin(boolean animate) {
        XeropanApplication app = (XeropanApplication) requireActivity().getApplication();
        // With no user or no level the coin text is left as it was, which is empty on the first
        // init.
        if (app.getUser() != null && app.getUser().getLevel() != null) {
            coin.setText(String.valueOf(app.getUser().getLevel().getPoints()));
            if (animate) {
                AnimationHelper.alphaFadeInWithBlowAnimation(coin, 300);
            }
        }
    }

    /**
     * The title with a menu button: it lists the items' labels, and the chosen item goes to the listener.
     */
    public void init(Activity activity, String title, List<DropDownModel> menuItems, DropDownListener listener) {
        init(activity, title);
        settingsIcon.setVisibility(View.VISIBLE);
        settingsIcon.setOnClickListener(view -> {
            // Built on each tap, so it lists menuItems as they are at that moment.
            PopupMenu menu = new PopupMenu(activity, view);
            for (int i = 0; i < menuItems.size(); i++) {
                // Item id and order are the index: for items A, B and C the ids are 0, 1 and 2,
                // and tapping B gives 1, so menuItems.get(1).
                menu.getMenu().add(Menu.NONE, i, i, menuItems.get(i).getLabel());
            }
            menu.setOnMenuItemClickListener(item -> {
                listener.onItemSelected(menuItems.get(item.getItemId()));
                return true;
            });
            menu.show();
        });
    }

    public void hideShadow() {
        bar.setElevation(0);
    }

    public void addLeftGravityToTitle() {
        title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void customizeToolbar(int backgroundColorRes, int textColorRes) {
        bar.setBackgroundResource(backgroundColorRes);
        // The colour resource is resolved once and shared by all three texts.
        int textColor = ContextCompat.getColor(requireContext(), textColorRes);
        title.setTextColor(textColor);
        coin.setTextColor(textColor);
        settingsIcon.setTextColor(textColor);
    }

    public void setSettingsIconResource(int drawableRes) {
        settingsIcon.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
