/*
 * Callbacks for live-room login: onError with a code and message, or onSuccess once the login is
 * stored.
 */
package com.torlavik.live;

/**
 * 直播房间的回调
 */
public interface IMLVBLiveRoomListener {

    /**
     * 登录回调
     */
    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }
}
