package app.calendar;

/**
 * A food together with a quantity and the unit the quantity is given in.
 */
public final class FoodEntry {
  /**
   * Immutable holder; the quantity is counted in the given unit, not in grams.
   */
  public final Food food;
  public final float quantity;
  public final FoodUnit unit;

  public FoodEntry(Food food, float quantity, FoodUnit unit) {
    this.food = food;
    this.quantity = quantity;
    this.unit = unit;
  }
}
