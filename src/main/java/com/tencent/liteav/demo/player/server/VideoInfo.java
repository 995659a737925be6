/*
 * Plain holder of one video's duration, size, creation time, ID, name and cover address, all
 * public fields.
 */
package com.tencent.liteav.demo.player.server;

/**
 * VideoInfo的实体类，包括视频的时长、大小、创建时间等属性。
 */
public class VideoInfo {
    public int duration;
    public int size;
    public long createTime;
    public String fileId;           //videoID
    public String name;         //videoName
    public String coverUrl;     //Cover map address
}
