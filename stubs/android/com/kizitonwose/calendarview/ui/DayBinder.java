// Stand-in for kizitonwose CalendarView 1.x's DayBinder (not served by Maven): the caller's code
// that makes a container for a day cell's view and fills it for a day.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
