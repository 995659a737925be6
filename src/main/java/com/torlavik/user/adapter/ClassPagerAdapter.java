/*
 * Supplies a ViewPager with one ClassLiveFragment page per ClassEntity and titles each page with
 * the class name. The pager gets the page count from getCount, builds each page from its entity's
 * id in getItem, and reads tab text from getPageTitle, all from the one list passed to the
 * constructor.
 */
package com.torlavik.user.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torlavik.entity.ClassEntity;
import com.torlavik.user.fragment.ClassLiveFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassPagerAdapter extends FragmentStatePagerAdapter {

    private List<ClassEntity> mList = new ArrayList<>();
    private FragmentManager mFm;

    public ClassPagerAdapter(FragmentManager fm, List<ClassEntity> list) {
        super(fm);
        mFm = fm;
        // The caller's list is kept by reference, so changes to it show up once the pager is
        // notified.
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return ClassLiveFragment.newInstance(mList.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        position = position % mList.size();
        return mList.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page rather than keep
        // the existing fragments.
        return POSITION_NONE;  //每次都全部更新
    }

}
