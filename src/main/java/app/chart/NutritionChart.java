/*
 * Turns food-log entries and stored per-date weights into MPAndroidChart line entries, then styles
 * and fills the line charts that show them. Each nutrient value is quantity times the food's value
 * per 100 g times the unit's gram weight, divided by 100 and truncated per log entry. Logs come
 * from the diary view model, food values from the food view model, and unit weights from the
 * food-log view model. setupChart picks a week, month or year x-axis from the statistics spinner
 * position, and DateAxisFormatter reads that position again when it labels ticks. drawLineChart
 * and drawMacroChart each run setupChart before attaching data and invalidating the chart.
 */
package app.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.calendar.DiaryViewModel;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodViewModel;
import app.calendar.StatisticsViewModel;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Prepares the nutrition line charts and the chart entries built from the food log.
 */

public final class NutritionChart {
    /**
     * Used for color resources, theme attributes and for building the preferences store.
     */
    public final Context context;

    /**
     * Set once from the selected date in the constructor, and only its year is read, by
     * monthlyCalories, dailyValueEntries and monthlyMacroEntries. getDatesForWeek instead re-reads
     * the selected date on every call.
     */
    public LocalDate dateRange;
    /**
     * Holds the per-date stored values, the first-day date and the weight and energy unit flags.
     */
    public final AppPreferences preferences;
    @NotNull
    public final FoodViewModel foodVM;
    @NotNull
    public final DiaryViewModel foodLogVM;
    @NotNull
    public final StatisticsViewModel statisticsVM;
    @NotNull
    public final FoodLogViewModel createFoodVM;
    /**
     * Default weight in whole units; getWeightForDate multiplies it by 1000 before storing it.
     */
    public final int defaultWeight = 60;



    public NutritionChart(Context context, @NotNull FoodViewModel foodVM, @NotNull DiaryViewModel foodLogVM, @NotNull StatisticsViewModel statisticsVM, @NotNull FoodLogViewModel createFoodVM) {
        this.context = context;
        this.foodVM = foodVM;
        this.foodLogVM = foodLogVM;
        this.statisticsVM = statisticsVM;
        this.createFoodVM = createFoodVM;
        // The selected date must be an ISO yyyy-MM-dd string, or LocalDate.parse throws
        // DateTimeParseException.
        this.dateRange = LocalDate.parse(this.foodLogVM.getSelectedDate());
        this.preferences = new AppPreferences(this.context);
    }

    public final void drawLineChart(@NotNull LineChart chart, @NotNull ArrayList<Entry> entryList, float minY, float maxY, int intervalY, @NotNull String suffix) {
        // Axes and formatters are set before the data so that the chart draws with the given range
        // and suffix.
        this.setupChart(chart, minY, maxY, intervalY, suffix);
        LineDataSet dataSet = new LineDataSet(entryList, "");
        dataSet.setColor(this.context.getResources().getColor(R.color.colorSecondary));
        dataSet.setLineWidth(3.0f);
        // A set with one entry has no segment to draw, so circles are turned on only then, which
        // keeps a lone point visible.
        boolean singlePoint = entryList.size() == 1;
        dataSet.setDrawCircles(singlePoint);
        dataSet.setCircleColor(this.context.getResources().getColor(R.color.colorSecondary));
        dataSet.setDrawValues(false);
        chart.setData(new LineData(dataSet));
        chart.invalidate();
    }

