/*
 * Live-detail screen. It receives a LiveEntity, shows either the live fragment or the ended
 * fragment depending on the live status, and shows the pay button only when the live is paid and
 * no local order exists for it. Tapping pay opens PayDialog. Any OrderEntity posted on EventBus
 * while the screen is registered is stamped with this live's details, saved to the local order
 * table, and the pay button is rechecked. It also answers LiveRoomActivityInterface with the
 * shared live room and the current user.
 */
package com.torlavik.live.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torlavik.entity.AdoDb;
import com.torlavik.entity.LiveEntity;
import com.torlavik.entity.OrderEntity;
import com.torlavik.entity.greendao.OrderEntityDao;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.live.LiveRoomActivityInterface;
import com.torlavik.live.MLVBLiveRoom;
import com.torlavik.live.R;
import com.torlavik.live.TCUserMgr;
import com.torlavik.live.fragment.LiveDetailFragment;
import com.torlavik.live.fragment.LiveEndFragment;
import com.torlavik.live.view.PayDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播详情：直播中/未开始显示直播页，已结束显示结束页；回放列表与购买入口
 */
public class LiveDetailActivity extends BaseActivity implements LiveRoomActivityInterface, View.OnClickListener {

    private static final String TAG = LiveDetailActivity.class.getSimpleName();

    private MLVBLiveRoom mLiveRoom;
    private LiveEntity mLiveEntity;
    private PayDialog mPayDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected void initView() {
        // Paired with unregister in onDestroy. The @Subscribe method below is what lets
        // registration succeed.
        EventBus.getDefault().register(this);
        // The launcher must put a Bundle under "data" holding a Serializable "liveEntity". Without
        // it, the next line fails on a null bundle.
        Bundle bundle = getIntent().getBundleExtra("data");
        mLiveEntity = (LiveEntity) bundle.getSerializable("liveEntity");
        // The application context is passed because the room object is a process-wide singleton.
        mLiveRoom = MLVBLiveRoom.sharedInstance(getApplicationContext());
        findViewById(R.id.play_back_text_view).setOnClickListener(this);
        findViewById(R.id.pay_text_view).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // These are platform fragments, so they go through getFragmentManager. A status of "2"
        // means ended; any other value, including null, shows the live detail fragment.
        Fragment fragment;
        //直播已结束
        if ("2".equals(mLiveEntity.getLiveStatus())) {
            fragment = LiveEndFragment.newInstance(mLiveEntity.getSpeakerName(), 0, mLiveEntity);
        } else {
            fragment = LiveDetailFragment.newInstance(mLiveEntity);
        }
        // replace swaps out anything already in the container, so only one of the two fragments is
        // shown.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        updatePayView();
    }

    private void updatePayView() {
        // Looks for a saved order matching this live's id with goods type 0. unique() gives null
        // when no row matches, and greenDAO throws if several do.
        OrderEntity orderEntity = AdoDb.instance(this).getOrderEntityDao()
                .queryBuilder()
                .where(OrderEntityDao.Properties.GoodsId.eq(mLiveEntity.getId()),
                        OrderEntityDao.Properties.GoodsType.eq(0))
                .unique();
        //免费或已购买过
        if (mLiveEntity.getPrice() == 0d || orderEntity != null) {
            // A price of exactly 0 or a found order hides the button. For example, price 9.9 with
            // no saved order shows it.
            findViewById(R.id.pay_text_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_text_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_back_text_view) {
            Intent intent = new Intent(this, PlayBackListActivity.class);
            // The entity goes in directly as an extra, not inside a "data" bundle as this screen
            // receives it.
            intent.putExtra("liveEntity", mLiveEntity);
            startActivity(intent);
        } else if (view.getId() == R.id.pay_text_view) {
            // A new dialog is made on each tap and kept in mPayDialog.
            mPayDialog = new PayDialog(this, null, mLiveEntity);
            mPayDialog.show();
        }
    }

    /**
     * Runs on the main thread because updatePayView changes view visibility. Every OrderEntity
     * posted while this screen is registered lands here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderEntity event) {
        // The id is stored as text, and goods type 0 is the value the pay-button query looks for.
        event.setGoodsId(String.valueOf(mLiveEntity.getId()));
        event.setGoodsType(0);
        event.setPayMoney(String.valueOf(mLiveEntity.getPrice()));
        event.setPayTime(System.currentTimeMillis());
        event.setTitle(mLiveEntity.getTitle());
        event.setImageUrl(mLiveEntity.getBannerUrl());
        event.setContent(mLiveEntity.getComments());
        // The insert comes before the refresh so that updatePayView finds the new order and hides
        // the button.
        AdoDb.instance(this).getOrderEntityDao().insert(event);
        updatePayView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Satisfies LiveRoomActivityInterface. The String is passed on to
     * Activity.setTitle(CharSequence).
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void printGlobalLog(String format, Object... args) {
        // Formats with the default locale and writes the result at info level.
        Log.i(TAG, String.format(format, args));
    }

    /**
     * The request is ignored and no log view is shown.
     */
    @Override
    public void showGlobalLog(boolean show) {
    }

    @Override
    public MLVBLiveRoom getLiveRoom() {
        return mLiveRoom;
    }

    @Override
    public String getSelfUserName() {
        return TCUserMgr.getInstance().getNickname();
    }

    @Override
    public String getSelfUserID() {
        return TCUserMgr.getInstance().getUserId();
    }
}
