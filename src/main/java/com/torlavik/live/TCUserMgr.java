/*
 * Process-wide singleton holding the current user's ID, signature, nickname and avatar in memory
 * only, so values are lost when the process ends.
 */
package com.torlavik.live;

import android.content.Context;

/**
 * 用户管理类，负责用户信息的缓存管理
 */
public class TCUserMgr {
    public final static String TAG = TCUserMgr.class.getSimpleName();
    private Context mContext;

    /**
     * Fields start as empty strings, so getters return "" rather than null until a setter stores
     * something else.
     */
    private String mUserId  = "";
    private String mToken   = "";
    private String mUserSig = "";
    private String mNickName= "";
    private String mUserAvatar = "";

    public static TCUserMgr getInstance() {
        return TCUserMgrHolder.instance;
    }

    private TCUserMgr() {
    }

    /**
     * The JVM creates the instance lazily and thread-safely when getInstance first loads this
     * holder class.
     */
    private static class TCUserMgrHolder {
        private static TCUserMgr instance = new TCUserMgr();
    }

    public void initContext(Context context) {
        // Storing the application context keeps this long-lived singleton from holding on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public void setUserSig(String userSig) {
        mUserSig = userSig;
    }
    public String getUserSign()
    {
        return mUserSig;
    }

    public String getUserToken()
    {
        return mToken;
    }
    public void setUserId(String userID)
    {
        mUserId = userID;
    }
    public String getUserId()
    {
        return  mUserId;
    }

    public String getNickname() {
        return mNickName;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }
    public void setNickName(String nickName) {
         mNickName = nickName;
    }
    public String getAvatar() {
        return mUserAvatar;
    }
    public void setAvatar(String avatar) {
        mUserAvatar = avatar;
    }
}
