/*
 * Entry point to the live room. sharedInstance gives the single MLVBLiveRoomImpl object, which
 * stores the login on login and clears it on logout.
 */
package com.torlavik.live;

import android.content.Context;

import com.torlavik.live.roomutil.commondef.LoginInfo;

/**
 * 直播房间：登录与登出
 */
public abstract class MLVBLiveRoom {

    /**
     * MLVBLiveRoomImpl ignores the context. It creates one object on the first call and returns
     * that same object on every later call.
     */
    public static MLVBLiveRoom sharedInstance(Context context) {
        return MLVBLiveRoomImpl.sharedInstance(context);
    }

    public abstract void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback);

    public abstract void logout();
}
