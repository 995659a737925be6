/*
 * Shows the signed-in user's classes as a vertical list and opens a course screen for a tapped
 * class. initView builds the title bar and the list with an empty adapter. initData then reads the
 * first stored user, requests that user's class list with the saved token, and appends one entry
 * per returned row. A tap passes the class name and id to MyCourseActivity as the "title" and "id"
 * extras, so the tapped position must match the adapter data.
 */
package com.torlavik.user.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.AdoDb;
import com.torlavik.entity.ClassEntity;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;
import com.torlavik.user.adapter.ClassAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class MyClassActivity extends BaseActivity {

    protected TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private ClassAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_class;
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
        mTitleBar.setTitle("我的课程");



        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider drawable is looked up by name in another package rather than through this
        // module's R. If no such resource exists there, getIdentifier returns 0 and loading the
        // drawable in getRecyclerViewDivider fails.
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(getResources().getIdentifier("inset_recyclerview_divider", "drawable", "com.torlavik.puyao")));
        mAdapter = new ClassAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes straight into the adapter data, which initData fills by
                // appending rows in response order, so row i of the server's "rows" is item i
                // here.
                ClassEntity classEntity = mAdapter.getData().get(position);
                Intent intent = new Intent(mActivity, MyCourseActivity.class);
                intent.putExtra("title", classEntity.getName());
                // MyCourseActivity reads this with getIntExtra and a default of 0, so a class id
                // must be present for the course screen to get a real id.
                intent.putExtra("id", classEntity.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Only the first row of the stored user table is used. With an empty table, get(0) throws
        // before any request is sent.
        List<UserInfo> userInfoList = AdoDb.instance(this).getUserInfoDao().loadAll();


        OkHttpUtils.get()
                .url("https://portal.example/api/class/sysClassUser/listByUserId")
                .addHeader("Auth-Token", PreferencesUtils.getString(this, "token"))
                .addParams("userId", String.valueOf(userInfoList.get(0).getUserId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(MyClassActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            // Expects a top-level object with a "rows" array. A missing "rows"
                            // gives null, so size() throws and the catch shows the data-error
                            // toast.
                            JSONArray jsonArray = JSON.parseObject(response).getJSONArray("rows");
                            // An empty array leaves the list as it was and shows no message.
                            if (jsonArray.size() == 0) {
                                return;
                            }
                            // Each row supplies classId and className; for example, rows
                            // [{classId:5,className:"A"}] add one entry with id 5 and name "A".
                            // addData appends, so entries already in the adapter are kept.
                            for (int i=0;i<jsonArray.size();i++) {
                                ClassEntity classEntity = new ClassEntity();
                                classEntity.setId(jsonArray.getJSONObject(i).getInteger("classId"));
                                classEntity.setName(jsonArray.getJSONObject(i).getString("className"));
                                mAdapter.addData(classEntity);
                            }


                        } catch (Exception e) {
                            ToastUtils.showToast(MyClassActivity.this, "数据异常");
                        }
                    }
                });

    }


    /**
     * Returns a vertical divider drawn with the drawable of the given resource id. initView passes
     * an id resolved by name.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int id) {
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(id));
        return divider;
    }
}
