/*
 * Empty base type for FoodActionListener and LogActionListener.
 */
package app.food.adapter;

public interface ItemListener {
}
