/*
 * Shows a log entry's quantity text and returns a gram weight, found via the entry's unit and that
 * unit's food.
 */
package app.food.adapter;

import java.util.ArrayList;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodUnit;
import app.chart.UnitFormatter;

public final class FoodLogAdapter extends LogAdapter {
	@Override
	public float bindQuantity(Food food, FoodLogEntry log, FoodViewHolder holder) {
		// log.units holds a unit id; that unit's idFood leads to the food whose origin picks the
		// branch below.
		final FoodUnit unit = getCreateFoodViewModel().getMealItem(log.units);
		final Food unitFood = getFoodViewModel().getFoodById(unit.idFood);
		final float quantity;
		// With an origin, the text uses the logged quantity, but the result is one unit's weight:
		// a 30 g unit logged twice returns 30.
		if(unitFood.foodOrigin != null) {
			holder.getQuantityView().setText(new UnitFormatter(holder.itemView.getContext()).describeServing(unit, log.quantity));
			quantity = unit.weightInGrams;
		} else {
			// Without an origin, the first active unit appears as one serving; an empty list makes
			// get(0) throw.
			ArrayList<FoodUnit> unitsList = (ArrayList<FoodUnit>) getCreateFoodViewModel().getActiveMealItems(unitFood.id);
			holder.getQuantityView().setText(
					holder.itemView.getContext().getString(
						R.string.serving_count_int_name_and_value,
						1f,
						unitsList.get(0).name,
						UnitFormatter.formatWithDefaults(new UnitFormatter(holder.itemView.getContext()), unitsList.get(0).weightInGrams, false, false, 6)
					)
			);
			quantity = unitsList.get(0).weightInGrams;
		}
		return quantity;
	}

	public FoodLogAdapter(ArrayList<FoodLogEntry> logEntries, FoodClickListener3 adapterListener, LogActionListener logItemListener) {
		super(logEntries, adapterListener, logItemListener);
	}
}
