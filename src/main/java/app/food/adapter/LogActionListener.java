/*
 * Callback that receives the FoodLogEntry of a selected row.
 */
package app.food.adapter;

import app.calendar.FoodLogEntry;

public interface LogActionListener extends ItemListener {
    void onFoodEntrySelected(FoodLogEntry entry);
}
