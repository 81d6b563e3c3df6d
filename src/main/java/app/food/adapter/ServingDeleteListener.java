/*
 * Callback that receives the FoodUnit of a serving chosen for deletion.
 */
package app.food.adapter;

import app.calendar.FoodUnit;

public interface ServingDeleteListener {
    void onServingDelete(FoodUnit unit);
}
