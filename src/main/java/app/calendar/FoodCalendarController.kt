/*
 * Sets up a month calendar whose day cells show a ring for the day's eaten energy against the
 * calorie goal, plus a mark on the selected date. The init block binds cells, fills the weekday
 * header, sets the month range and, on each month scroll, animates the app bar height and sets the
 * title. A click on a day of the shown month replaces selectedDates, passes the date to
 * foodLogViewModel and rebinds every cell, so rings and marks repaint from that shared set.
 */
package app.calendar

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import app.chart.AppPreferences
import app.ui.ids.ViewIds
import com.google.android.material.appbar.AppBarLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.roundToInt
import nutrition.healthy.diet.dietplan.caloriecounter.R

class FoodCalendarController(
    val rootView: View,
    daysOfWeekView: View,
    val foodViewModel: FoodViewModel,
    val foodLogViewModel: DiaryViewModel,
    val baseMetabolicRateViewModel: CalorieViewModel,
    val createFoodViewModel: FoodLogViewModel,
    val preferencesHelper: AppPreferences
) {

    /**
     * After any click on a current-month day, this set holds exactly one date, because the click
     * handler clears it first.
     */
    val selectedDates = mutableSetOf<LocalDate>()

    init {
        val calendarView = rootView.findViewById<CalendarView>(ViewIds.calendarView)

        // LocalDate.parse expects ISO yyyy-MM-dd text, the same form the click handler passes to
        // setSelectedDate through LocalDate.toString.
        val date = LocalDate.parse(foodLogViewModel.getSelectedDate())
        selectedDates.add(date)

        calendarView.setDayBinder(object : DayBinder<DayViewHolder> {
            override fun create(view: View): DayViewHolder {
                return DayViewHolder(view)
            }

            override fun bind(container: DayViewHolder, day: CalendarDay) {
                container.day = day

                container.dayText.text = day.date.dayOfMonth.toString()

                // Only days of the shown month get a ring, a white number and a selection state;
                // in- and out-dates are dimmed and have no ring or mark.
                if (day.owner == DayOwner.THIS_MONTH) {
                    // A recycled cell may come from an out-date, whose ring was hidden
                    container.progressBar.visibility = View.VISIBLE

                    // Ring shows the day's logged energy as a percentage of the calorie goal
                    container.progressBar.progress = foodLogViewModel.getLogsForDate(day.date.toString())
                        .sumOf { (it.quantity * foodViewModel.getFoodById(it.idFood).energy * createFoodViewModel.getMealItem(it.units).weightInGrams / 100.0f).toInt() }
                        // Eaten and goal in the energy unit in use, in which calculateCalorieGoal answers
                        .let { if (preferencesHelper.isEnergyValueUnitMetric()) it else (it * 4.184f).roundToInt() }.let {
                            // With a manual goal of 0, the computed goal is used. A manual goal is
                            // scaled by 4.184 in the non-metric unit so that both sides match.
                            // Each log is truncated to an Int before summing. Metric example:
                            // quantity 2, energy 150 and 50 g per unit give 2*150*50/100 = 150,
                            // and against a goal of 2000 that is 7.5, shown as 7.
                            if (preferencesHelper.getManualGoalCalories() == 0)
                                (it.toFloat() / baseMetabolicRateViewModel.calculateCalorieGoal(preferencesHelper.getProgressSpeed()) * 100).toInt()
                            else
                                (it / (preferencesHelper.getManualGoalCalories() * if (preferencesHelper.isEnergyValueUnitMetric()) 1f else 4.184f) * 100).roundToInt()
                        }

                    container.dayText.setTextColor(rootView.context.resources.getColor(R.color.white))

                    // The selected day gets a white ring and the selected icon; the other days get
                    // the white_54percent ring.
                    if (selectedDates.contains(day.date)) {
                        container.progressBar.progressDrawable.setColorFilter(
                            rootView.context.resources.getColor(R.color.white),
                            PorterDuff.Mode.SRC_IN
                        )
                        container.selectedIcon.visibility = View.VISIBLE
                    } else {
                        container.progressBar.progressDrawable.setColorFilter(
                            rootView.context.resources.getColor(R.color.white_54percent),
                            PorterDuff.Mode.SRC_IN
                        )
                        container.selectedIcon.visibility = View.GONE
                    }

                } else {
                    container.selectedIcon.visibility = View.GONE
                    container.progressBar.visibility = View.GONE
                    container.dayText.setTextColor(rootView.context.resources.getColor(R.color.white_25percent))
                }
            }
        })

        (daysOfWeekView as LinearLayout).children.forEachIndexed { index, view ->
            val header = view as TextView
            // Header children are matched by index to the locale's week order, so the layout must
            // not hold more than seven of them.
            val dayOfWeek = daysOfWeekFromLocale()[index]
            val title = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                .uppercase(Locale.getDefault())
            header.text = title
            // Keeps only the first letter, so an English Monday header shows M.
            header.text = header.text.first().toString()
        }

        val currentMonth = YearMonth.now()
        val startMonth = currentMonth.minusYears(12)
        val endMonth = currentMonth.plusYears(12)
        // Months run twelve years on either side of the current one, and the first column uses the
        // same locale order as the header.
        calendarView.setup(startMonth, endMonth, daysOfWeekFromLocale().first())
        calendarView.setHasBoundaries(true)
        calendarView.setInDateStyle(InDateStyle.ALL_MONTHS)

        val appBar = rootView.findViewById<AppBarLayout>(ViewIds.appBar)
        // params is the object HeightAnimationListener writes to, so params.height read on each
        // scroll is the height left by the last animation.
        val params = appBar.layoutParams as CoordinatorLayout.LayoutParams

        // The target height is the app_bar_calculated dimension plus 6.5 day heights for five week
        // rows, or 7.5 otherwise. With a 100 px dayHeight and a 200 px dimension, that gives 850
        // or 950 px.
        calendarView.setMonthScrollListener { month ->
            val days = ChronoUnit.DAYS.between(
                java.time.LocalDate.parse(calendarView.findFirstVisibleDay()?.date.toString()),
                java.time.LocalDate.parse(calendarView.findLastVisibleDay()?.date.toString())
            ).toInt()

            // A span of 34 days between the first and last visible day means five week rows
            animateHeight(appBar, params.height, (rootView.resources.getDimension(R.dimen.app_bar_calculated).toInt() + calendarView.dayHeight * (if (days == 34) 6.5 else 7.5)).roundToInt())

            val title = rootView.findViewById<TextView>(ViewIds.calendarMonthText)
            // The pattern uses the default locale, so the title shows the local full month name
            // and a four-digit year.
            val formatter = DateTimeFormatter.ofPattern("MMMM yyyy")
            title.text = formatter.format(month.yearMonth)
        }
        calendarView.scrollToMonth(YearMonth.now())

        calendarView.rootView.findViewById<ImageView>(ViewIds.calendarLeftArrow).setOnClickListener(
            CalendarArrowListener(0, this)
        )

        rootView.findViewById<ImageView>(ViewIds.calendarRightArrow).setOnClickListener(
            CalendarArrowListener(1, this)
        )
    }

    /**
     * bind sets day before a cell can be clicked; the !! lookups throw if the cell layout lacks
     * any of the three ids.
     */
    inner class DayViewHolder(view: View) : ViewContainer(view) {
        lateinit var day: CalendarDay
        val dayText = view.findViewById<TextView>(ViewIds.calendarDayText)!!
        val progressBar = view.findViewById<ProgressBar>(ViewIds.calendarProgressBar)!!
        val selectedIcon = view.findViewById<ImageView>(ViewIds.calendarDaySelected)!!

        init {
            view.setOnClickListener {
                // Clicks on in- or out-dates leave the selection unchanged but still rebind, which
                // repaints every visible cell.
                if (day.owner == DayOwner.THIS_MONTH) {
                    selectedDates.clear()
                    selectedDates.add(day.date)
                    foodLogViewModel.setSelectedDate(day.date.toString())
                }
                rootView.findViewById<CalendarView>(ViewIds.calendarView).notifyCalendarChanged()
            }
        }
    }
}

// The days of the week, starting from the first day of the default locale's week.
private fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    // DayOfWeek.plus wraps around the week, so a Sunday-first locale gives SUNDAY to SATURDAY.
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    return Array(7) { firstDayOfWeek.plus(it.toLong()) }
}

// Animates the view's height between two pixel values.
private fun animateHeight(view: View, from: Int, to: Int) {
    // Each call starts a new animator from the given height to the target, using the animator's
    // default duration.
    ValueAnimator.ofInt(from, to).apply {
        addUpdateListener(HeightAnimationListener(view))
        start()
    }
}
