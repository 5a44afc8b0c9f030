package com.application.xeropan.classroom.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The classroom's tabs. getItem and getPage give the one live page of a position, also before the
 * pager has laid its pages out, so that the screen talks to the fragment that the pager shows.
 */
public class ClassRoomPagerAdapter extends FragmentPagerItemAdapter {

    private final SparseArray<Fragment> made = new SparseArray<>();

    public ClassRoomPagerAdapter(FragmentManager fragmentManager, FragmentPagerItems pages) {
        super(fragmentManager, pages);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = super.getPage(position);
        if (page == null) {
            page = made.get(position);
        }
        if (page == null) {
            page = super.getItem(position);
            made.put(position, page);
        }
        return page;
    }

    @Override
    public Fragment getPage(int position) {
        return getItem(position);
    }
}
