package app.food.adapter;

import android.view.View;

import app.calendar.FoodEntry;

/**
 * Forwards a row click to the adapter's entryEditListener with the entry's food.
 */
public final class MealClickListener implements View.OnClickListener {
    public final IngredientAdapter meal;
    public final FoodEntry item;

    public MealClickListener(IngredientAdapter adapter, FoodEntry item) {
        this.meal = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so a later change still applies. A null listener
        // ignores the click.
        FoodActionListener listener = meal.getEntryEditListener();
        if (listener != null) {
            listener.onMealSelected(this.item.food);
        }
    }
}
