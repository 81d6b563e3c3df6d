/*
 * Drives a food search box. Each text change stores the query in the food view model, resets the
 * shown list to the recently searched items and, for non-empty text, sends an asynchronous search
 * request whose callback gets the API client and that view model. Submitting only takes focus away
 * from the search field.
 */
package app.home;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.ui.ids.ViewIds;
import app.calendar.FoodViewModel;
import app.chart.FoodApiClient;
import app.chart.SearchResultCallback;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final FoodSearchFragment2 searchFragment;

    public SearchQueryListener(FoodSearchFragment2 searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((SearchView) this.searchFragment.requireView().findViewById(ViewIds.searchView)).clearFocus();
        // Returning true marks the submit as handled, so the SearchView runs no default search
        // action; searching already happens on text changes.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only a changed query empties the foods list in the create-food view model; the same text
        // arriving again keeps it.
        if (!newText.equals(this.searchFragment.getFoodVM().searchQuery)) {
            this.searchFragment.getCreateFoodVM().foods.clear();
        }

        this.searchFragment.getFoodVM().searchQuery = newText;
        this.searchFragment.resetLoadingFlag();
        FoodViewModel viewModel = this.searchFragment.getFoodVM();
        // On every change, before any request, the list is reset to the recently searched items.
        viewModel.foods.setValue((ArrayList) viewModel.recentlySearched.getValue());
        if (newText.length() == 0) {
            // Empty text means no search: pendingIndex is set to -1 and the recently searched
            // label is shown.
            this.searchFragment.getFoodVM().pendingIndex = -1;
            TextView recentlySearchedText = (TextView) this.searchFragment.requireView().findViewById(ViewIds.recentlySearchedText);
            recentlySearchedText.setVisibility(View.VISIBLE);
        } else {
            TextView recentlySearchedText = (TextView) this.searchFragment.requireView().findViewById(ViewIds.recentlySearchedText);
            recentlySearchedText.setVisibility(View.GONE);

            Context context = this.searchFragment.getContext();

            if (context != null) {
                FoodApiClient apiClient = new FoodApiClient(context);
                FoodViewModel foodViewModel = this.searchFragment.getFoodVM();

                // Search FoodData Central; the results are delivered to SearchResultCallback
                Request.Builder requestBuilder = new Request.Builder();
                StringBuilder url = new StringBuilder(apiClient.getBaseUrl() + "/fdc/v1/foods/search?query=");
                // The query is lowercased, then URI-encoded: "Apple Pie" becomes "apple%20pie" in
                // the query parameter.
                String lowerQuery = newText.toLowerCase();
                requestBuilder.url(url.append(Uri.encode(lowerQuery)).append("&api_key=").append(apiClient.apiKey)
                        .append("&dataType=Foundation,SR%20Legacy&sortBy=dataType.keyword").toString());
                CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                // Cached responses may be used up to seven times oneDaySeconds past their expiry,
                // so a repeated query can skip the network.
                cacheBuilder.maxStale(apiClient.oneDaySeconds * 7, TimeUnit.SECONDS);
                requestBuilder.cacheControl(cacheBuilder.build());
                Request request = requestBuilder.build();
                Call call = apiClient.client.newCall(request);
                // enqueue returns at once and runs the call off this thread; one request goes out
                // per non-empty text change.
                call.enqueue(new SearchResultCallback(apiClient, foodViewModel));
            } else {
                // With no context the listener throws instead of skipping the search.
                throw new NullPointerException();
            }
        }
        // The UI update runs in both branches, after the list and label changes above.
        this.searchFragment.updateUi();
        return true;
    }
}
