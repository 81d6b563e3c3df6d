/*
 * Shows calorie, weight and macro-nutrient line charts, plus average energy per meal, for a week,
 * a month or a year, chosen by the spinner position held in StatisticsViewModel. onCreateView
 * fetches the activity-scoped view models, builds a NutritionChart helper and observes that
 * position, and every post redraws all three charts, the range label and the meal averages. The
 * arrow listeners shift weekNumber or dateRange, and the weight dialog writes AppPreferences; both
 * then re-post the same position, so any change to the shown range or data must end with such a
 * post to reach the screen. Unit choices (kcal or kJ, kg or lbs) are read from AppPreferences on
 * every draw.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.ids.ViewIds;
import app.calendar.CalorieViewModel;
import app.calendar.ChallengesViewModel;
import app.calendar.DiaryViewModel;
import app.calendar.FlagViewModel;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodViewModel;
import app.calendar.StatisticsViewModel;
import app.chart.AppPreferences;
import app.chart.FragmentNavigator;
import app.chart.NutritionChart;
import app.chart.ViewUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

/**
 * Two fields hold the shown range. In this class, week mode reads only weekNumber, while month and
 * year modes read dateRange. Both keep their values when the spinner switches modes, so returning
 * to a mode shows the range it last had.
 */
public final class StatisticsFragment extends BaseBackFragment {
    /**
     * Activity-scoped. Its spinnerPosition LiveData both selects the mode and triggers every
     * redraw.
     */
    public StatisticsViewModel statisticsVM;
    /**
     * Source of the unit flags, goals, body weight and per-date weight values. The weight dialog
     * writes to it directly while the pickers move.
     */
    public AppPreferences preferencesHelper;
    public FragmentNavigator fragmentHelper;
    public FlagViewModel calendarVM;
    public DiaryViewModel foodLogVM;
    public FoodViewModel foodVM;
    public ChallengesViewModel achievementsVM;
    /**
     * Built in onCreateView only after a context is available. The chart observer and
     * updateAverageMealValues both need it set first.
     */
    public NutritionChart statisticsHelper;
    public FoodLogViewModel createFoodVM;
    public CalorieViewModel basalMetabolicRateVM;
    /**
     * Starts at today. Month mode reads its month and year, year mode reads its year, and the
     * arrows move it by one month or one year.
     */
    public LocalDate dateRange = LocalDate.now();
    /**
     * Holds 1 only until onCreateView replaces it with the week of the diary's selected date.
     */
    public int weekNumber = 1;
    /**
     * Grams added above the macro axis maximum, so a 200 g base gives an axis top of 250.
     */
    public final int macroAxisMargin;
    /**
     * Distance below and above the reference weight on the weight axis, and year mode doubles it
     * to 40. On the imperial axis it is first turned into grams (20000) and then passed through
     * gramsToPounds.
     */
    public final int weightAxisMargin;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay. It only fixes the two axis margins.
     */
    public StatisticsFragment() {
        macroAxisMargin = 50;
        weightAxisMargin = 20;
    }

    /**
     * Shows a short explanation bubble above the average-calorie value it was built with. One
     * instance is attached to each of the three meal values, and each is anchored to its own view.
     */
    public final class CalorieTooltipListener implements View.OnClickListener {

        public final View averageCalorieIntakeValue;

        public CalorieTooltipListener(View averageCalorieIntakeValue) {
            this.averageCalorieIntakeValue = averageCalorieIntakeValue;
        }

        @Override
        public void onClick(View v) {
            // The bubble hides itself after 1500 ms or on a tap, and has rounded corners and no
            // shadow.
            ViewTooltip tooltip = ViewTooltip.on(averageCalorieIntakeValue);
            tooltip.autoHide(true, 1500L);
            tooltip.clickToHide(true);
            tooltip.corner(30);
            tooltip.withShadow(false);

            Context context = averageCalorieIntakeValue.getContext();
            // colorSecondary is resolved from the anchor's theme at click time, with references
            // followed, so data holds the final color value.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorSecondary, typedValue, true);
            int color = typedValue.data;
            tooltip.color(color);
            ViewTooltip.Position position = ViewTooltip.Position.TOP;
            tooltip.position(position);
            String string = StatisticsFragment.this.getResources().getString(R.string.average_calorie_intake_tooltip_msg);
            tooltip.text(string);
            tooltip.show();
        }
    }

    /**
     * Steps the shown range one unit back (isLeft true) or forward, depending on the mode. Week
     * mode changes only weekNumber, month mode moves dateRange by a month, and any other position
     * moves it by a year.
     */
    public final class DateRangeArrowListener implements View.OnClickListener {
        public final boolean isLeft;

        public DateRangeArrowListener(boolean isLeft) {
            this.isLeft = isLeft;
        }

        @Override
        public void onClick(View v) {
            int spinnerPosition = statisticsVM.getSpinnerPosition();
            if (spinnerPosition == 0) {
                weekNumber = isLeft ? weekNumber - 1 : weekNumber + 1;
            } else if (spinnerPosition == 1) {
                // plusMonths and minusMonths roll across years. Stepping left from January lands
                // on December of the previous year, and the month label then shows that year.
                dateRange = isLeft ? dateRange.minusMonths(1L) : dateRange.plusMonths(1L);
            } else {
                dateRange = isLeft ? dateRange.minusYears(1L) : dateRange.plusYears(1L);
            }
            // re-posting the current position makes the observer redraw the charts
            statisticsVM.setSpinnerPosition(statisticsVM.getSpinnerPosition());
        }
    }

