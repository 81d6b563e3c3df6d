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
import kotlin.UninitializedPropertyAccessException;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Settings screen that shows the current weight, height, energy and serving units and opens a
 * radio dialog for each one. Each subtitle is rebuilt from AppPreferences whenever a dialog is
 * confirmed.
 */
public final class UnitsFragment extends BaseBackFragment {
    /**
     * Stays null when the fragment has no activity at view creation. Every read through the
     * accessor or refreshUnitSubtitles then throws UninitializedPropertyAccessException.
     */
    public AppPreferences preferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unit, container, false);

        FragmentActivity activity = getActivity();

        if (activity != null) {
            FragmentActivity it = activity;
            // This must be assigned before refreshUnitSubtitles below, which throws if it is still
            // null.
            this.preferencesHelper = new AppPreferences(it);
        }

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

    /**
     * Null-checked getter for the listener classes. It throws instead of returning null, so a
     * listener firing before preferencesHelper is assigned fails loudly.
     */
    public static final AppPreferences access$getPreferencesHelper$p(UnitsFragment fragment) {
        AppPreferences appPreferences = fragment.preferencesHelper;
        if (appPreferences != null) {
            return appPreferences;
        }
        throw new UninitializedPropertyAccessException("lateinit property preferencesHelper has not been initialized");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void clearViewCache() {
    }

    /**
     * Back always returns to SettingsFragment instead of popping the back stack. A detached
     * fragment throws NullPointerException here.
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
     * Each subtitle is the "currently in use" text, a space, then the label of the stored unit.
     * For example, with metric weight the subtitle reads as that prefix plus the kg label. This
     * throws if preferencesHelper was never assigned.
     */
    public final void refreshUnitSubtitles(View rootView) {
        TextView weightUnitSubtitle = (TextView) rootView.findViewById(ViewIds.weightUnitSubtitle);

        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.fragment_units_currently_in_use));
        sb.append(" ");

        AppPreferences appPreferences = this.preferencesHelper;
        if (appPreferences == null) {
            throw new UninitializedPropertyAccessException("lateinit property preferencesHelper has not been initialized");
        }

        sb.append(appPreferences.isWeightUnitMetric()
                ? getResources().getString(R.string.dialog_weight_units_kg)
                : getResources().getString(R.string.dialog_weight_units_lbs));

        weightUnitSubtitle.setText(sb.toString());

        TextView heightUnitSubtitle = (TextView) rootView.findViewById(ViewIds.heightUnitSubtitle);

        StringBuilder sb2 = new StringBuilder();
        sb2.append(getResources().getString(R.string.fragment_units_currently_in_use));
        sb2.append(" ");

        AppPreferences appPreferences2 = this.preferencesHelper;
        if (appPreferences2 == null) {
            throw new UninitializedPropertyAccessException("lateinit property preferencesHelper has not been initialized");
        }

        sb2.append(appPreferences2.isHeightUnitMetric()
                ? getResources().getString(R.string.dialog_height_units_cm)
                : getResources().getString(R.string.dialog_height_units_ft_in));

        heightUnitSubtitle.setText(sb2.toString());

        TextView energyValueSubtitle = (TextView) rootView.findViewById(ViewIds.energyValueSubtitle);

        StringBuilder sb3 = new StringBuilder();
        sb3.append(getResources().getString(R.string.fragment_units_currently_in_use));
        sb3.append(" ");

        AppPreferences appPreferences3 = this.preferencesHelper;
        if (appPreferences3 == null) {
            throw new UninitializedPropertyAccessException("lateinit property preferencesHelper has not been initialized");
        }

        // Here "metric" maps to the calorie label and non-metric to kJ.
        sb3.append(appPreferences3.isEnergyValueUnitMetric()
                ? getResources().getString(R.string.dialog_energy_value_units_cal)
                : getResources().getString(R.string.dialog_energy_value_units_kJ));

        energyValueSubtitle.setText(sb3.toString());

        TextView servingUnitsSubtitle = (TextView) rootView.findViewById(ViewIds.servingsUnitsSubtitle);
        StringBuilder sb4 = new StringBuilder();
        sb4.append(getResources().getString(R.string.fragment_units_currently_in_use));
        sb4.append(" ");

        AppPreferences appPreferences4 = this.preferencesHelper;
        if (appPreferences4 == null) {
            throw new UninitializedPropertyAccessException("lateinit property preferencesHelper has not been initialized");
        }

        sb4.append(appPreferences4.isServingUnitMetric()
                ? getResources().getString(R.string.dialog_serving_units_g_mL)
                : getResources().getString(R.string.dialog_serving_units_oz_fl));

        servingUnitsSubtitle.setText(sb4.toString());
    }
}
