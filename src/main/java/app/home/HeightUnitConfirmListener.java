/*
 * Applies the height unit dialog's choice on OK: the checked radio button is compared with the cm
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

public final class HeightUnitConfirmListener implements DialogInterface.OnClickListener {
    public final HeightUnitClickListener clickListener;
    public final View dialogView;

    public HeightUnitConfirmListener(HeightUnitClickListener clickListener, View dialogView) {
        this.clickListener = clickListener;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences preferencesHelper = this.clickListener.unitsFragment.preferencesHelper;

        View view = this.dialogView;
        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.heightUnitsRadioGroup);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

        View view2 = this.dialogView;
        RadioButton heightUnitCm = (RadioButton) view2.findViewById(ViewIds.heightUnitCm);
        // Metric is true only when the cm button is checked; the ft button or no selection (id -1)
        // stores false.
        preferencesHelper.setHeightUnitMetric(checkedRadioButtonId == heightUnitCm.getId());

        HeightUnitClickListener heightUnitClickListener = this.clickListener;
        // Redraw after saving so the height row reflects the new choice.
        heightUnitClickListener.unitsFragment.refreshUnitSubtitles(heightUnitClickListener.rootView);
        dialog.dismiss();
    }
}
