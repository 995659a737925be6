package com.torlavik.live;

import android.content.Context;

import com.torlavik.live.roomutil.commondef.LoginInfo;

/**
 * Stands in for Tencent's MLVB live-room cloud, a sign-in service that is not rebuilt here:
 * it keeps the signed-in LoginInfo, refuses a login without a userID and forgets it on logout.
 */
public class MLVBLiveRoomImpl extends MLVBLiveRoom {

    private static MLVBLiveRoomImpl sInstance;

    private LoginInfo mSelfLoginInfo;

    public static synchronized MLVBLiveRoomImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLVBLiveRoomImpl();
        }
        return sInstance;
    }

    @Override
    public synchronized void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback) {
        if (loginInfo == null || loginInfo.userID == null || loginInfo.userID.isEmpty()) {
            callback.onError(-1, "userID 为空");
            return;
        }
        mSelfLoginInfo = loginInfo;
        callback.onSuccess();
    }

    @Override
    public synchronized void logout() {
        mSelfLoginInfo = null;
    }

    public synchronized LoginInfo getLoginInfo() {
        return mSelfLoginInfo;
    }
}
