/*
 * Tests the screens for creating and editing a food or a meal: CreateFoodFragment, its barcode
 * scanner, its nutrient and serving dialogs, and its ingredient menu. Each test builds
 * MainActivity with the intro and spotlight flags set. It then opens CreateFoodFragment either
 * through My foods' floating create menu, or, for an edit, with a Bundle holding the food. Dialogs
 * are filled by answer, which writes EditTexts by id and presses the positive button. Each click
 * is followed by an idle of the main looper. Results are checked both as screen texts and in
 * storage, through FoodViewModel for foods and FoodLogViewModel for servings.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.calendar.Food;
import app.calendar.FoodLogViewModel;
import app.calendar.FoodUnit;
import app.calendar.FoodViewModel;
import app.chart.AppPreferences;
import app.ui.ids.ViewIds;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import e.a.a.dialog.ProUpgradeDialog;
import java.util.List;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Creating a food or a meal, and editing them, on CreateFoodFragment and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateFoodTest {
    private MainActivity activity;
    private FoodViewModel foods;
    /**
     * Holds servings: a food's named units and their gram weights are read and inserted through
     * this view model.
     */
    private FoodLogViewModel units;

    @Before
    public void start() {
        // Done before buildActivity, so that the activity and the view models below use a new
        // factory and database for this Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        AppDatabase.instance = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("introShown", true).putBoolean("spotlightShown", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both are scoped to the activity, so a new instance is created with each test's new
        // activity.
        foods = new ViewModelProvider(activity).get(FoodViewModel.class);
        units = new ViewModelProvider(activity).get(FoodLogViewModel.class);
    }

    /** A new food or meal is begun from My foods' create menu (its labels: 0 a meal, 1 a food). */
    private void open(int mode, Food forUpdate) {
        // mode 0 creates a food and mode 1 a meal. Because the menu lists the meal label first,
        // index 1 - mode picks the matching label: mode 1 gives label 0, the meal.
        if (forUpdate == null) {
            activity.navigator.replaceFragment(MyFoodFragment.class);
            idle();
            assertEquals(View.VISIBLE, activity.fabMenu.getVisibility());
            click(ViewIds.createFoodFab);
            activity.fabHelper.spareLabels.get(1 - mode).findViewById(R.id.labelFab).performClick();
            idle();
            // An empty spareLabels list shows that picking a label closed the menu.
            assertEquals(0, activity.fabHelper.spareLabels.size());
            return;
        }
        Bundle args = new Bundle();
        // The edit path skips My foods and passes the mode and the food under the keys that
        // CreateFoodFragment reads.
        args.putInt("selected_create_mood", mode);
        args.putSerializable("food_for_update", forUpdate);
        activity.navigator.showFragment(CreateFoodFragment.class, args);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        // requireView throws if the current fragment has no view yet, so callers idle before
        // reading the screen.
        return activity.navigator.currentFragment().requireView();
    }

    private String text(int id) {
        // Looks only inside the current fragment's view, while click searches the whole activity,
        // including views outside the fragment.
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Fills the open dialog's fields (id, text, id, text …) and presses its positive button. */
    private static void answer(Object... fields) {
        // Arguments come in pairs of a view id and its text. An odd count throws at fields[i + 1].
        // With no arguments it only presses the positive button, which is how the tests confirm
        // the prompt about a food without energy.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Food stored(String name) {
        // Linear search by exact name; it returns the first match, or null when nothing with that
        // name is stored.
        for (Food food : foods.foodRepository.loadAllFoods()) {
            if (food.name.equals(name)) return food;
        }
        return null;
    }

    /**
     * Energy is derived at 4 kcal per gram of protein and carbohydrate and 9 per gram of fat, e.g.
     * Oats 10/5/60 gives 40 + 45 + 240 = 325 kcal; every other nutrient is zero.
     */
    private static Food food(String name, float protein, float fat, float carbohydrates, String barcode) {
        return new Food(0, name, 4 * protein + 9 * fat + 4 * carbohydrates, protein, fat, carbohydrates,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, null, null, null, barcode, false);
    }

    /** Opens the ingredient menu and picks its label: 0 search, 1 scan, 2 my foods. */
    private void ingredientMenu(int label) {
        View add = screen().findViewById(ViewIds.addIngredient);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (0, 0) goes to the button before performClick, so the button receives
        // the touch that a finger would deliver before the click.
        add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        add.performClick();
        idle();
        CreateFoodFragment create = (CreateFoodFragment) activity.navigator.currentFragment();
        // Labels are read from the create screen's own fabHelper, not the activity's, since the
        // ingredient menu belongs to CreateFoodFragment.
        create.fabHelper.labelViews.get(label).findViewById(R.id.labelFab).performClick();
        idle();
    }

    /** Opens My foods from the ingredient menu and finds a food's row. */
    private View myFoodsRow(String name) {
        ingredientMenu(2);
        RecyclerView list = screen().findViewById(ViewIds.myFoodRecycler);
        // An unattached RecyclerView makes no child rows until it is measured and laid out; the
        // 1000 × 2000 frame decides how many rows exist to be searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(ViewIds.foodName)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Reached when no laid-out row has that exact name, including a row that falls outside the
        // frame.
        throw new AssertionError(name + " not listed");
    }

    /** Adds a food of the user's own from My foods (its add button): one serving of its first unit. */
    private void addIngredientFromMyFoods(String name) {
        myFoodsRow(name).findViewById(ViewIds.foodAdd).performClick();
        idle();
    }

    /** Adds a scanned product of the user's own as an ingredient, one serving of its first unit. */
    private void addScannedIngredient(String code) {
        // The code has to match the barcode text stored with one of the user's foods, e.g. Milk's
        // "5000000000028 EAN_13"; that match takes the scan to the quantity step, where fabAddFood
        // adds the ingredient.
        ingredientMenu(1);
        ((ScanResultFragment) activity.navigator.currentFragment()).handleResult(new Result(code, null, null, BarcodeFormat.EAN_13));
        idle();
        click(ViewIds.fabAddFood);
    }

    /**
     * The energy is computed from the macros: 4 × 5 + 9 × 7 + 4 × 20 = 20 + 63 + 80 = 163 kcal.
     * The barcode is stored in foodOrigin as "code FORMAT".
     */
    @Test
    public void foodWithTwoServingsIsSavedReadBackAndEdited() {
        open(0, null);
        ((EditText) screen().findViewById(ViewIds.addFoodName)).setText("Oat bar");
        // The permission is granted before the barcode card is tapped, so the tap opens
        // BarcodeScanFragment2, as the cast below expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(ViewIds.barcodeCard);
        ((BarcodeScanFragment2) activity.navigator.currentFragment()).handleResult(new Result("5000000000011", null, null, BarcodeFormat.EAN_13));
        idle();
        assertEquals("5000000000011 EAN_13", text(ViewIds.createFoodBarcodeValue));
        click(ViewIds.nutrientCardCarbohydratesValueName);
        answer(ViewIds.macroNutrientValue, "20");
        click(ViewIds.nutrientCardProteinValueName);
        answer(ViewIds.macroNutrientValue, "5");
        click(ViewIds.nutrientCardFatValueName);
        answer(ViewIds.macroNutrientValue, "7");
        assertEquals("163 kcal", text(ViewIds.nutrientCardEnergyValue));
        // The standard serving gets only a size; the added serving gets both a name and a size.
        click(ViewIds.standardServingFood);
        answer(ViewIds.addServingSize, "40");
        click(ViewIds.addServing);
        answer(ViewIds.addServingName, "Half bar", ViewIds.addServingSize, "20");
        click(ViewIds.saveFab);

        Food bar = stored("Oat bar");
        assertEquals(163f, bar.energy, 0.01f);
        assertEquals(20f, bar.carbohydrates, 0f);
        assertEquals(5f, bar.protein, 0f);
        assertEquals(7f, bar.fat, 0f);
        assertEquals("5000000000011 EAN_13", bar.foodOrigin);
        List<FoodUnit> servings = units.getActiveMealItems(bar.id);
        // Servings come back in the order they were saved, so the standard serving is at index 0.
        assertEquals(2, servings.size());
        assertEquals("Standard serving", servings.get(0).name);
        assertEquals(40f, servings.get(0).weightInGrams, 0f);
        assertEquals("Half bar", servings.get(1).name);
        assertEquals(20f, servings.get(1).weightInGrams, 0f);

        // Logging the food gives it a grams serving, which the edit list leaves out.
        long grams = units.insertMealItem(bar.id, "Grams", 1f, "g", false);
        open(0, bar);
        assertEquals("Oat bar", text(ViewIds.addFoodName));
        assertEquals("20 g", text(ViewIds.nutrientCardCarbohydratesValue));
        assertEquals("163 kcal", text(ViewIds.nutrientCardEnergyValue));
        RecyclerView list = screen().findViewById(ViewIds.servingsRecycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Of the three active servings, the edit list shows only two, because the Grams one is not
        // included.
        assertEquals(2, list.getAdapter().getItemCount());
        // The standard serving has no delete; its row bound again to another serving has one.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.servingDelete).getVisibility());
        list.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.servingDelete).getVisibility());
        list.getAdapter().onBindViewHolder(first, 0);
        // The second row is Half bar; tapping it opens its dialog, where the size becomes 25 g.
        list.getChildAt(1).performClick();
        idle();
        answer(ViewIds.addServingSize, "25");
        click(ViewIds.saveFab);
        servings = units.getActiveMealItems(bar.id);
        assertEquals("Half bar", servings.get(1).name);
        assertEquals(25f, servings.get(1).weightInGrams, 0f);
        // After the save, the Grams serving still exists, after the two edited ones, with the same
        // id, so editing did not replace it.
        assertEquals(3, servings.size());
        assertEquals(grams, servings.get(2).id);
    }

    @Test
    public void aFoodTwiceInAMealCountsEachOfItsQuantities() {
        long oats = foods.insertFood(food("Oats", 10f, 5f, 60f, null));
        units.insertMealItem(oats, "Scoop", 50f, "g", false);
        open(1, null);
        addIngredientFromMyFoods("Oats");
        // Then two scoops, through the quantity step a tap on the row opens.
        myFoodsRow("Oats").performClick();
        idle();
        ((TextView) screen().findViewById(ViewIds.servingCountView)).setText("2");
        click(ViewIds.fabAddFood);
        assertEquals("150 g", text(ViewIds.servingSizeMeal));
        assertEquals("90 g", text(ViewIds.nutrientCardCarbohydratesValue));
    }

    /**
     * Bowl of oats 200 g plus glass of milk 200 g makes 400 g. Carbohydrates 120 + 5 = 125 g,
     * protein 20 + 3 = 23 g, fat 10 + 1 = 11 g, energy 650 + 41 = 691 kcal, from 325 and 20.5 kcal
     * per 100 g.
     */
    @Test
    public void mealTotalsAreSummedFromItsIngredients() {
        long oats = foods.insertFood(food("Oats", 10f, 5f, 60f, null));
        units.insertMealItem(oats, "Bowl", 200f, "g", false);
        long milk = foods.insertFood(food("Milk", 1.5f, 0.5f, 2.5f, "5000000000028 EAN_13"));
        units.insertMealItem(milk, "Glass", 200f, "g", false);
        // The camera permission lets the scan label open the scanner used by addScannedIngredient.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open(1, null);
        addIngredientFromMyFoods("Oats");
        addScannedIngredient("5000000000028");
        assertEquals("400 g", text(ViewIds.servingSizeMeal));
        assertEquals("125 g", text(ViewIds.nutrientCardCarbohydratesValue));
        assertEquals("23 g", text(ViewIds.nutrientCardProteinValue));
        assertEquals("11 g", text(ViewIds.nutrientCardFatValue));
        assertEquals("691 kcal", text(ViewIds.nutrientCardEnergyValue));

        RecyclerView ingredients = screen().findViewById(ViewIds.ingredientsRecycler);
        ingredients.measure(0, 0);
        ingredients.layout(0, 0, 1000, 1000);
        // The add button on an ingredient row removes that ingredient: the second row, the milk,
        // goes, leaving the oats' 200 g and 120 g of carbohydrates.
        ingredients.getChildAt(1).findViewById(ViewIds.foodAdd).performClick();
        idle();
        assertEquals("200 g", text(ViewIds.servingSizeMeal));
        assertEquals("120 g", text(ViewIds.nutrientCardCarbohydratesValue));
        ((EditText) screen().findViewById(ViewIds.addFoodName)).setText("Porridge");
        click(ViewIds.saveFab);

        Food porridge = stored("Porridge");
        // The meal's 650 kcal over 200 g is stored as 325 kcal, per 100 g, with one 200 g serving
        // and oats as its single link.
        assertEquals(325f, porridge.energy, 0.01f);
        assertEquals(1, foods.findFoodConnections(porridge).size());
        assertEquals(oats, foods.findFoodConnections(porridge).get(0).idMealOrFood);
        assertEquals(200f, units.getActiveMealItems(porridge.id).get(0).weightInGrams, 0f);
    }

    /**
     * Saving is checked three times: with no name, it shows a toast and stays; with a name but no
     * energy, it asks before saving; a meal with no ingredients shows a toast and is not stored.
     */
    @Test
    public void saveIsStoppedWithoutANameOrIngredientsAndAsksWithoutEnergy() {
        open(0, null);
        click(ViewIds.saveFab);
        assertEquals(activity.getString(R.string.fragment_create_new_food_name_empty_toast_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.navigator.currentFragment() instanceof CreateFoodFragment);

        ((EditText) screen().findViewById(ViewIds.addFoodName)).setText("Water");
        click(ViewIds.saveFab);
        // No food is stored until the prompt is confirmed; the empty answer presses its positive
        // button.
        assertNull(stored("Water"));
        answer();
        assertEquals(0f, stored("Water").energy, 0f);

        open(1, null);
        ((EditText) screen().findViewById(ViewIds.addFoodName)).setText("Nothing");
        click(ViewIds.saveFab);
        assertEquals(activity.getString(R.string.fragment_create_new_meal_empty_ingredients_toast_text), ShadowToast.getTextOfLatestToast());
        assertNull(stored("Nothing"));
    }

    /**
     * Without a purchase, the add-nutrient button opens the upgrade dialog under the tag "drawer".
     * Once "cc.all" is marked as purchased, the same button opens the nutrient dialog.
     */
    @Test
    public void extraNutrientsNeedPro() {
        open(0, null);
        click(ViewIds.addNutrient);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("drawer") instanceof ProUpgradeDialog);

        new AppPreferences(activity).setItemPurchased("cc.all", true);
        ((EditText) screen().findViewById(ViewIds.addFoodName)).setText("Bran");
        click(ViewIds.addNutrient);
        answer(ViewIds.addNutrientName, activity.getString(R.string.nutrient_fiber), ViewIds.addNutrientDose, "3");
        assertEquals(View.VISIBLE, screen().findViewById(ViewIds.carbohydratesRecycler).getVisibility());
        // The food's energy is still zero, so saving asks again, and the empty answer confirms.
        click(ViewIds.saveFab);
        answer();
        assertEquals(3f, stored("Bran").fiber, 0f);
    }
}
