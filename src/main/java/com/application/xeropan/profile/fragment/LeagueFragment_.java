/*
 * Extends LeagueFragment to keep the view that its onCreateView returns, so that
 * internalFindViewById can search it. The view is dropped again in onDestroyView.
 */
package com.application.xeropan.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;

public final class LeagueFragment_
    extends LeagueFragment
    implements HasViews
{

    private View contentView_;

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the base teardown, so any lookup made once the view is gone returns null
        // instead of searching the old tree.
        contentView_ = null;
    }
}
