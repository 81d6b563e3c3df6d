/*
 * Checks how AppPreferences stores values and converts units, how CalorieViewModel turns the
 * stored body data into a calorie goal, and how ChallengesViewModel counts trophies and keeps
 * challenge state. Weight is kept in grams and height in millimetres whatever the display unit, so
 * changing the unit changes only what the getters return. The last test builds a second
 * ChallengesViewModel to show that its state was persisted.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.chart.AppPreferences;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings the onboarding and settings screens write, and what the goal and trophies make of them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndGoalsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unitConversionsKeepGramsAndMillimetresWhateverTheUnit() {
        AppPreferences prefs = new AppPreferences(app);
        // 176 lb is about 79832.3 g, and the stored int is 79832.
        prefs.setWeight(prefs.poundsToGrams(176));
        assertEquals(79832, prefs.preferences.getInt("weight", 0));
        // In kilograms, 79832 g reads as 80, which shows that the getter rounds 79.8 rather than
        // truncating it.
        assertEquals(80, prefs.getWeight());
        prefs.setWeightUnitMetric(false);
        // With pounds selected, the same 79832 g reads back as 176.
        assertEquals(176, prefs.getWeight());
        prefs.setHeight(prefs.inchesToMillimeters(71));
        // 71 in is 1803.4 mm, which reads as 180 in centimetres and as 71 in inches.
        assertEquals(180, prefs.getHeight());
        prefs.setHeightUnitMetric(false);
        assertEquals(71, prefs.getHeight());
        // 1814 g is about 3.999 lb, which gives 4.
        assertEquals(4, prefs.gramsToPounds(1814));
        prefs.setDateValue("2024-03-01", 70000);
        // The weight unit is still pounds from above, so 70000 g reads as about 154.3 lb, which
        // gives 154. A date with no stored value reads as 0.
        assertEquals(154, prefs.getDateValue("2024-03-01"));
        assertEquals(0, prefs.getDateValue("2024-03-02"));
        // The first call records today and stores it under "firstTimeInApp".
        assertEquals(LocalDate.now().toString(), prefs.getFirstTimeInApp());
        assertEquals(prefs.getFirstTimeInApp(), prefs.sharedPreferences.getString("firstTimeInApp", null));
    }

    @Test
    public void calorieGoalFollowsWeightHeightAgeGenderActivityAndSpeed() {
        AppPreferences prefs = new AppPreferences(app);
        prefs.setWeight(80000);
        prefs.setHeight(1800);
        // These values are written straight to their preference keys. The gender value true stands
        // for the male formula used below.
        prefs.preferences.edit().putInt("age", 30).putInt("activityLevel", 2).putBoolean("gender", true).apply();
        prefs.setGoal(0);
        CalorieViewModel calories = new CalorieViewModel(app);
        // (66.47 + 13.75 * 80 + 5.003 * 180 - 6.755 * 30) * 1.55 - 2 * 55
        assertEquals(2779, calories.calculateCalorieGoal(2));
        // The same body in lbs and inches gives the same goal.
        prefs.setWeightUnitMetric(false);
        prefs.setHeightUnitMetric(false);
        // Only the display units change. The grams and millimetres stored do not, so the goal
        // stays 2779.
        assertEquals(2779, calories.calculateCalorieGoal(2));
        // Female, sedentary, gaining: (655.1 + 9.563 * 80 + 1.85 * 180 - 4.676 * 30) * 1.2 + 55
        prefs.preferences.edit().putBoolean("gender", false).putInt("activityLevel", 0).apply();
        prefs.setGoal(2);
        assertEquals(1990, calories.calculateCalorieGoal(1));
        // A child's goal is raised to its minimum, which is stored as the manual goal.
        prefs.preferences.edit().putInt("age", 2).putBoolean("gender", true).apply();
        prefs.setWeight(12000);
        prefs.setHeight(800);
        prefs.setWeightUnitMetric(true);
        prefs.setHeightUnitMetric(true);
        // The formula's result falls below the minimum for this age, so 800 is returned and also
        // saved as the manual goal.
        assertEquals(800, calories.calculateCalorieGoal(0));
        assertEquals(800, prefs.getManualGoalCalories());
    }

    @Test
    public void trophiesAndChallengesCountAndPersist() {
        ChallengesViewModel challenges = new ChallengesViewModel(app);
        // Trophy 0 unlocks on its third check, and only then does getPendingTrophy stop returning
        // -1. Trophy 2 needs 15 checks.
        challenges.checkTrophy(0);
        challenges.checkTrophy(0);
        assertFalse(challenges.isTrophyUnlocked(0));
        assertEquals(-1, challenges.getPendingTrophy());
        challenges.checkTrophy(0);
        assertTrue(challenges.isTrophyUnlocked(0));
        assertEquals(0, challenges.getPendingTrophy());
        for (int i = 0; i < 14; i++) {
            challenges.checkTrophy(2);
        }
        assertFalse(challenges.isTrophyUnlocked(2));
        challenges.checkTrophy(2);
        assertTrue(challenges.isTrophyUnlocked(2));
        // Each challenge holds one character in its string. Setting index 1 of challenges and
        // index 2 of challengesOver gives "010" and "001".
        challenges.updateChallenge(1, '1');
        challenges.updateChallengeOver(2, '1');

        ChallengesViewModel reopened = new ChallengesViewModel(app);
        assertEquals(Boolean.TRUE, reopened.trophies[0].getValue());
        assertEquals(Boolean.FALSE, reopened.trophies[1].getValue());
        assertEquals("010", reopened.challenges.getValue());
        assertEquals("001", reopened.challengesOver.getValue());
        long days = (reopened.getChallengeEnd(1) - System.currentTimeMillis()) / 86_400_000L;
        // Integer division floors the result, so any end between 20 and 21 days away passes.
        assertEquals(20, days);
    }
}
