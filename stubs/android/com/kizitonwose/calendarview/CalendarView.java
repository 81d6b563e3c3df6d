// Stand-in for kizitonwose CalendarView 1.x (not served by Maven): a RecyclerView of month pages
// scrolled sideways one month at a time. Each page is a grid of week rows with square day cells,
// inflated from the layout attribute cv_dayViewResource and filled by the caller's DayBinder; the
// month scroll listener hears of each month that comes to rest in view. Months keep their
// boundaries (each page shows only its own weeks) and carry in-dates (ALL_MONTHS).
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.InDateStyle;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.time.DayOfWeek;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

public class CalendarView extends RecyclerView {
    private final int dayViewResource;
    private final LinearLayoutManager layoutManager;
    private final MonthAdapter adapter = new MonthAdapter();
    private final List<CalendarMonth> months = new ArrayList<>();
    private DayBinder<?> dayBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private boolean hasBoundaries = true;
    private InDateStyle inDateStyle = InDateStyle.ALL_MONTHS;
    private YearMonth reportedMonth;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // A missing cv_dayViewResource is kept as 0 here, whereas the library's CalendarView
        // throws at construction.
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0);
        a.recycle();
        // Always horizontal and paged here; the library reads cv_orientation and cv_scrollMode,
        // which default to vertical and continuous.
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        // Pages are measured again whenever the calendar is: the space it is given grows with the header.
        layoutManager.setMeasurementCacheEnabled(false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(adapter);
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        adapter.notifyDataSetChanged();
    }

    public Function1<CalendarMonth, Unit> getMonthScrollListener() {
        return monthScrollListener;
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> listener) {
        monthScrollListener = listener;
    }

    public boolean getHasBoundaries() {
        return hasBoundaries;
    }

    public void setHasBoundaries(boolean hasBoundaries) {
        // Only stored here, so the pages do not change; the library rebuilds its months when this
        // value changes.
        this.hasBoundaries = hasBoundaries;
    }

    public InDateStyle getInDateStyle() {
        return inDateStyle;
    }

    public void setInDateStyle(InDateStyle inDateStyle) {
        // Only stored here, so the pages do not change; the library rebuilds its months when this
        // value changes.
        this.inDateStyle = inDateStyle;
    }

    /** Day cells are square, a seventh of the calendar's width. */
    public int getDayHeight() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
    }

    /** Shows the months from startMonth to endMonth, weeks starting on firstDayOfWeek. */
    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        months.clear();
        for (YearMonth month = startMonth; !month.isAfter(endMonth); month = month.plusMonths(1)) {
            months.add(new CalendarMonth(month, firstDayOfWeek));
        }
        reportedMonth = null;
        adapter.notifyDataSetChanged();
    }

    public void scrollToMonth(YearMonth month) {
        int index = indexOf(month);
        if (index >= 0) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    public void smoothScrollToMonth(YearMonth month) {
        int index = indexOf(month);
        if (index >= 0) {
            smoothScrollToPosition(index);
        }
    }

    /** Binds every day again, e.g. after what the binder shows has changed. */
    public void notifyCalendarChanged() {
        adapter.notifyDataSetChanged();
    }

    /** The month in view: the first one wholly in view, else the first one partly in view. */
    public CalendarMonth findFirstVisibleMonth() {
        int index = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (index == NO_POSITION) {
            index = layoutManager.findFirstVisibleItemPosition();
        }
        return index == NO_POSITION || index >= months.size() ? null : months.get(index);
    }

    /** The first day cell of the month in view (an in-date where the month starts mid-week). */
    public CalendarDay findFirstVisibleDay() {
        CalendarMonth month = findFirstVisibleMonth();
        return month == null ? null : month.getWeekDays().get(0).get(0);
    }

    /** The last day cell of the month in view (an out-date where the month ends mid-week). */
    public CalendarDay findLastVisibleDay() {
        CalendarMonth month = findFirstVisibleMonth();
        if (month == null) {
            return null;
        }
        List<CalendarDay> lastWeek = month.getWeekDays().get(month.getWeekDays().size() - 1);
        return lastWeek.get(lastWeek.size() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the layout, as the listener may resize views around the calendar.
        post(this::notifyMonthScrollListenerIfNeeded);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            notifyMonthScrollListenerIfNeeded();
        }
    }

    private void notifyMonthScrollListenerIfNeeded() {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        CalendarMonth month = findFirstVisibleMonth();
        if (month != null && !month.getYearMonth().equals(reportedMonth)) {
            reportedMonth = month.getYearMonth();
            if (monthScrollListener != null) {
                monthScrollListener.invoke(month);
            }
        }
    }

    private int indexOf(YearMonth month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYearMonth().equals(month)) {
                return i;
            }
        }
        return -1;
    }

    private final class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {
        @Override
        public int getItemCount() {
            return months.size();
        }

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout weeks = new LinearLayout(parent.getContext());
            weeks.setOrientation(LinearLayout.VERTICAL);
            weeks.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MonthHolder(weeks);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            holder.bind(months.get(position));
        }
    }

    private final class MonthHolder extends RecyclerView.ViewHolder {
        private final LinearLayout weeks;
        // The day containers, seven a row, made by the binder named beside them.
        private final List<ViewContainer> containers = new ArrayList<>();
        private DayBinder<?> containersBinder;

        MonthHolder(LinearLayout weeks) {
            super(weeks);
            this.weeks = weeks;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void bind(CalendarMonth month) {
            if (dayBinder == null) {
                return;
            }
            if (containersBinder != dayBinder) {
                weeks.removeAllViews();
                containers.clear();
                containersBinder = dayBinder;
            }
            List<List<CalendarDay>> weekDays = month.getWeekDays();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            while (weeks.getChildCount() < weekDays.size()) {
                LinearLayout row = new WeekRow(getContext());
                for (int column = 0; column < 7; column++) {
                    View dayView = inflater.inflate(dayViewResource, row, false);
                    row.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                    containers.add(dayBinder.create(dayView));
                }
                weeks.addView(row);
            }
            for (int row = 0; row < weeks.getChildCount(); row++) {
                boolean used = row < weekDays.size();
                weeks.getChildAt(row).setVisibility(used ? VISIBLE : GONE);
                if (used) {
                    for (int column = 0; column < 7; column++) {
                        ((DayBinder) dayBinder).bind(containers.get(row * 7 + column), weekDays.get(row).get(column));
                    }
                }
            }
        }
    }

    /** A row of seven day cells, as tall as one cell is wide. */
    private static final class WeekRow extends LinearLayout {
        WeekRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = MeasureSpec.getSize(widthMeasureSpec) / 7;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
