/*
 * When run, refreshes the main activity that is held by the handler this runnable was built with.
 */
package app.ui;

import com.lannero.caloriecounter.activity.MainActivity;

public final class MainActivityRefreshRunnable implements Runnable {
  public final MainActivity.RefreshHandler refreshHandler;
  public MainActivityRefreshRunnable(MainActivity.RefreshHandler refreshHandler) {
    this.refreshHandler = refreshHandler;
  }

  @Override
  public final void run() {
    MainActivity.refreshMainActivity(this.refreshHandler.activity);
  }
}
