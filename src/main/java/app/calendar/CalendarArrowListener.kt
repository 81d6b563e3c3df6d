/*
 * Click handler for the calendar's arrow buttons: it finds the calendar in the controller's
 * rootView and smoothly scrolls one month before or after the first visible month.
 */
package app.calendar

import android.view.View
import app.ui.ids.ViewIds
import com.kizitonwose.calendarview.CalendarView

class CalendarArrowListener(private val direction: Int, private val controller: FoodCalendarController) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Direction 0 goes back and 1 goes forward; any other value does nothing, and so does a
        // calendar with no visible month.
        when(direction) {
            0 -> {
                val calendar = controller.rootView.findViewById<CalendarView>(ViewIds.calendarView)
                calendar.findFirstVisibleMonth()?.let {
                    val prevMonth = it.yearMonth.minusMonths(1)
                    calendar.smoothScrollToMonth(prevMonth)
                }
            }
            1 -> {
                val calendar = controller.rootView.findViewById<CalendarView>(ViewIds.calendarView)
                calendar.findFirstVisibleMonth()?.let { calendar.smoothScrollToMonth(it.yearMonth.plusMonths(1)) }
            }
        }
    }


}
