package unnamed;

import android.view.View;

import app.calendar.Food;
import app.food.adapter.FoodAdapter;
import app.food.adapter.FoodClickListener;
import app.food.adapter.FoodClickListener2;

/**
 * kind 0 handles a food row's add button and kind 1 the row itself, for the adapter's listeners.
 */
public final class FoodItemClickListener implements View.OnClickListener {
    public final int kind;
    public final FoodAdapter adapter;
    public final Food food;

    public FoodItemClickListener(int kind, FoodAdapter adapter, Food food) {
        this.kind = kind;
        this.adapter = adapter;
        this.food = food;
    }

    @Override
    public final void onClick(View view) {
        // Kinds other than 0 and 1 ignore the click. For kind 0, an add listener that is not a
        // FoodClickListener must be a FoodClickListener2, or the cast throws.
        if (kind == 0) {
            // A FoodClickListener gets the food's id, any other add listener the food, as in LogAdapter.
            if (adapter.listener instanceof FoodClickListener) {
                ((FoodClickListener) adapter.listener).onButtonClick(food.id);
            } else {
                ((FoodClickListener2) adapter.listener).onButtonClick(food);
            }
        } else if (kind == 1) {
            // Throws if the adapter has no meal listener.
            adapter.mealListener.onMealSelected(food);
        }
    }
}
