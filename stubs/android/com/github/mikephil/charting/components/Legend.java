// Stand-in for MPAndroidChart's Legend (not served by Maven): when enabled, LineChart draws a
// colour mark and the label of each line under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
