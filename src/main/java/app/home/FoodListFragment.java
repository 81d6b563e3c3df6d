/*
 * Shows the user's foods, and a tap on one adds it as an ingredient and returns to
 * CreateFoodFragment. The click listener of the FoodAdapter takes the unit and quantity of the
 * food's most recent log. With no log, it takes the first active unit and an amount of 1. It then
 * adds a FoodEntry to the list held by dayItems. The action listener opens AddFoodFragment with
 * the food. A back press also shows CreateFoodFragment with selected_create_mood 1. Views come
 * from an id-keyed cache that onDestroyView clears.
 */
package app.home;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.calendar.Food;
import app.calendar.FoodEntry;
import app.calendar.FoodLogEntry;
import app.calendar.FoodUnit;
import app.food.adapter.FoodActionListener;
import app.food.adapter.FoodAdapter;
import app.food.adapter.FoodClickListener;
import app.ui.ids.ViewIds;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class FoodListFragment extends MyFoodFragment {
    /**
     * An id-to-view cache. It is created on the first lookup and emptied when the view is
     * destroyed.
     */
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks each id up once under getView() and reuses the result. If the fragment has no view, it
     * returns null and caches nothing.
     */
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

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A null activity or a missing support action bar throws NullPointerException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.add_ingredient_fragments_tittle));
        } else {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_create_mood", 1);
        getFragmentHelper().showFragment(CreateFoodFragment.class, bundle);
    }

    @Override
    public void bindFoodList(ArrayList<Food> foods, ArrayList<FoodLogEntry> logs) {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.myFoodRecycler);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "myFoodRecycler");
        FoodAdapter foodAdapter = new FoodAdapter(foods, new FoodClickListener() {
            @Override
            public void onButtonClick(long foodId) {
                FoodLogEntry logEntry = FoodListFragment.this.getCreateFoodVM().findRecentLog(foodId);
                FoodUnit unit;
                float amount;
                if (logEntry != null) {
                    unit = FoodListFragment.this.getCreateFoodVM().getMealItem(logEntry.units);
                    amount = logEntry.quantity;
                } else {
                    unit = (FoodUnit) ((ArrayList) FoodListFragment.this.getCreateFoodVM().getActiveMealItems(foodId)).get(0);
                    amount = 1.0F;
                }
                // dayItems must hold a list. The entry is added to it in place, with the food
                // found by getFoodById from the tapped id.
                Object ingredients = FoodListFragment.this.getCreateFoodVM().dayItems.getValue();
                if (ingredients == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                ((ArrayList) ingredients).add(new FoodEntry(FoodListFragment.this.getFoodVM().getFoodById(foodId), amount, unit));
                Bundle bundle = new Bundle();
                bundle.putInt("selected_create_mood", 1);
                FoodListFragment.this.getFragmentHelper().showFragment(CreateFoodFragment.class, bundle);
            }
        }, new FoodActionListener() {
            @Override
            public void onMealSelected(Food food) {
                if (food == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(food, "food");
                    throw null;
                }
                Bundle bundle = new Bundle();
                // The food goes to AddFoodFragment as a Serializable under food_sent.
                bundle.putSerializable("food_sent", food);
                FoodListFragment.this.getFragmentHelper().showFragment(AddFoodFragment.class, bundle);
            }
        });
        recyclerView.setAdapter(foodAdapter);
    }
}
