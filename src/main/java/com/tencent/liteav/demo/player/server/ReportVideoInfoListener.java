package com.tencent.liteav.demo.player.server;

/**
 * 实现ReportVideoInfoListener类，得到回调结果。
 */
public interface ReportVideoInfoListener {
    /**
     * 告知后台成功的回调接口 
     */
    void onSuccess();

    /**
     * 告知后台失败的回调接口 
     *
     * @param code
     */
    void onFail(int code);
}
