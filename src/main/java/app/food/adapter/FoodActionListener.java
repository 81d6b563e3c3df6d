/*
 * Callback that receives the Food of a selected row.
 */
package app.food.adapter;

import app.calendar.Food;

public interface FoodActionListener extends ItemListener {
    void onMealSelected(Food food);
}
