/*
 * Saves the value picked in the intro's weight or height picker into AppPreferences, converting it
 * by the metric setting read at each change.
 */
package unnamed;

import android.widget.NumberPicker;

import app.chart.AppPreferences;
import app.food.adapter.IntroPagerAdapter;

import java.time.LocalDate;

/**
 * kind 0 handles the weight picker and kind 1 the height picker of the intro's body page.
 */
public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final int kind;
    public final IntroPagerAdapter adapter;

    public PickerValueListener(int kind, IntroPagerAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        if (kind == 0) {
            if (IntroPagerAdapter.getPreferencesHelper(this.adapter).isWeightUnitMetric()) {
                // Metric picks are scaled by 1000, so 70 becomes 70000, the scale poundsToGrams
                // gives in the other branch.
                IntroPagerAdapter.getPreferencesHelper(this.adapter).setWeight(newVal * 1000);
            } else {
                IntroPagerAdapter.getPreferencesHelper(this.adapter).setWeight(IntroPagerAdapter.getPreferencesHelper(this.adapter).poundsToGrams(newVal));
            }
            AppPreferences preferencesHelper = IntroPagerAdapter.getPreferencesHelper(this.adapter);
            // Today's date in ISO form keys a weight entry, so the pick is also recorded as
            // today's reading, using the same converted value as setWeight.
            String localDate = LocalDate.now().toString();
            preferencesHelper.setDateValue(localDate, IntroPagerAdapter.getPreferencesHelper(this.adapter).isWeightUnitMetric() ? newVal * 1000 : IntroPagerAdapter.getPreferencesHelper(this.adapter).poundsToGrams(newVal));
        } else if (kind == 1) {
            if (IntroPagerAdapter.getPreferencesHelper(this.adapter).isHeightUnitMetric()) {
                // Metric heights are scaled by 10, so 175 becomes 1750, matching
                // inchesToMillimeters in the other branch.
                IntroPagerAdapter.getPreferencesHelper(this.adapter).setHeight(newVal * 10);
            } else {
                IntroPagerAdapter.getPreferencesHelper(this.adapter).setHeight(IntroPagerAdapter.getPreferencesHelper(this.adapter).inchesToMillimeters(newVal));
            }
        } else {
            // Any kind other than 0 or 1 raises a NullPointerException.
            throw null;
        }
    }
}
