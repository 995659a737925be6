package com.tencent.liteav.demo.player.server;

import java.util.List;

/**
 * 实现GetVideoInfoListListener类，得到回调结果。
 */
public interface GetVideoInfoListListener {
    /**
     * 获取视频列表成功的回调接口
     *
     * @param list
     */
    void onGetVideoInfoList(List<VideoInfo> list);

    /**
     * 获取视频列表失败的回调接口
     *
     * @param code 错误码
     */
    void onFail(int code);
}
