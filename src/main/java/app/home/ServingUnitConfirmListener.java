/*
 * Applies the serving unit dialog's choice on OK: it compares the checked radio button with the
 * gram button, saves the result under the servingUnitMetric key, then redraws the opening screen's
 * subtitles and closes the dialog.
 */
package app.home;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ui.ids.ViewIds;
import app.chart.AppPreferences;

public final class ServingUnitConfirmListener implements DialogInterface.OnClickListener {
    public final ServingUnitClickListener clickListener;
    public final View dialogView;

    public ServingUnitConfirmListener(ServingUnitClickListener clickListener, View dialogView) {
        this.clickListener = clickListener;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences preferencesHelper = this.clickListener.unitsFragment.preferencesHelper;

        View view = this.dialogView;
        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.servingUnitRadioGroup);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

        View view2 = this.dialogView;
        RadioButton servingUnitGram = (RadioButton) view2.findViewById(ViewIds.servingUnitGram);
        // True only when the gram button is checked; the oz button or no selection (id -1) gives
        // false.
        boolean selected = checkedRadioButtonId == servingUnitGram.getId();
        // apply() updates the in-memory preferences at once and saves to disk in the background,
        // so the refresh just below runs after the new value is set in memory.
        preferencesHelper.preferences.edit().putBoolean("servingUnitMetric", selected)
                .apply();

        ServingUnitClickListener servingUnitClickListener = this.clickListener;
        servingUnitClickListener.unitsFragment.refreshUnitSubtitles(servingUnitClickListener.rootView);
        dialog.dismiss();
    }
}
