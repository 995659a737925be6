/*
 * Supplies a ViewPager with one page per title in the given list, where each page's title comes
 * from the list but its fragment depends only on the position.
 */
package com.torlavik.main.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torlavik.main.fragment.ZhengTuanOneFragment;
import com.torlavik.main.fragment.ZhengTuanTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonPagerAdapter extends FragmentStatePagerAdapter {
    private List<String> mList = new ArrayList<>();
    private FragmentManager mFm;

    public CommonPagerAdapter(FragmentManager fm, List<String> list) {
        super(fm);
        mFm = fm;
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the first fragment type, and every later position gets a new instance of
        // the second.
        if(position==0){
            return ZhengTuanOneFragment.newInstance();
        }else if(position==1){
            return ZhengTuanTwoFragment.newInstance();
        }else {
            return ZhengTuanTwoFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range, e.g. position 5 with 3 titles yields title 2.
        return mList.get(position % mList.size());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
