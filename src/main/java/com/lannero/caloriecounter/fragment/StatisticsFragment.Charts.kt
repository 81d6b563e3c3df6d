/*
 * Refills the statistics screen for one of three time ranges read from the statistics view model:
 * a week chosen by selectedPeriod, the month of dateRange, or the year of dateRange. It fills six
 * line charts (calories, weight, macros, BMI, body measurement, body fat), a date-range label and
 * a nutrient list. StatisticsHelper supplies all the data and styles each chart through setupChart
 * or setupMacroChart. The axis limits come from the user's preferences, the daily energy need and
 * the weight logged for the food log's selected date. Two colour TypedArrays stay open for the
 * whole redraw and are recycled at the end. The cards, the helper's period, its data-changed flag
 * and the first-load state are then updated, in that order.
 */
package com.lannero.caloriecounter.fragment

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannero.caloriecounter.adapter.NutritionAdapter
import com.lannero.caloriecounter.base.BaseFragment
import com.lannero.caloriecounter.helper.PreferencesHelper
import com.lannero.caloriecounter.helper.StatisticsHelper
import com.lannero.caloriecounter.viewmodel.BaseMetabolicRateViewModel
import com.lannero.caloriecounter.viewmodel.FoodLogViewModel
import com.lannero.caloriecounter.viewmodel.StatisticsViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import nutrition.healthy.diet.dietplan.caloriecounter.R

/**
 * Fragment built on fragment_statistics. updateCharts reads all five lateinit fields below, so
 * each must be assigned before it runs, or Kotlin throws UninitializedPropertyAccessException.
 */
class StatisticsFragment: BaseFragment(R.layout.fragment_statistics) {
    /**
     * Supplies the selected time range, nutrient option and body-measurement index. Each getter is
     * called again at every use inside updateCharts rather than read once.
     */
    lateinit var statisticsVM: StatisticsViewModel
    /**
     * Supplies the calorie goal, the energy, weight and height unit choices, the user data and the
     * unlock check that gates BMI data. A calorie goal of 0 switches the energy axes to the
     * computed daily energy need.
     */
    lateinit var preferencesHelper: PreferencesHelper
    /**
     * Only its selected date is used here. It goes through LocalDate.parse with no formatter, so
     * it must be an ISO local date string, or DateTimeParseException is thrown.
     */
    lateinit var foodLogVM: FoodLogViewModel
    /**
     * Acts as both the data source (entries, nutrient rows, range text, weights, macro ratios) and
     * the chart styler. It also receives the week selector and a data-changed reset at the end of
     * updateCharts.
     */
    lateinit var statisticsHelper: StatisticsHelper
    /**
     * Its getDailyEnergyNeed is the base for the calorie and macro axis limits whenever the
     * calorie goal is 0.
     */
    lateinit var baseMetabolicRateVM: BaseMetabolicRateViewModel

    /**
     * Starts true. updateCharts never reads it directly; it ends by calling updateFirstLoad.
     */
    var isFirstLoad: Boolean = true

    /**
     * Added to the macro chart maximum outside the e.e.a.c.a.f0 call, in all three time ranges.
     */
    val collapsedCardHeight: Int = 50
    /**
     * Half-span of the weight axis around the selected date's weight. It is 3 for the week and
     * month views and is doubled to 6 for the year. In the non-kg branch it is first multiplied by
     * 1000 and then passed to convertWeight.
     */
    val dayStep: Int = 3
    /**
     * Padding added above the body-measurement value and taken off below it. The lower bound is
     * replaced by 0 unless the value exceeds this margin, so it never goes negative.
     */
    val bodyMeasurementAxisMargin: Int = 50

    /**
     * Week selector passed to every weekly getter, to getWeekRangeText and to
     * updateSelectedPeriod. Even in the month and year views it still feeds the initial nutrient
     * adapter and the final updateSelectedPeriod call.
     */
    var selectedPeriod: Int = 1
    /**
     * Anchor for the month and year views; only monthValue reaches the monthly getters and only
     * year reaches the yearly ones. It defaults to the current date when the fragment instance is
     * constructed.
     */
    var dateRange: LocalDate = LocalDate.now()

