/*
 * Credentials and profile for a live-room login. MLVBLiveRoomImpl.login rejects it when userID is
 * null or empty.
 */
package com.torlavik.live.roomutil.commondef;

/**
 * 登录直播房间的用户信息
 */
public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
