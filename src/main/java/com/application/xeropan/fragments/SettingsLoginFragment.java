package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.UserDTO;

/**
 * The settings screen's social-login part. Signing in with Facebook or Google is a sign-in service
 * that is not rebuilt here: the fragment shows the provider the user is logged in with.
 */
public class SettingsLoginFragment extends Fragment {

    public interface LoginListener {
        void onLogin();
    }

    private TextView state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        state = new TextView(inflater.getContext());
        return state;
    }

    public void setLoginListener(LoginListener loginListener) {
    }

    public void initLineCounterManager() {
        initButtons();
    }

    /**
     * Shows which provider the user is logged in with.
     */
    public void initButtons() {
        UserDTO user = ((XeropanApplication) requireActivity().getApplication()).getUser();
        boolean facebook = user != null && user.getFacebookId() != null && !user.getFacebookId().isEmpty();
        boolean google = user != null && user.getGooglePlusId() != null && !user.getGooglePlusId().isEmpty();
        state.setText(facebook ? R.string.settings_login_facebook : google ? R.string.settings_login_google : R.string.settings_login_none);
    }

    /**
     * Forgets the provider's account: the screen shows no login until the next one.
     */
    public void clearDefaultAccountAndReconnect() {
        state.setText(R.string.settings_login_none);
    }

    /**
     * The Facebook results the screen hands on (the share dialog's among them) go to the screen's
     * callback manager, where the share callback is registered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((XActivity) requireActivity()).callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
    }
}
