/*
 * Video player view built on the platform VideoView. It inflates its own layout, shows the model's
 * title, plays the model's url, and tracks a play state and play mode as plain ints that hosts can
 * read. The host forwards onResume, onPause and release, and may register a callback that is told
 * when the back button is tapped.
 */
package com.torlavik.libsuperplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.torlavik.puyao.R;

/**
 * 播放器：用系统的 MediaPlayer（VideoView）播放 SuperPlayerModel 的 url
 * 播放状态 1 播放中 2 暂停 4 结束；播放模式 1 窗口 2 全屏 3 悬浮窗
 */
public class SuperPlayerView extends FrameLayout {

    private VideoView mVideoView;
    private TextView mTitleTextView;
    private OnSuperPlayerViewCallback mPlayerViewCallback;
    /**
     * Starts at 4 (ended), so the view reports not playing before the first playWithModel.
     */
    private int mPlayState = 4;
    private int mPlayMode = 1;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout, so the findViewById calls that
        // follow find its children.
        LayoutInflater.from(context).inflate(R.layout.super_player_view, this);
        mVideoView = findViewById(R.id.superplayer_video_view);
        mTitleTextView = findViewById(R.id.superplayer_tv_title);
        // When the video reaches its end, the state returns to 4. onPause and onResume leave
        // mPlayState unchanged.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayState = 4;
            }
        });
        findViewById(R.id.superplayer_iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional, so a tap with none registered does nothing.
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onClickSmallReturnBtn();
                }
            }
        });
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mPlayerViewCallback = callback;
    }

    /**
     * The state becomes 1 as soon as start is requested, before the media is prepared. VideoView
     * starts playback once preparation completes.
     */
    public void playWithModel(SuperPlayerModel model) {
        mTitleTextView.setText(model.title);
        mVideoView.setVideoURI(Uri.parse(model.url));
        mVideoView.start();
        mPlayState = 1;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Only records the requested mode. No layout change happens in this class.
     */
    public void requestPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    /**
     * Lifecycle hooks for the host to call. start resumes from the position where pause stopped.
     */
    public void onResume() {
        mVideoView.start();
    }

    public void onPause() {
        mVideoView.pause();
    }

    /**
     * stopPlayback releases the media player, so playback needs playWithModel again to restart.
     */
    public void release() {
        mVideoView.stopPlayback();
    }

    /**
     * Resets only the two fields. The video itself is not stopped here.
     */
    public void resetPlayer() {
        mPlayState = 4;
        mPlayMode = 1;
    }

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }
}
