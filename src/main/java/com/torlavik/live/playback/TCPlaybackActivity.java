/*
 * Plays a recorded lesson in a SuperPlayerView. initView keeps the screen on, reads the LiveEntity
 * passed under "liveEntity" and registers this activity as the player callback. initData then
 * builds a SuperPlayerModel from the entity's title and video path and starts playback. The
 * lifecycle methods pause, conditionally resume and release the player, and both close buttons
 * finish the activity.
 */
package com.torlavik.live.playback;

import android.view.WindowManager;

import com.torlavik.entity.LiveEntity;
import com.torlavik.kernel.activity.BaseActivity;
import com.torlavik.libsuperplayer.SuperPlayerModel;
import com.torlavik.libsuperplayer.SuperPlayerView;
import com.torlavik.live.R;

/**
 * 直播回放：播放一节课的录像
 */
public class TCPlaybackActivity extends BaseActivity implements SuperPlayerView.OnSuperPlayerViewCallback {

    private SuperPlayerView mSuperPlayerView;
    private LiveEntity mLiveEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playback;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initData dereferences this entity and the player view, so the starting Intent must carry
        // the entity and initView must run before initData.
        mLiveEntity = (LiveEntity) getIntent().getSerializableExtra("liveEntity");
        mSuperPlayerView = findViewById(R.id.superVodPlayerView);
        mSuperPlayerView.setPlayerViewCallback(this);
    }

    @Override
    protected void initData() {
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 0;
        model.title = mLiveEntity.getTitle();
        // The entity supplies only a path, which is appended to a fixed host.
        model.url = "https://api.training.example" + mLiveEntity.getVideoUrl();
        model.qualityName = "原画";
        mSuperPlayerView.playWithModel(model);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when getPlayState() returns 1; in any other state the player stays as
        // onPause left it.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSuperPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases and resets the player after super.onDestroy has run.
        mSuperPlayerView.release();
        mSuperPlayerView.resetPlayer();
    }

    /**
     * The full-screen and float-window callbacks need no action from this screen.
     */
    @Override
    public void onStartFullScreenPlay() {
    }

    @Override
    public void onStopFullScreenPlay() {
    }

    @Override
    public void onClickFloatCloseBtn() {
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        finish();
    }

    @Override
    public void onStartFloatWindowPlay() {
    }
}
