/*
 * Maps Food objects to rows of the `food` table and back, running its SQL through the shared
 * RoomDatabase. The constructor builds statement adapters that pair fixed SQL text with a bind
 * method that fills the placeholders from one Food. insert and update each run their adapter
 * inside a transaction. getAll and getFoodById run a query and turn each cursor row into a Food
 * through one private converter. The column lists in the SQL, the bind indices and the converter's
 * constructor arguments describe the same 47 columns and must be changed together.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calendar.Food;

import java.util.ArrayList;
import java.util.List;

public final class FoodDaoImpl implements FoodDao {
  /**
   * Every adapter and query in this class runs against this one database, so they share its
   * connection and transaction state.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Food> __insertionAdapterOfFood;

  public final EntityDeletionOrUpdateAdapter<Food> __deletionAdapterOfFood;

  public final EntityDeletionOrUpdateAdapter<Food> __updateAdapterOfFood;

  public FoodDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Holds the insert SQL and its bind step, used by insert to write a single Food.
    this.__insertionAdapterOfFood = new EntityInsertionAdapter<Food>(__db) {
      @Override
      public String createQuery() {
        // Placeholder k fills the k-th listed column, 47 in all. nullif turns a bound id of 0 into
        // NULL, so a Food with id 0 is inserted without id 0 being stored. OR REPLACE means a row
        // that clashes on a unique key, such as an existing id, is deleted and replaced instead of
        // raising an error.
        return "INSERT OR REPLACE INTO `food` (`id`,`name`,`energy`,`protein`,`fat`,`carbohydrates`,`fiber`,`sugars`,`polyunsaturated_fats`,`saturated_fats`,`trans_fats`,`monounsaturated_fats`,`calcium`,`iron`,`magnesium`,`phosphorus`,`potassium`,`sodium`,`zinc`,`chromium`,`choline`,`copper`,`iodine`,`fluorine`,`manganese`,`molybdenum`,`selenium`,`A`,`thiamin`,`riboflavin`,`niacin`,`B5`,`B6`,`B7`,`folate`,`B12`,`C`,`D`,`E`,`K`,`cholesterol`,`caffeine`,`recipe`,`number_of_servings`,`group`,`foodOrigin`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Food entity) {
        // Statement indices start at 1, and each index here must match the position of its column
        // in the INSERT list above.
        statement.bindLong(1, entity.id);
        // name may be null, so it is bound as SQL NULL rather than passed to bindString.
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        // The nutrient fields are bound with bindDouble, and the converter reads them back with
        // getFloat.
        statement.bindDouble(3, entity.energy);
        statement.bindDouble(4, entity.protein);
        statement.bindDouble(5, entity.fat);
        statement.bindDouble(6, entity.carbohydrates);
        statement.bindDouble(7, entity.fiber);
        statement.bindDouble(8, entity.sugars);
        statement.bindDouble(9, entity.polyunsaturatedfats);
        statement.bindDouble(10, entity.saturatedfats);
        statement.bindDouble(11, entity.transfats);
        statement.bindDouble(12, entity.monounsaturatedfats);
        statement.bindDouble(13, entity.calcium);
        statement.bindDouble(14, entity.iron);
        statement.bindDouble(15, entity.magnesium);
        statement.bindDouble(16, entity.phosphorus);
        statement.bindDouble(17, entity.potassium);
        statement.bindDouble(18, entity.sodium);
        statement.bindDouble(19, entity.zinc);
        statement.bindDouble(20, entity.chromium);
        statement.bindDouble(21, entity.choline);
        statement.bindDouble(22, entity.copper);
        statement.bindDouble(23, entity.iodine);
        statement.bindDouble(24, entity.fluorine);
        statement.bindDouble(25, entity.manganese);
        statement.bindDouble(26, entity.molybdenum);
        statement.bindDouble(27, entity.selenium);
        statement.bindDouble(28, entity.a);
        statement.bindDouble(29, entity.thiamin);
        statement.bindDouble(30, entity.riboflavin);
        statement.bindDouble(31, entity.niacin);
        statement.bindDouble(32, entity.b5);
        statement.bindDouble(33, entity.b6);
        statement.bindDouble(34, entity.b7);
        statement.bindDouble(35, entity.folate);
        statement.bindDouble(36, entity.b12);
        statement.bindDouble(37, entity.c);
        statement.bindDouble(38, entity.d);
        statement.bindDouble(39, entity.e);
        statement.bindDouble(40, entity.k);
        statement.bindDouble(41, entity.cholesterol);
        statement.bindDouble(42, entity.caffeine);
        if (entity.recipe == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.recipe);
        }
        // numberOfServings is a boxed value, so a missing count stays NULL in the table instead of
        // becoming 0.
        if (entity.numberOfServings == null) {
          statement.bindNull(44);
        } else {
          statement.bindLong(44, entity.numberOfServings.intValue());
        }
        if (entity.foodGroup == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.foodGroup);
        }
        if (entity.foodOrigin == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.foodOrigin);
        }
        // The boolean is stored as 1 or 0. The converter reads it back as true for any non-zero
        // value, so a stored 1 becomes true.
        final int _tmp = entity.deleted ? 1 : 0;
        statement.bindLong(47, _tmp);
      }
    };
    this.__deletionAdapterOfFood = new EntityDeletionOrUpdateAdapter<Food>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `food` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Food entity) {
        statement.bindLong(1, entity.id);
      }
    };
    // Holds the full-row update SQL, used by update to rewrite every column of the row that has
    // the Food's id.
    this.__updateAdapterOfFood = new EntityDeletionOrUpdateAdapter<Food>(__db) {
      @Override
      public String createQuery() {
        // There are 48 placeholders: the first 47 set the columns in the same order as the insert,
        // and the 48th selects the row by id. OR REPLACE lets the update remove another row that
        // would clash on a unique key instead of failing.
        return "UPDATE OR REPLACE `food` SET `id` = ?,`name` = ?,`energy` = ?,`protein` = ?,`fat` = ?,`carbohydrates` = ?,`fiber` = ?,`sugars` = ?,`polyunsaturated_fats` = ?,`saturated_fats` = ?,`trans_fats` = ?,`monounsaturated_fats` = ?,`calcium` = ?,`iron` = ?,`magnesium` = ?,`phosphorus` = ?,`potassium` = ?,`sodium` = ?,`zinc` = ?,`chromium` = ?,`choline` = ?,`copper` = ?,`iodine` = ?,`fluorine` = ?,`manganese` = ?,`molybdenum` = ?,`selenium` = ?,`A` = ?,`thiamin` = ?,`riboflavin` = ?,`niacin` = ?,`B5` = ?,`B6` = ?,`B7` = ?,`folate` = ?,`B12` = ?,`C` = ?,`D` = ?,`E` = ?,`K` = ?,`cholesterol` = ?,`caffeine` = ?,`recipe` = ?,`number_of_servings` = ?,`group` = ?,`foodOrigin` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Food entity) {
        // The id is bound at position 1 and again at 48, so the row is matched and rewritten with
        // the same id. Its key does not change.
        statement.bindLong(1, entity.id);
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        statement.bindDouble(3, entity.energy);
        statement.bindDouble(4, entity.protein);
        statement.bindDouble(5, entity.fat);
        statement.bindDouble(6, entity.carbohydrates);
        statement.bindDouble(7, entity.fiber);
        statement.bindDouble(8, entity.sugars);
        statement.bindDouble(9, entity.polyunsaturatedfats);
        statement.bindDouble(10, entity.saturatedfats);
        statement.bindDouble(11, entity.transfats);
        statement.bindDouble(12, entity.monounsaturatedfats);
        statement.bindDouble(13, entity.calcium);
        statement.bindDouble(14, entity.iron);
        statement.bindDouble(15, entity.magnesium);
        statement.bindDouble(16, entity.phosphorus);
        statement.bindDouble(17, entity.potassium);
        statement.bindDouble(18, entity.sodium);
        statement.bindDouble(19, entity.zinc);
        statement.bindDouble(20, entity.chromium);
        statement.bindDouble(21, entity.choline);
        statement.bindDouble(22, entity.copper);
        statement.bindDouble(23, entity.iodine);
        statement.bindDouble(24, entity.fluorine);
        statement.bindDouble(25, entity.manganese);
        statement.bindDouble(26, entity.molybdenum);
        statement.bindDouble(27, entity.selenium);
        statement.bindDouble(28, entity.a);
        statement.bindDouble(29, entity.thiamin);
        statement.bindDouble(30, entity.riboflavin);
        statement.bindDouble(31, entity.niacin);
        statement.bindDouble(32, entity.b5);
        statement.bindDouble(33, entity.b6);
        statement.bindDouble(34, entity.b7);
        statement.bindDouble(35, entity.folate);
        statement.bindDouble(36, entity.b12);
        statement.bindDouble(37, entity.c);
        statement.bindDouble(38, entity.d);
        statement.bindDouble(39, entity.e);
        statement.bindDouble(40, entity.k);
        statement.bindDouble(41, entity.cholesterol);
        statement.bindDouble(42, entity.caffeine);
        if (entity.recipe == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.recipe);
        }
        if (entity.numberOfServings == null) {
          statement.bindNull(44);
        } else {
          statement.bindLong(44, entity.numberOfServings.intValue());
        }
        if (entity.foodGroup == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.foodGroup);
        }
        if (entity.foodOrigin == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.foodOrigin);
        }
        final int _tmp = entity.deleted ? 1 : 0;
        statement.bindLong(47, _tmp);
        // This value fills the WHERE clause. If no row has this id, the statement changes nothing
        // and update still completes.
        statement.bindLong(48, entity.id);
      }
    };
  }

  /**
   * Reads every row of the table in cursor order. The result is an empty list, not null, when the
   * table has no rows.
   */
  @Override
  public List<Food> getAll() {
    final String _sql = "SELECT * FROM food";
    // Takes a query object from Room's pool with zero arguments. It must be released after the
    // cursor is read, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Makes Room reject the call when it is made inside a suspending transaction, where a blocking
    // query is not allowed.
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count is used to size the list up front, so adding the rows does not grow
      // it.
      final List<Food> _result = new ArrayList<Food>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_appCalendarFood(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed and the query is released even if a row fails to convert, for example
      // when a column is missing.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one Food by id and returns null when no row matches. Only the first row of the cursor
   * is read.
   */
  @Override
  public Food getFoodById(final long id) {
    final String _sql = "SELECT * FROM food WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Fills the single placeholder in the WHERE clause. That is why the query was acquired with 1
    // argument.
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Food _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_appCalendarFood(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes one Food and returns the row id that insertAndReturnId reports for the new row.
   */
  @Override
  public long insert(final Food food) {
    __db.assertNotSuspendingTransaction();
    // The write runs inside a transaction. If the insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the transaction back.
    __db.beginTransaction();
    try {
      // Because of nullif in the insert SQL, a Food with id 0 gets a row id chosen by the
      // database, and that id is the value returned here.
      long _result = __insertionAdapterOfFood.insertAndReturnId(food);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has the Food's id, using the update adapter. It uses the same
   * transaction pattern as insert.
   */
  @Override
  public void update(final Food food) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE statement bound from this Food. The number of affected rows is not
      // returned, so a missing row goes unnoticed by the caller.
      __updateAdapterOfFood.handle(food);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds a Food from the cursor's current row. It looks up each column by name, so the order of
   * columns in the query does not matter, but any missing column makes getColumnIndexOrThrow
   * throw.
   */
  private Food __entityCursorConverter_appCalendarFood(Cursor cursor) {
    // This index is used twice, once for the null check and once for the read, so it is looked up
    // once beforehand.
    final int _cursorIndexOfNumberOfServings = CursorUtil.getColumnIndexOrThrow(cursor, "number_of_servings");
    // The arguments are passed by position to the Food constructor. Two float arguments swapped
    // here would still compile while storing values in the wrong fields. name, recipe, group and
    // foodOrigin are read with getString and may be null.
    return new Food(
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "energy")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "protein")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "fat")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "carbohydrates")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "fiber")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "sugars")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "polyunsaturated_fats")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "saturated_fats")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "trans_fats")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "monounsaturated_fats")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "calcium")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "iron")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "magnesium")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "phosphorus")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "potassium")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "sodium")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "zinc")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "chromium")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "choline")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "copper")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "iodine")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "fluorine")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "manganese")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "molybdenum")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "selenium")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "A")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "thiamin")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "riboflavin")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "niacin")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "B5")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "B6")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "B7")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "folate")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "B12")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "C")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "D")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "E")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "K")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "cholesterol")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "caffeine")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "recipe")),
        cursor.isNull(_cursorIndexOfNumberOfServings) ? null : cursor.getInt(_cursorIndexOfNumberOfServings),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "group")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "foodOrigin")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "deleted")) != 0);
  }
}
