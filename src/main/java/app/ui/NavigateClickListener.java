/*
 * On each click, asks the activity's navigator to replace the current fragment with the
 * achievements fragment; the clicked view is ignored.
 */
package app.ui;

import android.view.View;

import com.lannero.caloriecounter.activity.MainActivity;

import app.home.AchievementsFragment;

/**
 * Navigates to the achievements screen.
 */
public final class NavigateClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public NavigateClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    MainActivity.getNavigator(this.activity).replaceFragment(AchievementsFragment.class);
  }
}
