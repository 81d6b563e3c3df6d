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
     * Same per-id view cache as the other quantity fragments; it stays empty until J is set.
     */
    @Override
    public final View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = J;
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public final void H() {
        super.H();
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
        Food food = getCreateFoodViewModel().selectedFood;
        if (food != null) {
            // Id 0 marks a food that has not been saved yet; its foodOrigin must parse as a long,
            // or parseLong throws.
            if (food.id == 0) {
                // Unsaved food: pick its units from the meal items by origin id
                Iterable mealItems = getCreateFoodViewModel().mealItems;
                ArrayList arrayList = new ArrayList();
                for (Object obj : mealItems) {
                    if (((FoodUnit) obj).idFood == Long.parseLong(getCreateFoodViewModel().selectedFood.foodOrigin)) {
                        // The filtered list has to match the spinner order, because the spinner
                        // position indexes it below.
                        arrayList.add(obj);
                    }
                }
                ((ArrayList) getCreateFoodViewModel().dayItems.d()).add(new FoodEntry(getCreateFoodViewModel().selectedFood, this.lastMultiplier, (FoodUnit) arrayList.get(((Spinner) _$_findCachedViewById(ViewIds.quantitySpinner)).getSelectedItemPosition())));
            } else {
                ((ArrayList) getCreateFoodViewModel().dayItems.d()).add(new FoodEntry(getCreateFoodViewModel().selectedFood, this.lastMultiplier, getCreateFoodViewModel().getActiveMealItems(getCreateFoodViewModel().selectedFood.id).get(((Spinner) _$_findCachedViewById(ViewIds.quantitySpinner)).getSelectedItemPosition())));
            }
            // After the entry is added, the user returns to the create screen in mode 1.
            Bundle bundle = new Bundle();
            bundle.putInt("selected_create_mood", 1);
            getFragmentHelper().showFragmentWithArgs(CreateFoodFragment.class, bundle);
            return;
        }
        // Without a selected food, nothing is added and the method throws.
        throw new NullPointerException();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        getFragmentHelper().showFragment(AddIngredientFragment.class);
    }
}
