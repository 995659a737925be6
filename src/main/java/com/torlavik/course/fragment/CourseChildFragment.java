/*
 * Shows the courses of one catalog as a vertical list and opens the live play page when one is
 * tapped. newInstance stores the catalog id in the arguments bundle, and initData reads it back to
 * ask CourseNetRequest for that catalog's courses. The JSON "rows" array of the result replaces
 * the adapter's data. Both the click listener and the result callback use mAdapter, so initView
 * must have created it before a result comes back.
 */
package com.torlavik.course.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.course.CourseNetRequest;
import com.torlavik.course.R;
import com.torlavik.course.adapter.CourseAdapter;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.ViewFindUtils;

import java.util.List;

/**
 * 课程列表 of one catalog.
 */
public class CourseChildFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the catalog id and initData reads it back.
     */
    private static final String ARG_ID = "id";

    private CourseAdapter mAdapter;

    /**
     * Passes the id through the arguments bundle rather than a constructor parameter, because
     * Android keeps that bundle when it recreates the fragment.
     */
    public static CourseChildFragment newInstance(int id) {
        CourseChildFragment fragment = new CourseChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_child;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = ViewFindUtils.find(mRootView, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CourseAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseEntity courseEntity = mAdapter.getItem(position);
                // Sends the tapped course's id as parentId, with its remarks and content, to the
                // route registered at /live/play.
                ARouter.getInstance().build("/live/play").withInt("parentId", courseEntity.getId())
                        .withString("remark", courseEntity.getRemarks())
                        .withString("content", courseEntity.getContent())
                        .navigation();
            }
        });
    }

    @Override
    protected void initData() {
        CourseNetRequest.loadCourse(mActivity, getArguments().getInt(ARG_ID), new CourseNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject jsonObject) {
                List<CourseEntity> courseEntities = JSON.parseArray(
                        jsonObject.getJSONArray("rows").toString(), CourseEntity.class);
                // Clears and then appends, so each load replaces the list instead of adding to
                // earlier rows; an empty rows array leaves the list empty.
                mAdapter.getData().clear();
                mAdapter.addData(courseEntities);
            }
        });
    }
}