    /**
     * Returns the average per day for one meal tag over a whole month of the year in dateRange. A
     * month with no matching logs returns 0.
     */
    public final int monthlyCalories(int month, String mealTag) {
        LocalDate localDate = this.dateRange;
        LocalDate startDate = LocalDate.of(localDate.getYear(), month, 1);
        var monthNum = startDate.getMonth();
        var leapYear = startDate.isLeapYear();
        var length = monthNum.length(leapYear);
        // The day after the month ends, for example 1 March plus 31 days gives 1 April. Whether
        // that day is included depends on getLogsBetween.
        var endDate = startDate.plusDays(length);
        var energySum = 0;
        var logList = this.foodLogVM.getLogsBetween(startDate.toString(), endDate.toString());
        if (!logList.isEmpty()) {
            for (FoodLogEntry log : logList) {
                if (Objects.equals(log.mealTag, mealTag)) {
                    // For example, energy 250, quantity 2 and a unit of 50 g give 250 × 2 × 50 /
                    // 100 = 250. Each entry is truncated before it is added.
                    var entryEnergy = (float) (this.foodVM.getFoodById(log.idFood).energy * log.quantity * this.createFoodVM.getMealItem(log.units).weightInGrams / 100.0f);
                    energySum += (int) entryEnergy;
                }
            }
        }
        // Integer division by the number of days in the month: 6200 in a 31-day month gives 200.
        if (preferences.isEnergyValueUnitMetric()) {
            energySum /= startDate.getMonth().length(startDate.isLeapYear());
        }else{
            // Scales by 4.184 and rounds before dividing: 6200 × 4.184 = 25940.8, which rounds to
            // 25941, and 25941 / 31 gives 836.
            energySum = MathKt.roundToInt(energySum * 4.184f);
            energySum /= startDate.getMonth().length(startDate.isLeapYear());
        }
        return energySum;
    }

    /**
     * Adds the meal tag's energy over the seven dates of the week, then divides by 7 whether or
     * not every day has logs.
     */
    public final int weeklyCalories(int weekNumber, String mealTag) {
        int energySum = 0;
        int length = getDatesForWeek(weekNumber).size();

        for (int i = 0; i < length; ++i) {
            int energy = 0;
            // getDatesForWeek is recomputed on each pass. It gives the same dates only while the
            // selected date and the current day stay the same.
            var log = this.foodLogVM.getLogsForDate(getDatesForWeek(weekNumber).get(i));

            for (FoodLogEntry foodLogEntry : log) {
                if (Objects.equals(foodLogEntry.mealTag, mealTag)) {
                    var entryEnergy = (float) (this.foodVM.getFoodById(foodLogEntry.idFood).energy * foodLogEntry.quantity * this.createFoodVM.getMealItem(foodLogEntry.units).weightInGrams / 100.0f) ;
                    energy += (int) entryEnergy;
                }
            }
            energySum += energy;
        }

        if (preferences.isEnergyValueUnitMetric()){
            // DayOfWeek.values().length is always 7, so a weekly sum of 1400 gives 200.
            energySum /= DayOfWeek.values().length;
        }else{
            energySum = MathKt.roundToInt(energySum * 4.184f);
            energySum /= DayOfWeek.values().length;
        }
        return energySum;
    }

    /**
     * Averages the twelve monthly daily averages. Each one is already unit-scaled by
     * monthlyCalories, so no scaling is applied here.
     */
    public final int yearlyCalories(String mealTag) {
        int energySum = 0;
        int length = Month.values().length;

        for (int month = 1; month <= length; ++month) {
            energySum += this.monthlyCalories(month, mealTag);
            if (month == length) {
                break;
            }
        }

        // For example, monthly averages that add up to 2400 give 200.
        return energySum / Month.values().length;
    }

    @NotNull
    public final ArrayList<Entry> dailyValueEntries(int month) {
        LocalDate localDate = this.dateRange;
        int year = localDate.getYear();
        int startDate = 1;
        var date =  LocalDate.of(year, month, startDate);
        var dateEntries = new ArrayList<Entry>();
        var monthNum = date.getMonth();
        var leapYear = date.isLeapYear();
        var length = monthNum.length(leapYear);
        // Every month has at least 28 days, so this guard always passes. The loop ends after the
        // entry for the last day.
        if (1 <= length) {
            while (true) {
                // Days without a stored weight get no entry
                if (this.preferences.getDateValue(date.toString()) != 0) {
                    float dateWeight = (float) this.preferences.getDateValue(date.toString());
                    dateEntries.add(new Entry((float)startDate, dateWeight));
                }
                date = date.plusDays(1);
                if (startDate == length) {
                    break;
                }
                startDate++;
            }
        }
        return dateEntries;
    }

