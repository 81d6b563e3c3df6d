/*
 * Holds a mutable food name, quantity and unit label as plain public fields.
 */
package app.calendar;

public final class FoodDraft {
  public String name;
  public float quantity;
  public String unit;

  public FoodDraft(String name, float quantity, String unit) {
    this.name = name;
    this.quantity = quantity;
    this.unit = unit;
  }
}
