/*
 * Robolectric tests that reach Settings through the navigation drawer of a freshly started
 * MainActivity and work its rows as a user would. Each row opens an AlertDialog; a test changes
 * the dialog's controls, then presses a button or cancels, and checks AppPreferences, the row
 * subtitles and the goal that the My goal dialog offers. Every helper that clicks something idles
 * the main looper afterwards, so posted work such as fragment transactions and dialog display has
 * run before the next step. Back from Personal details or Units returns to Settings, where the
 * goal row lives. Back from Settings returns to Home.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import app.chart.AppPreferences;
import app.ui.ids.ViewIds;
import com.google.android.material.navigation.NavigationView;
import com.lannero.caloriecounter.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings, Personal details and Units as a user reaches them: the drawer's Settings item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Replaced in the theme test by a second activity, so that later helper calls act on the newly
     * started one.
     */
    private MainActivity activity;

    @Before
    public void openSettingsFromDrawer() {
        // The view model factory keeps the first test's Application (and so its preferences) in a static.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Activities that earlier test classes left open stay registered with AppCompat, and a
        // night-mode change would recreate them too.
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // drawer can be used at once.
        activity = start();
        openSettings();
    }

    private void openSettings() {
        NavigationView navView = activity.findViewById(ViewIds.navView);
        // Flags 0 fires the Settings item's selection as a tap would; the fragment change only
        // happens once the looper is idled.
        navView.getMenu().performIdentifierAction(ViewIds.drawer_item_settings, 0);
        idle();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so this runs every task queued up to the
        // current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog open(int rowId) {
        activity.findViewById(rowId).performClick();
        idle();
        // Returns whichever dialog was shown last, so it must be called straight after the click
        // that opens one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private void back() {
        // Goes through the dispatcher so that registered back callbacks run, as they would for the
        // system Back key.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The goal the My goal dialog offers when it opens (then cancelled). */
    private String goalShown() {
        AlertDialog dialog = open(ViewIds.goalRoot);
        String goal = ((EditText) dialog.findViewById(ViewIds.myGoalManualCalories)).getText().toString();
        // Negative rather than positive, so that reading the goal stores nothing.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        return goal;
    }

    private void setPicker(int rowId, int pickerId, int value) {
        AlertDialog dialog = open(rowId);
        ((NumberPicker) dialog.findViewById(pickerId)).setValue(value);
        // setValue alone does not call the picker's listener, so here only the positive button's
        // handler reads the new value.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Moves a picker as a user's scroll does: setValue alone does not call its listener. */
    private static void scroll(AlertDialog dialog, int pickerId, int value) {
        NumberPicker picker = dialog.findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(value);
        // The old value is read before setValue so that the listener receives a real from/to pair.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Back, or a tap outside the dialog. */
    private static void cancel(AlertDialog dialog) {
        // cancel(), unlike dismiss(), also runs the dialog's cancel listener, which is where an
        // unconfirmed change is put back.
        dialog.cancel();
        idle();
    }

    @Test
    public void backOnADialogPutsBackWhatItsControlsSavedAtOnce() {
        AppPreferences preferences = new AppPreferences(activity);
        int goal = preferences.getGoal();
        AlertDialog dialog = open(ViewIds.goalRoot);
        dialog.findViewById(ViewIds.buildMuscleRadioBtn).performClick();
        // The radio button alone has already stored goal 2, with no button pressed.
        assertEquals(2, preferences.getGoal());
        cancel(dialog);
        assertEquals(goal, preferences.getGoal());

        // Weight and height are rows of Personal details, not of Settings itself.
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();
        dialog = open(ViewIds.weightRoot);
        scroll(dialog, ViewIds.weightPicker, 90);
        assertEquals(90, preferences.getWeight());
        cancel(dialog);
        // 70 and 175 are the default weight and height, so cancelling has restored the stored
        // values.
        assertEquals(70, preferences.getWeight());
        dialog = open(ViewIds.heightRoot);
        scroll(dialog, ViewIds.heightPicker, 190);
        assertEquals(190, preferences.getHeight());
        cancel(dialog);
        assertEquals(175, preferences.getHeight());
    }

    @Test
    public void goalFollowsEachPersonalDetail() {
        AppPreferences preferences = new AppPreferences(activity);
        // The manual goal is written straight to preferences and then read back through the
        // dialog, as a baseline.
        preferences.setManualGoalCalories(1800);
        assertEquals("1800", goalShown());
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();

        // goals[0] is the manual goal; each later entry is read after one more personal detail has
        // changed.
        String[] goals = new String[6];
        goals[0] = "1800";
        setPicker(ViewIds.weightRoot, ViewIds.weightPicker, 82);
        assertEquals("Last set: 82kg", text(ViewIds.weightSubtitle));
        // The goal row is on Settings, so each detail is followed by Back and then by re-entering
        // Personal details.
        back();
        goals[1] = goalShown();
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();
        setPicker(ViewIds.heightRoot, ViewIds.heightPicker, 180);
        back();
        goals[2] = goalShown();
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();
        AlertDialog gender = open(ViewIds.genderRoot);
        ((RadioButton) gender.findViewById(ViewIds.female)).setChecked(true);
        press(gender, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Female", text(ViewIds.genderSubtitle));
        back();
        goals[3] = goalShown();
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();
        setPicker(ViewIds.dateOfBirthRoot, ViewIds.year, 41);
        // A year picker value of 41 is shown as an age.
        assertEquals("41 years", text(ViewIds.dateOfBirthSubtitle));
        back();
        goals[4] = goalShown();
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();
        AlertDialog level = open(ViewIds.activityLevelRoot);
        ((SeekBar) level.findViewById(ViewIds.activityLevelSeekBar)).setProgress(2);
        // Seek bar progress 2 is the moderate-exercise level.
        press(level, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Last set: Moderate exercise 3 to 5 days a week", text(ViewIds.activityLevelSubtitle));
        back();
        goals[5] = goalShown();

        // Each detail must move the shown goal away from the previous one, so no detail is
        // ignored.
        for (int i = 1; i < goals.length; i++) {
            assertNotEquals("detail " + i, goals[i - 1], goals[i]);
        }
        // Harris-Benedict, female, 82 kg, 180 cm, 41 years, activity factor 1.55.
        assertEquals("2449", goals[5]);
        // The weight is also logged for the diary's date (stored in grams, read in the weight unit).
        assertEquals(82, preferences.getDateValue(java.time.LocalDate.now().toString()));
    }

    @Test
    public void unitSwitchConvertsWhatIsShown() {
        // Opens the Units screen, whose four rows each pick one unit.
        activity.findViewById(ViewIds.unitsRoot).performClick();
        idle();
        AlertDialog weight = open(ViewIds.weightUnitRoot);
        ((RadioButton) weight.findViewById(ViewIds.weightUnitLbs)).setChecked(true);
        press(weight, DialogInterface.BUTTON_POSITIVE);
        AlertDialog height = open(ViewIds.heightUnitRoot);
        ((RadioButton) height.findViewById(ViewIds.heightUnitFt)).setChecked(true);
        press(height, DialogInterface.BUTTON_POSITIVE);
        AlertDialog energy = open(ViewIds.energyValueRoot);
        ((RadioButton) energy.findViewById(ViewIds.energyValueUnitKj)).setChecked(true);
        press(energy, DialogInterface.BUTTON_POSITIVE);
        AlertDialog serving = open(ViewIds.servingsRoot);
        ((RadioButton) serving.findViewById(ViewIds.servingUnitOz)).setChecked(true);
        press(serving, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Currently in use: lbs", text(ViewIds.weightUnitSubtitle));
        assertEquals("Currently in use: oz/fl oz", text(ViewIds.servingsUnitsSubtitle));

        back();
        activity.findViewById(ViewIds.personalDetailsRoot).performClick();
        idle();
        // 70 kg and 175 cm, the defaults, in lbs and inches.
        assertEquals("Last set: 154lbs", text(ViewIds.weightSubtitle));
        // 175 / 2.54 = 68.9 inches, which is shown as 69.
        assertEquals("Last set: 69ft/in", text(ViewIds.heightSubtitle));
        back();
        // 2042 kcal for the defaults, shown in kJ.
        AlertDialog goal = open(ViewIds.goalRoot);
        // 2042 × 4.184 = 8543.7, which is shown as 8544 kJ.
        assertEquals("8544", ((EditText) goal.findViewById(ViewIds.myGoalManualCalories)).getText().toString());
        assertEquals("kJ", ((TextView) goal.findViewById(ViewIds.myGoalManualCaloriesUnit)).getText().toString());
        press(goal, DialogInterface.BUTTON_NEGATIVE);
        // Back on Home the figures are in kJ too.
        back();
        // A second Back leaves Settings for Home, where the remaining figure uses the energy unit.
        assertTrue(activity.navigator.currentFragment() instanceof HomeFragment);
        assertEquals("8544 kJ", text(ViewIds.caloriesRemaining));
    }

    @Test
    public void goalDialogSpeedAndManualGoalLimits() {
        AppPreferences preferences = new AppPreferences(activity);
        AlertDialog dialog = open(ViewIds.goalRoot);
        // 2042 is the computed goal for the default details.
        assertEquals("2042", ((EditText) dialog.findViewById(ViewIds.myGoalManualCalories)).getText().toString());
        dialog.findViewById(ViewIds.buildMuscleRadioBtn).performClick();
        ((SeekBar) dialog.findViewById(ViewIds.progressSpeedSeekBar)).setProgress(10);
        // Progress 10 on the speed bar is labelled half a kilogram a week.
        assertEquals("Gain weight 0.5 kg a week",
                ((TextView) dialog.findViewById(ViewIds.progressSpeedSubtitle)).getText().toString());
        EditText field = dialog.findViewById(ViewIds.myGoalManualCalories);
        // With Build muscle at that speed, the computed goal rises by 550 kcal, from 2042 to 2592.
        assertEquals("2592", field.getText().toString());

        // Below the minimum for an adult the field is raised to 1200 when it loses focus.
        field.setText("1000");
        // Calling the focus listener with hasFocus false stands for the user leaving the field.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertEquals("1200", field.getText().toString());
        field.setText("1800");
        // Positive stores the goal type, the speed and the manual figure together.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, preferences.getGoal());
        assertEquals(10, preferences.getProgressSpeed());
        assertEquals(1800, preferences.getManualGoalCalories());

        // An empty field leaves no manual goal: the computed goal comes back.
        dialog = open(ViewIds.goalRoot);
        field = dialog.findViewById(ViewIds.myGoalManualCalories);
        assertEquals("1800", field.getText().toString());
        field.setText("");
        field.getOnFocusChangeListener().onFocusChange(field, false);
        // Emptied again after the focus listener runs, so the positive button sees an empty field
        // whatever the listener wrote.
        field.setText("");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // 0 stands for no manual goal.
        assertEquals(0, preferences.getManualGoalCalories());
        // With no manual goal, the computed 2592 for Build muscle at speed 10 is offered again.
        assertEquals("2592", goalShown());
    }

    @Test
    public void themeChoiceIsAppliedAndKeptAcrossStarts() {
        AlertDialog dialog = open(ViewIds.darkModeRoot);
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.systemDefault).getVisibility());
        // Of the two options, only System default is shown here.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.batterySaver).getVisibility());
        assertTrue(((RadioButton) dialog.findViewById(ViewIds.systemDefault)).isChecked());
        ((RadioButton) dialog.findViewById(ViewIds.darkModeDark)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // 2 is AppCompatDelegate.MODE_NIGHT_YES, the value stored for Dark.
        assertEquals(2, new AppPreferences(activity).getThemeMode());

        // Resets the process-wide mode before the next start, so the assertions below show that
        // starting the app applies the stored choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        MainActivity next = start();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The new activity's configuration carries the night flag, not just the delegate setting.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                next.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        activity = next;
        openSettings();
        dialog = open(ViewIds.darkModeRoot);
        assertTrue(((RadioButton) dialog.findViewById(ViewIds.darkModeDark)).isChecked());
        ((RadioButton) dialog.findViewById(ViewIds.systemDefault)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // MODE_NIGHT_FOLLOW_SYSTEM is stored for System default and applied at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, new AppPreferences(activity).getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
