/*
 * Holds one DAO per table for a single connection and registers each under its entity class. The
 * constructor clones each DAO's config from the master's map and gives the copy its own identity
 * scope, so sessions opened from one master never share cached objects. The base class then sends
 * calls such as update(Object) to the DAO registered for the object's class.
 */
package com.torlavik.entity.greendao;

import com.torlavik.entity.ChapterEntity;
import com.torlavik.entity.OrderEntity;
import com.torlavik.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Session of the DAOs, as greenDAO's generator writes it. */
public class DaoSession extends AbstractDaoSession {

    private final UserInfoDao userInfoDao;
    private final OrderEntityDao orderEntityDao;
    private final ChapterEntityDao chapterEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Clones before initIdentityScope so that the scope is set on this session's copy, not on
        // the shared map entry that other sessions clone from.
        DaoConfig userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);
        DaoConfig orderEntityDaoConfig = daoConfigMap.get(OrderEntityDao.class).clone();
        orderEntityDaoConfig.initIdentityScope(type);
        DaoConfig chapterEntityDaoConfig = daoConfigMap.get(ChapterEntityDao.class).clone();
        chapterEntityDaoConfig.initIdentityScope(type);

        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        orderEntityDao = new OrderEntityDao(orderEntityDaoConfig, this);
        chapterEntityDao = new ChapterEntityDao(chapterEntityDaoConfig, this);

        // Registration lets AbstractDaoSession find the right DAO for a plain Object; a class not
        // registered here has no DAO for the generic calls to use.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(OrderEntity.class, orderEntityDao);
        registerDao(ChapterEntity.class, chapterEntityDao);
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public OrderEntityDao getOrderEntityDao() {
        return orderEntityDao;
    }

    public ChapterEntityDao getChapterEntityDao() {
        return chapterEntityDao;
    }
}
