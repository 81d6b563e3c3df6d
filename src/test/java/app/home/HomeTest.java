/*
 * Robolectric tests that seed a fresh AppDatabase and the default preferences, start MainActivity,
 * and drive its home screen with clicks, synthetic touch events and dialog buttons before checking
 * texts, visibility and stored values. seed runs before each test and resets the static view-model
 * factory and database singletons, so each test's Application gets its own database; closeDatabase
 * destroys any started activity and then closes that database. Tests write diary entries through
 * log before calling start, so the first render already shows them. Helpers read views by id
 * (text, card, dialog), find calendar cells (dayCell) and feed touch streams (tap, swipe).
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.calendar.DiaryViewModel;
import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodViewModel;
import app.ui.ids.ViewIds;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's jobs, driven through MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * ISO yyyy-MM-dd text, the same form the log entries and the selected date are compared in.
     */
    private static final String TODAY = LocalDate.now().toString();
    private Application app;
    private SharedPreferences prefs;
    /**
     * Row ids returned by the inserts in seed; grams and slice are serving units of apple and
     * bread respectively.
     */
    private long apple;
    private long bread;
    private long grams;
    private long slice;
    /**
     * Kept only so closeDatabase can destroy the activity; it stays null in a test that never
     * calls start.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        // The view model factory keeps the first test's Application in a static; each test has its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Clearing the singleton makes the next getInstance open a database for this test's
        // Application instead of reusing one from an earlier test.
        AppDatabase.instance = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A returning user (intro and tour seen) with a manual goal of 2000 kcal, which keeps the
        // expected figures plain; not the first day in the app.
        prefs.edit().putBoolean("introShown", true).putBoolean("spotlightShown", true)
                .putInt("manualGoalCalories", 2000).putString("firstTimeInApp", "2020-01-01").apply();
        // View models are built straight on the Application, outside any activity, just to write
        // the seed rows.
        FoodViewModel foods = new FoodViewModel(app);
        FoodLogViewModel units = new FoodLogViewModel(app);
        // Energy and macros are per 100 g, as the expected figures show: 150 g of apple at 52 kcal
        // gives 78 kcal.
        apple = foods.insertFood(food("Apple", 52f, 0.3f, 0.2f, 14f));
        bread = foods.insertFood(food("Bread", 250f, 9f, 3f, 49f));
        // A "Grams" unit of 1 g, so a quantity of 150 means 150 g; the "Slice" unit is 30 g, so
        // one slice of bread at 250 kcal per 100 g is 75 kcal.
        grams = units.insertMealItem(apple, "Grams", 1f, "g", false);
        slice = units.insertMealItem(bread, "Slice", 30f, "g", false);
    }

    @After
    public void closeDatabase() {
        if (controller != null) {
            controller.destroy();
        }
        // The activity is destroyed first, so its lifecycle ends before the database closes;
        // clearing the field afterwards keeps the next seed from reaching the closed instance.
        AppDatabase.getInstance(app).close();
        AppDatabase.instance = null;
    }

    /**
     * Only the name, energy, protein, fat and carbs vary; every other nutrient is 0 and the
     * trailing fields are null and false. Id 0 is passed, and insertFood returns the stored row's
     * id.
     */
    private static Food food(String name, float energy, float protein, float fat, float carbs) {
        return new Food(0, name, energy, protein, fat, carbs, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, null, null, null, null, false);
    }

    private void log(String date, String meal, long food, float quantity, long unit) {
        // Id 0 adds a new entry each call: the tests count two breakfast rows after two calls.
        new DiaryViewModel(app).updateLogEntry(new FoodLogEntry(0, date, meal, food, quantity, unit));
    }

    /** Two foods in breakfast, one in dinner: 150 g apple (78 kcal), 2 slices (150 kcal), 1 slice (75 kcal). */
    private void logBreakfastAndDinner(String date) {
        // 52 × 150 / 100 = 78 kcal.
        log(date, "Breakfast", apple, 150f, grams);
        // 2 × 30 g = 60 g of bread at 250 kcal per 100 g = 150 kcal; the dinner slice below is 75
        // kcal.
        log(date, "Breakfast", bread, 2f, slice);
        log(date, "Dinner", bread, 1f, slice);
    }

    private MainActivity start() {
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs the posted work that fills the views before any assertion reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Casts to TextView, so the id must name a text view under root, or the call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View card(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Re-read on each call, so it always returns whichever dialog opened last; the cast assumes an
     * appcompat AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dashboardShowsTheMealsAndTotalsOfTheSelectedDate() {
        logBreakfastAndDinner(TODAY);
        MainActivity activity = start();

        // 228 = 78 + 150. Against the 2000 kcal goal, breakfast's 600 is 30 %, lunch's 700 is 35 %
        // and dinner's 500 is 25 %. An empty meal shows "Recommended" in place of the eaten
        // figure.
        assertEquals("228/600 kcal eaten", text(card(activity, ViewIds.breakfastCard), ViewIds.mealSubtitle));
        assertEquals("Recommended 700 kcal", text(card(activity, ViewIds.lunchCard), ViewIds.mealSubtitle));
        assertEquals("75/500 kcal eaten", text(card(activity, ViewIds.dinnerCard), ViewIds.mealSubtitle));
        RecyclerView breakfast = card(activity, ViewIds.breakfastCard).findViewById(ViewIds.mealRecycler);
        assertEquals(2, breakfast.getAdapter().getItemCount());
        // A row: the name at its start over the serving, the energy at its end, as tall as its text.
        View row = breakfast.getChildAt(0);
        View name = row.findViewById(ViewIds.foodName);
        View serving = row.findViewById(ViewIds.foodQuantity);
        assertEquals("Apple", text(row, ViewIds.foodName));
        // Layout checks: the name starts at the row's padding, the serving lines up under it, and
        // the energy text begins at or past the name's right edge.
        assertEquals(row.getPaddingLeft(), name.getLeft());
        assertEquals(name.getLeft(), serving.getLeft());
        assertTrue(name.getWidth() > 0 && row.findViewById(ViewIds.foodCalories).getLeft() >= name.getRight());
        // The row's content height equals the name plus the serving, so no extra space sits inside
        // the padding.
        assertEquals(name.getHeight() + serving.getHeight(), row.getHeight() - row.getPaddingTop() - row.getPaddingBottom());
        // Eaten is 228 + 75 = 303, and remaining is 2000 − 303 = 1697.
        assertEquals("303 kcal", text(activity.getWindow().getDecorView(), ViewIds.caloriesEaten));
        assertEquals("1697 kcal", text(activity.getWindow().getDecorView(), ViewIds.caloriesRemaining));
        // Goal "maintain": half the energy from carbs at 4 kcal/g, a quarter each from protein and fat.
        assertEquals("64 / 250g", text(activity.getWindow().getDecorView(), ViewIds.carbsState));
        // Goals: carbs 1000 kcal / 4 = 250 g, protein 500 / 4 = 125 g, fat 500 / 9 = 55.6 shown as
        // 56 g. The eaten grams match each entry cut to whole grams before summing: carbs 21 +
        // 29.4→29 + 14.7→14 = 64 (the exact sum is 65.1), protein 0 + 5 + 2 = 7, fat 0 + 1 + 0 =
        // 1.
        assertEquals("7 / 125g", text(activity.getWindow().getDecorView(), ViewIds.proteinState));
        assertEquals("1 / 56g", text(activity.getWindow().getDecorView(), ViewIds.fatsState));
    }

    @Test
    public void aDayPickedOnTheCalendarShowsThatDaysDiary() {
        // Another day of the current month: the 1st, or the 2nd when today is the 1st. The
        // calendar opens on this month, so dayCell can find the cell.
        LocalDate other = LocalDate.now().getDayOfMonth() == 1 ? LocalDate.now().plusDays(1) : LocalDate.now().withDayOfMonth(1);
        logBreakfastAndDinner(other.toString());
        MainActivity activity = start();
        // Today has no logs yet, so breakfast still shows the recommendation until the other day
        // is picked.
        assertEquals("Recommended 600 kcal", text(card(activity, ViewIds.breakfastCard), ViewIds.mealSubtitle));

        // The toolbar's calendar action, its picture with its title.
        ((Toolbar) activity.findViewById(ViewIds.toolbar)).getMenu().findItem(R.id.action_calendar).getActionView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.calendarRoot).getVisibility());
        // dayCell returns null if the cell is missing, and the click then fails with a
        // NullPointerException.
        dayCell(activity.findViewById(ViewIds.calendarView), other.getDayOfMonth()).performClick();
        ShadowLooper.idleMainLooper();

        // Picking a day sets the view model's selected date, and the meal cards re-render for that
        // date.
        assertEquals(other.toString(), activity.foodLogVM.getSelectedDate());
        assertEquals("228/600 kcal eaten", text(card(activity, ViewIds.breakfastCard), ViewIds.mealSubtitle));

        // A cell that showed a day of another month has no ring; bound again to a day of the shown
        // month, as a recycled cell is, it shows the ring again.
        CalendarView calendar = activity.findViewById(ViewIds.calendarView);
        // The binder is driven directly with create and bind, as the calendar does when it reuses
        // a cell for another day.
        @SuppressWarnings("unchecked")
        DayBinder<ViewContainer> binder = (DayBinder<ViewContainer>) calendar.getDayBinder();
        View cell = dayCell(calendar, other.getDayOfMonth());
        ViewContainer container = binder.create(cell);
        // NEXT_MONTH owner and a date one month on, which hides the progress ring.
        binder.bind(container, new CalendarDay(other.plusMonths(1), DayOwner.NEXT_MONTH));
        assertEquals(View.GONE, cell.findViewById(ViewIds.calendarProgressBar).getVisibility());
        binder.bind(container, new CalendarDay(other, DayOwner.THIS_MONTH));
        assertEquals(View.VISIBLE, cell.findViewById(ViewIds.calendarProgressBar).getVisibility());
    }

    /** The cell of a day of the month in view (its text is white; days of other months are dimmed). */
    private static View dayCell(View view, int day) {
        // Depth-first search that returns the first view whose day text equals the number and is
        // drawn white. The colour test skips the dimmed cells of neighbouring months that can show
        // the same number. Returns null when nothing matches.
        TextView text = view.findViewById(ViewIds.calendarDayText);
        if (text != null && text.getText().toString().equals(String.valueOf(day))
                && text.getCurrentTextColor() == view.getResources().getColor(R.color.white)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = dayCell(group.getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmptyMealCardLeadsToTheFoodSearchForThatMeal() {
        // No logs, so every meal card is empty.
        MainActivity activity = start();
        // Driven with touch events through tap rather than performClick.
        tap(card(activity, ViewIds.lunchCard));
        HomeFragment home = (HomeFragment) activity.navigator.currentFragment();
        // Three labels open over a dimmed screen: the ways of adding food that tapping the empty
        // card offers.
        assertEquals(3, home.fabHelper.labelViews.size());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.dimScreen).getVisibility());

        // The first label opens FoodSearchFragment2 with lunch already chosen in the toolbar
        // spinner.
        home.fabHelper.labelViews.get(0).findViewById(R.id.labelFab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FoodSearchFragment2.class, activity.navigator.currentFragment().getClass());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.toolbarSpinnerRoot).getVisibility());
        assertEquals("Lunch", ((Spinner) activity.findViewById(ViewIds.toolbarSpinner)).getSelectedItem());
        // Nothing eaten at lunch against lunch's 700 kcal share.
        assertEquals("0 / 700 kcal", text(activity.getWindow().getDecorView(), ViewIds.spinnerMealText));
        // Android may report a selection with no view, before the spinner has laid out its row.
        Spinner meals = activity.findViewById(ViewIds.toolbarSpinner);
        // Position 2 is dinner, as the 500 kcal figure shows. The null view checks that the
        // listener updates the text without a row view.
        meals.getOnItemSelectedListener().onItemSelected(meals, null, 2, 2);
        assertEquals("0 / 500 kcal", text(activity.getWindow().getDecorView(), ViewIds.spinnerMealText));
    }

    @Test
    public void aWeightLoggedInKilogramsIsStoredForTheDate() {
        MainActivity activity = start();
        Button logWeight = activity.findViewById(ViewIds.btnLogWeight);
        assertEquals("Log weight", logWeight.getText().toString());

        logWeight.performClick();
        ((NumberPicker) dialog().findViewById(ViewIds.weightPicker)).setValue(72);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Saving stores the current weight and also a value keyed by today's date, and increments
        // weightChangeCount from 0 to 1.
        assertEquals(72, activity.getPreferences().getWeight());
        assertEquals(72, activity.getPreferences().getDateValue(TODAY));
        assertEquals(1, prefs.getInt("weightChangeCount", 0));
        // Once a weight is logged, the button leads to statistics and a check icon appears.
        assertEquals("See statistics", logWeight.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.weightCheckedIcon).getVisibility());
        assertEquals("Last logged: 72kg", text(activity.getWindow().getDecorView(), ViewIds.logWeightSubtitle));
    }

    @Test
    public void switchingTheWeightUnitToPoundsStoresPoundsAsGrams() {
        MainActivity activity = start();
        activity.findViewById(ViewIds.btnLogWeight).performClick();
        NumberPicker unit = dialog().findViewById(ViewIds.weightUnitPicker);
        NumberPicker weight = dialog().findViewById(ViewIds.weightPicker);
        // Index 1 of the unit picker is pounds.
        unit.setValue(1);
        ((ShadowNumberPicker) shadowOf(unit)).getOnValueChangeListener().onValueChange(unit, 0, 1);
        // The default 70 kg is shown in pounds once the unit is switched.
        assertEquals(154, weight.getValue());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(false, activity.getPreferences().isWeightUnitMetric());
        // The stored weight is whole grams: 154 lb × 453.592 g = 69853.2, kept as 69853. The dated
        // value stays in the unit shown.
        assertEquals(69853, prefs.getInt("weight", 0));
        assertEquals(154, activity.getPreferences().getDateValue(TODAY));
        assertEquals("Last logged: 154lbs", text(activity.getWindow().getDecorView(), ViewIds.logWeightSubtitle));
    }

    @Test
    public void backOnTheWeightOrGoalDialogPutsBackWhatItSavedAtOnce() {
        MainActivity activity = start();
        activity.findViewById(ViewIds.btnLogWeight).performClick();
        NumberPicker unit = dialog().findViewById(ViewIds.weightUnitPicker);
        // NumberPicker.setValue does not notify the change listener, so the test calls the
        // listener itself, as a scroll by the user would.
        unit.setValue(1);
        ((ShadowNumberPicker) shadowOf(unit)).getOnValueChangeListener().onValueChange(unit, 0, 1);
        // The unit change is written to preferences at once, before any button is pressed.
        assertFalse(activity.getPreferences().isWeightUnitMetric());
        dialog().cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling restores the metric unit and the 70 kg default.
        assertTrue(activity.getPreferences().isWeightUnitMetric());
        assertEquals(70, activity.getPreferences().getWeight());

        int goal = activity.getPreferences().getGoal();
        activity.findViewById(ViewIds.viewState).performClick();
        ((RadioGroup) dialog().findViewById(ViewIds.goalRadioGroup)).check(R.id.buildMuscleRadioBtn);
        // Checking a radio button saves the goal at once; the build-muscle button stores 2.
        assertEquals(2, activity.getPreferences().getGoal());
        dialog().cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling puts back the goal read before the dialog opened.
        assertEquals(goal, activity.getPreferences().getGoal());
    }

    @Test
    public void theGoalSetFromTheOverviewChangesTheDailyFigures() {
        // A manual goal of 0 lets the computed goal apply.
        prefs.edit().putInt("manualGoalCalories", 0).apply();
        MainActivity activity = start();
        int maintain = activity.calorieVM.calculateCalorieGoal(0);
        // Nothing is eaten, so remaining equals the whole goal.
        assertEquals(maintain + " kcal", text(activity.getWindow().getDecorView(), ViewIds.caloriesRemaining));

        activity.findViewById(ViewIds.viewState).performClick();
        ((RadioGroup) dialog().findViewById(ViewIds.goalRadioGroup)).check(R.id.loseWeightRadioBtn);
        ((SeekBar) dialog().findViewById(ViewIds.progressSpeedSeekBar)).setProgress(4);
        // Losing at speed 4 takes 4 x 55 kcal off the day, which the field shows and Save keeps.
        assertEquals(String.valueOf(maintain - 220), ((EditText) dialog().findViewById(ViewIds.myGoalManualCalories)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The lose-weight button stores goal 0 and the seek bar stores speed 4.
        assertEquals(0, activity.getPreferences().getGoal());
        assertEquals(4, activity.getPreferences().getProgressSpeed());
        assertEquals(maintain - 220, activity.getPreferences().getManualGoalCalories());
        assertEquals((maintain - 220) + " kcal", text(activity.getWindow().getDecorView(), ViewIds.caloriesRemaining));
    }

    @Test
    public void anEmptyManualGoalFallsBackToTheComputedGoal() {
        MainActivity activity = start();
        activity.findViewById(ViewIds.viewState).performClick();
        ((EditText) dialog().findViewById(ViewIds.myGoalManualCalories)).setText("");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, activity.getPreferences().getManualGoalCalories());
        assertEquals(activity.calorieVM.calculateCalorieGoal(0) + " kcal",
                text(activity.getWindow().getDecorView(), ViewIds.caloriesRemaining));
    }

    @Test
    public void aSharedMealHandsItsFoodsAndTotalToTheShareIntent() {
        logBreakfastAndDinner(TODAY);
        MainActivity activity = start();
        card(activity, ViewIds.breakfastCard).findViewById(ViewIds.mealCardActionMore).performClick();
        HomeFragment home = (HomeFragment) activity.navigator.currentFragment();
        home.popupWindow.getContentView().findViewById(R.id.popupWindowShare).performClick();

        // The app starts a chooser for result; the chooser's EXTRA_INTENT holds the send intent
        // itself.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins its lines with the platform separator, so the expected text is
        // built with it.
        String nl = System.lineSeparator();
        // Layout: meal name, the card's subtitle, one "- name kcal" line per food, a blank line,
        // the meal total and a fixed footer.
        assertEquals("Breakfast" + nl + "228/600 kcal eaten" + nl + "- Apple 78 kcal" + nl + "- Bread 150 kcal" + nl + nl
                + "Total: 228 kcal" + nl + "Shared from Calorie Counter", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLogSwipedAwayLeavesTheDiary() {
        logBreakfastAndDinner(TODAY);
        MainActivity activity = start();
        RecyclerView breakfast = card(activity, ViewIds.breakfastCard).findViewById(ViewIds.mealRecycler);
        // Child 1 is the bread row, so only the apple stays in breakfast.
        swipe(breakfast, breakfast.getChildAt(1));
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.foodLogVM.getLogsForTagAndDate("Breakfast", TODAY).size());
        breakfast = card(activity, ViewIds.breakfastCard).findViewById(ViewIds.mealRecycler);
        assertEquals(1, breakfast.getAdapter().getItemCount());
        // 78 kcal of apple left against breakfast's 600.
        assertEquals("78/600 kcal eaten", text(card(activity, ViewIds.breakfastCard), ViewIds.mealSubtitle));
        // 78 + the 75 kcal dinner slice = 153.
        assertEquals("153 kcal", text(activity.getWindow().getDecorView(), ViewIds.caloriesEaten));
    }

    @Test
    public void theFabMenuOpensTheMealsThenTheWaysOfAddingFoodAndBackClosesIt() {
        MainActivity activity = start();
        ViewGroup root = activity.findViewById(ViewIds.rootLayout);
        // Baseline count, so the checks below measure only the views the menu adds to the root and
        // removes from it.
        int views = root.getChildCount();
        // The menu ignores taps within half a second of the last one, counted from boot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(ViewIds.menuOpenFab).performClick();
        ShadowLooper.idleMainLooper();
        // Opening the menu adds four views to the root layout and shows the dim screen.
        assertEquals(views + 4, root.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.dimScreen).getVisibility());

        // Index 1 of the meal labels is lunch; its card's first child holds the label text.
        View lunch = activity.fabHelper.mealLabelFabs.get(1);
        assertEquals("Lunch", ((TextView) ((ViewGroup) lunch.findViewById(R.id.labelCard)).getChildAt(0)).getText().toString());
        lunch.findViewById(R.id.labelFab).performClick();
        ShadowLooper.idleMainLooper();
        // The meals make way for search, scan and my foods, which add to lunch.
        assertEquals(views + 3, root.getChildCount());
        // selectedIndex 1 records lunch as the meal that food will be added to.
        assertEquals(1, (int) activity.foodVM.selectedIndex.getValue());

        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back removes every added view and hides the dim screen.
        assertEquals(views, root.getChildCount());
        assertEquals(View.GONE, activity.findViewById(ViewIds.dimScreen).getVisibility());
    }

    @Test
    public void inKilojoulesTheFiguresAreConvertedAndWhatRemainsStopsAtZero() {
        // false switches the energy figures from kcal to kJ.
        prefs.edit().putBoolean("energyValueUnitMetric", false).apply();
        logBreakfastAndDinner(TODAY);
        MainActivity activity = start();
        View screen = activity.getWindow().getDecorView();
        // Each kcal figure × 4.184, rounded: 228 → 954, 600 → 2510, 700 → 2929, 303 → 1268, 1697 →
        // 7100.
        assertEquals("954/2510 kJ eaten", text(card(activity, ViewIds.breakfastCard), ViewIds.mealSubtitle));
        assertEquals("Recommended 2929 kJ", text(card(activity, ViewIds.lunchCard), ViewIds.mealSubtitle));
        assertEquals("1268 kJ", text(screen, ViewIds.caloriesEaten));
        assertEquals("7100 kJ", text(screen, ViewIds.caloriesRemaining));

        prefs.edit().putInt("manualGoalCalories", 200).apply();
        // Setting the date again makes the screen recompute with the new goal. 200 kcal is below
        // the 303 eaten, so remaining is held at 0 rather than going negative.
        activity.foodLogVM.setSelectedDate(TODAY);
        assertEquals("0 kJ", text(screen, ViewIds.caloriesRemaining));

        // The calendar's ring: today's 1268 kJ against the computed goal, also in kJ.
        prefs.edit().putInt("manualGoalCalories", 0).apply();
        ((Toolbar) activity.findViewById(ViewIds.toolbar)).getMenu().findItem(R.id.action_calendar).getActionView().performClick();
        ShadowLooper.idleMainLooper();
        View today = dayCell(activity.findViewById(ViewIds.calendarView), LocalDate.now().getDayOfMonth());
        // The progress is eaten over goal × 100, cut to a whole number.
        assertEquals((int) (1268f / activity.calorieVM.calculateCalorieGoal(0) * 100),
                ((ProgressBar) today.findViewById(ViewIds.calendarProgressBar)).getProgress());
    }

    @Test
    public void theWeightCardWaitsForTheSecondDayInTheApp() {
        // With no first-day record, the weight card stays hidden.
        prefs.edit().remove("firstTimeInApp").apply();
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(ViewIds.logWeightHomeCard).getVisibility());
    }

    @Test
    public void aTappedLogOpensForEditingAndBackReturnsHome() {
        logBreakfastAndDinner(TODAY);
        MainActivity activity = start();
        RecyclerView dinner = card(activity, ViewIds.dinnerCard).findViewById(ViewIds.mealRecycler);
        // The dinner card's only row, the single slice of bread.
        dinner.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        NavigateFragment edit = (NavigateFragment) activity.navigator.currentFragment();
        // The edit screen receives the tapped entry under "log_sent".
        assertEquals(bread, ((FoodLogEntry) edit.requireArguments().getSerializable("log_sent")).idFood);
        // selectedIndex 2 is dinner, the meal of the tapped log.
        assertEquals(2, (int) activity.foodVM.selectedIndex.getValue());
        // The + button and its meal menu belong to Home.
        assertEquals(View.GONE, activity.findViewById(ViewIds.menuOpenFab).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(HomeFragment.class, activity.navigator.currentFragment().getClass());
        // Back returns to HomeFragment, and the + button shows again.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.menuOpenFab).getVisibility());
    }

    /** A finger's tap: down and up on the view's middle. */
    private static void tap(View view) {
        // Both events share t as their down time; the up comes 50 ms after the down, at the view's
        // centre.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A quick drag to the left across the row, as a finger would swipe it. */
    private static void swipe(RecyclerView list, View row) {
        // Coordinates are in the list's frame, hence the row's top is added. The swipe starts 10
        // px inside the right edge.
        float y = row.getHeight() / 2f + row.getTop();
        float x = row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each a tenth of the row's width further left; the up lands one
        // full width left at 110 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
        // Advances the clock one second, so work delayed behind the swipe runs before the test
        // asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
