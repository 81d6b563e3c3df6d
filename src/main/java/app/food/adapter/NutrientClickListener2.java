/*
 * Click handler for a nutrient's dose text. It passes the captured FoodDraft to the
 * NutrientAdapter's listener, read at click time, and does nothing when that listener is null.
 */
package app.food.adapter;

import android.view.View;

import app.calendar.FoodDraft;

public final class NutrientClickListener2 implements View.OnClickListener {
    public final NutrientAdapter adapter;
    public final FoodDraft nutrient;

    public NutrientClickListener2(NutrientAdapter adapter, FoodDraft nutrient) {
        this.adapter = adapter;
        this.nutrient = nutrient;
    }

    @Override
    public final void onClick(View view) {
        NutrientClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onNutrientSelected(this.nutrient);
        }
    }
}
