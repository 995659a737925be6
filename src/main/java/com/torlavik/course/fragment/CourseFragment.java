/*
 * Shows every course catalog as a scrollable tab, and each tab pages to that catalog's course
 * list. initView looks up the tab strip and the pager. initData loads the catalogs with
 * CourseNetRequest, builds a CoursePagerAdapter from the parsed "rows" when they arrive, and then
 * links the tabs to the pager.
 */
package com.torlavik.course.fragment;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.torlavik.course.CourseNetRequest;
import com.torlavik.course.R;
import com.torlavik.course.adapter.CoursePagerAdapter;
import com.torlavik.entity.CatalogEntity;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.ViewFindUtils;

import java.util.List;

/**
 * 课程: 课程类别 as tabs, each tab the courses of its catalog.
 */
public class CourseFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mPagerView;

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    protected void initView() {
        mTabLayout = ViewFindUtils.find(mRootView, R.id.tab_layout);
        mPagerView = ViewFindUtils.find(mRootView, R.id.pager_view);
    }

    @Override
    protected void initData() {
        CourseNetRequest.loadCatalog(mActivity, "0", "0", new CourseNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                List<CatalogEntity> catalogEntities = JSON.parseArray(
                        jsonObject.getJSONArray("rows").toString(), CatalogEntity.class);
                // Uses the child fragment manager because the pages are fragments nested inside
                // this one; the number of tabs follows the number of rows returned.
                mPagerView.setAdapter(new CoursePagerAdapter(getChildFragmentManager(), catalogEntities));
                // setupWithViewPager takes the tab titles from the pager's adapter, so it has to
                // run after setAdapter; scrollable mode keeps a long catalog list from being
                // squeezed into the screen width.
                mTabLayout.setupWithViewPager(mPagerView);
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        });
    }
}
