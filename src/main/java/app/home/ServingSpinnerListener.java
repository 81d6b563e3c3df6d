/*
 * Serving spinner listener for a quantity fragment. A selection passes the adapter's label at that
 * position to the fragment's name handler, then sets the view model's multiplier to the fragment's
 * multiplier for the same position, so label and multiplier share one index.
 */
package app.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public final class ServingSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ArrayAdapter<String> adapter;
    public final QuantityFragment fragment;

    public ServingSpinnerListener(QuantityFragment quantityFragment, ArrayAdapter<String> arrayAdapter) {
        this.fragment = quantityFragment;
        this.adapter = arrayAdapter;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        QuantityFragment quantityFragment = this.fragment;
        Object item = this.adapter.getItem(position);
        quantityFragment.onFoodNameChanged((String) item);
        this.fragment.getCreateFoodVM().multiplier.setValue(this.fragment.getServingMultiplier(position));
    }
}
