/*
 * Turns amounts into unit-labelled text and back, and clamps daily energy goals to an age-based
 * minimum. The formatAmount overloads pick a unit from the user's serving-unit setting and the
 * value's size. formatValueWithUnit then builds the text from string resources. parseNumber and
 * getUnitPart split that text back into its number and unit. The energy methods read age, weight
 * and the energy-unit setting from the same AppPreferences, and clampEnergyTarget also writes the
 * goal back to it.
 */
package app.chart;

import android.content.Context;

import app.calendar.FoodUnit;
import kotlin.math.MathKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Utility for formatting values into human readable units.
 */
public final class UnitFormatter {
    public final Context context;
    public final AppPreferences settings;

    public UnitFormatter(Context context) {
        this.context = context;
        // Preferences are built once from the same context and shared by every method that reads
        // user settings.
        settings = new AppPreferences(context);
    }

    /**
     * Formats the value and parses the numeric portion of the result back into a float.
     */
    public final float parseNumber(float value) {
        // Mask 6 sets both bits 2 and 4, so this is formatAmount(value, true, false): an imperial
        // serving setting gives ounces, otherwise a size-chosen unit.
        String formatted = formatWithDefaults(this, value, false, false, 6);
        // Keeps the text before the first space and strips it to digits and dots, so a sign or any
        // other character is dropped.
        String number = extractNumber(StringsKt.split(formatted, new String[]{" "}, false, 0).get(0));
        Float parsed = null;
        try {
            parsed = StringsKt.toFloatOrNull(number);
        } catch (NumberFormatException ignored) {
        }
        // An empty or malformed number such as "1.2.3" makes toFloatOrNull return null, which
        // becomes 0.
        return parsed != null ? parsed : 0f;
    }

    /**
     * Returns a human readable description for the provided food serving.
     */
    public final String describeServing(FoodUnit foodUnit, float count) {
        // Gram servings show only the count and unit name; every other unit also gets its total
        // weight in grams, formatted.
        if (Intrinsics.areEqual(foodUnit.name, "Grams")) {
            String formattedCount = isWholeNumber(count)
                    ? context.getString(R.string.serving_text_in_int_grams, count, foodUnit.name)
                    : context.getString(R.string.serving_text_in_float_grams, count, foodUnit.name);
            return formattedCount;
        }
        return isWholeNumber(count)
                ? context.getString(
                R.string.serving_count_int_name_and_value, count, foodUnit.name,
                formatWithDefaults(this, count * foodUnit.weightInGrams, false, false, 6))
                : context.getString(
                R.string.serving_count_float_name_and_value, count, foodUnit.name,
                formatWithDefaults(this, count * foodUnit.weightInGrams, false, false, 6));
    }

    /**
     * Bit 2 of mask forces useMetric to true and bit 4 forces isEnergy to false, whatever the
     * arguments say.
     */
    public static String formatWithDefaults(UnitFormatter formatter, float value, boolean useMetric, boolean isEnergy, int mask) {
        if ((mask & 2) != 0) {
            useMetric = true;
        }
        if ((mask & 4) != 0) {
            isEnergy = false;
        }
        return formatter.formatAmount(value, useMetric, isEnergy);
    }

    public final String formatAmount(float value) {
        return formatAmount(value, true, false);
    }

    public final String formatAmount(float value, boolean useMetric) {
        return formatAmount(value, useMetric, false);
    }

    public final String formatAmount(float value, boolean useMetric, boolean isEnergy) {
        String unitStr;
        if (isEnergy) {
            // Energy values take the first unit entry here, but formatValueWithUnit replaces that
            // label with cal or kJ.
            unitStr = context.getResources().getStringArray(R.array.list_of_units)[0];
        } else if (useMetric && !settings.isServingUnitMetric()) {
            // Divides grams by 28.35 to get ounces; for example, 56.7 becomes 2.0 oz.
            value /= 28.35f;
            unitStr = "oz";
        } else {
            // Values above 0.1, or exactly zero, keep the base unit; for example, 0.05 becomes 50
            // in the second unit, and 0.000005 becomes 5 in the third.
            if (value > 0.1 || value == 0.0f) {
                unitStr = context.getResources().getStringArray(R.array.list_of_units)[0];
            } else if (value > 1.0E-5d) {
                value *= 1000;
                unitStr = context.getResources().getStringArray(R.array.list_of_units)[1];
            } else {
                value *= 1000000;
                unitStr = context.getResources().getStringArray(R.array.list_of_units)[2];
            }
        }
        return formatValueWithUnit(value, unitStr, isEnergy);
    }

    public final float convertToBaseUnit(float value, String unit) {
        if (unit == null) {
            Intrinsics.checkNotNullParameter(unit, "unit");
            throw null;
        }
        // Reverses the scaling in formatAmount: 50 in the second unit gives back 0.05.
        if (Intrinsics.areEqual(unit, context.getResources().getStringArray(R.array.list_of_units)[1])) {
            return value / 1000;
        }
        if (Intrinsics.areEqual(unit, context.getResources().getStringArray(R.array.list_of_units)[2])) {
            return value / 1000000;
        }
        // Liters are multiplied by 1000; milliliters and any unit not matched are returned
        // unchanged.
        if (Intrinsics.areEqual(unit, context.getString(R.string.unit_liters))) {
            return value * 1000;
        }
        if (Intrinsics.areEqual(unit, context.getString(R.string.unit_milliliters))) {
            return value;
        }
        return value;
    }

