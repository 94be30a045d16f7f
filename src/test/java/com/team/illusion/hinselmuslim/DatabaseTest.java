/*
 * Robolectric tests of the HISN-DB database file and its repeat queries. Results are checked both
 * through the DAO helpers and by reading the file directly with a plain SQLiteDatabase. They cover
 * a fresh database with its master table, inclusive date-range counts per dhikr, and a DhikrRepeat
 * table created outside the database class. A table of the matching shape is used as it is, while
 * an extra foreign key or index makes opening fail with a message that names what was found.
 */
package com.team.illusion.hinselmuslim;

import static com.team.illusion.hinselmuslim.TestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import java.util.Date;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static String single(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // Returns the first column of the first row as a string, or null when the result is
            // empty.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A "HISN-DB" left by something other than Room: no master table, its own DhikrRepeat. */
    private static void writeForeignDatabase(String... statements) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("HISN-DB"), null);
        for (String statement : statements) db.execSQL(statement);
        // The user version is written before closing, so the next opener sees an existing schema
        // at version 1.
        db.setVersion(1);
        db.close();
    }

    private static SQLiteDatabase openPlain() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("HISN-DB").getPath(), null, 0);
    }

    @Test
    public void aNewDatabaseGetsTheRepeatTableAndRoomsIdentityAndCanBeCleared() throws Exception {
        insertRepeats(4, new Date(), 2);

        try (SQLiteDatabase db = openPlain()) {
            // 42 is the fixed row id of the master table's single row.
            assertEquals("d9b686407ad8724c32bf8f3a5ba6d5cd", single(db, "SELECT identity_hash FROM room_master_table WHERE id = ?", "42"));
            assertEquals("2", single(db, "SELECT COUNT(*) FROM DhikrRepeat WHERE dhikr = ?", "4"));
        }
        HisnDatabase database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), HisnDatabase.class, "HISN-DB").build();
        // clearAllTables runs on a separate thread because it may not be called on the main
        // thread.
        Executors.newSingleThreadExecutor().submit(database::clearAllTables).get();
        database.close();
        try (SQLiteDatabase db = openPlain()) {
            assertEquals("0", single(db, "SELECT COUNT(*) FROM DhikrRepeat"));
        }
    }

    @Test
    public void aDayCountsItsRepeatsFromFirstToLastMillisecondOfThatDhikrOnly() throws Exception {
        insertRepeats(4, new Date(1000), 1);
        insertRepeats(4, new Date(2000), 2);
        insertRepeats(4, new Date(2001), 1);
        insertRepeats(5, new Date(1500), 1);

        // Bounds are inclusive: the row at 1000 and both rows at 2000 count, 2001 falls outside,
        // and dhikr 5 is excluded, giving 3.
        assertEquals(3, (int) withDao(dao -> dao.countRepeats(4, new Date(1000), new Date(2000))));
        // All four dhikr 4 rows come back, since there is no date filter.
        assertEquals(4, (int) withDao(dao -> dao.getRepeatDates(4).size()));
        // A null start binds NULL, which no comparison matches, so the count is 0.
        assertEquals(0, (int) withDao(dao -> dao.countRepeats(4, null, new Date(3000))));
    }

    @Test
    public void aRepeatTableOfTheExpectedShapeIsTakenOver() throws Exception {
        writeForeignDatabase("CREATE TABLE DhikrRepeat (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER, dhikr INTEGER NOT NULL)",
                "INSERT INTO DhikrRepeat (date, dhikr) VALUES (5, 4)");

        // The outside row at timestamp 5 lies within 0 to 10, so the DAO reads it back.
        assertEquals(1, (int) withDao(dao -> dao.countRepeats(4, new Date(0), new Date(10))));
    }

    @Test
    public void aRepeatTableWithAnIndexOrForeignKeyItDoesNotExpectIsRefused() {
        writeForeignDatabase("CREATE TABLE Dhikr (id INTEGER PRIMARY KEY)",
                "CREATE TABLE DhikrRepeat (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER, "
                        + "dhikr INTEGER NOT NULL REFERENCES Dhikr(id) ON DELETE CASCADE)");
        Exception refused = assertThrows(Exception.class, () -> withDao(dao -> dao.getRepeatDates(1)));
        // Whitespace is stripped because the mismatch message spreads over several lines; the
        // check needs only the reference table name.
        assertTrue(refused.getMessage(), refused.getMessage().replaceAll("\\s", "").contains("referenceTable='Dhikr'"));

        // The database is deleted between the two cases so the second file starts empty.
        RuntimeEnvironment.getApplication().deleteDatabase("HISN-DB");
        writeForeignDatabase("CREATE TABLE DhikrRepeat (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, date INTEGER, dhikr INTEGER NOT NULL)",
                "CREATE INDEX by_day ON DhikrRepeat (date DESC, dhikr)");
        refused = assertThrows(Exception.class, () -> withDao(dao -> dao.getRepeatDates(1)));
        String found = refused.getMessage().replaceAll("\\s", "");
        assertTrue(found, found.contains("name='by_day'"));
        assertTrue(found, found.contains("columns={date,dhikr}"));
        // The unexpected index is reported with its name, its columns, and its sort orders: DESC
        // for date and ASC for dhikr.
        assertTrue(found, found.contains("orders={DESC,ASC}"));
    }
}
