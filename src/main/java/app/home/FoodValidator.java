/*
 * Autocomplete validator that accepts text only when it equals one of the host fragment's nutrient
 * names; fixText supplies null as the correction for invalid text.
 */
package app.home;

import android.widget.AutoCompleteTextView;

public final class FoodValidator implements AutoCompleteTextView.Validator {
    public final CreateFoodFragment host;

    public FoodValidator(CreateFoodFragment createFoodFragment) {
        this.host = createFoodFragment;
    }

    @Override
    public final CharSequence fixText(CharSequence invalidText) {
        return null;
    }

    @Override
    public final boolean isValid(CharSequence text) {
        return lib.util.CollectionHelper.contains(this.host.getNutrientNames(), String.valueOf(text));
    }
}
