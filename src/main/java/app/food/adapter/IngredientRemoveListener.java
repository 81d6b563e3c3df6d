package app.food.adapter;

/**
 * Reports a click on the remove button of the ingredient at a position.
 */
public interface IngredientRemoveListener extends FoodClickListener3 {
    void onRemoveClick(int position);
}