    /**
     * Rebuilds all chart data from scratch on every call, and needs an attached context and a
     * created view. The nutrient recycler is looked up through requireView() both when its adapter
     * is set and when it is cast at the end of each branch. The cast therefore does not depend on
     * the view passed in, which is used only to find the charts and the label.
     */
    fun updateCharts(view: View) {
        // Nullable Context captured once. Every later context!! throws NullPointerException if the
        // fragment is detached while this runs.
        val context = this.context

        // Anonymous LinearLayoutManager that reports it cannot scroll vertically, so the nutrient
        // rows never scroll inside their own list.
        val noScrollVerticalLinearLayoutManager =  object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
        // A new adapter and layout manager are attached on every call, before the time-range
        // branch. This guarantees that the cast to NutritionAdapter at the end of each branch
        // finds one.
        requireView().findViewById<RecyclerView>(R.id.nutrientRecycler).apply {
            // The first rows always come from the weekly data for selectedPeriod, whatever range
            // is selected. The month and year branches overwrite them later through updateData.
            val nutritionData = statisticsHelper.getWeeklyNutrientData(selectedPeriod, statisticsVM.getSelectedNutrientOption())

            // The data is followed by the positional arguments null, false and true; their effect
            // is defined inside NutritionAdapter.
            adapter = NutritionAdapter(nutritionData, null, false, true)
            layoutManager = noScrollVerticalLinearLayoutManager
        }

        // Gives the circle colour for the selected body-measurement index, alongside
        // chartColorArray on the next line, which gives the line colour. Both must stay open until
        // recycle() after the when block, because the colour lookups happen inside it.
        val chartColorGradientArray = context!!.resources.obtainTypedArray(R.array.macro_nutrient_and_body_measurements_options_with_30percent_gradient)
        val chartColorArray = context!!.resources.obtainTypedArray(R.array.macro_nutrient_and_body_measurements_options)

        // Upper bound shared by the calorie chart in all three views, with the cases checked in
        // order. With goal 0 it is the daily energy need plus 1000, with no unit conversion. A
        // kcal goal of 2000 gives 3000. A goal of 2000 in the other energy unit becomes 2000 ×
        // 4.184 + 4184 = 8368 + 4184 = 12552, which is passed through e.e.a.c.a.f0. Because goal 0
        // is tested first, the 4.184 conversion never applies to it.
        val calorieTarget = when {
            preferencesHelper.getCalorieGoal() == 0 ->
                baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()) + 1000
            !preferencesHelper.isEnergyUnitKcal() ->
                e.e.a.c.a.f0((preferencesHelper.getCalorieGoal() * 4.184f) + 4184.0f)
            else -> {
                preferencesHelper.getCalorieGoal() + 1000
            }
        }

        // Granularity for the calorie chart. It is 5 whenever the unit is kcal. In the other unit
        // with goal 0, it is the daily energy need divided by 3000, passed through e.e.a.c.a.f0.
        // With a goal set, goal × 4.184 / 3000 is used only when goal × 4.184 exceeds 10000. For
        // example, a goal of 3000 gives 12552, so f0 receives 4.184, while a goal of 2000 gives
        // 8368 and falls through to 5.
        val stepSize: Int = when {
            preferencesHelper.getCalorieGoal() == 0 ->
                if (preferencesHelper.isEnergyUnitKcal())
                    5
                else
                    e.e.a.c.a.f0(baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat()
                        .div(3000.0f))
            preferencesHelper.isEnergyUnitKcal() ->
                5
            ((preferencesHelper.getCalorieGoal() * 4.184f) > 10000) -> {
                e.e.a.c.a.f0((preferencesHelper.getCalorieGoal() * 4.184f).div(3000.0f))
            }
            else -> {
                5
            }
        }

