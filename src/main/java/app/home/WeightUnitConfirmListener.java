/*
 * Applies the weight unit dialog's choice on OK: the checked radio button is compared with the kg
 * button, the result is saved as the metric flag, and the opening screen's subtitles are redrawn
 * before the dialog closes.
 */
package app.home;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.ids.ViewIds;
import app.chart.AppPreferences;

public final class WeightUnitConfirmListener implements DialogInterface.OnClickListener {
    public final WeightUnitClickListener clickListener;
    public final View dialogView;

    public WeightUnitConfirmListener(WeightUnitClickListener clickListener, View dialogView) {
        this.clickListener = clickListener;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences preferencesHelper = this.clickListener.unitsFragment.preferencesHelper;

        View view = this.dialogView;
        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.weightUnitsRadioGroup);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

        View view2 = this.dialogView;
        RadioButton weightUnitKg = (RadioButton) view2.findViewById(ViewIds.weightUnitKg);
        // Metric is true only when the kg button is checked; the lbs button or no selection (id
        // -1) stores false.
        preferencesHelper.setWeightUnitMetric(checkedRadioButtonId == weightUnitKg.getId());

        WeightUnitClickListener weightUnitClickListener = this.clickListener;
        // Redraw after saving so the weight row shows the new unit.
        weightUnitClickListener.unitsFragment.refreshUnitSubtitles(weightUnitClickListener.rootView);
        dialog.dismiss();
    }
}