    public final String extractNumber(String value) {
        StringBuilder sb = new StringBuilder();
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public final String extractLetters(String value) {
        StringBuilder result = new StringBuilder();
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (Character.isLetter(c)) {
                result.append(c);
            }
        }
        return result.toString();
    }

    public final String getUnitPart(float value) {
        // Needs the formatted text to contain a space; without one, get(1) throws.
        return StringsKt.split(formatWithDefaults(this, value, false, false, 6), new String[]{" "}, false, 0).get(1);
    }

    /**
     * Raises a goal at or below the age-based minimum to that minimum, stores it and returns the result.
     * Without metric energy units the comparison is done in kJ.
     */
    public final String clampEnergyTarget(int value) {
        int age = settings.getAge();
        if (settings.isEnergyValueUnitMetric()) {
            // With age 0, a goal at or below weight × 120 is replaced by weight × 120. The
            // age-band checks below only run once that case is ruled out.
            if (age != 0 || value > settings.getWeight() * 120) {
                if (1 <= age && 3 >= age && value <= 800) {
                    settings.setManualGoalCalories(800);
                    return String.valueOf(800);
                }
                if (4 <= age && 8 >= age && value <= 1000) {
                    settings.setManualGoalCalories(1000);
                    return String.valueOf(1000);
                }
                // This floor applies to any age not caught above; for example, age 30 with 1100
                // stores and returns 1200.
                if (value <= 1200) {
                    settings.setManualGoalCalories(1200);
                    return String.valueOf(1200);
                }
            } else {
                settings.setManualGoalCalories(settings.getWeight() * 120);
                value = settings.getWeight() * 120;
            }
            // A goal above every floor is returned without being stored.
            return String.valueOf(value);
        }
        int goal = value;
        // Converts kcal to kJ. The floors 3347.2, 4184.0 and 5020.8 are 800, 1000 and 1200
        // multiplied by 4.184.
        float valueInKj = goal * 4.184f;
        if (age == 0 && valueInKj <= settings.getWeight() * 120 * 4.184f) {
            // This branch stores weight × 120 in kcal, not kJ.
            settings.setManualGoalCalories(settings.getWeight() * 120);
            goal = settings.getWeight() * 120;
        } else if (1 <= age && 3 >= age && valueInKj <= 3347.2f) {
            settings.setManualGoalCalories(MathKt.roundToInt(3347.2f));
            goal = MathKt.roundToInt(3347.2f);
        } else if (4 <= age && 8 >= age && valueInKj <= 4184.0f) {
            settings.setManualGoalCalories(MathKt.roundToInt(4184.0f));
            goal = MathKt.roundToInt(4184.0f);
        } else if (valueInKj <= 5020.8f) {
            // For example, 1000 kcal at age 30 is 4184 kJ, which is at or below 5020.8, so 5021 is
            // stored and returned.
            settings.setManualGoalCalories(MathKt.roundToInt(5020.8f));
            goal = MathKt.roundToInt(5020.8f);
        } else {
            // Returns the rounded kJ value without storing it.
            goal = MathKt.roundToInt(valueInKj);
        }
        return String.valueOf(goal);
    }

    /**
     * Returns true when the goal is at or below the minimum for the user's age band, so
     * clampEnergyTarget would raise it. Outside 0–100, only the weight-based check for age 0 can
     * apply.
     */
    public final boolean isWithinEnergyLimit(int calories) {
        int age = settings.getAge();
        if (!settings.isEnergyValueUnitMetric()) {
            // In non-metric mode the argument is compared directly against kJ limits.
            if ((age != 0 || calories > settings.getWeight() * 120 * 4.184f) && !(1 <= age && 3 >= age && calories <= 3347.2f)) {
                if (!(4 <= age && 8 >= age && calories <= 4184.0f)) {
                    if (!(9 <= age && 100 >= age && calories <= 5020.8f)) {
                        return false;
                    }
                }
            }
            return true;
        }
        if ((age != 0 || calories > settings.getWeight() * 120) && !(1 <= age && 3 >= age && calories <= 800)) {
            if (!(4 <= age && 8 >= age && calories <= 1000)) {
                if (!(9 <= age && 100 >= age && calories <= 1200)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean isWholeNumber(float value) {
        // Dividing by the truncated value gives 1 only for whole numbers: 3.0/3 = 1, but 3.5/3 ≠
        // 1, and 0.5/0 is Infinity.
        return value / ((int) value) == 1.0f || value == 0.0f;
    }

    public final String formatValueWithUnit(float value, String unit, boolean isEnergy) {
        // Energy labels come from the energy-unit setting, cal or kJ, and ignore the unit
        // argument.
        String label = isEnergy ? settings.isEnergyValueUnitMetric() ? context.getString(R.string.dialog_energy_value_units_cal) : context.getString(R.string.dialog_energy_value_units_kJ) : unit;
        // Energy values always use the integer format string.
        return (isWholeNumber(value) || isEnergy)
                ? context.getString(R.string.food_int_weight_and_unit, value, label)
                : context.getString(R.string.food_float_weight_and_unit, value, label);
    }
}
