/*
 * Robolectric tests of the my-foods screen, reached by swapping MainActivity's current fragment
 * for MyFoodFragment. Before each test, the database holds bread (30 g slice) and chocolate (50 g
 * bar, group "Sweets"), plus a log of 2 slices of bread from yesterday. The tests cover the food
 * and meal tabs, quick add with the last serving, logging a chosen serving, editing a log behind
 * the toolbar's logged-foods action with save or discard on back, the sweets-challenge warning,
 * and undoing a removal. Reads go through the activity's own view models via today(), and the
 * helpers lay out the list and press dialog buttons.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.calendar.ChallengesViewModel;
import app.calendar.DiaryViewModel;
import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodToFoodConnection;
import app.calendar.FoodViewModel;
import app.ui.ids.ViewIds;
import com.google.android.material.tabs.TabLayout;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import com.lannero.caloriecounter.receiver.AlarmReceiver;
import java.time.LocalDate;
import java.util.List;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My foods (log with the last or a chosen serving, the challenge warning, delete with undo) and editing a log. */
@RunWith(RobolectricTestRunner.class)
public class MyFoodsTest {
    /**
     * ISO yyyy-MM-dd, the form the log dates are stored and queried in.
     */
    private static final String TODAY = LocalDate.now().toString();
    private Application app;
    private MainActivity activity;
    private long bread;
    private long slice;
    private long chocolate;

    @Before
    public void seed() {
        // Same reset as in the home tests: a fresh view-model factory and database for this test's
        // Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        AppDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        // The intro and tour count as already seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("introShown", true)
                .putBoolean("spotlightShown", true).commit();
        FoodViewModel foods = new FoodViewModel(app);
        FoodLogViewModel units = new FoodLogViewModel(app);
        // Bread has no group; only chocolate is in "Sweets", and it is the food the challenge test
        // adds.
        bread = foods.insertFood(food("Bread", null));
        slice = units.insertMealItem(bread, "Slice", 30f, "g", false);
        chocolate = foods.insertFood(food("Chocolate", "Sweets"));
        // Chocolate is never logged in seed, so it has no last serving.
        units.insertMealItem(chocolate, "Bar", 50f, "g", false);
        // Bread was last eaten as 2 slices, yesterday.
        log(LocalDate.now().minusDays(1).toString(), bread, 2f, slice);
    }

    @After
    public void closeDatabase() {
        AppDatabase.getInstance(app).close();
        AppDatabase.instance = null;
    }

    /**
     * Every food gets the same nutrients (250 kcal, 9 g protein, 3 g fat, 49 g carbs per 100 g);
     * only the name and group differ.
     */
    private static Food food(String name, String group) {
        return new Food(0, name, 250f, 9f, 3f, 49f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, null, null, group, null, false);
    }

    /**
     * Every entry these tests write goes to breakfast.
     */
    private void log(String date, long food, float quantity, long unit) {
        new DiaryViewModel(app).updateLogEntry(new FoodLogEntry(0, date, "Breakfast", food, quantity, unit));
    }

    private void openMyFoods() {
        // The activity is set up and its fragment replaced directly, so the tests start on my
        // foods.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigator.replaceFragment(MyFoodFragment.class);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<FoodLogEntry> today() {
        // Read through the activity's provider, so the result comes from the same DiaryViewModel
        // instance the screen uses.
        return new ViewModelProvider(activity).get(DiaryViewModel.class).getLogsForTagAndDate("Breakfast", TODAY);
    }

