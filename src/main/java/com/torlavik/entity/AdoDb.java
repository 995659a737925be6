/*
 * Opens one shared local database on first use and hands out its DAOs. The first call to instance
 * opens a writable connection on the application context and a single DaoSession over it. Later
 * calls return the same object, so every DAO getter and every update goes through that one
 * session.
 */
package com.torlavik.entity;

import android.content.Context;

import com.torlavik.entity.greendao.ChapterEntityDao;
import com.torlavik.entity.greendao.DaoMaster;
import com.torlavik.entity.greendao.DaoSession;
import com.torlavik.entity.greendao.OrderEntityDao;
import com.torlavik.entity.greendao.UserInfoDao;

/**
 * The app's local database (greenDAO): the signed-in user, bought goods and watched chapters.
 */
public class AdoDb {

    private static final String DB_NAME = "puyao.db";

    private static AdoDb sInstance;

    private final DaoSession mDaoSession;

    /**
     * Uses the application context so the singleton does not hold on to whichever Activity first
     * asked for it.
     */
    private AdoDb(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized so that two threads calling at once cannot open two connections; the context
     * argument only matters on the first call.
     */
    public static synchronized AdoDb instance(Context context) {
        if (sInstance == null) {
            sInstance = new AdoDb(context);
        }
        return sInstance;
    }

    public UserInfoDao getUserInfoDao() {
        return mDaoSession.getUserInfoDao();
    }

    public OrderEntityDao getOrderEntityDao() {
        return mDaoSession.getOrderEntityDao();
    }

    public ChapterEntityDao getChapterEntityDao() {
        return mDaoSession.getChapterEntityDao();
    }

    /**
     * The session passes the entity to the DAO registered for its class, which writes the entity's
     * fields to the row with the same key.
     */
    public void update(Object entity) {
        mDaoSession.update(entity);
    }
}
