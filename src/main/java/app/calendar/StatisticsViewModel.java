/*
 * Keeps the statistics spinner position in LiveData and stores it in shared preferences under one
 * key, so a new view model starts from the saved value, or from 0 if none was saved.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.chart.AppPreferences;

public final class StatisticsViewModel extends AndroidViewModel {
  public final MutableLiveData<Integer> spinnerPosition = new MutableLiveData<>();
  public final AppPreferences preferences;

  public StatisticsViewModel(Application application) {
    super(application);
    this.preferences = new AppPreferences(application);
    this.spinnerPosition.setValue(this.preferences.sharedPreferences.getInt("statisticsSpinnerPosition", 0));
  }

  public final void setSpinnerPosition(int position) {
    this.spinnerPosition.setValue(position);
    this.preferences.sharedPreferences.edit().putInt("statisticsSpinnerPosition", position).apply();
  }

  public final int getSpinnerPosition() {
    // Never null, because the constructor always sets a value first.
    return this.spinnerPosition.getValue();
  }
}
