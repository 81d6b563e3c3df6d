/*
 * Walks the first-run intro as a user would, starting from a Home with empty preferences, and
 * checks what the intro saves and the calorie goal derived from it. answerIntro fills the pages in
 * order, each ended by Next: goal, age and gender, then weight with a unit switch and activity
 * level, then progress speed. Home is paused and stopped while the intro runs and resumed later,
 * so the same instance must show the new goal. A separate test rebuilds the intro from state saved
 * before its first page appeared.
 */
package com.lannero.caloriecounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import app.calendar.CalorieViewModel;
import app.chart.AppPreferences;
import app.ui.ids.ViewIds;
import androidx.lifecycle.ViewModelProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Before
    public void freshViewModelFactory() {
        // The view model factory keeps the first test's Application (and so its preferences) in a static.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    private IntroActivity intro;
    private ActivityController<MainActivity> home;
    /**
     * The age picker's value after the optional pick, for comparing with the stored age when no
     * pick was made.
     */
    private int ageShown;

    /** Starts the app with empty preferences, opens the intro it starts and answers its pages. */
    private AppPreferences answerIntro(Integer age) {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        // Home steps back as if covered by the intro, so a test can restart this controller later.
        home.pause().stop();
        // Started with Home's own intent, so it gets whatever extras Home put there.
        intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        intro.findViewById(ViewIds.btnLoseWeight).performClick();
        if (age != null) pick(ViewIds.year, age);
        ageShown = ((NumberPicker) intro.findViewById(ViewIds.year)).getValue();
        intro.findViewById(ViewIds.genderBtnMale).performClick();
        intro.findViewById(ViewIds.btnNext).performClick();
        // Index 1 switches to the other unit and the shown weight converts to 154; switching back
        // to 0 before picking 80 leaves the weight metric, as asserted later.
        pick(ViewIds.weightUnitPicker, 1);
        assertEquals(154, ((NumberPicker) intro.findViewById(ViewIds.weightPicker)).getValue());
        pick(ViewIds.weightUnitPicker, 0);
        pick(ViewIds.weightPicker, 80);
        ((SeekBar) intro.findViewById(ViewIds.activityLevelSeekBar)).setProgress(2);
        intro.findViewById(ViewIds.btnNext).performClick();
        ((SeekBar) intro.findViewById(ViewIds.progressSpeedSeekBar)).setProgress(6);
        intro.findViewById(ViewIds.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
        return new AppPreferences(intro);
    }

    /**
     * NumberPicker.setValue does not call the change listener, so the listener the intro set is
     * called here, as a user's change would call it.
     */
    private void pick(int pickerId, int value) {
        NumberPicker picker = intro.findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Recomputes the goal through the app's view model from the saved progress speed.
     */
    private int calorieGoal(AppPreferences preferences) {
        Application app = RuntimeEnvironment.getApplication();
        return new CalorieViewModel(app).calculateCalorieGoal(preferences.getProgressSpeed());
    }

    @Test
    public void introAnswersSetTheSettingsAndTheGoalAndShowOnce() {
        AppPreferences preferences = answerIntro(34);
        assertEquals(34, preferences.getAge());
        assertTrue(preferences.isWeightUnitMetric());
        assertEquals(80, preferences.getWeight());
        assertEquals(0, preferences.getGoal());
        assertTrue(preferences.isGender());
        assertEquals(2, preferences.getActivityLevel());
        assertEquals(6, preferences.getProgressSpeed());
        // Harris-Benedict, 80 kg, 175 cm, 34 years, x1.55, minus 6 x 55 kcal.
        assertEquals(2479, calorieGoal(preferences));
        assertEquals("2479", ((TextView) intro.findViewById(ViewIds.recommendedCalorieIntake)).getText().toString());

        // The Home under the intro comes back with that goal.
        home.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming the same controller shows the remaining calories as the full goal.
        assertEquals("2479 kcal", ((TextView) home.get().findViewById(ViewIds.caloriesRemaining)).getText().toString());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh Home launches nothing, so the intro shows only once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void turnedBeforeItsFirstPageShowsTheIntroStillSetsThatPageUp() {
        // Created and started but not resumed, so its state is saved before the first page shows.
        ActivityController<IntroActivity> first = Robolectric.buildActivity(IntroActivity.class).create().start();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        IntroActivity turned = Robolectric.buildActivity(IntroActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first page answers with its own buttons: next, back and the dots are hidden.
        assertEquals(View.GONE, turned.findViewById(ViewIds.btnNext).getVisibility());
        assertEquals(View.GONE, turned.findViewById(ViewIds.tabDots).getVisibility());
    }

    @Test
    public void ageLeftAtItsFirstValueIsTheAgeTheGoalUses() {
        AppPreferences preferences = answerIntro(null);
        // Left unpicked, the age is the picker's first value, and the goal below is the one for 30
        // years: 2850.99 minus 330 is 2520.99, so the expected 2520 also shows the goal is cut
        // down, not rounded.
        assertEquals(ageShown, preferences.getAge());
        // 30 years: 66.47 + 1100 + 875.53 - 202.65, x1.55, minus 330.
        assertEquals(2520, calorieGoal(preferences));
    }
}
