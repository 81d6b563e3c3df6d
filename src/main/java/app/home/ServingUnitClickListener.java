/*
 * Opens a radio-button dialog for choosing the serving unit when the servings row on the units
 * screen is tapped. It keeps the fragment, inflater, container and root view from construction; a
 * click inflates the dialog body, checks the button for the stored unit, and hands the root view
 * to the confirm handler for the subtitle refresh.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import nutrition.healthy.diet.dietplan.caloriecounter.R;
import app.ui.ids.ViewIds;

public final class ServingUnitClickListener implements View.OnClickListener {
    public final ViewGroup group;
    public final LayoutInflater inflater;
    public final View rootView;
    public final UnitsFragment unitsFragment;

    public ServingUnitClickListener(UnitsFragment unitsFragment, LayoutInflater inflater, ViewGroup group, View rootView) {
        this.unitsFragment = unitsFragment;
        this.inflater = inflater;
        this.group = group;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View it) {
        // The container supplies layout params only; false keeps the view detached until setView
        // places it in the dialog.
        View view = this.inflater.inflate(R.layout.view_serving_units_dialog, this.group, false);
        boolean isServingUnitMetric = this.unitsFragment.preferencesHelper.isServingUnitMetric();

        RadioButton checkedUnit;
        // Metric preselects the gram button, otherwise the oz button, so the dialog opens on the
        // unit in use.
        if (isServingUnitMetric) {
            checkedUnit = (RadioButton) view.findViewById(ViewIds.servingUnitGram);
        } else {
            checkedUnit = (RadioButton) view.findViewById(ViewIds.servingUnitOz);
        }
        checkedUnit.setChecked(true);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.rootView.getContext(), R.style.MaterialAlertDialogTheme);
        builder.setTitle(this.unitsFragment.getString(R.string.dialog_servings_units_title));
        // The confirm handler is given this listener and the inflated view so it reads the radio
        // group from this same dialog.
        builder.setPositiveButton(this.unitsFragment.getResources().getString(R.string.dialog_btn_positive), new ServingUnitConfirmListener(this, view));
        builder.setNegativeButton(this.unitsFragment.getResources().getString(R.string.dialog_btn_negative), ServingUnitCancelListener.INSTANCE);
        builder.setView(view);
        builder.show();
    }
}
