/*
 * Lists foods on a search screen, and a tap on one adds it as an ingredient and goes back to the
 * create-food screen. bindFoodList attaches a FoodAdapter2 to the recycler. Its click listener
 * picks a serving unit and an amount, then adds a FoodEntry to the list held by
 * getCreateFoodVM().dayItems. Its action listener opens EditFoodFragment with the food. Both a
 * finished add and a back press go through resetSearch, which empties the search query and shows
 * CreateFoodFragment. Views are found through an id-keyed cache that onDestroyView empties.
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
import app.calendar.FoodLogViewModel;
import app.calendar.FoodUnit;
import app.calendar.FoodViewModel;
import app.calendar.FoodLogEntry;
import app.food.adapter.FoodActionListener;
import app.food.adapter.FoodAdapter2;
import app.food.adapter.FoodClickListener2;
import app.ui.ids.ViewIds;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class AddIngredientFragment extends FoodSearchFragment2 {
    /**
     * Maps view ids to views found under the fragment's root. It is null until the first lookup
     * and is cleared when the view is destroyed, so views from an old layout are not handed out
     * after the view is recreated.
     */
    public HashMap _$_findViewCache;

    /**
     * The food view model's query is emptied before navigating, so the next search screen starts
     * blank. The value 1 under selected_create_mood goes to CreateFoodFragment in its arguments
     * bundle.
     */
    public final void resetSearch() {
        FoodViewModel foodViewModel = getFoodVM();
        String emptyString = getString(R.string.empty_string);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(emptyString, "getString(R.string.empty_string)");
        foodViewModel.searchQuery = emptyString;
        Bundle bundle = new Bundle();
        bundle.putInt("selected_create_mood", 1);
        getFragmentHelper().showFragment(CreateFoodFragment.class, bundle);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for an id, or looks it up under getView() and caches it. If the
     * fragment has no view, it returns null and caches nothing. A lookup that finds nothing stores
     * null, so that id is searched again on the next call.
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
        // The cast expects the host to be an AppCompatActivity. A missing activity or support
        // action bar throws NullPointerException rather than leaving the title unset.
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
        resetSearch();
    }

    /**
     * A new adapter is built and set on each call, so each bind redraws the whole list from foods.
     */
    @Override
    public void bindFoodList(ArrayList<Food> foods, ArrayList<FoodLogEntry> logs) {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.myFoodRecycler);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "myFoodRecycler");
        FoodAdapter2 foodAdapter = new FoodAdapter2(foods, new FoodClickListener2() {
            @Override
            public void onButtonClick(Food food) {
                if (food == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(food, "food");
                    throw null;
                }
                FoodUnit unit;
                // A food the food view model holds takes the unit of its most recent log if there
                // is one. Otherwise it takes the first active unit for its id, and an empty unit
                // list makes get(0) throw.
                if (AddIngredientFragment.this.getFoodVM().indexOfFood(food) != -1) {
                    if (AddIngredientFragment.this.getCreateFoodVM().findRecentLog(food.id) != null) {
                        FoodLogViewModel createFoodVM = AddIngredientFragment.this.getCreateFoodVM();
                        FoodLogEntry logEntry = AddIngredientFragment.this.getCreateFoodVM().findRecentLog(food.id);
                        if (logEntry == null) {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                            throw null;
                        }
                        unit = createFoodVM.getMealItem(logEntry.units);
                    } else {
                        Object firstUnit = ((ArrayList) AddIngredientFragment.this.getCreateFoodVM().getActiveMealItems(food.id)).get(0);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(firstUnit, "(createFoodVM.getUnitsFo\u2026s ArrayList<FoodUnit>)[0]");
                        unit = (FoodUnit) firstUnit;
                    }
                } else {
                    // Units that belong to the food this one was derived from
                    Iterable allUnits = AddIngredientFragment.this.getCreateFoodVM().mealItems;
                    ArrayList matchingUnits = new ArrayList<>();
                    // Other foods match units by parsing foodOrigin as a long. A null origin
                    // throws NullPointerException, and a non-numeric one throws
                    // NumberFormatException.
                    for (Object candidate : allUnits) {
                        long unitFoodId = ((FoodUnit) candidate).idFood;
                        String foodOrigin = food.foodOrigin;
                        if (foodOrigin == null) {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                            throw null;
                        }
                        if (unitFoodId == Long.parseLong(foodOrigin)) {
                            matchingUnits.add(candidate);
                        }
                    }
                    // The first matching unit wins. With no match, a unit is built from food.id,
                    // the serving_grams string, "g" and 1.0F; for example, food id 42 gives
                    // FoodUnit(0, 42, that string, "g", 1.0, false).
                    if (matchingUnits.size() != 0) {
                        unit = (FoodUnit) matchingUnits.get(0);
                    } else {
                        long id = food.id;
                        String servingGrams = AddIngredientFragment.this.getString(R.string.serving_grams);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(servingGrams, "getString(R.string.serving_grams)");
                        unit = new FoodUnit(0L, id, servingGrams, "g", 1.0F, false);
                    }
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(unit, "if (unit.size != 0) {\n  \u2026se)\n                    }");
                }
                // The starting amount is 100 when the unit's name equals the serving_grams string
                // and 1 otherwise. So the fallback unit above starts at 100, and a unit taken from
                // a log starts at 1 unless it has that same name.
                float amount = kotlin.jvm.internal.Intrinsics.areEqual(unit.name,
                        AddIngredientFragment.this.getString(R.string.serving_grams)) ? 100.0F : 1.0F;
                // dayItems must already hold a list. The entry is added to that list in place, and
                // no new value is set on dayItems.
                Object ingredients = AddIngredientFragment.this.getCreateFoodVM().dayItems.getValue();
                if (ingredients == null) {
                    kotlin.jvm.internal.Intrinsics.throwNpe();
                    throw null;
                }
                ((ArrayList) ingredients).add(new FoodEntry(food, amount, unit));
                AddIngredientFragment.this.resetSearch();
            }
        }, new FoodActionListener() {
            @Override
            public void onMealSelected(Food food) {
                if (food == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(food, "food");
                    throw null;
                }
                // The food goes to EditFoodFragment under food_sent through putSerializable, so
                // Food must be Serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("food_sent", food);
                AddIngredientFragment.this.getFragmentHelper().showFragment(EditFoodFragment.class, bundle);
            }
        });
        recyclerView.setAdapter(foodAdapter);
    }
}
