// Stand-in for kizitonwose CalendarView 1.x's CalendarMonth (not served by Maven): one month page,
// its week rows of seven days each, in-dates before and out-dates after the month's own days.
package com.kizitonwose.calendarview.model;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

public final class CalendarMonth {
    private final YearMonth yearMonth;
    private final List<List<CalendarDay>> weekDays = new ArrayList<>();

    public CalendarMonth(YearMonth yearMonth, DayOfWeek firstDayOfWeek) {
        this.yearMonth = yearMonth;
        LocalDate first = yearMonth.atDay(1);
        int inDates = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        // Out-dates always end the last row; the library can also fill a six-row grid.
        int rows = (inDates + yearMonth.lengthOfMonth() + 6) / 7;
        LocalDate date = first.minusDays(inDates);
        for (int row = 0; row < rows; row++) {
            List<CalendarDay> week = new ArrayList<>(7);
            for (int column = 0; column < 7; column++) {
                YearMonth month = YearMonth.from(date);
                DayOwner owner = month.isBefore(yearMonth) ? DayOwner.PREVIOUS_MONTH
                        : month.isAfter(yearMonth) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
                week.add(new CalendarDay(date, owner));
                date = date.plusDays(1);
            }
            weekDays.add(week);
        }
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public List<List<CalendarDay>> getWeekDays() {
        return weekDays;
    }
}
