/*
 * Robolectric tests that fill the diary through the app's view models with one known food, then
 * open Statistics from the drawer. The Spinner selects a week (0), month (1) or year (2) around
 * the selected date, and the arrows move that period. The tests check the per-meal average kcal,
 * the LineChart points and the range label against figures derived from the four logged entries.
 * Static singletons are cleared before each activity starts, and the activity is destroyed after
 * each test. All lookups go through the fragment container, so they read the Statistics views.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import app.calendar.DiaryViewModel;
import app.calendar.FlagViewModel;
import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodViewModel;
import app.chart.AppPreferences;
import app.ui.ids.ViewIds;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.navigation.NavigationView;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Statistics reached from the drawer over a known diary: a food of 250 kcal, 50 g carbohydrates,
 * 10 g protein and 5 g fat per 100 g, logged in 200 g bowls (500 kcal) on the Monday and Wednesday
 * of the selected date's week and on the next week's Tuesday. The selected date is the 15th of
 * this month, so the week, the month and the year all hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;
    /**
     * The 15th keeps the selected week inside the month. weekStart then falls between the 9th and
     * the 15th, and weekStart + 9 falls on the 24th at the latest.
     */
    private final LocalDate selected = LocalDate.now().withDayOfMonth(15);
    /**
     * Day 1 of the default locale's week; every logged date is an offset from it.
     */
    private final LocalDate weekStart = selected.with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1);

    @Before
    public void openStatisticsOverKnownDiary() throws ReflectiveOperationException {
        resetStatics();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewModelProvider provider = new ViewModelProvider(activity);
        // Arguments are energy, protein, fat and carbohydrates per 100 g.
        long food = provider.get(FoodViewModel.class).insertFood(food(250, 10, 5, 50));
        // A 200 g serving, so one bowl is 500 kcal, 100 g carbohydrate, 20 g protein and 10 g fat.
        long bowl = provider.get(FoodLogViewModel.class).insertMealItem(food, "bowl", 200, "g", false);
        DiaryViewModel diary = provider.get(DiaryViewModel.class);
        diary.setSelectedDate(selected.toString());
        // Week totals are breakfast 500 on day 1 and 500 on day 3, and lunch 1.5 bowls = 750 on
        // day 3. Dinner, 2 bowls = 1000 on day 9, falls in the next week.
        log(diary, weekStart.plusDays(1), "Breakfast", food, 1, bowl);
        log(diary, weekStart.plusDays(3), "Breakfast", food, 1, bowl);
        log(diary, weekStart.plusDays(3), "Lunch", food, 1.5f, bowl);
        log(diary, weekStart.plusDays(9), "Dinner", food, 2, bowl);

        NavigationView navView = activity.findViewById(ViewIds.navView);
        navView.getMenu().performIdentifierAction(ViewIds.drawer_item_statistics, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The container's views are those of the Statistics fragment once the looper has run the
        // transaction.
        root = activity.findViewById(ViewIds.fragment_container);
    }

    // AppCompat applies a night-mode change to every live activity, also to those of earlier tests
    @After
    public void closeActivity() {
        // Tearing down here keeps this activity from receiving a later test's night-mode change.
        controller.pause().stop().destroy();
    }

    @Test
    public void weekMonthAndYearFiguresFromTheDiary() {
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.statsSpinner).getVisibility());
        choosePeriod(0);
        // 1000/7 = 142 for breakfast and 750/7 = 107 for lunch, using integer division; the dinner
        // falls outside this week.
        assertAverages("142 kcal", "107 kcal", "0 kcal");
        // x is the day offset plus one: day 1 has 500 kcal and day 3 has 500 + 750 = 1250.
        assertPoints(ViewIds.calorieIntakeChart, 0, 2, 500, 4, 1250);
        assertPoints(ViewIds.macroIntakeChart, 0, 2, 100, 4, 250);
        assertPoints(ViewIds.macroIntakeChart, 1, 2, 20, 4, 50);
        assertPoints(ViewIds.macroIntakeChart, 2, 2, 10, 4, 25);

        int days = selected.lengthOfMonth();
        choosePeriod(1);
        // The month holds all four entries, averaged over the number of days in the month.
        assertAverages(1000 / days + " kcal", 750 / days + " kcal", 1000 / days + " kcal");
        // In the month view, x is the day of the month.
        assertPoints(ViewIds.calorieIntakeChart, 0, weekStart.getDayOfMonth() + 1, 500,
                weekStart.getDayOfMonth() + 3, 1250, weekStart.getDayOfMonth() + 9, 1000);

        choosePeriod(2);
        // The year figure divides the month average by 12 again, with integer steps.
        assertAverages(1000 / days / 12 + " kcal", 750 / days / 12 + " kcal", 1000 / days / 12 + " kcal");
        // One point for the month: 2750 kcal in total, over that month's length in a non-leap
        // year.
        assertPoints(ViewIds.calorieIntakeChart, 0, selected.getMonthValue(), 2750 / selected.getMonth().length(false));
        assertEquals(String.valueOf(selected.getYear()), text(ViewIds.dateRangeText));
    }

    @Test
    public void rangeArrowsMoveThePeriod() {
        choosePeriod(0);
        String thisWeek = text(ViewIds.dateRangeText);
        root.findViewById(ViewIds.dateRangeRightArrow).performClick();
        // The next week holds only the 1000 kcal dinner: 1000/7 = 142.
        assertAverages("0 kcal", "0 kcal", "142 kcal");
        root.findViewById(ViewIds.dateRangeLeftArrow).performClick();
        assertEquals(thisWeek, text(ViewIds.dateRangeText));
        assertAverages("142 kcal", "107 kcal", "0 kcal");

        choosePeriod(2);
        root.findViewById(ViewIds.dateRangeLeftArrow).performClick();
        // One step back in the year view shows the previous year, which has no logs.
        assertEquals(String.valueOf(LocalDate.now().getYear() - 1), text(ViewIds.dateRangeText));
        assertAverages("0 kcal", "0 kcal", "0 kcal");
    }

    @Test
    public void monthArrowsReachTheMonthsOfAnotherYear() {
        // Twelve months back is this month a year ago, which holds no logs.
        choosePeriod(1);
        for (int i = 0; i < 12; i++) {
            root.findViewById(ViewIds.dateRangeLeftArrow).performClick();
        }
        assertAverages("0 kcal", "0 kcal", "0 kcal");
        // No x, y pairs means the line is expected to have no points.
        assertPoints(ViewIds.calorieIntakeChart, 0);
    }

    @Test
    public void averageTooltipShowsItsMessage() {
        root.findViewById(ViewIds.averageLunchKcalValue).performClick();
        TextView bubble = (TextView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.average_calorie_intake_tooltip_msg),
                bubble.getText().toString());
        // 1500 ms of looper time is enough for the tooltip to close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void loggedWeightIsStoredForTheSelectedDateAndEditHistoryOpensTheCalendar() {
        choosePeriod(0);
        // Back puts back the weight the picker saved as it was scrolled.
        root.findViewById(ViewIds.btnLogWeight).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(ViewIds.weightPicker);
        picker.setValue(90);
        // 70 is the default weight the picker opens on.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 70, 90);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling restores the default that the scroll had stored.
        assertEquals(70, new AppPreferences(activity).getWeight());

        root.findViewById(ViewIds.btnLogWeight).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(ViewIds.weightPicker)).setValue(72);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AppPreferences preferences = new AppPreferences(activity);
        // The weight goes under the selected date, not today.
        assertEquals(72, preferences.getDateValue(selected.toString()));
        assertTrue(preferences.isTrophyUnlocked(2));
        assertEquals("Last logged: 72kg", text(ViewIds.weightSubtitle));
        // the app also stores its default weight for the first day in the app, today
        assertTrue(points(ViewIds.weightChart, 0).contains(weekStart.until(selected).getDays() + 1 + ":72.0"));

        root.findViewById(ViewIds.btnEditHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Edit history switches to Home and sets the shared flag.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container) instanceof HomeFragment);
        assertTrue(new ViewModelProvider(activity).get(FlagViewModel.class).getFlag());
    }

    /**
     * The app's singletons outlive a test: the database and lifecycle's AndroidViewModelFactory,
     * which would hand the view models the first test's application (its preferences and files).
     */
    private static void resetStatics() throws ReflectiveOperationException {
        AppDatabase.instance = null;
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private void choosePeriod(int position) {
        ((Spinner) activity.findViewById(ViewIds.statsSpinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertAverages(String breakfast, String lunch, String dinner) {
        assertEquals(breakfast, text(ViewIds.averageBreakfastKcalValue));
        assertEquals(lunch, text(ViewIds.averageLunchKcalValue));
        assertEquals(dinner, text(ViewIds.averageDinnerKcalValue));
    }

    /** xy holds the expected points of one line as x, y pairs. */
    private void assertPoints(int chartId, int line, int... xy) {
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            // Cast to float so that y prints like the chart's Float values, such as 500.0.
            expected.add(xy[i] + ":" + (float) xy[i + 1]);
        }
        assertEquals(expected, points(chartId, line));
    }

    /** A line's points as "x:y" with x a whole number. */
    private List<String> points(int chartId, int line) {
        // Entries from index line of the chart's data sets, in their stored order.
        ILineDataSet set = ((LineChart) root.findViewById(chartId)).getData().getDataSets().get(line);
        List<String> points = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            // x is cut to an int for the text; y keeps its float form.
            points.add((int) entry.getX() + ":" + entry.getY());
        }
        return points;
    }

    private static void log(DiaryViewModel diary, LocalDate date, String meal, long food, float bowls, long bowl) {
        // Entry id 0, with the quantity given in bowls of the given serving.
        diary.updateLogEntry(new FoodLogEntry(0, date.toString(), meal, food, bowls, bowl));
    }

    private static Food food(float energy, float protein, float fat, float carbohydrates) {
        // The name is followed by energy, protein, fat and carbohydrates; every other figure is 0,
        // the four references are null and the flag is false.
        return new Food(0, "Porridge", energy, protein, fat, carbohydrates, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, null, false);
    }
}
