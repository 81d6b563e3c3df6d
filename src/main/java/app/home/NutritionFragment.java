/*
 * A ServingEditFragment that scales servings by each unit's weight and whose navigateBack returns
 * to FoodSearchFragment2. It has an id-keyed view cache that onDestroyView clears.
 */
package app.home;

import android.view.View;

import java.util.HashMap;

public final class NutritionFragment extends ServingEditFragment {
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    /**
     * The multiplier is the last multiplier times the unit's weightInGrams, divided by 100. For
     * example, a last multiplier of 2 with a 30 g unit gives 2 × 30 / 100 = 0.6. position must be
     * a valid index into getServingUnits().
     */
    @Override
    public float getServingMultiplier(int position) {
        return getLastMultiplier() * getServingUnits().get(position).weightInGrams / 100.0f;
    }

    @Override
    public void navigateBack() {
        getFragmentHelper().replaceFragment(FoodSearchFragment2.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
