/*
 * Implements DeviceDao over a RoomDatabase with fixed SQL. The constructor prepares an insert
 * adapter and a reusable delete statement; insert and deleteByPrimaryUuid each run inside a write
 * transaction, while getAll runs a one-off query and maps each cursor row to a Device. Column
 * order in the INSERT, the bind indexes and the Device constructor arguments must stay aligned.
 */
package device.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import device.entity.Device;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDaoImpl implements DeviceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPrimaryUuid;

  public DeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the four placeholders in column order; string fields are bound as NULL explicitly
    // because binding a null string is rejected, while datePaired, a primitive long, is bound
    // directly.
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `devices` (`uuidP`,`uuidW`,`pcName`,`datePaired`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        if (value.getUuidP() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuidP());
        }
        if (value.getUuidW() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuidW());
        }
        if (value.getPcName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPcName());
        }
        stmt.bindLong(4, value.getDatePaired());
      }
    };
    // Kept as a SharedSQLiteStatement so the compiled DELETE is reused across calls through
    // acquire and release.
    this.__preparedStmtOfDeleteByPrimaryUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM devices WHERE uuidP = ?";
        return _query;
      }
    };
    // Statement for clearing the table; it is created but never kept
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM devices";
        return _query;
      }
    };
  }

  @Override
  public void insert(Device deck) {
    // Throws if the current thread is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDevice.insert(deck);
      // Without this mark, endTransaction rolls back, so an exception from the adapter leaves the
      // table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByPrimaryUuid(String primaryUuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPrimaryUuid.acquire();
    int _argIndex = 1;
    // A null id is bound as NULL; since uuidP = NULL is never true in SQL, the delete then removes
    // nothing and returns 0.
    if (primaryUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, primaryUuid);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, for example 0 when no stored device has that uuidP.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the shared statement can be
      // acquired again.
      __preparedStmtOfDeleteByPrimaryUuid.release(_stmt);
    }
  }

  @Override
  public List<Device> getAll() {
    final String _sql = "SELECT * FROM devices ORDER BY pcName DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfPrimaryUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidP");
      final int _cursorIndexOfMobileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidW");
      final int _cursorIndexOfPcName = CursorUtil.getColumnIndexOrThrow(_cursor, "pcName");
      final int _cursorIndexOfDatePaired = CursorUtil.getColumnIndexOrThrow(_cursor, "datePaired");
      // An empty table yields an empty list, never null.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Device _item;
        final String _tmpUuidP;
        _tmpUuidP = _cursor.getString(_cursorIndexOfPrimaryUuid);
        final String _tmpUuidW;
        _tmpUuidW = _cursor.getString(_cursorIndexOfMobileUuid);
        final String _tmpPcName;
        _tmpPcName = _cursor.getString(_cursorIndexOfPcName);
        final long _tmpDatePaired;
        _tmpDatePaired = _cursor.getLong(_cursorIndexOfDatePaired);
        _item = new Device(_tmpUuidP,_tmpUuidW,_tmpPcName,_tmpDatePaired);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
