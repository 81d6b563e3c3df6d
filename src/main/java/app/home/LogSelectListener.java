/*
 * Handles a tap on a logged food in a home card. It first sets the food view model's selectedIndex
 * to the card's position. Then it opens NavigateFragment with the tapped FoodLogEntry under
 * log_sent, so the index is already set when that screen appears.
 */
package app.home;

import android.os.Bundle;

import app.calendar.FoodLogEntry;
import app.calendar.FoodViewModel;
import app.food.adapter.LogActionListener;
import app.home.HomeFragment.HomeCardsBinder;

public final class LogSelectListener implements LogActionListener {
    public final int position;
    public final HomeCardsBinder holder;

    public LogSelectListener(HomeCardsBinder homeCardsBinder, int position) {
        this.holder = homeCardsBinder;
        this.position = position;
    }

    @Override
    public void onFoodEntrySelected(FoodLogEntry foodLogEntry) {
        FoodViewModel foodViewModel = this.holder.getHome().foodViewModel;
        foodViewModel.selectedIndex.setValue(this.position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("log_sent", foodLogEntry);
        this.holder.getHome().getFragmentHelper().showFragment(NavigateFragment.class, bundle);
    }
}
