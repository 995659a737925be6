/*
 * Lists the numbered playback sections of the live entry passed in the intent, loading them with
 * an authenticated POST and opening the playback screen for a tapped row. initView reads the entry
 * and builds the list and its adapter, and initData then uses that entry's id to request the
 * sections and appends them to the adapter. Each row and each opened section is labelled only by
 * its position, not by server fields.
 */
package com.torlavik.live.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavik.entity.LiveEntity;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.live.R;
import com.torlavik.live.playback.TCPlaybackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class PlayBackListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private BranchRecyclerAdapter mAdapter;
    private TextView mTitleTextView;
    /**
     * Entry read from the "liveEntity" extra; its title fills the header and its id keys the
     * section request.
     */
    private LiveEntity mLiveEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_back_list;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.bottomBarSel).fitsSystemWindows(true).navigationBarColor(R.color.bottomBarSel).init();
        // Callers must supply a LiveEntity under "liveEntity", because the title is read from it
        // straight away.
        mLiveEntity = (LiveEntity) getIntent().getSerializableExtra("liveEntity");
        findViewById(R.id.back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTitleTextView = findViewById(R.id.title_text_view);
        mTitleTextView.setText(mLiveEntity.getTitle());
        mAdapter = new BranchRecyclerAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(R.drawable.inset_recyclerview_divider));

        mAdapter.openLoadAnimation();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The label comes from the position, so position 0 gives "第 1 节". It is written
                // onto the adapter's own data object before that object is sent on, so the
                // playback screen gets the same ordinal label the row shows.
                String title = String.format("第 %s 节", position + 1);
                mAdapter.getData().get(position).setTitle(title);
                Intent intent = new Intent(PlayBackListActivity.this, TCPlaybackActivity.class);
                intent.putExtra("liveEntity",mAdapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a vertical divider whose look comes from the given drawable resource id.
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int ids) {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(ids));
        return dividerItemDecoration;
    }

    @Override
    protected void initData() {
        // Posts the entry id as "idLiveList" with the stored token in the "Auth-Token" header, and
        // the callback fills the list.
        OkHttpUtils
                .post()
                .url("https://api.training.example/app/live/liveChapter/listByIdLiveList")
                .addHeader("Auth-Token", PreferencesUtils.getString(this, "token"))
                .addParams("idLiveList", String.valueOf(mLiveEntity.getId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(PlayBackListActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            // Only code 200 appends rows, and any other code is ignored without a
                            // message. A parse failure or a missing "code" or "rows" field goes to
                            // the catch block and shows a data-error toast.
                            if (object.getInteger("code") == 200) {
                                List<LiveEntity> liveRealList =
                                        JSON.parseArray(object.getJSONArray("rows").toString(), LiveEntity.class);
                                // addData appends to existing rows, so each successful response
                                // adds its rows after any already shown.
                                mAdapter.addData(liveRealList);
                            }
                        } catch (Exception ex) {
                            ToastUtils.showToast(PlayBackListActivity.this, "数据异常");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Binds each LiveEntity to the recycler_play_back row layout.
     */
    private class BranchRecyclerAdapter extends BaseQuickAdapter<LiveEntity, BaseViewHolder> {
        public BranchRecyclerAdapter() {
            super(R.layout.recycler_play_back);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveEntity item) {
            // With no header views the adapter position equals the data index, so this label
            // matches the one the click handler assigns, for example index 2 gives "第 3 节".
            String title = String.format("第 %s 节", helper.getAdapterPosition() + 1);
            helper.setText(R.id.name_text_view, title);
        }
    }
}
