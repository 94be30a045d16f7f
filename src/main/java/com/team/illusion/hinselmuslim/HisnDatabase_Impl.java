package com.team.illusion.hinselmuslim;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;
import android.database.Cursor;

import app.dhikr.ui.RepeatDao;
import app.dhikr.ui.RepeatDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class HisnDatabase_Impl extends HisnDatabase {
    /**
     * Volatile so the unlocked read in dao() sees a fully built DAO published by another thread.
     */
    public volatile RepeatDao _repeatDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
        // Delegate version 1 is the schema version checked against the stored database.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is an autoincrement primary key, date may be null and dhikr must not be null;
                // validation expects exactly this layout.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DhikrRepeat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER, `dhikr` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `DhikrRepeat`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Hooks the invalidation tracker to each opened database.
                internalInitInvalidationTracker(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected layout: three columns with id at primary key position 1, no foreign
                // keys and no indices.
                HashMap<String, TableInfo.Column> _columnsDhikrRepeat = new HashMap<>(3);
                _columnsDhikrRepeat.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDhikrRepeat.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDhikrRepeat.put("dhikr", new TableInfo.Column("dhikr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                HashSet<TableInfo.ForeignKey> _foreignKeysDhikrRepeat = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDhikrRepeat = new HashSet<>(0);
                TableInfo _infoDhikrRepeat = new TableInfo("DhikrRepeat", _columnsDhikrRepeat, _foreignKeysDhikrRepeat, _indicesDhikrRepeat);

                // Read the existing columns
                Cursor columnCursor = _db.query("PRAGMA table_info(`DhikrRepeat`)");
                HashMap<String, TableInfo.Column> existingColumns = new HashMap<>();
                try {
                    // One row per column; an empty result leaves existingColumns empty, which
                    // cannot match the three expected columns.
                    if (columnCursor.getColumnCount() > 0) {
                        int nameIndex = columnCursor.getColumnIndex("name");
                        int typeIndex = columnCursor.getColumnIndex("type");
                        int notNullIndex = columnCursor.getColumnIndex("notnull");
                        int pkIndex = columnCursor.getColumnIndex("pk");
                        int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                        while (columnCursor.moveToNext()) {
                            String name = columnCursor.getString(nameIndex);
                            String type = columnCursor.getString(typeIndex);
                            boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                            // pk is the column's position in the primary key, 0 when not part of
                            // it; e.g. id reads 1.
                            int primaryKeyPosition = columnCursor.getInt(pkIndex);
                            String defaultValue = columnCursor.getString(defaultValueIndex);
                            existingColumns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, TableInfo.CREATED_FROM_DATABASE));
                        }
                    }
                } finally {
                    columnCursor.close();
                }

                // Read the existing foreign keys
                HashSet<TableInfo.ForeignKey> existingForeignKeys = new HashSet<>();
                Cursor foreignKeyCursor = _db.query("PRAGMA foreign_key_list(`DhikrRepeat`)");
                try {
                    int idIndex = foreignKeyCursor.getColumnIndex("id");
                    int seqIndex = foreignKeyCursor.getColumnIndex("seq");
                    int tableIndex = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
                    // All column pairs of all keys, sorted so each key's pairs are in sequence
                    // order.
                    List<ForeignKeyColumn> mappings = readForeignKeyColumns(foreignKeyCursor);
                    int count = foreignKeyCursor.getCount();
                    for (int position = 0; position < count; position++) {
                        // Absolute positioning, since readForeignKeyColumns left the cursor past
                        // its last row.
                        foreignKeyCursor.moveToPosition(position);
                        // Rows with seq 0 start a key, so a key spanning several columns is added
                        // once; e.g. key 0 with rows seq 0 and 1 gives one ForeignKey whose from
                        // and to lists each hold two names.
                        if (foreignKeyCursor.getInt(seqIndex) == 0) {
                            int id = foreignKeyCursor.getInt(idIndex);
                            ArrayList<String> fromColumns = new ArrayList<>();
                            ArrayList<String> toColumns = new ArrayList<>();
                            for (ForeignKeyColumn mapping : mappings) {
                                if (mapping.id == id) {
                                    fromColumns.add(mapping.from);
                                    toColumns.add(mapping.to);
                                }
                            }
                            existingForeignKeys.add(new TableInfo.ForeignKey(foreignKeyCursor.getString(tableIndex),
                                    foreignKeyCursor.getString(onDeleteIndex), foreignKeyCursor.getString(onUpdateIndex),
                                    fromColumns, toColumns));
                        }
                    }
                } finally {
                    foreignKeyCursor.close();
                }

                // Read the existing indices; stays null when they cannot be read completely
                HashSet<TableInfo.Index> existingIndices = null;
                Cursor indexCursor = _db.query("PRAGMA index_list(`DhikrRepeat`)");
                try {
                    int nameIndex = indexCursor.getColumnIndex("name");
                    int originIndex = indexCursor.getColumnIndex("origin");
                    int uniqueIndex = indexCursor.getColumnIndex("unique");
                    // Without any of these result columns the indices are left null.
                    if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                        HashSet<TableInfo.Index> indices = new HashSet<>();
                        readIndices:
                        {
                            while (indexCursor.moveToNext()) {
                                // Only origin c indices, made by CREATE INDEX, are collected;
                                // those behind UNIQUE or PRIMARY KEY constraints are skipped.
                                if (!"c".equals(indexCursor.getString(originIndex))) {
                                    continue;
                                }
                                TableInfo.Index index = readIndex(_db, indexCursor.getString(nameIndex),
                                        indexCursor.getInt(uniqueIndex) == 1);
                                if (index == null) {
                                    // One unreadable index leaves the block before existingIndices
                                    // is set, so it stays null rather than holding a partial set.
                                    break readIndices;
                                }
                                indices.add(index);
                            }
                            existingIndices = indices;
                        }
                    }
                } finally {
                    indexCursor.close();
                }

                TableInfo _existingDhikrRepeat = new TableInfo("DhikrRepeat", existingColumns, existingForeignKeys, existingIndices);
                // On mismatch the message lists the expected and found layouts for Room to report.
                if (!_infoDhikrRepeat.equals(_existingDhikrRepeat)) {
                    return new RoomOpenHelper.ValidationResult(false, "DhikrRepeat(com.team.illusion.hinselmuslim.DhikrRepeat).\n Expected:\n" + _infoDhikrRepeat + "\n" + " Found:\n" + _existingDhikrRepeat);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "d9b686407ad8724c32bf8f3a5ba6d5cd", "51f62f245f14a1d153b40701055e67f3");
        Context context = _configuration.context;
        String _name = _configuration.name;
        // A null context is rejected; otherwise the factory builds a helper with the configured
        // name and this callback.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            return _configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(_name).callback(_openHelper).build());
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so only DhikrRepeat is observed.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DhikrRepeat");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // RepeatDao needs no type converters.
        _typeConvertersMap.put(RepeatDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Clears DhikrRepeat, the only table.
        performClear(false, "DhikrRepeat");
    }

    @Override
    public RepeatDao dao() {
        // Fast path without locking once the DAO exists; the second check inside the lock keeps
        // two threads from each building one.
        if (this._repeatDao != null) {
            return this._repeatDao;
        } else {
            synchronized(this) {
                if (this._repeatDao == null) {
                    this._repeatDao = new RepeatDao_Impl(this);
                }

                return this._repeatDao;
            }
        }
    }

    /**
     * One column pair of a foreign key, as PRAGMA foreign_key_list gives it.
     */
    public static final class ForeignKeyColumn {
        /**
         * Key number shared by all column pairs of one foreign key; sequence is the pair's
         * position within that key.
         */
        public final int id;
        public final int sequence;
        public final String from;
        public final String to;

        ForeignKeyColumn(int id, int sequence, String from, String to) {
            this.id = id;
            this.sequence = sequence;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Every row of a foreign_key_list cursor, ordered by key id and then by sequence.
     */
    public static List<ForeignKeyColumn> readForeignKeyColumns(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        List<ForeignKeyColumn> result = new ArrayList<>();
        // Rewinds to before the first row so every row is read wherever the cursor stood.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            result.add(new ForeignKeyColumn(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        // Sorts by id, then sequence; e.g. rows (1,0), (0,1), (0,0) become (0,0), (0,1), (1,0).
        Collections.sort(result, (a, b) -> a.id != b.id ? Integer.compare(a.id, b.id) : Integer.compare(a.sequence, b.sequence));
        return result;
    }

    /**
     * The named index with its key columns in order, or null when PRAGMA index_xinfo cannot be read.
     */
    public static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            // Any missing result column makes the index unreadable, signalled by null.
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            // TreeMaps keyed by seqno put columns and their orders in key order even if rows
            // arrive out of order; e.g. seqno 1 b with desc 0 and seqno 0 a with desc 1 give
            // columns [a, b] and orders [DESC, ASC].
            TreeMap<Integer, String> columns = new TreeMap<>();
            TreeMap<Integer, String> orders = new TreeMap<>();
            while (cursor.moveToNext()) {
                // a negative cid is the rowid, not a column of the index
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                int seqno = cursor.getInt(seqnoIndex);
                columns.put(seqno, cursor.getString(nameIndex));
                orders.put(seqno, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
            }
            return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()), new ArrayList<>(orders.values()));
        } finally {
            // Closed on every path, including the early null return.
            cursor.close();
        }
    }
}
