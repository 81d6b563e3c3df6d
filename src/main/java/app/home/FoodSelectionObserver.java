/*
 * Observer that, on any change of the watched value, refreshes a quantity fragment's nutrient
 * views from the view model's selected food; the observed value itself is ignored, and a missing
 * selected food throws NullPointerException.
 */
package app.home;

import androidx.lifecycle.Observer;

import app.calendar.Food;

public final class FoodSelectionObserver<T> implements Observer<T> {
    public final QuantityFragment fragment;

    public FoodSelectionObserver(QuantityFragment quantityFragment) {
        this.fragment = quantityFragment;
    }

    @Override
    public final void onChanged(T value) {
        QuantityFragment quantityFragment = this.fragment;
        Food food = quantityFragment.getCreateFoodVM().selectedFood;
        if (food != null) {
            quantityFragment.updateNutrientViews(food);
        } else {
            throw new NullPointerException();
        }
    }
}
