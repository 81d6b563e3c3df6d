/*
 * Validates an auto-complete field by accepting text only when, as a String, it matches one of the
 * fragment's nutrient names, using CollectionHelper.contains.
 */
package app.home;

import android.widget.AutoCompleteTextView;

import lib.util.CollectionHelper;

public final class SuggestionValidator implements AutoCompleteTextView.Validator {
    public final CreateFoodFragment fragment;

    public SuggestionValidator(CreateFoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean isValid(CharSequence text) {
        return CollectionHelper.contains(this.fragment.getNutrientNames(), String.valueOf(text));
    }

    @Override
    public final CharSequence fixText(CharSequence invalidText) {
        // AutoCompleteTextView sets this return value as the field's text when validation fails,
        // so null leaves the field empty.
        return null;
    }
}
