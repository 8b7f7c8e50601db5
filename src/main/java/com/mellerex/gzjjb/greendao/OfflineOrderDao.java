/*
 * Maps OfflineOrder entities to rows of the SQLite table OFFLINE_ORDER through greenDAO's
 * AbstractDao, keyed by a Long id. Properties fixes each field's ordinal and column name,
 * createTable lays the columns out in that same order, the two bindValues methods write an entity
 * into 1-based statement parameters, and readKey and the readEntity methods read it back from
 * 0-based cursor positions. Every column except the integer _id is TEXT, and pic is the only field
 * converted on the way in and out, via one shared PictureConverter. Ordinals, the CREATE TABLE
 * column order, bind indexes and cursor offsets must stay in lockstep, or values land in the wrong
 * fields.
 */
package com.mellerex.gzjjb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFLINE_ORDER".
*/
public class OfflineOrderDao extends AbstractDao<OfflineOrder, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, because those statements
     * spell the name out instead of using this constant.
     */
    public static final String TABLENAME = "OFFLINE_ORDER";

    /**
     * Properties of entity OfflineOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset added to the read offset in readEntity and one
         * less than the bind index in bindValues: for example CardNo has ordinal 2, is read at
         * offset + 2 and bound at parameter 3. Id is the only primary key and maps to the column
         * "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CardNo = new Property(2, String.class, "cardNo", false, "CARD_NO");
        public final static Property BirthDate = new Property(3, String.class, "birthDate", false, "BIRTH_DATE");
        public final static Property OrderType = new Property(4, String.class, "orderType", false, "ORDER_TYPE");
        public final static Property ServiceType = new Property(5, String.class, "serviceType", false, "SERVICE_TYPE");
        public final static Property ServiceProject = new Property(6, String.class, "serviceProject", false, "SERVICE_PROJECT");
        public final static Property UnitPrice = new Property(7, String.class, "unitPrice", false, "UNIT_PRICE");
        public final static Property ServiceTime = new Property(8, String.class, "serviceTime", false, "SERVICE_TIME");
        public final static Property BeginServiceDate = new Property(9, String.class, "beginServiceDate", false, "BEGIN_SERVICE_DATE");
        public final static Property EndServiceDate = new Property(10, String.class, "endServiceDate", false, "END_SERVICE_DATE");
        public final static Property Record = new Property(11, String.class, "record", false, "RECORD");
        public final static Property ServiceCatalogId = new Property(12, String.class, "serviceCatalogId", false, "SERVICE_CATALOG_ID");
        public final static Property ServiceItemId = new Property(13, String.class, "serviceItemId", false, "SERVICE_ITEM_ID");
        public final static Property DiscountNum = new Property(14, String.class, "discountNum", false, "DISCOUNT_NUM");
        public final static Property CountUnit = new Property(15, String.class, "countUnit", false, "COUNT_UNIT");
        public final static Property OwnExpense = new Property(16, String.class, "ownExpense", false, "OWN_EXPENSE");
        public final static Property SwipeTime = new Property(17, String.class, "swipeTime", false, "SWIPE_TIME");
        public final static Property ServiceVolume = new Property(18, String.class, "serviceVolume", false, "SERVICE_VOLUME");
        public final static Property CreateTime = new Property(19, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Score = new Property(20, String.class, "score", false, "SCORE");
        /**
         * Declared as String.class because the column holds the converter's string form, while the
         * entity's getter and setter use OfflineOrder.PictureModel.
         */
        public final static Property Pic = new Property(21, String.class, "pic", false, "PIC");
    }

    /**
     * One converter instance serves both bindValues methods and both readEntity methods, turning a
     * PictureModel into the string stored in PIC and that string back into a PictureModel.
     */
    private final OfflineOrder.PictureConverter picConverter = new OfflineOrder.PictureConverter();

    public OfflineOrderDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor but also hands the DaoSession to AbstractDao.
     */
    public OfflineOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert with
        // _id left NULL gets a fresh rowid, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_ORDER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CARD_NO\" TEXT," + // 2: cardNo
                "\"BIRTH_DATE\" TEXT," + // 3: birthDate
                "\"ORDER_TYPE\" TEXT," + // 4: orderType
                "\"SERVICE_TYPE\" TEXT," + // 5: serviceType
                "\"SERVICE_PROJECT\" TEXT," + // 6: serviceProject
                "\"UNIT_PRICE\" TEXT," + // 7: unitPrice
                "\"SERVICE_TIME\" TEXT," + // 8: serviceTime
                "\"BEGIN_SERVICE_DATE\" TEXT," + // 9: beginServiceDate
                "\"END_SERVICE_DATE\" TEXT," + // 10: endServiceDate
                "\"RECORD\" TEXT," + // 11: record
                "\"SERVICE_CATALOG_ID\" TEXT," + // 12: serviceCatalogId
                "\"SERVICE_ITEM_ID\" TEXT," + // 13: serviceItemId
                "\"DISCOUNT_NUM\" TEXT," + // 14: discountNum
                "\"COUNT_UNIT\" TEXT," + // 15: countUnit
                "\"OWN_EXPENSE\" TEXT," + // 16: ownExpense
                "\"SWIPE_TIME\" TEXT," + // 17: swipeTime
                "\"SERVICE_VOLUME\" TEXT," + // 18: serviceVolume
                "\"CREATE_TIME\" TEXT," + // 19: createTime
                "\"SCORE\" TEXT," + // 20: score
                "\"PIC\" TEXT);"); // 21: pic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of being
        // ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineOrder entity) {
        // The compiled statement is reused across entities, and a null field skips its bind call
        // below; without clearing, that parameter would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so the insert stores NULL in _id and SQLite assigns the next
        // rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // SQLite parameters are 1-based, so each bind index is the Property ordinal plus one
            // (name is ordinal 1, parameter 2).
            stmt.bindString(2, name);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(3, cardNo);
        }
 
        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(4, birthDate);
        }
 
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(5, orderType);
        }
 
        String serviceType = entity.getServiceType();
        if (serviceType != null) {
            stmt.bindString(6, serviceType);
        }
 
        String serviceProject = entity.getServiceProject();
        if (serviceProject != null) {
            stmt.bindString(7, serviceProject);
        }
 
        String unitPrice = entity.getUnitPrice();
        if (unitPrice != null) {
            stmt.bindString(8, unitPrice);
        }
 
        String serviceTime = entity.getServiceTime();
        if (serviceTime != null) {
            stmt.bindString(9, serviceTime);
        }
 
        String beginServiceDate = entity.getBeginServiceDate();
        if (beginServiceDate != null) {
            stmt.bindString(10, beginServiceDate);
        }
 
        String endServiceDate = entity.getEndServiceDate();
        if (endServiceDate != null) {
            stmt.bindString(11, endServiceDate);
        }
 
        String record = entity.getRecord();
        if (record != null) {
            stmt.bindString(12, record);
        }
 
        String serviceCatalogId = entity.getServiceCatalogId();
        if (serviceCatalogId != null) {
            stmt.bindString(13, serviceCatalogId);
        }
 
        String serviceItemId = entity.getServiceItemId();
        if (serviceItemId != null) {
            stmt.bindString(14, serviceItemId);
        }
 
        String discountNum = entity.getDiscountNum();
        if (discountNum != null) {
            stmt.bindString(15, discountNum);
        }
 
        String countUnit = entity.getCountUnit();
        if (countUnit != null) {
            stmt.bindString(16, countUnit);
        }
 
        String ownExpense = entity.getOwnExpense();
        if (ownExpense != null) {
            stmt.bindString(17, ownExpense);
        }
 
        String swipeTime = entity.getSwipeTime();
        if (swipeTime != null) {
            stmt.bindString(18, swipeTime);
        }
 
        String serviceVolume = entity.getServiceVolume();
        if (serviceVolume != null) {
            stmt.bindString(19, serviceVolume);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(20, createTime);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(21, score);
        }
 
        // Only this field is converted before binding; the null check means the converter is never
        // called with a null PictureModel, and a null pic leaves PIC as NULL.
        OfflineOrder.PictureModel pic = entity.getPic();
        if (pic != null) {
            // Parameter 22 is the last column, so a statement for this table needs all 22
            // placeholders in the same order as createTable.
            stmt.bindString(22, picConverter.convertToDatabaseValue(pic));
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineOrder entity) {
        // Mirrors the SQLiteStatement version above for greenDAO's Database abstraction; any
        // change to columns, order or conversion has to be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound here has the same effect as above: _id is written as NULL and
            // SQLite picks the rowid.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(3, cardNo);
        }
 
        String birthDate = entity.getBirthDate();
        if (birthDate != null) {
            stmt.bindString(4, birthDate);
        }
 
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(5, orderType);
        }
 
        String serviceType = entity.getServiceType();
        if (serviceType != null) {
            stmt.bindString(6, serviceType);
        }
 
        String serviceProject = entity.getServiceProject();
        if (serviceProject != null) {
            stmt.bindString(7, serviceProject);
        }
 
        String unitPrice = entity.getUnitPrice();
        if (unitPrice != null) {
            stmt.bindString(8, unitPrice);
        }
 
        String serviceTime = entity.getServiceTime();
        if (serviceTime != null) {
            stmt.bindString(9, serviceTime);
        }
 
        String beginServiceDate = entity.getBeginServiceDate();
        if (beginServiceDate != null) {
            stmt.bindString(10, beginServiceDate);
        }
 
        String endServiceDate = entity.getEndServiceDate();
        if (endServiceDate != null) {
            stmt.bindString(11, endServiceDate);
        }
 
        String record = entity.getRecord();
        if (record != null) {
            stmt.bindString(12, record);
        }
 
        String serviceCatalogId = entity.getServiceCatalogId();
        if (serviceCatalogId != null) {
            stmt.bindString(13, serviceCatalogId);
        }
 
        String serviceItemId = entity.getServiceItemId();
        if (serviceItemId != null) {
            stmt.bindString(14, serviceItemId);
        }
 
        String discountNum = entity.getDiscountNum();
        if (discountNum != null) {
            stmt.bindString(15, discountNum);
        }
 
        String countUnit = entity.getCountUnit();
        if (countUnit != null) {
            stmt.bindString(16, countUnit);
        }
 
        String ownExpense = entity.getOwnExpense();
        if (ownExpense != null) {
            stmt.bindString(17, ownExpense);
        }
 
        String swipeTime = entity.getSwipeTime();
        if (swipeTime != null) {
            stmt.bindString(18, swipeTime);
        }
 
        String serviceVolume = entity.getServiceVolume();
        if (serviceVolume != null) {
            stmt.bindString(19, serviceVolume);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(20, createTime);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(21, score);
        }
 
        OfflineOrder.PictureModel pic = entity.getPic();
        if (pic != null) {
            // As above, the picture is stored as the converter's string and only when pic is
            // non-null.
            stmt.bindString(22, picConverter.convertToDatabaseValue(pic));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at ordinal 0, so it is read at offset + 0; a NULL _id yields a null key
        // instead of 0, which getLong would otherwise return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineOrder readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 5 the id
        // is read from column 5 and name from column 6. Each column is checked with isNull first
        // so NULL becomes null instead of 0 or an empty value, and the arguments follow the
        // constructor's parameter order, which must match the ordinals.
        OfflineOrder entity = new OfflineOrder(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // birthDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serviceType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serviceProject
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // unitPrice
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // serviceTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // beginServiceDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // endServiceDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // record
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // serviceCatalogId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // serviceItemId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // discountNum
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // countUnit
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ownExpense
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // swipeTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // serviceVolume
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // createTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // score
            cursor.isNull(offset + 21) ? null : picConverter.convertToEntityProperty(cursor.getString(offset + 21)) // pic
        );
        // The picture column at offset + 21 is passed through convertToEntityProperty only when it
        // is not NULL, so the converter never receives null on this path either.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineOrder entity, int offset) {
        // Refills an existing instance in place instead of building a new one; every field is
        // overwritten, so a NULL column clears whatever value the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBirthDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServiceType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServiceProject(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnitPrice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setServiceTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBeginServiceDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndServiceDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRecord(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setServiceCatalogId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setServiceItemId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDiscountNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCountUnit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOwnExpense(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSwipeTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setServiceVolume(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreateTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setScore(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // The last column, offset + 21, is decoded back into a PictureModel with the same
        // converter that encoded it in bindValues.
        entity.setPic(cursor.isNull(offset + 21) ? null : picConverter.convertToEntityProperty(cursor.getString(offset + 21)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfflineOrder entity, long rowId) {
        // After an insert, the rowid SQLite assigned becomes the entity's id, so a later update or
        // delete of this instance can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflineOrder entity) {
        // Returns null both for a null entity and for one whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OfflineOrder entity) {
        // An entity counts as having a key only when getId returns non-null; an id of 0 still
        // counts as a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on stored rows for this entity, in addition
        // to inserts and deletes.
        return true;
    }
    
}
