/*
 * Stores and reads repeat records in the DhikrRepeat table, where each row holds a date as epoch
 * milliseconds and a dhikr id. The constructor builds one insertion adapter bound to the given
 * database, and insert reuses it. Both queries acquire a pooled statement, bind arguments by
 * position starting at 1, run a blocking cursor query on the calling thread, and release the
 * cursor and statement in finally. Dates go in through Utils.dateToTimestamp and come back through
 * new Date(long).
 */
package app.dhikr.ui;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RepeatDao_Impl implements RepeatDao {
  // Shared by the adapter and all three methods, so every call runs against this one database.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RepeatRecord> __insertionAdapterOfRepeatRecord;

  public RepeatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Created once per DAO instance; the adapter compiles its statement from createQuery and calls
    // bind once for each record.
    this.__insertionAdapterOfRepeatRecord = new EntityInsertionAdapter<RepeatRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception.
        return "INSERT OR ABORT INTO `DhikrRepeat` (`date`,`dhikr`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatRecord value) {
        final Long _tmp;
        // A null conversion result binds SQL NULL for the date.
        _tmp = b.b.a.a.Utils.dateToTimestamp(value.date);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // Parameter positions follow the column list: position 1 is date and position 2 is dhikr.
        stmt.bindLong(2, value.dhikr);
      }
    };
  }

  @Override
  public long insert(RepeatRecord record) {
    // Room rejects this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert is committed only if setTransactionSuccessful runs; an exception ends the
    // transaction without it.
    __db.beginTransaction();
    try {
      // Returns the new row id; an abort on conflict throws here, so setTransactionSuccessful is
      // skipped.
      final long _result = __insertionAdapterOfRepeatRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Date> getRepeatDates(int dhikr) {
    final String _sql = "SELECT date FROM DhikrRepeat WHERE dhikr=?;";
    // The second argument is the number of bind parameters, here the single dhikr placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dhikr);
    __db.assertNotSuspendingTransaction();
    // Blocking query; it runs on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count; an unknown dhikr yields an empty list.
      final List<Date> _result = new ArrayList<Date>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Date _item;
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        // A NULL date column becomes a null entry rather than being skipped.
        _item = _tmp == null ? null : new Date(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countRepeats(int dhikr, Date start, Date end) {
    // Inclusive range, e.g. a day counted from 00:00:00.000 to 23:59:59.999.
    final String _sql = "SELECT COUNT(*) FROM DhikrRepeat WHERE date>=? AND date<=? AND dhikr=?";
    // Three placeholders, bound in the order they appear in the SQL: start, end, then dhikr.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = b.b.a.a.Utils.dateToTimestamp(start);
    // If a bound converts to null, the NULL comparison matches no row and the count is 0.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = b.b.a.a.Utils.dateToTimestamp(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, dhikr);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; the fallback 0 covers an empty cursor anyway.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The acquired statement goes back to Room's pool, so it must be released even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
