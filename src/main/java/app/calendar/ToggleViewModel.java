/*
 * Keeps an observable boolean state that starts false, plus plain active and count fields that are
 * not observable and start at false and zero.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class ToggleViewModel extends AndroidViewModel {
    public boolean active;
    public int count;
    public final MutableLiveData<Boolean> state;

    public ToggleViewModel(Application application) {
        super(application);
        this.state = new MutableLiveData<>();
        this.state.setValue(Boolean.FALSE);
    }

    public final boolean isState() {
        return this.state.getValue();
    }

    public final void setState(boolean value) {
        this.state.setValue(Boolean.valueOf(value));
    }
}
