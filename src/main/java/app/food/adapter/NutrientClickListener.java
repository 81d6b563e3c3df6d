/*
 * Callback that receives the FoodDraft whose dose text was clicked.
 */
package app.food.adapter;

import app.calendar.FoodDraft;

public interface NutrientClickListener {
    void onNutrientSelected(FoodDraft entry);
}
