/*
 * Quantity screen for a food already chosen in the create-food view model. The floating button
 * appends a food entry with the current multiplier and the spinner-selected unit to the day items,
 * then opens the create-food screen; back goes to the ingredient screen. Views are looked up
 * through a per-id cache that is cleared when the view is destroyed.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import app.ui.ids.ViewIds;
import app.calendar.Food;
import app.calendar.FoodEntry;
import app.calendar.FoodUnit;

import java.util.ArrayList;
import java.util.HashMap;

public final class EditFoodFragment extends QuantityFragment {
    public HashMap _$_findViewCache;

    /**
     * Same per-id view cache as the other quantity fragments; it stays empty until the view exists.
     */
    public final View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id caches null, so later calls repeat the lookup instead of reusing a hit.
            view = root.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public final void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onFabClicked() {
        Food food = getCreateFoodVM().selectedFood;
        if (food != null) {
            if (food.id == 0) {
                // Unsaved food: pick its units from the meal items by origin id
                Iterable mealItems = getCreateFoodVM().mealItems;
                ArrayList originItems = new ArrayList();
                for (Object mealItem : mealItems) {
                    // foodOrigin is parsed again for every meal item, so non-numeric text throws
                    // NumberFormatException; the spinner position then indexes this filtered list
                    // and must be within its size.
                    if (((FoodUnit) mealItem).idFood == Long.parseLong(getCreateFoodVM().selectedFood.foodOrigin)) {
                        originItems.add(mealItem);
                    }
                }
                ((ArrayList) getCreateFoodVM().dayItems.getValue()).add(new FoodEntry(getCreateFoodVM().selectedFood, getLastMultiplier(), (FoodUnit) originItems.get(((Spinner) _$_findCachedViewById(ViewIds.quantitySpinner)).getSelectedItemPosition())));
            } else {
                ((ArrayList) getCreateFoodVM().dayItems.getValue()).add(new FoodEntry(getCreateFoodVM().selectedFood, getLastMultiplier(), getCreateFoodVM().getActiveMealItems(getCreateFoodVM().selectedFood.id).get(((Spinner) _$_findCachedViewById(ViewIds.quantitySpinner)).getSelectedItemPosition())));
            }
            // The create-food screen receives selected_create_mood set to 1, the same bundle the
            // add-food and preview screens send.
            Bundle bundle = new Bundle();
            bundle.putInt("selected_create_mood", 1);
            getFragmentHelper().showFragment(CreateFoodFragment.class, bundle);
            return;
        }
        // A null selected food ends in a NullPointerException before any entry is added or any
        // screen is shown.
        throw new NullPointerException();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        getFragmentHelper().replaceFragment(AddIngredientFragment.class);
    }
}
