package com.team.illusion.hinselmuslim;

import a.p.h;
import a.p.j;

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

/**
 * Builds the open helper that checks the DhikrRepeat table against the expected schema, and hands
 * out one shared RepeatDao.
 */
public final class HisnDatabase_Impl extends HisnDatabase {
    public volatile RepeatDao _repeatDao;

    @Override
    public a.r.a.c d(a.p.c _configuration) {
        final j _openHelper = new j(_configuration, new j.a_2(1) {
            @Override
            public j.b_2 a(a.r.a.b_2 _db) {
                // Expected schema: id is an INTEGER NOT NULL primary key, date is a nullable
                // INTEGER, and dhikr is an INTEGER NOT NULL. The table has no foreign keys and no
                // indices.
                HashMap<String, a.p.o.c.a_2> _columnsDhikrRepeat = new HashMap<>(3);
                _columnsDhikrRepeat.put("id", new a.p.o.c.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsDhikrRepeat.put("date", new a.p.o.c.a_2("date", "INTEGER", false, 0, null, 1));
                _columnsDhikrRepeat.put("dhikr", new a.p.o.c.a_2("dhikr", "INTEGER", true, 0, null, 1));
                HashSet<a.p.o.c.b_2> _foreignKeysDhikrRepeat = new HashSet<>(0);
                HashSet<a.p.o.c.d> _indicesDhikrRepeat = new HashSet<>(0);
                a.p.o.c _infoDhikrRepeat = new a.p.o.c("DhikrRepeat", _columnsDhikrRepeat, _foreignKeysDhikrRepeat, _indicesDhikrRepeat);

                // Read the existing columns
                Cursor columnCursor = _db.p("PRAGMA table_info(`DhikrRepeat`)");
                HashMap<String, a.p.o.c.a_2> existingColumns = new HashMap<>();
                try {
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
                            int primaryKeyPosition = columnCursor.getInt(pkIndex);
                            String defaultValue = columnCursor.getString(defaultValueIndex);
                            existingColumns.put(name, new a.p.o.c.a_2(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                        }
                    }
                } finally {
                    columnCursor.close();
                }

                // Read the existing foreign keys
                HashSet<a.p.o.c.b_2> existingForeignKeys = new HashSet<>();
                // foreign_key_list returns one row per column of each key. A row with seq 0 starts
                // a key, and columns sharing its id are grouped, so a two-column key becomes one
                // entry with two from and two to columns.
                Cursor foreignKeyCursor = _db.p("PRAGMA foreign_key_list(`DhikrRepeat`)");
                try {
                    int idIndex = foreignKeyCursor.getColumnIndex("id");
                    int seqIndex = foreignKeyCursor.getColumnIndex("seq");
                    int tableIndex = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
                    List<a.p.o.c.c_2> mappings = a.p.o.c.a(foreignKeyCursor);
                    int count = foreignKeyCursor.getCount();
                    for (int position = 0; position < count; position++) {
                        foreignKeyCursor.moveToPosition(position);
                        if (foreignKeyCursor.getInt(seqIndex) == 0) {
                            int id = foreignKeyCursor.getInt(idIndex);
                            ArrayList<String> fromColumns = new ArrayList<>();
                            ArrayList<String> toColumns = new ArrayList<>();
                            for (a.p.o.c.c_2 mapping : mappings) {
                                if (mapping.b == id) {
                                    fromColumns.add(mapping.d);
                                    toColumns.add(mapping.e);
                                }
                            }
                            existingForeignKeys.add(new a.p.o.c.b_2(foreignKeyCursor.getString(tableIndex),
                                    foreignKeyCursor.getString(onDeleteIndex), foreignKeyCursor.getString(onUpdateIndex),
                                    fromColumns, toColumns));
                        }
                    }
                } finally {
                    foreignKeyCursor.close();
                }

                // Read the existing indices; stays null when they cannot be read completely
                HashSet<a.p.o.c.d> existingIndices = null;
                Cursor indexCursor = _db.p("PRAGMA index_list(`DhikrRepeat`)");
                try {
                    int nameIndex = indexCursor.getColumnIndex("name");
                    int originIndex = indexCursor.getColumnIndex("origin");
                    int uniqueIndex = indexCursor.getColumnIndex("unique");
                    if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                        HashSet<a.p.o.c.d> indices = new HashSet<>();
                        readIndices:
                        {
                            while (indexCursor.moveToNext()) {
                                // SQLite marks indices made by CREATE INDEX with origin "c". Those
                                // backing UNIQUE or PRIMARY KEY constraints are skipped.
                                if (!"c".equals(indexCursor.getString(originIndex))) {
                                    continue;
                                }
                                a.p.o.c.d index = a.p.o.c.b(_db, indexCursor.getString(nameIndex),
                                        indexCursor.getInt(uniqueIndex) == 1);
                                // One unreadable index drops the whole set, so existingIndices
                                // stays null rather than partial.
                                if (index == null) {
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

                a.p.o.c _existingDhikrRepeat = new a.p.o.c("DhikrRepeat", existingColumns, existingForeignKeys, existingIndices);
                // On a mismatch the result is false and carries both the expected and the found
                // descriptions.
                if (!_infoDhikrRepeat.equals(_existingDhikrRepeat)) {
                    return new j.b_2(false, "DhikrRepeat(com.team.illusion.hinselmuslim.DhikrRepeat).\n Expected:\n" + _infoDhikrRepeat + "\n" + " Found:\n" + _existingDhikrRepeat);
                } else {
                    return new j.b_2(true, null);
                }
            }
        }, "d9b686407ad8724c32bf8f3a5ba6d5cd", "51f62f245f14a1d153b40701055e67f3");
        Context context = _configuration.b;
        String _name = _configuration.c;
        // A context is required to build the helper; the database name may be null.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            return new a.r.a.g.b_2(context, _name, _openHelper, false);
        }
    }

    @Override
    public h c() {
        // No shadow tables or views; only DhikrRepeat is tracked.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new h(this, _shadowTablesMap, _viewTables, "DhikrRepeat");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> e() {
        // RepeatDao is registered with an empty converter list.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(RepeatDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Double-checked locking. The volatile field publishes the instance safely, so racing threads
     * share one RepeatDao_Impl instead of each creating one.
     */
    @Override
    public RepeatDao dao() {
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
}
