/*
 * A click listener that finds the fragment's searchView and sets it not iconified, which opens it
 * for typing. requireView throws IllegalStateException when the fragment has no view, so it must
 * run while the view exists.
 */
package app.home;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.ui.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class SearchViewClickListener implements View.OnClickListener {
    public final FoodSearchFragment2 fragment;

    public SearchViewClickListener(FoodSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SearchView searchView = (SearchView) this.fragment.requireView().findViewById(ViewIds.searchView);
        Intrinsics.checkNotNullExpressionValue(searchView, "searchView");
        searchView.setIconified(false);
    }
}
