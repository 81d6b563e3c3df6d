/*
 * Binds a list of Food items into rows showing the name, a default serving and that serving's
 * energy. onBindViewHolder applies text colors first. getServingAmount then picks a serving from
 * the food's most recent log entry, or else from its first active unit. It writes the quantity
 * label and returns the serving in grams divided by 100. bindMealCalories multiplies the food's
 * energy by that factor. The view model from getCreateFoodViewModel and the preferencesHelper come
 * from BaseFoodAdapter.
 */
package app.food.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodUnit;
import app.chart.UnitFormatter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import unnamed.FoodItemClickListener;

public class FoodAdapter extends BaseFoodAdapter {
    /**
     * The same list is handed to the base class; getItemCount and onBindViewHolder read it by
     * position.
     */
    public ArrayList<Food> meals;
    public FoodClickListener3 listener;
    public FoodActionListener mealListener;

    public FoodAdapter(ArrayList<Food> meals, FoodClickListener3 listener, FoodActionListener mealListener) {
        super(meals, null, listener, mealListener);
        this.meals = meals;
        this.listener = listener;
        this.mealListener = mealListener;
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public void onBindViewHolder(final FoodViewHolder holderRaw, final int position) {
        final FoodViewHolder holder = ((FoodViewHolder) holderRaw);

        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }

        applyTextColors(holder);

        final Food food = meals.get(position);
        holder.getNameView().setText(food.name);
        // Must run before bindMealCalories, because it also fills the quantity label and returns
        // the grams/100 factor that scales the energy.
        float servingAmount = getServingAmount(food, null, holder);
        bindMealCalories(food, servingAmount, holder);

        // The add button and the whole row each get their own FoodItemClickListener, told apart by
        // the first argument; both hold this adapter and the row's food.
        holder.getAddButton().setOnClickListener(new FoodItemClickListener(0, this, food));
        holder.itemView.setOnClickListener(new FoodItemClickListener(1, this, food));
    }

    /**
     * The multiplier is the serving's grams divided by 100. Example: energy 250 and a 150 g
     * serving give 1.5, so the metric branch shows 375 and the other branch roundToInt(250 * 4.184
     * * 1.5) = 1569.
     */
    public void bindMealCalories(Food food, float multiplier, FoodViewHolder holder) {
        // The icon and the transparent background are set on every bind, so a recycled row never
        // keeps another adapter's look.
        holder.getAddButton().setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_add_icon_circle));
        holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(android.R.color.transparent));

        // non-metric energy is shown in kilojoules (kcal * 4.184)
        holder.getCaloriesView().setText(preferencesHelper.isEnergyValueUnitMetric() ? new UnitFormatter(holder.itemView.getContext()).formatAmount(food.energy * multiplier, true, true)
                : new UnitFormatter(holder.itemView.getContext()).formatAmount(MathKt.roundToInt(((food.energy * 4.184F) * multiplier)), true, true));
    }

    /**
     * Writes the quantity label as a side effect and returns the serving's grams divided by 100.
     */
    public float getServingAmount(Food food, FoodLogEntry log, FoodViewHolder holder) {
        FoodLogEntry recentLog = getCreateFoodViewModel().findRecentLog(food.id);
        float servingAmount;
        if (recentLog != null) {
            //has this food been added before?
            FoodUnit unit = getCreateFoodViewModel().getMealItem(recentLog.units);
            holder.getQuantityView().setText(new UnitFormatter(holder.itemView.getContext()).describeServing(unit, recentLog.quantity));
            // Example: a quantity of 2 in a 30 g unit is 60 g, so the method returns 0.6.
            servingAmount = (recentLog.quantity * unit.weightInGrams) / 100f;
        } else {
            // A food that has never been logged needs at least one active unit; an empty list
            // makes get(0) throw IndexOutOfBoundsException.
            List<FoodUnit> units = getCreateFoodViewModel().getActiveMealItems(food.id);
            holder.getQuantityView().setText(holder.itemView.getContext().getString(R.string.serving_count_int_name_and_value, 1f, units.get(0).name, UnitFormatter.formatWithDefaults(new UnitFormatter(holder.itemView.getContext()), units.get(0).weightInGrams, false, false, 6)));
            // Example: a 150 g first unit returns 1.5, and the label shows one serving of that
            // unit.
            servingAmount = units.get(0).weightInGrams / 100f;
        }
        return servingAmount;
    }
}
