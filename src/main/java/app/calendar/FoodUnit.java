package app.calendar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents a unit that can be used for a certain food.
 *
 * @property idFood is the id of the food this unit belongs to
 * @property name is the name of the unit
 * @property unit is the unit label
 * @property weightInGrams is the weight of one unit in grams
 * @property deleted marks the unit as deleted
 */
public final class FoodUnit {
  public long id;

  public long idFood;

  @NonNull
  public String name;

  @NonNull
  public String unit;

  public float weightInGrams;

  public boolean deleted;

  public FoodUnit(
      long id,
      long idFood,
      @NonNull String name,
      @NonNull String unit,
      float weightInGrams,
      boolean deleted
  ) {
    this.id = id;
    this.idFood = idFood;
    this.name = name;
    this.unit = unit;
    this.weightInGrams = weightInGrams;
    this.deleted = deleted;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) return true;
    if (!(other instanceof FoodUnit)) return false;
    FoodUnit that = (FoodUnit) other;
    // Equality covers every field, deleted included, so a unit and its deleted copy are different
    // values.
    if (!(this.id == that.id)) return false;
    if (!(this.idFood == that.idFood)) return false;
    if (!this.name.equals(that.name)) return false;
    if (!this.unit.equals(that.unit)) return false;
    // Float.compare keeps NaN equal to NaN and 0.0f apart from -0.0f, matching Float.hashCode
    // below.
    if (Float.compare(this.weightInGrams, that.weightInGrams) != 0) return false;
    //noinspection RedundantIfStatement
    if (!(this.deleted == that.deleted)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Each field is folded in with factor 31 in the order equals checks them; deleted adds 1 or 0.
    int result = Long.hashCode(this.id);
    result = result * 31 + Long.hashCode(this.idFood);
    // name and unit are dereferenced directly, so both must hold non-null strings or equals and
    // hashCode throw.
    result = result * 31 + this.name.hashCode();
    result = result * 31 + this.unit.hashCode();
    result = result * 31 + Float.hashCode(this.weightInGrams);
    result = result * 31 + (this.deleted ? 1 : 0);
    return result;
  }

  @NonNull
  @Override
  public String toString() {
    return "FoodUnit(id=" + id + ", "
        + "id_food=" + idFood + ", "
        + "name=" + name + ", "
        + "unit=" + unit + ", "
        + "weightInGrams=" + weightInGrams + ", "
        + "deleted=" + deleted + ")";
  }
}
