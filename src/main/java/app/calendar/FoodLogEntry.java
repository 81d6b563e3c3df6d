/*
 * Records one consumed food as a serializable row: its id, a time stamp string, a meal tag string,
 * the food id, the quantity and the id of the unit. Equality and the hash code use all six fields,
 * so two separate objects with the same values count as the same entry.
 */
package app.calendar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A log entry is a food that has been consumed at a certain time for a certain meal, with its
 * quantity and unit.
 */
public final class FoodLogEntry implements Serializable {
  public long id;

  @NonNull
  public String timeStamp;

  @NonNull
  public String mealTag;

  public long idFood;

  public float quantity;

  /**
   * Id of the unit the quantity is given in, used to look up that unit's gram weight, not a count
   * of units.
   */
  public long units;

  public FoodLogEntry(
      long id,
      @NonNull String timeStamp,
      @NonNull String mealTag,
      long idFood,
      float quantity,
      long units
  ) {
    this.id = id;
    this.timeStamp = timeStamp;
    this.mealTag = mealTag;
    this.idFood = idFood;
    this.quantity = quantity;
    this.units = units;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (this == other) return true;
    if (!(other instanceof FoodLogEntry)) return false;
    FoodLogEntry that = (FoodLogEntry) other;
    if (!(this.id == that.id)) return false;
    if (!this.timeStamp.equals(that.timeStamp)) return false;
    if (!this.mealTag.equals(that.mealTag)) return false;
    if (!(this.idFood == that.idFood)) return false;
    //noinspection RedundantIfStatement
    if (Float.compare(this.quantity, that.quantity) != 0) return false;
    return (this.units == that.units);
  }

  @Override
  public int hashCode() {
    // Folds the six fields with multiplier 31 in the same order equals checks them; int overflow
    // simply wraps.
    return (((((Long.hashCode(this.id) * 31
        + (this.timeStamp.hashCode())) * 31
        + this.mealTag.hashCode()) * 31
        + Long.hashCode(this.idFood)) * 31
        + Float.hashCode(this.quantity)) * 31
        + Long.hashCode(this.units));
  }

  @NonNull
  @Override
  public String toString() {
    return "Log(id=" + this.id + ", timeStamp=" + this.timeStamp + ", mealTag=" + this.mealTag + ", " +
        "id_food=" + this.idFood + ", quantity=" + this.quantity + ", " +
        "units=" + this.units + ")";
  }
}
