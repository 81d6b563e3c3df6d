package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calendar.FoodToFoodConnection;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionDaoImpl implements ConnectionDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FoodToFoodConnection> __insertionAdapterOfFoodToFoodConnection;

  public final EntityDeletionOrUpdateAdapter<FoodToFoodConnection> __deletionAdapterOfFoodToFoodConnection;

  public ConnectionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFoodToFoodConnection = new EntityInsertionAdapter<FoodToFoodConnection>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `connection` (`id`,`ID_meal`,`ID_meal_or_food`,`quantity`,`units`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FoodToFoodConnection entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.idMeal);
        statement.bindLong(3, entity.idMealOrFood);
        statement.bindDouble(4, entity.quantity);
        statement.bindLong(5, entity.units);
      }
    };
    this.__deletionAdapterOfFoodToFoodConnection = new EntityDeletionOrUpdateAdapter<FoodToFoodConnection>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `connection` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final FoodToFoodConnection entity) {
        statement.bindLong(1, entity.id);
      }
    };
  }

  @Override
  public void insert(final FoodToFoodConnection connection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFoodToFoodConnection.insert(connection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FoodToFoodConnection connection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFoodToFoodConnection.handle(connection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FoodToFoodConnection> getConnectionsOfMeal(final long mealId) {
    final String _sql = "SELECT * FROM connection WHERE ID_meal = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, mealId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIdMeal = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_meal");
      final int _cursorIndexOfIdMealOrFood = CursorUtil.getColumnIndexOrThrow(_cursor, "ID_meal_or_food");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
      final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
      final List<FoodToFoodConnection> _result = new ArrayList<FoodToFoodConnection>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new FoodToFoodConnection(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfIdMeal),
            _cursor.getLong(_cursorIndexOfIdMealOrFood), _cursor.getFloat(_cursorIndexOfQuantity),
            _cursor.getLong(_cursorIndexOfUnits)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
