package app.home;

import android.os.Bundle;

import app.calendar.FoodLogEntry;
import app.calendar.FoodViewModel;
import app.ui.food.LogActionListener;

public final class LogSelectListener implements LogActionListener {
    public final int position;
    public final HomeCardsBinder holder;

    public LogSelectListener(HomeCardsBinder homeCardsBinder, int i) {
        this.holder = homeCardsBinder;
        this.position = i;
    }

    @Override
    public void onLogClicked(FoodLogEntry foodLogEntry) {
        // A null log, or a home fragment with no view model yet, is treated as a fatal error.
        if (foodLogEntry != null) {
            FoodViewModel foodViewModel = this.holder.getHomeFragment().foodVM;
            if (foodViewModel != null) {
                // The selected position is stored before navigating, so the next screen can read
                // which meal the log belongs to.
                foodViewModel.selectedIndex.i(this.position);
                Bundle bundle = new Bundle();
                // The log is passed as a Serializable, so the next screen gets a copy rather than
                // the same object.
                bundle.putSerializable("log_sent", foodLogEntry);
                HomeFragment.getFragmentHelper(this.holder.getHomeFragment()).navigateWithArgs(NavigateFragment.class, bundle);
                return;
            }
            n.l.b.e_2.g("foodVM");
            throw null;
        }
        n.l.b.e_2.f("log");
        throw null;
    }
}
