package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import app.ui.ids.ViewIds;
import app.calendar.FoodEntry;

import java.util.ArrayList;
import java.util.HashMap;

public final class AddFoodFragment extends QuantityFragment {
    public HashMap _$_findViewCache;

    /**
     * Caches view lookups by id; returns null until the fragment's view exists. A view that is
     * not found is cached as null, so it is looked up again each time.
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
            view = root.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * The cache is cleared here so views from a destroyed layout are never returned later.
     */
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

    // Adds the selected food with the chosen serving to the day items
    @Override
    public final void onFabClicked() {
        ((ArrayList) getCreateFoodVM().dayItems.getValue()).add(new FoodEntry(getCreateFoodVM().selectedFood, getLastMultiplier(), getCreateFoodVM().getActiveMealItems(getCreateFoodVM().selectedFood.id).get(((Spinner) _$_findCachedViewById(ViewIds.quantitySpinner)).getSelectedItemPosition())));
        // Key name "selected_create_mood" is kept as spelled; value 1 tells CreateFoodFragment
        // which mode to open.
        Bundle bundle = new Bundle();
        bundle.putInt("selected_create_mood", 1);
        getFragmentHelper().showFragment(CreateFoodFragment.class, bundle);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        getFragmentHelper().replaceFragment(FoodListFragment.class);
    }
}
