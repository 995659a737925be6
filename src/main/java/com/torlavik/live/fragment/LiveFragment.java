/*
 * Lists live sessions in a two-column grid, with pull-to-refresh, and logs the current user into
 * the live room service. initView sets up the live room and WeChat singletons, subscribes to
 * EventBus and wires the list, search and refresh view. initData fetches the sessions and makes
 * the first one a full-width header. Logging in waits for a UserInfo event, which is stored in
 * mUserInfo and handled by LoginThread. internalInitializeLiveRoom then logs in off the main
 * thread and is skipped once bLogin is set; a pull-to-refresh reloads the list and retries that
 * login.
 */
package com.torlavik.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torlavik.entity.LiveEntity;
import com.torlavik.entity.UserInfo;
import com.torlavik.kernel.fragment.BaseFragment;
import com.torlavik.kernel.utils.DensityUtils;
import com.torlavik.kernel.utils.PreferencesUtils;
import com.torlavik.kernel.utils.ToastUtils;
import com.torlavik.kernel.utils.ViewFindUtils;
import com.torlavik.live.IMLVBLiveRoomListener;
import com.torlavik.live.LiveNetRequest;
import com.torlavik.live.MLVBLiveRoom;
import com.torlavik.live.MLVBLiveRoomImpl;
import com.torlavik.live.R;
import com.torlavik.live.TCUserMgr;
import com.torlavik.live.activity.LiveDetailActivity;
import com.torlavik.live.adapter.LiveAdapter;
import com.torlavik.live.roomutil.commondef.LoginInfo;
import com.torlavik.live.view.RecyclerViewItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the refresh delegate, so pull-down and load-more gestures arrive at the two
 * onBGARefreshLayout callbacks below.
 */
