/*
 * Opens a radio-button dialog for choosing the weight unit when the weight row on the units screen
 * is tapped. The fragment, inflater, container and root view come from construction; a click
 * inflates the dialog body, checks the stored unit and passes the root view to the confirm handler
 * so it can refresh the same screen.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import nutrition.healthy.diet.dietplan.caloriecounter.R;
import app.ui.ids.ViewIds;

public final class WeightUnitClickListener implements View.OnClickListener {
    public final ViewGroup group;
    public final LayoutInflater inflater;
    public final View rootView;
    public final UnitsFragment unitsFragment;

    public WeightUnitClickListener(UnitsFragment unitsFragment, LayoutInflater inflater, ViewGroup group, View rootView) {
        this.unitsFragment = unitsFragment;
        this.inflater = inflater;
        this.group = group;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View it) {
        // The container gives layout params only; false leaves the view detached so setView can
        // add it to the dialog.
        View view = this.inflater.inflate(R.layout.view_weight_units_dialog, this.group, false);
        boolean isWeightUnitMetric = this.unitsFragment.preferencesHelper.isWeightUnitMetric();

        RadioButton checkedUnit;
        // Metric preselects the kg button, otherwise the lbs button, matching the stored setting.
        if (isWeightUnitMetric) {
            checkedUnit = (RadioButton) view.findViewById(ViewIds.weightUnitKg);
        } else {
            checkedUnit = (RadioButton) view.findViewById(ViewIds.weightUnitLbs);
        }
        checkedUnit.setChecked(true);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.rootView.getContext(), R.style.MaterialAlertDialogTheme);
        builder.setTitle(this.unitsFragment.getString(R.string.dialog_weight_units_title));
        // The confirm handler is given this listener and the inflated view so on OK it reads the
        // choice from this same dialog body.
        builder.setPositiveButton(this.unitsFragment.getResources().getString(R.string.dialog_btn_positive), new WeightUnitConfirmListener(this, view));
        builder.setNegativeButton(this.unitsFragment.getResources().getString(R.string.dialog_btn_negative), WeightUnitCancelListener.INSTANCE);
        builder.setView(view);
        builder.show();
    }
}