    @NotNull
    public final ArrayList<Entry> monthlyMacroEntries(int month, int macro) {
        LocalDate localDate = this.dateRange;
        var date = LocalDate.of(localDate.getYear(), month, 1);
        var dateEntries = new ArrayList<Entry>();
        var length = date.getMonth().length(date.isLeapYear());
        int day = 1;
        if (1 <= length) {
            while (true) {
                // The cast needs the returned list to be an ArrayList at runtime, or a
                // ClassCastException is thrown.
                ArrayList<FoodLogEntry> log = (ArrayList<FoodLogEntry>) this.foodLogVM.getLogsForDate(date.toString());
                if (!log.isEmpty()) {
                    int gramsSum = 0;
                    for (var logEntry : log) {
                        int entryGrams;
                        if (macro == 0) {
                            entryGrams = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).carbohydrates * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
                        } else if (macro == 1) {
                            entryGrams = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).protein * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
                        } else {
                            entryGrams = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).fat * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
                        }
                        gramsSum += entryGrams;
                    }
                    // A day whose logs all truncate to 0 g still gets an entry at y = 0, because
                    // only an empty log list is skipped.
                    dateEntries.add(new Entry((float) day, gramsSum));
                }
                date = date.plusDays(1);
                if (day == length) {
                    break;
                }
                day++;
            }
        }
        return dateEntries;
    }

    @NotNull
    public final ArrayList<Entry> weeklyMacroEntries(int weekNumber, int macro) {
        var dateEntries = new ArrayList<Entry>();
        var n = this.getDatesForWeek(weekNumber).size();
        for (int i = 0; i < n; ++i) {
            int gramsSum = 0;
            ArrayList<FoodLogEntry> log = (ArrayList<FoodLogEntry>) this.foodLogVM.getLogsForDate(getDatesForWeek(weekNumber).get(i));
            if (!log.isEmpty()) {
                for (var logEntry : log) {
                    int entryGrams;
                    if (macro == 0) {
                        entryGrams = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).carbohydrates * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
                    } else if (macro == 1) {
                        entryGrams = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).protein * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
                    } else {
                        entryGrams = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).fat * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
                    }
                    gramsSum += entryGrams;
                }
                // x runs from 1 to 7 by position in the week, matching the week axis range set in
                // setupChart.
                dateEntries.add(new Entry((float) i + 1, gramsSum));
            }
        }
        return dateEntries;
    }

    @NotNull
    public final ArrayList<Entry> yearlyMacroEntries(int macro, int year) {
        var dateEntries = new ArrayList<Entry>();
        // Boxed Integers start as null, so each slot must be set to 0 before += unboxes it.
        Integer[] valuePerMonth = new Integer[12];
        int index = 0;

        while(index < 12) {
            valuePerMonth[index] = 0;
            ++index;
        }

        // Takes the range from 1 January of the year to 1 January of the next year.
        var logs = this.foodLogVM.getLogsBetween(LocalDate.of(year, 1,1).toString(), LocalDate.of(year + 1, 1,1).toString());

        for (FoodLogEntry logEntry : logs) {
            // Each log's timeStamp must parse as an ISO date, and its month picks the slot.
            var localDate = LocalDate.parse(logEntry.timeStamp);
            var monthNum = localDate.getMonth();
            var monthVal = monthNum.getValue();
            int entryValue;
            if (macro == 0) {
                entryValue = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).carbohydrates * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
            } else if (macro == 1) {
                entryValue = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).protein * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
            } else if (macro == 2) {
                entryValue = (int)(logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).fat * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
            }
            else {
                entryValue = (int) (logEntry.quantity * this.foodVM.getFoodById(logEntry.idFood).energy * this.createFoodVM.getMealItem(logEntry.units).weightInGrams / 100.0f);
            }
            // Month values run from 1 to 12, so subtracting 1 gives slots 0 to 11.
            valuePerMonth[monthVal - 1] += entryValue;
        }
        int n = 0;
        int monthCount = Month.values().length;

        while(n < monthCount) {
            // Months with a zero total produce no point.
            if (valuePerMonth[n] != 0) {
                int gramsPerMonthValue = valuePerMonth[n];
                // Divides by the month's non-leap length, so February always divides by 28: 5600
                // gives 200.
                var gramsPerDayValue = gramsPerMonthValue / Month.values()[n].length(false);
                valuePerMonth[n] = gramsPerDayValue;
                float xValue = (float) (n + 1);
                int value;
                // Only macro 3 is scaled by 4.184 when the energy unit flag is not metric. Other
                // energy values stay unscaled.
                if (macro == 3){
                    if (!preferences.isEnergyValueUnitMetric()) {
                        value = MathKt.roundToInt(valuePerMonth[n] * 4.184f);
                    }else{
                        value = valuePerMonth[n];
                    }
                }else{
                    value = valuePerMonth[n];
                }

                dateEntries.add(new Entry(xValue, (float)value));
            }
            ++n;
        }
        return dateEntries;
    }

    /**
     * Turns off touch, the legend and the description, sets the x range from the spinner position,
     * and sets the left axis to the given range with suffixed labels. The right axis is hidden.
     */
    public final LineChart setupChart(LineChart chart, float minY, float maxY, int intervalY, String suffix) {
        chart.setTouchEnabled(false);
        var legend = chart.getLegend();
        legend.setEnabled(false);
        var dataDescription = new Description();
        dataDescription.setText("");
        chart.setDescription(dataDescription);
        var xAxis = chart.getXAxis();
        // The inner formatter is bound to this instance, so it reads this object's statistics view
        // model when it labels ticks.
        xAxis.setValueFormatter( this.new DateAxisFormatter());
        // A null LiveData value falls through to the year layout.
        Integer spinnerPosition = this.statisticsVM.spinnerPosition.getValue();
        int labelCount;
        /*Week*/if ( spinnerPosition != null && spinnerPosition == 0) {
            // Half-unit padding keeps points at x = 1 and x = 7 away from the chart edges.
            xAxis.setAxisMinimum(0.5f);
            xAxis.setAxisMaximum(7.5f);
            labelCount = 7;
        /*Month*/ } else if(spinnerPosition != null && spinnerPosition == 1){
            xAxis.setAxisMinimum(0.5f);
            xAxis.setAxisMaximum(31.5f);
            // Asks for 15 labels over 31 days, so only about every other day is labelled.
            labelCount = 15;
        }
        /*Year*/ else {
            xAxis.setAxisMinimum(0.5f);
            xAxis.setAxisMaximum(12.5f);
            labelCount = 12;
        }
        xAxis.setLabelCount(labelCount);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        Context themeContext = this.context;
        int textColorPrimary;

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary text color; if the styled array lacks it, getColor falls
        // back to -1, which is opaque white.
        themeContext.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        TypedArray array = themeContext.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
        textColorPrimary = array.getColor(0, -1);
        array.recycle();
        xAxis.setTextColor(textColorPrimary);
        var rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        var leftAxis = chart.getAxisLeft();
        // The same lookup is repeated so the left axis gets the same primary text color.
        themeContext = this.context;
        TypedValue leftTypedValue = new TypedValue();
        themeContext.getTheme().resolveAttribute(android.R.attr.textColorPrimary, leftTypedValue, true);
        TypedArray leftArray = themeContext.obtainStyledAttributes(leftTypedValue.data, new int[]{android.R.attr.textColorPrimary});
        textColorPrimary = leftArray.getColor(0, -1);
        leftArray.recycle();
        leftAxis.setTextColor(textColorPrimary);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineWidth(1f);
        leftAxis.setAxisMinimum(minY);
        leftAxis.setAxisMaximum(maxY);
        // intervalY is passed as the number of labels, not as the step between them.
        leftAxis.setLabelCount(intervalY);
        leftAxis.setValueFormatter(this.new SuffixValueFormatter(suffix));
        return chart;
    }

    public final void drawMacroChart(@NotNull LineChart chart, @NotNull ArrayList<Entry> carbEntries, @NotNull ArrayList<Entry> proteinEntries, @NotNull ArrayList<Entry> fatEntries, float minY, float maxY, int intervalY, @NotNull String suffix) {
        // The chart is set up first, so all three lines share one y range and one suffix.
        this.setupChart(chart, minY, maxY, intervalY, suffix);
        var lineDataSetList = new ArrayList<ILineDataSet>();
        // Colors match the entry lists by index: carbohydrates, then protein, then fat.
        var colorList = CollectionsKt.arrayListOf(chart.getResources().getColor(R.color.macroIntakeCarbohydrates), chart.getResources().getColor(R.color.macroIntakeProtein), chart.getResources().getColor(R.color.macroIntakeFat));
        var dataEntryList = CollectionsKt.arrayListOf(carbEntries, proteinEntries, fatEntries);

        var n = dataEntryList.size();
        for (int i = 0; i < n; ++i) {
            var dataSet = new LineDataSet(dataEntryList.get(i), "");
            var set = colorList.get(i);
            var color = (int) set;
            dataSet.setColor(color);
            dataSet.setLineWidth(3.0f);
            boolean singlePoint = dataEntryList.get(i).size() == 1;
            // Circles are shown only for a line with a single point.
            dataSet.setDrawCircles(singlePoint);
            set = colorList.get(i);
            color = (int) set;
            dataSet.setCircleColor(color);
            dataSet.setDrawValues(false);
            lineDataSetList.add(dataSet);
        }
        chart.setData(new LineData(lineDataSetList));
        chart.invalidate();
    }

    @NotNull
    public final ArrayList<String> getDatesForWeek(int weekNumber) {
        var now = LocalDate.now();
        var selectedDate = LocalDate.parse(this.foodLogVM.getSelectedDate());
        // Starts from today's date moved into the selected year, so the week is found relative to
        // the current day and not to the selected day.
        var sameYear = now.withYear(selectedDate.getYear());
        var weekFields = WeekFields.of(Locale.getDefault());
        var weekOfYear = weekFields.weekOfYear();
        // Week numbers follow the default locale's week rules, so one number can give different
        // dates in different locales.
        var weekDate = sameYear.with(weekOfYear, (long)weekNumber);
        var dayWeekFields = WeekFields.of(Locale.getDefault());
        var dayOfWeek = dayWeekFields.dayOfWeek();
        // Day 1 is the locale's first day of the week: Sunday in a locale that starts on Sunday,
        // Monday in one that starts on Monday.
        var first = weekDate.with(dayOfWeek, 1L);
        var days = new ArrayList<String>();
        var dayCount = DayOfWeek.values().length;
        int j = 1;

        while(j <= dayCount) {
            var day = first.toString();
            days.add(day);
            first = first.plusDays(1);
            if (j == dayCount) {
                break;
            }
            ++j;
        }

        return days;
    }

    /**
     * Rounds to the nearest ten, with ties going up: 47 gives 50, 45 gives 50, 44 gives 40 and -45
     * gives -40.
     */
    public final int roundToTen(int number) {
        return MathKt.roundToInt(number / 10.0) * 10;
    }

    /**
     * Returns the stored value for a date. A later date with nothing stored falls back to earlier
     * dates, and a date before the first day gets the default.
     */
    public final int getWeightForDate(@NotNull LocalDate localDate) {
        int weight;
        // The first day in the app is the anchor. If it has no stored value, the default weight is
        // saved in grams, i.e. 60 becomes 60000.
        if (Objects.equals(localDate.toString(), this.preferences.getFirstTimeInApp())) {
            var firstDayWeight = this.preferences.getDateValue(this.preferences.getFirstTimeInApp());
            if (firstDayWeight == 0) {
                if (this.preferences.isWeightUnitMetric()) {
                    var prefs = this.preferences;
                    prefs.setDateValue(prefs.getFirstTimeInApp(), this.defaultWeight * 1000);
                    // In metric the returned default is 60, while the stored value is in grams.
                    weight = this.defaultWeight;
                } else {
                    var prefs = this.preferences;
                    prefs.setDateValue(prefs.getFirstTimeInApp(), this.defaultWeight * 1000);
                    weight = this.preferences.gramsToPounds(this.defaultWeight * 1000);
                }
            } else {
                var prefs = this.preferences;
                weight = prefs.getDateValue(prefs.getFirstTimeInApp());
            }
        } else if (localDate.isAfter(LocalDate.parse(this.preferences.getFirstTimeInApp()))) {
            if (this.preferences.getDateValue(localDate.toString()) == 0) {
                // A later date with no stored weight inherits the weight from the day before. This
                // recursion goes back one day at a time to the first day, so it can go very deep
                // across a long gap.
                weight = this.getWeightForDate(localDate.minusDays(1));
            } else {
                weight = this.preferences.getDateValue(localDate.toString());
            }
        } else {
            // Dates before the first day get the default weight, which is not stored.
            weight = this.preferences.isWeightUnitMetric() ? this.defaultWeight : this.preferences.gramsToPounds(this.defaultWeight * 1000);
        }
        return weight;
    }

    @NotNull
    public final String getWeekRangeLabel(int weekNumber) {
        try {
            var builder = new StringBuilder().append(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(CollectionsKt.first(this.getDatesForWeek(weekNumber))))).append(" - ");
            var label = new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(CollectionsKt.last(this.getDatesForWeek(weekNumber))));
            label = builder.append(label).toString();

            return label;
        } catch (ParseException exception) {
            // Written as throw so the compiler sees that the method ends here. sneakyThrow itself
            // throws the ParseException unchanged.
            throw sneakyThrow(exception);
        }
    }

    // The seven days in the default locale's order, starting on its first day of the week
    private static DayOfWeek[] daysOfWeekFromLocale() {
        // Adding wraps around the week: starting from SUNDAY, plus(6) gives SATURDAY.
        DayOfWeek first = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        DayOfWeek[] days = new DayOfWeek[DayOfWeek.values().length];
        for (int i = 0; i < days.length; i++) {
            days[i] = first.plus(i);
        }
        return days;
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception object is thrown while callers declare
        // nothing.
        throw (T) thrown;
    }


    /**
     * Labels x ticks by the spinner position read when each label is drawn: weekday names for
     * week, day numbers for month and short month names for year.
     */
    public final class DateAxisFormatter extends ValueFormatter {

        @Override
        @NotNull
        public String getFormattedValue(float value) {
            String formattedDateValue;
            var spinnerPosition = statisticsVM.getSpinnerPosition();
            if(spinnerPosition == 0){
                // Value 3 in a locale whose week starts on Monday maps to index 2, WEDNESDAY, and
                // then to its uppercased short name. Values above 7 give an empty label.
                formattedDateValue = (value <= 7) ? daysOfWeekFromLocale()[(int)(value - 1)].getDisplayName(TextStyle.SHORT, Locale.getDefault()) : "";
                Locale locale = Locale.getDefault();
                formattedDateValue = formattedDateValue.toUpperCase(locale); }
            else if(spinnerPosition == 1){
                // The value is truncated, so 4.9 is labelled "4".
                formattedDateValue = String.valueOf((int)value);}
            else {
                if(value <= 12){
                    var dateFormatSymbols = new DateFormatSymbols();
                    // Short month names come from the default locale: value 1 gives the name at
                    // index 0, the first month.
                    formattedDateValue = dateFormatSymbols.getShortMonths()[(int)(value - 1)];
                }else{
                    formattedDateValue = "";
                }
            }
            return formattedDateValue;
        }

    }

    /**
     * Formats y values as grouped integers followed by a suffix. The pattern uses the default
     * locale's grouping separator, so 1500 becomes "1,500" in an English locale.
     */
    public final class SuffixValueFormatter extends ValueFormatter {
        @NotNull
        public final String suffix;
        public final DecimalFormat format;

        @Override
        @NotNull
        public String getAxisLabel(float value, @NotNull AxisBase axis) {
            String result;
            // Only positive values on axes other than the x-axis get the suffix. Zero, negative
            // values and x labels show the number alone.
            if (value > 0 && !(axis instanceof XAxis)) {
                // Axis labels round, so 2.6 becomes "3" plus the suffix.
                result = this.format.format(MathKt.roundToInt(value)) + this.suffix;
            } else {
                result = this.format.format((int)value);
            }
            return result;
        }

        @Override
        @NotNull
        public String getFormattedValue(float value) {
            // Unlike getAxisLabel, this truncates and always appends the suffix: 2.6 becomes "2"
            // plus the suffix.
            String result = ((this.format).format((int)value)) + this.suffix;
            return result;
        }

        public SuffixValueFormatter(@NotNull String suffix) {
            super();
            this.suffix = suffix;
            this.format = new DecimalFormat("###,###,###,###");
        }
    }
}