public class LiveFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView mRecyclerView;
    /**
     * Its data list is the single source for the span lookup, item clicks and each refresh, all of
     * which index it by adapter position.
     */
    private LiveAdapter mAdaper;
    //用来给刷新
    private BGARefreshLayout mRefreshLayout;

    /**
     * Stays null until onMessageEvent delivers the logged-in user, and login is skipped while it
     * is null.
     */
    private UserInfo mUserInfo;
    /**
     * Becomes true only in the login success callback, and after that internalInitializeLiveRoom
     * returns at once.
     */
    private boolean bLogin;

    public static LiveFragment newInstance() {
        return new LiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initView() {
        MLVBLiveRoomImpl.sharedInstance(mActivity);
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registration here is paired with unregister in onDestroy, so events reach onMessageEvent
        // only between those two calls.
        EventBus.getDefault().register(this);
        mRecyclerView = ViewFindUtils.find(mRootView, R.id.recyclerView);
        // The grid has 2 spans, and each entity's span size decides its width: an entity with span
        // size 2 fills a whole row, while one with span size 1 takes half.
        GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), 2, RecyclerView.VERTICAL, false);
        mAdaper = new LiveAdapter(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration(DensityUtils.dip2px(getContext(), 2.0F));
        mRecyclerView.addItemDecoration(recyclerViewItemDecoration);

        mAdaper.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                LiveEntity liveEntity = mAdaper.getData().get(position);
                return liveEntity.getSpanSize();
            }
        });
        mRecyclerView.setAdapter(mAdaper);

        mAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                Bundle bundle = new Bundle();
                LiveEntity liveEntity = mAdaper.getData().get(position);
                bundle.putSerializable("liveEntity", liveEntity);
                // The entity is nested inside a Bundle stored under the "data" extra, so the
                // receiving activity has to read "data" first and then "liveEntity" from it.
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });
        mRootView.findViewById(R.id.search_image_view).setOnClickListener(v -> {
            // The path must be registered with ARouter somewhere in the app for navigation to find
            // a target.
            ARouter.getInstance().build("/app/search").navigation();
        });
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout = mRootView.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        BGAStickinessRefreshViewHolder stickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(getContext(), false);
        stickinessRefreshViewHolder.setStickinessColor(R.color.courseCatalog);
        // 设置下拉刷新和上拉加载更多的风格
        int resId = getContext().getResources().getIdentifier("ic_launcher", "mipmap", "com.torlavik.puyao");
        stickinessRefreshViewHolder.setRotateImage(resId);
        mRefreshLayout.setRefreshViewHolder(stickinessRefreshViewHolder);
    }


    @Override
    protected void initData() {
        // Both filter arguments are empty strings, so this request does not narrow the list.
        LiveNetRequest.loadLive(getContext(), "", "", new LiveNetRequest.OnRequestResult() {
            @Override
            public void onResult(JSONObject object) {
                // The response must contain a "rows" array, and each element is parsed into a
                // LiveEntity.
                String data = object.getJSONArray("rows").toString();
                List<LiveEntity> liveEntities = JSON.parseArray(data, LiveEntity.class);
                // The first session becomes item type 1 and spans both columns; with five rows,
                // for example, the first fills the top row alone.
                if (null != liveEntities && liveEntities.size() > 0) {
                    liveEntities.get(0).setItemType(1);
                    liveEntities.get(0).setSpanSize(2);
                }
                // Clearing before adding replaces the list, so repeated refreshes do not duplicate
                // entries.
                mAdaper.getData().clear();
                mAdaper.addData(liveEntities);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh reloads the list and retries the login, and the spinner stops after a fixed
        // 3000 ms rather than when the request returns.
        initData();
        new LoginThread().start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 结束刷新
                mRefreshLayout.endRefreshing();
            }
        }, 3000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that there is no load-more.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 登录成功
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfo userInfo) {
        // Delivered on the main thread; the user is stored before the thread starts, so the login
        // sees it.
        mUserInfo = userInfo;
        new LoginThread().start();
    }

    /**
     * Runs the live room login off the main thread.
     */
    private class LoginThread extends Thread {
        @Override
        public void run() {
            super.run();
            internalInitializeLiveRoom();
        }
    }

    private synchronized void internalInitializeLiveRoom() {
        // No user info yet (e.g. refresh before the login event arrived)
        if (bLogin || mUserInfo == null) {
            // It also returns once an earlier login has succeeded, so repeated refreshes and
            // events do not log in again.
            return;
        }

        LoginInfo loginInfo = new LoginInfo();
        loginInfo.sdkAppID = 0L;
        loginInfo.userID = mUserInfo.getPhonenumber();
        // The signature is read from preferences under "tencent_sign" and must have been saved
        // there earlier.
        loginInfo.userSig = PreferencesUtils.getString(mActivity, "tencent_sign");
        loginInfo.userName = mUserInfo.getNickName();
        // The avatar path gets the same host prefix as the banners.
        loginInfo.userAvatar = "https://media.example" + mUserInfo.getAvatar();
        // TCUserMgr receives the same name, avatar and id as the login, so the two stay
        // consistent.
        TCUserMgr.getInstance().setNickName(loginInfo.userName);
        TCUserMgr.getInstance().setAvatar(loginInfo.userAvatar);
        TCUserMgr.getInstance().setUserId(loginInfo.userID);
        // The application context is used so the shared room does not hold on to this fragment's
        // activity.
        MLVBLiveRoom mlvbLiveRoom = MLVBLiveRoom.sharedInstance(mActivity.getApplicationContext());
        mlvbLiveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
            @Override
            public void onSuccess() {
                // Only success sets the flag, so after an error a later refresh or login event can
                // try again.
                bLogin = true;
            }

            @Override
            public void onError(int errCode, String errInfo) {
                // The error toast is posted to the UI thread because this callback runs outside
                // it.
                mActivity.runOnUiThread(() -> ToastUtils.showToast(mActivity, errInfo));
            }
        });
    }
}
