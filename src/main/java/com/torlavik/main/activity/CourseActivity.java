/*
 * Course catalog screen: a header image loaded by Glide from a fixed URL, with a single-column
 * list below it. The list's adapter is filled with four empty CourseEntity items. The BaseActivity
 * hooks supply the layout id, the view setup and the data setup.
 */
package com.torlavik.main.activity;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.entity.CourseEntity;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.main.R;
import com.torlavik.main.adapter.FirstCourseAdapter;
import com.torlavik.kernel.view.TitleBar;

public class CourseActivity extends BaseActivity {
    protected TitleBar mTitleBar;
    private ImageView mTitleImageView;
    private RecyclerView mNewsRecyclerView;
    private FirstCourseAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    protected void initData() {
        initCourse();
    }

    @Override
    protected void initView() {
        // fitsSystemWindows(true) keeps the content from being drawn under the coloured status
        // bar.
        ImmersionBar.with(this).statusBarColor(R.color.courseCatalog).fitsSystemWindows(true)
                .navigationBarColor(R.color.courseCatalog).init();//解决状态栏背景色
        mTitleImageView=findViewById(R.id.image_view);
        Glide.with(this).load("http://203.0.113.10/upload/7a72fdaf5e874b9ab0c398988837efe0.png").into(mTitleImageView);
    }

    /**
     * 目录课程初始化
     */
    private void initCourse(){
        mNewsRecyclerView = findViewById(R.id.recyclerView);
        // The list no longer takes part in nested scrolling, so it does not dispatch nested scroll
        // events to a scrolling parent.
        mNewsRecyclerView.setNestedScrollingEnabled(false);
        // A grid with one vertical span lays out as a plain vertical list.
        GridLayoutManager   manager = new GridLayoutManager(mNewsRecyclerView.getContext(),1,GridLayoutManager.VERTICAL,false);
        mAdapter = new FirstCourseAdapter();
        mNewsRecyclerView.setLayoutManager(manager);
        // Each item takes the single span, so every row fills the full width.
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {

            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return 1;
            }
        });
        mNewsRecyclerView.setAdapter(mAdapter);


        // A fresh instance is made for each addData call, so the adapter holds four distinct items
        // and shows four rows.
        CourseEntity mCourseEntity=new CourseEntity();
        mAdapter.addData(mCourseEntity);
        mCourseEntity=new CourseEntity();
        mAdapter.addData(mCourseEntity);
        mCourseEntity=new CourseEntity();
        mAdapter.addData(mCourseEntity);
        mCourseEntity=new CourseEntity();
        mAdapter.addData(mCourseEntity);

    }
}
