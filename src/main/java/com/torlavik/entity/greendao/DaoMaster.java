/*
 * Creates the three tables and opens DAO sessions over one database. The constructor registers the
 * three DAO classes, which fills the config map that each new session clones from. OpenHelper
 * creates all the tables when the database file is first made.
 */
package com.torlavik.entity.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1), as greenDAO's generator writes it. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to OpenHelper as the database version; a file made new at this version goes through
     * onCreate.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        UserInfoDao.createTable(db, ifNotExists);
        OrderEntityDao.createTable(db, ifNotExists);
        ChapterEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(OrderEntityDao.class);
        registerDaoClass(ChapterEntityDao.class);
    }

    /**
     * With the Session identity scope, loading the same row twice in one session returns the same
     * object instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because onCreate runs only on a fresh database that has no tables yet.
            createAllTables(db, false);
        }
    }
}
