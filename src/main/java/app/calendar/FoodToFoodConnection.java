package app.calendar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Describes the relation between a meal and the foods pertaining to it.
 *
 * @property idMeal is the id of the meal referenced
 * @property idMealOrFood is the id of the meal or food contained in the meal
 * @property quantity is the amount of the food entry in the referred unit
 * @property units references a unit as described by [FoodUnit]
 */
public final class FoodToFoodConnection {
  public long id;

  public long idMeal;

  public long idMealOrFood;

  public float quantity;

  public long units;

  public FoodToFoodConnection(long id, long idMeal, long idMealOrFood, float quantity, long units) {
    this.id = id;
    this.idMeal = idMeal;
    this.idMealOrFood = idMealOrFood;
    this.quantity = quantity;
    this.units = units;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) return true;
    if (!(other instanceof FoodToFoodConnection)) return false;
    FoodToFoodConnection that = (FoodToFoodConnection) other;
    // All five fields take part in equality, so two rows with the same id but a different quantity
    // or unit are not equal.
    if (!(this.id == that.id)) return false;
    if (!(this.idMeal == that.idMeal)) return false;
    if (!(this.idMealOrFood == that.idMealOrFood)) return false;
    //noinspection RedundantIfStatement
    if (Float.compare(this.quantity, that.quantity) != 0) return false;
    return (this.units == that.units);
  }

  @Override
  public int hashCode() {
    // Same fields in the same order as equals, folded with factor 31; changing one without the
    // other breaks hash-based collections.
    return (((Long.hashCode(this.id) * 31
        + Long.hashCode(this.idMeal)) * 31
        + Long.hashCode(this.idMealOrFood)) * 31
        + Float.hashCode(this.quantity)) * 31
        + Long.hashCode(this.units);
  }

  @NonNull
  @Override
  public String toString() {
    // Field labels use snake_case (id_meal, id_meal_or_food), not the Java field names.
    return "FoodToFoodConnection(id=" + this.id + ", id_meal=" + this.idMeal + ", " +
        "id_meal_or_food=" + this.idMealOrFood + ", quantity=" + this.quantity + ", " +
        "units=" + this.units + ")";
  }
}
