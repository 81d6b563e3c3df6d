/*
 * Fills the summary cards on the statistics screen: a calorie goal line, the last logged weight, a
 * nutrient total for the chosen period, and the latest body fat and BMI values. The fields hold
 * helpers and view models that must be assigned before updateStatisticsCards runs. The period type
 * from statisticsVM picks the branch: a week from selectedPeriod, a month or a year from
 * dateRange. Each branch sums the nutrient values, then formats the total with the number of days
 * in the period.
 */
package com.lannero.caloriecounter.fragment

import android.os.Build
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.core.common.helper.PreferencesHelper
import app.core.common.helper.StatisticsHelper
import app.core.common.ui.BaseFragment
import app.core.common.viewmodel.BaseMetabolicRateViewModel
import app.core.common.viewmodel.StatisticsViewModel
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt
import nutrition.healthy.diet.dietplan.caloriecounter.R

class StatisticsFragment : BaseFragment() {

    /**
     * Gives the calorie goal, the energy and weight units, the last weight, the BMR inputs and
     * whether the product "cc.all" is owned; reading it while still unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferencesHelper: PreferencesHelper

    /**
     * Gives the period dates, the sums, the entry lists, the formatting, and the context used for
     * unit conversion.
     */
    lateinit var statisticsHelper: StatisticsHelper
    /**
     * Its periodType() picks the week, month or year branch, and displayMode() picks how nutrients
     * are summed.
     */
    lateinit var statisticsVM: StatisticsViewModel

