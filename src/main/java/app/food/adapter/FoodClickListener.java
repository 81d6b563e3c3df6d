package app.food.adapter;

/**
 * Receives a row button click with the id of the row's food or log entry.
 */
public interface FoodClickListener extends FoodClickListener3 {
    void onButtonClick(long id);
}
