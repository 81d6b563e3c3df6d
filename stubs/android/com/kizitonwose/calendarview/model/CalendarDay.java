// Stand-in for kizitonwose CalendarView 1.x's CalendarDay (not served by Maven): one day cell, its
// date and the month it belongs to.
package com.kizitonwose.calendarview.model;

import java.time.LocalDate;

/**
 * No equals or hashCode, unlike the library's data class.
 */
public final class CalendarDay {
    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }
}
