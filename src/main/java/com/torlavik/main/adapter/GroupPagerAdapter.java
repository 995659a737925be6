/*
 * Builds one pager page per catalog entry, giving each new child fragment that entry's id and
 * using the entry's name as the page title.
 */
package com.torlavik.main.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torlavik.entity.CatalogEntity;
import com.torlavik.main.fragment.GroupChildFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupPagerAdapter extends FragmentStatePagerAdapter {
    private List<CatalogEntity> mList = new ArrayList<>();
    private FragmentManager mFm;

    public GroupPagerAdapter(FragmentManager fm, List<CatalogEntity> list) {
        super(fm);
        mFm = fm;
        // The caller's list is kept by reference, so later changes to it show after
        // notifyDataSetChanged.
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return GroupChildFragment.newInstance(mList.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 4 entries, position 6 maps to entry 2.
        return mList.get(position % mList.size()).getName();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces all pages to be recreated on refresh, so ids and titles follow the
        // list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
