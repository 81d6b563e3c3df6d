// Stand-in for MPAndroidChart's ValueFormatter (not served by Maven): turns axis and point values
// into label text; subclasses override what they format differently.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    private final DecimalFormat plain = new DecimalFormat("0.##");

    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value) instead.
        return plain.format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
