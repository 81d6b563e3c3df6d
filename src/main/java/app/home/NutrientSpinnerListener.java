/*
 * Each time an item is chosen, stores the spinner's selected position under nutrients_spinner in
 * the fragment's settings preferences. Clearing the selection writes nothing.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;

import prefs.util.PreferenceHelper;

public final class NutrientSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CreateFoodFragment fragment;

    public NutrientSpinnerListener(CreateFoodFragment createFoodFragment) {
        this.fragment = createFoodFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only a non-null view reaches the write, and a null one ends in a thrown exception.
        if (view != null) {
            PreferenceHelper.putValue(this.fragment.getSettings().preferences, "nutrients_spinner", position);
            return;
        }
        n.l.b.e_2.f("view");
        throw null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
