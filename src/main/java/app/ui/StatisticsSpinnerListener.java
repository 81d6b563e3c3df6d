package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lannero.caloriecounter.activity.MainActivity;

import app.calendar.StatisticsViewModel;

/**
 * StatisticsSpinnerListener reacts to changes in the spinner in the statistics screen and saves
 * the spinner position via the statistics view model.
 */
public final class StatisticsSpinnerListener implements AdapterView.OnItemSelectedListener {
  public final MainActivity activity;

  public StatisticsSpinnerListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    StatisticsViewModel statisticsVM = this.activity.statisticsVM;
    // Saving also updates the LiveData, so observers see the new position.
    statisticsVM.setSpinnerPosition(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    //NO-OP
  }
}
