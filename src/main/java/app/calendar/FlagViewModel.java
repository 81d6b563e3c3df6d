/*
 * Keeps one observable boolean flag that starts false, read through getFlag and changed on the
 * main thread through setFlag.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FlagViewModel extends AndroidViewModel {
    public final MutableLiveData<Boolean> flag;

    public FlagViewModel(Application application) {
        super(application);
        this.flag = new MutableLiveData<>();
        this.flag.setValue(Boolean.FALSE);
    }

    /**
     * Returns null only if the LiveData has been set to null directly.
     */
    public final Boolean getFlag() {
        return this.flag.getValue();
    }

    public final void setFlag(boolean value) {
        this.flag.setValue(Boolean.valueOf(value));
    }
}
