package app.dao;

import com.lannero.caloriecounter.database.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates the four tables on a fresh database and checks an opened one against the expected
 * columns. a() and b() must describe the same schema.
 */
public class DatabaseCallback extends k.t.i.a {
	public final AppDatabase_Impl database;

	/**
	 * version is passed to the parent unchanged.
	 */
	public DatabaseCallback(AppDatabase_Impl database, int version) {
		super(version);
		this.database = database;
	}

	/**
	 * Every CREATE uses IF NOT EXISTS, so running this on a database that already has the tables
	 * leaves their columns and rows as they are. Backticks let keyword names such as `group` serve
	 * as column names.
	 */
	@Override
	public void a(k.v.a.b db) {
		((k.v.a.f.a) db).e.execSQL(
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
		final k.v.a.f.a frameworkDb = (k.v.a.f.a) db;
		// No foreign keys are declared here or in the following tables, so the database does not
		// check that ID_food, ID_meal or units refer to existing rows.
		frameworkDb.e.execSQL(
				"CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time_stamp` TEXT "
						+ "NOT NULL, `meal_tag` TEXT NOT NULL, `ID_food` INTEGER NOT NULL, `quantity` REAL NOT NULL, "
						+ "`units` INTEGER NOT NULL)");
		frameworkDb.e.execSQL(
				"CREATE TABLE IF NOT EXISTS `food_units` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID_food` "
						+ "INTEGER NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `weight_in_grams` REAL NOT "
						+ "NULL, `deleted` INTEGER NOT NULL)");
		frameworkDb.e.execSQL(
				"CREATE TABLE IF NOT EXISTS `connection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ID_meal` "
						+ "INTEGER NOT NULL, `ID_meal_or_food` INTEGER NOT NULL, `quantity` REAL NOT NULL, `units` "
						+ "INTEGER NOT NULL)");
		// room_master_table must exist before the INSERT that follows.
		frameworkDb.e.execSQL(
				"CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// INSERT OR REPLACE on the fixed id 42 keeps a single row, so repeated runs overwrite the
		// stored hash instead of adding rows.
		frameworkDb.e.execSQL(
				"INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, "
						+ "'f541e85ebbd29938ce34141050ad63d2')");
	}

	/**
	 * Checks the tables in the order food, log, food_units, connection. The first mismatch returns
	 * false with an Expected/Found text, and true is returned only when all four match.
	 */
	@Override
	public k.t.i.b b(k.v.a.b db) {
		// 47 is the number of food columns. It is only an initial capacity, and the map still
		// grows if columns are added.
		final HashMap<String, k.t.n.c.a> _columnsFood =
				new HashMap<String, k.t.n.c.a>(47);
		// In each entry the boolean is true exactly for the NOT NULL columns created in a(), and a
		// 1 in the fourth position appears only on id, the primary key.
		_columnsFood.put("id", new k.t.n.c.a("id", "INTEGER", true, 1,
				null, 1));
		_columnsFood.put("name", new k.t.n.c.a("name", "TEXT", true, 0,
				null, 1));
		_columnsFood.put("energy", new k.t.n.c.a("energy", "REAL", true, 0, null,
				1));
		_columnsFood.put("protein", new k.t.n.c.a("protein", "REAL", true, 0,
				null, 1));
		_columnsFood.put("fat", new k.t.n.c.a("fat", "REAL", true, 0, null, 1));
		_columnsFood.put("carbohydrates", new k.t.n.c.a("carbohydrates",
				"REAL", true, 0, null, 1));
		_columnsFood.put("fiber", new k.t.n.c.a("fiber", "REAL", true, 0,
				null, 1));
		_columnsFood.put("sugars", new k.t.n.c.a("sugars", "REAL", true, 0, null,
				1));
		_columnsFood.put("polyunsaturated_fats", new k.t.n.c.a("polyunsaturated_fats",
				"REAL", true, 0, null, 1));
		_columnsFood.put("saturated_fats", new k.t.n.c.a("saturated_fats",
				"REAL", true, 0, null, 1));
		_columnsFood.put("trans_fats", new k.t.n.c.a("trans_fats", "REAL", true,
				0, null, 1));
		_columnsFood.put("monounsaturated_fats", new k.t.n.c.a("monounsaturated_fats",
				"REAL", true, 0, null, 1));
		_columnsFood.put("calcium", new k.t.n.c.a("calcium", "REAL", true, 0,
				null, 1));
		_columnsFood.put("iron", new k.t.n.c.a("iron", "REAL", true, 0, null, 1));
		_columnsFood.put("magnesium", new k.t.n.c.a("magnesium", "REAL", true,
				0, null, 1));
		_columnsFood.put("phosphorus", new k.t.n.c.a("phosphorus", "REAL",
				true, 0, null, 1));
		_columnsFood.put("potassium", new k.t.n.c.a("potassium", "REAL", true,
				0, null, 1));
		_columnsFood.put("sodium", new k.t.n.c.a("sodium", "REAL", true, 0, null,
				1));
		_columnsFood.put("zinc", new k.t.n.c.a("zinc", "REAL", true, 0, null, 1));
		_columnsFood.put("chromium", new k.t.n.c.a("chromium", "REAL", true, 0,
				null, 1));
		_columnsFood.put("choline", new k.t.n.c.a("choline", "REAL", true, 0,
				null, 1));
		_columnsFood.put("copper", new k.t.n.c.a("copper", "REAL", true, 0, null,
				1));
		_columnsFood.put("iodine", new k.t.n.c.a("iodine", "REAL", true, 0, null,
				1));
		_columnsFood.put("fluorine", new k.t.n.c.a("fluorine", "REAL", true,
				0, null, 1));
		_columnsFood.put("manganese", new k.t.n.c.a("manganese", "REAL",
				true, 0, null, 1));
		_columnsFood.put("molybdenum", new k.t.n.c.a("molybdenum", "REAL",
				true, 0, null, 1));
		_columnsFood.put("selenium", new k.t.n.c.a("selenium", "REAL", true, 0,
				null, 1));
		_columnsFood.put("A", new k.t.n.c.a("A", "REAL", true, 0, null, 1));
		_columnsFood.put("thiamin", new k.t.n.c.a("thiamin", "REAL", true, 0,
				null, 1));
		_columnsFood.put("riboflavin", new k.t.n.c.a("riboflavin", "REAL",
				true, 0, null, 1));
		_columnsFood.put("niacin", new k.t.n.c.a("niacin", "REAL", true, 0, null,
				1));
		_columnsFood.put("B5", new k.t.n.c.a("B5", "REAL", true, 0, null, 1));
		_columnsFood.put("B6", new k.t.n.c.a("B6", "REAL", true, 0, null, 1));
		_columnsFood.put("B7", new k.t.n.c.a("B7", "REAL", true, 0, null, 1));
		_columnsFood.put("folate", new k.t.n.c.a("folate", "REAL", true, 0,
				null, 1));
		_columnsFood.put("B12", new k.t.n.c.a("B12", "REAL", true, 0, null,
				1));
		_columnsFood.put("C", new k.t.n.c.a("C", "REAL", true, 0, null, 1));
		_columnsFood.put("D", new k.t.n.c.a("D", "REAL", true, 0, null, 1));
		_columnsFood.put("E", new k.t.n.c.a("E", "REAL", true, 0, null, 1));
		_columnsFood.put("K", new k.t.n.c.a("K", "REAL", true, 0, null, 1));
		_columnsFood.put("cholesterol", new k.t.n.c.a("cholesterol", "REAL",
				true, 0, null, 1));
		_columnsFood.put("caffeine", new k.t.n.c.a("caffeine", "REAL", true, 0,
				null, 1));
		// recipe, number_of_servings, group and foodOrigin are the only nullable food columns,
		// matching the CREATE statement.
		_columnsFood.put("recipe", new k.t.n.c.a("recipe", "TEXT", false, 0,
				null, 1));
		_columnsFood.put("number_of_servings", new k.t.n.c.a("number_of_servings",
				"INTEGER", false, 0, null, 1));
		_columnsFood.put("group", new k.t.n.c.a("group", "TEXT", false, 0,
				null, 1));
		_columnsFood.put("foodOrigin", new k.t.n.c.a("foodOrigin", "TEXT",
				false, 0, null, 1));
		_columnsFood.put("deleted", new k.t.n.c.a("deleted", "INTEGER", true,
				0, null, 1));
		// Empty sets mean the expected table has no foreign keys or indices, as in the CREATE
		// statements.
		final HashSet<k.t.n.c.b> _foreignKeysFood = new HashSet<k.t.n.c.b>(0);
		final HashSet<k.t.n.c.d> _indicesFood = new HashSet<k.t.n.c.d>(0);
		final k.t.n.c _infoFood = new k.t.n.c("food", _columnsFood, _foreignKeysFood, _indicesFood);
		final k.t.n.c _existingFood = k.t.n.c.a(db, "food");
		// Adding, renaming or retyping a column in one method but not the other makes this
		// comparison fail.
		if (!_infoFood.equals(_existingFood)) {
			return new k.t.i.b(false, "food(com.lannero.caloriecounter.model.Food).\n"
					+ " Expected:\n" + _infoFood + "\n"
					+ " Found:\n" + _existingFood);
		}
		// log, food_units and connection are checked with the same pattern. Their capacities are
		// their column counts: 6, 6 and 5.
		final HashMap<String, k.t.n.c.a> _columnsLog = new HashMap<String, k.t.n.c.a>(6);
		_columnsLog.put("id", new k.t.n.c.a("id", "INTEGER", true, 1, null, 1));
		_columnsLog.put("time_stamp", new k.t.n.c.a("time_stamp", "TEXT", true, 0, null, 1));
		_columnsLog.put("meal_tag", new k.t.n.c.a("meal_tag", "TEXT", true, 0, null, 1));
		_columnsLog.put("ID_food", new k.t.n.c.a("ID_food", "INTEGER", true, 0, null, 1));
		_columnsLog.put("quantity", new k.t.n.c.a("quantity", "REAL", true, 0, null, 1));
		_columnsLog.put("units", new k.t.n.c.a("units", "INTEGER", true, 0, null, 1));
		final HashSet<k.t.n.c.b> _foreignKeysLog = new HashSet<k.t.n.c.b>(0);
		final HashSet<k.t.n.c.d> _indicesLog = new HashSet<k.t.n.c.d>(0);
		final k.t.n.c _infoLog = new k.t.n.c("log", _columnsLog, _foreignKeysLog, _indicesLog);
		final k.t.n.c _existingLog = k.t.n.c.a(db, "log");
		if (!_infoLog.equals(_existingLog)) {
			return new k.t.i.b(false, "log(com.lannero.caloriecounter.model.Log).\n"
					+ " Expected:\n" + _infoLog + "\n"
					+ " Found:\n" + _existingLog);
		}
		final HashMap<String, k.t.n.c.a> _columnsFoodUnits =
				new HashMap<String, k.t.n.c.a>(6);
		_columnsFoodUnits.put("id", new k.t.n.c.a("id", "INTEGER", true, 1,
				null, 1));
		_columnsFoodUnits.put("ID_food", new k.t.n.c.a("ID_food", "INTEGER", true, 0,
				null, 1));
		_columnsFoodUnits.put("name", new k.t.n.c.a("name", "TEXT", true, 0, null, 1));
		_columnsFoodUnits.put("unit", new k.t.n.c.a("unit", "TEXT", true, 0, null, 1));
		_columnsFoodUnits.put("weight_in_grams", new k.t.n.c.a("weight_in_grams", "REAL",
				true, 0, null, 1));
		_columnsFoodUnits.put("deleted", new k.t.n.c.a("deleted", "INTEGER", true, 0,
				null, 1));
		final HashSet<k.t.n.c.b> _foreignKeysFoodUnits =
				new HashSet<k.t.n.c.b>(0);
		final HashSet<k.t.n.c.d> _indicesFoodUnits = new HashSet<k.t.n.c.d>(0);
		final k.t.n.c
				_infoFoodUnits =
				new k.t.n.c("food_units", _columnsFoodUnits, _foreignKeysFoodUnits, _indicesFoodUnits);
		final k.t.n.c
				_existingFoodUnits =
				k.t.n.c.a(db, "food_units");
		if (!_infoFoodUnits.equals(_existingFoodUnits)) {
			return new k.t.i.b(false, "food_units(com.lannero.caloriecounter.model.FoodUnit).\n"
					+ " Expected:\n" + _infoFoodUnits + "\n"
					+ " Found:\n" + _existingFoodUnits);
		}
		final HashMap<String, k.t.n.c.a> _columnsConnection = new HashMap<String, k.t.n.c.a>(5);
		_columnsConnection.put("id", new k.t.n.c.a("id", "INTEGER", true, 1, null, 1));
		_columnsConnection.put("ID_meal", new k.t.n.c.a("ID_meal", "INTEGER", true, 0, null, 1));
		_columnsConnection.put("ID_meal_or_food", new k.t.n.c.a("ID_meal_or_food", "INTEGER", true, 0, null, 1));
		_columnsConnection.put("quantity", new k.t.n.c.a("quantity", "REAL", true, 0, null, 1));
		_columnsConnection.put("units", new k.t.n.c.a("units", "INTEGER", true, 0, null, 1));
		final HashSet<k.t.n.c.b> _foreignKeysConnection = new HashSet<k.t.n.c.b>(0);
		final HashSet<k.t.n.c.d> _indicesConnection = new HashSet<k.t.n.c.d>(0);
		final k.t.n.c _infoConnection = new k.t.n.c("connection", _columnsConnection, _foreignKeysConnection, _indicesConnection);
		final k.t.n.c _existingConnection = k.t.n.c.a(db, "connection");
		if (!_infoConnection.equals(_existingConnection)) {
			return new k.t.i.b(false, "connection(com.lannero.caloriecounter.model.FoodToFoodConnection).\n"
					+ " Expected:\n" + _infoConnection + "\n"
					+ " Found:\n" + _existingConnection);
		}
		// A null message comes only with success, after all four tables have matched.
		return new k.t.i.b(true, null);
	}
}
