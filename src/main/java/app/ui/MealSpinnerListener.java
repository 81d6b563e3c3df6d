/*
 * On each selection it stores the position in the food view model, fetches the logs for the
 * matching meal name on the selected date, and writes "eaten / goal unit" into the meal text view.
 * Eaten energy sums each log's energy scaled by its unit's gram weight per 100 g. The goal is this
 * meal's share, taken from HomeFragment's ratio, of either a computed goal or the manual goal. The
 * position indexes the list_of_meals array, so the spinner entries must follow that array's order.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lannero.caloriecounter.activity.MainActivity;

import app.ui.ids.ViewIds;
import app.calendar.DiaryViewModel;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodViewModel;
import app.home.HomeFragment;

import java.util.ArrayList;

import kotlin.math.MathKt;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Listener for the meal spinner in the diary. Shows the logged energy of the selected meal
 * against the energy planned for it.
 */
public final class MealSpinnerListener implements AdapterView.OnItemSelectedListener {
  public final MainActivity activity;

  public MealSpinnerListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FoodViewModel foodVM = this.activity.foodVM;
        foodVM.selectedIndex.setValue(position);

        DiaryViewModel foodLogVM = activity.foodLogVM;
        // The meal tag is the displayed meal name at this position, so logs only match if they
        // were saved with that same string.
        String mealString = activity.getResources().getStringArray(R.array.list_of_meals)[position];
        ArrayList<FoodLogEntry> mealLogs = foodLogVM.getLogsForTagAndDate(mealString, foodLogVM.getSelectedDate());
        if (!mealLogs.isEmpty()) {
          // energy of every log is rounded before it is summed up
          int mealEnergy = 0;
          for (FoodLogEntry log : mealLogs) {
            float logEnergy = foodVM.getFoodById(log.idFood).energy * log.quantity;
            FoodLogViewModel createFoodVM = this.activity.createFoodVM;

            // Treats energy as per 100 g: energy 250, quantity 2 and a 50 g unit give 250 × 2 × 50
            // / 100 = 250, which is rounded before it is added.
            mealEnergy += MathKt.roundToInt(logEnergy * createFoodVM.getMealItem(log.units).weightInGrams / 100.0F);
          }

          float goalEnergy;
          // A manual goal of 0 means no manual goal, so the goal is computed for the progress
          // speed.
          if (this.activity.getPreferences().getManualGoalCalories() == 0) {
            goalEnergy = this.activity.calorieVM.calculateCalorieGoal(this.activity.getPreferences().getProgressSpeed());
          } else if (this.activity.getPreferences().isEnergyValueUnitMetric()) {
            goalEnergy = this.activity.getPreferences().getManualGoalCalories();
          } else {
            // In the non-metric setting the manual goal is multiplied by 4.184, the kJ per kcal,
            // so 2000 becomes 8368.
            goalEnergy = this.activity.getPreferences().getManualGoalCalories() * 4.184F;
          }
          // A HomeFragment is created only to call getMealRatio for this position; for example, a
          // ratio of 0.3 of 2000 gives a meal goal of 600.
          int mealGoal = MathKt.roundToInt(new HomeFragment().getMealRatio(position) * goalEnergy);

          // Eaten energy is converted with the same 4.184 factor when kJ are shown, so 500 becomes
          // 2092; the metric setting keeps it unchanged.
          int energyPerMeal = !this.activity.getPreferences().isEnergyValueUnitMetric()
              ? MathKt.roundToInt(mealEnergy * 4.184F)
              : mealEnergy;

          TextView mealText = this.activity.findViewById(ViewIds.spinnerMealText);
          // Produces text such as 250/600, followed by a space and the unit string.
          StringBuilder text = new StringBuilder()
                  .append(energyPerMeal)
                  .append("/")
                  .append(mealGoal)
                  .append(" ");
          String unitString;
          if (this.activity.getPreferences().isEnergyValueUnitMetric()) {
            unitString = this.activity.getResources().getString(R.string.dialog_energy_value_units_cal);
          } else {
            unitString = this.activity.getResources().getString(R.string.dialog_energy_value_units_kJ);
          }

          mealText.setText(text.append(unitString));
        } else {
          // With no logs the eaten value is fixed at 0, and only the goal is computed.
          TextView mealText = this.activity.findViewById(ViewIds.spinnerMealText);
          StringBuilder text = new StringBuilder()
                  .append(String.valueOf(0))
                  .append(" / ");
          float energy;
          float mealRatio;
          // Both inner branches compute the same product, so when there is no manual goal the unit
          // setting only changes the label.
          if (this.activity.getPreferences().getManualGoalCalories() == 0) {
            if (this.activity.getPreferences().isEnergyValueUnitMetric()) {
              energy = this.activity.calorieVM.calculateCalorieGoal(this.activity.getPreferences().getProgressSpeed());
              mealRatio = new HomeFragment().getMealRatio(position);
              energy = mealRatio * energy;
            } else {
              energy = this.activity.calorieVM.calculateCalorieGoal(this.activity.getPreferences().getProgressSpeed());
              mealRatio = new HomeFragment().getMealRatio(position);
              energy = mealRatio * energy;
            }
          } else if (!this.activity.getPreferences().isEnergyValueUnitMetric()) {
            float manualGoal = this.activity.getPreferences().getManualGoalCalories();
            mealRatio = new HomeFragment().getMealRatio(position);
            // Applies the ratio before the kJ factor; for example, 0.25 × 2000 × 4.184 = 2092.
            energy = mealRatio * manualGoal * 4.184F;
          } else {
            energy = this.activity.getPreferences().getManualGoalCalories();
            mealRatio = new HomeFragment().getMealRatio(position);
            energy = mealRatio * energy;
          }

          // Rounded only once, after the ratio and any conversion have been applied.
          text.append(MathKt.roundToInt(energy)).append(" ");
          String unitString;
          if (this.activity.getPreferences().isEnergyValueUnitMetric()) {
            unitString = this.activity.getResources().getString(R.string.dialog_energy_value_units_cal);
          } else {
            unitString = this.activity.getResources().getString(R.string.dialog_energy_value_units_kJ);
          }

          mealText.setText(text.append(unitString));
        }
      }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
