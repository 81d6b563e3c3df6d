/*
 * Create-food spinner listener that records each selected position in the host fragment's
 * preferences under serving_spinner; when the selection becomes empty nothing is written, so the
 * last saved position remains.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;

public final class ServingPreferenceListener implements AdapterView.OnItemSelectedListener {
    public final CreateFoodFragment owner;

    public ServingPreferenceListener(CreateFoodFragment createFoodFragment) {
        this.owner = createFoodFragment;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    // Stores the selected serving position in the preferences
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        app.util.ViewModelUtils.putInt(this.owner.getPreferencesHelper().preferences, "serving_spinner", position);
    }
}
