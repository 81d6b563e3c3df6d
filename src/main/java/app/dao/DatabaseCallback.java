/*
 * Builds and checks the SQLite schema behind the app's Room database. On a fresh file it creates
 * the food, log, food_units and connection tables plus Room's master row, and it can drop those
 * four tables again. It passes create and open events on to the callbacks registered on the owning
 * database object. Room's open helper decides which of these methods to call and when, with
 * onValidateSchema as the check that an existing file matches what createAllTables would build.
 * The only shared state is the database field, read for its callback list.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lannero.caloriecounter.database.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Creates the four tables on a fresh database and checks an opened one against the expected
 * columns. createAllTables() and onValidateSchema() must describe the same schema.
 */
public class DatabaseCallback extends RoomOpenHelper.Delegate {
	/**
	 * The owning database object; onCreate and onOpen read its registered callbacks from it, and
	 * onOpen also passes it the opened connection.
	 */
	public final AppDatabase_Impl database;

	/**
	 * version goes to Room's delegate base class, which compares it with the version stored in the
	 * file to choose between creating the tables and migrating them.
	 */
	public DatabaseCallback(AppDatabase_Impl database, int version) {
		super(version);
		this.database = database;
	}

	@Override
	public void createAllTables(SupportSQLiteDatabase db) {
		// Every table gets an autoincrementing integer id, and every identifier is back-quoted,
		// which `group` needs because GROUP is an SQL keyword. Only recipe, number_of_servings,
		// group and foodOrigin may hold NULL, matching the false flags in onValidateSchema; a
		// column changed here must be changed there the same way, or validation fails.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS `food` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT "
						+ "NULL, `energy` REAL NOT NULL, `protein` REAL NOT NULL, `fat` REAL NOT NULL, `carbohydrates` "
						+ "REAL NOT NULL, `fiber` REAL NOT NULL, `sugars` REAL NOT NULL, `polyunsaturated_fats` REAL "
						+ "NOT NULL, `saturated_fats` REAL NOT NULL, `trans_fats` REAL NOT NULL, "
						+ "`monounsaturated_fats` REAL NOT NULL, `calcium` REAL NOT NULL, `iron` REAL NOT NULL, "
						+ "`magnesium` REAL NOT NULL, `phosphorus` REAL NOT NULL, `potassium` REAL NOT NULL, `sodium` "
						+ "REAL NOT NULL, `zinc` REAL NOT NULL, `chromium` REAL NOT NULL, `choline` REAL NOT NULL, "
						+ "`copper` REAL NOT NULL, `iodine` REAL NOT NULL, `fluorine` REAL NOT NULL, `manganese` REAL "
						+ "NOT NULL, `molybdenum` REAL NOT NULL, `selenium` REAL NOT NULL, `A` REAL NOT NULL, "
						+ "`thiamin` REAL NOT NULL, `riboflavin` REAL NOT NULL, `niacin` REAL NOT NULL, `B5` REAL NOT "
						+ "NULL, `B6` REAL NOT NULL, `B7` REAL NOT NULL, `folate` REAL NOT NULL, `B12` REAL NOT NULL, "
						+ "`C` REAL NOT NULL, `D` REAL NOT NULL, `E` REAL NOT NULL, `K` REAL NOT NULL, `cholesterol` "
						+ "REAL NOT NULL, `caffeine` REAL NOT NULL, `recipe` TEXT, `number_of_servings` INTEGER, `group` "
						+ "TEXT, `foodOrigin` TEXT, `deleted` INTEGER NOT NULL)");
		// log rows point to a food and a unit through the integer columns ID_food and units; no
		// foreign key is declared, so SQLite does not check that those rows exist.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time_stamp` TEXT "
						+ "NOT NULL, `meal_tag` TEXT NOT NULL, `ID_food` INTEGER NOT NULL, `quantity` REAL NOT NULL, "
						+ "`units` INTEGER NOT NULL)");
		// food_units also points to its food only by an unchecked integer, and carries a deleted
		// flag like food.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS `food_units` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID_food` "
						+ "INTEGER NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `weight_in_grams` REAL NOT "
						+ "NULL, `deleted` INTEGER NOT NULL)");
		// connection stores quantity and units like log, again with no declared foreign keys or
		// indices.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS `connection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID_meal` "
						+ "INTEGER NOT NULL, `ID_meal_or_food` INTEGER NOT NULL, `quantity` REAL NOT NULL, `units` "
						+ "INTEGER NOT NULL)");
		// Room's bookkeeping table; IF NOT EXISTS here and INSERT OR REPLACE below let this method
		// run again on a file that already has the table without failing on a duplicate.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// Room reads row 42 on later opens and compares the stored hash with the identity hash it
		// expects for this schema; a mismatch stops the open with an error.
		db.execSQL(
				"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
						+ "'f541e85ebbd29938ce34141050ad63d2')");
	}

	/**
	 * Drops only the four app tables; room_master_table stays, and its row is overwritten when
	 * createAllTables runs again.
	 */
	@Override
	public void dropAllTables(SupportSQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS `food`");
		db.execSQL("DROP TABLE IF EXISTS `log`");
		db.execSQL("DROP TABLE IF EXISTS `food_units`");
		db.execSQL("DROP TABLE IF EXISTS `connection`");
	}

	/**
	 * Callbacks run in registration order; a null list means none were registered, and nothing
	 * runs.
	 */
	@Override
	protected void onCreate(SupportSQLiteDatabase db) {
		List<RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (int i = 0, size = callbacks.size(); i < size; i++) {
				callbacks.get(i).onCreate(db);
			}
		}
	}

	@Override
	protected void onOpen(SupportSQLiteDatabase db) {
		// The owning database's access$onOpen runs first, so every registered callback sees the
		// connection only after it.
		AppDatabase_Impl.access$onOpen(database, db);
		List<RoomDatabase.Callback> callbacks = AppDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (int i = 0, size = callbacks.size(); i < size; i++) {
				callbacks.get(i).onOpen(db);
			}
		}
	}

	/**
	 * Removes any FTS content-sync triggers Room left in the file before migration steps touch the
	 * tables.
	 */
	@Override
	protected void onPreMigrate(SupportSQLiteDatabase db) {
		DBUtil.dropFtsSyncTriggers(db);
	}

	@Override
	protected void onPostMigrate(SupportSQLiteDatabase db) {
	}

	/**
	 * Builds the expected TableInfo for each table, reads the actual one with TableInfo.read and
	 * compares them with equals, which covers columns, foreign keys and indices. Tables are
	 * checked in the order food, log, food_units, connection, and the first mismatch ends the
	 * check with a message holding both descriptions. A table absent from the file reads back with
	 * no columns and so fails the comparison too.
	 */
	@Override
	public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
		// The capacity 47 equals the number of food columns put below; it only sizes the map,
		// while the entries alone decide the comparison.
		final HashMap<String, TableInfo.Column> _columnsFood =
				new HashMap<String, TableInfo.Column>(47);
		// In each entry the boolean is true exactly for the columns created NOT NULL above, and a
		// 1 in the fourth position appears only on id, the primary key.
		_columnsFood.put("id", new TableInfo.Column("id", "INTEGER", true, 1,
				null, 1));
		_columnsFood.put("name", new TableInfo.Column("name", "TEXT", true, 0,
				null, 1));
		_columnsFood.put("energy", new TableInfo.Column("energy", "REAL", true, 0, null,
				1));
		_columnsFood.put("protein", new TableInfo.Column("protein", "REAL", true, 0,
				null, 1));
		_columnsFood.put("fat", new TableInfo.Column("fat", "REAL", true, 0, null, 1));
		_columnsFood.put("carbohydrates", new TableInfo.Column("carbohydrates",
				"REAL", true, 0, null, 1));
		_columnsFood.put("fiber", new TableInfo.Column("fiber", "REAL", true, 0,
				null, 1));
		_columnsFood.put("sugars", new TableInfo.Column("sugars", "REAL", true, 0, null,
				1));
		_columnsFood.put("polyunsaturated_fats", new TableInfo.Column("polyunsaturated_fats",
				"REAL", true, 0, null, 1));
		_columnsFood.put("saturated_fats", new TableInfo.Column("saturated_fats",
				"REAL", true, 0, null, 1));
		_columnsFood.put("trans_fats", new TableInfo.Column("trans_fats", "REAL", true,
				0, null, 1));
		_columnsFood.put("monounsaturated_fats", new TableInfo.Column("monounsaturated_fats",
				"REAL", true, 0, null, 1));
		_columnsFood.put("calcium", new TableInfo.Column("calcium", "REAL", true, 0,
				null, 1));
		_columnsFood.put("iron", new TableInfo.Column("iron", "REAL", true, 0, null, 1));
		_columnsFood.put("magnesium", new TableInfo.Column("magnesium", "REAL", true,
				0, null, 1));
		_columnsFood.put("phosphorus", new TableInfo.Column("phosphorus", "REAL",
				true, 0, null, 1));
		_columnsFood.put("potassium", new TableInfo.Column("potassium", "REAL", true,
				0, null, 1));
		_columnsFood.put("sodium", new TableInfo.Column("sodium", "REAL", true, 0, null,
				1));
		_columnsFood.put("zinc", new TableInfo.Column("zinc", "REAL", true, 0, null, 1));
		_columnsFood.put("chromium", new TableInfo.Column("chromium", "REAL", true, 0,
				null, 1));
		_columnsFood.put("choline", new TableInfo.Column("choline", "REAL", true, 0,
				null, 1));
		_columnsFood.put("copper", new TableInfo.Column("copper", "REAL", true, 0, null,
				1));
		_columnsFood.put("iodine", new TableInfo.Column("iodine", "REAL", true, 0, null,
				1));
		_columnsFood.put("fluorine", new TableInfo.Column("fluorine", "REAL", true,
				0, null, 1));
		_columnsFood.put("manganese", new TableInfo.Column("manganese", "REAL",
				true, 0, null, 1));
		_columnsFood.put("molybdenum", new TableInfo.Column("molybdenum", "REAL",
				true, 0, null, 1));
		_columnsFood.put("selenium", new TableInfo.Column("selenium", "REAL", true, 0,
				null, 1));
		_columnsFood.put("A", new TableInfo.Column("A", "REAL", true, 0, null, 1));
		_columnsFood.put("thiamin", new TableInfo.Column("thiamin", "REAL", true, 0,
				null, 1));
		_columnsFood.put("riboflavin", new TableInfo.Column("riboflavin", "REAL",
				true, 0, null, 1));
		_columnsFood.put("niacin", new TableInfo.Column("niacin", "REAL", true, 0, null,
				1));
		_columnsFood.put("B5", new TableInfo.Column("B5", "REAL", true, 0, null, 1));
		_columnsFood.put("B6", new TableInfo.Column("B6", "REAL", true, 0, null, 1));
		_columnsFood.put("B7", new TableInfo.Column("B7", "REAL", true, 0, null, 1));
		_columnsFood.put("folate", new TableInfo.Column("folate", "REAL", true, 0,
				null, 1));
		_columnsFood.put("B12", new TableInfo.Column("B12", "REAL", true, 0, null,
				1));
		_columnsFood.put("C", new TableInfo.Column("C", "REAL", true, 0, null, 1));
		_columnsFood.put("D", new TableInfo.Column("D", "REAL", true, 0, null, 1));
		_columnsFood.put("E", new TableInfo.Column("E", "REAL", true, 0, null, 1));
		_columnsFood.put("K", new TableInfo.Column("K", "REAL", true, 0, null, 1));
		_columnsFood.put("cholesterol", new TableInfo.Column("cholesterol", "REAL",
				true, 0, null, 1));
		_columnsFood.put("caffeine", new TableInfo.Column("caffeine", "REAL", true, 0,
				null, 1));
		// The four nullable food columns carry false here, matching the columns created without
		// NOT NULL; deleted goes back to true.
		_columnsFood.put("recipe", new TableInfo.Column("recipe", "TEXT", false, 0,
				null, 1));
		_columnsFood.put("number_of_servings", new TableInfo.Column("number_of_servings",
				"INTEGER", false, 0, null, 1));
		_columnsFood.put("group", new TableInfo.Column("group", "TEXT", false, 0,
				null, 1));
		_columnsFood.put("foodOrigin", new TableInfo.Column("foodOrigin", "TEXT",
				false, 0, null, 1));
		_columnsFood.put("deleted", new TableInfo.Column("deleted", "INTEGER", true,
				0, null, 1));
		// No foreign keys or indices are declared on food, so both sets stay empty and the table
		// on disk must have none either for equals to succeed.
		final HashSet<TableInfo.ForeignKey> _foreignKeysFood = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesFood = new HashSet<TableInfo.Index>(0);
		final TableInfo _infoFood = new TableInfo("food", _columnsFood, _foreignKeysFood, _indicesFood);
		// Reads the food table's columns, foreign keys and indices as SQLite reports them on this
		// connection.
		final TableInfo _existingFood = TableInfo.read(db, "food");
		if (!_infoFood.equals(_existingFood)) {
			// The message names the table and its model class and prints the expected and found
			// descriptions, so the differing column can be spotted by comparing them.
			return new RoomOpenHelper.ValidationResult(false, "food(com.lannero.caloriecounter.model.Food).\n"
					+ " Expected:\n" + _infoFood + "\n"
					+ " Found:\n" + _existingFood);
		}
		// Six entries, one per log column, all NOT NULL, with id as the only primary key.
		final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(6);
		_columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
		_columnsLog.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", true, 0, null, 1));
		_columnsLog.put("meal_tag", new TableInfo.Column("meal_tag", "TEXT", true, 0, null, 1));
		_columnsLog.put("ID_food", new TableInfo.Column("ID_food", "INTEGER", true, 0, null, 1));
		_columnsLog.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0, null, 1));
		_columnsLog.put("units", new TableInfo.Column("units", "INTEGER", true, 0, null, 1));
		final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(0);
		final TableInfo _infoLog = new TableInfo("log", _columnsLog, _foreignKeysLog, _indicesLog);
		final TableInfo _existingLog = TableInfo.read(db, "log");
		if (!_infoLog.equals(_existingLog)) {
			return new RoomOpenHelper.ValidationResult(false, "log(com.lannero.caloriecounter.model.Log).\n"
					+ " Expected:\n" + _infoLog + "\n"
					+ " Found:\n" + _existingLog);
		}
		// food_units is checked the same way: six columns, all NOT NULL, id as primary key, no
		// foreign keys or indices.
		final HashMap<String, TableInfo.Column> _columnsFoodUnits =
				new HashMap<String, TableInfo.Column>(6);
		_columnsFoodUnits.put("id", new TableInfo.Column("id", "INTEGER", true, 1,
				null, 1));
		_columnsFoodUnits.put("ID_food", new TableInfo.Column("ID_food", "INTEGER", true, 0,
				null, 1));
		_columnsFoodUnits.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
		_columnsFoodUnits.put("unit", new TableInfo.Column("unit", "TEXT", true, 0, null, 1));
		_columnsFoodUnits.put("weight_in_grams", new TableInfo.Column("weight_in_grams", "REAL",
				true, 0, null, 1));
		_columnsFoodUnits.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0,
				null, 1));
		final HashSet<TableInfo.ForeignKey> _foreignKeysFoodUnits =
				new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesFoodUnits = new HashSet<TableInfo.Index>(0);
		final TableInfo
				_infoFoodUnits =
				new TableInfo("food_units", _columnsFoodUnits, _foreignKeysFoodUnits, _indicesFoodUnits);
		final TableInfo
				_existingFoodUnits =
				TableInfo.read(db, "food_units");
		if (!_infoFoodUnits.equals(_existingFoodUnits)) {
			return new RoomOpenHelper.ValidationResult(false, "food_units(com.lannero.caloriecounter.model.FoodUnit).\n"
					+ " Expected:\n" + _infoFoodUnits + "\n"
					+ " Found:\n" + _existingFoodUnits);
		}
		// connection has five columns, all NOT NULL, and again no foreign keys or indices.
		final HashMap<String, TableInfo.Column> _columnsConnection = new HashMap<String, TableInfo.Column>(5);
		_columnsConnection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
		_columnsConnection.put("ID_meal", new TableInfo.Column("ID_meal", "INTEGER", true, 0, null, 1));
		_columnsConnection.put("ID_meal_or_food", new TableInfo.Column("ID_meal_or_food", "INTEGER", true, 0, null, 1));
		_columnsConnection.put("quantity", new TableInfo.Column("quantity", "REAL", true, 0, null, 1));
		_columnsConnection.put("units", new TableInfo.Column("units", "INTEGER", true, 0, null, 1));
		final HashSet<TableInfo.ForeignKey> _foreignKeysConnection = new HashSet<TableInfo.ForeignKey>(0);
		final HashSet<TableInfo.Index> _indicesConnection = new HashSet<TableInfo.Index>(0);
		final TableInfo _infoConnection = new TableInfo("connection", _columnsConnection, _foreignKeysConnection, _indicesConnection);
		final TableInfo _existingConnection = TableInfo.read(db, "connection");
		if (!_infoConnection.equals(_existingConnection)) {
			return new RoomOpenHelper.ValidationResult(false, "connection(com.lannero.caloriecounter.model.FoodToFoodConnection).\n"
					+ " Expected:\n" + _infoConnection + "\n"
					+ " Found:\n" + _existingConnection);
		}
		// Reached only when all four tables equal their expected descriptions.
		return new RoomOpenHelper.ValidationResult(true, null);
	}
}
