/*
 * Shows the user's classes as scrollable tabs over a ViewPager, one page per class. initView only
 * finds the title bar, tab strip and pager. initData calls loadCatalog, which fetches the per-user
 * class list, turns each row into a ClassEntity, and, only for a non-empty response, builds a
 * ClassPagerAdapter over that list and links the tabs to the pager. Until then the pager has no
 * adapter.
 */
package com.torlavik.user.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.android.material.tabs.TabLayout;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.ClassEntity;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;
import com.torlavik.user.adapter.ClassPagerAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyLiveActivity extends BaseActivity {
    protected TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager mPagerView;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_live;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.titlebar);

        mTitleBar.setImmersive(false);


        mTitleBar.setLeftImageResource(R.mipmap.back_green);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("直播课堂");

        mTabLayout = findViewById(R.id.tab_layout);
        mPagerView = findViewById(R.id.pager_view);
    }

    @Override
    protected void initData() {
        loadCatalog();
    }


    /**
     * Needs at least one stored user, because the userId parameter comes from the first row of the
     * user table. With an empty table, get(0) throws before the request.
     */
    private void loadCatalog(){
        List<UserInfo> userInfoList = AdoDb.instance(this).getUserInfoDao().loadAll();


        OkHttpUtils.get()
                .url("https://portal.example/api/class/sysClassUser/listByUserId")
                .addHeader("Auth-Token", PreferencesUtils.getString(this, "token"))
                .addParams("userId", String.valueOf(userInfoList.get(0).getUserId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(MyLiveActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Rows are collected into a fresh list so the pager adapter is built once
                        // over the full result instead of being filled item by item.
                        List<ClassEntity> classEntityList = new ArrayList<>();

                        try {
                            JSONArray jsonArray = JSON.parseObject(response).getJSONArray("rows");
                            // With zero rows the method returns before any adapter is set, so the
                            // tabs and pager stay empty and no message appears.
                            if (jsonArray.size() == 0)
                                return;
                            for (int i=0;i<jsonArray.size();i++) {
                                ClassEntity classEntity = new ClassEntity();
                                classEntity.setId(jsonArray.getJSONObject(i).getInteger("classId"));
                                classEntity.setName(jsonArray.getJSONObject(i).getString("className"));
                                classEntityList.add(classEntity);
                            }


                            // The adapter gets the activity's fragment manager and the list in
                            // response order, so page i, and later tab i, corresponds to rows[i].
                            final ClassPagerAdapter classAdapter = new ClassPagerAdapter(getSupportFragmentManager(), classEntityList);
                            mPagerView.setAdapter(classAdapter);

                            // setupWithViewPager creates the tabs from the pager's current adapter
                            // and its page titles, so it has to run after setAdapter.
                            mTabLayout.setupWithViewPager(mPagerView);
                            classAdapter.notifyDataSetChanged();
                            // Scrollable mode lets many class tabs run past the screen width
                            // instead of being squeezed to fit.
                            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


                        } catch (Exception e) {
                            ToastUtils.showToast(MyLiveActivity.this, "数据异常");
                        }
                    }
                });
    }

}
