// Stand-in for kizitonwose CalendarView 1.x's ViewContainer (not served by Maven): holds one day
// cell's view for the DayBinder.
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {
    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
