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
import app.ui.food.FoodActionListener;
import app.ui.food.FoodAdapter;
import app.ui.food.FoodClickListener;
import app.ui.ids.ViewIds;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Lists the user's own foods; picking one adds it as an ingredient of the food being created.
 */
public final class FoodListFragment extends MyFoodFragment {
    public HashMap _$_findViewCache9;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache9;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache9 == null) {
            this._$_findViewCache9 = new HashMap();
        }
        View view = (View) this._$_findViewCache9.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache9.put(i, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // No attached activity is treated as a fatal error, not skipped.
        if (activity == null) {
            n.l.b.e_2.e();
            throw null;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        // The screen requires a support action bar; without one this throws.
        if (actionBar != null) {
            n.l.b.e_2.b(actionBar, "(activity as AppCompatAc\u2026ty?)!!.supportActionBar!!");
            actionBar.setTitle(getString(R.string.add_ingredient_fragments_tittle));
        } else {
            n.l.b.e_2.e();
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
        // Mode 1 tells the create screen which mode to reopen in; the click handler uses the same
        // value.
        bundle.putInt("selected_create_mood", 1);
        getFragmentHelper().navigateWithArgs(CreateFoodFragment.class, bundle);
    }

    @Override
    public void bindFoodList(ArrayList<Food> arrayList, ArrayList<FoodLogEntry> arrayList2) {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.myFoodRecycler);
        n.l.b.e_2.b(recyclerView, "myFoodRecycler");
        FoodAdapter foodAdapter = new FoodAdapter(arrayList, new FoodClickListener() {
            @Override
            public void onFoodClicked(long foodId) {
                FoodLogEntry logEntry = FoodListFragment.this.getCreateFoodVM().findRecentLog(foodId);
                FoodUnit unit;
                float amount;
                // A logged food keeps its logged unit and amount, so re-adding it reproduces that
                // serving.
                if (logEntry != null) {
                    unit = FoodListFragment.this.getCreateFoodVM().getMealItem(logEntry.units);
                    amount = logEntry.quantity;
                } else {
                    // With no log, the food's first unit and an amount of 1 are used; an empty
                    // unit list throws here.
                    unit = (FoodUnit) ((ArrayList) FoodListFragment.this.getCreateFoodVM().getActiveMealItems(foodId)).get(0);
                    amount = 1.0F;
                }
                Object ingredients = FoodListFragment.this.getCreateFoodVM().dayItems.d();
                // The ingredient list must already be initialised; a null value fails fast instead
                // of losing the pick.
                if (ingredients == null) {
                    n.l.b.e_2.e();
                    throw null;
                }
                ((ArrayList) ingredients).add(new FoodEntry(FoodListFragment.this.getFoodViewModel().getFoodById(foodId), amount, unit));
                Bundle bundle = new Bundle();
                bundle.putInt("selected_create_mood", 1);
                FoodListFragment.this.getFragmentHelper().navigateWithArgs(CreateFoodFragment.class, bundle);
            }
        }, new FoodActionListener() {
            @Override
            public void onFoodEditClicked(Food food) {
                if (food == null) {
                    n.l.b.e_2.f("food");
                    throw null;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("food_sent", food);
                FoodListFragment.this.getFragmentHelper().navigateWithArgs(MyFoodDetailsFragment.class, bundle);
            }
        });
        // A new adapter replaces the old one on every bind, so the listeners always capture the
        // current lists.
        recyclerView.setAdapter(foodAdapter);
    }
}
