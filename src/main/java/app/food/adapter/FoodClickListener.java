package app.food.adapter;

/**
 * Adds a timestamp-change callback to FoodClickListener3.
 */
public interface FoodClickListener extends FoodClickListener3 {
    void onTimestampChanged(long timestamp);
}
