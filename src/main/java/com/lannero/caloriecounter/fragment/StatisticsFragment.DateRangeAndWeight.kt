/*
 * Handles two actions on the statistics screen: stepping the shown period back or forward, and
 * logging a weight through a dialog. DateRangeClickListener branches on the mode index from
 * statisticsVM.f(). Index 0 moves the week number selectedPeriod with wraparound, index 1 shifts
 * dateRange by a month, and any other index shifts it by a year; the same index is then passed to
 * k. LogWeightClickListener builds a weight picker and a unit picker and writes each change into
 * preferencesHelper as it happens. Confirming stores the final value, checks it against the
 * reference weight, records it through Q and refreshes the cards, while the negative button puts
 * back the values captured when the dialog opened.
 */
package com.lannero.caloriecounter.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.home.NegativeCancelListener
import calories.app.common.helpers.PickerUtils
import calories.app.common.helpers.PreferencesHelper
import calories.app.common.helpers.StatisticsHelper
import calories.app.common.base.BaseFragment
import calories.app.common.viewmodel.MeasurementViewModel
import calories.app.common.viewmodel.StatisticsViewModel
import nutrition.healthy.diet.dietplan.caloriecounter.R
import java.time.LocalDate
import java.util.ArrayList
import java.util.Calendar

// This part of the StatisticsFragment class holds the
// click listeners for changing the statistics date range and for logging a weight,
// along with two enums. It uses these members declared in other parts:
//   foodLogVM: FoodLogViewModel
//   fun updateStatisticsCards(view: View)
class StatisticsFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_statistics

    private lateinit var statisticsHelper: StatisticsHelper
    private lateinit var preferencesHelper: PreferencesHelper
    private lateinit var statisticsVM: StatisticsViewModel
    private lateinit var achievementsVM: MeasurementViewModel

    private var fragmentView : View? = null
    /**
     * dateRange starts at today and is moved by whole months or years for every mode index other
     * than 0.
     */
    private var dateRange = LocalDate.now()
    /**
     * selectedPeriod is the week number used for mode 0; it starts at 1 and stays between 1 and
     * the calendar's maximum WEEK_OF_YEAR minus one.
     */
    private var selectedPeriod = 1

    private lateinit var itemViews : ArrayList<View>


    /**
     * isPrevious sets the direction, so one class serves both the back button and the forward
     * button.
     */
    private inner class DateRangeClickListener(private val isPrevious: Boolean) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (statisticsVM.f()) {
                0 -> {  // week
                    selectedPeriod = if (isPrevious) {
                        // Going back from week 1 wraps to the last allowed week: with a maximum
                        // WEEK_OF_YEAR of 53, selectedPeriod 1 becomes 52.
                        if (selectedPeriod - 1 == 0) Calendar.getInstance().getMaximum(Calendar.WEEK_OF_YEAR) - 1 else selectedPeriod - 1
                    } else {
                        // Going forward from the last allowed week wraps to the start: 52 becomes
                        // 1 when the maximum is 53.
                        if (selectedPeriod == Calendar.getInstance().getMaximum(Calendar.WEEK_OF_YEAR) - 1) 1 else selectedPeriod + 1
                    }
                }
                1 -> dateRange = if (isPrevious) dateRange.minusMonths(1) else dateRange.plusMonths(1)
                else -> dateRange = if (isPrevious) dateRange.minusYears(1) else dateRange.plusYears(1)
            }
            // The mode index is not changed here; it is handed back to k after the week or the
            // date has moved.
            statisticsVM.k(statisticsVM.f())
        }
    }

    private enum class BodyMeasurement {
        WAIST,
        HIPS,
        CHEST,
        NECK,
        UPPER_ARMS
    }

    private enum class Nutrient {
        CARBS,
        PROTEIN,
        FATS,
        MINERALS,
        VITAMINS,
        OTHER
    }

    private inner class LogWeightClickListener(val inflater: LayoutInflater, val parent: ViewGroup?, val rootView: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialogView = inflater.inflate(R.layout.view_weight_picker, parent, false)

            val weightPicker = dialogView.findViewById<NumberPicker>(R.id.weightPicker)
            // The weight picker offers whole numbers from 1 to 500, and the unit picker offers 0
            // to 1, shown as kg for index 0 and lbs for index 1.
            PickerUtils.setupPicker(weightPicker, 1, 500, PickerUtils.resolveColor(
                    v!!.context, android.R.attr.textColorPrimary))
            val weightUnitPicker = dialogView.findViewById<NumberPicker>(R.id.weightUnitPicker)
            PickerUtils.setupPicker(weightUnitPicker, 0, 1, PickerUtils.resolveColor(
                    v.context, android.R.attr.textColorPrimary))

            dialogView.findViewById<NumberPicker>(R.id.weightUnitPicker).displayedValues = arrayOf(
                    rootView.context.resources.getString(R.string.dialog_weight_units_kg),
                    rootView.context.resources.getString(R.string.dialog_weight_units_lbs))

            // Both pickers start from the stored values; the unit index is 1 when z() is false and
            // 0 otherwise.
            dialogView.findViewById<NumberPicker>(R.id.weightPicker).value = preferencesHelper.h()
            dialogView.findViewById<NumberPicker>(R.id.weightUnitPicker).value = if (!preferencesHelper.z()) 1 else 0

            // These values are read before the listeners below start writing to preferencesHelper,
            // so the negative button can restore them.
            val initialWeight = preferencesHelper.h()
            val initialIsMetric = preferencesHelper.z()

            // Every scroll is written straight to preferencesHelper, before any button is pressed:
            // with z() true, a value of 70 is stored as 70000, and otherwise it goes through c.
            dialogView.findViewById<NumberPicker>(R.id.weightPicker).setOnValueChangedListener { _, _, newVal ->
                if (!preferencesHelper.z()) {
                    preferencesHelper.S(
                            preferencesHelper.c(newVal))
                } else {
                    preferencesHelper.S(newVal * 1000)
                }
            }

            dialogView.findViewById<NumberPicker>(R.id.weightUnitPicker).setOnValueChangedListener { picker, _, newVal ->
                PreferencesHelper(picker.context)
                // Unit index 0 passes true to R, and the weight picker is then reloaded from h()
                // after the switch.
                preferencesHelper.R(newVal == 0)
                dialogView.findViewById<NumberPicker>(R.id.weightPicker).value =
                    preferencesHelper.h()
            }

            val builder = MaterialAlertDialogBuilder(rootView.context, R.style.MaterialAlertDialogTheme)

            builder.setTitle(getString(R.string.dialog_weight_title))
            builder.setPositiveButton(requireContext().getString(R.string.dialog_btn_positive)) { dialog, _ ->
                achievementsVM.j(2)
                // The final save follows the unit picker rather than z(): index 1 stores c(value)
                // and passes false, and index 0 stores the value times 1000 and passes true.
                if (dialogView.findViewById<NumberPicker>(R.id.weightUnitPicker).value == 1) {
                    preferencesHelper.S(
                            preferencesHelper.c(dialogView.findViewById<NumberPicker>(R.id.weightPicker).value))
                    preferencesHelper.R(false)
                } else {
                    preferencesHelper.S(
                            dialogView.findViewById<NumberPicker>(R.id.weightPicker).value * 1000)
                    preferencesHelper.R(true)
                }
                // newValue is the raw picker number in the unit that is shown, and it is compared
                // with the value that w returns for today.
                val newValue = dialogView.findViewById<NumberPicker>(R.id.weightPicker).value
                val referenceWeight = statisticsHelper.w(LocalDate.now())
                when (preferencesHelper.m()) {
                    0 -> {  // lose
                        if (referenceWeight > newValue)
                            statisticsVM.j.i(true)
                    }
                    1 -> {  // maintain
                        // This passes when newValue is within one of referenceWeight: 70 against
                        // 71 passes, but 72 against 70 fails because 71 > 70.
                        if (!(newValue - 1 > referenceWeight || newValue + 1 < referenceWeight))
                            statisticsVM.j.i(true)
                    }
                    else -> {  // gain
                        if (referenceWeight < newValue)
                            statisticsVM.j.i(true)
                    }
                }

                val date = foodLogVM.i()
                // Q receives the date from foodLogVM.i() and a weight converted the same way as
                // for S, chosen here by z() after R has already run.
                preferencesHelper.Q(date, if (preferencesHelper.z())
                            dialogView.findViewById<NumberPicker>(R.id.weightPicker).value * 1000
                        else
                            preferencesHelper.c(dialogView.findViewById<NumberPicker>(R.id.weightPicker).value))

                // Both refresh calls run last, after S, R and Q have been called.
                updateStatisticsCards(rootView)
                statisticsVM.k(statisticsVM.f())

                dialog.dismiss()
            }
            builder.setNegativeButton(requireContext().getString(R.string.dialog_btn_negative)) { dialog, _ ->
                preferencesHelper.R(initialIsMetric)
                preferencesHelper.S(
                        if (preferencesHelper.z())
                            initialWeight * 1000
                        else
                            preferencesHelper.c(initialWeight))
                dialog.dismiss()
            }
            builder.setView(dialogView)
            // Cancelling the dialog with the back button or an outside tap goes to
            // NegativeCancelListener.INSTANCE, not to the negative-button lambda above.
            builder.setOnCancelListener(NegativeCancelListener.INSTANCE)
            builder.show()
        }
    }
}
