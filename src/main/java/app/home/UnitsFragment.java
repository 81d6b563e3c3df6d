/*
 * Settings screen with four unit rows (weight, height, energy, serving), each showing the unit in
 * use. onCreateView builds the preferences helper, fills the subtitles and gives each row a click
 * listener that opens a choice dialog. That dialog's confirm handler writes the preference and
 * calls refreshUnitSubtitles with the same root view, so the fragment and its listeners share one
 * preferences helper and one view tree. Back navigation swaps in the settings fragment.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.ui.ids.ViewIds;
import app.chart.AppPreferences;
import app.chart.FragmentNavigator;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class UnitsFragment extends BaseBackFragment {
    /**
     * Stays null when the fragment has no activity at view creation. Every read through the
     * listeners or refreshUnitSubtitles then throws.
     */
    public AppPreferences preferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Created before refreshUnitSubtitles and before any row listener can fire, since both
            // read it.
            this.preferencesHelper = new AppPreferences(activity);
        }

        // Subtitles are filled from stored preferences as soon as the view exists; each row
        // listener below then gets this fragment, the inflater, the container and this rootView,
        // which its dialog later passes back here.
        refreshUnitSubtitles(rootView);

        ((ConstraintLayout) rootView.findViewById(ViewIds.weightUnitRoot))
                .setOnClickListener(new WeightUnitClickListener(this, inflater, container, rootView));

        ((ConstraintLayout) rootView.findViewById(ViewIds.heightUnitRoot))
                .setOnClickListener(new HeightUnitClickListener(this, inflater, container, rootView));

        ((ConstraintLayout) rootView.findViewById(ViewIds.energyValueRoot))
                .setOnClickListener(new EnergyValueUnitClickListener(this, inflater, container, rootView));

        ((ConstraintLayout) rootView.findViewById(ViewIds.servingsRoot))
                .setOnClickListener(new ServingUnitClickListener(this, inflater, container, rootView));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Left empty; this screen keeps no view cache to clear.
     */
    @Override
    public void clearViewCache() {
    }

    /**
     * Back goes to SettingsFragment through FragmentNavigator; with no attached activity it throws
     * instead.
     */
    @Override
    public void onBackPressed() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            new FragmentNavigator(activity).replaceFragment(SettingsFragment.class);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Rebuilds all four subtitles from preferences on every call, whichever unit changed, each as
     * the in-use string, a space, then the unit label; with metric weight the weight row ends with
     * the kg label. rootView must be this fragment's layout so the subtitle ids resolve.
     */
    public final void refreshUnitSubtitles(View rootView) {
        TextView weightUnitSubtitle = (TextView) rootView.findViewById(ViewIds.weightUnitSubtitle);

        StringBuilder weightText = new StringBuilder();
        weightText.append(getResources().getString(R.string.fragment_units_currently_in_use));
        weightText.append(" ");

        weightText.append(preferencesHelper.isWeightUnitMetric()
                ? getResources().getString(R.string.dialog_weight_units_kg)
                : getResources().getString(R.string.dialog_weight_units_lbs));

        weightUnitSubtitle.setText(weightText.toString());

        TextView heightUnitSubtitle = (TextView) rootView.findViewById(ViewIds.heightUnitSubtitle);

        StringBuilder heightText = new StringBuilder();
        heightText.append(getResources().getString(R.string.fragment_units_currently_in_use));
        heightText.append(" ");

        // Metric height shows the cm label; otherwise the combined ft/in label.
        heightText.append(preferencesHelper.isHeightUnitMetric()
                ? getResources().getString(R.string.dialog_height_units_cm)
                : getResources().getString(R.string.dialog_height_units_ft_in));

        heightUnitSubtitle.setText(heightText.toString());

        TextView energyValueSubtitle = (TextView) rootView.findViewById(ViewIds.energyValueSubtitle);

        StringBuilder energyText = new StringBuilder();
        energyText.append(getResources().getString(R.string.fragment_units_currently_in_use));
        energyText.append(" ");

        // Metric energy shows the cal label; otherwise the kJ label.
        energyText.append(preferencesHelper.isEnergyValueUnitMetric()
                ? getResources().getString(R.string.dialog_energy_value_units_cal)
                : getResources().getString(R.string.dialog_energy_value_units_kJ));

        energyValueSubtitle.setText(energyText.toString());

        TextView servingUnitsSubtitle = (TextView) rootView.findViewById(ViewIds.servingsUnitsSubtitle);
        StringBuilder servingText = new StringBuilder();
        servingText.append(getResources().getString(R.string.fragment_units_currently_in_use));
        servingText.append(" ");

        // Metric serving shows the combined g/mL label; otherwise the oz/fl label.
        servingText.append(preferencesHelper.isServingUnitMetric()
                ? getResources().getString(R.string.dialog_serving_units_g_mL)
                : getResources().getString(R.string.dialog_serving_units_oz_fl));

        servingUnitsSubtitle.setText(servingText.toString());
    }
}
