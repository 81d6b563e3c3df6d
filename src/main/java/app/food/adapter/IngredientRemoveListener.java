package app.food.adapter;

/**
 * Reports a change by position. The caller defines what the index refers to.
 */
public interface IngredientRemoveListener extends FoodClickListener3 {
    void onValueChanged(int index);
}
