package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calendar.FoodLogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens remove a log through DiaryViewModel.deleteLogEntry (deletionAdapter, by id) and add
 * or restore one through updateLogEntry (insertionAdapter: an id of 0 gets a new row, an existing
 * id replaces or restores that row).
 */
public final class LogDaoImpl implements NutritionDao {
  public final RoomDatabase database;

  public final EntityDeletionOrUpdateAdapter<FoodLogEntry> deletionAdapter;

  public final EntityInsertionAdapter<FoodLogEntry> insertionAdapter;

  public LogDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FoodLogEntry>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FoodLogEntry entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.insertionAdapter = new EntityInsertionAdapter<FoodLogEntry>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `log` (`id`,`time_stamp`,`meal_tag`,`ID_food`,`quantity`,`units`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FoodLogEntry entity) {
        statement.bindLong(1, entity.id);
        if (entity.timeStamp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.timeStamp);
        }
        if (entity.mealTag == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.mealTag);
        }
        statement.bindLong(4, entity.idFood);
        statement.bindDouble(5, entity.quantity);
        statement.bindLong(6, entity.units);
      }
    };
  }

  @Override
  public List<FoodLogEntry> getLogsBetween(final String start, final String end) {
    final String _sql = "SELECT * FROM log WHERE date(time_stamp) BETWEEN date(?) AND date(?) ORDER BY date(time_stamp), id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (start == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, start);
    }
    if (end == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, end);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfMealTag = CursorUtil.getColumnIndexOrThrow(_cursor, "meal_tag");
      final int _cursorIndexOfIdFood = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_food");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
      final List<FoodLogEntry> _result = new ArrayList<FoodLogEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new FoodLogEntry(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfTimeStamp),
            _cursor.getString(_cursorIndexOfMealTag), _cursor.getLong(_cursorIndexOfIdFood),
            _cursor.getFloat(_cursorIndexOfQuantity), _cursor.getLong(_cursorIndexOfUnits)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
