/*
 * Callback that receives the FoodUnit of a clicked serving.
 */
package app.food.adapter;

import app.calendar.FoodUnit;

public interface ServingClickListener {
    void onServingClick(FoodUnit unit);
}
