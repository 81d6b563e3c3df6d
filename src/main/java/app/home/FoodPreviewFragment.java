package app.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ui.ids.ViewIds;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.HashMap;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class FoodPreviewFragment extends QuantityFragment {
    public HashMap _$_findViewCache;

    /**
     * Same lazy per-id view cache; it returns null before the view exists.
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
     * The cached views are dropped with the view so stale references are not reused.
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

    /**
     * Back returns to the create screen in mode 1, the same mode the add and edit flows use.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Bundle bundle = new Bundle();
        bundle.putInt("selected_create_mood", 1);
        getFragmentHelper().showFragment(CreateFoodFragment.class, bundle);
    }

    // Hides the add-food button and the quantity divider
    @Override
    public final void hideFabAndShowDivider(View view) {
        // If the fragment has no activity yet, the FAB step is skipped, but the divider is still
        // hidden.
        Activity activity = getActivity();
        if (activity != null) {
            ExtendedFloatingActionButton fabAddFood = (ExtendedFloatingActionButton) activity.findViewById(R.id.fabAddFood);
            if (fabAddFood != null) {
                fabAddFood.hide();
            }
        }
        View divider = view.findViewById(ViewIds.quantityLayoutDivider);
        // GONE, so the divider also takes no layout space.
        divider.setVisibility(View.GONE);
    }
}
