package app.food.adapter;

import app.calendar.Food;

/**
 * Adds a meal-change callback to FoodClickListener3 that receives the affected Food.
 */
public interface FoodClickListener2 extends FoodClickListener3 {
    void onMealChanged(Food entry);
}
