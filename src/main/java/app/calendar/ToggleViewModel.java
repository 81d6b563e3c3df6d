package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleViewModel extends AndroidViewModel {
    public boolean active;
    public int count;
    public final MutableLiveData<Boolean> state;

    public ToggleViewModel(Application application) {
        super(application);
        this.state = new MutableLiveData<>();
        this.state.setValue(Boolean.FALSE);
    }

    /**
     * Throws only if state was set to null; the constructor starts it at false.
     */
    public final boolean isState() {
        Boolean value = this.state.getValue();
        if (value != null) {
            return value.booleanValue();
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void setState(boolean value) {
        this.state.setValue(Boolean.valueOf(value));
    }
}
