package app.food.adapter;

import app.calendar.Food;

/**
 * Receives a row button click with the row's Food.
 */
public interface FoodClickListener2 extends FoodClickListener3 {
    void onButtonClick(Food food);
}
