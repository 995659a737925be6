/*
 * Lists notices from the archives endpoint and opens a tapped notice in an in-app web screen.
 * initView sets up the title bar and the list. initData fetches "rows" with the stored token, maps
 * each row to a NewsEntity, and replaces the adapter contents. A tap reads that entity's html URL,
 * turns a relative path into an absolute one on the portal host, and routes to "/app/web" with the
 * URL and the notice title.
 */
package com.torlavik.user.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torlavik.entity.NewsEntity;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.StringUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.view.TitleBar;
import com.torlavik.user.R;
import com.torlavik.user.adapter.NoticeAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NoticeActivity extends BaseActivity {

    protected TitleBar mTitleBar;
    private RecyclerView mRecyclerView;


    private NoticeAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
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
        mTitleBar.setTitle("我的通知");


        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NoticeAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // This uses the platform's default divider drawable, not the named drawable the other list
        // screens use.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mAdapter.openLoadAnimation();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // getItem returns the entity at the tapped position from the list filled in
               // initData.
               NewsEntity newsEntity = mAdapter.getItem(position);

                String url = newsEntity.getHtmlUrl();
                // An empty or missing URL stops here with a toast and does not navigate.
                if (StringUtils.isEmpty(url)) {
                    ToastUtils.showToast(NoticeActivity.this, "链接地址为空");
                    return;
                }
                // relative links are resolved against the site root
                if(!url.startsWith("http")){
                    url = "https://portal.example" + newsEntity.getHtmlUrl();
                }
                // The web route receives the final URL under "url" and the notice title under
                // "title".
                ARouter.getInstance().build("/app/web").withString("url", url).withString("title", newsEntity.getTitle()).navigation();
            }
        });
    }

    @Override
    protected void initData() {
        OkHttpUtils.get()
                .url("https://portal.example/api/class/archives/appList")
                .addHeader("Auth-Token", PreferencesUtils.getString(this, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(NoticeActivity.this, "网络错误");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // A missing "rows" gives null, so the toString call below throws and the catch
                    // shows the data-error toast.
                    JSONArray jsonArray = jsonObject.getJSONArray("rows");

                    // The array is written back to JSON text and then bound to NewsEntity objects
                    // by field name.
                    List<NewsEntity> newsEntityList = JSON.parseArray(jsonArray.toString(), NewsEntity.class);
                    // Clearing the backing list first means each load replaces the shown notices
                    // instead of adding to them.
                    mAdapter.getData().clear();
                    mAdapter.addData(newsEntityList);
                } catch (Exception e) {
                    ToastUtils.showToast(NoticeActivity.this, "数据异常");
                }

            }
        });
    }
}
