/*
 * Computes a daily calorie goal from the stored profile. It finds a basal rate from weight, height
 * and age, scales it by an activity factor, shifts it by a goal-dependent adjustment and passes
 * the result through the formatter's clamp.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.chart.AppPreferences;
import app.chart.UnitFormatter;

import kotlin.math.MathKt;

public final class CalorieViewModel extends AndroidViewModel {
    public final AppPreferences preferences;
    public final UnitFormatter formatter;

    public CalorieViewModel(Application application) {
        super(application);
        this.preferences = new AppPreferences(application);
        this.formatter = new UnitFormatter(application);
    }

    public final int calculateCalorieGoal(int rate) {
        double ageFactor;
        double bmr;
        int maleWeight;
        int goal = this.preferences.getGoal();
        // Goal 0 negates the rate, goal 2 keeps it, and any other goal zeroes it; each unit of
        // rate moves the result by 55, so goal 0 with rate 5 gives -275.
        if (goal == 0) {
            rate = -rate;
        } else if (goal != 2) {
            rate = 0;
        }
        int adjustment = rate * 55;
        int activityLevel = this.preferences.getActivityLevel();
        double activityFactor = 1.725d;
        // Activity level 0 gives 1.2, 1 gives 1.375, 2 gives 1.55, and any other level keeps
        // 1.725.
        if (activityLevel != 0) {
            if (activityLevel == 1) {
                activityFactor = 1.375d;
            } else if (activityLevel == 2) {
                activityFactor = 1.55d;
            }
        } else {
            activityFactor = 1.2d;
        }
        // Harris-Benedict equation, with weight in kg and height in cm
        if (this.preferences.isGender()) {
            if (this.preferences.isWeightUnitMetric()) {
                maleWeight = this.preferences.getWeight();
            } else {
                // Imperial weight is turned into kilograms by converting it to grams, dividing by
                // 1000 as a float and rounding.
                maleWeight = MathKt.roundToInt((float) this.preferences.poundsToGrams(this.preferences.getWeight()) / 1000);
            }
            double weightValue = (double) maleWeight;
            double base = (weightValue * 13.75d) + 66.47d;
            double heightValue = this.preferences.isHeightUnitMetric() ? (double) this.preferences.getHeight() : (double) (this.preferences.inchesToMillimeters(this.preferences.getHeight()) / 10);
            bmr = (heightValue * 5.003d) + base;
            ageFactor = 6.755d;
        } else {
            int weight = this.preferences.isWeightUnitMetric() ? this.preferences.getWeight() : MathKt.roundToInt((float) this.preferences.poundsToGrams(this.preferences.getWeight()) / 1000);
            double weightValue = (double) weight;
            double base = (weightValue * 9.563d) + 655.1d;
            double height = this.preferences.isHeightUnitMetric() ? (double) this.preferences.getHeight() : (double) (this.preferences.inchesToMillimeters(this.preferences.getHeight()) / 10);
            bmr = (height * 1.85d) + base;
            ageFactor = 4.676d;
        }
        double age = (double) this.preferences.getAge();
        // Example with isGender() true, 70 kg, 175 cm and age 30: 66.47 + 962.5 + 875.525 - 202.65
        // = 1701.845; at activity level 0 that is 2042.2, truncated to 2042 before the clamp.
        double basalRate = bmr - (age * ageFactor);
        return Integer.parseInt(this.formatter.clampEnergyTarget((int) ((basalRate * activityFactor) + adjustment)));
    }
}