    /** The row of my foods (or, with the toolbar's logged-foods action on, of the meal's logs) showing this food. */
    private View row(int list, String name) {
        RecyclerView recycler = activity.findViewById(list);
        // An explicit measure and layout of 1000 × 2000 px makes the recycler create its row
        // children before they are searched.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        // Only the laid-out children are searched; a name not among them throws an AssertionError
        // naming the food.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(ViewIds.foodName)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    private void openLogOf(String name) {
        // The toolbar action switches the screen to the meal's logged entries, where a row opens
        // that log for editing.
        shadowOf(activity).clickMenuItem(ViewIds.action_expand_entered_food);
        idle();
        row(ViewIds.myLogRecycler, name).performClick();
        idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void theTabsListFoodsAndMeals() {
        // A sandwich of two slices of bread is a meal.
        FoodViewModel foods = new FoodViewModel(app);
        // The sandwich's link to 2 slices of bread is what makes it a meal.
        long sandwich = foods.insertFood(food("Sandwich", null));
        new FoodLogViewModel(app).insertMealItem(sandwich, "Sandwich", 60f, "g", false);
        foods.addFoodConnection(new FoodToFoodConnection(0, sandwich, bread, 2f, slice));
        openMyFoods();
        // Tab 0 lists the two plain foods; the meal appears only on tab 1.
        assertEquals(2, ((RecyclerView) activity.findViewById(ViewIds.myFoodRecycler)).getAdapter().getItemCount());
        ((TabLayout) activity.findViewById(ViewIds.tabLayout)).getTabAt(1).select();
        idle();
        assertEquals(1, ((RecyclerView) activity.findViewById(ViewIds.myFoodRecycler)).getAdapter().getItemCount());
        row(ViewIds.myFoodRecycler, "Sandwich");
    }

    @Test
    public void theAddButtonLogsTheLastServingAndARowLogsAChosenOne() {
        openMyFoods();
        // The row's add button logs bread with its last serving, the 2 slices from yesterday.
        row(ViewIds.myFoodRecycler, "Bread").findViewById(ViewIds.foodAdd).performClick();
        idle();
        assertEquals(1, today().size());
        assertEquals(2f, today().get(0).quantity, 0f);
        assertEquals(slice, today().get(0).units);

        row(ViewIds.myFoodRecycler, "Chocolate").performClick();
        idle();
        ((TextView) activity.findViewById(ViewIds.servingCountView)).setText("3");
        ((Spinner) activity.findViewById(ViewIds.quantitySpinner)).setSelection(1);
        idle();
        activity.findViewById(ViewIds.fabAddFood).performClick();
        idle();
        // Index 1 is the second entry today, after the bread above.
        FoodLogEntry chosen = today().get(1);
        assertEquals(chocolate, chosen.idFood);
        assertEquals(3f, chosen.quantity, 0f);
        assertEquals("Grams", new ViewModelProvider(activity).get(FoodLogViewModel.class).getMealItem(chosen.units).name);
        // After adding, the screen returns to my foods.
        assertTrue(activity.navigator.currentFragment() instanceof MyFoodFragment);
    }

    @Test
    public void anEditSavedChangesTheDiaryAndADiscardedOneDoesNot() {
        // Today's log for openLogOf to find in the logged list.
        log(TODAY, bread, 2f, slice);
        openMyFoods();
        openLogOf("Bread");
        ((TextView) activity.findViewById(ViewIds.servingCountView)).setText("1.5");
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back on a changed log asks first; the positive button saves 1.5 and returns to my foods.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1.5f, today().get(0).quantity, 0f);
        assertTrue(activity.navigator.currentFragment() instanceof MyFoodFragment);

        openLogOf("Bread");
        ((TextView) activity.findViewById(ViewIds.servingCountView)).setText("4");
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The negative button drops the change to 4, so the saved 1.5 stays.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1.5f, today().get(0).quantity, 0f);
    }

    @Test
    public void aFoodThatBreaksARunningChallengeAsksFirst() {
        // The sweets challenge (0) runs, with its end alarm, as the Achievements screen starts it.
        ChallengesViewModel challenges = new ChallengesViewModel(app);
        // '1' marks challenge 0 as running; after the food is added, the challenge string reads
        // "000".
        challenges.updateChallenge(0, '1');
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm uses the same receiver, extra and request code, so the app can find and cancel
        // it.
        alarms.set(AlarmManager.RTC_WAKEUP, challenges.getChallengeEnd(0), PendingIntent.getBroadcast(app, 0,
                new Intent(app, AlarmReceiver.class).putExtra("id", 0), PendingIntent.FLAG_UPDATE_CURRENT));
        openMyFoods();

        View add = row(ViewIds.myFoodRecycler, "Chocolate").findViewById(ViewIds.foodAdd);
        add.performClick();
        idle();
        assertEquals(app.getString(R.string.adding_food_question),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Declining the question logs nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, today().size());

        add.performClick();
        idle();
        // Accepting logs the chocolate, ends the challenge and removes its alarm.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, today().size());
        assertEquals("000", new ViewModelProvider(activity).get(ChallengesViewModel.class).challenges.getValue());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aRemovedLogComesBackWithUndo() {
        log(TODAY, bread, 2f, slice);
        openMyFoods();
        shadowOf(activity).clickMenuItem(ViewIds.action_expand_entered_food);
        idle();
        // On a logged entry's row, the same button removes the log.
        row(ViewIds.myLogRecycler, "Bread").findViewById(ViewIds.foodAdd).performClick();
        idle();
        assertEquals(0, today().size());
        // The snackbar's undo puts the entry back with its quantity of 2.
        activity.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(1, today().size());
        assertEquals(2f, today().get(0).quantity, 0f);
    }
}
