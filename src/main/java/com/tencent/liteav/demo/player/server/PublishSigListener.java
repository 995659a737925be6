package com.tencent.liteav.demo.player.server;

/**
 * 实现PublishSigListener类，得到回调结果。
 */
public interface PublishSigListener {
    /**
     * 获取签名成功的回调接口
     *
     * @param sig
     */
    void onSuccess(String sig);

    /**
     * 获取签名失败的回调接口
     *
     * @param code   错误码
     */
    void onFail(int code);
}
