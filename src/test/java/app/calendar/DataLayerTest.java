/*
 * Exercises the data layer through the view models the screens use, on Robolectric's application.
 * Each test starts and ends with AppDatabase.instance cleared and the open database closed, so no
 * test reuses another's database object. The first test writes foods, servings and a meal
 * ingredient, edits some of them, and then closes and reopens the database so that every later
 * read comes back through storage. The other two tests follow the diary's add, delete, undo and
 * edit calls, and a query over a date range.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lannero.caloriecounter.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Foods, servings, meals and logs written and read through the view models the screens use. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Application app;

    @Before
    public void openDatabase() {
        app = RuntimeEnvironment.getApplication();
        // getInstance is not called here; the first view model a test builds makes that call.
        AppDatabase.instance = null;
    }

    @After
    public void closeDatabase() {
        // Closes whatever database the test opened, and then drops the reference so that the next
        // test's getInstance cannot return this closed object.
        AppDatabase.getInstance(app).close();
        AppDatabase.instance = null;
    }

    /**
     * The id passed is 0, and tests use the id that insertFood returns. Name, energy and origin
     * vary, the next three values are 1, 2 and 3, category is "Fruits", and every other value is
     * 0, null or false.
     */
    private static Food food(String name, float energy, String origin) {
        return new Food(0, name, energy, 1f, 2f, 3f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, null, null, "Fruits", origin, false);
    }

    @Test
    public void foodsWithServingsAndMealIngredientsAreSavedAndReadBackAfterReopening() {
        FoodViewModel foods = new FoodViewModel(app);
        FoodLogViewModel units = new FoodLogViewModel(app);
        long appleId = foods.insertFood(food("Apple", 52f, "123"));
        // The apple gets two servings, 1 g "Grams" and 125 g "Cup". The meal then lists the apple
        // as an ingredient at 2 cups, through the cup's id.
        units.insertMealItem(appleId, "Grams", 1f, "g", false);
        long cupId = units.insertMealItem(appleId, "Cup", 125f, "g", false);
        long mealId = foods.insertFood(food("Fruit salad", 60f, null));
        foods.addFoodConnection(new FoodToFoodConnection(0, mealId, appleId, 2f, cupId));

        // A serving the user removed is kept, soft-deleted, and no longer offered.
        FoodUnit cup = units.getMealItem(cupId);
        // The flag is set on the loaded row and then saved with updateMealItem, so the row stays
        // in the table.
        cup.deleted = true;
        units.updateMealItem(cup);
        // Editing a food keeps its id; extra nutrients are set by field name.
        Food edited = food("Green apple", 50f, "123");
        edited.insertAttribute("c", 4.6f);
        // updateFood takes the stored food and the new values. The assertions below show that the
        // id and origin are kept and that the name, energy and attribute "c" are replaced.
        foods.updateFood(foods.getFoodById(appleId), edited);

        // Closing and rebuilding both view models acts like an app restart, so the asserts read
        // from storage and not from objects held in memory.
        AppDatabase.getInstance(app).close();
        AppDatabase.instance = null;
        foods = new FoodViewModel(app);
        units = new FoodLogViewModel(app);
        Food stored = foods.getFoodById(appleId);
        assertEquals("Green apple", stored.name);
        assertEquals("123", foods.findFoodByUsdaFdcCode("123").foodOrigin);
        // The edit replaced the apple's row and added none, so the two rows are the apple and the
        // salad.
        assertEquals(2, foods.foodRepository.loadAllFoods().size());
        assertEquals(4.6f, stored.c, 0f);
        List<FoodUnit> active = units.getActiveMealItems(appleId);
        // Of the two servings, only "Grams" is still offered, because the soft-deleted cup is
        // filtered out.
        assertEquals(1, active.size());
        assertEquals("Grams", active.get(0).name);
        List<FoodToFoodConnection> ingredients = foods.findFoodConnections(foods.getFoodById(mealId));
        assertEquals(1, ingredients.size());
        // idMealOrFood holds the ingredient's id (the apple), while the connection is found
        // through the meal.
        assertEquals(appleId, ingredients.get(0).idMealOrFood);
        assertEquals(2f, ingredients.get(0).quantity, 0f);
        foods.removeFoodConnection(ingredients.get(0));
        // Removing the only connection leaves the meal with no ingredients.
        assertEquals(false, foods.foodHasConnections(foods.getFoodById(mealId)));
    }

    @Test
    public void logIsAddedRemovedAndRestoredTheWayTheScreensCallIt() {
        DiaryViewModel diary = new DiaryViewModel(app);
        String today = diary.getSelectedDate();
        // Adding: updateLogEntry with id 0.
        diary.updateLogEntry(new FoodLogEntry(0L, today, "Breakfast", 7L, 1.5f, 3L));
        // The two entries differ in meal tag, food id and serving, so the date and tag queries
        // below can tell them apart.
        diary.updateLogEntry(new FoodLogEntry(0L, today, "Lunch", 8L, 1f, 4L));
        FoodLogEntry logged = diary.getLogsForTagAndDate("Breakfast", today).get(0);
        assertEquals(2, diary.getLogsForDate(today).size());
        // Entries compare by value, as the assert at the end shows, so the most recent log of food
        // 7 equals the Breakfast entry.
        assertEquals(logged, new FoodLogViewModel(app).findRecentLog(7L));
        // Removing: deleteLogEntry; the undo hands the same entry to updateLogEntry.
        diary.deleteLogEntry(logged);
        // Deleting removes the row, and getLogEntry then returns null for its id.
        assertEquals(1, diary.getLogsForDate(today).size());
        assertNull(diary.getLogEntry(logged.id));
        // The deleted entry is passed back with its old id and comes back equal, under the same
        // id.
        diary.updateLogEntry(logged);
        assertEquals(logged, diary.getLogEntry(logged.id));
        // Editing the quantity and serving of a logged entry.
        diary.updateLogEntry(logged.id, 2f, 5L);
        assertEquals(new FoodLogEntry(logged.id, today, "Breakfast", 7L, 2f, 5L), diary.getLogEntry(logged.id));
        // The edit changed the entry where it was, so the date still holds two entries and not
        // three.
        assertEquals(2, diary.getLogsForDate(today).size());
    }

    @Test
    public void logsBetweenTwoDatesComeOldestFirst() {
        DiaryViewModel diary = new DiaryViewModel(app);
        // Inserted out of order so that the result's order must come from the query.
        diary.updateLogEntry(new FoodLogEntry(0L, "2024-03-05", "Dinner", 1L, 1f, 1L));
        diary.updateLogEntry(new FoodLogEntry(0L, "2024-03-01", "Lunch", 2L, 1f, 1L));
        diary.updateLogEntry(new FoodLogEntry(0L, "2024-02-28", "Lunch", 3L, 1f, 1L));
        diary.updateLogEntry(new FoodLogEntry(0L, "2024-03-03", "Snack", 4L, 1f, 1L));
        diary.updateLogEntry(new FoodLogEntry(0L, "2024-03-06", "Snack", 5L, 1f, 1L));
        ArrayList<FoodLogEntry> logs = diary.getLogsBetween("2024-03-01", "2024-03-05");
        List<Long> foods = new ArrayList<>();
        for (FoodLogEntry log : logs) {
            foods.add(log.idFood);
        }
        // Both bounds are included and the rows come sorted by date. 03-01 (food 2), 03-03 (food
        // 4) and 03-05 (food 1) fall inside the range, while 02-28 and 03-06 fall outside.
        assertEquals(List.of(2L, 4L, 1L), foods);
    }
}
