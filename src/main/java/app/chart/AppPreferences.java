package app.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.time.LocalDate;

/**
 * The user's settings on the default shared preferences. Weight is stored in grams and height in
 * millimetres; the getters answer in the unit the user chose (kg or lbs, cm or inches).
 */
public final class AppPreferences {
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.sharedPreferences = this.preferences;
    }

    public final int poundsToGrams(int pounds) {
        return Math.round(pounds * 453.59237f);
    }

    public final int gramsToPounds(int grams) {
        return Math.round(grams / 453.59237f);
    }

    public final int inchesToMillimeters(int inches) {
        return Math.round(inches * 25.4f);
    }

    /** The weight in kg when the weight unit is metric, else in lbs. */
    public final int getWeight() {
        int grams = this.preferences.getInt("weight", 70000);
        return isWeightUnitMetric() ? Math.round(grams / 1000f) : gramsToPounds(grams);
    }

    public final void setWeight(int grams) {
        this.preferences.edit().putInt("weight", grams).apply();
    }

    /** The height in cm when the height unit is metric, else in inches. */
    public final int getHeight() {
        int millimeters = this.preferences.getInt("height", 1750);
        return isHeightUnitMetric() ? Math.round(millimeters / 10f) : Math.round(millimeters / 25.4f);
    }

    public final void setHeight(int millimeters) {
        this.preferences.edit().putInt("height", millimeters).apply();
    }

    public final boolean isWeightUnitMetric() {
        return this.preferences.getBoolean("weightUnitMetric", true);
    }

    public final void setWeightUnitMetric(boolean metric) {
        this.preferences.edit().putBoolean("weightUnitMetric", metric).apply();
    }

    public final boolean isHeightUnitMetric() {
        return this.preferences.getBoolean("heightUnitMetric", true);
    }

    public final void setHeightUnitMetric(boolean metric) {
        this.preferences.edit().putBoolean("heightUnitMetric", metric).apply();
    }

    /** True for kcal, false for kJ. */
    public final boolean isEnergyValueUnitMetric() {
        return this.preferences.getBoolean("energyValueUnitMetric", true);
    }

    public final void setEnergyValueUnitMetric(boolean metric) {
        this.preferences.edit().putBoolean("energyValueUnitMetric", metric).apply();
    }

    /** True for grams, false for ounces. */
    public final boolean isServingUnitMetric() {
        return this.preferences.getBoolean("servingUnitMetric", true);
    }

    /** 0 lose, 1 maintain, 2 gain weight. */
    public final int getGoal() {
        return this.preferences.getInt("goal", 1);
    }

    public final void setGoal(int goal) {
        this.preferences.edit().putInt("goal", goal).apply();
    }

    public final int getProgressSpeed() {
        return this.preferences.getInt("progressSpeed", 0);
    }

    public final void setProgressSpeed(int speed) {
        this.preferences.edit().putInt("progressSpeed", speed).apply();
    }

    /** 0 when the goal is computed from the body data. */
    public final int getManualGoalCalories() {
        return this.preferences.getInt("manualGoalCalories", 0);
    }

    public final void setManualGoalCalories(int calories) {
        this.preferences.edit().putInt("manualGoalCalories", calories).apply();
    }

    public final int getActivityLevel() {
        return this.preferences.getInt("activityLevel", 0);
    }

    /** True for male. */
    public final boolean isGender() {
        return this.preferences.getBoolean("gender", true);
    }

    public final int getAge() {
        return this.preferences.getInt("age", 30);
    }

    public final int getThemeMode() {
        return this.preferences.getInt("theme_mode", Build.VERSION.SDK_INT >= 28 ? -1 : 3);
    }

    public final void setThemeMode(int mode) {
        this.preferences.edit().putInt("theme_mode", mode).apply();
    }

    /** The ISO date of the first day in the app, stored on the first call. */
    public final String getFirstTimeInApp() {
        String date = this.preferences.getString("firstTimeInApp", null);
        if (date == null) {
            date = LocalDate.now().toString();
            this.preferences.edit().putString("firstTimeInApp", date).apply();
        }
        return date;
    }

    /**
     * The weight logged on an ISO date (stored in grams), in kg when the weight unit is metric,
     * else in lbs; 0 when none was.
     */
    public final int getDateValue(String date) {
        int grams = this.preferences.getInt("weight" + date, 0);
        return isWeightUnitMetric() ? Math.round(grams / 1000f) : gramsToPounds(grams);
    }

    public final void setDateValue(String date, int grams) {
        this.preferences.edit().putInt("weight" + date, grams).apply();
    }

    /** The home animation frame last shown for an ISO date. */
    public final int getFrame(String date) {
        return this.preferences.getInt("frame" + date, 0);
    }

    public final boolean isTrophyUnlocked(int index) {
        return this.preferences.getBoolean("trophy" + index, false);
    }

    public final boolean isItemPurchased(String sku) {
        return this.preferences.getBoolean(sku, false);
    }

    public final void setItemPurchased(String sku, boolean purchased) {
        this.preferences.edit().putBoolean(sku, purchased).apply();
    }

    public final String getItemPrice(String sku) {
        return this.preferences.getString("price" + sku, "N/A");
    }

    public final void setItemPrice(String sku, String price) {
        this.preferences.edit().putString("price" + sku, price).apply();
    }
}