    /**
     * Used only when the calorie goal is 0, to show a computed BMR instead.
     */
    lateinit var baseMetabolicRateVM: BaseMetabolicRateViewModel
    /**
     * Passed to periodDates and to the body fat and BMI lookups, but only in the weekly branch.
     */
    var selectedPeriod: Int = 1
    /**
     * Starts as today; the monthly branch reads its month and the yearly branch reads its year, so
     * a new period must be set here before the cards are refreshed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    var dateRange = LocalDate.now()

    /**
     * A nonzero goal is shown in kcal or turned into kJ by multiplying by 4.184 and rounding, so
     * 2000 becomes 8368; a goal of 0 falls back to the BMR, which is not converted.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun updateStatisticsCards(rootView: View) {
        //calorie intake
        rootView.findViewById<TextView>(R.id.calorieIntakeSubtitle).text = resources.getString(R.string.statistics_calorie_intake_subtitle) + " " + (if (preferencesHelper.calorieGoal() != 0)
            (if (preferencesHelper.isCaloriesUnit()) preferencesHelper.calorieGoal() else preferencesHelper.calorieGoal().times(4.184f).roundToInt())
        else baseMetabolicRateVM.calculateBmr(preferencesHelper.bmrInputs())).toString() +
                if (preferencesHelper.isCaloriesUnit()) resources.getString(R.string.dialog_energy_value_units_cal)
                else resources.getString(R.string.dialog_energy_value_units_kJ)

        //weight entry
        rootView.findViewById<TextView>(R.id.weightSubtitle).text = "${resources.getString(R.string.last_logged) + " " +  preferencesHelper.lastLoggedWeight() +
                if(preferencesHelper.isWeightInKg()) {resources.getString(R.string.dialog_weight_units_kg)} else {resources.getString(R.string.dialog_weight_units_lbs)}
        }"

        //nutrient intake total
        when (statisticsVM.periodType()) {
            // Period type 0 covers the week whose dates come from periodDates(selectedPeriod).
            0 -> {
                // selected period is one week
                var totalValue = 0f
                // Modes 0 and 1 are summed in one helper call; any higher mode is summed item by
                // item after unit conversion.
                val displayMode = statisticsVM.displayMode()
                rootView.findViewById<TextView>(R.id.nutrientIntakeTotalValue).text =
                    if (displayMode <= 1) {
                        // The first and last entries of periodDates are the bounds of the week.
                        totalValue += statisticsHelper.sumBetween(
                            displayMode,
                            statisticsHelper.periodDates(selectedPeriod).first(),
                            statisticsHelper.periodDates(selectedPeriod).last()
                        )
                        // The day count for a week is the number of DayOfWeek values, which is 7.
                        statisticsHelper.formatNutrientTotal(
                            displayMode,
                            DayOfWeek.values().size,
                            totalValue
                        )
                    } else {
                        // Each value is first put in the user's chosen units, then turned into
                        // milligrams, so items in mixed units add up on one scale.
                        statisticsHelper.nutrientValuesForWeek(
                            selectedPeriod,
                            displayMode
                        ).forEach {
                            totalValue += toMiligrams(
                                convertToSelectedUnits(
                                    it,
                                    statisticsHelper.context,
                                    PreferenceManager.getDefaultSharedPreferences(statisticsHelper.context)
                                ).amount, it.unit, statisticsHelper.context
                            )
                        }
                        statisticsHelper.formatNutrientTotal(
                            displayMode,
                            DayOfWeek.values().size,
                            totalValue
                        )
                    }

                //body fat entry
                rootView.findViewById<TextView>(R.id.bodyFatSubtitle).text = (if (statisticsHelper.bodyFatEntries(selectedPeriod).isEmpty()) context!!.getString(R.string.pro_cards_no_data_yet)
                else if (!preferencesHelper.hasProduct("cc.all")) context!!.getString(R.string.pro_cards_no_data_yet)
                else statisticsHelper.formatBodyFat(statisticsHelper.bodyFatEntries(selectedPeriod).last()))

                //Body Mass Index entry
                rootView.findViewById<TextView>(R.id.bmiSubtitle).text = (if (statisticsHelper.bmiEntries(selectedPeriod).isEmpty()) context!!.getString(R.string.pro_cards_no_data_yet)
                else if (!preferencesHelper.hasProduct("cc.all")) context!!.getString(R.string.pro_cards_no_data_yet)
                else statisticsHelper.formatBmi(statisticsHelper.bmiEntries(selectedPeriod).last()))
            }
            // Period type 1 covers the month of dateRange.
            1-> {
                var totalValue = 0f
                val displayMode = statisticsVM.displayMode()
                // The year comes from statisticsHelper.dateRange, while the month comes from this
                // fragment's dateRange.
                val startDate = LocalDate.of(statisticsHelper.dateRange.year, dateRange.monthValue, 1)
                // Adding the month's length to its first day gives the first day of the next
                // month; for February 2024, 29 days after Feb 1 is Mar 1.
                val endDate = startDate.plusDays(startDate.month.length(startDate.isLeapYear).toLong())
                rootView.findViewById<TextView>(R.id.nutrientIntakeTotalValue).text =
                    if (displayMode <= 1) {
                        // Both dates are passed as ISO strings such as "2024-02-01".
                        totalValue += statisticsHelper.sumBetween(
                            displayMode,
                            startDate.toString(),
                            endDate.toString()
                        )
                        // The month's own length, counting leap years, is the day count, so
                        // February 2024 gives 29.
                        statisticsHelper.formatNutrientTotal(
                            displayMode,
                            startDate.month.length(startDate.isLeapYear),
                            totalValue
                        )
                    } else {
                        // Only the month number is passed, so the lookup is not tied to a year
                        // here.
                        statisticsHelper.nutrientValuesForMonth(
                            dateRange.monthValue,
                            displayMode
                        ).forEach {
                            totalValue += toMiligrams(
                                convertToSelectedUnits(
                                    it,
                                    statisticsHelper.context,
                                    PreferenceManager.getDefaultSharedPreferences(statisticsHelper.context)
                                ).amount, it.unit, statisticsHelper.context
                            )
                        }
                        statisticsHelper.formatNutrientTotal(
                            displayMode,
                            startDate.month.length(startDate.isLeapYear),
                            totalValue
                        )

                    }

                //body fat entry
                rootView.findViewById<TextView>(R.id.bodyFatSubtitle).text = (if (statisticsHelper.bodyFatEntriesForMonth(dateRange.monthValue).isEmpty()) context!!.getString(R.string.pro_cards_no_data_yet)
                else if (!preferencesHelper.hasProduct("cc.all")) context!!.getString(R.string.pro_cards_no_data_yet)
                else statisticsHelper.formatBodyFat(statisticsHelper.bodyFatEntriesForMonth(dateRange.monthValue).last()))

                //Body Mass Index entry
                rootView.findViewById<TextView>(R.id.bmiSubtitle).text = (if (statisticsHelper.bmiEntriesForMonth(dateRange.monthValue).isEmpty()) context!!.getString(R.string.pro_cards_no_data_yet)
                else if (!preferencesHelper.hasProduct("cc.all")) context!!.getString(R.string.pro_cards_no_data_yet)
                else statisticsHelper.formatBmi(statisticsHelper.bmiEntriesForMonth(dateRange.monthValue).last()))
            } else->{
            // The else branch covers any other period type, which is taken as the whole year of
            // dateRange.
            var totalValue = 0f
            val displayMode = statisticsVM.displayMode()
            // The period runs from Jan 1 of that year to Jan 1 of the next year.
            val startDate = LocalDate.of(dateRange.year, 1, 1)
            val endDate = startDate.plusYears(1)
            rootView.findViewById<TextView>(R.id.nutrientIntakeTotalValue).text =
                    if (displayMode <= 1) {
                        totalValue += statisticsHelper.sumBetween(
                            displayMode,
                            startDate.toString(),
                            endDate.toString()
                        )
                        // The days between the two Jan 1 dates give 365, or 366 in a leap year
                        // such as 2024.
                        statisticsHelper.formatNutrientTotal(
                            displayMode,
                            ChronoUnit.DAYS.between(startDate, endDate).toInt(),
                            totalValue
                        )
                    } else {
                        // The values come from the year of dateRange; unlike the week and month
                        // branches, the body fat and BMI lookups below take no period argument.
                        statisticsHelper.nutrientValuesForYear(
                            dateRange.year,
                            displayMode
                        ).forEach {
                            totalValue += toMiligrams(
                                convertToSelectedUnits(
                                    it,
                                    statisticsHelper.context,
                                    PreferenceManager.getDefaultSharedPreferences(statisticsHelper.context)
                                ).amount, it.unit, statisticsHelper.context
                            )
                        }
                        statisticsHelper.formatNutrientTotal(
                            displayMode,
                            ChronoUnit.DAYS.between(startDate, endDate).toInt(),
                            totalValue
                        )
                    }
                // The same checks as the other branches apply: an empty list or a missing "cc.all"
                // product shows the no-data text.
                rootView.findViewById<TextView>(R.id.bodyFatSubtitle).text = (if (statisticsHelper.bodyFatEntriesForYear().isEmpty()) context!!.getString(R.string.pro_cards_no_data_yet)
                else if (!preferencesHelper.hasProduct("cc.all")) context!!.getString(R.string.pro_cards_no_data_yet)
                else statisticsHelper.formatBodyFat(statisticsHelper.bodyFatEntriesForYear().last()))

                //Body mass index entry
                rootView.findViewById<TextView>(R.id.bmiSubtitle).text = (if (statisticsHelper.bmiEntriesForYear().isEmpty()) context!!.getString(R.string.pro_cards_no_data_yet)
                else if (!preferencesHelper.hasProduct("cc.all")) context!!.getString(R.string.pro_cards_no_data_yet)
                else statisticsHelper.formatBmi(statisticsHelper.bmiEntriesForYear().last()))
            }
        }
    }
}
