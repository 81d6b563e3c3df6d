/*
 * Applies the energy unit dialog's choice on OK: it reads the checked radio button, stores metric
 * as true only when that is the calorie button, then redraws the subtitles on the screen that
 * opened the dialog and closes it.
 */
package app.home;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.ids.ViewIds;
import app.chart.AppPreferences;

public final class EnergyValueUnitConfirmListener implements DialogInterface.OnClickListener {
    public final EnergyValueUnitClickListener clickListener;
    public final View dialogView;

    public EnergyValueUnitConfirmListener(EnergyValueUnitClickListener clickListener, View dialogView) {
        this.clickListener = clickListener;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences preferencesHelper = this.clickListener.unitsFragment.preferencesHelper;

        View view = this.dialogView;
        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.energyValueUnitsRadioGroup);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

        View view2 = this.dialogView;
        RadioButton energyValueUnitCal = (RadioButton) view2.findViewById(ViewIds.energyValueUnitCal);
        // Any checked id other than the calorie button's, including -1 when nothing is checked,
        // stores false.
        preferencesHelper.setEnergyValueUnitMetric(checkedRadioButtonId == energyValueUnitCal.getId());

        EnergyValueUnitClickListener energyValueUnitClickListener = this.clickListener;
        // Subtitles are rebuilt after the write so the energy row shows the newly saved unit.
        energyValueUnitClickListener.unitsFragment.refreshUnitSubtitles(energyValueUnitClickListener.rootView);
        dialog.dismiss();
    }
}
