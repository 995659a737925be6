/*
 * Describes one video for SuperPlayerView.playWithModel, which reads its title and url.
 */
package com.torlavik.libsuperplayer;

/**
 * 播放器要播放的视频
 */
public class SuperPlayerModel {
    public int appId;
    public String title = "";
    public String url = "";
    public String qualityName = "";
}
