package app.dao;

import app.calendar.Food;

public final class FoodDaoImpl implements FoodDao {
  public final k.t.h __db;

  public final k.t.c<Food> __insertionAdapterOfFood;

  public final k.t.b<Food> __deletionAdapterOfFood;

  public final k.t.b<Food> __updateAdapterOfFood;

  public FoodDaoImpl(final k.t.h __db) {
    this.__db = __db;
    this.__insertionAdapterOfFood = new k.t.c<Food>(__db) {
      @Override
      public String b() {
        // Binding a stored id of 0 makes nullif turn it into NULL, so SQLite assigns a fresh
        // rowid; any other id replaces the existing row with that id through OR REPLACE.
        return "INSERT OR REPLACE INTO `food` (`id`,`name`,`energy`,`protein`,`fat`,`carbohydrates`,`fiber`,`sugars`,`polyunsaturated_fats`,`saturated_fats`,`trans_fats`,`monounsaturated_fats`,`calcium`,`iron`,`magnesium`,`phosphorus`,`potassium`,`sodium`,`zinc`,`chromium`,`choline`,`copper`,`iodine`,`fluorine`,`manganese`,`molybdenum`,`selenium`,`A`,`thiamin`,`riboflavin`,`niacin`,`B5`,`B6`,`B7`,`folate`,`B12`,`C`,`D`,`E`,`K`,`cholesterol`,`caffeine`,`recipe`,`number_of_servings`,`group`,`foodOrigin`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void d(final k.v.a.f.f statement, final Food entity) {
        statement.e.bindLong(1, entity.id);
        if (entity.name == null) {
          statement.e.bindNull(2);
        } else {
          statement.e.bindString(2, entity.name);
        }
        statement.e.bindDouble(3, entity.energy);
        statement.e.bindDouble(4, entity.protein);
        statement.e.bindDouble(5, entity.fat);
        statement.e.bindDouble(6, entity.carbohydrates);
        statement.e.bindDouble(7, entity.fiber);
        statement.e.bindDouble(8, entity.sugars);
        statement.e.bindDouble(9, entity.polyunsaturatedfats);
        statement.e.bindDouble(10, entity.saturatedfats);
        statement.e.bindDouble(11, entity.transfats);
        statement.e.bindDouble(12, entity.monounsaturatedfats);
        statement.e.bindDouble(13, entity.calcium);
        statement.e.bindDouble(14, entity.iron);
        statement.e.bindDouble(15, entity.magnesium);
        statement.e.bindDouble(16, entity.phosphorus);
        statement.e.bindDouble(17, entity.potassium);
        statement.e.bindDouble(18, entity.sodium);
        statement.e.bindDouble(19, entity.zinc);
        statement.e.bindDouble(20, entity.chromium);
        statement.e.bindDouble(21, entity.choline);
        statement.e.bindDouble(22, entity.copper);
        statement.e.bindDouble(23, entity.iodine);
        statement.e.bindDouble(24, entity.fluorine);
        statement.e.bindDouble(25, entity.manganese);
        statement.e.bindDouble(26, entity.molybdenum);
        statement.e.bindDouble(27, entity.selenium);
        statement.e.bindDouble(28, entity.a);
        statement.e.bindDouble(29, entity.thiamin);
        statement.e.bindDouble(30, entity.riboflavin);
        statement.e.bindDouble(31, entity.niacin);
        statement.e.bindDouble(32, entity.b5);
        statement.e.bindDouble(33, entity.b6);
        statement.e.bindDouble(34, entity.b7);
        statement.e.bindDouble(35, entity.folate);
        statement.e.bindDouble(36, entity.b12);
        statement.e.bindDouble(37, entity.c);
        statement.e.bindDouble(38, entity.d);
        statement.e.bindDouble(39, entity.e);
        statement.e.bindDouble(40, entity.k);
        statement.e.bindDouble(41, entity.cholesterol);
        statement.e.bindDouble(42, entity.caffeine);
        if (entity.recipe == null) {
          statement.e.bindNull(43);
        } else {
          statement.e.bindString(43, entity.recipe);
        }
        // A null serving count is stored as SQL NULL rather than 0, so readers can tell "not set"
        // apart from zero servings.
        if (entity.numberOfServings == null) {
          statement.e.bindNull(44);
        } else {
          // The boxed count is narrowed with intValue before binding, so only int-range values are
          // written.
          statement.e.bindLong(44, entity.numberOfServings.intValue());
        }
        if (entity.foodGroup == null) {
          statement.e.bindNull(45);
        } else {
          statement.e.bindString(45, entity.foodGroup);
        }
        if (entity.foodOrigin == null) {
          statement.e.bindNull(46);
        } else {
          statement.e.bindString(46, entity.foodOrigin);
        }
        // The deleted flag has no boolean column type in SQLite and is stored as 1 for true and 0
        // for false.
        final int _tmp = entity.deleted ? 1 : 0;
        statement.e.bindLong(47, _tmp);
      }
    };
    this.__deletionAdapterOfFood = new k.t.b<Food>(__db) {
      @Override
      public String b() {
        // Deletion matches on id alone; the other fields of the passed entity play no part, and an
        // id with no row deletes nothing.
        return "DELETE FROM `food` WHERE `id` = ?";
      }

      @Override
      public void d(final k.v.a.f.f statement, final Food entity) {
        statement.e.bindLong(1, entity.id);
      }
    };
    // The update adapter reuses the delete adapter's base type because both bind one entity and
    // run a single statement keyed by id.
    this.__updateAdapterOfFood = new k.t.b<Food>(__db) {
      @Override
      public String b() {
        // OR REPLACE means that if the new id value collides with another row's id, that other row
        // is removed instead of the update failing.
        return "UPDATE OR REPLACE `food` SET `id` = ?,`name` = ?,`energy` = ?,`protein` = ?,`fat` = ?,`carbohydrates` = ?,`fiber` = ?,`sugars` = ?,`polyunsaturated_fats` = ?,`saturated_fats` = ?,`trans_fats` = ?,`monounsaturated_fats` = ?,`calcium` = ?,`iron` = ?,`magnesium` = ?,`phosphorus` = ?,`potassium` = ?,`sodium` = ?,`zinc` = ?,`chromium` = ?,`choline` = ?,`copper` = ?,`iodine` = ?,`fluorine` = ?,`manganese` = ?,`molybdenum` = ?,`selenium` = ?,`A` = ?,`thiamin` = ?,`riboflavin` = ?,`niacin` = ?,`B5` = ?,`B6` = ?,`B7` = ?,`folate` = ?,`B12` = ?,`C` = ?,`D` = ?,`E` = ?,`K` = ?,`cholesterol` = ?,`caffeine` = ?,`recipe` = ?,`number_of_servings` = ?,`group` = ?,`foodOrigin` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void d(final k.v.a.f.f statement, final Food entity) {
        statement.e.bindLong(1, entity.id);
        if (entity.name == null) {
          statement.e.bindNull(2);
        } else {
          statement.e.bindString(2, entity.name);
        }
        statement.e.bindDouble(3, entity.energy);
        statement.e.bindDouble(4, entity.protein);
        statement.e.bindDouble(5, entity.fat);
        statement.e.bindDouble(6, entity.carbohydrates);
        statement.e.bindDouble(7, entity.fiber);
        statement.e.bindDouble(8, entity.sugars);
        statement.e.bindDouble(9, entity.polyunsaturatedfats);
        statement.e.bindDouble(10, entity.saturatedfats);
        statement.e.bindDouble(11, entity.transfats);
        statement.e.bindDouble(12, entity.monounsaturatedfats);
        statement.e.bindDouble(13, entity.calcium);
        statement.e.bindDouble(14, entity.iron);
        statement.e.bindDouble(15, entity.magnesium);
        statement.e.bindDouble(16, entity.phosphorus);
        statement.e.bindDouble(17, entity.potassium);
        statement.e.bindDouble(18, entity.sodium);
        statement.e.bindDouble(19, entity.zinc);
        statement.e.bindDouble(20, entity.chromium);
        statement.e.bindDouble(21, entity.choline);
        statement.e.bindDouble(22, entity.copper);
        statement.e.bindDouble(23, entity.iodine);
        statement.e.bindDouble(24, entity.fluorine);
        statement.e.bindDouble(25, entity.manganese);
        statement.e.bindDouble(26, entity.molybdenum);
        statement.e.bindDouble(27, entity.selenium);
        statement.e.bindDouble(28, entity.a);
        statement.e.bindDouble(29, entity.thiamin);
        statement.e.bindDouble(30, entity.riboflavin);
        statement.e.bindDouble(31, entity.niacin);
        statement.e.bindDouble(32, entity.b5);
        statement.e.bindDouble(33, entity.b6);
        statement.e.bindDouble(34, entity.b7);
        statement.e.bindDouble(35, entity.folate);
        statement.e.bindDouble(36, entity.b12);
        statement.e.bindDouble(37, entity.c);
        statement.e.bindDouble(38, entity.d);
        statement.e.bindDouble(39, entity.e);
        statement.e.bindDouble(40, entity.k);
        statement.e.bindDouble(41, entity.cholesterol);
        statement.e.bindDouble(42, entity.caffeine);
        if (entity.recipe == null) {
          statement.e.bindNull(43);
        } else {
          statement.e.bindString(43, entity.recipe);
        }
        if (entity.numberOfServings == null) {
          statement.e.bindNull(44);
        } else {
          statement.e.bindLong(44, entity.numberOfServings.intValue());
        }
        if (entity.foodGroup == null) {
          statement.e.bindNull(45);
        } else {
          statement.e.bindString(45, entity.foodGroup);
        }
        if (entity.foodOrigin == null) {
          statement.e.bindNull(46);
        } else {
          statement.e.bindString(46, entity.foodOrigin);
        }
        final int _tmp = entity.deleted ? 1 : 0;
        statement.e.bindLong(47, _tmp);
        // The 48th placeholder is the WHERE key, taken from the same id as the SET value, so an
        // update can never move a row to a different id.
        statement.e.bindLong(48, entity.id);
      }
    };
  }
}
