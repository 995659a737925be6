/*
 * Maps UserInfo objects to rows of USER_INFO, keyed by the nullable userId stored in the _id
 * column. Every non-key column is nullable text, so each field besides the key is null-checked
 * both when bound and when read. Unlike the order table, _id has no AUTOINCREMENT, so after the
 * row with the largest id is deleted, SQLite may give that id out again.
 */
package com.torlavik.entity.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlavik.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER_INFO", as greenDAO's generator writes it. */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    public static class Properties {
        /**
         * userId is the key and is stored in _id, not in a column named after the field.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "_id");
        public final static Property Phonenumber = new Property(1, String.class, "phonenumber", false, "PHONENUMBER");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        public final static Property DutyType = new Property(5, String.class, "dutyType", false, "DUTY_TYPE");
        public final static Property Createtime = new Property(6, String.class, "createtime", false, "CREATETIME");
        public final static Property Interest = new Property(7, String.class, "interest", false, "INTEREST");
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is NOT NULL, because every field is a reference type.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"PHONENUMBER\" TEXT ," +
                "\"NICK_NAME\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"SEX\" TEXT ," +
                "\"DUTY_TYPE\" TEXT ," +
                "\"CREATETIME\" TEXT ," +
                "\"INTEREST\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clears the previous entity's values from the reused statement, so a null field binds as
        // NULL.
        stmt.clearBindings();
        Long userId = entity.getUserId();
        // A null userId is left unbound so that SQLite assigns one; a set id such as 42 is written
        // as row 42, and a second insert with 42 breaks the primary key.
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        String phonenumber = entity.getPhonenumber();
        if (phonenumber != null) {
            stmt.bindString(2, phonenumber);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
        String dutyType = entity.getDutyType();
        if (dutyType != null) {
            stmt.bindString(6, dutyType);
        }
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(7, createtime);
        }
        String interest = entity.getInterest();
        if (interest != null) {
            stmt.bindString(8, interest);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null-checked because the key is a Long that may be missing.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Column indexes are offset plus the property ordinal, so this matches the order in
        // Properties.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhonenumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDutyType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatetime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInterest(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writes the assigned row id back into userId; in an empty table, the first insert without
        // an id gets 1.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // A null userId marks a profile not stored yet, which greenDAO's save then inserts instead
        // of updating.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
