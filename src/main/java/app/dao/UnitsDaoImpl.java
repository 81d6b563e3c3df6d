package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calendar.FoodUnit;

import java.util.ArrayList;
import java.util.List;

public final class UnitsDaoImpl implements UnitsDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<FoodUnit> insertionAdapter;

  public UnitsDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FoodUnit>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `food_units` (`id`,`ID_food`,`name`,`unit`,`weight_in_grams`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FoodUnit entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.idFood);
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.unit == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.unit);
        }
        statement.bindDouble(5, entity.weightInGrams);
        final int _tmp = entity.deleted ? 1 : 0;
        statement.bindLong(6, _tmp);
      }
    };
  }

  @Override
  public List<FoodUnit> getUnitsByFood(final long foodId) {
    final String _sql = "SELECT * FROM food_units WHERE ID_food = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, foodId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<FoodUnit> _result = new ArrayList<FoodUnit>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_appCalendarFoodUnit(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FoodUnit getUnitById(final long id) {
    final String _sql = "SELECT * FROM food_units WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final FoodUnit _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_appCalendarFoodUnit(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private FoodUnit __entityCursorConverter_appCalendarFoodUnit(Cursor cursor) {
    return new FoodUnit(
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "ID_food")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "unit")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "weight_in_grams")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "deleted")) != 0);
  }
}
