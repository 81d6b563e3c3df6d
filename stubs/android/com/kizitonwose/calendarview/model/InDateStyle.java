// Stand-in for kizitonwose CalendarView 1.x's InDateStyle (not served by Maven): ALL_MONTHS fills
// the first week row of every month with the days of the month before.
package com.kizitonwose.calendarview.model;

/**
 * Only ALL_MONTHS; the library also has FIRST_MONTH and NONE.
 */
public enum InDateStyle {
    ALL_MONTHS
}
