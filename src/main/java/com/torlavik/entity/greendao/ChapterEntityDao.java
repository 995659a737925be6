/*
 * Maps ChapterEntity objects to rows of the CHAPTER_ENTITY table for greenDAO's AbstractDao.
 * Properties fixes each field's column and position, and createTable builds the table. bindValues
 * writes an entity into a prepared statement and readEntity fills one from a cursor, both in the
 * same column order. Because the key is the entity's primitive int id, every chapter counts as
 * having a key, and the id the caller sets is the id that is stored.
 */
package com.torlavik.entity.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlavik.entity.ChapterEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CHAPTER_ENTITY", as greenDAO's generator writes it. */
public class ChapterEntityDao extends AbstractDao<ChapterEntity, Long> {

    /**
     * Must match the table name written in createTable's SQL.
     */
    public static final String TABLENAME = "CHAPTER_ENTITY";

    /**
     * Ordinals 0 to 10 are the column positions. Statement parameters use the ordinal plus one
     * because SQLite numbers them from 1, and cursor reads use offset plus the ordinal. Reordering
     * or adding a property means changing createTable, bindValues and readEntity together.
     */
    public static class Properties {
        /**
         * The key maps to the _id column and is an int rather than a Long, so it can never be
         * absent.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Price = new Property(2, double.class, "price", false, "PRICE");
        public final static Property TeacherName = new Property(3, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property TeacherInfo = new Property(4, String.class, "teacherInfo", false, "TEACHER_INFO");
        public final static Property CourseInfo = new Property(5, String.class, "courseInfo", false, "COURSE_INFO");
        public final static Property StartTime = new Property(6, String.class, "startTime", false, "START_TIME");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ShareUrl = new Property(8, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property VideoUrl = new Property(9, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property VideoTryUrl = new Property(10, String.class, "videoTryUrl", false, "VIDEO_TRY_URL");
    }

    public ChapterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing true adds IF NOT EXISTS, which turns a repeat call into a no-op; with false, as
     * DaoMaster's onCreate passes, SQLite rejects the statement if the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's rowid; PRICE is NOT
        // NULL to match its primitive double, and every other column is nullable text.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"TITLE\" TEXT ," +
                "\"PRICE\" REAL NOT NULL ," +
                "\"TEACHER_NAME\" TEXT ," +
                "\"TEACHER_INFO\" TEXT ," +
                "\"COURSE_INFO\" TEXT ," +
                "\"START_TIME\" TEXT ," +
                "\"IMAGE_URL\" TEXT ," +
                "\"SHARE_URL\" TEXT ," +
                "\"VIDEO_URL\" TEXT ," +
                "\"VIDEO_TRY_URL\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterEntity entity) {
        // The same compiled statement is reused across entities; without clearing, a null field
        // here would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // The id is bound every time, so SQLite never chooses one; inserting two chapters with the
        // same id breaks the primary key.
        stmt.bindLong(1, entity.getId());
        String title = entity.getTitle();
        // A null String is simply left unbound, which after clearBindings means NULL in that
        // column.
        if (title != null) {
            stmt.bindString(2, title);
        }
        // Primitive, so it is always bound; an unset price is stored as 0.0.
        stmt.bindDouble(3, entity.getPrice());
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(4, teacherName);
        }
        String teacherInfo = entity.getTeacherInfo();
        if (teacherInfo != null) {
            stmt.bindString(5, teacherInfo);
        }
        String courseInfo = entity.getCourseInfo();
        if (courseInfo != null) {
            stmt.bindString(6, courseInfo);
        }
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(9, shareUrl);
        }
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(10, videoUrl);
        }
        String videoTryUrl = entity.getVideoTryUrl();
        if (videoTryUrl != null) {
            stmt.bindString(11, videoTryUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterEntity entity) {
        // Wraps the raw Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with no null check, since the mapped id can never be null.
        return cursor.getLong(offset + 0);
    }

    @Override
    public ChapterEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        ChapterEntity entity = new ChapterEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterEntity entity, int offset) {
        // offset shifts every column index, so this entity's columns can start anywhere in the
        // cursor row.
        entity.setId(cursor.getInt(offset + 0));
        // Each nullable text column is tested with isNull first, so a NULL comes back as null on
        // the entity.
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // PRICE needs no null check because the column is NOT NULL.
        entity.setPrice(cursor.getDouble(offset + 2));
        entity.setTeacherName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeacherInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShareUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideoUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoTryUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterEntity entity, long rowId) {
        return rowId;
    }

    @Override
    public Long getKey(ChapterEntity entity) {
        // Widens the int id to Long for greenDAO's lookups and identity scope; a null entity gives
        // a null key.
        return entity != null ? (long) entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChapterEntity entity) {
        // Always true because a primitive id cannot be missing, so greenDAO never expects SQLite
        // to supply a chapter's key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
