/*
 * Create-food spinner listener that writes the selected position into the host fragment's
 * preferences under nutrients_spinner on every selection; an empty selection leaves the stored
 * value untouched.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;

public final class NutrientsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CreateFoodFragment owner;

    public NutrientsSpinnerListener(CreateFoodFragment createFoodFragment) {
        this.owner = createFoodFragment;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    // Stores the selected nutrients position in the preferences
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        app.util.ViewModelUtils.putInt(this.owner.getPreferencesHelper().preferences, "nutrients_spinner", position);
    }
}
