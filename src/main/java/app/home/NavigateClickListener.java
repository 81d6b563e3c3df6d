package app.home;

import android.view.View;

public final class NavigateClickListener implements View.OnClickListener {
    public final HomeCardsBinder fragment;

    public NavigateClickListener(HomeCardsBinder homeCardsBinder) {
        this.fragment = homeCardsBinder;
    }

    @Override
    public final void onClick(View view) {
        // The target screen is fixed; the clicked view is not used.
        HomeFragment.getFragmentHelper(this.fragment.getHomeFragment()).navigateTo(StatisticsFragment.class);
    }
}
