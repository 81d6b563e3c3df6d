/*
 * A click listener that replaces the current screen with StatisticsFragment through the home
 * fragment's helper, whichever view was clicked.
 */
package app.home;

import android.view.View;

import app.home.HomeFragment.HomeCardsBinder;

public final class NavigateClickListener implements View.OnClickListener {
    public final HomeCardsBinder fragment;

    public NavigateClickListener(HomeCardsBinder homeCardsBinder) {
        this.fragment = homeCardsBinder;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getHome().getFragmentHelper().replaceFragment(StatisticsFragment.class);
    }
}
