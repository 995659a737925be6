/*
 * Supplies one CourseChildFragment per catalog entry to a ViewPager and titles each page with that
 * entry's name. The list passed in is kept by reference, so later changes to it appear after
 * notifyDataSetChanged.
 */
package com.torlavik.course.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torlavik.course.fragment.CourseChildFragment;
import com.torlavik.entity.CatalogEntity;

import java.util.ArrayList;
import java.util.List;

/*
课程资料Adapter
* */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager mFm;
    private List<CatalogEntity> mList = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fm, List<CatalogEntity> list) {
        super(fm);
        mFm = fm;
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment from the catalog entry's id at this position.
        return CourseChildFragment.newInstance(mList.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position % mList.size()).getName();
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
        // Returning POSITION_NONE makes the pager drop and rebuild every page on each data change,
        // so replaced or reordered catalogs never keep old fragments.
        return POSITION_NONE;
    }
}