    /**
     * Opens a dialog with two pickers: a whole-number weight from 1 to 500, and a unit selector
     * where 0 is kg and 1 is lbs. Preferences change live while the pickers turn. The positive
     * button commits the weight for the diary's selected date and refreshes the screen, and the
     * negative button puts the unit and weight back.
     */
    public final class LogWeightClickListener implements View.OnClickListener {
        public final LayoutInflater inflater;
        public final ViewGroup container;
        public final View rootView;

        public LogWeightClickListener(LayoutInflater inflater, ViewGroup container, View rootView) {
            this.inflater = inflater;
            this.container = container;
            this.rootView = rootView;
        }

        @Override
        public void onClick(View view) {
            // Inflated with the container so it gets layout params, but not attached, because the
            // dialog takes it as its content view.
            final View pickerView = inflater.inflate(R.layout.view_weight_picker, container, false);
            NumberPicker numberPicker = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
            // The tapped view's context supplies the theme color for the pickers, so a null view
            // fails here before any preference is touched.
            if (view == null) {
                throw new NullPointerException();
            }
            Context context = view.getContext();
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            // Both pickers get the theme's primary text color. The weight range is 1 to 500 and
            // the unit range is 0 to 1.
            ViewUtils.setupNumberPicker(numberPicker, 1, 500, typedValue.data);
            NumberPicker numberPicker2 = (NumberPicker) pickerView.findViewById(ViewIds.weightUnitPicker);
            Context context2 = view.getContext();
            TypedValue typedValue2 = new TypedValue();
            context2.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue2, true);
            ViewUtils.setupNumberPicker(numberPicker2, 0, 1, typedValue2.data);
            NumberPicker numberPicker3 = (NumberPicker) pickerView.findViewById(ViewIds.weightUnitPicker);
            // Display labels replace the values 0 and 1, so index 0 reads as kg and index 1 as
            // lbs. The rest of the dialog treats 0 as metric.
            numberPicker3.setDisplayedValues(new String[]{rootView.getContext().getResources().getString(R.string.dialog_weight_units_kg), rootView.getContext().getResources().getString(R.string.dialog_weight_units_lbs)});
            NumberPicker numberPicker4 = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
            // Seeded from the stored weight and unit flag; a non-metric flag selects index 1.
            numberPicker4.setValue(preferencesHelper.getWeight());
            NumberPicker numberPicker5 = (NumberPicker) pickerView.findViewById(ViewIds.weightUnitPicker);
            numberPicker5.setValue(!preferencesHelper.isWeightUnitMetric() ? 1 : 0);

