/*
 * Click handler that sends an ingredient row's Food to the FoodActionListener from
 * IngredientAdapter.getEntryEditListener, and does nothing when that listener is null.
 */
package app.food.adapter;

import android.view.View;

import app.calendar.FoodEntry;

public final class MealClickListener implements View.OnClickListener {
    public final IngredientAdapter adapter;
    public final FoodEntry entry;

    public MealClickListener(IngredientAdapter adapter, FoodEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        FoodActionListener listener = adapter.getEntryEditListener();
        if (listener != null) {
            listener.onMealSelected(this.entry.food);
        }
    }
}