        // The branches handle 0 as weekly, 1 as monthly and 2 as yearly data. Any other value
        // updates no chart, label or nutrient rows, yet the arrays are still recycled and the four
        // closing calls still run.
        val selectedOption = statisticsVM.getSelectedTimeRange()
        when (selectedOption) {
            // Weekly view: every data getter here receives selectedPeriod. The branch ends by
            // replacing the nutrient rows with getWeeklyNutrientData for the same period.
            0 -> {
                view.findViewById<LineChart>(R.id.calorieIntakeChart).apply {
                    val statisticsEntries: ArrayList<Entry> = statisticsHelper.getWeeklyCalorieEntries(selectedPeriod)
                    // The axis runs from 0 to calorieTarget with stepSize granularity. The label
                    // follows the energy-unit preference, and colorSecondary and its 30-percent
                    // variant colour the line and circles. The monthly and yearly calorie charts
                    // reuse exactly these settings.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = calorieTarget.toFloat(),
                        granularity = stepSize,
                        unit = if (preferencesHelper.isEnergyUnitKcal())
                            this@StatisticsFragment.resources.getString(R.string.calories_short)
                        else
                            this@StatisticsFragment.resources.getString(R.string.dialog_energy_value_units_kJ),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                // The axis is centred on the weight logged for the food log's selected date, not
                // on the charted week. In kg, a weight of 70 gives roundWeight(67) to
                // roundWeight(73). Otherwise convertWeight(3 × 1000) is subtracted and added, with
                // no roundWeight call. The selected date is parsed and looked up separately for
                // each bound.
                view.findViewById<LineChart>(R.id.weightChart).apply {
                    val statisticsEntries: ArrayList<Entry> = statisticsHelper.getWeeklyWeightEntries(selectedPeriod)

                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum =
                            if (preferencesHelper.isWeightUnitKg())
                                statisticsHelper.roundWeight(statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())) - dayStep).toFloat()
                            else
                                statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())).minus(preferencesHelper.convertWeight(dayStep.times(1000))).toFloat(),
                        axisMaximum =
                            if (preferencesHelper.isWeightUnitKg())
                                statisticsHelper.roundWeight(statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())) + dayStep).toFloat()
                            else
                                statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())).plus(preferencesHelper.convertWeight(dayStep.times(1000))).toFloat(),
                        granularity = 6,
                        unit =
                            if (preferencesHelper.isWeightUnitKg())
                                this@StatisticsFragment.resources.getString(R.string.dialog_weight_units_kg)
                            else
                                this@StatisticsFragment.resources.getString(R.string.dialog_weight_units_lbs),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                // Three series on one chart, from getWeeklyMacroEntries with indices 0, 1 and 2.
                view.findViewById<LineChart>(R.id.macroIntakeChart).apply {
                    val macroOneEntries: ArrayList<Entry> = statisticsHelper.getWeeklyMacroEntries(selectedPeriod, 0)
                    val macroTwoEntries: ArrayList<Entry> = statisticsHelper.getWeeklyMacroEntries(selectedPeriod, 1)
                    val macroThreeEntries: ArrayList<Entry> = statisticsHelper.getWeeklyMacroEntries(selectedPeriod, 2)

                    // The maximum is sized from the first macro ratio alone. The energy base is
                    // multiplied by getMacroRatios()[0] and divided by 4 inside the e.e.a.c.a.f0
                    // call, and collapsedCardHeight is added afterwards. For example, a goal of
                    // 2000 with a ratio of 0.5 gives 2000 × 0.5 / 4 = 250, passed to f0, plus 50.
                    // The unit label is the first entry of list_of_units.
                    statisticsHelper.setupMacroChart(
                        chart = this,
                        macroOneEntries = macroOneEntries,
                        macroTwoEntries = macroTwoEntries,
                        macroThreeEntries = macroThreeEntries,
                        minimum = 0f,
                        maximum =
                        (e.e.a.c.a.f0(when (preferencesHelper.getCalorieGoal()) {
                            // With no goal, the daily energy need is the base. It is divided by
                            // 4.184 first when the unit is not kcal, whereas a set goal is used as
                            // stored with no conversion.
                            0 -> {
                                if (preferencesHelper.isEnergyUnitKcal())
                                    baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat() * statisticsHelper.getMacroRatios()[0]
                                else
                                    (baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat().div(
                                        4.184f) * statisticsHelper.getMacroRatios()[0])
                            }
                            else -> preferencesHelper.getCalorieGoal().toFloat() * statisticsHelper.getMacroRatios()[0]
                        } / 4) + collapsedCardHeight).toFloat(),
                        granularity = 6,
                        unit = this@StatisticsFragment.resources.getStringArray(R.array.list_of_units)[0]
                    )

                }

                // The weekly label comes from getWeekRangeText for selectedPeriod.
                view.findViewById<TextView>(R.id.dateRangeText).apply {
                    text = statisticsHelper.getWeekRangeText(selectedPeriod)
                }

                view.findViewById<LineChart>(R.id.bmiChart).apply {
                    // Entries load only when isUnlocked("cc.all") returns true. Otherwise an empty
                    // list still goes to setupChart, so the chart keeps its fixed 0 to 60 axis and
                    // shows no points.
                    val statisticsEntries: ArrayList<Entry> =
                        if (preferencesHelper.isUnlocked("cc.all"))
                            statisticsHelper.getWeeklyBmiEntries(selectedPeriod)
                        else
                            arrayListOf()

                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = 60f,
                        granularity = 6,
                        unit = this@StatisticsFragment.resources.getString(R.string.unit_for_bmi),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                // The selected measurement index is both the data key and the colour index. The
                // bounds depend on the y value of the entry that r.i.f.j takes from the list. For
                // example, y = 80 gives 30 to 130, y = 40 gives 0 to 90, and an empty list gives 0
                // to 100.
                view.findViewById<LineChart>(R.id.bodyMeasurementChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getWeeklyBodyMeasurementEntries(selectedPeriod, statisticsVM.getSelectedBodyMeasurement())

                    // The getter is called again for each emptiness check and each r.i.f.j call,
                    // up to five more times. All calls must return the same list for the bounds to
                    // match the plotted entries. The unit label follows the height-unit
                    // preference, cm or ft/in.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum =
                        if (statisticsHelper.getWeeklyBodyMeasurementEntries(selectedPeriod, statisticsVM.getSelectedBodyMeasurement()).isNotEmpty())
                            (if (r.i.f.j(statisticsHelper.getWeeklyBodyMeasurementEntries(selectedPeriod, statisticsVM.getSelectedBodyMeasurement())).y > bodyMeasurementAxisMargin)
                                r.i.f.j(statisticsHelper.getWeeklyBodyMeasurementEntries(selectedPeriod, statisticsVM.getSelectedBodyMeasurement())).y - bodyMeasurementAxisMargin
                            else
                                0f)
                        else
                            0f,
                        axisMaximum =
                        if (statisticsHelper.getWeeklyBodyMeasurementEntries(selectedPeriod, statisticsVM.getSelectedBodyMeasurement()).isNotEmpty())
                            r.i.f.j(statisticsHelper.getWeeklyBodyMeasurementEntries(selectedPeriod, statisticsVM.getSelectedBodyMeasurement())).y + bodyMeasurementAxisMargin
                        else
                            100f,
                        granularity = 5,
                        unit =
                        if (preferencesHelper.isHeightUnitCm())
                            this@StatisticsFragment.resources.getString(R.string.dialog_height_units_cm)
                        else
                            this@StatisticsFragment.resources.getString(R.string.dialog_height_units_ft_in),
                        chartLineColor =
                        if (statisticsVM.getSelectedBodyMeasurement() > -1)
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, chartColorArray.getResourceId(statisticsVM.getSelectedBodyMeasurement(), -1), this@StatisticsFragment.context!!.theme)
                        else
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorPrimary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor =
                        if (statisticsVM.getSelectedBodyMeasurement() > -1)
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, chartColorGradientArray.getResourceId(statisticsVM.getSelectedBodyMeasurement(), -1), this@StatisticsFragment.context!!.theme)
                        else
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorPrimary, this@StatisticsFragment.context!!.theme),
                    )
                }

                // Body fat uses a fixed 0 to 50 axis with a percent label and the secondary
                // colours.
                view.findViewById<LineChart>(R.id.bodyFatChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getWeeklyBodyFatEntries(selectedPeriod)

                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = 50f,
                        granularity = 6,
                        unit = "%",
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                (requireView().findViewById<RecyclerView>(R.id.nutrientRecycler).adapter as NutritionAdapter).
                updateData(statisticsHelper.getWeeklyNutrientData(selectedPeriod, statisticsVM.getSelectedNutrientOption()))
            }
            // Monthly view: the getters receive only dateRange.monthValue, from 1 to 12, and no
            // year. The branch ends by refreshing the nutrient rows with getMonthlyNutrientData
            // for the same month.
            1 -> {
                view.findViewById<LineChart>(R.id.calorieIntakeChart).apply {
                    val statisticsEntries: ArrayList<Entry> = statisticsHelper.getMonthlyCalorieEntries(dateRange.monthValue)
                    // Same axis, granularity, unit and colours as the weekly calorie chart; only
                    // the entries differ.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = calorieTarget.toFloat(),
                        granularity = stepSize,
                        unit = if (preferencesHelper.isEnergyUnitKcal())
                            this@StatisticsFragment.resources.getString(R.string.calories_short)
                        else
                            this@StatisticsFragment.resources.getString(R.string.dialog_energy_value_units_kJ),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                view.findViewById<LineChart>(R.id.weightChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getMonthlyWeightEntries(dateRange.monthValue)

                    // Same ±dayStep axis around the selected date's weight as the weekly branch,
                    // independent of which month is shown.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum =
                            if (preferencesHelper.isWeightUnitKg())
                                statisticsHelper.roundWeight(statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())) - dayStep).toFloat()
                            else
                                statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())).minus(preferencesHelper.convertWeight(dayStep.times(1000))).toFloat(),
                        axisMaximum =
                            if (preferencesHelper.isWeightUnitKg())
                                statisticsHelper.roundWeight(statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())) + dayStep).toFloat()
                            else
                                statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())).plus(preferencesHelper.convertWeight(dayStep.times(1000))).toFloat(),
                        granularity = 6,
                        unit =
                            if (preferencesHelper.isWeightUnitKg())
                                this@StatisticsFragment.resources.getString(R.string.dialog_weight_units_kg)
                            else
                                this@StatisticsFragment.resources.getString(R.string.dialog_weight_units_lbs),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                // Monthly macro series with indices 0 to 2, with the maximum computed by the same
                // formula as in the weekly branch.
                view.findViewById<LineChart>(R.id.macroIntakeChart).apply {
                    val macroOneEntries: ArrayList<Entry> = statisticsHelper.getMonthlyMacroEntries(dateRange.monthValue, 0)
                    val macroTwoEntries: ArrayList<Entry> = statisticsHelper.getMonthlyMacroEntries(dateRange.monthValue, 1)
                    val macroThreeEntries: ArrayList<Entry> = statisticsHelper.getMonthlyMacroEntries(dateRange.monthValue, 2)

                    statisticsHelper.setupMacroChart(
                        chart = this,
                        macroOneEntries = macroOneEntries,
                        macroTwoEntries = macroTwoEntries,
                        macroThreeEntries = macroThreeEntries,
                        minimum = 0f,
                        maximum =
                        (e.e.a.c.a.f0(when (preferencesHelper.getCalorieGoal()) {
                            0 -> {
                                if (preferencesHelper.isEnergyUnitKcal())
                                    baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat() * statisticsHelper.getMacroRatios()[0]
                                else
                                    (baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat().div(
                                        4.184f) * statisticsHelper.getMacroRatios()[0])
                            }
                            else -> preferencesHelper.getCalorieGoal().toFloat() * statisticsHelper.getMacroRatios()[0]
                        } / 4) + collapsedCardHeight).toFloat(),
                        granularity = 6,
                        unit = this@StatisticsFragment.resources.getStringArray(R.array.list_of_units)[0]
                    )

                }

                view.findViewById<TextView>(R.id.dateRangeText).apply {
                    // The pattern gives the full month name and a four-digit year. ofPattern
                    // without a Locale formats with the default locale, so the month name follows
                    // the device language.
                    text = DateTimeFormatter.ofPattern("MMMM yyyy").format(dateRange)
                }

                view.findViewById<LineChart>(R.id.bmiChart).apply {
                    // Gated by the same isUnlocked("cc.all") check as the weekly BMI chart, with
                    // an empty list when it returns false.
                    val statisticsEntries: ArrayList<Entry> =
                        if (preferencesHelper.isUnlocked("cc.all"))
                            statisticsHelper.getMonthlyBmiEntries(dateRange.monthValue)
                        else
                            arrayListOf()
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = 60f,
                        granularity = 6,
                        unit = this@StatisticsFragment.resources.getString(R.string.unit_for_bmi),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                view.findViewById<LineChart>(R.id.bodyMeasurementChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getMonthlyBodyMeasurementEntries(dateRange.monthValue, statisticsVM.getSelectedBodyMeasurement())

                    // Same bounds rule as the weekly body-measurement chart, but granularity is 6
                    // here, against 5 in the weekly and yearly branches.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum =
                        if(statisticsHelper.getMonthlyBodyMeasurementEntries(dateRange.monthValue, statisticsVM.getSelectedBodyMeasurement()).isNotEmpty())
                            (if (r.i.f.j(statisticsHelper.getMonthlyBodyMeasurementEntries(dateRange.monthValue, statisticsVM.getSelectedBodyMeasurement())).y > bodyMeasurementAxisMargin)
                                r.i.f.j(statisticsHelper.getMonthlyBodyMeasurementEntries(dateRange.monthValue, statisticsVM.getSelectedBodyMeasurement())).y - bodyMeasurementAxisMargin
                            else
                                0f)
                        else
                            0f,
                        axisMaximum =
                        if(statisticsHelper.getMonthlyBodyMeasurementEntries(dateRange.monthValue, statisticsVM.getSelectedBodyMeasurement()).isNotEmpty())
                            r.i.f.j(statisticsHelper.getMonthlyBodyMeasurementEntries(dateRange.monthValue, statisticsVM.getSelectedBodyMeasurement())).y + bodyMeasurementAxisMargin
                        else
                            100f,
                        granularity = 6,
                        unit =
                        if (preferencesHelper.isHeightUnitCm())
                            this@StatisticsFragment.resources.getString(R.string.dialog_height_units_cm)
                        else
                            this@StatisticsFragment.resources.getString(R.string.dialog_height_units_ft_in),
                        chartLineColor =
                        if (statisticsVM.getSelectedBodyMeasurement() > -1)
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, chartColorArray.getResourceId(statisticsVM.getSelectedBodyMeasurement(), -1), this@StatisticsFragment.context!!.theme)
                        else
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorPrimary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor =
                        if (statisticsVM.getSelectedBodyMeasurement() > -1)
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, chartColorGradientArray.getResourceId(statisticsVM.getSelectedBodyMeasurement(), -1), this@StatisticsFragment.context!!.theme)
                        else
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorPrimary, this@StatisticsFragment.context!!.theme),
                    )
                }

                view.findViewById<LineChart>(R.id.bodyFatChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getMonthlyBodyFatEntries(dateRange.monthValue)

                    // Granularity is 5 here, against 6 in the weekly and yearly body-fat charts.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = 50f,
                        granularity = 5,
                        unit = "%",
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                (requireView().findViewById<RecyclerView>(R.id.nutrientRecycler).adapter as NutritionAdapter).
                updateData(statisticsHelper.getMonthlyNutrientData(dateRange.monthValue, statisticsVM.getSelectedNutrientOption()))
            }
            // Yearly view: data is keyed by dateRange.year. Calorie entries come from
            // getYearlyEntries with index 3, and the macro series come from the same method with
            // indices 0, 1 and 2. The branch ends with getYearlyNutrientData for the same year.
            2 -> {
                view.findViewById<LineChart>(R.id.calorieIntakeChart).apply {
                    val statisticsEntries: ArrayList<Entry> = statisticsHelper.getYearlyEntries(3, dateRange.year)
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = calorieTarget.toFloat(),
                        granularity = stepSize,
                        unit = if (preferencesHelper.isEnergyUnitKcal())
                            this@StatisticsFragment.resources.getString(R.string.calories_short)
                        else
                            this@StatisticsFragment.resources.getString(R.string.dialog_energy_value_units_kJ),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                view.findViewById<LineChart>(R.id.weightChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getYearlyWeightEntries(dateRange.year)

                    // The yearly axis is twice as wide, dayStep × 2 = 6 either side. In kg, a
                    // weight of 70 gives roundWeight(64) to roundWeight(76); otherwise
                    // convertWeight(6000) is subtracted and added.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum =
                            if (preferencesHelper.isWeightUnitKg())
                                statisticsHelper.roundWeight(statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())) - (dayStep * 2)).toFloat()
                            else
                                statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())).minus(preferencesHelper.convertWeight(dayStep.times(2).times(1000))).toFloat(),
                        axisMaximum =
                            if (preferencesHelper.isWeightUnitKg())
                                statisticsHelper.roundWeight(statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())) + (dayStep * 2)).toFloat()
                            else
                                statisticsHelper.getWeightForDate(LocalDate.parse(foodLogVM.getSelectedDate())).plus(preferencesHelper.convertWeight(dayStep.times(2).times(1000))).toFloat(),
                        granularity = 6,
                        unit =
                            if (preferencesHelper.isWeightUnitKg())
                                this@StatisticsFragment.resources.getString(R.string.dialog_weight_units_kg)
                            else
                                this@StatisticsFragment.resources.getString(R.string.dialog_weight_units_lbs),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                view.findViewById<LineChart>(R.id.macroIntakeChart).apply {
                    val macroOneEntries: ArrayList<Entry> = statisticsHelper.getYearlyEntries(0, dateRange.year)
                    val macroTwoEntries: ArrayList<Entry> = statisticsHelper.getYearlyEntries(1, dateRange.year)
                    val macroThreeEntries: ArrayList<Entry> = statisticsHelper.getYearlyEntries(2, dateRange.year)

                    // Same maximum formula and unit as the weekly and monthly macro charts; only
                    // the entry source differs.
                    statisticsHelper.setupMacroChart(
                        chart = this,
                        macroOneEntries = macroOneEntries,
                        macroTwoEntries = macroTwoEntries,
                        macroThreeEntries = macroThreeEntries,
                        minimum = 0f,
                        maximum =
                        (e.e.a.c.a.f0(when (preferencesHelper.getCalorieGoal()) {
                            0 -> {
                                if (preferencesHelper.isEnergyUnitKcal())
                                    baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat() * statisticsHelper.getMacroRatios()[0]
                                else
                                    (baseMetabolicRateVM.getDailyEnergyNeed(preferencesHelper.getUserData()).toFloat().div(
                                        4.184f) * statisticsHelper.getMacroRatios()[0])
                            }
                            else -> preferencesHelper.getCalorieGoal().toFloat() * statisticsHelper.getMacroRatios()[0]
                        } / 4) + collapsedCardHeight).toFloat(),
                        granularity = 6,
                        unit = this@StatisticsFragment.resources.getStringArray(R.array.list_of_units)[0]
                    )

                }

                view.findViewById<TextView>(R.id.dateRangeText).apply {
                    // The label is the bare year number of dateRange.
                    text = dateRange.year.toString()
                }

                view.findViewById<LineChart>(R.id.bmiChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        if (preferencesHelper.isUnlocked("cc.all"))
                            // Unlike the other yearly getters, getYearlyBmiEntries receives no
                            // year argument.
                            statisticsHelper.getYearlyBmiEntries()
                        else
                            arrayListOf()
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = 60f,
                        granularity = 6,
                        unit = this@StatisticsFragment.resources.getString(R.string.unit_for_bmi),
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                view.findViewById<LineChart>(R.id.bodyMeasurementChart).apply {
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getYearlyBodyMeasurementEntries(dateRange.year, statisticsVM.getSelectedBodyMeasurement())

                    // Same bounds and colour rules as the weekly body-measurement chart, with the
                    // data keyed by dateRange.year and the selected measurement index.
                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum =
                        if(statisticsHelper.getYearlyBodyMeasurementEntries(dateRange.year, statisticsVM.getSelectedBodyMeasurement()).isNotEmpty())
                            (if (r.i.f.j(statisticsHelper.getYearlyBodyMeasurementEntries(dateRange.year, statisticsVM.getSelectedBodyMeasurement())).y > bodyMeasurementAxisMargin)
                                r.i.f.j(statisticsHelper.getYearlyBodyMeasurementEntries(dateRange.year, statisticsVM.getSelectedBodyMeasurement())).y - bodyMeasurementAxisMargin
                            else
                                0f)
                        else
                            0f,
                        axisMaximum =
                        if(statisticsHelper.getYearlyBodyMeasurementEntries(dateRange.year, statisticsVM.getSelectedBodyMeasurement()).isNotEmpty())
                            r.i.f.j(statisticsHelper.getYearlyBodyMeasurementEntries(dateRange.year, statisticsVM.getSelectedBodyMeasurement())).y + bodyMeasurementAxisMargin
                        else
                            100f,
                        granularity = 5,
                        unit =
                        if (preferencesHelper.isHeightUnitCm())
                            this@StatisticsFragment.resources.getString(R.string.dialog_height_units_cm)
                        else
                            this@StatisticsFragment.resources.getString(R.string.dialog_height_units_ft_in),
                        chartLineColor =
                        if (statisticsVM.getSelectedBodyMeasurement() > -1)
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, chartColorArray.getResourceId(statisticsVM.getSelectedBodyMeasurement(), -1), this@StatisticsFragment.context!!.theme)
                        else
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorPrimary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor =
                        if (statisticsVM.getSelectedBodyMeasurement() > -1)
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, chartColorGradientArray.getResourceId(statisticsVM.getSelectedBodyMeasurement(), -1), this@StatisticsFragment.context!!.theme)
                        else
                            ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorPrimary, this@StatisticsFragment.context!!.theme),
                    )
                }

                view.findViewById<LineChart>(R.id.bodyFatChart).apply {
                    // getYearlyBodyFatEntries also receives no year argument.
                    val statisticsEntries: ArrayList<Entry> =
                        statisticsHelper.getYearlyBodyFatEntries()

                    statisticsHelper.setupChart(
                        chart = this,
                        statisticsEntries = statisticsEntries,
                        axisMinimum = 0f,
                        axisMaximum = 50f,
                        granularity = 6,
                        unit = "%",
                        chartLineColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary, this@StatisticsFragment.context!!.theme),
                        chartCircleColor = ResourcesCompat.getColor(this@StatisticsFragment.resources, R.color.colorSecondary_30percent, this@StatisticsFragment.context!!.theme)
                    )
                }

                (requireView().findViewById<RecyclerView>(R.id.nutrientRecycler).adapter as NutritionAdapter).
                updateData(statisticsHelper.getYearlyNutrientData(dateRange.year, statisticsVM.getSelectedNutrientOption()))
            }
        }

        // Recycled only after the when block, because the body-measurement colour lookups read
        // both arrays inside it. Neither array may be used after these two calls.
        chartColorGradientArray.recycle()
        chartColorArray.recycle()

        // The statistics cards are refreshed only after every chart, the label and the nutrient
        // rows have been updated.
        updateStatisticsCards(view)

        // Passes the week selector to the helper even when the month or year view was drawn.
        statisticsHelper.updateSelectedPeriod(selectedPeriod)

        // Resets the helper's data-changed flag to false once this redraw has finished.
        statisticsHelper.setDataChanged(false)

        // Called last, after the flag reset, with the same view that the charts were found in.
        updateFirstLoad(view)
    }

}
