/*
 * Hosts a tab strip over a view pager whose pages come from a catalog list fetched at start-up.
 * ARouter injects the id and type route parameters in onCreateView. onActivityCreated then
 * requests the catalogs, passing both values as strings. The response builds a pager adapter from
 * the catalogs and binds the tabs to it. The activity reference used as the request context is set
 * in onAttach and cleared in onDetach.
 */
package com.torlavik.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.transformer.DepthPageTransformer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.torlavik.course.CourseNetRequest;
import com.torlavik.entity.CatalogEntity;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.main.R;
import com.torlavik.main.adapter.GroupPagerAdapter;

import java.util.List;

@Route(path = "/app/group")
public class GroupFragment extends Fragment {

    private Activity mActivity;

    private TabLayout mTabLayout;
    private ViewPager mPagerView;

    /**
     * Both route parameters are written by ARouter's inject and hold the int default of 0 until
     * then.
     */
    @Autowired(name = "id")
    public int mId;

    @Autowired(name = "type")
    public int mType;

    public GroupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection has to happen before onActivityCreated, where loadCatalog reads mId and mType.
        ARouter.getInstance().inject(this);
        View rootView = inflater.inflate(R.layout.fragment_group, container, false);

        mTabLayout = ViewFindUtils.find(rootView, R.id.tab_layout);
        mPagerView = ViewFindUtils.find(rootView, R.id.pager_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCatalog();
    }

    private void loadCatalog() {
        CourseNetRequest.loadCatalog(mActivity, String.valueOf(mType),
                String.valueOf(mId),
                new CourseNetRequest.OnRequestResult() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        // The response can arrive after the fragment has left its activity.
                        // Returning early avoids calling getChildFragmentManager, which throws
                        // when the fragment is not attached.
                        if (!isAdded()) {
                            return;
                        }
                        List<CatalogEntity> catalogEntities =  JSON.parseArray(
                                jsonObject.getJSONArray("rows").toString(), CatalogEntity.class);
                        GroupPagerAdapter pagerAdapter = new GroupPagerAdapter(
                                getChildFragmentManager(), catalogEntities);
                        mPagerView.setAdapter(pagerAdapter);
                        mPagerView.setPageTransformer(true, new DepthPageTransformer());
                        // setupWithViewPager creates one tab per adapter page, so it must run
                        // after setAdapter. Scrollable mode lets a long catalog list overflow the
                        // strip and scroll sideways.
                        mTabLayout.setupWithViewPager(mPagerView);
                        pagerAdapter.notifyDataSetChanged();
                        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Both attach overloads store the host, so mActivity is set whichever one the framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment stops referencing the activity. The isAdded check in
        // loadCatalog's callback keeps a late response from touching the views.
        mActivity = null;
    }
}
