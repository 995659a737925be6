/*
 * Maps OrderEntity objects to rows of ORDER_ENTITY for greenDAO. The key is a nullable Long. An
 * order saved with a null id gets one from SQLite's AUTOINCREMENT, and updateKeyAfterInsert copies
 * that row id back so the object can later be updated or deleted by it. The column order in
 * Properties, createTable, bindValues and readEntity must stay the same.
 */
package com.torlavik.entity.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlavik.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "ORDER_ENTITY", as greenDAO's generator writes it. */
public class OrderEntityDao extends AbstractDao<OrderEntity, Long> {

    public static final String TABLENAME = "ORDER_ENTITY";

    public static class Properties {
        /**
         * A Long key, so null marks an order that has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoodsId = new Property(1, String.class, "goodsId", false, "GOODS_ID");
        public final static Property GoodsType = new Property(2, int.class, "goodsType", false, "GOODS_TYPE");
        public final static Property PayMoney = new Property(3, String.class, "payMoney", false, "PAY_MONEY");
        public final static Property PayTime = new Property(4, long.class, "payTime", false, "PAY_TIME");
        public final static Property PayType = new Property(5, int.class, "payType", false, "PAY_TYPE");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
    }

    public OrderEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, the id of a deleted order is never handed to a later one; the three
        // int and long columns are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GOODS_ID\" TEXT ," +
                "\"GOODS_TYPE\" INTEGER NOT NULL ," +
                "\"PAY_MONEY\" TEXT ," +
                "\"PAY_TIME\" INTEGER NOT NULL ," +
                "\"PAY_TYPE\" INTEGER NOT NULL ," +
                "\"TITLE\" TEXT ," +
                "\"IMAGE_URL\" TEXT ," +
                "\"CONTENT\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderEntity entity) {
        // Clears the previous entity's values from the reused statement, so that a null field here
        // becomes NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, so the insert puts NULL in _id and SQLite supplies the next
        // value; an id that is set is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindString(2, goodsId);
        }
        // Primitive fields are bound every time and store 0 when unset.
        stmt.bindLong(3, entity.getGoodsType());
        String payMoney = entity.getPayMoney();
        if (payMoney != null) {
            stmt.bindString(4, payMoney);
        }
        stmt.bindLong(5, entity.getPayTime());
        stmt.bindLong(6, entity.getPayType());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Null-checked because the key is a Long that may be missing.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderEntity readEntity(Cursor cursor, int offset) {
        OrderEntity entity = new OrderEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderEntity entity, int offset) {
        // Column indexes are offset plus the property ordinal, matching the order in Properties.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoodsType(cursor.getInt(offset + 2));
        entity.setPayMoney(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPayTime(cursor.getLong(offset + 4));
        entity.setPayType(cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderEntity entity, long rowId) {
        // Copies SQLite's row id into the entity: for example, after ids 1 to 4 have ever been
        // used, an order inserted with a null id gets 5, and later updates use that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderEntity entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(OrderEntity entity) {
        // A null id marks a new order; greenDAO's save inserts an entity without a key and updates
        // one that has a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
