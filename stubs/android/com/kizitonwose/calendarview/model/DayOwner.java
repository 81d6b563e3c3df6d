// Stand-in for kizitonwose CalendarView 1.x's DayOwner (not served by Maven): which month a day
// cell of a month page belongs to.
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