            // kept so that the negative button can restore them
            final int previousWeight = preferencesHelper.getWeight();
            final boolean previousWeightUnitMetric = preferencesHelper.isWeightUnitMetric();
            ((NumberPicker) pickerView.findViewById(ViewIds.weightPicker)).setOnValueChangedListener((NumberPicker picker, int oldVal, int newVal) -> {
                if (preferencesHelper.isWeightUnitMetric()) {
                    preferencesHelper.setWeight(newVal * 1000);
                } else {
                    preferencesHelper.setWeight(preferencesHelper.poundsToGrams(newVal));
                }
            });
            ((NumberPicker) pickerView.findViewById(ViewIds.weightUnitPicker)).setOnValueChangedListener((NumberPicker picker, int oldVal, int newVal) -> {
                Context context3 = picker.getContext();
                new AppPreferences(context3);
                NumberPicker numberPicker6 = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
                AppPreferences appPreferences = preferencesHelper;
                appPreferences.setWeightUnitMetric(newVal == 0);
                numberPicker6.setValue(appPreferences.getWeight());
            });

            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.MaterialAlertDialogTheme);
            String title = StatisticsFragment.this.getString(R.string.dialog_weight_title);
            dialogBuilder.setTitle(title);
            // Commit path. It unlocks trophy 2 and stores the weight and unit from the pickers. It
            // then saves the same weight in grams under the diary's selected date through
            // setDateValue, which the weight chart reads back with getDateValue.
            dialogBuilder.setPositiveButton(StatisticsFragment.this.getResources().getString(R.string.dialog_btn_positive), (dialog, which) -> {
                achievementsVM.unlockTrophy(2);
                NumberPicker numberPicker6 = (NumberPicker) pickerView.findViewById(ViewIds.weightUnitPicker);
                int value = numberPicker6.getValue();
                boolean isMetric = true;
                AppPreferences appPreferences;
                // Unit index 1 means lbs: the weight goes through poundsToGrams and the metric
                // flag is cleared. Index 0 stores kg × 1000 and keeps the flag set.
                if (value == 1) {
                    NumberPicker numberPicker7 = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
                    preferencesHelper.setWeight(preferencesHelper.poundsToGrams(numberPicker7.getValue()));
                    appPreferences = preferencesHelper;
                    isMetric = false;
                } else {
                    NumberPicker numberPicker8 = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
                    preferencesHelper.setWeight(numberPicker8.getValue() * 1000);
                    appPreferences = preferencesHelper;
                }
                appPreferences.setWeightUnitMetric(isMetric);
                String selectedDate = foodLogVM.getSelectedDate();
                int grams;
                // The grams are recomputed from the flag just written, so they match what
                // setWeight received; for example, 80 on kg gives 80000.
                if (preferencesHelper.isWeightUnitMetric()) {
                    NumberPicker numberPicker9 = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
                    grams = numberPicker9.getValue() * 1000;
                } else {
                    NumberPicker numberPicker10 = (NumberPicker) pickerView.findViewById(ViewIds.weightPicker);
                    grams = preferencesHelper.poundsToGrams(numberPicker10.getValue());
                }
                preferencesHelper.setDateValue(selectedDate, grams);
                // The subtitles are refreshed directly, and re-posting the spinner position makes
                // the observer redraw the charts with the new weight point.
                updateSubtitles(rootView);
                statisticsVM.setSpinnerPosition(statisticsVM.getSpinnerPosition());
                dialog.dismiss();
            });
            // The unit flag is put back first, because the weight conversion below depends on it.
            // The weight is then rewritten from the value read when the dialog opened.
            dialogBuilder.setNegativeButton(StatisticsFragment.this.getResources().getString(R.string.dialog_btn_negative), (dialog, which) -> {
                preferencesHelper.setWeightUnitMetric(previousWeightUnitMetric);
                if (preferencesHelper.isWeightUnitMetric()) {
                    preferencesHelper.setWeight(previousWeight * 1000);
                } else {
                    preferencesHelper.setWeight(preferencesHelper.poundsToGrams(previousWeight));
                }
                dialog.dismiss();
            });
            dialogBuilder.setView(pickerView);
            // Cancelling by back press or an outside tap goes to the shared NegativeCancelListener
            // instance, not to the negative button handler above.
            dialogBuilder.setOnCancelListener(NegativeCancelListener.INSTANCE);
            dialogBuilder.show();
        }
    }

    /**
     * Fills the breakfast, lunch and dinner average-energy labels for the current mode. Meal names
     * come from list_of_meals at indices 0, 1 and 2 and are passed as keys to the helper. Week
     * mode calls weeklyCalories with weekNumber, month mode calls monthlyCalories with dateRange's
     * month, and any other position calls yearlyCalories with no year. Each label is the value, a
     * space and the energy unit (calories_short in metric, kJ otherwise). It must run after
     * statisticsHelper and statisticsVM are set.
     */
    public static final void updateAverageMealValues(StatisticsFragment fragment, final View rootView) {
        int spinnerPosition = fragment.statisticsVM.getSpinnerPosition();
        TextView dinnerView;
        StringBuilder dinnerBuilder;
        Resources resources;
        int unitRes;
        if (spinnerPosition == 0) {
            TextView breakfastView = (TextView) rootView.findViewById(ViewIds.averageBreakfastKcalValue);
            StringBuilder breakfastBuilder = new StringBuilder();
            String breakfast = fragment.getResources().getStringArray(R.array.list_of_meals)[0];
            breakfastBuilder.append(fragment.statisticsHelper.weeklyCalories(fragment.weekNumber, breakfast));
            breakfastBuilder.append(" ");
            breakfastBuilder.append(fragment.getResources().getString(fragment.preferencesHelper.isEnergyValueUnitMetric()
                    ? R.string.calories_short : R.string.dialog_energy_value_units_kJ));
            breakfastView.setText(breakfastBuilder.toString());

            TextView lunchView = (TextView) rootView.findViewById(ViewIds.averageLunchKcalValue);
            StringBuilder lunchBuilder = new StringBuilder();
            String lunch = fragment.getResources().getStringArray(R.array.list_of_meals)[1];
            lunchBuilder.append(fragment.statisticsHelper.weeklyCalories(fragment.weekNumber, lunch));
            lunchBuilder.append(" ");
            lunchBuilder.append(fragment.getResources().getString(fragment.preferencesHelper.isEnergyValueUnitMetric()
                    ? R.string.calories_short : R.string.dialog_energy_value_units_kJ));
            lunchView.setText(lunchBuilder.toString());

            // Dinner's unit is chosen in each branch but appended once after the if-chain. Every
            // branch must therefore set dinnerView, dinnerBuilder, resources and unitRes.
            dinnerView = (TextView) rootView.findViewById(ViewIds.averageDinnerKcalValue);
            dinnerBuilder = new StringBuilder();
            String dinner = fragment.getResources().getStringArray(R.array.list_of_meals)[2];
            dinnerBuilder.append(fragment.statisticsHelper.weeklyCalories(fragment.weekNumber, dinner));
            dinnerBuilder.append(" ");
            if (!fragment.preferencesHelper.isEnergyValueUnitMetric()) {
                resources = fragment.getResources();
                unitRes = R.string.dialog_energy_value_units_kJ;
            } else {
                resources = fragment.getResources();
                unitRes = R.string.calories_short;
            }
        } else if (spinnerPosition == 1) {
            TextView breakfastView = (TextView) rootView.findViewById(ViewIds.averageBreakfastKcalValue);
            StringBuilder breakfastBuilder = new StringBuilder();
            int month = fragment.dateRange.getMonthValue();
            String breakfast = fragment.getResources().getStringArray(R.array.list_of_meals)[0];
            breakfastBuilder.append(fragment.statisticsHelper.monthlyCalories(month, breakfast));
            breakfastBuilder.append(" ");
            breakfastBuilder.append(fragment.getResources().getString(fragment.preferencesHelper.isEnergyValueUnitMetric()
                    ? R.string.calories_short : R.string.dialog_energy_value_units_kJ));
            breakfastView.setText(breakfastBuilder.toString());

            TextView lunchView = (TextView) rootView.findViewById(ViewIds.averageLunchKcalValue);
            StringBuilder lunchBuilder = new StringBuilder();
            int month2 = fragment.dateRange.getMonthValue();
            String lunch = fragment.getResources().getStringArray(R.array.list_of_meals)[1];
            lunchBuilder.append(fragment.statisticsHelper.monthlyCalories(month2, lunch));
            lunchBuilder.append(" ");
            lunchBuilder.append(fragment.getResources().getString(fragment.preferencesHelper.isEnergyValueUnitMetric()
                    ? R.string.calories_short : R.string.dialog_energy_value_units_kJ));
            lunchView.setText(lunchBuilder.toString());

            dinnerView = (TextView) rootView.findViewById(ViewIds.averageDinnerKcalValue);
            dinnerBuilder = new StringBuilder();
            int month3 = fragment.dateRange.getMonthValue();
            String dinner = fragment.getResources().getStringArray(R.array.list_of_meals)[2];
            dinnerBuilder.append(fragment.statisticsHelper.monthlyCalories(month3, dinner));
            dinnerBuilder.append(" ");
            if (!fragment.preferencesHelper.isEnergyValueUnitMetric()) {
                resources = fragment.getResources();
                unitRes = R.string.dialog_energy_value_units_kJ;
            } else {
                resources = fragment.getResources();
                unitRes = R.string.calories_short;
            }
        } else {
            TextView breakfastView = (TextView) rootView.findViewById(ViewIds.averageBreakfastKcalValue);
            StringBuilder breakfastBuilder = new StringBuilder();
            String breakfast = fragment.getResources().getStringArray(R.array.list_of_meals)[0];
            breakfastBuilder.append(fragment.statisticsHelper.yearlyCalories(breakfast));
            breakfastBuilder.append(" ");
            breakfastBuilder.append(fragment.getResources().getString(fragment.preferencesHelper.isEnergyValueUnitMetric()
                    ? R.string.calories_short : R.string.dialog_energy_value_units_kJ));
            breakfastView.setText(breakfastBuilder.toString());

            TextView lunchView = (TextView) rootView.findViewById(ViewIds.averageLunchKcalValue);
            StringBuilder lunchBuilder = new StringBuilder();
            String lunch = fragment.getResources().getStringArray(R.array.list_of_meals)[1];
            lunchBuilder.append(fragment.statisticsHelper.yearlyCalories(lunch));
            lunchBuilder.append(" ");
            lunchBuilder.append(fragment.getResources().getString(fragment.preferencesHelper.isEnergyValueUnitMetric()
                    ? R.string.calories_short : R.string.dialog_energy_value_units_kJ));
            lunchView.setText(lunchBuilder.toString());

            dinnerView = (TextView) rootView.findViewById(ViewIds.averageDinnerKcalValue);
            dinnerBuilder = new StringBuilder();
            String dinner = fragment.getResources().getStringArray(R.array.list_of_meals)[2];
            dinnerBuilder.append(fragment.statisticsHelper.yearlyCalories(dinner));
            dinnerBuilder.append(" ");
            if (!fragment.preferencesHelper.isEnergyValueUnitMetric()) {
                resources = fragment.getResources();
                unitRes = R.string.dialog_energy_value_units_kJ;
            } else {
                resources = fragment.getResources();
                unitRes = R.string.calories_short;
            }
        }
        // Shared tail for all three modes: it appends the dinner unit chosen above and sets the
        // text.
        dinnerBuilder.append(resources.getString(unitRes));
        dinnerView.setText(dinnerBuilder.toString());
    }

    /**
     * Wires the whole screen in order: view models and helpers, then the week number, tooltips,
     * subtitles, the chart observer and the buttons. The observer is registered before the arrows
     * and buttons, whose clicks only re-post the spinner position.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        final View rootView = layoutInflater.inflate(R.layout.fragment_statistics, viewGroup, false);
        FragmentActivity activity = getActivity();
        // Every view model comes from the activity's ViewModelProvider. They are the same
        // instances other fragments of that activity get, and the spinner position survives this
        // fragment's view being rebuilt.
        if (activity != null) {
            this.fragmentHelper = new FragmentNavigator(activity);
            this.calendarVM = new ViewModelProvider(activity).get(FlagViewModel.class);
            this.foodLogVM = new ViewModelProvider(activity).get(DiaryViewModel.class);
            this.preferencesHelper = new AppPreferences(activity);
            this.statisticsVM = new ViewModelProvider(activity).get(StatisticsViewModel.class);
            this.foodVM = new ViewModelProvider(activity).get(FoodViewModel.class);
            this.achievementsVM = new ViewModelProvider(activity).get(ChallengesViewModel.class);
            this.createFoodVM = new ViewModelProvider(activity).get(FoodLogViewModel.class);
            this.basalMetabolicRateVM = new ViewModelProvider(activity).get(CalorieViewModel.class);
        }
        // Week of the diary's selected date, counted with the default locale's WeekFields, so the
        // first day of the week and the definition of week one depend on the device locale. The
        // selected date string must parse as ISO yyyy-MM-dd.
        this.weekNumber = LocalDate.parse(foodLogVM.getSelectedDate()).get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
        // Each meal value gets a tooltip listener anchored to itself; the second lookup returns
        // the same view.
        TextView textView = (TextView) rootView.findViewById(ViewIds.averageBreakfastKcalValue);
        TextView textView2 = (TextView) rootView.findViewById(ViewIds.averageBreakfastKcalValue);
        textView.setOnClickListener(new CalorieTooltipListener(textView2));
        TextView textView3 = (TextView) rootView.findViewById(ViewIds.averageLunchKcalValue);
        TextView textView4 = (TextView) rootView.findViewById(ViewIds.averageLunchKcalValue);
        textView3.setOnClickListener(new CalorieTooltipListener(textView4));
        TextView textView5 = (TextView) rootView.findViewById(ViewIds.averageDinnerKcalValue);
        TextView textView6 = (TextView) rootView.findViewById(ViewIds.averageDinnerKcalValue);
        textView5.setOnClickListener(new CalorieTooltipListener(textView6));

        // NutritionChart needs a non-null context, so a detached fragment fails here before the
        // observer is registered.
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        this.statisticsHelper = new NutritionChart(context, foodVM, foodLogVM, statisticsVM, createFoodVM);
        // Subtitles are drawn once here; after that, only the weight dialog refreshes them.
        updateSubtitles(rootView);
        // Bound to the view lifecycle owner, so it stops when the view is destroyed. LiveData
        // delivers any value already set when the owner starts, and each later post redraws
        // everything. The delivered position is ignored in favour of getSpinnerPosition().
        statisticsVM.spinnerPosition.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                View view = rootView;

                // upper bound of the calorie chart
                int calorieAxisMax;
                // Top of the calorie axis. A computed goal gets 1000 added as is (2000 gives
                // 3000), and a manual goal in metric also gets 1000 added. A manual goal in kJ
                // mode is converted and padded by 4180, so 2000 kcal gives 8368 + 4180 = 12548.
                if (preferencesHelper.getManualGoalCalories() == 0) {
                    calorieAxisMax = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed());
                    calorieAxisMax += 1000;
                } else if (!preferencesHelper.isEnergyValueUnitMetric()) {
                    // 1 kcal = 4.184 kJ
                    calorieAxisMax = MathKt.roundToInt(preferencesHelper.getManualGoalCalories() * 4.184F + 4180);
                } else {
                    calorieAxisMax = preferencesHelper.getManualGoalCalories();
                    calorieAxisMax += 1000;
                }

                // number of labels on the calorie chart axis
                int labelCount;
                // The label count is 5 except in kJ mode. With no manual goal it is the computed
                // goal divided by 3000. With a manual goal whose kJ value exceeds 10000, it is
                // that value divided by 3000, rounded. A manual goal of 3000 gives 12552 kJ and 4
                // labels; 2000 gives 8368, not over 10000, so 5.
                if (preferencesHelper.getManualGoalCalories() == 0) {
                    if (preferencesHelper.isEnergyValueUnitMetric()) {
                        labelCount = 5;
                    } else {
                        float goal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed());
                        // With no manual goal in kJ mode, the label count scales with the computed
                        // goal. For example, 9000 / 3000 = 3 before rounding.
                        labelCount = MathKt.roundToInt(goal / 3000.0F);
                    }
                } else {
                    if (preferencesHelper.isEnergyValueUnitMetric()) {
                        labelCount = 5;
                    } else if (!(preferencesHelper.getManualGoalCalories() * 4.184F > 10000)) {
                        labelCount = 5;
                    } else {
                        float goal = preferencesHelper.getManualGoalCalories() * 4.184F;
                        labelCount = MathKt.roundToInt(goal / 3000);
                    }
                }

                // Modes are 0 for week, 1 for month and 2 for year. Any other value draws no chart
                // but still refreshes the meal averages at the end.
                int spinnerPosition = statisticsVM.getSpinnerPosition();
                if (spinnerPosition == 0) {
                    LineChart calorieChart = (LineChart) view.findViewById(ViewIds.calorieIntakeChart);
                    NutritionChart chartHelper = statisticsHelper;
                    int week = weekNumber;
                    ArrayList<Entry> calorieEntries = new ArrayList<>();
                    // x runs from 1 to the number of dates getDatesForWeek returns, and each day's
                    // logs are summed into one point.
                    int size = chartHelper.getDatesForWeek(week).size();
                    for (int day = 0; day < size; day++) {
                        ArrayList<FoodLogEntry> entries = (ArrayList<FoodLogEntry>) chartHelper.foodLogVM.getLogsForDate((String) chartHelper.getDatesForWeek(week).get(day));
                        // Days with no log entries add no point, so the line skips them instead of
                        // dropping to zero.
                        if (!entries.isEmpty()) {
                            int energy = 0;
                            for (FoodLogEntry entry : entries) {
                                // Energy per entry is food energy per 100 g × quantity × the
                                // unit's gram weight / 100, truncated to int before it is summed.
                                // Energy 250, quantity 2 and a 50 g unit give 250.
                                energy += (int) (chartHelper.foodVM.getFoodById(entry.idFood).energy * entry.quantity * chartHelper.createFoodVM.getMealItem(entry.units).weightInGrams / 100.0F);
                            }
                            float x = day + 1;
                            boolean isEnergyMetric = chartHelper.preferences.isEnergyValueUnitMetric();
                            float y = energy;
                            // In kJ mode the day total is converted and rounded, so 1800 becomes
                            // 7531.
                            if (!isEnergyMetric) {
                                y = MathKt.roundToInt(y * 4.184F);
                            }
                            calorieEntries.add(new Entry(x, y));
                        }
                    }
                    String energyUnit = getResources().getString(preferencesHelper.isEnergyValueUnitMetric()
                            ? R.string.calories_short : R.string.dialog_energy_value_units_kJ);
                    // The calorie axis spans 0 to calorieAxisMax with labelCount labels.
                    statisticsHelper.drawLineChart(calorieChart, calorieEntries, 0.0F, calorieAxisMax, labelCount, energyUnit);

                    LineChart weightChart = (LineChart) view.findViewById(ViewIds.weightChart);
                    ArrayList<Entry> weightEntries = new ArrayList<>();
                    int weekSize = chartHelper.getDatesForWeek(week).size();
                    for (int day = 0; day < weekSize; day++) {
                        // Only days with a non-zero weight stored through setDateValue are
                        // plotted, at x = day + 1.
                        if (chartHelper.preferences.getDateValue((String) chartHelper.getDatesForWeek(week).get(day)) != 0.0F) {
                            float weight = chartHelper.preferences.getDateValue((String) chartHelper.getDatesForWeek(week).get(day));
                            weightEntries.add(new Entry(day + 1, weight));
                        }
                    }
                    // The weight axis is centred on the weight for the diary's selected date, not
                    // on the shown week. In metric it runs from roundToTen(weight - 20) to
                    // roundToTen(weight + 20), so a weight of 73 passes 53 and 93. In imperial it
                    // runs from weight minus to weight plus gramsToPounds(20000), with no
                    // rounding.
                    int weightMin;
                    if (preferencesHelper.isWeightUnitMetric()) {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        weightMin = statisticsHelper.roundToTen(statisticsHelper.getWeightForDate(date) - weightAxisMargin);
                    } else {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightMin = weight - preferencesHelper.gramsToPounds(weightAxisMargin * 1000);
                    }
                    float weightAxisMin = weightMin;
                    float weightAxisMax;
                    if (preferencesHelper.isWeightUnitMetric()) {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        weightAxisMax = statisticsHelper.roundToTen(statisticsHelper.getWeightForDate(date) + weightAxisMargin);
                    } else {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightAxisMax = preferencesHelper.gramsToPounds(weightAxisMargin * 1000) + weight;
                    }
                    String weightUnit;
                    if (preferencesHelper.isWeightUnitMetric()) {
                        weightUnit = getResources().getString(R.string.dialog_weight_units_kg);
                    } else {
                        weightUnit = getResources().getString(R.string.dialog_weight_units_lbs);
                    }
                    // Six labels on the weight axis, in every mode.
                    statisticsHelper.drawLineChart(weightChart, weightEntries, weightAxisMin, weightAxisMax, 6, weightUnit);

                    LineChart macroChart = (LineChart) view.findViewById(ViewIds.macroIntakeChart);
                    // Series 0, 1 and 2 of weeklyMacroEntries for weekNumber are drawn together on
                    // one macro chart.
                    ArrayList<Entry> carbEntries = statisticsHelper.weeklyMacroEntries(weekNumber, 0);
                    ArrayList<Entry> proteinEntries = statisticsHelper.weeklyMacroEntries(weekNumber, 1);
                    ArrayList<Entry> fatEntries = statisticsHelper.weeklyMacroEntries(weekNumber, 2);
                    // Daily goal for the macro axis. In kJ mode a computed goal is divided by
                    // 4.184 (8368 gives 2000), and a manual goal is used as stored. Goal type 0
                    // gives a factor of 0.4, so a 2000 goal yields 0.4 × 2000 / 4 = 200 and an
                    // axis top of 250.
                    float dailyGoal;
                    if (preferencesHelper.getManualGoalCalories() == 0) {
                        if (!preferencesHelper.isEnergyValueUnitMetric()) {
                            dailyGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed()) / 4.184F;
                        } else {
                            dailyGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed());
                        }
                    } else {
                        dailyGoal = preferencesHelper.getManualGoalCalories();
                    }
                    // 4 kcal per gram
                    float macroAxisMax = MathKt.roundToInt(getActivityFactor() * dailyGoal / 4) + macroAxisMargin;
                    String gramUnit = getResources().getStringArray(R.array.list_of_units)[0];
                    statisticsHelper.drawMacroChart(macroChart, carbEntries, proteinEntries, fatEntries, 0.0F, macroAxisMax, 6, gramUnit);
                    TextView dateRangeText = (TextView) view.findViewById(ViewIds.dateRangeText);
                    // The week label text comes from the helper for weekNumber.
                    dateRangeText.setText(statisticsHelper.getWeekRangeLabel(weekNumber));
                } else if (spinnerPosition == 1) {
                    LineChart calorieChart = (LineChart) view.findViewById(ViewIds.calorieIntakeChart);
                    NutritionChart chartHelper = statisticsHelper;
                    // The helper's dateRange follows the shown month, so its year is the shown year.
                    chartHelper.dateRange = dateRange;
                    int month = dateRange.getMonthValue();
                    // Days are walked from the 1st to the month's length, leap years included (29
                    // for a leap February), and x is the day of the month.
                    LocalDate localDate = LocalDate.of(chartHelper.dateRange.getYear(), month, 1);
                    ArrayList<Entry> calorieEntries = new ArrayList<>();
                    int length = localDate.getMonth().length(localDate.isLeapYear());
                    for (int day = 1; day <= length; day++) {
                        // Logs are looked up by the yyyy-MM-dd string that LocalDate.toString
                        // gives.
                        ArrayList<FoodLogEntry> entries = (ArrayList<FoodLogEntry>) chartHelper.foodLogVM.getLogsForDate(localDate.toString());
                        if (!entries.isEmpty()) {
                            int energy = 0;
                            for (FoodLogEntry entry : entries) {
                                energy += (int) (chartHelper.foodVM.getFoodById(entry.idFood).energy * entry.quantity * chartHelper.createFoodVM.getMealItem(entry.units).weightInGrams / 100.0F);
                            }
                            float x = day;
                            boolean isEnergyMetric = chartHelper.preferences.isEnergyValueUnitMetric();
                            float y = energy;
                            if (!isEnergyMetric) {
                                y = MathKt.roundToInt(y * 4.184F);
                            }
                            calorieEntries.add(new Entry(x, y));
                        }
                        // Advanced at the end of every pass, including days without logs, so x and
                        // the date stay in step.
                        localDate = localDate.plusDays(1L);
                    }
                    String energyUnit = getResources().getString(preferencesHelper.isEnergyValueUnitMetric()
                            ? R.string.calories_short : R.string.dialog_energy_value_units_kJ);
                    statisticsHelper.drawLineChart(calorieChart, calorieEntries, 0.0F, calorieAxisMax, labelCount, energyUnit);

                    LineChart weightChart = (LineChart) view.findViewById(ViewIds.weightChart);
                    // Weight points for the shown month come from the helper. Its dateRange was
                    // set above, so the month and year match.
                    ArrayList<Entry> weightEntries = statisticsHelper.dailyValueEntries(dateRange.getMonthValue());
                    int weightMin;
                    // Same axis rule as week mode: centred on the selected diary date's weight,
                    // with a margin of 20 on each side.
                    if (preferencesHelper.isWeightUnitMetric()) {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        weightMin = statisticsHelper.roundToTen(statisticsHelper.getWeightForDate(date) - weightAxisMargin);
                    } else {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightMin = weight - preferencesHelper.gramsToPounds(weightAxisMargin * 1000);
                    }
                    float weightAxisMin = weightMin;
                    float weightAxisMax;
                    if (preferencesHelper.isWeightUnitMetric()) {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        weightAxisMax = statisticsHelper.roundToTen(statisticsHelper.getWeightForDate(date) + weightAxisMargin);
                    } else {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightAxisMax = preferencesHelper.gramsToPounds(weightAxisMargin * 1000) + weight;
                    }
                    String weightUnit = getResources().getString(preferencesHelper.isWeightUnitMetric()
                            ? R.string.dialog_weight_units_kg : R.string.dialog_weight_units_lbs);
                    statisticsHelper.drawLineChart(weightChart, weightEntries, weightAxisMin, weightAxisMax, 6, weightUnit);

                    LineChart macroChart = (LineChart) view.findViewById(ViewIds.macroIntakeChart);
                    ArrayList<Entry> carbEntries = statisticsHelper.monthlyMacroEntries(dateRange.getMonthValue(), 0);
                    ArrayList<Entry> proteinEntries = statisticsHelper.monthlyMacroEntries(dateRange.getMonthValue(), 1);
                    ArrayList<Entry> fatEntries = statisticsHelper.monthlyMacroEntries(dateRange.getMonthValue(), 2);
                    float dailyGoal;
                    if (preferencesHelper.getManualGoalCalories() == 0) {
                        if (!preferencesHelper.isEnergyValueUnitMetric()) {
                            dailyGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed()) / 4.184F;
                        } else {
                            dailyGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed());
                        }
                    } else {
                        dailyGoal = preferencesHelper.getManualGoalCalories();
                    }
                    float macroAxisMax = MathKt.roundToInt(getActivityFactor() * dailyGoal / 4) + macroAxisMargin;
                    String gramUnit = getResources().getStringArray(R.array.list_of_units)[0];
                    statisticsHelper.drawMacroChart(macroChart, carbEntries, proteinEntries, fatEntries, 0.0F, macroAxisMax, 6, gramUnit);
                    TextView dateRangeText = (TextView) view.findViewById(ViewIds.dateRangeText);
                    // ofPattern without a locale formats with the default locale, so the label is
                    // the localized full month name followed by the four-digit year.
                    dateRangeText.setText(DateTimeFormatter.ofPattern("MMMM yyyy").format(dateRange));
                } else if (spinnerPosition == 2) {
                    LineChart calorieChart = (LineChart) view.findViewById(ViewIds.calorieIntakeChart);
                    // Index 3 is the series drawn on the calorie chart for the shown year; indices
                    // 0 to 2 feed the macro chart below.
                    ArrayList<Entry> calorieEntries = statisticsHelper.yearlyMacroEntries(3, dateRange.getYear());
                    String energyUnit = getResources().getString(preferencesHelper.isEnergyValueUnitMetric()
                            ? R.string.calories_short : R.string.dialog_energy_value_units_kJ);
                    statisticsHelper.drawLineChart(calorieChart, calorieEntries, 0.0F, calorieAxisMax, labelCount, energyUnit);

                    LineChart weightChart = (LineChart) view.findViewById(ViewIds.weightChart);
                    NutritionChart chartHelper = statisticsHelper;
                    // dailyValueEntries reads the helper's dateRange, so it is moved to January of
                    // the shown year before the monthly loop. This change stays in place for later
                    // draws, until month mode sets the shown month.
                    chartHelper.dateRange = LocalDate.of(dateRange.getYear(), 1, 1);
                    // one weight point per month
                    ArrayList<Entry> weightEntries = new ArrayList<>();
                    // Month.values() has 12 entries, so the loop covers months 1 to 12.
                    int monthCount = Month.values().length;
                    for (int month = 1; month <= monthCount; month++) {
                        // dailyValueEntries runs twice for each month with data: once for the
                        // empty check and once to take the entry.
                        if (!chartHelper.dailyValueEntries(month).isEmpty()) {
                            // Each month with weight data gives one entry taken from that month's
                            // list, its last. It is re-positioned at x = month (1 to 12).
                            Entry entry = CollectionsKt.last(chartHelper.dailyValueEntries(month));
                            entry.setX(month);
                            weightEntries.add(entry);
                        }
                    }
                    int weightMin;
                    // The year axis uses twice the margin. In metric it runs from
                    // roundToTen(weight - 40) to roundToTen(weight + 40), and in imperial from
                    // weight minus to weight plus gramsToPounds(40000). A weight of 73 passes 33
                    // and 113.
                    if (preferencesHelper.isWeightUnitMetric()) {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        weightMin = statisticsHelper.roundToTen(statisticsHelper.getWeightForDate(date) - weightAxisMargin * 2);
                    } else {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightMin = weight - preferencesHelper.gramsToPounds(weightAxisMargin * 2 * 1000);
                    }
                    float weightAxisMin = weightMin;
                    float weightAxisMax;
                    if (preferencesHelper.isWeightUnitMetric()) {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightAxisMax = statisticsHelper.roundToTen(weightAxisMargin * 2 + weight);
                    } else {
                        LocalDate date = LocalDate.parse(foodLogVM.getSelectedDate());
                        int weight = statisticsHelper.getWeightForDate(date);
                        weightAxisMax = preferencesHelper.gramsToPounds(weightAxisMargin * 2 * 1000) + weight;
                    }
                    String weightUnit = getResources().getString(preferencesHelper.isWeightUnitMetric()
                            ? R.string.dialog_weight_units_kg : R.string.dialog_weight_units_lbs);
                    statisticsHelper.drawLineChart(weightChart, weightEntries, weightAxisMin, weightAxisMax, 6, weightUnit);

                    LineChart macroChart = (LineChart) view.findViewById(ViewIds.macroIntakeChart);
                    // Yearly macro series for the shown year, with the same daily-goal rule as the
                    // other modes.
                    ArrayList<Entry> carbEntries = statisticsHelper.yearlyMacroEntries(0, dateRange.getYear());
                    ArrayList<Entry> proteinEntries = statisticsHelper.yearlyMacroEntries(1, dateRange.getYear());
                    ArrayList<Entry> fatEntries = statisticsHelper.yearlyMacroEntries(2, dateRange.getYear());
                    float dailyGoal;
                    if (preferencesHelper.getManualGoalCalories() == 0) {
                        if (!preferencesHelper.isEnergyValueUnitMetric()) {
                            dailyGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed()) / 4.184F;
                        } else {
                            dailyGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed());
                        }
                    } else {
                        dailyGoal = preferencesHelper.getManualGoalCalories();
                    }
                    float macroAxisMax = MathKt.roundToInt(getActivityFactor() * dailyGoal / 4) + macroAxisMargin;
                    String gramUnit = getResources().getStringArray(R.array.list_of_units)[0];
                    statisticsHelper.drawMacroChart(macroChart, carbEntries, proteinEntries, fatEntries, 0.0F, macroAxisMax, 6, gramUnit);
                    TextView dateRangeText = (TextView) view.findViewById(ViewIds.dateRangeText);
                    // The label is just the year number.
                    dateRangeText.setText(String.valueOf(dateRange.getYear()));
                }
                // Runs after every mode, so the meal averages follow the same range as the charts.
                updateAverageMealValues(StatisticsFragment.this, rootView);
            }
        });
        ((ImageView) rootView.findViewById(ViewIds.dateRangeLeftArrow)).setOnClickListener(new DateRangeArrowListener(true));
        ((ImageView) rootView.findViewById(ViewIds.dateRangeRightArrow)).setOnClickListener(new DateRangeArrowListener(false));
        ((Button) rootView.findViewById(ViewIds.btnEditHistory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Leaves for HomeFragment and raises the flag in the activity-scoped
                // FlagViewModel, so the flag outlives this fragment.
                fragmentHelper.replaceFragment(HomeFragment.class);
                calendarVM.setFlag(true);
            }
        });
        ((Button) rootView.findViewById(ViewIds.btnLogWeight)).setOnClickListener(new LogWeightClickListener(layoutInflater, viewGroup, rootView));
        // Returned unattached, because inflate was called with attachToRoot false.
        return rootView;
    }

    /**
     * Empty: this fragment keeps no views in fields, only the root captured by its listeners.
     */
    @Override
    public void clearViewCache() {}

    /**
     * Back always returns to HomeFragment through a new FragmentNavigator on the host activity,
     * and throws when there is no activity.
     */
    @Override
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        new FragmentNavigator(activity).replaceFragment(HomeFragment.class);
    }

    /**
     * Share of the daily goal put on the macro axis, chosen by the stored goal: 0 gives 0.4, 1
     * gives 0.5 and any other value 0.6. With a 2500 goal and goal type 1, the axis base is 0.5 ×
     * 2500 / 4 = 312.5, which roundToInt rounds up to 313.
     */
    public final float getActivityFactor() {
        int goal = preferencesHelper.getGoal();
        return goal == 0 ? 0.4F : goal == 1 ? 0.5F : 0.6F;
    }

    /**
     * Writes the calorie and weight subtitles from preferences. A manual goal is shown as is in
     * metric, or × 4.184 rounded in kJ mode (2000 gives 8368). With no manual goal, the computed
     * goal is shown without conversion. Number and unit are joined with no space.
     */
    public final void updateSubtitles(View view) {
        TextView calorieSubtitle = (TextView) view.findViewById(ViewIds.calorieIntakeSubtitle);
        StringBuilder calorieText = new StringBuilder();
        calorieText.append(getResources().getString(R.string.statistics_calorie_intake_subtitle));
        calorieText.append(" ");
        int calorieGoal;
        if (preferencesHelper.getManualGoalCalories() != 0) {
            if (preferencesHelper.isEnergyValueUnitMetric()) {
                calorieGoal = preferencesHelper.getManualGoalCalories();
            } else {
                calorieGoal = MathKt.roundToInt(preferencesHelper.getManualGoalCalories() * 4.184F);
            }
        } else {
            calorieGoal = basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed());
        }
        calorieText.append(calorieGoal);
        Resources resources;
        int unitRes;
        if (preferencesHelper.isEnergyValueUnitMetric()) {
            resources = getResources();
            unitRes = R.string.dialog_energy_value_units_cal;
        } else {
            resources = getResources();
            unitRes = R.string.dialog_energy_value_units_kJ;
        }
        calorieText.append(resources.getString(unitRes));
        calorieSubtitle.setText(calorieText.toString());

        // The weight subtitle shows getWeight as stored, followed directly by kg or lbs according
        // to the unit flag.
        TextView weightSubtitle = (TextView) view.findViewById(ViewIds.weightSubtitle);
        StringBuilder weightText = new StringBuilder();
        weightText.append(getResources().getString(R.string.last_logged));
        weightText.append(" ");
        weightText.append(preferencesHelper.getWeight());
        Resources weightResources;
        int weightUnitRes;
        if (preferencesHelper.isWeightUnitMetric()) {
            weightResources = getResources();
            weightUnitRes = R.string.dialog_weight_units_kg;
        } else {
            weightResources = getResources();
            weightUnitRes = R.string.dialog_weight_units_lbs;
        }
        weightText.append(weightResources.getString(weightUnitRes));
        weightSubtitle.setText(weightText.toString());
    }
}
