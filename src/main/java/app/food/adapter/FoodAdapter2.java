package app.food.adapter;

import android.os.StrictMode;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodUnit;
import app.chart.FoodApiClient;
import app.chart.ProductSaveCallback;
import app.chart.UnitFormatter;
import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Request;

/**
 * Adapter binding that requests nutrient data for foods not yet requested this session, and shows
 * a spinner while a food's energy is -1.
 */
public final class FoodAdapter2 extends FoodAdapter {
	@Override
	public void bindMealCalories(Food food, float quantity, FoodViewHolder holder) {
		// An energy of -1 means the values are not filled in yet, so the spinner replaces the
		// calories and add button and the parent binding is skipped.
		if(food.energy == -1.0F) {
			holder.getCaloriesView().setVisibility(View.GONE);
			holder.getAddButton().setVisibility(View.GONE);
			holder.getAddLabel().setVisibility(View.GONE);
			holder.getProgressBar().setVisibility(View.VISIBLE);
		}
		else {
			holder.getCaloriesView().setVisibility(View.VISIBLE);
			holder.getAddButton().setVisibility(View.VISIBLE);
			holder.getAddLabel().setVisibility(View.VISIBLE);
			holder.getProgressBar().setVisibility(View.GONE);
			super.bindMealCalories(food, quantity, holder);
		}
	}
	
	@Override
	public float getServingAmount(Food food, FoodLogEntry logEntry, FoodViewHolder holder) {
		
		float servingAmount;
		/* If the user previously searched for this food during the same session */
		ArrayList<Integer> foodIds = getFoodViewModel().updatedFoodIds;
		String foodOriginID = food.foodOrigin;
		// Integer.parseInt throws if foodOrigin is null or not numeric; ids are matched by value,
		// since the list holds boxed Integers.
		if(foodIds.contains(Integer.parseInt(foodOriginID))) {
			float quantityInGrams;
			final int foodPosition = getFoodViewModel().indexOfFood(food);
			// -1 here means no position was found for this food.
			if(foodPosition == -1) {
				if (food.energy == -1.0F) {
					quantityInGrams = 1f;
				} else {
					/* Get the units for this food, and the default amount to display */
					ArrayList<FoodUnit> units = (ArrayList<FoodUnit>) getCreateFoodViewModel().getActiveMealItems(food.id);
					// Appends a 1 g grams entry after the food's own units, so the list is never
					// empty below.
					units.add(new FoodUnit(0L, food.id, holder.itemView.getContext().getString(R.string.serving_grams), "g", 1f, false));
					final Iterable<FoodUnit> storedUnits = getCreateFoodViewModel().mealItems;
					ArrayList<FoodUnit> originUnits = new ArrayList<>();
					for (FoodUnit unit : storedUnits){
						if (unit.idFood == Long.parseLong(food.foodOrigin)){
							originUnits.add(unit);
						}
					}
					// Units whose idFood equals the numeric foodOrigin go last, after the grams
					// entry.
					units.addAll(originUnits);
					float amount;
					// Index 1 is shown by default: a grams unit as 100, any other unit as 1.
					// Example: the 1 g grams entry gives 100 × 1 = 100 g.
					if (units.size() > 1) {
						final boolean isGrams = units.get(1).name.equals(holder.itemView.getContext().getString(R.string.serving_grams));
						amount = isGrams ? 100f : 1f;
						quantityInGrams = units.get(1).weightInGrams * amount;
						/* Set the initial text */
						holder.getQuantityView().setText(new UnitFormatter(holder.itemView.getContext()).describeServing(units.get(1), amount));
					} else {
						// Only the appended grams entry is present here, so 100 × 1 g = 100 g.
						amount = 100f;
						quantityInGrams = amount * units.get(0).weightInGrams;
						holder.getQuantityView().setText(new UnitFormatter(holder.itemView.getContext()).describeServing(units.get(0), amount));
					}
				}
			} else {
				/* Try to find a log entry for this food */
				final FoodLogEntry recentLog = getCreateFoodViewModel().findRecentLog(food.id);
				float amount;
				FoodUnit unit;
				if(recentLog != null) {
					/* Find the unit associated with the log entry */
					unit = getCreateFoodViewModel().getMealItem(recentLog.units);
					/* Get the saved amount */
					amount = recentLog.quantity;
					/* Compute the quantity by multiplying the amount with the log unit */
					quantityInGrams = amount * unit.weightInGrams;
				} else {
					/* Get the units for this food, and the default amount to display */
					ArrayList<FoodUnit> units = (ArrayList<FoodUnit>) getCreateFoodViewModel().getActiveMealItems(food.id);
					/* A grams unit is shown as 100 g, any other unit as a single serving */
					unit = units.get(0);
					amount = !unit.name.equals(holder.itemView.getContext().getString(R.string.serving_grams))
							? 1f
							: 100f;
					quantityInGrams = amount * units.get(0).weightInGrams;
				}
				holder.getQuantityView().setText(new UnitFormatter(holder.itemView.getContext()).describeServing(unit, amount));
			}
			servingAmount = quantityInGrams;
		}
		/* If the user didn't search for this food during the same session, fetch the information from the API */
		else {
			final FoodApiClient client = new FoodApiClient(holder.itemView.getContext());
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url(client.getBaseUrl() + "/fdc/v1/food/" + food.foodOrigin + "?format=full&api_key=" + client.apiKey);
			CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
			cacheControlBuilder.maxStale(client.oneDaySeconds * 7, TimeUnit.SECONDS);
			requestBuilder.cacheControl(cacheControlBuilder.build());
			final Request request = requestBuilder.build();
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			Call call = client.client.newCall(request);
			ProductSaveCallback callback = new ProductSaveCallback(client, food, this);
			call.enqueue(callback);
			// Recording the id makes the next bind of this food take the local branch instead of
			// issuing another request.
			getFoodViewModel().updatedFoodIds.add(Integer.parseInt(food.foodOrigin));
			servingAmount = 1f;
		}
		// The result is per 100 g: 100 g gives 1.0, and the 1 g placeholder gives 0.01.
		return servingAmount / 100f;
	}

	public FoodAdapter2(ArrayList<Food> foods, FoodClickListener3 adapterListener, FoodActionListener foodItemListener) {
		super(foods, adapterListener, foodItemListener);
	}
}
